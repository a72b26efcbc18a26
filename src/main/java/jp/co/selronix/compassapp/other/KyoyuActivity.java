/*
 * Builds a screen showing a climbing plan that was shared to this user, with a header and back
 * button, a scrollable description, and area/purpose and date rows. A background thread fills
 * those rows from a JSON request keyed by sys.shareReportId and sys.shareReportHash. Two buttons
 * open WebActivity on confirm and duplicate pages for the same report, adding the leader parameter
 * when one is set. When the user returns, onResume closes this screen if
 * sys.isDuplicateCompanionComplete has been set, clearing the flag first.
 */
package jp.co.selronix.compassapp.other;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class KyoyuActivity extends BasicActivity {
    /**
     * Written only from the fetch thread, through handler.post, once the JSON has been parsed;
     * until then it holds a single space.
     */
    TextView labAreaPurpose;
    TextView labDate;

//======================================================
//					activity
//======================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch thread is started at the end of initView, so the labels it fills always exist
        // before it can post to them.
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("<====");
        // 同期が成功したか
        if (sys.isDuplicateCompanionComplete) {
            // The flag is cleared before finishing, so a later onResume does not close this screen
            // again for the same completion.
            sys.isDuplicateCompanionComplete = false;
            finish();   // 共有の登山計画画面だけがfinish
            Timber.d("finish");
            return;
        }
    }

    //======================================================
    //					ui
    //======================================================
    private void initView() {

        RelativeLayout layout;
        TextView tv;

        // header
        layout = ComLib.makeLayoutRelative(con, sys.rect(0,0, sys.W,38));
        layout.setBackgroundColor(Conf.COL_GREEN);
        base.addView(layout);
        // title
        tv = ComLib.makeLabel(con, sys.tr("共有されている登山計画"), sys.rect(50,0,sys.W-100,38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(tv);
        // back button
        ImageButton imgBack = ComLib.makeButton(con, sys.rect(7,7,24,24), R.drawable.btn_web_pageback);
        layout.addView(imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
            }
        });

        // scroll area
        ScrollView scrollView = new ScrollView(con);
        scrollView.setLayoutParams(sys.rect(0,38, sys.W,sys.H-38));
        scrollView.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        base.addView(scrollView);

        LinearLayout layout3 = ComLib.makeLayoutLinear(con);
        layout3.setOrientation(LinearLayout.VERTICAL);
        layout3.setGravity(Gravity.CENTER);
        scrollView.addView(layout3);

        // Empty spacer, sys.M tall, at the top of the scrolling column.
        layout3.addView(new View(con), sys.rect(0,0,sys.W,sys.M));

        // logo
        LinearLayout layoutLogo = ComLib.makeLayoutLinear(con);
        layoutLogo.setOrientation(LinearLayout.HORIZONTAL);
        layoutLogo.setGravity(Gravity.LEFT);
        ImageView img = ComLib.makeImage(con, sys.rect(sys.M,0,95,19), R.drawable.dokoshalogo);
        layoutLogo.addView(img);
        layoutLogo.setPadding(sys.v2r(sys.M),0,0,0);
        layout3.addView(layoutLogo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // desc
        tv = new TextView(con);
        String txt = "以下の登山計画を確認し同期して自分の情報を登録してください。";
        tv.setText(txt);
        // One padding value, p, is shared by every text block; the description uses only p/4 on
        // top, so with p at 40 it gets 10.
        int p = sys.v2r(sys.M);
        tv.setPadding(p, p/4, p, p);
        tv.setTextColor(0xff444444);
        tv.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        layout3.addView(tv);

        View vline = new View(con);
        vline.setBackgroundColor(Color.GRAY);
        layout3.addView(vline, sys.rect(0, 0, sys.W, 1));

        labAreaPurpose = new TextView(con);
        // A single space gives the row one line of height before the fetch fills it in.
        labAreaPurpose.setText(" ");
        labAreaPurpose.setPadding(p, p, p, 0);
        labAreaPurpose.setTextColor(0xff444444);
        labAreaPurpose.setBackgroundColor(Color.WHITE);
        layout3.addView(labAreaPurpose);

        labDate = new TextView(con);
        labDate.setText(" ");
        labDate.setPadding(p, p, p, p);
        labDate.setTextColor(0xff444444);
        labDate.setBackgroundColor(Color.WHITE);
        layout3.addView(labDate);

        // 確認・同期ボタン
        RelativeLayout buttonlayout = new RelativeLayout(con);
        buttonlayout.setBackgroundColor(Color.WHITE);
        buttonlayout.setLayoutParams(sys.rect(0, 0, sys.W, 50));
        layout3.addView(buttonlayout);

        Button btn;
        // Centers two 100-wide buttons with a gap of sys.M: the pair is 200+M wide, so with W 320
        // and M 10, x is 55 and the second button starts at 165.
        int x = (sys.W - 200 - sys.M)/2;

        btn = ComLib.makeButton(con, sys.tr("確認"), sys.rect(x, 0, 100, 40), R.drawable.btn_green, 128);
        buttonlayout.addView(btn);
        // 登山計画閲覧
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report id, hash and leader are joined into the query string as they are; leader
                // is added only when it is non-null and non-empty.
                String urlOfBrowser = "https://www.trail-plan.example/confirmcompanion.php?report=" + sys.shareReportId + "&hash=" + sys.shareReportHash;
                if (sys.shareReportLeader != null && sys.shareReportLeader.length() > 0) {
                    urlOfBrowser = urlOfBrowser + "&leader=" + sys.shareReportLeader;
                }

                Intent intent = new Intent(con, WebActivity.class);
                intent.putExtra("isModal", false);
                // The URL goes through sys.urlWithLogin before WebActivity receives it as the
                // openUrl extra.
                intent.putExtra("openUrl", sys.urlWithLogin(urlOfBrowser));
                startActivity(intent);
                overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);

            }
        });

        btn = ComLib.makeButton(con, sys.tr("同期"), sys.rect(x+100+sys.M,0,100,40), R.drawable.btn_green, 128);
        buttonlayout.addView(btn);
        // 自分も同行する
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same parameters as the confirm button, but a different page. After WebActivity
                // is closed, onResume checks sys.isDuplicateCompanionComplete and finishes this
                // screen if it is set.
                String url = "https://www.trail-plan.example/duplicatecompanion.php?report=" + sys.shareReportId + "&hash=" + sys.shareReportHash;
                if (sys.shareReportLeader != null && sys.shareReportLeader.length() > 0) {
                    url = url + "&leader=" + sys.shareReportLeader;
                }

                Intent intent = new Intent(con, WebActivity.class);
                intent.putExtra("isModal", false);
                intent.putExtra("openUrl", sys.urlWithLogin(url));
                startActivity(intent);
                overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
            }
        });

        View vline2 = new View(con);
        vline2.setBackgroundColor(Color.GRAY);
        layout3.addView(vline2, sys.rect(0, 0, sys.W, 1));

        tv = new TextView(con);
        txt ="「同行者Plus！」機能\n";
        txt +="■同行者はコンパスアプリを使って各種サービスがご利用いただけます。\n";
        txt +="・ご自身の緊急連絡先と計画を共有\n";
        txt +="・地図の無料ダウンロード\n";
        txt +="・登山時の位置確認とルートナビゲーション\n";
        txt +="・てるぼうず地点気象予報\n";
        txt +="・経由地ポイントの取得\n";
        txt +="・歩行ログの保存\n";
        txt +="・登山履歴の保存\n";
        txt +="・ヒトココID、山岳遭難対策制度の設定等\n";
        txt +="\n";
        txt +="■下山通知の権限者は上記以外に下記操作が行えます\n";
        txt +="・下山時間の変更\n";
        txt +="・下山通知の提出\n";
        tv.setText(txt);
        tv.setPadding(p, p, p, p);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);
        layout3.addView(tv);
        // The cast works because LinearLayout gives the child a LinearLayout.LayoutParams, which
        // extends MarginLayoutParams, during addView. That is why the margins are set only after
        // the view is added.
        ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) tv.getLayoutParams());
        int mg = sys.v2r(10);
        lp.setMargins(mg,mg,mg,mg);
        // This background resource replaces the plain white color set a few lines above.
        tv.setBackgroundResource(R.drawable.bg_login);

        // 共有された登山計画の情報を取得
        DuplicatableReportThread thread1 = new DuplicatableReportThread();
        // OkHttp's execute blocks, and Android rejects network calls on the main thread, so the
        // fetch runs on its own thread.
        thread1.start();
    }

    /**
     * Does one blocking GET for the shared report and posts the formatted area/purpose and date
     * strings back to the UI thread; any failure leaves both labels showing a space.
     */
    class DuplicatableReportThread extends Thread {

        @Override
        public void run() {
            String area;
            String date;

            // 登山計画取得
            String url = "https://www.trail-plan.example/api/duplicatablereport.php?report=" + sys.shareReportId + "&hash=" + sys.shareReportHash;
            Timber.d(url);

            // The request carries Conf.CREDENTIAL as its Authorization header.
            Request request = new Request.Builder()
                    .header("Authorization", Conf.CREDENTIAL)
                    .url(url)
                    .get()
                    .build();

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .build();

            //レスポンスを受け取る
            try {
                // An I/O failure here goes to the outer catch, which ends the thread without
                // touching the labels.
                Response response = client.newCall(request).execute();
                // Returns early only when the call is both unsuccessful and without a body; every
                // other response goes on to be parsed.
                if (!response.isSuccessful() && response.body()==null) {
                    Timber.d("error");
                    return;
                }
                try {
                    String val = response.body().string();
                    Timber.d(val);
                    JSONObject jsonObj = new JSONObject(val);
                    // For area "A" and purpose "P" this gives "A [P]". getString throws if a key
                    // is missing, which lands in the inner catch.
                    area = jsonObj.getString("area") + " [" + jsonObj.getString("purpose") + "]";
                    val = jsonObj.getString("start");
                    String val2 = jsonObj.getString("end");
                    // For start S and end E the row reads "日時 S〜E".
                    date = "日時 " + val + "〜" + val2;

                    // Views may only be changed on the UI thread. area and date are each assigned
                    // once, which lets the anonymous Runnable capture them.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            labAreaPurpose.setText(area);
                            labDate.setText(date);

                        }
                    });


                } catch (Exception e) {
                    // JSON and body-read failures are logged here, and the labels keep their
                    // placeholder.
                    Timber.e(e);
                }
            }
            catch (Exception  e) {
            }

        }
    }

}
