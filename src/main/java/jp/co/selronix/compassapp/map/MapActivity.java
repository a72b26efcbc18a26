/*
 * Sets up the map screen from its launch Intent. The extras are resolved into sys fields: map
 * mode, action, map id, hiking status, preview report and the terubouzu coordinates. The activity
 * then registers itself in sys.stackMap and places a MapFragment in R.id.layout_map, which runs
 * after all of those fields are set. While the current hiking is in progress the back key is
 * ignored; otherwise it clears stackMap and closes. Every touch-down is passed to the fragment's
 * actionDown before normal dispatch.
 */
package jp.co.selronix.compassapp.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.enums.HikingStatu;
import jp.co.selronix.compassapp.enums.MapAction;
import jp.co.selronix.compassapp.enums.MapMode;
import jp.co.selronix.compassapp.model.map.ReportModel;

import timber.log.Timber;

public class MapActivity extends BasicActivity {

    MapFragment mapView;

    // ----------------------------------------------------------------------------------------
    // 画面の作成
    // ----------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ステータスバー
        setContentView(R.layout.activity_map);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop以上
            getWindow().setStatusBarColor(Conf.COL_BLUE);
        }

        // Resets the terubouzu fields. The name stays empty because the Intent does not supply it,
        // while lat, lon and pid are read again below with 0 as the default.
        sys.terubouzu_lat = 0;
        sys.terubouzu_lon = 0;
        sys.terubouzu_pid = 0;
        sys.terubouzu_name = "";

        Intent intent = getIntent();

        // Missing extras mean web mode, normal action, no hiking, map id 999 and report 0.
        int tmpMapMode = intent.getIntExtra("mapMode", MapMode.web.getInt());
        int tmpMapAction = intent.getIntExtra("mapAction", MapAction.normal.getInt());
        int tmpHikingStatus = intent.getIntExtra("hikingStatus", HikingStatu.none.getInt());
        int tmpMapId = intent.getIntExtra("mapId", 999);
        int tmpReportId = intent.getIntExtra("reportId", 0);

        sys.terubouzu_lat = intent.getDoubleExtra("terubouzu_lat", 0);
        sys.terubouzu_lon = intent.getDoubleExtra("terubouzu_lon", 0);
        sys.terubouzu_pid = intent.getIntExtra("terubouzu_pid", 0);

        if (tmpHikingStatus == HikingStatu.hiking.getInt()) {
            // A hiking launch marks the current hiking as hiking and saves it, if one exists.
            if (sys.currentHiking != null) {
                sys.currentHiking.status = HikingStatu.hiking;
                sys.saveCurrentHiking();
            }
            // autoMode always resolves to web mode with map id 999. A hiking launch keeps the
            // requested action, while the branch below forces normal.
            if (tmpMapMode == MapMode.autoMode.getInt()) {
                sys.mapMode = MapMode.web;
                sys.mapAction = MapAction.getEnum(tmpMapAction);
                sys.mapId = 999;
            } else {
                sys.mapMode = MapMode.getEnum(tmpMapMode);
                sys.mapAction = MapAction.getEnum(tmpMapAction);
                sys.mapId = tmpMapId;
            }
        } else {
            if (tmpMapMode == MapMode.autoMode.getInt()) {
                sys.mapMode = MapMode.web;
                sys.mapAction = MapAction.normal;
                sys.mapId = 999;
            } else {
                sys.mapMode = MapMode.getEnum(tmpMapMode);
                sys.mapAction = MapAction.getEnum(tmpMapAction);
                sys.mapId = tmpMapId;
            }
        }

        // トレース
        sys.previewReportId = tmpReportId;
        sys.reportPreview = null;
        // A report id of 0 or less means no preview. If several reports share the id, the last
        // match wins, and if none match, reportPreview stays null.
        if (sys.previewReportId > 0) {
            try {
                for (ReportModel report : sys.reportList) {
                    if (report.id == sys.previewReportId) {
                        sys.reportPreview = report;
                    }
                }
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }

        // Cleared again on back.
        sys.stackMap = this;

        initView();
    }

    // ----------------------------------------------------------------------------------------
    // 画面初期化
    // ----------------------------------------------------------------------------------------
    private void initView() {
        // Removes existing views and sets a black backdrop before the fragment is added.
        base.removeAllViews();
        base.setBackgroundColor(Color.BLACK);

        mapView = new MapFragment();
        // Gives the fragment a reference back to this activity.
        mapView.setParent(this);

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in layout_map. The commit runs asynchronously.
        tran.replace(R.id.layout_map, mapView);
        tran.commit();



    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 登山中の場合、戻れない
                if (sys.currentHiking != null && sys.currentHiking.status == HikingStatu.hiking) {
                    // Returns without finishing or calling super, so back does nothing while the
                    // hiking status is hiking.
                    return false;
                }
                sys.stackMap = null;
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        // Only ACTION_DOWN is passed to the fragment. super still dispatches every event, so the
        // views also receive it.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (mapView != null) {
                mapView.actionDown();
            }
        }

        return super.dispatchTouchEvent(e);

    }

}
