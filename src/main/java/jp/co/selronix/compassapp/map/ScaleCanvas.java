/*
 * Draws a map scale bar on a View laid over a GoogleMap. Each onDraw measures the ground distance
 * across the visible region, derives pixels per metre from it, picks a round even bar length near
 * a quarter of that distance, and draws the bar with end and middle ticks plus a length label.
 * Only the two-argument constructor sets the map and the shared controller; the one-argument form
 * leaves both null, and onDraw reads both.
 */
package jp.co.selronix.compassapp.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.VisibleRegion;

import jp.co.selronix.compassapp.common.SystemController;

//************************************************************************************************************
//スケールキャンバスクラス
//************************************************************************************************************
public class ScaleCanvas extends View {
    //-----------------------------------------------------------------------------------------------
    //クラス変数定義
    //-----------------------------------------------------------------------------------------------
    private SystemController sys;
    private GoogleMap mMap;
    private Paint mPaint = new Paint();

    public ScaleCanvas(Context context) {
        super(context);
    }

    //===============================================================================================
    //関数：コンストラクタ
    //===============================================================================================
    public ScaleCanvas(Context context, GoogleMap map) {
        super(context);

        //インスタンス生成
        sys = SystemController.getInstance();

        mMap = map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画面サイズ
        double sw = sys.W;

        //画面横幅の緯度経度の取得
        VisibleRegion vr = mMap.getProjection().getVisibleRegion();
        // Only the southwest latitude is used, so the distance is measured along the southern edge
        // of the visible region, from its west to its east longitude.
        double sLat = vr.latLngBounds.southwest.latitude;
        double sLon = vr.latLngBounds.southwest.longitude;
        double eLon = vr.latLngBounds.northeast.longitude;

        //画面横幅の距離を求める
        double distance = 0;
        float[] results = new float[3];
        try {
            // distanceBetween writes the metres into results[0]; if it throws, distance stays 0.
            Location.distanceBetween(sLat, sLon, sLat, eLon, results);
            if (results.length > 0)
                distance = results[0];
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        //１ｍあたりのピクセルを求める
        double pixelsPerMetre = sw / distance;

        //1/4の距離を求める
        double r = distance / 4d;

        //等間隔の距離と、ラベル名称を求める
        String scaleNm;                 //スケールラベル名称
        double stepPixel;               //スケール目盛りの座標差分
        // Rounds a quarter of the width to an even count of 10 m, 100 m or 1 km units by
        // magnitude, so the middle tick falls on a whole unit. Example: distance 2000 m gives r
        // 500, v round(5) = 5, odd so 6, a 600 m bar; with sw 1080 that is 600 × 0.54 = 324
        // pixels.
        if (r < 100) {
            //10の位までを整理
            int v = (int) Math.round(r / 10d);
            if (v % 2 == 1) v++;
            v *= 10;
            stepPixel = v * pixelsPerMetre;
            scaleNm = v +"m";
        } else if (r < 1000) {
            //100の位までを整理
            int v = (int) Math.round(r / 100d);
            if (v % 2 == 1) v++;
            v *= 100;
            stepPixel = v * pixelsPerMetre;
            scaleNm = v +"m";
        } else {
            //1000の位までを整理
            int v = (int) Math.round(r / 1000d);
            if (v % 2 == 1) v++;
            v *= 1000;
            stepPixel = v * pixelsPerMetre;
            // v is a multiple of 1000 here, so integer division gives whole kilometres, e.g. 4000
            // becomes 4km.
            scaleNm = v / 1000 +"km";
        }

        //描画
        int basePosX = (int)sw / 4;         //基準座標
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(sys.v2r(2));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // Baseline at 25 from start to end, then tall ticks from 15 at both ends and a short tick
        // from 20 at the midpoint.
        canvas.drawLine(sys.v2r(basePosX), sys.v2r(25), sys.v2r(basePosX + (int) stepPixel), sys.v2r(25), mPaint);
        canvas.drawLine(sys.v2r(basePosX), sys.v2r(15), sys.v2r(basePosX), sys.v2r(25), mPaint);
        canvas.drawLine(sys.v2r(basePosX + (int) stepPixel / 2), sys.v2r(20), sys.v2r(basePosX + (int) stepPixel / 2), sys.v2r(25), mPaint);
        canvas.drawLine(sys.v2r(basePosX + (int) stepPixel), sys.v2r(15), sys.v2r(basePosX + (int) stepPixel), sys.v2r(25), mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(sys.v2r(1));
        mPaint.setTextSize(sys.v2r(12));
        // Right alignment makes the label end at the bar's right end, with its text baseline at
        // 12, above the bar.
        canvas.drawText(scaleNm, sys.v2r(basePosX + (int) stepPixel), sys.v2r(12), mPaint);
    }
}
