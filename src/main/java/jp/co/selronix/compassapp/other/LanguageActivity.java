/*
 * Lets the user pick one of six display languages from a spinner. Picking an entry re-renders the
 * on-screen labels in that language through sys.tr(key, index) without saving anything. OK stores
 * the index in sys.languageSetting, persists it, closes the screen and, if sys.main exists, brings
 * MainActivity back to the top and rebuilds its views. The isModal extra switches between a
 * back-button screen and one that has no back button, ignores the back key, shows an extra hint
 * and starts the tutorial.
 */
package jp.co.selronix.compassapp.other;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;

import timber.log.Timber;

public class LanguageActivity extends BasicActivity {
    boolean isModal = false;
    /**
     * Each entry's position is the value stored in sys.languageSetting and passed to sys.tr, so
     * the order here must match those indices.
     */
    private String[] langs = {"日本語", "English", "한국어", "简体中文", "繁體中文", "Português"};
    private FontFitTextView labTitle;
    private FontFitTextView labLang;
    private FontFitTextView labLang2;
    /**
     * The pending choice; it reaches sys.languageSetting only when OK is pressed.
     */
    private int selectIndex;

    //======================================================
    //					activity
    //======================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // view
        isModal = getIntent().getBooleanExtra("isModal", false);
        initView();
    }
    //======================================================
    //					ui
    //======================================================
    private void initView() {

        selectIndex = sys.languageSetting;
        Timber.d("lang "+ sys.languageSetting);
        RelativeLayout layout;

        // title bar
        layout = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        layout.setBackgroundColor(Conf.COL_GREEN);
        base.addView(layout);

        // title2
        labTitle = ComLib.makeLabel(con, sys.tr("LANGUAGE"), sys.rect(50, 0, sys.W-100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        labTitle.setGravity(Gravity.CENTER);
        labTitle.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(labTitle);

        // button back
        if (!isModal) {
            ImageButton imgBack = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), isModal ? R.drawable.btn_web_close : R.drawable.btn_web_pageback);
            layout.addView(imgBack);
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                    if (isModal) {
                        // modal
                        overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
                    } else {
                        // fromMain
                        overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
                    }
                }
            });
        }

        // title1
        labLang = ComLib.makeLabel(con, sys.tr("CHOOSE_LANGUAGE"), sys.rect(sys.M, 88, sys.W-sys.M*2, 30), 0xff444444, sys.v2r(16), sys.v2r(10));
        labLang.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        base.addView(labLang);

        // title1
        labLang2 = ComLib.makeLabel(con, sys.tr("CHANGEABLE_FROM_SETTING"), sys.rect(sys.M, 128, sys.W-sys.M*2, 20), 0xff444444, sys.v2r(12), sys.v2r(10));
        labLang2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        if (isModal) {
            base.addView(labLang2);
        }

        // lang select
        Spinner spinner = new Spinner(con);
        spinner.setLayoutParams(sys.rect(40,158,sys.W-80,40));
        spinner.setBackgroundResource(R.drawable.select_base);
        base.addView(spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(con, android.R.layout.simple_spinner_item, langs);
        spinner.setAdapter(adapter);
        // Starts the spinner on the saved language, so the initial viewUpdate shows the current
        // setting.
        spinner.setSelection(sys.languageSetting);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {

                selectIndex = parent.getSelectedItemPosition();

                // Previews the labels in the highlighted language while the stored setting stays
                // unchanged.
                viewUpdate();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        adapter.setDropDownViewResource(R.layout.spinner_dropdown);

        Button btn = ComLib.makeButton(con, "OK", sys.rect((sys.W-100)/2, 238, 100, 40), R.drawable.btn_green, 128);
        base.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                sys.languageSetting = selectIndex;
                // Persists the new index through sys.saveLangSetting before the screen closes.
                sys.saveLangSetting();
                finish();
                if (sys.main != null) {
                    Intent intent = new Intent(sys.app, MainActivity.class);
                    // CLEAR_TOP removes activities stacked above an existing MainActivity, and
                    // SINGLE_TOP reuses that instance instead of creating a new one. Because a
                    // reused instance does not run onCreate, initView is called directly so it
                    // redraws in the new language.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    sys.main.startActivity(intent);
                    sys.main.initView();
                }

            }
        });

        viewUpdate();
        // The tutorial is started only in modal mode.
        if (isModal) sys.callTutorial(con);

    }

    private void viewUpdate() {
        // Reads selectIndex, not the saved setting, so the labels follow the spinner.
        labTitle.setText(sys.tr("LANGUAGE", selectIndex));
        labLang.setText(sys.tr("CHOOSE_LANGUAGE", selectIndex));
        labLang2.setText(sys.tr("CHANGEABLE_FROM_SETTING", selectIndex));
    }

    //======================================================
    //					action
    //======================================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isModal) {
                    finish();
                    overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
                }
                // super.onKeyDown is skipped for the back key, so the default back handling is not
                // started here: in modal mode the key does nothing, otherwise the screen finishes
                // with the close animation.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
