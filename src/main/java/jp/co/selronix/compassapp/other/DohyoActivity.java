/*
 * Shows the detail screen for one guidepost entry, looked up in sys.dohyoInfoList by the "dohyoId"
 * string passed in the launching Intent. onCreate only resolves the entry. The layout is built the
 * first time the window focus changes, and isInitDisplay makes sure that happens once. If sys.main
 * is null, the display is initialized first. The screen has a green header with a close button,
 * then a scrolling white area with the name, an optional photo that loads asynchronously, the
 * surroundings text and the alert text.
 */
package jp.co.selronix.compassapp.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.model.other.DohyoInfoModel;

import timber.log.Timber;

public class DohyoActivity extends BasicActivity {
    /**
     * Kept so the anonymous click listener can pass this activity as the Intent context.
     */
    DohyoActivity self;
	String dohyoId = "";
	/**
	 * onWindowFocusChanged fires every time focus is gained or lost, so this flag limits view
	 * building to the first call.
	 */
	boolean isInitDisplay = false;

	DohyoInfoModel dohyo;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		self = this;

		dohyoId = getIntent().getStringExtra( "dohyoId" );
		Timber.d( "dohyoId " + dohyoId );

		// dohyo stays null when the id has no entry; initView then shows only the header and an
		// empty scroll area.
		dohyo = sys.dohyoInfoList.get( dohyoId );
		if( dohyo != null ){
			Timber.d( dohyo.name );
		}
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus ) {
		super.onWindowFocusChanged( hasFocus );
		Timber.d( "<====" );

		if( !isInitDisplay ){
			isInitDisplay = true;

			// sys is initialized before initView runs, because initView takes every size and
			// position from sys.
			if( sys.main == null ) {
				sys.initDisplay(this);
			}

			initView();
		}
	}

	private void initView() {
		Timber.d( "<=====" );

        // The header is 38 units tall at the top. The scroll view below starts at 38 and is
        // sys.H-38 tall, so together they fill the height.
        RelativeLayout header = ComLib.makeLayoutRelative( con, sys.rect( 0, 0, sys.W, 38 ) );
		header.setBackgroundColor( Conf.COL_GREEN );
		base.addView( header );

		// The label is inset 50 on each side (width sys.W-100), which leaves room for the close
		// button drawn at x=7 with width 24.
		FontFitTextView headerText = ComLib.makeLabel( con, sys.tr("道標"), sys.rect( 50, 0, sys.W-100, 38 ), Color.WHITE, sys.v2r(16), sys.v2r(12) );
        headerText.setGravity( Gravity.CENTER );
		headerText.setTypeface( Typeface.DEFAULT_BOLD );
        header.addView( headerText );

		ImageButton btn_close = ComLib.makeButton( con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close );
		header.addView( btn_close );

		btn_close.setOnClickListener( new View.OnClickListener() {
			public void onClick( View view ) {
				// Without a main screen, MainActivity is started before finishing, so closing does
				// not leave the app with no screen.
				if( sys.main == null ){
					// メイン画面が無い場合はTOPに戻す
					Intent intent  = new Intent( self, MainActivity.class );
					startActivity( intent );

					finish();
				} else {
					finish();

					overridePendingTransition( R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim );
				}
			}
		});

		ScrollView scroll = new ScrollView( con );
		scroll.setLayoutParams( sys.rect( 0, 38, sys.W, sys.H-38 ) );
		scroll.setBackgroundColor( Color.WHITE );
		base.addView( scroll );

		LinearLayout contentArea = ComLib.makeLayoutLinear( con );
		contentArea.setPadding( sys.v2r( sys.M ), sys.v2r( sys.M ), sys.v2r( sys.M ), sys.v2r( sys.M ) );
		contentArea.setOrientation( LinearLayout.VERTICAL );
		scroll.addView( contentArea );

		// This return comes after the empty scroll area is added, so a missing entry still shows a
		// blank page rather than nothing.
		if( dohyo == null ){
			return;
		}

		TextView vName = ComLib.makeTextView( con, "■地点名：" + dohyo.name, sys.v2r( 14 ), Color.BLACK, Gravity.START );
		vName.setPadding( 0, 0, 0, sys.v2r( sys.M ) );
		contentArea.addView( vName );

		// A photo is shown only for a non-null, non-empty image path. The mask drawable is the
		// placeholder until the bitmap arrives.
		if( dohyo.image != null && dohyo.image.length() > 0 ){
			Timber.d( dohyo.image );
			// 写真
			final ImageView photo = ComLib.makeImage( con, sys.rect( 0, 0, 0, 0 ), R.drawable.mask );
			contentArea.addView( photo );

			final ImageLoader imageLoader = ImageLoader.getInstance();
			Timber.d( "dohyo.image" + dohyo.image );
			// The image path is appended to a fixed base address. Only completion is handled, so
			// on failure the placeholder stays in place.
			imageLoader.loadImage( "https://www.app-site.example/" + dohyo.image, new SimpleImageLoadingListener() {
			    @Override
			    public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage ) {
					Timber.d( imageUri );
			        photo.setImageBitmap( loadedImage );
			    }
			});

			// The spacer, sys.M tall, separates the photo from the next text. Each text row gets
			// the same gap through its bottom padding.
			View vMargin = new View( con );
			contentArea.addView( vMargin, sys.size( 1, sys.M ) );
		}

		// A null field is printed as the text "null", because Java string concatenation converts
		// null that way.
		TextView vAround = ComLib.makeTextView( con, "■周辺情報：" + dohyo.around, sys.v2r( 14 ), Color.BLACK, Gravity.START );
		vAround.setPadding( 0, 0, 0, sys.v2r( sys.M ) );
		contentArea.addView( vAround );

		TextView vAlert = ComLib.makeTextView( con, "■注意報：" + dohyo.alert, sys.v2r( 14 ), Color.BLACK, Gravity.START );
		vAlert.setPadding( 0, 0, 0, sys.v2r( sys.M ) );
		contentArea.addView( vAlert );

	}

}
