/*
 * Shows the "other" information menu: a green header with a back button over a list of four fixed
 * rows. A tap opens the usage notes in a browser, the terms of service from local HTML assets
 * chosen by language, or a help page in the in-app web view, or it shows the app version in an
 * alert. Rows are matched by list position, so itemSelected depends on the order initView adds
 * them. The header button and the back key both finish with the close animation.
 */
package jp.co.selronix.compassapp.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import timber.log.Timber;

public class OtherActivity extends BasicActivity {

    ListView listView;
    /**
     * The four rows in display order; itemSelected compares the clicked position with 0 to 3, so
     * this order fixes what each row does.
     */
    ArrayList<ListItem> items;
    ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        // The header is 38 units tall; the list below starts at y=38 with height sys.H - 38.
        RelativeLayout head = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        head.setBackgroundColor(Conf.COL_GREEN);
        base.addView(head);

        // The title is inset 50 units on each side, which keeps the 24-unit back button at x=7
        // clear of the text.
        FontFitTextView label = ComLib.makeLabel(con, sys.tr("OTHER"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        head.addView(label);

        ImageButton btnBack = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_pageback);
        head.addView(btnBack);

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

        //Items
        items = new ArrayList<>();
        // Each index argument equals the row's position in the list. itemSelected branches on the
        // position passed in, not on this field.
        items.add(new ListItem(sys.tr("NOTE_APP_USE"), 0));
        items.add(new ListItem(sys.tr("TERMS_OF_SERVICE"), 1));
        items.add(new ListItem(sys.tr("HELP"), 2));
        items.add(new ListItem(sys.tr("VERSION"), 3));

        listAdapter = new ListAdapter(con, R.layout.list_cell, items);
        listView.setAdapter(listAdapter);
    }

    /**
     * Unknown positions do nothing. Only row 0 leaves the app; rows 1 and 2 start WebActivity and
     * row 3 stays on this screen.
     */
    private void itemSelected(int index) {
        ListItem item = items.get(index);
        Timber.d("index %d, title %s", index, item.title);
        if(index == 0) {
            // Hands the URL with urlWithLang applied to ComLib.openUrl. The menu does not finish
            // afterwards, so it is still there on return.
            ComLib.openUrl(con, sys.urlWithLang("https://www.trail-service.example/tutorials.php"));
        } else if(index == 1) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("isModal", false);
            // languageSetting 0 selects kiyaku.html. Any other value, for example 1, selects
            // kiyaku_en.html, so a third language would still get the English terms.
            if(sys.languageSetting == 0) {
                intent.putExtra("openUrl", "file:///android_asset/html/kiyaku.html");
            } else {
                intent.putExtra("openUrl", "file:///android_asset/html/kiyaku_en.html");
            }
            startActivity(intent);
            overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
        } else if(index == 2) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("isModal", false);
            // The help page also goes through urlWithLang, and opens in the in-app web view as a
            // non-modal page.
            intent.putExtra("openUrl", sys.urlWithLang("http://www.vendor-site.example/compass/help"));
            startActivity(intent);
            overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
        } else if(index == 3) {
            String versionName = "";
            try {
                // The version is read through sys.main, not through this activity. Any exception
                // here, including a null sys.main, leaves versionName empty, and the alert then
                // shows "Version " with nothing after it.
                versionName = sys.main.getPackageManager().getPackageInfo(sys.main.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
            } catch (Exception ignored) {}
            ComLib.showAlert(con, "", "Compass\nVersion " + versionName);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same close animation as the header button. Other keys get the
        // default handling.
        switch( keyCode ){
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills each list_cell row with its title only; unlike the main menu adapter, it has no icon
     * and no greying.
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
            // A recycled convertView is reused as it is; the title text and colour are set again
            // each time.
            if (convertView == null) convertView = mInflater.inflate(mResource, null);
            ListItem item = mItems.get(position);

            TextView titleLabel = convertView.findViewById(R.id.list_cell_title);
            titleLabel.setText(item.title);
            titleLabel.setTextColor(Color.BLACK);

            return convertView;
        }

    }

    /**
     * One list row: a translated title, and an index that mirrors its position in the list.
     */
    class ListItem {
        String title = "";
        int index = 0;

        ListItem(String title, int index) {
            this.title = title;
            this.index = index;
        }
    }

}
