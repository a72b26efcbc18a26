/*
 * Builds the app's main content menu as a green header bar over a scrolling list, then routes each
 * tapped row to a screen, a web page or an action. initView lays out the views, makes sure user
 * info is loaded, and fills the items list that both the adapter and itemSelected read by
 * position. Four rows need a login: for them the icon switches to a "nologin" variant, the adapter
 * greys the title, and a tap does nothing while logged out. The header back button and the
 * hardware back key both finish with the same closing animation.
 */
package jp.co.selronix.compassapp.other;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.enums.MenuType;
import jp.co.selronix.compassapp.libs.FontFitTextView;

import timber.log.Timber;

public class MenuActivity extends BasicActivity {

    ListView listView;
    /**
     * Rows in display order. itemSelected looks a row up by the clicked position, and ListAdapter
     * greys rows by hard-coded positions, so inserting or reordering entries changes both.
     */
    ArrayList<ListItem> items;
    ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        // The header is 38 units tall across the full width, and the list below starts at y=38
        // with height sys.H - 38, so the two never overlap.
        RelativeLayout head = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        head.setBackgroundColor(Conf.COL_GREEN);
        base.addView(head);

        // The title starts at x=50 with width W - 100, leaving a 50-unit margin on each side so
        // the 24-unit back button at x=7 never sits under the text.
        FontFitTextView label = ComLib.makeLabel(con, sys.tr("CONTENT"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        head.addView(label);

        ImageButton btnBack = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_pageback);
        head.addView(btnBack);

        // Closing uses the close_* animation pair, the reverse of the open_* pair this menu uses
        // when it starts child screens.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
            }
        });

        listView = new ListView(con);
        listView.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38));
        base.addView(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemSelected(position);
            }
        });

        // userInfo must be present before the item list below reads isLogin, so it is loaded here
        // if no earlier screen has loaded it.
        if(sys.userInfo == null) sys.loadUserInfo();

        //items
        items = new ArrayList<>();
        // The terubozu, hikingCert, pointlog and alertLog rows take their icon from the login
        // state when the menu is built; the icon is not refreshed if the login state changes while
        // this screen is open.
        items.add(new ListItem(sys.tr("TERUBOZU"),          sys.userInfo.isLogin ? R.drawable.dm_icom_terubozu : R.drawable.dm_icom_terubozu_nologin,MenuType.terubozu));
        items.add(new ListItem(sys.tr("HIKING_CERTIFICATION"), sys.userInfo.isLogin ? R.drawable.dm_icom_shomei : R.drawable.dm_icom_shomei_nologin, MenuType.hikingCert));
        items.add(new ListItem(sys.tr("COMPASS_MAGAZINE"),  R.drawable.dm_icom_magazine,                MenuType.magazine));
        items.add(new ListItem(sys.tr("GPS_ROUTE_HISTORY"), R.drawable.dm_icom_gpslog,                  MenuType.gpsHistory));
        items.add(new ListItem(sys.tr("SETTING"),           R.drawable.dm_icom_setting,                 MenuType.setting));
        items.add(new ListItem(sys.tr("OTHER"),             R.drawable.dm_icom_other,                   MenuType.other));
        items.add(new ListItem(sys.tr("MYSOS"),             R.drawable.dm_icom_mysos,                   MenuType.mysos));
        items.add(new ListItem(sys.tr("ポイント取得履歴"),              sys.userInfo.isLogin ? R.drawable.dm_icom_etc : R.drawable.dm_icom_etc_nologin, MenuType.pointlog));
        items.add(new ListItem(sys.tr("道標通過履歴"), R.drawable.dm_icom_etc, MenuType.dohyolog));
        items.add(new ListItem(sys.tr("ALERT_LOG"),              sys.userInfo.isLogin ? R.drawable.dm_icom_etc : R.drawable.dm_icom_etc_nologin, MenuType.alertLog));
        items.add(new ListItem(sys.tr("LANGUAGE"),              R.drawable.dm_icom_etc, MenuType.language));
        items.add(new ListItem(sys.tr("LOGOUT"),                R.drawable.dm_icom_etc, MenuType.logout));

        // The adapter gets the same items list this activity keeps, so positions in getView and
        // itemSelected refer to the same rows.
        listAdapter = new ListAdapter(con, R.layout.menu_list_cell, items);
        listView.setAdapter(listAdapter);
    }

    /**
     * Schedules finish 2000 ms later on the handler inherited from BasicActivity instead of
     * finishing at once; only the magazine and mysos rows call it.
     */
    private void close() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Dispatches on the row's MenuType, not its position, so the branches do not depend on list
     * order; only the greying in the adapter does.
     */
    private void itemSelected(int index) {
        ListItem item = items.get(index);
        Timber.d("index %d, title %s", index, item.title);

        // Login-gated rows are silent when logged out: there is no message, only the grey title
        // shown by the adapter.
        if(item.type == MenuType.terubozu) {
            if(sys.userInfo.isLogin) sys.callTerubouzu(this);
        } else if(item.type == MenuType.hikingCert) {
            if(sys.userInfo.isLogin) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("isModal", false);
                intent.putExtra("openUrl", sys.urlWithLogin("https://www.trail-service.example/reportmenu.php?box=present2"));
                startActivity(intent);
                overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
            }
        } else if(item.type == MenuType.magazine) {
            ComLib.openUrl(con, "http://magazine.trail-service.example/");
            close();
        } else if(item.type == MenuType.gpsHistory) {
            startActivity(new Intent(this, GpsLogListActivity.class));
            overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
        } else if(item.type == MenuType.setting) {
            startActivity(new Intent(this, SettingActivity.class));
            overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
        } else if(item.type == MenuType.other) {
            startActivity(new Intent(this, OtherActivity.class));
            overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
        } else if(item.type == MenuType.mysos) {
            sys.callMySOS(this);
            close();
        } else if(item.type == MenuType.pointlog) {
            if(sys.userInfo.isLogin) {
                startActivity(new Intent(this, PointLogListActivity.class));
                overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
            }
        } else if(item.type == MenuType.dohyolog) {
            startActivity(new Intent(this, DohyoLogListActivity.class));
            overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
        } else if(item.type == MenuType.alertLog) {
            if(sys.userInfo.isLogin) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("isModal", false);
                // The signed-in user's userId goes into the query string, and urlWithLogin then
                // adds login data, so this branch needs isLogin to be true.
                intent.putExtra("openUrl", sys.urlWithLogin("https://www.trail-service.example/pushmessage.php?id=" + sys.userInfo.userId));
                startActivity(intent);
                overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
            }
        } else if(item.type == MenuType.language) {
            startActivity(new Intent(this, LanguageActivity.class));
            overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
        } else if(item.type == MenuType.logout) {
            // Logout is handed to sys.callLogout with the context; this screen neither finishes
            // nor rebuilds its rows here.
            sys.callLogout(con);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the header back button: finish with the close animation. Every
        // other key falls through to the default handling.
        switch( keyCode ){
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds each row from the menu_list_cell layout by filling its icon and title views.
     */
    private class ListAdapter extends ArrayAdapter<ListItem> {

        private int mResource;
        private List<ListItem> mItems;
        private LayoutInflater mInflater;

        ListAdapter(Context context, int resource, List<ListItem> items) {

            super(context, resource, items);
            mResource = resource;
            mItems = items;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled convertView is reused as it is, so every attribute set below has to be
            // set again for each position.
            if (convertView == null) convertView = mInflater.inflate(mResource, null);
            ListItem item = mItems.get(position);

            ImageView imgView = convertView.findViewById(R.id.menu_list_cell_img);
            imgView.setImageResource(item.resourcesId);

            TextView titleLabel = convertView.findViewById(R.id.menu_list_cell_title);
            titleLabel.setText(item.title);
            // The colour is reset to black first because a recycled cell may still be grey from a
            // login-gated row.
            titleLabel.setTextColor(Color.BLACK);

            // Positions 0, 1, 7 and 9 are the terubozu, hikingCert, pointlog and alertLog rows in
            // the order initView adds them. For example, with the user logged out, row 7
            // (pointlog) is grey and row 8 (dohyolog) stays black.
            if(!sys.userInfo.isLogin && (position == 0 || position == 1 || position == 7 || position == 9)) {
                titleLabel.setTextColor(Color.GRAY);
            }

            return convertView;
        }

    }

    /**
     * One menu row: a translated title, a drawable resource id for the icon, and the MenuType that
     * itemSelected branches on.
     */
    class ListItem {
        String title = "";
        int resourcesId = 0;
        MenuType type;

        ListItem(String title, int resourcesId, MenuType type) {
            this.title = title;
            this.resourcesId = resourcesId;
            this.type = type;
        }
    }

}
