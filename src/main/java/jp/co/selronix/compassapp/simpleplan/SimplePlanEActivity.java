/*
 * Shows one of two screens for a simple hiking plan report: a read-only confirmation of
 * sys.simplePlan with Return and Send buttons, or, once a report has been sent, a short summary
 * with map, status and cancel buttons. initView picks the screen from sys.isKaniSend. Sending
 * builds a JSON body on SendThread, posts it, and on success stores the key, ID and JSON in
 * preferences and in sys.sentSimplePlanJson, closes the earlier flow screens and redraws as the
 * summary. Cancelling runs CancelThread, and cancelExecEnd clears the same stored state. Both
 * threads reach the UI only through handler.post, with a progress dialog shown from start until
 * their last posted step.
 */
package jp.co.selronix.compassapp.simpleplan;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.enums.MapAction;
import jp.co.selronix.compassapp.enums.MapMode;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.map.MapActivity;
import jp.co.selronix.compassapp.model.simpleplan.DoukoshaModel;
import jp.co.selronix.compassapp.model.simpleplan.KinkyuModel;
import jp.co.selronix.compassapp.other.WebActivity;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Draws every view into base and reaches the rest of the flow through shared sys fields
 * (simplePlan, kaniKey, isKaniSend, the stackSimple* registry). No plan data is held on the
 * activity itself, so both screens read current values from sys each time initView runs.
 */
public class SimplePlanEActivity extends BasicActivity {

    /**
     * Indexed directly by a companion's sexVal. Entry 0 is never shown, because the confirmation
     * screen only adds a sex row when sexVal is above 0.
     */
    private String[] sexList;   // 性別リスト
    /**
     * Indexed by list position, not by purpose ID, so a stored purpose ID has to go through
     * getMokutekiIdToIndex before it is used here.
     */
    private String[] mokutekiList;  // 目的リスト

    /**
     * Holds at most one live dialog: showProgress dismisses any existing one first, and
     * hideProgress sets this back to null.
     */
    private ProgressDialog progress;    // プログレスダイアログ

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Conf.COL_BLUE);
        }

        // Registered so that later screens in the flow can find and finish this activity. Every
        // exit path nulls it.
        sys.stackSimpleE = this;

        // Both lists are loaded before initView because the summary screen indexes mokutekiList
        // and the confirmation screen indexes sexList while building rows.
        sexList = sys.getSexList();
        mokutekiList = sys.getMokutekiList();

        initView();


    }

    // 【画面描画】
    private void initView() {
        // Clearing base lets initView run a second time after a successful send (from the OK
        // dialog) and replace the confirmation layout with the summary layout rather than stacking
        // one on top of the other.
        base.removeAllViews();
        // isKaniSend is set true by SendThread on success and false by cancelExecEnd, so it alone
        // decides which layout is drawn.
        if (sys.isKaniSend) {
            initViewSubmitted();
        } else {
            initViewE();
        }
    }

    // 【送信済み画面描画】
    private void initViewSubmitted() {
        // タイトル枠
        RelativeLayout titleRL = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        // Title bar is 38 units tall; the scroll view below starts at y = 38 to sit right under
        // it.
        titleRL.setBackgroundColor(Conf.COL_BLUE);
        base.addView(titleRL);
        // タイトル
        FontFitTextView titleLabel = ComLib.makeLabel(con, sys.tr("SIMPLE_PLAN_FORM"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setTypeface(Typeface.DEFAULT_BOLD);
        titleRL.addView(titleLabel);
        // 戻るボタン
        ImageButton returnImage = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_pageback);
        // The summary screen has an image back button in the title bar instead of the footer
        // buttons used on the confirmation screen.
        titleRL.addView(returnImage);
        // 戻るボタン動作の設定
        returnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registry entry is cleared before finishing so that later flow screens do not
                // try to finish an activity that is already gone.
                sys.stackSimpleE = null;
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
            }
        });

        // 報告タイトルのスクローラービュー
        ScrollView scrContent = new ScrollView(con);
        // No footer exists on this screen, so the scroll view takes the full height left below the
        // title bar.
        scrContent.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38));
        scrContent.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        OverScrollDecoratorHelper.setUpOverScroll(scrContent);
        base.addView(scrContent);

        // 編集項目のリニアレイアウト
        LinearLayout editLL = ComLib.makeLayoutLinear(con);
        editLL.setOrientation(LinearLayout.VERTICAL);
        // Side padding is M * 2 on each side, which is why every label here is M * 4 narrower than
        // the screen.
        editLL.setPadding(sys.v2r(sys.M * 2), 0, sys.v2r(sys.M * 2), 0);
        scrContent.addView(editLL);

        // 上部用余白
        editLL.addView(new View(con), sys.size(sys.W, 10));

        // 情報表示
        String sanmei = "";
        String mokuteki = "";
        String start1 = "";
        String end = "";
        try {
            sanmei = sys.sentSimplePlanJson.getString("area");
            // getMokutekiIdToIndex returns 0 for any ID it does not know, so an unknown purpose
            // shows list entry 0. All four fields are read inside one try, so an exception leaves
            // that field and every later one as "", while earlier fields keep their values.
            mokuteki = mokutekiList[getMokutekiIdToIndex(sys.sentSimplePlanJson.getInt("purpose"))];
            // The stored datetime was sent as dateTime + ":00", and only its first ten characters
            // are shown. A value shorter than ten characters throws, which leaves start1 and end
            // empty.
            start1 = sys.sentSimplePlanJson.getString("indatetime").substring(0, 10);
            end = sys.sentSimplePlanJson.getString("outdatetime").substring(0, 10);
        } catch (Exception e) {
            Timber.e(e);
        }
        // Each value is one 22-unit label with a caption prefix, separated from the next by a
        // 5-unit spacer.
        editLL.addView(ComLib.makeLabel(con, sys.tr("MOUNTAIN_NAME") + "：" + sanmei, sys.rect(0, 0, sys.W - sys.M * 4, 22), Color.BLACK, sys.v2r(16), sys.v2r(10)));
        editLL.addView(new View(con), sys.size(sys.W, 5));
        editLL.addView(ComLib.makeLabel(con, sys.tr("PURPOSE") + "：" + mokuteki, sys.rect(0, 0, sys.W - sys.M * 4, 22), Color.BLACK, sys.v2r(16), sys.v2r(10)));
        editLL.addView(new View(con), sys.size(sys.W, 5));
        editLL.addView(ComLib.makeLabel(con, sys.tr("START_HIKE_1") + "：" + start1, sys.rect(0, 0, sys.W - sys.M * 4, 22), Color.BLACK, sys.v2r(16), sys.v2r(10)));
        editLL.addView(new View(con), sys.size(sys.W, 5));
        editLL.addView(ComLib.makeLabel(con, sys.tr("FINISH_HIKE") + "：" + end, sys.rect(0, 0, sys.W - sys.M * 4, 22), Color.BLACK, sys.v2r(16), sys.v2r(10)));

        editLL.addView(new View(con), sys.size(sys.W, 10));

        // ＭＡＰ画面を開くボタン
        Button mapBtn = ComLib.makeButton(con, sys.tr("MAP_AND_START"), sys.rect(0, 0, sys.W - sys.M * 4, 40), R.drawable.btn_blue, 128);
        editLL.addView(mapBtn);
        // ＭＡＰボタン操作の設定
        mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map in autoMode with the normal action. This activity stays
                // underneath, so returning from the map shows this summary again.
                Intent intent = new Intent(con, MapActivity.class);
                intent.putExtra("mapMode", MapMode.autoMode.getInt());
                intent.putExtra("mapAction", MapAction.normal.getInt());
                startActivity(intent);
                // アニメーション
                overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
            }
        });

        editLL.addView(new View(con), sys.size(sys.W, 10));

        // 申請状況確認ボタン
        Button stsBtn = ComLib.makeButton(con, sys.tr("CHECK_THE_APPLICATION"), sys.rect(0, 0, sys.W - sys.M * 4, 40), R.drawable.btn_green2, 128);
        editLL.addView(stsBtn);
        // 申請状況確認ボタン操作の設定
        stsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status page for this report: the report key goes into the query string, and the
                // whole address passes through sys.urlWithLang before the modal WebActivity loads
                // it.
                Intent intent = new Intent(con, WebActivity.class);
                intent.putExtra("isModal", true);
                intent.putExtra("openUrl", sys.urlWithLang("https://www.hiking-app.example/reportmenu.php?key=" + sys.kaniKey));
                startActivity(intent);
                // アニメーション
                overridePendingTransition(R.anim.vertical_open_target_anim, R.anim.vertical_open_hide_anim);
            }
        });

        editLL.addView(new View(con), sys.size(sys.W, 10));

        // 申請取消ボタン
        Button cancelBtn = ComLib.makeButton(con, sys.tr("APPLY_CANCEL"), sys.rect(0, 0, sys.W - sys.M * 4, 40), R.drawable.btn_orange, 128);
        editLL.addView(cancelBtn);
        // 申請取消ボタン操作の設定
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation before cancelling: only YES calls cancelExec, and CANCEL has a null
                // listener, so it just closes the dialog.
                AlertDialog.Builder ad1 = new AlertDialog.Builder(con);
                ad1.setTitle("");
                ad1.setMessage(sys.tr("ASK_CANCEL_THE_DAY_EXCURSION"));
                ad1.setPositiveButton(sys.tr("YES"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelExec();
                    }
                });
                ad1.setNegativeButton(sys.tr("CANCEL"), null);
                // Not cancelable, so the back key or a touch outside cannot dismiss it; the user
                // has to pick one of the two buttons.
                ad1.setCancelable(false);
                ad1.show();
            }
        });
    }

    // 【画面描画】
    private void initViewE() {
        // タイトル枠
        RelativeLayout titleRL = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        titleRL.setBackgroundColor(Conf.COL_BLUE);
        base.addView(titleRL);
        // タイトル
        FontFitTextView titleLabel = ComLib.makeLabel(con, sys.tr("SIMPLE_PLAN_FORM"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setTypeface(Typeface.DEFAULT_BOLD);
        titleRL.addView(titleLabel);

        // フッターレイアウト
        RelativeLayout footerRL = new RelativeLayout(con);
        // Footer is the bottom 42 units, which is why the scroll view below is sized H - 38 - 42.
        base.addView(footerRL, sys.rect(0, sys.H - 42, sys.W, 42));

        // フッターボタンＷ
        int buttonW = (sys.W - sys.M_L * 3) / 2;

        // 戻るボタン
        Button returnBtn = ComLib.makeButton(con, sys.tr("RETURN"), sys.rect(sys.M_L, 5, buttonW, 32), R.drawable.btn_green, 128);
        footerRL.addView(returnBtn);
        // 戻るボタン操作の設定
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit steps as the summary back button and onKeyDown: clear the registry
                // entry, finish, then play the close animation.
                sys.stackSimpleE = null;
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
            }
        });

        // 送信ボタン
        Button sendBtn = ComLib.makeButton(con, sys.tr("SEND"), sys.rect(sys.M_L * 2 + buttonW, 5, buttonW, 32), R.drawable.btn_green, 128);
        footerRL.addView(sendBtn);
        // 送信ボタン操作の設定
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog that sendExec shows is not cancelable and stays up until the
                // thread posts hideProgress, so the footer cannot be reached again while a send is
                // running.
                sendExec();
            }
        });


        // 報告タイトルのスクローラービュー
        ScrollView scrContent = new ScrollView(con);
        // Height leaves room for both the 38-unit title and the 42-unit footer.
        scrContent.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38 - 42));
        scrContent.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        OverScrollDecoratorHelper.setUpOverScroll(scrContent);
        base.addView(scrContent);

        // 編集項目のリニアレイアウト
        LinearLayout editLL = ComLib.makeLayoutLinear(con);
        editLL.setOrientation(LinearLayout.VERTICAL);
        // Padding here is M on each side, half that of the summary screen, so headings are W - M *
        // 2 wide and indented values W - M * 3.
        editLL.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        scrContent.addView(editLL);

        // プログラム上の初期フォーカスをテキストから逃らす
        View ev = new View(con);
        // Added as the first child so that, once it is made focusable at the end of this method,
        // it takes the initial focus ahead of any text.
        editLL.addView(ev, sys.rect(0, 0, 1, 1));

        // ▼確認
        FontFitTextView confirmLabel = ComLib.makeLabel(con, sys.tr("CONFIRM"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10));
        confirmLabel.setGravity(Gravity.CENTER);
        editLL.addView(confirmLabel);

        // ▼登山情報
        FontFitTextView layoutCaption01 = ComLib.makeLabel(con, sys.tr("HIKING_INFORMATION"), sys.rect(0, 0, 0, 22), Color.WHITE, sys.v2r(14), sys.v2r(10));
        layoutCaption01.setBackgroundColor(Color.DKGRAY);
        layoutCaption01.setPadding(sys.v2r(10), sys.v2r(1), sys.v2r(10), sys.v2r(1));
        editLL.addView(layoutCaption01);
        // ■山名・登山コース
        editLL.addView(new View(con), sys.size(sys.W, 10));
        editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("MOUNTAIN_NAME_DESTINATION"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
        // Value rows are narrower than their "■" heading and carry a margin from sys.setMargin,
        // which sets them apart from the heading above.
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.sanme, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
        // ■目的
        editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("PURPOSE"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.mokutek, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
        // ■出発場所
        editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("START_PLACE"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
        // Departure time and place are two rows; the time row carries a translated suffix, and
        // only the place row has the larger closing margin.
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.startPoint.dateTime + sys.tr("DEP"), sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.startPoint.name, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
        // ■目的地
        editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("DESTINATION"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
        // The keiyuPoint shown here as the destination is the same point sent in the "points"
        // object of the payload.
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.keiyuPoint.dateTime + sys.tr("ARR"), sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.keiyuPoint.name, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
        // ■帰着場所
        editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("FINISH_PLACE"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.endPoint.dateTime + sys.tr("ARR"), sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.endPoint.name, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));

        // ▼申請者
        FontFitTextView layoutCaption02 = ComLib.makeLabel(con, sys.tr("APPLICANT"), sys.rect(0, 0, 0, 22), Color.WHITE, sys.v2r(14), sys.v2r(10));
        layoutCaption02.setBackgroundColor(Color.DKGRAY);
        layoutCaption02.setPadding(sys.v2r(10), sys.v2r(1), sys.v2r(10), sys.v2r(1));
        editLL.addView(layoutCaption02);
        editLL.addView(new View(con), sys.size(sys.W, 10));
        // 日本語なら氏名(日本語)→氏名(英字)、それ以外は氏名(英字)→氏名(日本語)の順
        if (sys.languageSetting == 0) {
            // ■氏名(日本語)
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.name1 + " " + sys.simplePlan.name2, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
            // ■氏名(英字）
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.kana1 + " " + sys.simplePlan.kana2, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
        } else {
            // ■氏名(英字）
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.kana1 + " " + sys.simplePlan.kana2, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
            // ■氏名(日本語)
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.name1 + " " + sys.simplePlan.name2, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
        }
        // ■性別】
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.sex, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
        // ■生年月日】
        editLL.addView(ComLib.makeLabel(con, sys.tr("BIRTHDAY") + "　" + sys.simplePlan.birthday, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
        // ■電話番号】
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.tel, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
        // ■メール
        editLL.addView(ComLib.makeLabel(con, sys.simplePlan.mail, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
        // [申請者の言語が日本語以外用]
        // ■パスポート番号
        // ■国籍
        if (sys.languageSetting > 0) {
            // ■パスポート番号
            editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("PASSPORT_NUMBER"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.passportno, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
            // ■国籍
            editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("NATIONALITY"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.nationarity, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
        }
        // ■住所
        // [申請者の言語が日本語以外用]
        // ■日本の居住地
        if (sys.languageSetting == 0) {
            // ■住所
            editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("ADDRESS"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
            // Postcode is built as zip1 + "-" + zip2, the same form sent as "post".
            editLL.addView(ComLib.makeLabel(con, "〒" + sys.simplePlan.zip1 + "-" + sys.simplePlan.zip2, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
            // 都道府県
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.pref, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
            // 町以下
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.address1, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
            // ビルなど
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.address2, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
        } else {
            // ■日本の居住地
            editLL.addView(ComLib.makeLabel(con,"■" + sys.tr("A_PLACE_OF_RESIDENCE_IN_JAPAN_OR_ACCOMMODATION"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
            // 日本での宿泊先のみ
            editLL.addView(ComLib.makeLabel(con, sys.simplePlan.address2, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
        }

        // ▼同行者(申請者以外）
        FontFitTextView layoutCaption03 = ComLib.makeLabel(con, sys.tr("COMPANIONS_NON-SUBMITTER"), sys.rect(0, 0, 0, 22), Color.WHITE, sys.v2r(14), sys.v2r(10));
        layoutCaption03.setBackgroundColor(Color.DKGRAY);
        layoutCaption03.setPadding(sys.v2r(10), sys.v2r(1), sys.v2r(10), sys.v2r(1));
        editLL.addView(layoutCaption03);
        editLL.addView(new View(con), sys.size(sys.W, 10));
        // ■登山人数
        editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("NUMBER_OF_PEOPLE"), sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
        // Counts are shown as entered, with no check against the number of named companions listed
        // below.
        editLL.addView(ComLib.makeLabel(con, sys.tr("MALES") + "　" + sys.simplePlan.manNumVal, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
        editLL.addView(ComLib.makeLabel(con, sys.tr("FEMALES") + "　" + sys.simplePlan.womanNumVal, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, sys.M));
        // ■同行者（名前・性別・メールアドレス）
        int i = 0;
        if (sys.simplePlan.doukoshaList.size() > 0) {
            for (DoukoshaModel model : sys.simplePlan.doukoshaList) {
                if (model.name.length() > 0) {
                    i++;
                    // ■同行者 n
                    editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("COMPANIONS") + " " + i, sys.rect(0,0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
                    editLL.addView(ComLib.makeLabel(con, model.name, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
                    // sexVal 0 means no choice was made, so no sex row is added for that
                    // companion.
                    if (model.sexVal > 0) {
                        editLL.addView(ComLib.makeLabel(con, sexList[model.sexVal], sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14),  sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0,0, 0));
                    }
                    // ■メールアドレス】
                    if (model.mail.length() > 0) {
                        editLL.addView(ComLib.makeLabel(con, model.mail, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
                    }
                    editLL.addView(new View(con), sys.size(sys.W, 10));
                }
            }
        }
        // ▼緊急連絡先
        FontFitTextView emergencyCaption = ComLib.makeLabel(con, sys.tr("EMERGENCY_CONTACT_NUMBER"), sys.rect(0, 0, 0, 22), Color.WHITE, sys.v2r(14), sys.v2r(10));
        emergencyCaption.setBackgroundColor(Color.DKGRAY);
        emergencyCaption.setPadding(sys.v2r(10), sys.v2r(1), sys.v2r(10), sys.v2r(1));
        editLL.addView(emergencyCaption);
        editLL.addView(new View(con), sys.size(sys.W, 10));
        // ■緊急連絡先（名前・電話番号・メールアドレス）
        if (sys.simplePlan.kinkyuList.size() > 0) {
            // Reset so emergency contacts are numbered from 1 on their own, not after the last
            // companion number.
            i = 0;
            for (KinkyuModel model : sys.simplePlan.kinkyuList) {
                // Same rule as for companions: entries with an empty name are neither shown nor
                // sent, and tel or mail rows appear only when non-empty.
                if (model.name.length() >0) {
                    i++;
                    // ■緊急連絡先 n
                    editLL.addView(ComLib.makeLabel(con, "■" + sys.tr("EMERGENCY_CONTACT_NUMBER") + " " + i, sys.rect(0, 0, sys.W - sys.M * 2, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)));
                    editLL.addView(ComLib.makeLabel(con, model.name, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
                    if (model.tel.length() > 0) {
                        editLL.addView(ComLib.makeLabel(con, model.tel, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
                    }
                    if (model.mail.length() > 0) {
                        editLL.addView(ComLib.makeLabel(con, model.mail, sys.rect(0, 0, sys.W - sys.M * 3, 22), Color.BLACK, sys.v2r(14), sys.v2r(10)), sys.setMargin(sys.size(sys.W - sys.M * 3, 22), sys.M, 0, 0, 0));
                    }
                    editLL.addView(new View(con), sys.size(sys.W, 10));
                }
            }
        }

        // ▼備考
        FontFitTextView layoutCaption04 = ComLib.makeLabel(con, sys.tr("NOTE"), sys.rect(0, 0, 0, 22), Color.WHITE, sys.v2r(14), sys.v2r(10));
        layoutCaption04.setBackgroundColor(Color.DKGRAY);
        layoutCaption04.setPadding(sys.v2r(10), sys.v2r(1), sys.v2r(10), sys.v2r(1));
        editLL.addView(layoutCaption04);
        editLL.addView(new View(con), sys.size(sys.W, 10));
        // The note is a plain TextView with a pixel text size of v2r(14), unlike the label rows
        // built through ComLib.makeLabel.
        TextView noteText = new TextView(con);
        noteText.setText(sys.simplePlan.note);
        noteText.setTextColor(Color.BLACK);
        noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sys.v2r(14));
        editLL.addView(noteText, sys.setMargin(sys.size(sys.W - sys.M * 3, 0), sys.M, 0, 0, sys.M));

        // Bottom spacer of 50 units keeps the last rows from ending at the scroll view's edge.
        editLL.addView(new View(con), sys.size(sys.W, 50));

        // プログラム上の初期フォーカスをテキストから逃らす
        ev.setFocusable(true);
        ev.setFocusableInTouchMode(true);

    }

    // 【送信処理制御】
    private void sendExec() {
        // The dialog is shown on the UI thread before the worker starts, so it is already up when
        // any result is posted back.
        showProgress(sys.tr("SENDING"));
        new SendThread().start();
    }
    // 【デバイストークン送信処理】
    private void sendDeviceToken() {
        // 接続先ＵＲＬ
        String URL = "https://www.hiking-app.example/api/senddevicetoken.php?devicetype=2&devicetoken_type=fcm&devicetoken=" + sys.devicetoken;
        // ログ出力用（トークンは伏せる）
        String logURL = URL;
        if (sys.userInfo.isLogin) {
            URL += "&id=" + sys.userInfo.userId + "&token=" + sys.userInfo.sessionKey;
            logURL += "&id=" + sys.userInfo.userId + "&token=***";
        }
        if (sys.isKaniSend) {
            URL += "&key=" + sys.kaniKey;
            logURL += "&key=" + sys.kaniKey;
        }
        Timber.d(logURL);

        // クライアントオブジェクトの作成
        OkHttpClient httpClient = new OkHttpClient();

        // リクエスト作成
        Request request = new Request.Builder()
                .header("Authorization", Conf.CREDENTIAL)
                .url(URL)
                .get()
                .build();

        // enqueue runs the call on OkHttp's own threads and returns at once; both callbacks only
        // log, so the outcome never changes the send result or the screen.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Timber.d("<=====");
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                Timber.d("<=====");
            }
        });
    }

    // ////////////////////////////////////////////////////////////
    // 送信専用スレッド
    // ////////////////////////////////////////////////////////////
    private class SendThread extends Thread {
        @Override
        public void run() {
            // Declared outside the try so that the success path can save exactly the string that
            // was sent and parse it back into sys.sentSimplePlanJson.
            String dataJSON = "";
            String error_f = "";
            boolean success = false;
            try {
                // 送信用ＪＳＯＮ作成
                JSONObject sendJSON = new JSONObject();
                // 言語
                sendJSON.put("lng",sys.getLang());
                // ユーザ情報
                if (sys.userInfo.isLogin) {
                    sendJSON.put("id", sys.userInfo.userId);
                    sendJSON.put("token", sys.userInfo.sessionKey);
                }

                // 届出キー（未設定なら生成）
                if (sys.kaniKey == null || sys.kaniKey.length() < 1) {
                    // Locale.US keeps the digits in ASCII whatever the device locale is.
                    sys.kaniKey = String.format(Locale.US, "%s_%d_%d", UUID.randomUUID().toString(), System.currentTimeMillis(), new Random().nextInt(100));
                }
                sendJSON.put("key", sys.kaniKey);

                // 基本情報
                sendJSON.put("area", sys.simplePlan.sanme);
                // The purpose is sent as an ID, not a list position, so it must round-trip through
                // getMokutekiIdToIndex on the submitted screen.
                sendJSON.put("purpose", getMokutekiIndexToId(sys.simplePlan.mokutekiVal));
                // 入山ポイント
                sendJSON.put("inlat", sys.simplePlan.startPoint.lat);
                sendJSON.put("inlon", sys.simplePlan.startPoint.lon);
                // Each point's dateTime has ":00" appended. The summary screen later reads back
                // the first ten characters of "indatetime" and "outdatetime".
                sendJSON.put("indatetime", sys.simplePlan.startPoint.dateTime + ":00");
                // The point ID is sent only when positive; otherwise the server gets only
                // coordinates, time and name for that point.
                if (sys.simplePlan.startPoint.pid > 0) {
                    sendJSON.put("inpid", sys.simplePlan.startPoint.pid);
                }
                sendJSON.put("inname", sys.simplePlan.startPoint.name);
                //ＪＳＯＮ作成(経由ポイント)
                JSONObject passPointJSON = new JSONObject();
                passPointJSON.put("lat", sys.simplePlan.keiyuPoint.lat);
                passPointJSON.put("lon", sys.simplePlan.keiyuPoint.lon);
                passPointJSON.put("datetime", sys.simplePlan.keiyuPoint.dateTime + ":00");
                if (sys.simplePlan.keiyuPoint.pid > 0) {
                    passPointJSON.put("pid", sys.simplePlan.keiyuPoint.pid);
                }
                passPointJSON.put("name", sys.simplePlan.keiyuPoint.name);
                //経由をセット
                sendJSON.put("points", passPointJSON);

                // 出山ポイント
                sendJSON.put("outlat", sys.simplePlan.endPoint.lat);
                sendJSON.put("outlon", sys.simplePlan.endPoint.lon);
                sendJSON.put("outdatetime", sys.simplePlan.endPoint.dateTime + ":00");
                if (sys.simplePlan.endPoint.pid > 0) {
                    sendJSON.put("outpid", sys.simplePlan.endPoint.pid);
                }
                sendJSON.put("outname", sys.simplePlan.endPoint.name);

                // 個人情報
                sendJSON.put("name", sys.simplePlan.name1 + " " + sys.simplePlan.name2);
                sendJSON.put("kana", sys.simplePlan.kana1 + " " + sys.simplePlan.kana2);
                sendJSON.put("sex", sys.simplePlan.sexVal);
                sendJSON.put("birth", sys.simplePlan.birthday);
                // For language 0 the real postal code, prefecture value and address1 are sent;
                // otherwise fixed placeholders are sent in their place: "000-0000", prefecture 1
                // and a single full-width space.
                if (sys.languageSetting == 0) {
                    sendJSON.put("post", sys.simplePlan.zip1 + "-" + sys.simplePlan.zip2);
                    sendJSON.put("pref", sys.simplePlan.prefVal);
                    sendJSON.put("address1", sys.simplePlan.address1);
                } else {
                    sendJSON.put("post", "000-0000");
                    sendJSON.put("pref", 1);
                    sendJSON.put("address1", "　");
                }
                if (sys.languageSetting > 0) {
                    sendJSON.put("passportno", sys.simplePlan.passportno);
                    // Sends column 1 of the nationarityList row picked by nationarityVal, not the
                    // index itself.
                    sendJSON.put("nationarity", Conf.nationarityList[sys.simplePlan.nationarityVal][1]);
                }
                sendJSON.put("address2", sys.simplePlan.address2);
                sendJSON.put("mobiletel", sys.simplePlan.tel);
                sendJSON.put("mobileemail", sys.simplePlan.mail);

                // 同行者情報
                sendJSON.put("pnum1", sys.simplePlan.manNumVal);
                sendJSON.put("pnum2", sys.simplePlan.womanNumVal);
                // 他の同行者
                JSONArray kobetuListArray = new JSONArray();
                if (sys.simplePlan.doukoshaList.size() > 0) {
                    for (DoukoshaModel model : sys.simplePlan.doukoshaList) {
                        if (model.name.length() > 0) {
                            JSONObject kobetuListJSON = new JSONObject();
                            kobetuListJSON.put("kana", model.name);
                            if (model.sexVal > 0) {
                                kobetuListJSON.put("sex", model.sexVal);
                            }
                            if (model.mail.length() > 0) {
                                kobetuListJSON.put("email", model.mail);
                            }
                            kobetuListArray.put(kobetuListJSON);
                        }
                    }
                }
                sendJSON.put("person", kobetuListArray);

                // 緊急連絡先情報
                JSONArray emergencyListArray = new JSONArray();
                if (sys.simplePlan.kinkyuList.size() > 0) {
                    for (KinkyuModel model : sys.simplePlan.kinkyuList) {
                        if (model.name.length() > 0) {
                            JSONObject emergencyListJSON = new JSONObject();
                            emergencyListJSON.put("name", model.name);
                            if (model.tel.length() > 0) {
                                emergencyListJSON.put("tel", model.tel);
                            }
                            if (model.mail.length() > 0) {
                                emergencyListJSON.put("email", model.mail);
                            }
                            emergencyListArray.put(emergencyListJSON);
                        }
                    }
                }
                sendJSON.put("emergency", emergencyListArray);

                // 備考
                sendJSON.put("note", sys.simplePlan.note);

                // 送信コンテンツ生成
                dataJSON = sendJSON.toString();

                // 接続先ＵＲＬ
                String URL = String.format(Locale.US, "%ssimplereportregist2.php", "https://www.hiking-app.example/api/");
                Timber.d(URL);
                // クライアントオブジェクトの作成
                OkHttpClient httpClient = new OkHttpClient();
                // Requestボディの作成
                RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataJSON);
                // リクエスト作成
                Request request = new Request.Builder()
                        .header("Authorization", Conf.CREDENTIAL)
                        .url(URL)
                        .post(reqBody)
                        .build();

                // タイムアウト時間設定
                OkHttpClient clientWithTimeout = httpClient.newBuilder()
                        .readTimeout(15000, TimeUnit.MILLISECONDS)
                        .writeTimeout(20000, TimeUnit.MILLISECONDS)
                        .connectTimeout(20000, TimeUnit.MILLISECONDS)
                        .build();

                // レスポンス
                Response response = clientWithTimeout.newCall(request).execute();
                ResponseBody dataBody = response.body();
                // Success needs all three of these: an HTTP success status, a non-null body, and a
                // body starting with "Success". A non-success status closes the body and shows
                // the network error alert further down.
                if (response.isSuccessful()) {
                    // ボディが存在する場合の処理
                    if (dataBody != null) {
                        try {
                            final String responseBodyString = dataBody.string();//レスポンス
                            Timber.d(responseBodyString);
                            // A success body has "Success" on its first line and the report ID on
                            // the second; any other text from the server is shown after
                            // NETWORK_ERROR.
                            if (responseBodyString.startsWith("Success")) {
                                // 正常に送信できた（２行目に届出ＩＤ）
                                success = true;
                                sys.isKaniSend = true;
                                // A missing or non-numeric second line is only logged: success
                                // still stands, and sys.kaniId keeps the value it had before.
                                try {
                                    String[] lines = responseBodyString.split("\n");
                                    sys.kaniId = Long.parseLong(lines[1]);
                                    Timber.d(">> ====== " + sys.kaniId);
                                    sys.kaniId = sys.kaniId % 4294967295L;
                                    Timber.d(">> ====== " + sys.kaniId);
                                } catch (Exception ex) {
                                    Timber.e(ex);
                                }
                            } else {
                                // エラーメッセージを設定
                                error_f = sys.tr("NETWORK_ERROR") + "\n" + responseBodyString;
                            }
                        } catch (Exception e2) {
                            Timber.e(e2);
                            error_f = sys.tr("NETWORK_ERROR") + "\n" + e2.toString();
                        }
                    }
                } else {
                    response.close();
                    error_f = sys.tr("NETWORK_ERROR");
                }
                // success is set only in the "Success" branch; every other path shows error_f in a
                // plain alert and leaves the saved state untouched.
                if (success) {
                    // デバイストークン送信処理制御
                    sendDeviceToken();
                    // 正常に送信できたら、プリファレンスにセーブ
                    ComLib.save(con, "isKaniSend", "YES");
                    ComLib.save(con, "kaniKey", sys.kaniKey);
                    ComLib.save(con, "kaniId", sys.kaniId + "");
                    ComLib.save(con, "kaniJSON", dataJSON);
                    ComLib.save(con, "isKaniClimb", "");
                    // 申請した簡易届情報をＪＳＯＮで保持
                    sys.sentSimplePlanJson = new JSONObject(dataJSON);
                    // 正常に送信できました！
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder ad1 = new AlertDialog.Builder(con);
                            ad1.setTitle("");
                            ad1.setMessage(sys.tr("SENT"));    // 送信しました
                            ad1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 簡易届き画面を閉じる
                                    try {
                                        // Each earlier flow screen is finished in its own try, so
                                        // a failure closing one does not stop the rest from
                                        // closing, and each registry entry is cleared after its
                                        // finish.
                                        if (sys.stackMap != null) {
                                            sys.stackMap.finish();
                                            sys.stackMap = null;
                                        }
                                    } catch (Exception e) {
                                        Timber.e(e);
                                    }
                                    try {
                                        if (sys.stackSimpleB != null) {
                                            sys.stackSimpleB.finish();
                                            sys.stackSimpleB = null;
                                        }
                                    } catch (Exception e) {
                                        Timber.e(e);
                                    }
                                    try {
                                        if (sys.stackSimpleC != null) {
                                            sys.stackSimpleC.finish();
                                            sys.stackSimpleC = null;
                                        }
                                    } catch (Exception e) {
                                        Timber.e(e);
                                    }
                                    try {
                                        if (sys.stackSimpleD != null) {
                                            sys.stackSimpleD.finish();
                                            sys.stackSimpleD = null;
                                        }
                                    } catch (Exception e) {
                                        Timber.e(e);
                                    }

                                    // 送信済み画面を描画してから申請状況を開く
                                    initView();

                                    Intent intent = new Intent(con, WebActivity.class);
                                    intent.putExtra("isModal", true);
                                    intent.putExtra("openUrl", sys.urlWithLang("https://www.hiking-app.example/reportmenu.php?key=" + sys.kaniKey));
                                    startActivity(intent);
                                    // アニメーション
                                    overridePendingTransition(R.anim.vertical_open_target_anim, R.anim.vertical_open_hide_anim);
                                }
                            });
                            ad1.setCancelable(false);
                            ad1.show();
                        }
                    });
                } else {
                    // Copied into a final local because the anonymous Runnable can only capture
                    // final or effectively final variables, and error_f is reassigned above.
                    final String error_ff = error_f;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ComLib.showAlert(con, "", error_ff);
                        }
                    });
                }
            } catch (Exception e) {
                Timber.e(e);
                // 通信失敗・タイムアウトもエラーメッセージを表示
                final String error_ff = sys.tr("NETWORK_ERROR") + "\n" + e.toString();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ComLib.showAlert(con, "", error_ff);
                    }
                });
            }
            // プログレスダイアログを非表示
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        } // public void run() {
    }
    // スレッド終わり


    // 【プログレスダイアログを表示】
    // message   : ダイアログメッセージ（＝null指定OK）
    private void showProgress(String message) {
        // Any existing dialog is dismissed first, so repeated calls never leave an earlier dialog
        // open.
        if (progress != null) {
            hideProgress();
        }
        progress = new ProgressDialog(con);
        // null or an empty message leaves the dialog without text and shows only the spinner.
        if (message != null && message.length() > 0) {
            progress.setMessage(message);
        }
        progress.setCancelable(false);
        // The listener does nothing; with setCancelable(false) the back key cannot cancel the
        // dialog anyway, so it closes only through hideProgress.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 何もしない
            }
        });
        progress.show();
    }

    // 【プログレスダイアログを非表示】
    private void hideProgress() {
        // When progress is already null, dismiss throws inside the try and the exception is
        // swallowed, so a call with no dialog showing has no visible effect.
        try {
            // プログレス終了
            progress.dismiss();
            progress = null;
        } catch (Exception e) {
            // 何もしない
        }

    }



    // 【申請取消処理制御】
    private void cancelExec() {
        // Same pattern as sendExec: the dialog is shown on the UI thread before CancelThread
        // starts and is hidden by that thread's last post.
        showProgress(sys.tr("SENDING"));
        new CancelThread().start();
    }

    // ////////////////////////////////////////////////////////////
    // 申請取消専用スレッド
    // ////////////////////////////////////////////////////////////
    private class CancelThread extends Thread {
        @Override
        public void run() {
            try {
                // 接続先ＵＲＬ
                String URL = String.format(Locale.US, "%ssimplereportdrop.php?id=%s&token=%s&key=%s",
                        "https://www.hiking-app.example/api/", sys.userInfo.userId, sys.userInfo.sessionKey, sys.kaniKey);
                // ログにはトークンを出さない
                Timber.d(String.format(Locale.US, "%ssimplereportdrop.php?id=%s&token=%s&key=%s",
                        "https://www.hiking-app.example/api/", sys.userInfo.userId, "***", sys.kaniKey));

                // リクエスト作成
                Request request = new Request.Builder()
                        .header("Authorization", Conf.CREDENTIAL)
                        .url(URL)
                        .get()
                        .build();

                // タイムアウト時間設定
                OkHttpClient clientWithTimeout = new OkHttpClient().newBuilder()
                        .readTimeout(15000, TimeUnit.MILLISECONDS)
                        .writeTimeout(20000, TimeUnit.MILLISECONDS)
                        .connectTimeout(20000, TimeUnit.MILLISECONDS)
                        .build();

                // レスポンス
                Response response = clientWithTimeout.newCall(request).execute();
                ResponseBody dataBody = response.body();

                String error_f = "";
                boolean success = false;
                if (response.isSuccessful()) {
                    // ボディが存在する場合の処理
                    if (dataBody != null) {
                        try {
                            final String responseBodyString = dataBody.string();//レスポンス
                            Timber.d(responseBodyString);
                            // A body starting with "Success" is a plain success. One starting with
                            // "Failure" counts as success too, and its text becomes the dialog
                            // message, so the local report is still cleared. Any other body shows
                            // NETWORK_ERROR with the server text.
                            if (responseBodyString.startsWith("Success")) {
                                // 正常に送信できた
                                success = true;
                            } else {
                                if (responseBodyString.startsWith("Failure")) {
                                    // サーバの返答をそのまま表示して取消済みとして扱う
                                    error_f = responseBodyString;
                                    success = true;
                                } else {
                                    error_f = sys.tr("NETWORK_ERROR") + "\n" + responseBodyString;
                                }
                            }
                        } catch (Exception e2) {
                            Timber.e(e2);
                            error_f = sys.tr("NETWORK_ERROR") + "\n" + e2.toString();
                        }
                    }
                } else {
                    response.close();
                    error_f = sys.tr("NETWORK_ERROR");
                }

                // 結果処理
                if (success) {
                    // サーバ上に申請した簡易届がなくなった
                    // 正常に取消しました！
                    final String error_ff = error_f;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder ad1 = new AlertDialog.Builder(con);
                            ad1.setTitle("");
                            ad1.setMessage(sys.tr("SENT"));    // 送信しました
                            // The second setMessage replaces SENT, so a "Failure" reply is shown
                            // word for word instead of the normal text.
                            if (error_ff.length() > 0) {
                                ad1.setMessage(error_ff);   // エラーメッセージがある場合はそれを出す
                            }
                            ad1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 後処理
                                    cancelExecEnd();
                                }
                            });
                            ad1.setCancelable(false);
                            ad1.show();
                        }
                    });
                } else {
                    final String error_ff = error_f;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // エラーメッセージを表示
                            ComLib.showAlert(con, "", error_ff);
                        }
                    });
                }
            } catch (Exception e) {
                Timber.e(e);
                // 通信失敗・タイムアウトもエラーメッセージを表示
                final String error_ff = sys.tr("NETWORK_ERROR") + "\n" + e.toString();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ComLib.showAlert(con, "", error_ff);
                    }
                });
            }
            // プログレスダイアログを非表示
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        } // public void run() {
    }
    // スレッド終わり

    // 申請取消の終了処理
    private void cancelExecEnd() {
        // 終了処理を行う
        sys.isKaniSend = false;
        sys.kaniKey = "";
        // プリファレンスに保持しているものも削除
        ComLib.save(con, "isKaniSend", "");
        ComLib.save(con, "kaniKey", "");
        ComLib.save(con, "kaniId", "");
        ComLib.save(con, "isKaniClimb", "");
        sys.stackSimpleE = null;
        finish();
        overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
    }


    // -------------------------------------------------------
    // 戻るボタン処理
    // -------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // バックボタンがタップされたときの処理
                sys.stackSimpleE = null;
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    // 【目的のＩＤ値からスピナーリスト番号へ変換】
    // id       : 入力値（＝目的のＩＤ）
    // return   : 変換後の値（＝選択リスト番号）
    public static int getMokutekiIdToIndex(int id) {
        int result = 0;

        if (id == 1) {
            result = 1;
        } else if (id == 12) {
            result = 2;
        } else if (id == 16) {
            result = 3;
        } else if (id == 17) {
            result = 4;
        } else if (id == 18) {
            result = 5;
        }

        return result;
    }

    // 【目的のスピナーリスト番号からＩＤ値へ変換】
    // index    : 入力値（＝スピナーリスト番号）
    // return   : 変換後の値（＝目的のＩＤ）
    public static int getMokutekiIndexToId(int index) {
        int result = 0;

        if (index == 1) {
            result = 1;
        } else if (index == 2) {
            result = 12;
        } else if (index == 3) {
            result = 16;
        } else if (index == 4) {
            result = 17;
        } else if (index == 5) {
            result = 18;
        }
        return result;
    }

}
