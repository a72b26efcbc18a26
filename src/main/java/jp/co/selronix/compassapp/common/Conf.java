package jp.co.selronix.compassapp.common;

/**
 * Fixed values shared by the screens: colours, the API credential, list data and request codes.
 */
public class Conf {

    // 色
    public static final int COL_GREEN = 0xff2e7d32;
    public static final int COL_BLUE = 0xff1565c0;
    public static final int COL_LIGHT_GRAY = 0xffeeeeee;
    public static final int COL_ORANGE = 0xffef6c00;

    // API認証 (Authorization header)
    public static final String CREDENTIAL = "Basic Y29tcGFzczpjb21wYXNz";

    // 国籍 [表示名, コード] 0は未選択
    public static final String[][] nationarityList = {
            {"", ""},
            {"Japan", "JP"},
            {"United States", "US"},
            {"United Kingdom", "GB"},
            {"Korea", "KR"},
            {"China", "CN"},
            {"Taiwan", "TW"},
            {"Hong Kong", "HK"},
            {"Brazil", "BR"},
            {"Portugal", "PT"},
            {"Australia", "AU"},
            {"Other", "ZZ"},
    };

    // リモートプッシュ通知のPendingIntentリクエストコードの基準値
    public static final int PENDING_INTENT_REMOTE_PUSH = 100000000;
}
