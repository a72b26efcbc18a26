/*
 * Builds the battery settings screen in code, with the same title bar, back handling and scrolling
 * list layout as SettingActivity. A switch reads and writes sys.settingBatterySaveOn, and a slider
 * reads and writes sys.settingBatterySave as an index from 0 to 15. Each change is stored through
 * sys.saveSetting(). getStr turns the index into the percentage shown in labBatterySave, so the
 * label always matches the stored value.
 */
package jp.co.selronix.compassapp.other;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;

import timber.log.Timber;

public class SettingBatteryActivity extends BasicActivity {


	/**
	 * Kept as a field so the slider listener can rewrite the percentage text as the index moves.
	 */
	FontFitTextView labBatterySave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    
    private void initView() {

        // The title bar occupies y 0 to 38 and the scroll view below starts at 38, matching the
        // layout of SettingActivity.
        RelativeLayout relativeLayout = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        relativeLayout.setBackgroundColor(Conf.COL_GREEN);
        base.addView(relativeLayout);

        FontFitTextView labTitle = ComLib.makeLabel(con, sys.tr("SETTING"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        labTitle.setGravity(Gravity.CENTER);
        labTitle.setTypeface(Typeface.DEFAULT_BOLD);
        relativeLayout.addView(labTitle);

        final ImageButton button = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_pageback);
        relativeLayout.addView(button);
        
        // Uses the same closing animation as the hardware back key in onKeyDown.
        button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
			}
		});
        
        
        // ------------------------------------------------------------
        ScrollView scrollView   = new ScrollView(con);
        scrollView.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38));
        scrollView.setBackgroundColor(Color.WHITE);
        base.addView(scrollView);

        LinearLayout linearLayout = ComLib.makeLayoutLinear(con);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);
        
        // ------------------------------------------------------------
		// バッテリー設定の見出し
		{
	    	FontFitTextView fontFitTextView = ComLib.makeLabel(con,  sys.tr("BATTERY_SETTINGS")   , sys.size(sys.W, 24), Color.BLACK, sys.v2r(14), sys.v2r(10));
	    	fontFitTextView.setBackgroundColor(Conf.COL_LIGHT_GRAY);
	    	fontFitTextView.setGravity(Gravity.CENTER_VERTICAL);
	    	fontFitTextView.setTypeface(Typeface.DEFAULT_BOLD);
	    	fontFitTextView.setPadding(sys.v2r(sys.M), 0, 0, 0);	
	        linearLayout.addView(fontFitTextView);
		}
        
        
        
        
		{
			LinearLayout linearLayout2 = ComLib.makeLayoutLinear(con);
			linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
	        linearLayout.addView(linearLayout2);
	        
	    	FontFitTextView labBatteryLimit = ComLib.makeLabel(con,  sys.tr("BATTERY_LIMIT") , sys.size(sys.W-120-sys.M	, 40), Color.BLACK, sys.v2r(16), sys.v2r(10));
	    	labBatteryLimit.setGravity(Gravity.CENTER_VERTICAL);
	    	labBatteryLimit.setPadding(sys.v2r(sys.M), 0, 0, 0);	
	    	linearLayout2.addView(labBatteryLimit);
	    	
	        Switch switch1 = new Switch(con);
	        switch1.setLayoutParams(sys.size(120, 40));
	        switch1.setTextOn("ON");
	        switch1.setTextOff("OFF");
	        // Seeded before the listener is attached, so showing the stored state does not save it
	        // again.
	        switch1.setChecked(sys.settingBatterySaveOn);
	        linearLayout2.addView(switch1);
	        
	        
	        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                Timber.d("isChecked "+isChecked);
	                sys.settingBatterySaveOn = isChecked;
	                sys.saveSetting();
	               
				}
			});


			// Thin full-width divider between list rows.
			View view1 = new View(con);
			view1.setBackgroundColor(Color.LTGRAY);
			linearLayout.addView(view1, sys.size(sys.W, 1));
			
		}
        
		{
			LinearLayout linearLayout3 = ComLib.makeLayoutLinear(con);
			linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
	        linearLayout.addView(linearLayout3);
	        
	    	 // Shows the stored index as a percentage, e.g. a saved index of 3 displays (20%).
	    	 labBatterySave = ComLib.makeLabel(con,  sys.tr("REMAINING_BATTERY") + "("+getStr(sys.settingBatterySave)+")"  , sys.size(sys.W/2	, 40), Color.BLACK, sys.v2r(16), sys.v2r(10));
	    	labBatterySave.setGravity(Gravity.CENTER_VERTICAL);
	    	labBatterySave.setPadding(sys.v2r(sys.M), 0, 0, 0);	
	    	linearLayout3.addView(labBatterySave);
	          
	        SeekBar seek = new SeekBar(con);
		    seek.setLayoutParams(new LinearLayout.LayoutParams(sys.v2r(sys.W/2), LinearLayout.LayoutParams.WRAP_CONTENT));
		    // A max of 15 gives 16 positions, which getStr maps to 5% through 80%.
		    seek.setMax(15); 
		    // The listener is attached after this, so seeding the position does not trigger a
		    // save.
		    seek.setProgress(sys.settingBatterySave); // ツマミの位置を指定(保存されているバッテリー残量の設定)
		    linearLayout3.addView(seek);
		    
	    	seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Stores the raw slider index from 0 to 15, not the percentage shown; this
					// runs on every drag step, so each intermediate position is saved.
					sys.settingBatterySave = seekBar.getProgress();
					
					labBatterySave.setText(sys.tr("REMAINING_BATTERY") + "("+getStr(sys.settingBatterySave)+")");
					sys.saveSetting();
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			       
			View view1 = new View(con);
			view1.setBackgroundColor(Color.LTGRAY);
			linearLayout.addView(view1, sys.size(sys.W, 1));
			
		}
		
	}


	// ツマミの位置を5%刻みのバッテリー残量表示に変換する
	public String getStr(int bar){

		// Index 0 gives 5% and 15 gives 80%; the +1 keeps the lowest position from showing 0%.
		return String.valueOf((bar+1)*5)+"%";
	}


	/**
	 * The back key finishes the screen with the closing animation and returns false; other keys go
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		// ハードキー
		case KeyEvent.KEYCODE_BACK: // バックキー
			finish();
			overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
			return false;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
    
    
    
}
