/*
 * Builds a screen with a header, an info label and a chart of altitude over time for
 * sys.gpsLogGraphList. Each log row becomes a line point whose X is its datetimeVal minus
 * startXVal. Map points lying within 100 m of a log row become triangle markers labelled with
 * their names, and those names are looked up through pointNameHash. Tapping a line point writes
 * that row's time, coordinates and altitude into labInfo. startXVal must be set before either data
 * generator runs, and generateScatterData must fill pointNameHash before the visible-value count
 * is computed.
 */
package jp.co.selronix.compassapp.map;

import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.model.map.GpsLogModel;
import jp.co.selronix.compassapp.model.map.MapPointModel;

import timber.log.Timber;

public class AltGraphActivity extends BasicActivity {
    AltGraphActivity self;
    TextView labInfo;
    CombinedChart chart;
    /**
     * Maps a marker's X offset to the map point's name. When two points snap to the same log row,
     * the later name replaces the earlier one.
     */
    private HashMap<Float, String> pointNameHash = new HashMap<>();

    // グラフのX軸のスタート
    long startXVal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;

        initView();
    }

    // ----------------------------------------------------------------------------------------
    // 画面初期化
    // ----------------------------------------------------------------------------------------
    private void initView() {

        // ヘッダー ---------------------------------------------------------------------
        RelativeLayout vHeader = ComLib.makeLayoutRelative(con, sys.rect(0,0,sys.W,38));
        vHeader.setBackgroundColor(Conf.COL_GREEN);
        base.addView(vHeader);

        // タイトル
        FontFitTextView labTitle = ComLib.makeLabel(con, sys.tr("標高グラフ"), sys.rect(50, 0, sys.W-100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        labTitle.setGravity(Gravity.CENTER);
        labTitle.setTypeface(Typeface.DEFAULT_BOLD);
        vHeader.addView(labTitle);


        // 閉じる
        ImageButton btnBack = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close);
        vHeader.addView(btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
            }
        });

        // インフォ
        labInfo = ComLib.makeLabel(this, "", sys.rect(5, 38 + 5, sys.W-10, 70), Color.BLACK, sys.v2r(12));
        labInfo.setBackgroundResource(R.drawable.bg_rect);
        labInfo.setPadding(sys.v2r(5), sys.v2r(5), sys.v2r(5), sys.v2r(5));
        labInfo.setSingleLine(false);
        base.addView(labInfo);


        try {
            // On an empty list get(0) throws, the outer catch logs it, and no chart is added.
            startXVal = sys.gpsLogGraphList.get(0).datetimeVal;

            chart = new CombinedChart(this);
            // Scatter is drawn first, so the altitude line lies over the triangles.
            chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                    CombinedChart.DrawOrder.SCATTER, CombinedChart.DrawOrder.LINE
            });
            // Only the time axis zooms, because pinch zoom is limited to X.
            chart.setScaleYEnabled(false);
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    try {
                        int dsi = h.getDataSetIndex();
                        CombinedData data = chart.getData();
                        LineData line = data.getLineData();

                        // The entry's position in the line data set equals its row index, since
                        // generateLineData adds one entry per row in list order.
                        int index = line.getDataSetByIndex(dsi).getEntryIndex(e);

                        GpsLogModel row = sys.gpsLogGraphList.get(index);

                        // One decimal place with grouping, so 1234.56 becomes "1,234.6".
                        DecimalFormat df1 = new DecimalFormat("#,###.0");

                        String str = "";
                        // Takes the first 19 characters with hyphens turned into slashes. A
                        // shorter string, like a bad index, throws into the empty catch, and the
                        // label keeps its old text.
                        str += "日時：" + row.datetime.replace("-", "/").substring(0,19) + "\n";
                        str += "緯度：" + ComLib.dmm2dms(row.lat) + "\n";
                        str += "経度：" + ComLib.dmm2dms(row.lon) + "\n";
                        str += "標高：" + df1.format(row.alt) + "m\n";

                        labInfo.setText(str);

                    } catch (Exception ex) {
                    }
                }
                @Override
                public void onNothingSelected() {

                }
            });
            chart.getDescription().setEnabled(false);

            chart.getAxisRight().setDrawLabels(false);

            chart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The cast truncates toward zero, so 1523.8 is labelled "1,523m" in a locale
                    // that groups with commas.
                    int intVal = (int)value;

                    NumberFormat nf = NumberFormat.getNumberInstance();
                    return nf.format(intVal) + "m";
                }
            });

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.TOP);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    // A value of 5,400,000 shows the clock time 90 minutes after the first log
                    // row.
                    return fmt.format(new Date(startXVal + (long) value));
                }
            });

            CombinedData data = new CombinedData();

            // Each data type is set only when it has source rows, so an empty point list leaves
            // the chart as a line only.
            if (sys.gpsLogGraphList.size() > 0) {
                data.setData(generateLineData());
            }

            Timber.d("sys.gpsLogMapPointList.size() " + sys.gpsLogMapPointList.size());
            if (sys.gpsLogMapPointList.size() > 0) {
                data.setData(generateScatterData());
            }

            // The limit is set above the total entry count so that the chart's value labels, and
            // with them the point names, are drawn. It reads pointNameHash after
            // generateScatterData has filled it.
            chart.setMaxVisibleValueCount(sys.gpsLogGraphList.size() + pointNameHash.size() + 1);
            chart.setData(data);

            // Placed below the 38-unit header and the info area (5 + 70 + 5), filling the rest of
            // the screen height.
            chart.setLayoutParams(sys.rect(5, 80 + 38 + 5, sys.W-10, sys.H - (80+5+38)));

            base.addView(chart);

        } catch (Exception ex) {
            Timber.e(ex);
        }
    }


    private LineData generateLineData() {

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<Entry>();

        for (GpsLogModel row : sys.gpsLogGraphList) {
            entries.add(new Entry((row.datetimeVal - startXVal), row.alt));
        }

        LineDataSet set = new LineDataSet(entries, "標高");
        set.setColor(Color.BLUE);
        set.setLineWidth(1.0f);

        // Circles and value text are turned off, so only the line is drawn and the scatter set
        // alone shows labels.
        set.setDrawCircles(false);
        set.setDrawCircleHole(false);

        set.setHighLightColor(Color.RED);

        set.setDrawValues(false);
        set.setValueTextColor(Color.DKGRAY);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);

        return d;
    }


    protected ScatterData generateScatterData() {
        ScatterData d = new ScatterData();

        ArrayList<Entry> entries = new ArrayList<>();

        // Cleared first, so a repeat call does not keep names from an earlier build.
        pointNameHash.clear();

        for (MapPointModel row : sys.gpsLogMapPointList) {
            // Linear search over all log rows for each map point, so the cost is points × rows
            // distance calls.
            double distMin = Double.MAX_VALUE;
            int nearestIndex = -1;
            // 地点に最も近いログ位置を探す
            for (int j = 0, size = sys.gpsLogGraphList.size(); j < size; j++) {
                GpsLogModel row2 = sys.gpsLogGraphList.get(j);

                try {
                    float results[] = new float[3];
                    Location.distanceBetween(row2.lat, row2.lon, row.lat, row.lon, results);
                    // results[0] holds the distance in metres between the two coordinates.
                    double dist = results[0];
                    if (dist < distMin) {
                        distMin = dist;
                        nearestIndex = j;
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }

            // A point more than 100 m from every log row gets no marker. An empty log list leaves
            // nearestIndex at -1.
            if (nearestIndex >= 0 && distMin < 100.0) {
                GpsLogModel row2 = sys.gpsLogGraphList.get(nearestIndex);
                entries.add(new Entry((row2.datetimeVal - startXVal), row2.alt));

                // The key is the same X offset as the entry, which lets the value formatter find
                // the name from entry.getX().
                pointNameHash.put((float)(row2.datetimeVal - startXVal), row.name);
                Timber.d("pointNameHash %f, %s", (float)(row2.datetimeVal - startXVal), row.name);

            }
        }

        // With no matches an empty ScatterData is returned, and it holds no data set.
        if (entries.size() < 1) {
            return d;
        }

        // X値順にソート
        Collections.sort(entries, new EntryXComparator());

        ScatterDataSet set = new ScatterDataSet(entries, "地点");
        set.setScatterShapeSize(sys.v2r(12));
        set.setDrawValues(true);

        set.setValueTextSize(12.f);
        set.setValueTextColor(Color.DKGRAY);

        set.setColor(Color.GREEN);
        set.setScatterShape(ScatterChart.ScatterShape.TRIANGLE);

        d.addDataSet(set);


        set.setValueFormatter(new IValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
            {
                // The numeric default is replaced by the lookup result, so the label shows the
                // name stored under this entry's X.
                String str = "" + value;
                try {
                    str = pointNameHash.get(entry.getX());
                } catch (Exception ex) {
                    Timber.e(ex);
                }

                return str;
            }
        });

        return d;
    }

}
