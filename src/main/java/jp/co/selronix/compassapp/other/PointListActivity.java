/*
 * Shows the current user's point records from the local my_get_point table for today's date,
 * newest first, in a full-screen list under a green header. initView builds the header, runs one
 * query that fills getPointList, then hands that same list to ListAdapter, which turns each record
 * into a title and a timestamp line. The header has a close button and a reset button. Reset
 * empties sys.todaysGetPoint, deletes every row in my_get_point and closes the screen. Both
 * closing paths and Back use the same vertical close animation.
 */
package jp.co.selronix.compassapp.other;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.model.other.GetPointModel;

import timber.log.Timber;

public class PointListActivity extends BasicActivity {

    /**
     * Filled once in initView before the adapter is created; the adapter keeps this same list
     * object, so its rows come straight from it.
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

        // The header is 38 high, and the list below starts at 38 with height sys.H-38, so the two
        // fill the screen without overlapping.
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
            overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
        });

        // x is sys.W-80-sys.M, so the button's right side sits sys.M in from the screen edge, and
        // END gravity puts its text against that side.
        final Button btnReset = ComLib.makeButton(con, sys.tr("リセット"), sys.rect(sys.W-80-sys.M, 0, 80, 38));
        btnReset.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        btnReset.setTextColor(Color.WHITE);
        btnReset.setTypeface(Typeface.DEFAULT_BOLD);
        btnReset.setTextSize(TypedValue.COMPLEX_UNIT_PX, sys.v2r(16));
        btnReset.setBackgroundColor(Color.TRANSPARENT);
        header.addView(btnReset);
        btnReset.setOnClickListener((View v) -> resetPoint());

        try {
            // 本日分
            Calendar calendar = Calendar.getInstance();
            // today is formatted as yyyy-MM-dd and matched as an exact string against get_date, so
            // only rows whose get_date is stored in that same form are listed.
            String today = DateFormat.format("yyyy-MM-dd", calendar).toString();

            // Selects the current user's rows for that date, sorted by get_time descending; the
            // column order here fixes the cursor indexes 0 to 5 read below.
            String sql = "select event_id,point_id,get_date,get_time,point_val,name from my_get_point" +
                " where user_id="+sys.userInfo.userId+" and get_date='"+today+"' order by get_time desc";
            Cursor cursor = sys.dbHelper.db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // A row that throws, for example when userId does not parse as an integer, is
                // logged and skipped while the loop goes on; if the query itself throws, the outer
                // catch leaves the list empty.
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

        // The adapter is built after the list is filled, so it shows the loaded rows without any
        // notifyDataSetChanged call.
        listAdapter = new ListAdapter(con, R.layout.point_list_cell, getPointList);
        listView.setAdapter(listAdapter);
    }

    private void resetPoint() {
        // Clears the in-memory copy as well as the table; the delete has no where clause, so rows
        // of every user and every date are removed, not just the ones shown.
        sys.todaysGetPoint.clear();

        // 取得しているデータを削除
        sys.dbHelper.db.execSQL("delete from my_get_point");

        finish();
        overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes with the same animation as the close button and returns false without
            // passing the key to super.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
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
            // A recycled convertView is reused as is; both text fields are rewritten on every
            // call, so no text from an earlier row remains.
            if (view == null) view = mInflater.inflate(this.mResource, null);
            final GetPointModel item = mItems.get(position);
            {
                TextView txt = view.findViewById(R.id.list_cell_title);
                // The title is point_val, the translated POINTS text and " GET!", with the name in
                // parentheses only when it is non-empty; point_val 5 with name "Summit" gives 5,
                // the POINTS text, then " GET!(Summit)".
                String str = item.point_val + sys.tr("POINTS") + " GET!";
                if (item.name.length() > 0) str += "(" + item.name + ")";
                txt.setText(str);
            }
            {
                TextView txt = view.findViewById(R.id.list_cell_subtitle);
                txt.setText(item.get_date + " " + item.get_time);
            }
            return view;
        }
    }
}
