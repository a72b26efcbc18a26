// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends View, whereas MPAndroidChart's charts are ViewGroups.
 */
public class CombinedChart extends View {
    public enum DrawOrder { LINE, SCATTER }

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final float dp;
    private DrawOrder[] drawOrder = {DrawOrder.LINE, DrawOrder.SCATTER};
    private int maxVisibleValueCount = 100;
    private CombinedData data;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private int highlightColor;
    // Data bounds (y padded by 10%) and entry count, set by bounds().
    private float x0, x1, y0, y1;
    private int count;

    public CombinedChart(Context context) {
        super(context);
        dp = context.getResources().getDisplayMetrics().density;
    }

    public void setDrawOrder(DrawOrder[] order) { drawOrder = order; }
    public void setScaleYEnabled(boolean enabled) { } // no zooming here
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void setMaxVisibleValueCount(int max) { maxVisibleValueCount = max; }
    public CombinedData getData() { return data; }
    public Description getDescription() { return description; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    public void setData(CombinedData d) {
        data = d;
        highlight = null;
        invalidate();
    }

    // The line and scatter data, in draw order.
    private List<ChartData<? extends DataSet>> ordered() {
        List<ChartData<? extends DataSet>> l = new ArrayList<>();
        for (DrawOrder o : drawOrder) {
            ChartData<? extends DataSet> d = data == null ? null
                    : o == DrawOrder.LINE ? data.getLineData() : data.getScatterData();
            if (d != null) l.add(d);
        }
        return l;
    }

    private boolean bounds() {
        x0 = y0 = Float.MAX_VALUE;
        x1 = y1 = -Float.MAX_VALUE;
        count = 0;
        for (ChartData<? extends DataSet> d : ordered())
            for (DataSet s : d.getDataSets())
                for (Entry e : s.getValues()) {
                    x0 = Math.min(x0, e.getX());
                    x1 = Math.max(x1, e.getX());
                    y0 = Math.min(y0, e.getY());
                    y1 = Math.max(y1, e.getY());
                    count++;
                }
        if (count == 0) return false;
        if (x1 == x0) x1 += 1;
        if (y1 == y0) y1 += 1;
        float pad = (y1 - y0) / 10;
        y0 -= pad;
        y1 += pad;
        return true;
    }

    // Data to pixels: 44dp left and right for y labels, 20dp on top for x labels.
    private float px(float x) { return 44 * dp + (x - x0) / (x1 - x0) * (getWidth() - 88 * dp); }
    private float py(float y) { return getHeight() - 8 * dp - (y - y0) / (y1 - y0) * (getHeight() - 28 * dp); }

    private static String label(AxisBase a, float v) {
        IAxisValueFormatter f = a.getValueFormatter();
        return f != null ? f.getFormattedValue(v, a) : String.valueOf(v);
    }

    @Override
    protected void onDraw(Canvas c) {
        // With no entries nothing is drawn at all; MPAndroidChart instead draws its no-data text
        // when the chart has no data.
        if (!bounds()) return;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(10 * dp);
        float l = px(x0), r = px(x1), t = py(y1), b = py(y0);
        c.drawLine(l, t, r, t, p);
        c.drawLine(l, t, l, b, p);
        c.drawLine(r, t, r, b, p);
        for (int i = 0; i <= 4; i++) {
            float xv = x0 + (x1 - x0) * i / 4, yv = y0 + (y1 - y0) * i / 4;
            p.setTextAlign(Paint.Align.CENTER);
            if (xAxis.isDrawLabelsEnabled()) c.drawText(label(xAxis, xv), px(xv), t - 4 * dp, p);
            p.setTextAlign(Paint.Align.RIGHT);
            if (axisLeft.isDrawLabelsEnabled()) c.drawText(label(axisLeft, yv), l - 4 * dp, py(yv), p);
            p.setTextAlign(Paint.Align.LEFT);
            if (axisRight.isDrawLabelsEnabled()) c.drawText(label(axisRight, yv), r + 4 * dp, py(yv), p);
        }
        p.setTextAlign(Paint.Align.CENTER);
        for (ChartData<? extends DataSet> d : ordered()) {
            List<? extends DataSet> sets = d.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                DataSet s = sets.get(i);
                boolean line = s instanceof LineDataSet;
                float h = line ? 0 : ((ScatterDataSet) s).getScatterShapeSize() / 2;
                List<Entry> es = s.getValues();
                Path path = new Path();
                for (int j = 0; j < es.size(); j++) {
                    float ex = px(es.get(j).getX()), ey = py(es.get(j).getY());
                    if (!line) { // triangle
                        path.moveTo(ex, ey - h);
                        path.lineTo(ex + h, ey + h);
                        path.lineTo(ex - h, ey + h);
                        path.close();
                    } else if (j == 0) path.moveTo(ex, ey);
                    else path.lineTo(ex, ey);
                }
                p.setColor(s.getColor());
                p.setStyle(line ? Paint.Style.STROKE : Paint.Style.FILL);
                if (line) p.setStrokeWidth(((LineDataSet) s).getLineWidth() * dp);
                c.drawPath(path, p);
                if (!s.isDrawValuesEnabled() || count >= maxVisibleValueCount) continue;
                p.setStyle(Paint.Style.FILL);
                p.setColor(s.getValueTextColor());
                p.setTextSize(s.getValueTextSize() * dp);
                IValueFormatter f = s.getValueFormatter();
                for (Entry e : es) {
                    String text = f != null ? f.getFormattedValue(e.getY(), e, i, viewPortHandler) : String.valueOf(e.getY());
                    if (text != null) c.drawText(text, px(e.getX()), py(e.getY()) - h - 4 * dp, p);
                }
            }
        }
        if (highlight != null) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(dp);
            p.setColor(highlightColor);
            float hx = px(highlight.getX()), hy = py(highlight.getY());
            c.drawLine(hx, t, hx, b, p);
            c.drawLine(l, hy, r, hy, p);
        }
    }

    // On ACTION_UP selects the entry nearest in x; on ties the set drawn last (on top) wins.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any ACTION_UP selects, even a second tap on the entry already highlighted;
        // MPAndroidChart's tap clears that highlight and calls onNothingSelected.
        if (ev.getAction() != MotionEvent.ACTION_UP) return true;
        if (!bounds()) {
            if (listener != null) listener.onNothingSelected();
            return true;
        }
        float tx = x0 + (ev.getX() - 44 * dp) / (getWidth() - 88 * dp) * (x1 - x0);
        List<ChartData<? extends DataSet>> l = ordered();
        Entry best = null;
        float bestDist = Float.MAX_VALUE;
        for (int k = l.size() - 1; k >= 0; k--) {
            List<? extends DataSet> sets = l.get(k).getDataSets();
            for (int i = 0; i < sets.size(); i++)
                for (Entry e : sets.get(i).getValues())
                    if (Math.abs(e.getX() - tx) < bestDist) {
                        bestDist = Math.abs(e.getX() - tx);
                        best = e;
                        highlight = new Highlight(e.getX(), e.getY(), i);
                        highlightColor = sets.get(i).getHighLightColor();
                    }
        }
        invalidate();
        if (listener != null) listener.onValueSelected(best, highlight);
        return true;
    }
}
