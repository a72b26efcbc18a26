/*
 * Builds the settings screen entirely in code inside the inherited base container. It has a green
 * title bar with a back button, and below it a vertical scrolling list of rows grouped under two
 * headings. Each control is seeded from a field on sys; when changed, it writes the new value back
 * to that field and calls sys.saveSetting(), so sys holds the state shared with other screens. The
 * interval slider picks an entry of sys.logDiv through sys.settingLogDiv and rewrites labLogDiv,
 * and the battery row opens SettingBatteryActivity. The back button and the hardware back key both
 * finish the screen with the same closing animation.
 */
package jp.co.selronix.compassapp.other;

import android.content.Intent;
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

public class SettingActivity extends BasicActivity {

	/**
	 * Kept as a field so the slider listener can rewrite its text each time the interval index
	 * changes.
	 */
	FontFitTextView labLogDiv;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    
    /**
     * Must run after super.onCreate, since it adds every view to base and uses con and sys from
     * BasicActivity; rows are appended to the vertical list in the order they appear on screen.
     */
    private void initView() {

        // The title bar spans y 0 to 38, and the scroll view below starts at y 38 with height
        // sys.H - 38, so the two never overlap.
        RelativeLayout relativeLayout = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        relativeLayout.setBackgroundColor(Conf.COL_GREEN);
        base.addView(relativeLayout);

        // The title is inset 50 on the left and narrowed by 100 so it stays clear of the back
        // button, which sits at x 7 to 31.
        FontFitTextView labTitle = ComLib.makeLabel(con, sys.tr("SETTING"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        labTitle.setGravity(Gravity.CENTER);
        labTitle.setTypeface(Typeface.DEFAULT_BOLD);
        relativeLayout.addView(labTitle);

        final ImageButton button = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_pageback);
        relativeLayout.addView(button);
        
        // Finishes with the same closing animation pair that the hardware back key uses in
        // onKeyDown.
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
		// GPSルート記録設定の見出し
		{
	    	FontFitTextView fontFitTextView = ComLib.makeLabel(con,  sys.tr("GPS_ROUTE_RECORD_SETTING") , sys.size(sys.W, 24), Color.BLACK, sys.v2r(14), sys.v2r(10));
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
	        
	    	// The text is built from the current index, e.g. if sys.logDiv[sys.settingLogDiv] is
	    	// 30 it shows the INTERVAL string followed by 30 and the SEC string from getTimeStr in
	    	// parentheses.
	    	labLogDiv = ComLib.makeLabel(con,  sys.tr("INTERVAL")+ "("+getTimeStr(sys.logDiv[sys.settingLogDiv])+")" , sys.size(sys.W/2	, 40), Color.BLACK, sys.v2r(16), sys.v2r(10));
	    	labLogDiv.setGravity(Gravity.CENTER_VERTICAL);
	    	labLogDiv.setPadding(sys.v2r(sys.M), 0, 0, 0);	
	    	linearLayout2.addView(labLogDiv);
	    	
	    	
	        SeekBar seek = new SeekBar(con);
			seek.setLayoutParams(new LinearLayout.LayoutParams(sys.v2r(sys.W/2), LinearLayout.LayoutParams.WRAP_CONTENT));
			// The max is the last index of sys.logDiv, so every slider position from 0 to length -
			// 1 is a valid index into it; with five entries the slider runs from 0 to 4.
			seek.setMax(sys.logDiv.length - 1); 
			// This is set before the listener is attached below, so seeding the position does not
			// trigger a save.
			seek.setProgress(sys.settingLogDiv); // ツマミの位置を指定
			linearLayout2.addView(seek);
		    
        	seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    	
				// Runs for every step while dragging, so the setting is stored and the label
				// refreshed at each intermediate position, not just on release.
				public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser){ // ツマミがドラッグされると呼ばれる
		    		
		    		sys.settingLogDiv = seekBar.getProgress();
		    		
			    	labLogDiv.setText(sys.tr("INTERVAL")+ "("+getTimeStr(sys.logDiv[sys.settingLogDiv])+")");
			    	sys.saveSetting();
		    	}
		    	public void onStartTrackingTouch(SeekBar seekBar) {
		    	}
		    	public void onStopTrackingTouch(SeekBar seekBar) {
		    	}
		    });
	        
			// Thin full-width divider between list rows.
			View view1 = new View(con);
			view1.setBackgroundColor(Color.LTGRAY);
			linearLayout.addView(view1, sys.size(sys.W, 1));
	        
	        
	        
			LinearLayout linearLayout3 = ComLib.makeLayoutLinear(con);
			linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
	        linearLayout.addView(linearLayout3);
	        
	    	FontFitTextView labHighPrecision = ComLib.makeLabel(con,  sys.tr("高精度モード") , sys.size(sys.W-120-sys.M	, 40), Color.BLACK, sys.v2r(16), sys.v2r(10));
	    	labHighPrecision.setGravity(Gravity.CENTER_VERTICAL);
	    	labHighPrecision.setPadding(sys.v2r(sys.M), 0, 0, 0);	
	    	linearLayout3.addView(labHighPrecision);
	    	
	        Switch switch1 = new Switch(con);
	        switch1.setLayoutParams(sys.size(120, 40));
	        switch1.setTextOn("ON");
	        switch1.setTextOff("OFF");
	        // Seeded before the listener is attached, so the initial state neither saves nor shows
	        // the battery alert.
	        switch1.setChecked(sys.settingHighPrecision);
	        linearLayout3.addView(switch1);
	        
	        
	        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                Timber.d("isChecked "+isChecked);
	                sys.settingHighPrecision = isChecked;
	                sys.saveSetting();
	                
	                // The alert appears only when switching on; switching off saves without a
	                // prompt.
	                if(isChecked){

	                	ComLib.showAlert(con, "確認", "バッテリー消費量が増加します。\nご注意ください。");
	                }
				}
			});
	        
	        
			View view2 = new View(con);
			view2.setBackgroundColor(Color.LTGRAY);
			linearLayout.addView(view2, sys.size(sys.W, 1));
	        
			
			
			
			LinearLayout linearLayout4 = ComLib.makeLayoutLinear(con);
			linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
	        linearLayout.addView(linearLayout4);

			// The background drawable and setClickable make the whole row the tap target rather
			// than just the label or the arrow.
			linearLayout4.setBackgroundResource(R.drawable.btn_selector);
			linearLayout4.setClickable(true);
			linearLayout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the battery screen on top of this one; this activity is not finished,
					// so going back from there returns here.
					Intent intent = new Intent(SettingActivity.this, SettingBatteryActivity.class );
					startActivity(intent);
			        overridePendingTransition(jp.co.selronix.compassapp.R.anim.open_target_anim, jp.co.selronix.compassapp.R.anim.open_hide_anim);
				}
			});
			
			
			
			// A width of sys.W - 30 leaves room for the arrow image added after the label.
			FontFitTextView labBatterySet = ComLib.makeLabel(con,  sys.tr("BATTERY_SETTINGS")  , sys.size(sys.W-30	, 40), Color.BLACK, sys.v2r(16), sys.v2r(10));
			labBatterySet.setGravity(Gravity.CENTER_VERTICAL);
			labBatterySet.setPadding(sys.v2r(sys.M), 0, 0, 0);	
			linearLayout4.addView(labBatterySet);
			
			linearLayout4.addView(ComLib.makeImage(con, sys.rect(10,0,9,16) ,  R.drawable.btn_arrow_right  ));

			
			
			
    	    
		}
        
		// ------------------------------------------------------------
		// 表示設定
		{
	    	FontFitTextView fontFitTextView = ComLib.makeLabel(con,  sys.tr("DISPLAY_SETTING") , sys.size(sys.W, 24), Color.BLACK, sys.v2r(14), sys.v2r(10));
	    	fontFitTextView.setBackgroundColor(Conf.COL_LIGHT_GRAY);
	    	fontFitTextView.setGravity(Gravity.CENTER_VERTICAL);
	    	fontFitTextView.setTypeface(Typeface.DEFAULT_BOLD);
	    	fontFitTextView.setPadding(sys.v2r(sys.M), 0, 0, 0);	
	        linearLayout.addView(fontFitTextView);
		}
		
        { // 緯度・経度
			// Each display row below follows the same pattern: a label plus a switch seeded from a
			// sys field before its listener is attached, a save on every change, then a divider.
			LinearLayout linearLayout3 = ComLib.makeLayoutLinear(con);
			linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
	        linearLayout.addView(linearLayout3);
	        
	    	FontFitTextView labShowLatLon = ComLib.makeLabel(con,  sys.tr("LATITUDE_LONGITUDE") , sys.size(sys.W-120-sys.M	, 40), Color.BLACK, sys.v2r(16), sys.v2r(10));
	    	labShowLatLon.setGravity(Gravity.CENTER_VERTICAL);
	    	labShowLatLon.setPadding(sys.v2r(sys.M), 0, 0, 0);	
	    	linearLayout3.addView(labShowLatLon);
	    	
	        Switch switch1 = new Switch(con);
	        switch1.setLayoutParams(sys.size(120, 40));
	        switch1.setTextOn("ON");
	        switch1.setTextOff("OFF");
	        switch1.setChecked(sys.settingShowLatLon);
	        linearLayout3.addView(switch1);

	        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                Timber.d("isChecked "+isChecked);
	                sys.settingShowLatLon = isChecked;
	                sys.saveSetting();
				}
			});
	        
			View view2 = new View(con);
			view2.setBackgroundColor(Color.LTGRAY);
			linearLayout.addView(view2, sys.size(sys.W, 1));
		}

        { // GPS精度
			LinearLayout linearLayout4 = ComLib.makeLayoutLinear(con);
			linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
	        linearLayout.addView(linearLayout4);
			
	        FontFitTextView labShowAc = ComLib.makeLabel(con,  sys.tr("GPS_ACCURACY") , sys.size(sys.W-120-sys.M	, 40), Color.BLACK, sys.v2r(16), sys.v2r(10));
	        labShowAc.setGravity(Gravity.CENTER_VERTICAL);
	        labShowAc.setPadding(sys.v2r(sys.M), 0, 0, 0);	
	        linearLayout4.addView(labShowAc);
	    	
	        Switch switch2 = new Switch(con);
	        switch2.setLayoutParams(sys.size(120, 40));
	        switch2.setTextOn("ON");
	        switch2.setTextOff("OFF");
	        switch2.setChecked(sys.settingShowAc);
	        linearLayout4.addView(switch2);
				
			switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Timber.d("isChecked "+isChecked);
					sys.settingShowAc = isChecked;
					sys.saveSetting();
				}
			});
			
			View view3 = new View(con);
			view3.setBackgroundColor(Color.LTGRAY);
			linearLayout.addView(view3, sys.size(sys.W, 1));
        }
			
		{ // 高度
			LinearLayout linearLayout5 = ComLib.makeLayoutLinear(con);
			linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout5.setGravity(Gravity.CENTER_VERTICAL);
	        linearLayout.addView(linearLayout5);
	        
	        FontFitTextView labShowAlt = ComLib.makeLabel(con,  sys.tr("ALTITUDE") , sys.size(sys.W-120-sys.M	, 40), Color.BLACK, sys.v2r(16), sys.v2r(10));
	        labShowAlt.setGravity(Gravity.CENTER_VERTICAL);
	        labShowAlt.setPadding(sys.v2r(sys.M), 0, 0, 0);	
	        linearLayout5.addView(labShowAlt);
	    	
	        Switch switch3 = new Switch(con);
	        switch3.setLayoutParams(sys.size(120, 40));
	        switch3.setTextOn("ON");
	        switch3.setTextOff("OFF");
	        switch3.setChecked(sys.settingShowHight);
	        linearLayout5.addView(switch3);
				
			switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Timber.d("isChecked "+isChecked);
					sys.settingShowHight = isChecked;
					sys.saveSetting();
				}
			});
			
			View view4 = new View(con);
			view4.setBackgroundColor(Color.LTGRAY);
			linearLayout.addView(view4, sys.size(sys.W, 1));
		}
			
	}
    
    
	/**
	 * Values under 60 are shown in seconds; anything else becomes whole minutes by integer
	 * division. So 45 gives 45 with the SEC string, and 90 gives 1 with the MIN string, dropping
	 * the remaining 30 seconds.
	 */
	private String getTimeStr(int time) {
		
		if(time < 60) return String.valueOf(time)+sys.tr("SEC");
		return String.valueOf(time/60)+sys.tr("MIN");
	}


	/**
	 * Only the back key is handled here: it closes the screen with the closing animation and
	 * returns false, and every other key goes to the superclass.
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
