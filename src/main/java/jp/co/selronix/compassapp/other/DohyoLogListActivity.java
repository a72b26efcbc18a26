/*
 * Lists the guideposts the user has passed, newest first, read from the my_passing_dohyo table.
 * initView runs from onCreate: it loads every row into dohyoLogList, then shows them in a ListView
 * through ListAdapter, with each cell showing the name and the datetime. Tapping a row opens
 * DohyoActivity with that row's dohyo_id. The header button and the hardware back key both finish
 * with the same close animation.
 */
package jp.co.selronix.compassapp.other;

import android.content.Context;
import android.content.Intent;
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
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.model.other.DohyoLogModel;

import timber.log.Timber;

public class DohyoLogListActivity extends BasicActivity {

	/**
	 * Filled once in initView. The adapter and the click handler share this same list, so a
	 * clicked position maps directly to its entry.
	 */
	ArrayList<DohyoLogModel> dohyoLogList = new ArrayList<DohyoLogModel>();

	ListView listView;
	ListAdapter listAdapter;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		initView();
	}

	private void initView(){

		RelativeLayout layout = ComLib.makeLayoutRelative( con, sys.rect( 0, 0, sys.W, 38 ) );
		layout.setBackgroundColor( Conf.COL_GREEN );
		base.addView( layout );

		FontFitTextView txt = ComLib.makeLabel( con, sys.tr("道標通過履歴"), sys.rect( 50, 0, sys.W-100, 38 ), Color.WHITE, sys.v2r(16), sys.v2r(12) );
		txt.setGravity( Gravity.CENTER );
		txt.setTypeface( Typeface.DEFAULT_BOLD );
		layout.addView( txt );

		// 戻るボタン
	    ImageButton backBtn = ComLib.makeButton( con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close );
	    layout.addView( backBtn );
	    backBtn.setOnClickListener( new View.OnClickListener() {
			public void onClick( View view ){
				finish();
				overridePendingTransition( R.anim.close_target_anim, R.anim.close_hide_anim );
			}
		});

		try {
			// The column order here fixes the indices used by the getters below: user_id is 0, and
			// so on through alt at 6.
			String sql = "select user_id,dohyo_id,datetime,dohyo_name,lat,lon,alt from my_passing_dohyo order by datetime desc";

			Timber.d( sql );
			Cursor c = sys.dbHelper.db.rawQuery( sql, null );

			while( c.moveToNext() ) {

				// Each row is read inside its own try, so a row that fails to convert is logged
				// and skipped while the other rows are kept.
				try {
					DohyoLogModel dohyoLog = new DohyoLogModel();
					dohyoLog.user_id = c.getLong( 0 );
					dohyoLog.dohyo_id = c.getString( 1 );
					dohyoLog.datetime = c.getString( 2 );
					dohyoLog.dohyo_name = c.getString( 3 );
					dohyoLog.lat = c.getDouble( 4 );
					dohyoLog.lon = c.getDouble( 5 );
					dohyoLog.alt = c.getInt( 6 );

					Timber.d( "dohyoLog.dohyo_name "  + dohyoLog.dohyo_name );
					dohyoLogList.add( dohyoLog );
				} catch( Exception e ) {
					Timber.e( e );
				}
			}
			c.close();
		} catch( Exception e ) {
			Timber.e( e );
		}

		listView = new ListView( con );
		listView.setLayoutParams( sys.rect( 0, 38, sys.W, sys.H-38 ) );
		base.addView( listView );

		listView.setOnItemClickListener( new AdapterView.OnItemClickListener(){
			public void onItemClick( AdapterView<?> av, View view, int idx, long id ){
				// idx matches the list index directly, because the adapter shows dohyoLogList
				// unfiltered and in the same order.
				DohyoLogModel dohyo = dohyoLogList.get( idx );
				Intent intent = new Intent( con, DohyoActivity.class );
				intent.putExtra( "dohyoId", dohyo.dohyo_id );
				startActivity( intent );

				overridePendingTransition( R.anim.vertical_open_target_anim, R.anim.vertical_open_hide_anim );
			}
        });

		listAdapter = new ListAdapter( con, R.layout.point_list_cell, dohyoLogList );
		listView.setAdapter( listAdapter );
	}

	// ボタン設定
   @Override
   public boolean onKeyDown( int keyCode, KeyEvent event ) {

	   // For the back key, super is not called. This activity finishes with the same animation as
	   // the header button.
	   switch( keyCode ) {
		   case KeyEvent.KEYCODE_BACK:
			   finish();
			   overridePendingTransition( R.anim.close_target_anim, R.anim.close_hide_anim );
			   return false;
	   }

	   return super.onKeyDown( keyCode, event );
   }

	/**
	 * Binds each DohyoLogModel to the point_list_cell layout. The title shows the guidepost name
	 * and the subtitle shows the passing datetime.
	 */
	private class ListAdapter extends ArrayAdapter<DohyoLogModel> {

		private int mResource;
		private List<DohyoLogModel> mItems;
		private LayoutInflater mInflater;

		ListAdapter( Context context, int resource, List<DohyoLogModel> items ) {
			super( context, resource, items );
			mResource = resource;
			mItems = items;
			mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		@NonNull
		@Override
		public View getView( int position, View convertView, @NonNull ViewGroup parent ){
			// A recycled row view is reused when one is given. Otherwise a new one is inflated
			// with no parent.
			View view = convertView;
			if( convertView == null ){
				view = mInflater.inflate( mResource, null );
			}

			// mItems is the activity's dohyoLogList passed in the constructor, so position indexes
			// the same entries the click handler reads.
			DohyoLogModel dohyo = mItems.get( position );

			// タイトル
			TextView titleText = view.findViewById(R.id.list_cell_title);
			titleText.setText( dohyo.dohyo_name );

			// サブタイトル
			TextView subtitleText = view.findViewById( R.id.list_cell_subtitle );
			subtitleText.setText( dohyo.datetime );

			// アイコン
			ImageView iconImage = view.findViewById( R.id.list_cell_icon );
			// The cell layout's icon is hidden for every row.
			iconImage.setVisibility( View.GONE );

			return view;
		}
	}

}
