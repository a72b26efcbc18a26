/*
 * Shows route information for the current report: a blue title bar with a close button above a
 * scrolling list of the mountain name, purpose, start time, planned minutes to each point and
 * finish time. The screen is built once, on the first window focus change, using the sys, con and
 * base members inherited from BasicActivity. If sys.main is null, the display is first initialised
 * through sys.initDisplay. In that case closing starts MainActivity; otherwise it just finishes
 * with a vertical close animation.
 */
package jp.co.selronix.compassapp.map;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.model.navi.NaviCoordinatesModel;

import timber.log.Timber;

/**
 * 登山計画書の表示用アクティビティ
 */
public class NaviDetailActivity extends BasicActivity {

    NaviDetailActivity self;
    boolean isInitDisplay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API level 21, so older devices keep the default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //ステータスバーの色を設定する
            getWindow().setStatusBarColor(Conf.COL_BLUE);
        }

        self = this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Timber.d("<====");

        //初回のみ画面を作成する
        if (!isInitDisplay) {
            // Set before building so that later focus changes do not add a second copy of the
            // views.
            isInitDisplay = true;

            //MainActivitを経由していない場合
            if (sys.main == null) {
                sys.initDisplay(self);
            }

            //共通部作成
            initView();
        }
    }

    // 共通部を表示
    private void initView() {
        Timber.d("<=====");

        RelativeLayout pnlTitle = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        pnlTitle.setBackgroundColor(Conf.COL_BLUE);
        base.addView(pnlTitle);

        FontFitTextView txtTitle = ComLib.makeLabel(con, sys.tr("ROUTE_INFORMATION"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        txtTitle.setGravity(Gravity.CENTER);
        txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        pnlTitle.addView(txtTitle);

        ImageButton btnClose = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close);
        pnlTitle.addView(btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this screen was not reached through MainActivity, MainActivity is started
                // before finishing so that closing still lands on the main screen.
                if (sys.main == null) {
                    startActivity(new Intent(self, MainActivity.class));
                    finish();
                }
                else {
                    finish();
                    overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
                }
            }
        });

        ScrollView lstView = new ScrollView(con);
        // The scroll view starts below the 38-unit title bar and takes the remaining height; for
        // example, a sys.H of 640 leaves 602.
        lstView.setLayoutParams(sys.rect(0, 38,sys.W,sys.H-38));
        lstView.setBackgroundColor(Color.WHITE);
        base.addView(lstView);

        LinearLayout lstLayout = ComLib.makeLayoutLinear(con);
        lstLayout.setPadding(sys.v2r(5),sys.v2r(5),sys.v2r(5),sys.v2r(5));
        lstLayout.setOrientation(LinearLayout.VERTICAL);
        lstView.addView(lstLayout);

        // Without a current report, or with a negative id, the list stays empty, leaving only the
        // title bar and a white area.
        if( sys.currentReport != null && sys.currentReport.id >= 0 ){

            TextView txt;
            txt = ComLib.makeTextView(con, sys.tr("MOUNTAIN_NAME")+"："+sys.currentReport.area, sys.v2r(14), Color.BLACK, Gravity.START);
            txt.setPadding(0,0,0,sys.v2r(5));
            lstLayout.addView(txt);

            txt = ComLib.makeTextView(con, sys.tr("PURPOSE")+"："+sys.currentReport.purpose, sys.v2r(14), Color.BLACK, Gravity.START);
            txt.setPadding(0,0,0,sys.v2r(5));
            lstLayout.addView(txt);

            txt = ComLib.makeTextView(con, sys.tr("START_HIKE_1")+"："+sys.currentReport.startDate, sys.v2r(14), Color.BLACK, Gravity.START);
            txt.setPadding(0,0,0,sys.v2r(5));
            lstLayout.addView(txt);


            // Dashed separators frame the route timing block between the start and finish lines.
            txt = ComLib.makeTextView(con, "-----------------------------", sys.v2r(14), Color.BLACK, Gravity.START);
            txt.setPadding(0,0,0,sys.v2r(5));
            lstLayout.addView(txt);

            // Time lines are shown only when routes exist; durations are cast to int, so 89.7
            // minutes shows as 89.
            if( sys.naviRoutes != null ){

                txt = ComLib.makeTextView(con, "総予定時間：約"+(int)sys.naviRoutes.totalTm+"分", sys.v2r(14), Color.BLACK, Gravity.START);
                txt.setPadding(0,0,0,sys.v2r(5));
                lstLayout.addView(txt);

                // Points are numbered from 1 in the order of sys.naviRoutes.routes, one line per
                // route entry.
                int cnt = 1;
                for (NaviCoordinatesModel r : sys.naviRoutes.routes) {
                    txt = ComLib.makeTextView(con, "地点"+cnt+"まで："+"約"+(int)r.tm+"分", sys.v2r(14), Color.BLACK, Gravity.START);
                    txt.setPadding(0,0,0,sys.v2r(5));
                    lstLayout.addView(txt);

                    cnt++;
                }
            }

            txt = ComLib.makeTextView(con, "-----------------------------", sys.v2r(14), Color.BLACK, Gravity.START);
            txt.setPadding(0,0,0,sys.v2r(5));
            lstLayout.addView(txt);

            txt = ComLib.makeTextView(con, sys.tr("FINISH_HIKE")+"："+sys.currentReport.endDate, sys.v2r(14), Color.BLACK, Gravity.START);
            txt.setPadding(0,0,0,sys.v2r(5));
            lstLayout.addView(txt);

        }

    }

}
