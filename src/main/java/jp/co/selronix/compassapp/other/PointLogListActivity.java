/*
 * Lists every point record of the current user from my_get_point across all dates, newest date and
 * time first, under a green header with a close button. initView loads rows into getPointList with
 * one query and passes that list to ListAdapter. The adapter turns each record into a title line
 * and a date, time and event line. There is no reset control, and the close button and Back use
 * the close_target_anim and close_hide_anim pair.
 */
package jp.co.selronix.compassapp.other;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.model.other.GetPointModel;

import timber.log.Timber;

public class PointLogListActivity extends BasicActivity {

    /**
     * The same list object the adapter holds; it is filled before the adapter exists and not
     * changed afterward in this class.
     */
    ArrayList<GetPointModel> getPointList = new ArrayList<>();

    ListView listView;
    ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        final RelativeLayout header = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        header.setBackgroundColor(Conf.COL_GREEN);
        base.addView(header);

        FontFitTextView header_title = ComLib.makeLabel(con, sys.tr("POINT_HISTORY"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        header_title.setGravity(Gravity.CENTER);
        header_title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(header_title);

        final ImageButton header_btnClose = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close);
        header.addView(header_btnClose);
        header_btnClose.setOnClickListener((View arg0) -> {
            finish();
            overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
        });

        try {
            // There is no date filter here. The two-key sort keeps each day's rows together,
            // latest day first, and within a day puts the latest time first. The column order sets
            // cursor indexes 0 to 5.
            String sql = "select event_id,point_id,get_date,get_time,point_val,name from my_get_point" +
                " where user_id="+sys.userInfo.userId+" order by get_date desc, get_time desc";
            Cursor cursor = sys.dbHelper.db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // The per-row try logs and skips a row that throws, such as when userId is not an
                // integer; the outer try covers the query itself and leaves the list empty if it
                // fails.
                try {
                    GetPointModel model = new GetPointModel();
                    model.user_id = Integer.parseInt(sys.userInfo.userId);
                    model.event_id = cursor.getInt(0);
                    model.point_id = cursor.getInt(1);
                    model.get_date = cursor.getString(2);
                    model.get_time = cursor.getString(3);
                    model.point_val = cursor.getInt(4);
                    model.name = cursor.getString(5);
                    Timber.d("getPoint.name " + model.name);

                    getPointList.add(model);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Timber.e(e);
        }

        listView = new ListView(con);
        listView.setLayoutParams(sys.rect(0, 38, sys.W, sys.H-38));
        base.addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int itemPosition, long itemId) {
        }});

        listAdapter = new ListAdapter(con, R.layout.point_list_cell, getPointList);
        listView.setAdapter(listAdapter);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes with the same animation as the close button and returns false without
            // calling super.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ListAdapter extends ArrayAdapter<GetPointModel> {
        private int mResource;
        private List<GetPointModel> mItems;
        private LayoutInflater mInflater;
        ListAdapter(Context context, int resource, List<GetPointModel> items) {
            super(context, resource, items);
            this.mResource = resource;
            this.mItems = items;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        //各データエリアに表示するViewデータの生成を行うメソッド。
        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = convertView;
            // Recycled views are reused; every text field is rewritten on each call, so nothing
            // from a previous row survives.
            if (view == null) view = mInflater.inflate(this.mResource, null);
            final GetPointModel item = mItems.get(position);
            {
                TextView txt = view.findViewById(R.id.list_cell_title);
                // point_val 5 with name "Summit" gives 5, the translated POINTS text, then "
                // GET!(Summit)"; an empty name drops the parentheses.
                String str = item.point_val + sys.tr("POINTS") + " GET!";
                if (item.name.length() > 0) str += "(" + item.name + ")";
                txt.setText(str);
            }
            {
                TextView txt = view.findViewById(R.id.list_cell_subtitle);
                String str = item.get_date + " " + item.get_time;
                // Only a positive event id has the name from sys.getEventName appended; 0 or less
                // leaves just the date and time.
                if (item.event_id > 0) {
                    str += " " + sys.getEventName(item.event_id);
                }
                txt.setText(str);
            }
            return view;
        }
    }
}
