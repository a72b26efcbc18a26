/*
 * Mutable profile and session for the user: ids, session key, login flag, name and kana parts,
 * contact and address fields, and several int codes. The constructor calls clear(), so a new
 * object and a cleared one hold the same defaults.
 */
package jp.co.selronix.compassapp.model.other;

public class UserInfoModel
{
    public String userId;
    public String sessionKey;
    public boolean isLogin;
    public String loginId;
    public String name;
    public String name1;
    public String name2;
    public String kana1;
    public String kana2;
    public int sex;
    public String mobiletel;
    public String birth;
    public String image;
    public String post;
    public int pref;
    public String address1;
    public String address2;
    public int type;		//ソーシャルログイン連携種別
    public int service;
    public int rank;
    public int terubouzuType;

    public UserInfoModel()
    {
        clear();
    }

    /**
     * Resets every field to empty text, false or 0, which returns the object to its constructed
     * state without creating a new instance.
     */
    public void clear()
    {
        this.userId = "";
        this.sessionKey = "";
        // isLogin is reset together with sessionKey, so a cleared object reads as not logged in.
        this.isLogin = false;
        this.loginId = "";
        this.name = "";
        this.name1 = "";
        this.name2 = "";
        this.kana1 = "";
        this.kana2 = "";
        this.sex = 0;
        this.mobiletel = "";
        this.birth = "";
        this.image = "";
        this.post = "";
        this.pref = 0;
        this.address1 = "";
        this.address2 = "";
        this.type = 0;
        this.service = 0;
        this.rank = 0;
        this.terubouzuType = 0;
    }
}
