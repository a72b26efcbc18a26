/*
 * Keeps app-wide state in one eagerly created singleton reached through getInstance: the
 * application and key screens, display scaling, the user account, the language, settings, map
 * download status, hiking records and walking points. appInit must run first from the main
 * activity; it stores the activity and application, builds the translation table and then loads
 * each persisted section, mostly as string pairs through ComLib.load and ComLib.save or as JSON
 * and Gson text blobs. The layout helpers scale sizes from a design width of 320 units to the real
 * screen once initDisplay has measured it. GPS is shared by registering listeners on the
 * application and starting the location service, which is stopped when the last listener leaves.
 * Background threads send collected points, coupon use and the device token to the web API with
 * OkHttp and update the saved send markers when the server reports success.
 */
package jp.co.selronix.compassapp.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.selronix.compassapp.AppApplication;
import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.enums.HikingStatu;
import jp.co.selronix.compassapp.enums.MapAction;
import jp.co.selronix.compassapp.enums.MapMode;
import jp.co.selronix.compassapp.gps.GpsService;
import jp.co.selronix.compassapp.gps.LocationUpdateListener;
import jp.co.selronix.compassapp.map.MapActivity;
import jp.co.selronix.compassapp.map.MapFragment;
import jp.co.selronix.compassapp.model.map.AreaBlockModel;
import jp.co.selronix.compassapp.model.map.AreaModel;
import jp.co.selronix.compassapp.model.map.DownloadInfoModel;
import jp.co.selronix.compassapp.model.map.GpsLogModel;
import jp.co.selronix.compassapp.model.map.MapInfoModel;
import jp.co.selronix.compassapp.model.map.MapPointModel;
import jp.co.selronix.compassapp.model.map.ReportModel;
import jp.co.selronix.compassapp.model.map.ZipInfoModel;
import jp.co.selronix.compassapp.model.navi.CurrentHikingModel;
import jp.co.selronix.compassapp.model.navi.GpsLogInfoModel;
import jp.co.selronix.compassapp.model.navi.NaviRoutesModel;
import jp.co.selronix.compassapp.model.other.ClimbingEventModel;
import jp.co.selronix.compassapp.model.other.ClimbingPointSpot;
import jp.co.selronix.compassapp.model.other.DohyoInfoModel;
import jp.co.selronix.compassapp.model.other.UserInfoModel;
import jp.co.selronix.compassapp.model.simpleplan.KinkyuModel;
import jp.co.selronix.compassapp.model.simpleplan.SimplePlanModel;
import jp.co.selronix.compassapp.other.MySOSActivity;
import jp.co.selronix.compassapp.other.WebActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class SystemController {

    public boolean isDebug = false;
    public boolean isForeground = false;
    /**
     * Created when the class loads, so getInstance never returns null, and the private constructor
     * stops any second instance. Inside the class the code reaches fields through sys, which is
     * the same object as this.
     */
    private static SystemController sys = new SystemController();

    private SystemController() {
    }

    public static SystemController getInstance() {
        return sys;
    }

    /**
     * Set by appInit when it is still null, and public so it can also be assigned from outside.
     * Every ComLib load and save below passes it as the context, so any method that persists data
     * needs it set before it runs.
     */
    public AppApplication app;
    public WebActivity webView;
    public MapFragment mapView;
    /**
     * The activity given to appInit. callLogout, isSD, getSDDataPath and openMapView call methods
     * on it, so they must not run before appInit.
     */
    public MainActivity main;
    /**
     * Created by appInit, or lazily by loadLangSetting when appInit has not run. The tr methods
     * index into its dictionary.
     */
    private Lang lang;

    // スクリーンの幅高さ
    private int displayW = 320;        //画面幅
    /**
     * Placeholder size until initDisplay reads the real size of the base view.
     */
    private int displayH = 480;        //画面高さ
    /**
     * Pixels per design unit, displayW / W. Example: a base view 1080 pixels wide gives 1080 / 320
     * = 3.375.
     */
    private double v2rPer = 1; //換算比率 表示から計算用
    /**
     * The inverse ratio, W / displayW. For the same 1080-pixel screen it is 320 / 1080, about
     * 0.296.
     */
    private double r2vPer = 1; //換算比率 計算用から表示

    /**
     * Design width. It stays 320, and rect and size treat an argument equal to it as the full
     * screen width.
     */
    public int W = 320;        // 本来仮定している幅
    /**
     * Design height. initDisplay replaces it with the screen height converted to design units, so
     * after that call it no longer equals 480 and the full-height shortcut in rect and size needs
     * the new value.
     */
    public int H = 480;        // 本来仮定している高さ
    public int M = 15; //マージン
    public int M_S = 10; //マージン小
    public int M_L = 20; //マージン大
    /**
     * Layout constants. rect and size return WC for any dimension passed as 0.
     */
    public final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    public final int MP = LinearLayout.LayoutParams.MATCH_PARENT;

    // SDカード
    public String sdRoot;

    public boolean isUserPositionUpdate;

    /**
     * Parsed from the saved kaniJSON text by loadSimplePlan, which then rebuilds preSimplePlan
     * from it.
     */
    public JSONObject sentSimplePlanJson;
    public SimplePlanModel preSimplePlan;

    public Activity stackMap;
    public Activity stackSimpleB;
    public Activity stackSimpleC;
    public Activity stackSimpleD;
    public Activity stackSimpleE;

    //----------------------------------------------------------------------------------------------
    // 初期化

    public void appInit(MainActivity m) {
        Timber.d("030000");
        main = m;
        // The application is fetched only when not already set, so an earlier assignment is kept.
        if(app==null) {
            app = (AppApplication) main.getApplication();
        }
        // Rebuilt on every appInit, so a repeated call gives a fresh translation table.
        lang = new Lang();
        lang.init();

        // The memory figures below are only logged and change no state.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        Timber.d("largeMemory[MB] %d", am.getLargeMemoryClass());

        Runtime rt = Runtime.getRuntime();
        Timber.d("totalMemory %d[KB]", (int) (rt.totalMemory() / 1024));
        Timber.d("freeMemory %d[KB]", (int) (rt.freeMemory() / 1024));
        Timber.d("maxMemory %d[KB]", (int) (rt.maxMemory() / 1024));

        // The order matters: loadLangSetting must come before initBaseData, because initBaseData
        // reads languageSetting to choose Japanese or romanized area names. The later loaders each
        // read their own keys.
        loadUserInfo();
        initDB();
        loadLangSetting();
        loadSetting();
        initBaseData();
        loadSimplePlan();
        loadMapDownloadStatus();
        loadReportList();
        loadCurrentHiking();
        loadCompassEventInfo();
        loadDohyoInfo();

        // infoLastModified is replaced only when a non-empty value was stored; otherwise it keeps
        // its empty default.
        String wk = ComLib.load(app, "infoLastModified");
        if(wk.length()>0){
            infoLastModified = wk;
        }

    }



    // 画面サイズから換算比率を求める
    public void initDisplay(BasicActivity a) {
        // Needs the base view to be laid out already. A width of 0 would make v2rPer 0, and every
        // scaled size would collapse to 0.
        displayW = a.base.getWidth();
        displayH = a.base.getHeight();
        v2rPer = displayW / (double)W;
        r2vPer = W / (double)displayW;
        // The design height is rounded up. Example: a 1080 x 1920 base gives v2rPer 3.375 and
        // r2vPer 0.2963, so H = ceil(1920 x 0.2963) = ceil(568.9) = 569.
        H = (int)Math.ceil(displayH * r2vPer);

        Timber.d("displayW %d, displayH %d, W %d, H %d, v2rPer %f, r2vPer %f",
                displayW, displayH, W, H, v2rPer, r2vPer);

    }

    // サイズ換算
    public int v2r(int n) { return (int)Math.ceil(n * v2rPer);} //換算比率 表示から計算用
    public int r2v(int n) { return (int)Math.ceil(n * r2vPer);} //換算比率 計算用から表示

    // RelativeLayoutの配置指定  0でwrap_content, w=W,h=H で画面サイズ
    public RelativeLayout.LayoutParams rect(int x, int y, int w, int h) {
        // Width and height follow the same rules. A value equal to W or H maps to the exact
        // display pixels so rounding cannot leave a gap, 0 becomes WRAP_CONTENT, and anything else
        // is scaled and truncated, unlike v2r, which rounds up. Example at 3.375: rect(10, 20,
        // 160, 0) gives width 540, WRAP_CONTENT height, left margin 33 (33.75) and top margin 67
        // (67.5).
        int a = (w == W) ? displayW : (int)(w * v2rPer);
        int b = (h == H) ? displayH : (int)(h * v2rPer);
        a = (w == 0) ? WC : a;
        b = (h == 0) ? WC : b;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(a, b);
        // Only the left and top margins position the view. The right and bottom margins are fixed
        // at 0.
        param.setMargins((int)(x * v2rPer), (int)(y * v2rPer), 0, 0); //left,top,right,bottom
        return param;
    }

    // LinearLayoutの配置指定  0でwrap_content, w=W,h=H で画面サイズ
    public LinearLayout.LayoutParams size(int w, int h) {
        // Applies the same width and height rules as rect but returns LinearLayout parameters with
        // no margins.
        int a = (w == W) ? displayW : (int)(w * v2rPer);
        int b = (h == H) ? displayH : (int)(h * v2rPer);
        a = (w == 0) ? WC : a;
        b = (h == 0) ? WC : b;
        return new LinearLayout.LayoutParams(a, b);
    }

    // Margin
    public LinearLayout.LayoutParams setMargin(LinearLayout.LayoutParams param, int l, int t,int r, int b) {
        // Changes the parameters passed in and returns the same object so calls can chain; each
        // margin is scaled and truncated toward zero.
        param.setMargins((int)(l * v2rPer), (int)(t * v2rPer), (int)(r * v2rPer), (int)(b * v2rPer));
        return param;
    }

    //----------------------------------------------------------------------------------------------
    //  アカウント関連

    public UserInfoModel userInfo;
    /**
     * Builds a fresh model on each call. isLogin becomes true only for the exact text YES. Each
     * numeric field is parsed only when its stored text is non-empty; otherwise it keeps the
     * model's default.
     */
    public void loadUserInfo() {
        userInfo = new UserInfoModel();
        if (ComLib.load(app, "isLogin").equals("YES")) {
            userInfo.isLogin = true;
        }
        userInfo.loginId = ComLib.load(app, "loginId");
        userInfo.userId = ComLib.load(app, "userId");
        userInfo.sessionKey = ComLib.load(app, "sessionKey");
        userInfo.name = ComLib.load(app, "name");
        userInfo.name1 = ComLib.load(app, "name1");
        userInfo.name2 = ComLib.load(app, "name2");
        userInfo.kana1 = ComLib.load(app, "kana1");
        userInfo.kana2 = ComLib.load(app, "kana2");
        String wk = ComLib.load(app, "sex");
        if(wk.length()>0) userInfo.sex = Integer.parseInt(wk);
        userInfo.mobiletel = ComLib.load(app, "mobiletel");
        userInfo.birth = ComLib.load(app, "birth");
        userInfo.image = ComLib.load(app, "image");
        userInfo.post = ComLib.load(app, "post");
        wk = ComLib.load(app, "pref");
        if(wk.length()>0) userInfo.pref = Integer.parseInt(wk);
        userInfo.address1 = ComLib.load(app, "address1");
        userInfo.address2 = ComLib.load(app, "address2");
        wk = ComLib.load(app, "type");
        if(wk.length()>0) userInfo.type = Integer.parseInt(wk);
        wk = ComLib.load(app, "service");
        if(wk.length()>0) userInfo.service = Integer.parseInt(wk);
        wk = ComLib.load(app, "rank");
        if(wk.length()>0) userInfo.rank = Integer.parseInt(wk);
        wk = ComLib.load(app, "terubouzuType");
        if(wk.length()>0) userInfo.terubouzuType = Integer.parseInt(wk);

    }

    public void saveUserInfo() {
        // Writes the same keys loadUserInfo reads. Numbers are saved through String.valueOf, so a
        // default such as 0 is stored as "0" and loads back unchanged.
        ComLib.save(app, "isLogin", (userInfo.isLogin)?"YES":"NO");
        ComLib.save(app, "loginId", userInfo.loginId);
        ComLib.save(app, "userId", userInfo.userId);
        ComLib.save(app, "sessionKey", userInfo.sessionKey);
        ComLib.save(app, "name", userInfo.name);
        ComLib.save(app, "name1", userInfo.name1);
        ComLib.save(app, "name2", userInfo.name2);
        ComLib.save(app, "kana1",userInfo.kana1);
        ComLib.save(app, "kana2", userInfo.kana2);
        ComLib.save(app, "sex", String.valueOf(userInfo.sex));
        ComLib.save(app, "mobiletel", userInfo.mobiletel);
        ComLib.save(app, "birth", userInfo.birth);
        ComLib.save(app, "image", userInfo.image);
        ComLib.save(app, "post",userInfo.post );
        ComLib.save(app, "pref", String.valueOf(userInfo.pref));
        ComLib.save(app, "address1", userInfo.address1);
        ComLib.save(app, "address2", userInfo.address2);
        ComLib.save(app, "type", String.valueOf(userInfo.type));
        ComLib.save(app, "service", String.valueOf(userInfo.service));
        ComLib.save(app, "rank", String.valueOf(userInfo.rank));
        ComLib.save(app, "terubouzuType", String.valueOf(userInfo.terubouzuType));
    }

    /**
     * Refuses to log out while the current hike is running or paused; any other status, or no hike
     * at all, goes on to a confirmation dialog.
     */
    public void callLogout(final Context context){
        if(currentHiking != null){
            if(currentHiking.status == HikingStatu.hiking
                    || currentHiking.status == HikingStatu.pause){
                ComLib.showAlert(context,"",
                        "登山中のためログアウトできません");
                return;
            }
        }

        final AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle("");
        dlg.setMessage("ログアウトしますか？");
        dlg.setPositiveButton("はい", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The account is cleared and saved before navigation, so the redrawn home screen
                // already sees the logged-out state. With CLEAR_TOP and SINGLE_TOP, an existing
                // MainActivity in the task has the activities above it finished and receives the
                // intent instead of being recreated; initView then redraws it.
                logout();

                Intent in = new Intent(app, MainActivity.class);
                // 前画面のスタックを消してHOMEへ戻る
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                main.startActivity(in);

                main.initView();

            }
        });
        // A null listener makes Cancel only close the dialog. Because the dialog cannot be
        // cancelled, Back or a touch outside does not dismiss it.
        dlg.setNegativeButton("キャンセル", null);
        dlg.setCancelable(false);
        dlg.show();

    }

    /**
     * Clears the in-memory account and writes it through saveUserInfo, so the stored isLogin
     * becomes whatever the cleared model holds. It also empties the two saved history keys.
     */
    public void logout() {
        sys.userInfo.clear();
        sys.saveUserInfo();
        ComLib.save(app,"get_gpslog_history","");
        ComLib.save(app,"get_mypoint_history","");
    }


    //----------------------------------------------------------------------------------------------
    // データベースアクセス

    public DBHelper dbHelper = null;

    /**
     * Runs only once; later calls return at once. If construction throws, the error is logged and
     * dbHelper stays null, and the point upload thread's query then fails inside its own catch.
     */
    public void initDB() {
        if (dbHelper != null) return;
        try {
            dbHelper = new DBHelper(app);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    //----------------------------------------------------------------------------------------------
    //  基本データ

    public LinkedHashMap<Integer, MapInfoModel> mapInfoList = new LinkedHashMap<>();
    public ArrayList<AreaModel> areaList = new ArrayList<>();
    public LinkedHashMap<Integer, AreaBlockModel> areaBlockList = new LinkedHashMap<>();
    /**
     * Holds the id of each entry in areaList, in the same order, so an index in one matches the
     * other.
     */
    public ArrayList<Integer> areaIdList = new ArrayList<>();


    /**
     * Reads three comma-separated asset files into memory. Each one skips blank lines and lines
     * starting with Success, and drops rows with too few columns. appInit and saveLangSetting call
     * it, so display names follow the current language.
     */
    private void initBaseData() {

        try {
            // 地図
            mapInfoList.clear();
            InputStream is = app.getResources().getAssets().open("text/mapinfo.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = reader.readLine();
            while (line != null) {
                String str = line.trim();
                if (!str.startsWith("Success") && str.length() > 0) {
                    String[] d = str.split(",");
                    // Needs at least eight columns, though only columns 0 and 3 to 6 are read.
                    // Column 0 is the id, column 3 the maximum latitude, column 4 the minimum
                    // longitude, column 5 the minimum latitude and column 6 the maximum longitude.
                    if(d.length>7) {
                        MapInfoModel pre = new MapInfoModel();
                        pre.mapId = Integer.parseInt(d[0]);
                        pre.latMax = Double.parseDouble(d[3]);
                        pre.latMin = Double.parseDouble(d[5]);
                        pre.lonMax = Double.parseDouble(d[6]);
                        pre.lonMin = Double.parseDouble(d[4]);
                        sys.mapInfoList.put(pre.mapId, pre);
                    }
                }
                line = reader.readLine();
            }
            // A number that fails to parse ends reading of this file at that line, and the rows
            // added before it stay. The catch here logs nothing.
            reader.close();
        } catch (Exception e) {
        }

        // エリア情報
        try {
            areaList.clear();
            areaIdList.clear();
            InputStream is = app.getResources().getAssets().open("text/arealist.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = reader.readLine();
            while(line != null) {
                String str = line.trim();
                if (!str.startsWith("Success") && str.length() > 0) {
                    String[] d = str.split(",");
                    // An area row needs at least four columns: column 0 the id, column 1 the
                    // quoted Japanese name, column 2 the id of its area block, and column 3 the
                    // quoted romanized name. StringUtils.strip removes quote characters from both
                    // ends.
                    if (d.length >= 4) {
                        AreaModel pre = new AreaModel();
                        pre.id = Integer.parseInt(d[0]);
                        pre.area = Integer.parseInt(d[2]);
                        pre.jp = StringUtils.strip(d[1],"\"");
                        pre.alphabet = StringUtils.strip(d[3],"\"");
                        // Setting 0 (Japanese) uses the Japanese name. Every other language
                        // setting uses the romanized one.
                        if (languageSetting == 0) {
                            pre.name = pre.jp;
                        } else {
                            pre.name = pre.alphabet;
                        }
                        areaList.add(pre);
                        // Column 0 is parsed a second time so areaIdList stays aligned with
                        // areaList.
                        areaIdList.add(Integer.parseInt(d[0]));
                    }
                }
                line = reader.readLine();
            }
            reader.close();

        } catch (Exception e) {
            Timber.e(e);
        }

        // エリアブロック情報
        try {
            areaBlockList.clear();
            InputStream is = app.getResources().getAssets().open("text/areablocklist.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = reader.readLine();
            while(line != null) {
                String str = line.trim();
                if (!str.startsWith("Success") && str.length() > 0) {
                    String[] d = str.split(",");
                    // A block row needs exactly four columns, unlike area rows, which accept four
                    // or more. Column 2 is not read.
                    if (d.length == 4) {
                        AreaBlockModel pre = new AreaBlockModel();
                        pre.id = Integer.parseInt(d[0]);
                        pre.jp = StringUtils.strip(d[1],"\"");
                        pre.alphabet = StringUtils.strip(d[3],"\"");
                        if (languageSetting == 0) {
                            pre.name = pre.jp;
                        } else {
                            pre.name = pre.alphabet;
                        }
                        // Each block collects the areas whose block id equals its own id. So the
                        // area file must be loaded first; if it failed, every block gets an empty
                        // area list.
                        for (AreaModel area : sys.areaList) {
                            if (area.area == pre.id) {
                                pre.areas.add(area);
                            }
                        }
                        sys.areaBlockList.put(pre.id, pre);
                    }
                }
                line = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
        }
    }

    //----------------------------------------------------------------------------------------------
    //  GPS管理
    public void startGps(LocationUpdateListener f) {
        // The contains check keeps a listener from being registered twice. The service is started
        // on every call; starting a running service does not create a second instance.
        if(!app.locationListeners.contains(f)){
            app.locationListeners.add(f);
        }
        startGpsExec();
    }
    private void startGpsExec() {
        Timber.d("<=====");

        // GPS取得は専用のサービスで行う
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // O以上の場合の処理
            app.startForegroundService(new Intent(app.getBaseContext(), GpsService.class));
        } else {
            // O未満の場合の処理
            app.startService(new Intent(app.getBaseContext(), GpsService.class));
        }
    }

    /**
     * The service is stopped only when the last listener leaves. Example: with the GPS logger and
     * the map both registered, stopping the map keeps the service running for the logger.
     */
    public void stopGps(LocationUpdateListener f) {
        app.locationListeners.remove(f);
        if(app.locationListeners.size()<1) {
            app.stopService(new Intent(app.getBaseContext(), GpsService.class));
        }
    }

    //----------------------------------------------------------------------------------------------
    // 言語パラメータを付与したURLを返す
    public String urlWithLang(String url) {
        // Appends the language code with & when the URL already has a query and with ? otherwise.
        // Example: a.php?x=1 becomes a.php?x=1&lng=en, and a.php becomes a.php?lng=en.
        if(url.indexOf("?")>0) {
            return url + "&lng=" + getLang();
        }else {
            return url + "?lng=" + getLang();
        }
    }

    // ログイン済みならTokenの付いたURLを返す
    public String urlWithLogin(String url) {
        // The target URL is encoded and passed as a parameter of the server's login endpoint. The
        // user id and session key are added only when the user is logged in, so a guest gets the
        // same wrapper without them.
        url = "https://www.trail-service.example/api/setloginuser.php?lng=" + getLang() + "&url=" + ComLib.urlenc(url);

        // ログイン済に対応
        if(sys.userInfo != null && sys.userInfo.isLogin) {
            url += "&id=" + sys.userInfo.userId;
            url += "&token=" + sys.userInfo.sessionKey;
        }
        return url;
    }

    //----------------------------------------------------------------------------------------------
    // 多言語対応

    // キーで検索し選択された言語の文言に変換する
    public String tr(String msg) {
        String ret ;
        try {
            // An exception during lookup or indexing, such as an unknown key or a language index
            // beyond that entry's array, makes the key itself the result, so missing translations
            // show the raw key.
            ret = lang.langDic.get(msg)[languageSetting];
        }catch (Exception e) {
            ret = msg;
        }
        return ret;
    }

    /**
     * Same fallback as tr, but for an explicit language index, so text can be produced in a
     * language other than the current one.
     */
    public String tr(String msg, int languageIndex) {
        String ret ;
        try {
            ret = lang.langDic.get(msg)[languageIndex];
        }catch (Exception e) {
            ret = msg;
        }
        return ret;
    }

    /**
     * Maps languageSetting to the code that urlWithLang and urlWithLogin send to the server. Any
     * index outside 0 to 5 falls back to en.
     */
    public String getLang() {
        String lg;
        switch (languageSetting) {
            case 0:
                lg = "ja";
                break;
            case 1:
                lg = "en";
                break;
            case 2:
                lg = "ko";
                break;
            case 3:
                lg = "kt"; //簡体中国語
                break;
            case 4:
                lg = "ht"; //繁体中国語
                break;
            case 5:
                lg = "pt"; //ポルトガル語
                break;
            default:
                lg = "en";
        }
            return lg;
    }

    public void callTerubouzu(Activity a) {
    /*
    0 なし
    1 未登録
    2 登録済
    0のときは、インフォメーションページ(terubouzuinfo.php)
    1のときは、紹介ページ(terubouzuintro.php)
    2のときは、てるぼーずがすでにいます。一覧(terubouzulist.php)へ飛ばす
     */

        String url = "https://www.trail-service.example/terubouzuinfo.php";
        // Values other than 0, 1 or 2 keep the information page that was set as the default above.
        if(sys.userInfo.terubouzuType==0) {
            url = "https://www.trail-service.example/terubouzuinfo.php";
        }else if(sys.userInfo.terubouzuType==1) {
            url = "https://www.trail-service.example/terubouzuintro.php";
        }else if(sys.userInfo.terubouzuType==2) {
            url = "https://www.trail-service.example/terubouzulist.php";
        }

        // Opens the chosen page through urlWithLogin, so a logged-in user arrives with id and
        // token attached. The page shows in a WebActivity that is not modal.
        Intent in = new Intent(a, WebActivity.class);
        in.putExtra("isModal", false);
        in.putExtra("openUrl", sys.urlWithLogin(url));
        a.startActivity(in);
        // Called right after startActivity so the custom slide animation replaces the default
        // transition.
        a.overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);

    }


    public boolean isLanguageSelect = false; // 設定画面以前に選択されたか Trueの場合言語設定からの読み込み, 言語設定は初期値を保持する
    /**
     * Index into each translation array and into the getLang codes: 0 Japanese, 1 English, 2
     * Korean, 3 Simplified Chinese, 4 Traditional Chinese, 5 Portuguese.
     */
    public int languageSetting = 0;
    // 0 日本語、1 英語、2 韓国語、3 簡体字中国語、4 繁体字中国語、5 ポルトガル語
    public void loadLangSetting() {
        // GpsService's cold start has no appInit to build the table.
        if (lang == null) {
            lang = new Lang();
            lang.init();
        }
        // The flag is reset before rereading, so if the stored key is no longer YES the language
        // follows the device locale again.
        isLanguageSelect = false;
        String wk = ComLib.load(app, "isLanguageSelect");
        if(wk.equals("YES")) {
            isLanguageSelect = true;
        }

        // デフォルトは端末の言語設定
        // 該当しない場合は英語が設定される
        if(isLanguageSelect) {
            wk = ComLib.load(app, "languageSetting");
            // An empty stored value leaves languageSetting unchanged, which is 0 on a first start.
            if(wk.length()>0) {
                languageSetting = Integer.parseInt(wk);
            }
        } else {
            // Locale.toString gives forms like "ja_JP" or "zh_TW". "zh_TW" maps to 4 (Traditional) and
            // any other Chinese locale to 3 (Simplified). An unmatched language falls back to English.
            String locale = Locale.getDefault().toString();
            Timber.d("locale "+locale);
            // 韓国-korean
            // 中国-chinese
            // 台湾-zh_tw
            if(locale!=null && locale.startsWith("ja")) {
                languageSetting = 0;
            }else if(locale!=null && locale.startsWith("en")){
                languageSetting = 1;
            } else if(locale!=null && locale.startsWith("ko")){
                languageSetting = 2;
            } else if(locale!=null && locale.startsWith("zh")){
                if(locale.startsWith("zh_TW")) {
                    languageSetting = 4;
                } else {
                    languageSetting = 3;
                }
            } else if(locale!=null && locale.startsWith("pt")){
                languageSetting = 5;
            } else {
                languageSetting = 1;
            }
        }
    }

    /**
     * Marks the choice as explicit, so later loadLangSetting calls stop following the device
     * locale. It then rebuilds the base data so area and block names switch language; text from tr
     * changes at once because tr reads languageSetting on each call.
     */
    public void saveLangSetting() {
        isLanguageSelect = true;
        ComLib.save(app, "isLanguageSelect", "YES");
        ComLib.save(app, "languageSetting", String.valueOf(languageSetting));
        initBaseData();
    }

    // アプリごとの設定

    public boolean settingShowLatLon = true; //緯度経度表示
    public boolean settingShowAc= true; //誤差表示
    public boolean settingShowHight = true; //標高表示
    /**
     * Index into logDiv. Example: 2 selects 60 seconds.
     */
    public int settingLogDiv = 0; //取得間隔設定 0=10秒 1=30秒 2=60秒 3=120秒 4=300秒
    public int [] logDiv = {10, 30, 60, 120, 300}; //取得間隔設定秒
    public boolean settingBatterySaveOn = false; //省電力モードの自動切り替え
    public int settingBatterySave = 0; //省電力モード自動切り替えバッテリ残量設定
    public boolean settingHighPrecision = false;  //GPS精度高
    public boolean settingAllSave = false; //全自動保存

    /**
     * The boolean settings are reset to their defaults before reading, so a missing key restores
     * the default. The three display flags start true and only NO turns them off; the other flags
     * start false and only YES turns them on. settingLogDiv and settingBatterySave are not reset
     * and keep their current value when the stored text is empty.
     */
    public void loadSetting() {
        settingShowLatLon = true;
        settingShowAc= true;
        settingShowHight = true;
        settingBatterySaveOn = false;
        settingHighPrecision = false;
        settingAllSave = false;

        String wk = ComLib.load(app, "settingShowLatLon");
        if(wk.equals("NO")){
            settingShowLatLon = false;
        }
        wk = ComLib.load(app, "settingShowAc");
        if(wk.equals("NO")){
            settingShowAc = false;
        }
        wk = ComLib.load(app, "settingShowHight");
        if(wk.equals("NO")){
            settingShowHight = false;
        }
        wk = ComLib.load(app, "settingLogDiv");
        if(wk.length()>0){
            settingLogDiv = Integer.parseInt(wk);
        }

        wk = ComLib.load(app, "settingBatterySaveOn");
        if(wk.equals("YES")){
            settingBatterySaveOn = true;
        }
        wk = ComLib.load(app, "settingBatterySave");
        if(wk.length()>0){
            settingBatterySave = Integer.parseInt(wk);
        }
        wk = ComLib.load(app, "settingHighPrecision");
        if(wk.equals("YES")){
            settingHighPrecision = true;
        }
        wk = ComLib.load(app, "settingAllSave");
        if(wk.equals("YES")){
            settingAllSave = true;
        }
    }

    /**
     * Writes every setting, using the same YES and NO text that loadSetting tests for.
     */
    public void saveSetting() {
        ComLib.save(app, "settingLogDiv", String.valueOf(settingLogDiv));
        ComLib.save(app, "settingShowLatLon", (settingShowLatLon) ? "YES" : "NO");
        ComLib.save(app, "settingShowAc", (settingShowAc) ? "YES" : "NO");
        ComLib.save(app, "settingShowHight", (settingShowHight) ? "YES" : "NO");
        ComLib.save(app, "settingBatterySaveOn", (settingBatterySaveOn) ? "YES" : "NO");
        ComLib.save(app, "settingBatterySave", String.valueOf(settingBatterySave));
        ComLib.save(app, "settingHighPrecision", (settingHighPrecision) ? "YES" : "NO");
        ComLib.save(app, "settingAllSave", (settingAllSave) ? "YES" : "NO");
    }

    //----------------------------------------------------------------------------------------------
    // MySOS

    public void callMySOS(Activity a) {

        // MySOSアプリをLauncher経由で起動する
        Intent i = new Intent(Intent.ACTION_MAIN);
        // Tries two launch targets in another installed app, then falls back to the in-app
        // MySOSActivity. Each explicit class name points the intent at one activity of that
        // package.
        i.setAction("android.intent.category.LAUNCHER");
        i.setClassName("net.allm.mysos", "net.allm.mysos.Launcher");
        // NEW_TASK starts the other app in its own task instead of on top of this app's back
        // stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Only ActivityNotFoundException moves on to the second target; any other exception
            // from this first launch propagates to the caller. The second launch catches every
            // exception.
            a.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // 見つからない場合は別のActivityパスで起動を試みる
            try {
                Intent i2 = new Intent(Intent.ACTION_MAIN);
                i2.setAction("android.intent.category.LAUNCHER");
                i2.setClassName("net.allm.mysos", "net.allm.mysos.activity.MainActivity");
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a.startActivity(i2);
            } catch (Exception e1) {
                // 起動できない場合はアプリ内のMySOS画面を表示する
                Intent in = new Intent(a, MySOSActivity.class);
                // The in-app screen opens as a modal with a vertical slide animation.
                in.putExtra("isModal", true);
                a.startActivity(in);
                a.overridePendingTransition(R.anim.vertical_open_target_anim, R.anim.vertical_open_hide_anim);
            }
        }

    }

    //----------------------------------------------------------------------------------------------
    // 各種ラベルリスト

    public String[] getPrefList() {
        // Index 0 is blank and indexes 1 to 47 are the prefectures in fixed order, 13 being Tokyo.
        // Japanese names are used only for setting 0; every other language gets the romanized
        // list.
        String[] pref;
        if (languageSetting == 0) {
            pref = new String[]{"", "北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県", "茨城県"
                    , "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県", "新潟県", "富山県", "石川県"
                    , "福井県", "山梨県", "長野県", "岐阜県", "静岡県", "愛知県", "三重県", "滋賀県", "京都府"
                    , "大阪府", "兵庫県", "奈良県", "和歌山県", "鳥取県", "島根県", "岡山県", "広島県", "山口県"
                    , "徳島県", "香川県", "愛媛県", "高知県", "福岡県", "佐賀県", "長崎県", "熊本県", "大分県"
                    , "宮崎県", "鹿児島県", "沖縄県"};
        } else {
            pref = new String[]{"", "Hokkaido", "Aomori", "Iwate", "Miyagi", "Akita", "Yamagata", "Fukushima", "Ibaraki"
                    , "Tochigi", "Gunma", "Saitama", "Chiba", "Tokyo", "Kanagawa", "Niigata", "Toyama", "Ishikawa"
                    , "Fukui", "Yamanashi", "Nagano", "Gifu", "Shizuoka", "Aichi", "Mie", "Shiga", "Kyoto"
                    , "Osaka", "Hyogo", "Nara", "Wakayama", "Tottori", "Shimane", "Okayama", "Hiroshima", "Yamaguchi"
                    , "Tokushima", "Kagawa", "Ehime", "Kochi", "Fukuoka", "Saga", "Nagasaki", "Kumamoto", "Oita"
                    , "Miyazaki", "Kagoshima", "Okinawa"};
        }
        return pref;
    }

    /**
     * Index 0 is blank and 1 to 5 are the activity types. Both languages use the same order, so a
     * stored index shows the same choice in either.
     */
    public String[] getMokutekiList() {
        String[] mokuteki;
        if(languageSetting==0) {
            mokuteki = new String[]{"","ハイキング","スノーシュートレッキング","自然観察・自然探訪","スキー＆スノーボード","トレッキング"};
        }else {
            mokuteki = new String[] {"","Day Excursion","Snow shoeing","Nature walk","Skiing & Snowboarding","Trekking"};
        }
        return mokuteki;
    }

    public String[] getSexList() {
        //（無し）、男性、女性
        // Position 0 is blank, 1 is male, 2 is female.
        return new String[]{"",tr("MALES"), tr("FEMALES")};
    }

    /**
     * Scans every area without stopping, so with duplicate ids the last match wins. Returns null
     * when no id matches.
     */
    public AreaModel getAreaModel(int areaid) {
        AreaModel ret = null;
        for(AreaModel a:areaList) {
            if(a.id == areaid) ret = a;
        }
        return ret;
    }
    //----------------------------------------------------------------------------------------------
    // アカウント

    // かんたんプランのデータ取得中のデータ保持用
    public SimplePlanModel simplePlan = new SimplePlanModel();

    public String kaniKey = "";
    public long kaniId = 0L;
    /**
     * Set only from the stored isKaniSend flag. It gates loading kaniKey and kaniId, and it makes
     * SendDeviceTokenThread include the key.
     */
    public boolean isKaniSend = false;
    public void loadSimplePlan() {
        String wk = ComLib.load(app, "isKaniSend");
        // Only ever sets the flag to true, so calling again after the stored flag is cleared does
        // not reset the field.
        if(wk!=null && wk.equals("YES")) {
            sys.isKaniSend = true;
        }
        if(sys.isKaniSend) {
            wk = ComLib.load(app, "kaniKey");
            if(wk!=null) sys.kaniKey = wk;
        }
        if(sys.isKaniSend) {
            wk = ComLib.load(app, "kaniId");
            if(wk!=null) {
                try{
                    // A stored id that is not a number is ignored, and kaniId keeps its current
                    // value (0 at start).
                    sys.kaniId =  Long.parseLong(wk);
                }catch (Exception e){}
            }
        }
        String kaniJSON = ComLib.load(app, "kaniJSON");
        if(kaniJSON!=null && kaniJSON.length()>0) {
            try {
                // If parsing fails the error is logged and sentSimplePlanJson keeps its earlier
                // value, null on first start.
                sys.sentSimplePlanJson = new JSONObject(kaniJSON);
                Timber.d(sys.sentSimplePlanJson.toString());
            }catch (Exception e) {
                Timber.e(e);
            }
        }

        if(sys.sentSimplePlanJson!=null) {
            try {
                preSimplePlan = new SimplePlanModel();

                // Names are split on a single space and post codes on a hyphen, and both parts are
                // read. Example: post 123-4567 gives zip1 123 and zip2 4567. A value without the
                // separator throws, the outer catch logs it, and preSimplePlan keeps only the
                // fields set before that point.
                String[] wk0 = sys.sentSimplePlanJson.getString("name").split(" ");
                preSimplePlan.name1 = wk0[0];
                preSimplePlan.name2 = wk0[1];
                wk0 = sys.sentSimplePlanJson.getString("kana").split(" ");
                preSimplePlan.kana1 = wk0[0];
                preSimplePlan.kana2 = wk0[1];
                preSimplePlan.sexVal = sys.sentSimplePlanJson.getInt("sex");
                preSimplePlan.birthday = sys.sentSimplePlanJson.getString("birth");
                wk0 = sys.sentSimplePlanJson.getString("post").split("-");
                preSimplePlan.zip1 = wk0[0];
                preSimplePlan.zip2 = wk0[1];
                preSimplePlan.prefVal = sys.sentSimplePlanJson.getInt("pref");
                preSimplePlan.address1 = sys.sentSimplePlanJson.getString("address1");
                preSimplePlan.address2 = sys.sentSimplePlanJson.getString("address2");
                preSimplePlan.tel = sys.sentSimplePlanJson.getString("mobiletel");
                preSimplePlan.mail = sys.sentSimplePlanJson.getString("mobileemail");

                // Each emergency contact needs a name. Its email and tel are optional, and a
                // missing key just leaves that field unset. A bad entry is logged and skipped
                // without stopping the rest.
                JSONArray items = sys.sentSimplePlanJson.getJSONArray("emergency");
                if (items.length() > 0) {
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            JSONObject a = items.getJSONObject(i);
                            KinkyuModel pre = new KinkyuModel();
                            pre.name = a.getString("name");
                            try {
                                pre.mail = a.getString("email");
                            } catch (Exception e) {
                            }
                            try {
                                pre.tel = a.getString("tel");

                            } catch (Exception e) {
                            }
                            preSimplePlan.kinkyuList.add(pre);

                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Map
    public MapMode mapMode = MapMode.web;
    public MapAction mapAction = MapAction.normal;
    /**
     * Initial map selection; openMapView passes the same 999 when it launches the map activity.
     */
    public int mapId = 999;
    public ArrayList<ReportModel> reportList = new ArrayList<>();

    // 地図DL用
    public JSONObject mapDownloadStatus;

    /**
     * Empty or unparsable stored text leaves the field null on first load, and it is then replaced
     * by an empty object. So the download methods below can use it without a null check once
     * appInit has run.
     */
    private void loadMapDownloadStatus() {
        try{
            mapDownloadStatus = new JSONObject(ComLib.load(app, "mapDownloadStatus"));
        }catch (Exception e) {}
        if(mapDownloadStatus==null) {
            mapDownloadStatus = new JSONObject();
        }
        Timber.d(mapDownloadStatus.toString());
    }

    /**
     * deleteDownloadInfo and updateDownloadInfo change only the in-memory object; the changes
     * persist only when this method is called.
     */
    public void saveMapDownloadStatus() {
        ComLib.save(app, "mapDownloadStatus", mapDownloadStatus.toString());
    }

    /**
     * Removing a map id that has no entry does nothing.
     */
    public void deleteDownloadInfo(int mapId) {
        try {
            if (sys.mapDownloadStatus.has("" + mapId)) {
                sys.mapDownloadStatus.remove("" + mapId);
            }
        }catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Changes only isSDSave on an existing entry. With no entry for the id, getJSONObject throws,
     * the error is logged and nothing is added, so this method cannot create entries.
     */
    public void updateDownloadInfo(int mapId, DownloadInfoModel appDownloadModel) {
        try {
            JSONObject entry = sys.mapDownloadStatus.getJSONObject("" + mapId);
            entry.put("isSDSave", appDownloadModel.isSDSave ? "YES" : "NO");
            sys.mapDownloadStatus.put("" + mapId, entry);
        }catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * With no entry, the result carries only mapId and the model's default values. Fields are read
     * in order (isDownload, last_update, size, isSDSave, zip_ver), so a missing or non-numeric
     * field logs an error and leaves the rest at their defaults. Example: an entry with isDownload
     * NO and a size of 2048 gives isDownload false and size 2048.
     */
    public DownloadInfoModel getDownloadInfo(int mapId) {
        DownloadInfoModel ret = new DownloadInfoModel();
        ret.mapId = mapId;
        try {
            if (sys.mapDownloadStatus.has("" + mapId)) {
                JSONObject entry = sys.mapDownloadStatus.getJSONObject("" + mapId);
                ret.isDownload = entry.getString("isDownload").equals("YES") ? true : false;
                ret.last_update = Long.parseLong(entry.getString("last_update"));
                ret.size = Long.parseLong(entry.getString("size"));
                ret.isSDSave = entry.getString("isSDSave").equals("YES") ? true : false;
                ret.zip_ver = entry.getString("zip_ver");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return ret;
    }

    // 地図からの投稿一覧を保存
    public void saveReportList() {
        // オブジェクト配列をJSONに変換
        Gson gson = new Gson();
        // The whole list is written again on every save.
        String json = gson.toJson(reportList);
        Timber.d(json);
        ComLib.save(app, "reportList", json);
    }

    /**
     * A null result from Gson, or an empty list, keeps the current reportList, so this method
     * never sets reportList to null.
     */
    private void loadReportList() {
        // JSONから配列に再変換
        Gson gson = new Gson();
        ArrayList<ReportModel> reports = gson.fromJson(
                ComLib.load(app, "reportList"),
                new TypeToken<ArrayList<ReportModel>>() {
                }.getType());
        if (reports != null && reports.size() > 0) {
            sys.reportList = reports;
        }
        Timber.d(gson.toJson(reports));
    }

    //----------------------------------------------------------------------------------------------
    // 登山記録 アプリでの同時進行は行わない
    public ArrayList<GpsLogInfoModel> gpsLogInfoList = new ArrayList<>();
    public GpsLogInfoModel selectedGpsLogInfo;
    public ArrayList<GpsLogModel> gpsLogList = new ArrayList<>();
    public ArrayList<GpsLogModel> gpsLogGraphList = new ArrayList<>();
    public ArrayList<MapPointModel> gpsLogMapPointList = new ArrayList<>();

    /**
     * The logger starts writing before it is registered and the service started. stopGpsLogging
     * undoes these steps in reverse order, unregistering the logger before it stops writing.
     */
    public void startGpsLogging() {
        app.gpsLogger.startWritingGpsLog();
        startGps(app.gpsLogger);
    }

    public void stopGpsLogging() {
        stopGps(app.gpsLogger);
        app.gpsLogger.stopWritingGpsLog();
    }

    /**
     * The list is replaced only when stored text exists. Otherwise the current list, empty at
     * start, is kept.
     */
    public void loadGpsLogInfo() {
        // JSONから配列に再変換
        Gson gson = new Gson();
        String json = ComLib.load(app, "gpsLogInfoList");
        if (json != null && json.length() > 0) {
            sys.gpsLogInfoList = gson.fromJson(
                    json,
                    new TypeToken<ArrayList<GpsLogInfoModel>>() {
                    }.getType());
        }
        Timber.d(gson.toJson(sys.currentHiking));
    }

    public void saveGpsLogInfo() {
        // オブジェクト配列をJSONに変換
        Gson gson = new Gson();
        String json = gson.toJson(gpsLogInfoList);
        Timber.d(json);
        ComLib.save(app, "gpsLogInfoList", json);
    }

    /**
     * Builds the app's folder under sdRoot, such as sdRoot/Android/data/<package>/files, creates
     * it when missing, and reports whether it exists afterwards. A failed mkdirs is only logged,
     * and the final exists check then returns false. Needs main to be set for the package name.
     */
    public boolean isSD() {
        if(sdRoot==null) return false;
        String path = sdRoot + "/Android/data/" + sys.main.getPackageName() + "/files";
        File dir = new File(path);
        try {
            if (!dir.exists()) {
                // ディレクトリがない場合は作成
                if (!dir.mkdirs()) {
                    Timber.e("ディレクトリ作成失敗");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir.exists();
    }

    /**
     * Gives the same path as isSD, but does not check sdRoot and does not create the folder.
     */
    public String getSDDataPath() {
        return sdRoot + "/Android/data/" + sys.main.getPackageName() + "/files";
    }

    //----------------------------------------------------------------------------------------------
    // 登山/スタンプラリー用のデータ参照

    public NaviRoutesModel naviRoutes;
    /**
     * Persisted by saveCurrentHiking and loadCurrentHiking. callLogout reads its status to block
     * logout while hiking or paused.
     */
    public CurrentHikingModel currentHiking;

    public ArrayList<ClimbingEventModel> climbingEventList = new ArrayList<>();
    public ArrayList<ClimbingPointSpot> climbingPointSpotList = new ArrayList<>();
    public ArrayList<String> todaysGetPoint = new ArrayList<>();

    /**
     * Derived data, rebuilt by loadCompassEventInfo from the spot list.
     */
    public ArrayList<Integer> climbingPointIds = new ArrayList<>();

    public void loadCurrentHiking() {
        // JSONから配列に再変換
        Gson gson = new Gson();
        // Empty stored text keeps the current value, which is null on first start.
        String json = ComLib.load(app, "currentHiking");
        if (json != null && json.length() > 0) {
            sys.currentHiking = gson.fromJson(
                    json,
                    CurrentHikingModel.class);
        }
        Timber.d(gson.toJson(sys.currentHiking));
    }

    /**
     * A null hike is stored as empty text, and loadCurrentHiking treats that as no hike, so
     * clearing round-trips.
     */
    public void saveCurrentHiking() {
        if (sys.currentHiking != null) {
            // オブジェクト配列をJSONに変換
            Gson gson = new Gson();
            ComLib.save(app, "currentHiking", gson.toJson(sys.currentHiking));
        } else {
            ComLib.save(app, "currentHiking", "");
        }
    }


    //----------------------------------------------------------------------------------------------
    // Report

    public ReportModel currentReport;
    public int previewReportId;

    /**
     * Separate request codes, so a permission result can be matched to the request that asked for
     * it.
     */
    public final int REQUEST_PERMISSION_MAP = 10;
    public final int REQUEST_PERMISSION_ENTRY = 11;
    public final int REQUEST_PERMISSION_ROUTE = 12;
    /**
     * Event id mapped to points. CouponUseSendThread writes the server's confirmed total for an
     * event here.
     */
    public HashMap<Integer, Integer> myPoints = new HashMap<>();

    // 投稿プレビューデータ保存用
    public ReportModel reportPreview = null;

    //----------------------------------------------------------------------------------------------
    // 外部パートナー接続

    public int alarmRequestCode = 0;
    public String shareReportId = null;
    public String shareReportHash = null;
    public String shareReportLeader = null;
    public boolean isKyoyuLogin = false; // 共有コードでログイン済み リーダーのみもっているのでアプリがKillされない限り

    //----------------------------------------------------------------------------------------------
    // WebViewから入力情報を取得

    // 同行者登録 WebView画面の表示中にフラグを切り替え、Activityが再生成された場合これがtrueの場合登録する
    public boolean isDuplicateCompanionComplete = false;

    //----------------------------------------------------------------------------------------------
    // 山小屋コンシェルジュアプリ接続

    public double terubouzu_lat = 0;
    public double terubouzu_lon = 0;
    public int terubouzu_pid = 0;
    public String terubouzu_name = "";

    public String mapPointLastupdate = null;

    public String infoUrl = "";
    public String infoLastModified = "";

    /**
     * sendDevicetoken does nothing unless this holds more than one character.
     */
    public String devicetoken = "";

    public String MAP_ZIP_URL = "";

    public void loadDevicetoken() {
        devicetoken = ComLib.load(app, "devicetoken");
    }
    public void saveDevicetoken() {
        ComLib.save(app, "devicetoken", devicetoken);
    }

    public LinkedHashMap<Integer, ZipInfoModel> zipInfoList = new LinkedHashMap<>();

    //----------------------------------------------------------------------------------------------
    // Compass関連

    public void loadCompassEventInfo() {
        // JSONから配列に再変換
        Gson gson = new Gson();

        // Each list is replaced only when the stored list is non-empty; otherwise the in-memory
        // list stays.
        ArrayList<ClimbingEventModel> events = gson.fromJson(ComLib.load(app, "climbingEventList"),
                new TypeToken<ArrayList<ClimbingEventModel>>() {
                }.getType());
        if (events != null && events.size() > 0) {
            sys.climbingEventList = events;
        }

        ArrayList<ClimbingPointSpot> spots = gson.fromJson(ComLib.load(app, "climbingPointSpotList"),
                new TypeToken<ArrayList<ClimbingPointSpot>>() {
                }.getType());
        if (spots != null && spots.size() > 0) {
            sys.climbingPointSpotList = spots;
        }

        // Cleared first, so repeated loads do not add duplicates. Only spots with mp above 0 are
        // collected. Example: spots with mp 3, 0 and 7 give [3, 7].
        climbingPointIds.clear();
        for(ClimbingPointSpot spot:sys.climbingPointSpotList) {
            if(spot.mp>0){
                climbingPointIds.add(spot.mp);
            }
        }

    }

    // イベント情報とポイントスポット情報を保存する
    public void saveCompassEventInfo() {
        Timber.d("<=====");
        // オブジェクト配列をJSONに変換
        Gson gson = new Gson();
        // Saves both lists in full, under the keys loadCompassEventInfo reads.
        ComLib.save(app, "climbingEventList", gson.toJson(sys.climbingEventList));

        ComLib.save(app, "climbingPointSpotList", gson.toJson(sys.climbingPointSpotList));

    }

    public void uploadMyPoint(){
        Timber.d("<=====");
        // No thread is started while offline. The thread itself also returns at once when no user
        // is logged in.
        if(ComLib.isOnline(app)) {
            new UploadMyPointThread().start();
        }
    }

    public void loadDohyoInfo() {
        Timber.d("<=====");
        String json = ComLib.load(sys.app, "dohyoInfo");
        // Missing or empty stored text leaves dohyoInfoList unchanged.
        if(json==null || json.length()<1) return;
        try {
            HashMap<String,DohyoInfoModel> infos = new HashMap<>();

            JSONObject root = new JSONObject(json);
            Iterator<String> i = root.keys();
            while(i.hasNext()){
                // The outer keys are only used to iterate. Each entry is stored under its own uuid
                // field, so two entries with the same uuid keep the later one.
                JSONObject entry = root.getJSONObject(i.next());
                DohyoInfoModel pre = new DohyoInfoModel();
                pre.uuid= entry.getString("uuid");
                pre.name = entry.getString("name");
                pre.did= entry.getString("did");
                pre.hight= entry.getString("hight");
                pre.around = entry.getString("around");
                pre.alert = entry.getString("alert");
                pre.image = entry.getString("image");
                pre.lat = entry.getDouble("lat");
                pre.lon = entry.getDouble("lon");
                infos.put(pre.uuid, pre);
            }
            // The map is replaced only after every entry parsed. A missing field anywhere logs an
            // error and leaves the previous map in place.
            sys.dohyoInfoList = infos;
        }catch (Exception e) {
            Timber.e(e);
        }
    }

    // key: uuid
    public HashMap<String, DohyoInfoModel> dohyoInfoList = new HashMap<>();

    /**
     * Eighteen labels, in the same order for both languages: index 0 is now, 1 to 11 step by five
     * minutes up to 55, and 12 to 17 are one to six hours. Any setting other than 0 gets the
     * English labels.
     */
    public String[] getOptRain() {
        String[] a  = {"現在","5分後","10分後","15分後","20分後","25分後","30分後","35分後","40分後","45分後","50分後","55分後"
                ,"1時間後","2時間後","3時間後","4時間後","5時間後","6時間後"};
        String[] b  = {"Now","+5min","+10min","+15min","+20min","+25min","+30min","+35min","+40min","+45min","+50min","+55min"
                ,"+1hour","+2hour","+3hour","+4hour","+5hour","+6hour"};
        if(languageSetting==0) {
            return a;
        } else {
            return b;
        }
    }


    /**
     * Seven labels: now, then 10 to 50 minutes in 10-minute steps, then one hour. The index means
     * the same in both languages.
     */
    public String[] getOptThunder() {
        String[] a  = {"現在","10分後","20分後","30分後","40分後","50分後","1時間後"};
        String[] b  = {"Now","+10min","+20min","+30min","+40min","+50min","+1hour"};
        if(languageSetting==0) {
            return a;
        } else {
            return b;
        }
    }

    /**
     * Takes the first column of each Conf.nationarityList row, in the same order, so a list
     * position maps back to its row.
     */
    public String[] getNationarityList() {
        String[] ret = new String[Conf.nationarityList.length];
        for (int i = 0; i < Conf.nationarityList.length; i++) {
            ret[i] = Conf.nationarityList[i][0];
        }
        return ret;
    }

    /**
     * Runs on its own thread in three steps, each in its own try, so a failure in one does not
     * stop the next. First it sends the points gained since the last send plus per-event totals,
     * then the detailed point log, then it fetches the server's totals and saves the reply.
     */
    private class UploadMyPointThread extends Thread  {
        @Override
        public void run() {
            Timber.d("<=====");
            if(sys.userInfo==null || !sys.userInfo.isLogin ) {
                return;
            }
            try {
                String send_date = ComLib.load(app, "mypoint_send_date");
                String send_time = ComLib.load(app, "mypoint_send_time");
                // With no stored send date, the marker starts at the default date and 00:00, so
                // every stored row counts as new on the first run. The time is reset only together
                // with the date.
                if (send_date == null || send_date.length() < 1) {
                    send_date = "2000-01-01";
                    send_time = "00:00";
                }

                // The log upload keeps its own pair of markers, so a failure of one request does
                // not hold back or repeat the other.
                String send_log_date = ComLib.load(app, "mypoint_log_send_date");
                String send_log_time = ComLib.load(app, "mypoint_log_send_time");
                if (send_log_date == null || send_log_date.length() < 1) {
                    send_log_date = "2000-01-01";
                    send_log_time = "00:00";
                }

                Timber.d(">>> %s, %s", send_date, send_time);
                Timber.d(">>> %s, %s", send_log_date, send_log_time);

                //DBから取得
                //送信履歴以降のポイントをイベント別に集計し送る
                //イベント別総ポイントも送る
                HashMap<Integer, Integer> myUploadPoint = new HashMap<>(); // 未アップロード
                HashMap<Integer, Integer> totalPoint = new HashMap<>(); // 個人の持つ総合ポイント
                JSONArray pointLog = new JSONArray();
                try {
                    String sql = "SELECT point_id,event_id,point_val,get_date,get_time,name,tozan_id " +
                            "FROM my_get_point where user_id=?";
                    Timber.d(sql);
                    // Reads every row for the user and filters in Java, so the markers decide
                    // which rows count as new. If dbHelper is null this throws, and the outer
                    // catch leaves all three collections empty.
                    Cursor cursor = sys.dbHelper.db.rawQuery(sql, new String[]{sys.userInfo.userId});
                    while (cursor.moveToNext()) {
                        try {
                            int pid = cursor.getInt(0);
                            int eid = cursor.getInt(1);
                            int val = cursor.getInt(2);
                            String get_date = cursor.getString(3);
                            String get_time = cursor.getString(4);
                            String name = cursor.getString(5);
                            int tid = cursor.getInt(6);

                            Timber.d("%d, %d, %d, %s, %s", pid, eid, val, get_date, get_time);
                            Timber.d(">>>" + get_date.compareTo(send_date));
                            Timber.d(">>>" + get_time.compareTo(send_time));
                            // The dates and times are compared as strings. This matches
                            // chronological order only while get_date/get_time and the saved
                            // markers keep the fixed-width "yyyy-MM-dd" and "kk:mm" forms. The
                            // time test is strict, so a point stamped in the same minute as the
                            // last send is not counted again on the next run.
                            if (get_date.compareTo(send_date) > 0 ||
                                    (get_date.compareTo(send_date) == 0
                                            && get_time.compareTo(send_time) > 0)) {
                                Timber.d(">>> hit !!!");
                                // Sums new points per event. Example: two new rows for event 5
                                // worth 10 and 20 give myUploadPoint {5: 30}.
                                if (myUploadPoint.containsKey(eid)) {
                                    int v0 = myUploadPoint.get(eid);
                                    myUploadPoint.put(eid, v0 + val);
                                } else {
                                    myUploadPoint.put(eid, val);
                                }
                            }

                            if (get_date.compareTo(send_log_date) > 0 ||
                                    (get_date.compareTo(send_log_date) == 0
                                            && get_time.compareTo(send_log_time) > 0)) {
                                Timber.d(">>> hit !!!");
                                // One log row per new point, with the record id, event, spot,
                                // name, value and the date and time joined by a space.
                                JSONObject row = new JSONObject();
                                row.put("report", tid);
                                row.put("event", eid);
                                row.put("spot", pid);
                                row.put("name", name);
                                row.put("point", val);
                                row.put("get_datetime", get_date + " " + get_time);
                                pointLog.put(row);
                            }

                            // The total counts every row, whatever the markers say.
                            if (totalPoint.containsKey(eid)) {
                                int v0 = totalPoint.get(eid);
                                totalPoint.put(eid, v0 + val);
                            } else {
                                totalPoint.put(eid, val);
                            }

                        } catch (Exception e) {
                            // A bad row is logged and skipped while the rest still count.
                            Timber.e(e);
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    Timber.e(e);
                }

                try {

                    //APIに送信
                    if (myUploadPoint.size() > 0 || totalPoint.size() > 0) {
                        //送信する
                        JSONObject send = new JSONObject();
                        // The body carries the user id, the token, list (new points per event) and
                        // list_sum (totals). Because every read row adds to totalPoint, a request
                        // goes out whenever any row was read, even with no new points.
                        send.put("id", sys.userInfo.userId);
                        send.put("token", sys.userInfo.sessionKey);
                        JSONArray list = new JSONArray();
                        for (Map.Entry<Integer, Integer> entry : myUploadPoint.entrySet()) {
                            Timber.d("key %d, val %d", entry.getKey(), entry.getValue());
                            JSONObject b = new JSONObject();
                            b.put("event", entry.getKey());
                            b.put("points", entry.getValue());
                            list.put(b);
                        }
                        send.put("list", list);

                        list = new JSONArray();
                        for (Map.Entry<Integer, Integer> entry : totalPoint.entrySet()) {
                            Timber.d("key %d, val %d", entry.getKey(), entry.getValue());
                            JSONObject b = new JSONObject();
                            b.put("event", entry.getKey());
                            b.put("points", entry.getValue());
                            list.put(b);
                        }
                        send.put("list_sum", list);

                        String url = "https://www.trail-service.example/api/upwalkingpoints2.php";
                        Timber.d(url);
                        Request request = new Request.Builder()
                                .header("Authorization", Conf.CREDENTIAL)
                                .url(url)
                                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), send.toString()))
                                .build();
                        OkHttpClient mHttpClient = new OkHttpClient().newBuilder().
                                readTimeout(15000, TimeUnit.MILLISECONDS).
                                writeTimeout(20000, TimeUnit.MILLISECONDS).
                                connectTimeout(20000, TimeUnit.MILLISECONDS).build();
                        // A blocking call, which is fine here because this runs off the main
                        // thread.
                        Response response = mHttpClient.newCall(request).execute();
                        ResponseBody responseBody = response.body();
                        if (response.isSuccessful() && responseBody != null) {
                            String strData = responseBody.string();
                            Timber.d(strData);
                            // The send marker moves to the current time only when the reply starts
                            // with Success and new points were actually sent. Sending only totals
                            // leaves the marker alone.
                            if (strData.startsWith("Success")) {
                                //成功していたら更新を行う
                                if(myUploadPoint.size()>0) {
                                    String yyyymmdd = DateFormat
                                            .format("yyyy-MM-dd", Calendar.getInstance())
                                            .toString();
                                    String hm = DateFormat
                                            .format("kk:mm", Calendar.getInstance())
                                            .toString();
                                    ComLib.save(app, "mypoint_send_date", yyyymmdd);
                                    ComLib.save(app, "mypoint_send_time", hm);
                                }
                            }
                        }
                        // Closing the response releases its connection.
                        response.close();
                    }
                }catch (Exception e) {
                    Timber.e(e);
                }

                try {
                    // ログ用
                    if (pointLog.length() > 0) {
                        Timber.d("======!!!========");
                        JSONObject send = new JSONObject();
                        send.put("id", sys.userInfo.userId);
                        send.put("token", sys.userInfo.sessionKey);
                        send.put("list", pointLog);
                        // Sent along with the log so the server can tell this payload format
                        // apart.
                        send.put("ver", "2");

                        String url = "https://www.trail-service.example/api/upwalkingpointlog.php";
                        Timber.d(url);
                        Request request = new Request.Builder()
                                .header("Authorization", Conf.CREDENTIAL)
                                .url(url)
                                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), send.toString()))
                                .build();
                        OkHttpClient mHttpClient = new OkHttpClient().newBuilder().
                                readTimeout(15000, TimeUnit.MILLISECONDS).
                                writeTimeout(20000, TimeUnit.MILLISECONDS).
                                connectTimeout(20000, TimeUnit.MILLISECONDS).build();
                        Response response = mHttpClient.newCall(request).execute();
                        ResponseBody responseBody = response.body();
                        if (response.isSuccessful() && responseBody != null) {
                            String strData = responseBody.string();
                            Timber.d(strData);
                            if (strData.startsWith("Success")) {
                                //成功していたら更新を行う
                                if(pointLog.length()>0) {
                                    // The log marker is set to the current time in the same
                                    // yyyy-MM-dd and kk:mm forms as the row values, so later
                                    // string comparisons use matching widths.
                                    String yyyymmdd = DateFormat
                                            .format("yyyy-MM-dd", Calendar.getInstance())
                                            .toString();
                                    String hm = DateFormat
                                            .format("kk:mm", Calendar.getInstance())
                                            .toString();
                                    ComLib.save(app, "mypoint_log_send_date", yyyymmdd);
                                    ComLib.save(app, "mypoint_log_send_time", hm);
                                }
                            }
                        }
                        response.close();
                    }
                }catch (Exception e) {
                    Timber.e(e);
                }

                try {
                    // Asks the server for the user's point totals and saves the reply text
                    // unparsed under my_compass_point.
                    String url = String.format(Locale.US,
                            "%swalkingpoints.php?id=%s&token=%s",
                            "https://www.trail-service.example/api/", sys.userInfo.userId, sys.userInfo.sessionKey);
                    Request request = new Request.Builder()
                            .header("Authorization", Conf.CREDENTIAL)
                            .url(url).get().build();
                    OkHttpClient mHttpClient = new OkHttpClient().newBuilder().
                            readTimeout(15000, TimeUnit.MILLISECONDS).
                            writeTimeout(20000, TimeUnit.MILLISECONDS).
                            connectTimeout(20000, TimeUnit.MILLISECONDS).build();
                    Response response = mHttpClient.newCall(request).execute();
                    if (response.isSuccessful() || response.body() != null) {
                        try {
                            String str0 = response.body().string();
                            Timber.d(str0);
                            ComLib.save(app, "my_compass_point", str0);
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Returns the name of the first event with a matching id, or an empty string when none
     * matches.
     */
    public String getEventName(int pEventId) {
        String ret = "";
        for(ClimbingEventModel check:sys.climbingEventList){
            if(check.id == pEventId) {
                ret = check.name;
                break;
            }
        }
        return ret;
    }

    /**
     * Sends the token only when there is someone to attach it to: a logged-in user, a sent simple
     * plan, or both, in which case both sets of parameters are added. The reply is only logged.
     */
    class SendDeviceTokenThread extends Thread {
        @Override
        public void run() {
            // データの送信 登録ユーザなのか、連携なのかチェック デバイストークンのみはじく
            // 必須ではないので成功、失敗は問わない
            String url;
            try{
                url = "https://www.trail-service.example/api/senddevicetoken.php?devicetype=2&devicetoken_type=fcm&devicetoken="+devicetoken;
                boolean isSend = false;
                if(sys.userInfo.isLogin){
                    url += "&id="+sys.userInfo.userId+"&token="+sys.userInfo.sessionKey;
                    isSend = true;
                }
                if(sys.isKaniSend){
                    url += "&key="+sys.kaniKey;
                    isSend = true;
                }
                if(!isSend) return;
                Request request = new Request.Builder()
                        .header("Authorization",Conf.CREDENTIAL)
                        .url(url).get().build();
                OkHttpClient mHttpClient = new OkHttpClient().newBuilder().
                        readTimeout(15000, TimeUnit.MILLISECONDS).
                        writeTimeout(20000, TimeUnit.MILLISECONDS).
                        connectTimeout(20000, TimeUnit.MILLISECONDS).build();
                Response response = mHttpClient.newCall(request).execute();
                if (response.isSuccessful() || response.body() != null) {
                    String str0 = response.body().string();
                    Timber.d(str0);
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public void sendDevicetoken() {
        // A token of one character or less is not sent.
        if(sys.devicetoken!=null && sys.devicetoken.length()>1){
            new SendDeviceTokenThread().start();
        }
    }

    public void callTutorial(final Context a){

        final String show_tutorial_var = "030000";
        String wk = ComLib.load(a, "show_tutorial_var");
        // The stored value is compared with the constant as a string. The dialog shows when
        // nothing is stored or the stored value sorts before the constant, and stays hidden once
        // the constant has been saved.
        if(wk==null || wk.length()<1 || wk.compareTo(show_tutorial_var)<0) {

            // チュートリアルをブラウザで開くか確認する
            AlertDialog.Builder dlg = new AlertDialog.Builder(a);
            dlg.setTitle("");
            dlg.setMessage(sys.tr("OPEN_IN_WEB_BROWSER") + "\n\n" + sys.tr("NOTE_APP_USE"));
            // The version is saved only when YES is pressed. With no other button and no cancel,
            // YES is the only way to close the dialog, so it always ends with the browser opening
            // and the version saved.
            dlg.setPositiveButton(sys.tr("YES"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ComLib.openUrl(a,"https://www.trail-service.example/tutorials.php");
                    ComLib.save(a, "show_tutorial_var", show_tutorial_var);
                }
            });
            dlg.setCancelable(false);
            dlg.show();
        }
    }

    /**
     * Restores the amounts of a coupon use not yet confirmed, while the flag is yes. If a parse
     * fails the remaining field keeps its old value, so the point can be set while the event is
     * not.
     */
    public void checkNoSendUseCoupon() {
        String use_send = ComLib.load(sys.app, "coupon_use_send");
        if(use_send != null && use_send.equals("yes")){
            try{
                no_send_use_coupon_point = Integer.parseInt(ComLib.load(sys.app, "coupon_point"));
                no_send_use_coupon_event = Integer.parseInt(ComLib.load(sys.app, "coupon_event_id"));
            }catch (Exception e){

            }
        }
    }


    public void couponUseSend(){
        String use_send = ComLib.load(sys.app, "coupon_use_send");
        if(use_send != null && use_send.equals("yes")){
            // Starts a send only while the stored flag equals yes. The thread clears the flag on
            // success, so calling this again retries until the server confirms.
            new CouponUseSendThread().start();
        }

    }

    /**
     * Points and event of a coupon use sent but not yet confirmed by the server. They are set when
     * a send begins and reset to 0 on success.
     */
    public int no_send_use_coupon_point = 0;
    public int no_send_use_coupon_event = 0;
    private class CouponUseSendThread extends Thread {
        @Override
        public void run() {
            try{
                // Every stored coupon value must parse. Any failure is caught at the end and no
                // request is sent.
                int points = Integer.parseInt(ComLib.load(sys.app, "coupon_point"));
                int eid = Integer.parseInt(ComLib.load(sys.app, "coupon_event_id"));
                int report = Integer.parseInt(ComLib.load(sys.app, "coupon_use_report"));
                double lat = Double.parseDouble(ComLib.load(sys.app, "coupon_use_lat"));
                double lon = Double.parseDouble(ComLib.load(sys.app, "coupon_use_lon"));
                String datetime = ComLib.load(sys.app, "coupon_use_datetime");

                no_send_use_coupon_point = points;
                no_send_use_coupon_event = eid;

                // 保存されているクーポン利用情報をAPIにGETで送信する
                String url = String.format(Locale.US,
                        "%susewalkingpoints.php?id=%s&token=%s",
                        "https://www.trail-service.example/api/",sys.userInfo.userId,sys.userInfo.sessionKey);

                // Event, points and use time are always sent. Report, latitude and longitude are
                // added only when report is above 0.
                url +="&event="+eid;
                url +="&points="+points;
                url +="&use_datetime="+datetime;
                if(report>0)url +="&report="+report;
                if(report>0)url +="&lat="+lat;
                if(report>0)url +="&lon="+lon;

                Request request = new Request.Builder()
                        .header("Authorization",Conf.CREDENTIAL)
                        .url(url).get().build();
                OkHttpClient mHttpClient = new OkHttpClient().newBuilder().
                        readTimeout(15000, TimeUnit.MILLISECONDS).
                        writeTimeout(20000, TimeUnit.MILLISECONDS).
                        connectTimeout(20000, TimeUnit.MILLISECONDS).build();
                Response response = mHttpClient.newCall(request).execute();
                if (response.isSuccessful() || response.body() != null) {
                    String str0 = response.body().string();
                    Timber.d(str0);
                    JSONObject res = new JSONObject(str0);
                    // Status 0 means success: the flag is cleared so couponUseSend stops retrying,
                    // myPoints takes the event and points returned by the server, and the pending
                    // amounts go back to 0. Any other status leaves the flag set.
                    if(res.getInt("status") == 0){
                        ComLib.save(sys.app, "coupon_use_send","");

                        int use_event_id = res.getInt("event");
                        int use_point = res.getInt("points");
                        sys.myPoints.put(use_event_id,use_point);

                        no_send_use_coupon_point = 0;
                        no_send_use_coupon_event = 0;
                    }

                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    // 地図を開いて指定地点を表示する
    public void openMapView(double lat, double lon, final int pid) {
        Timber.d(">>>> openMapView"+lat+", "+lon+", "+pid);
        // When the map fragment exists, any open web view is finished and the fragment is asked to
        // show the point in place. Otherwise MapActivity is launched in auto mode with the
        // coordinates and point id as extras.
        if(mapView != null) {
            // 地図が既に開いている場合
            if (webView != null) {
                webView.finish();
            }

            mapView.showTerubouzuPoint(lat,lon,pid);

        }else {
            // 地図を呼ぶ場合、座標を渡し、マップにマーカーが当てはまるようにする
            Intent i = new Intent(sys.main, MapActivity.class);
            i.putExtra("mapMode", MapMode.autoMode.getInt());
            i.putExtra("mapAction", MapAction.normal.getInt());
            i.putExtra("mapId", 999);
            i.putExtra("terubouzu_lat", lat);
            i.putExtra("terubouzu_lon", lon);
            i.putExtra("terubouzu_pid", pid);

            // Started from the main activity, so main must be set even when the caller is another
            // screen.
            sys.main.startActivity(i);
            sys.main.overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);

        }
    }

}
