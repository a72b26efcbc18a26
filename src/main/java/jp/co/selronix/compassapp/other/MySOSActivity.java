/*
 * Shows a fixed-size mysos information screen: a green header with a close button, over a white
 * scroll view holding one tall image. Four untitled buttons with a selector background are placed
 * at fixed coordinates over that image. Two of them open the Android store page and two open the
 * iOS store page, one pair near the top and one near the bottom. Closing by button or by the back
 * key uses the vertical close animation.
 */
package jp.co.selronix.compassapp.other;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;

public class MySOSActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        // The header is 38 units tall, and the scroll view below it starts at y=38 with height
        // sys.H - 38.
        RelativeLayout head = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        head.setBackgroundColor(Conf.COL_GREEN);
        base.addView(head);

        FontFitTextView label = ComLib.makeLabel(con, sys.tr("MYSOS"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        head.addView(label);

        // The close button uses the vertical_close animations, so it pairs with a screen opened
        // with a vertical slide rather than the horizontal open_* pair.
        ImageButton close = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close);
        head.addView(close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
            }
        });

        ScrollView scrollView = new ScrollView(con);
        scrollView.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38));
        scrollView.setBackgroundColor(Color.WHITE);
        base.addView(scrollView);

        // The relative layout inside the scroll view holds the image and the buttons together, so
        // the buttons scroll with the image and keep their place on it.
        RelativeLayout view = ComLib.makeLayoutRelative(con);
        scrollView.addView(view);

        // The image is 941 units tall, taller than the viewport, which is what gives the scroll
        // view something to scroll. The button rects below are tied to this height and must move
        // if the image changes.
        ImageView info = ComLib.makeImage(con, sys.rect(0, 0, sys.W, 941), R.drawable.mysos_info);
        view.addView(info);

        // The empty title and btn_selector background make this a tappable area over the image; at
        // y=283 it belongs to the upper pair, beside the iOS button at x=210.
        Button googlePlayBtn1 = ComLib.makeButton(con, "", sys.rect(121, 283, 84, 30));
        googlePlayBtn1.setBackgroundResource(R.drawable.btn_selector);
        googlePlayBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComLib.openUrl(con, "https://play.google.com/store/apps/details?id=net.allm.mysos&hl=ja");
            }
        });
        view.addView(googlePlayBtn1);

        Button appStoreBtn1 = ComLib.makeButton(con, "", sys.rect(210, 283, 98, 30));
        appStoreBtn1.setBackgroundResource(R.drawable.btn_selector);
        appStoreBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComLib.openUrl(con, "https://itunes.apple.com/jp/app/mysos/id971663851?mt=8");
            }
        });
        view.addView(appStoreBtn1);

        // This starts the lower pair at y=863. These buttons are larger (41 units tall) and end at
        // y=904, inside the image's 941 units.
        Button googlePlayBtn2 = ComLib.makeButton(con, "", sys.rect(29, 863, 117, 41));
        googlePlayBtn2.setBackgroundResource(R.drawable.btn_selector);
        googlePlayBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComLib.openUrl(con, "https://play.google.com/store/apps/details?id=net.allm.mysos&hl=ja");
            }
        });
        view.addView(googlePlayBtn2);

        Button appStoreBtn2 = ComLib.makeButton(con, "", sys.rect(153, 863, 138, 41));
        appStoreBtn2.setBackgroundResource(R.drawable.btn_selector);
        appStoreBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComLib.openUrl(con, "https://itunes.apple.com/jp/app/mysos/id971663851?mt=8");
            }
        });
        view.addView(appStoreBtn2);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same vertical close animation as the header button. Other keys
        // get the default handling.
        switch( keyCode ){
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
