/*
 * Shows the stored GPS route logs newest first and opens the map screen for the tapped one, first
 * fetching its data from the server when the log has a positive size but no local file. initView
 * builds the header and the list from sys.gpsLogInfoList. The adapter draws each row and, in edit
 * mode toggled by showEdit, offers a delete that removes the entry from both lists and removes its
 * text file. itemSelected either starts the map at once or shows a progress dialog and runs
 * LogDownloadThread, which writes files under the app's files directory and then posts back to
 * dismiss the dialog and start the map. The chosen log travels through sys.selectedGpsLogInfo, not
 * through the intent.
 */
package jp.co.selronix.compassapp.other;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.enums.MapAction;
import jp.co.selronix.compassapp.enums.MapMode;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.map.MapActivity;
import jp.co.selronix.compassapp.model.navi.GpsLogInfoModel;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class GpsLogListActivity extends BasicActivity {

	/**
	 * Backed by the same list object as the activity's items field, so a removal through mItems
	 * also changes what itemSelected indexes into.
	 */
	private class ListAdapter extends ArrayAdapter<ListItem>{
		private int mResource;
		private List<ListItem> mItems;
		private LayoutInflater mInflater;
		ListAdapter(Context context, int resource, List<ListItem> items) {
			super(context, resource, items);
			mResource = resource;
			mItems = items;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}			
		@Override
		@NonNull
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Rows are recycled when the ListView passes one back, so the text, listener and
				// visibility below are set again on every call.
				view = mInflater.inflate(mResource, null);
			}
			final ListItem item = mItems.get(position);

			// title
			TextView title = view.findViewById(R.id.list_cell_title);
			// Title joins area and purpose with a full-width slash, e.g. area "North" and purpose
			// "Survey" give "North／Survey"; an empty purpose leaves just the area.
			if(item.infoModel.purpose.length()>0) {
				title.setText(item.infoModel.area + "／" + item.infoModel.purpose);
			}else{
				title.setText(item.infoModel.area);
			}
			// subtitle
			TextView subtitle  = view.findViewById(R.id.list_cell_subtitle);
			if(item.infoModel.loggingStartDate.length()>0) {
				// Dashes become slashes and the first 16 characters are kept, so a value shaped
				// like yyyy-MM-dd HH:mm:ss shows as yyyy/MM/dd HH:mm.
				subtitle.setText(item.infoModel.loggingStartDate.replace("-", "/").substring(0, 16));
			}
			// right ico
			ImageView arrowRight = view.findViewById(R.id.list_cell_arrow_right);
			// delete button
			Button btnDelete = view.findViewById(R.id.list_cell_btn_delete);
			btnDelete.setText(sys.tr("DELETE"));
			// The listener is replaced on each bind so that the captured item always matches the
			// row's current position.
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					String message;
					message = sys.tr("DELETE_IS_IT_OK") + "\n" + item.infoModel.area;
					if(item.infoModel.purpose.length() > 0) {
						message += "／" + item.infoModel.purpose;
					}
					if(item.infoModel.loggingStartDate.length() > 0) {
						message += "\n" + item.infoModel.loggingStartDate.replace("-", "/").substring(0, 16);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(con);
					builder.setTitle("");
					builder.setMessage(message);
					builder.setPositiveButton(sys.tr("YES"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Drops the entry from the adapter's list and the shared info list,
							// saves the shared list, then deletes the log file; a missing file is
							// skipped, a failed delete shows a toast, and any exception is
							// swallowed so the list still refreshes.
							mItems.remove(item);
							// Removal is by object, which matches because every ListItem wraps an
							// instance taken from this same shared list in initView.
							sys.gpsLogInfoList.remove(item.infoModel);
							sys.saveGpsLogInfo();
							// delete file
							try {
								File file = new File(con.getFilesDir(), "/gpsLog/" + item.infoModel.id + ".txt");
								Timber.d(file.getAbsolutePath());
								if(file.exists()) {
									if (!file.delete()){
										ComLib.toast(con, "ファイルを削除できませんでした");
									}
								}
							} catch (Exception e) {
							}
							listAdapter.notifyDataSetChanged();
						}
					});
					builder.setNegativeButton(sys.tr("CANCEL"), null);
					builder.setCancelable(false);
					builder.show();
				}
			});
			// Edit mode swaps the arrow for the delete button on each bind, so showEdit's
			// notifyDataSetChanged redraws the visible rows in the new mode.
			if(isEdit){
				arrowRight.setVisibility(View.GONE);
				btnDelete.setVisibility(View.VISIBLE);
			}else{
				arrowRight.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.GONE);
			}
			return view;
		}
	}

	class ListItem{
		GpsLogInfoModel infoModel;
		ListItem(GpsLogInfoModel infoModel){
			this.infoModel = infoModel;
		}
	}
	ListView listView;
	ArrayList<ListItem> items;
	ListAdapter listAdapter;
	Button btnEdit;
	/**
	 * Read by getView to pick the row style and by itemSelected to ignore taps while deleting.
	 */
	boolean isEdit = false;
	/**
	 * At most one dialog is kept here; showProgress dismisses any earlier one before making a new
	 * one.
	 */
	private ProgressDialog progress;

	/**
	 * ActivityのOverride
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 画面の初期化
	 */
	private void initView() {
		// ヘッダー帯
		RelativeLayout view_head = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
		// Header band is 38 units tall; the list below is placed from that same height.
		view_head.setBackgroundColor(Conf.COL_GREEN);
		base.addView(view_head);

		FontFitTextView lblTitle = ComLib.makeLabel(con, sys.tr("GPS_ROUTE_HISTORY"), sys.rect(50, 0, sys.W-100, 38),
				Color.WHITE, sys.v2r(16), sys.v2r(12));
		lblTitle.setGravity(Gravity.CENTER);
		lblTitle.setTypeface(Typeface.DEFAULT_BOLD);
		view_head.addView(lblTitle);

		ImageButton btnBack = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_pageback);
		view_head.addView(btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
			}
		});
		// Edit button is 80 wide, right-aligned and inset from the right edge by sys.M.
		btnEdit = ComLib.makeButton(con, sys.tr("EDIT"), sys.rect(sys.W - 80 - sys.M, 0, 80, 38));
		btnEdit.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
		btnEdit.setTextColor(Color.WHITE);
		btnEdit.setTypeface(Typeface.DEFAULT_BOLD);
		btnEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sys.v2r(16));
		btnEdit.setBackgroundColor(Color.TRANSPARENT);
		view_head.addView(btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEdit();
			}
		});

		// ListView
		listView = new ListView(con);
		// List starts just under the header and takes the rest of the screen height.
		listView.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38));
		base.addView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				itemSelected(position);

			}
		});

		items = new ArrayList<>();
		// Reloads the stored info so the list reflects the latest saved state each time the screen
		// is built.
		sys.loadGpsLogInfo();
		int max = sys.gpsLogInfoList.size();
		for(int i = 0; i < max; i++){
			// Walks the stored list backwards so the last entry is shown first; with 3 entries,
			// i=0 picks index 2.
			GpsLogInfoModel gpsLogInfoModel = sys.gpsLogInfoList.get(max-i-1);
			File file = new File(con.getFilesDir(), "/gpsLog/" + gpsLogInfoModel.id + ".txt");
			Timber.d(file.getAbsolutePath());
			// An entry is dropped only when it has neither a local file nor a positive size,
			// meaning there is nothing to open or download.
			if(!file.exists() && gpsLogInfoModel.size <= 0){
				continue;
			}
			items.add(new ListItem(gpsLogInfoModel));
		}
		listAdapter = new ListAdapter(con, R.layout.gps_log_list_cell, items);
		listView.setAdapter(listAdapter);
	}

	/**
	 * ハードウェアキー押下
	 * @param keyCode  キーコード
	 * @param event  イベント
	 * @return  戻るキーの場合はfalse
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key closes the screen with the same animation as the header back button, and the
		// event is not passed on.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void itemSelected(int position) {
		if(isEdit){
			return;
		}
		ListItem item = items.get(position);
		Timber.d("index %d", position);
		// The download thread reads the chosen model from this shared field, since the intent
		// carries only mode, action and a fixed id.
		sys.selectedGpsLogInfo = item.infoModel;
		// ログをダウンロードするかどうか判断
		if(sys.selectedGpsLogInfo.size > 0) {
			File file = new File(con.getFilesDir(), "/gpsLog/" + sys.selectedGpsLogInfo.id + ".txt");
			Timber.d(file.getAbsolutePath());

			if (!file.exists()) {
				// クラウドから取得
				showProgress();
				new LogDownloadThread().start();
				// Returns here so that the map is started from the thread's completion instead of
				// twice.
				return;
			}
		}
		Intent intent = new Intent(con, MapActivity.class);
		intent.putExtra("mapMode", MapMode.web.getInt());
		intent.putExtra("mapAction", MapAction.gpsLog.getInt());
		intent.putExtra("mapId", 999);
		startActivity(intent);
		overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
	}

	private void showProgress() {
		if (progress != null) {
			hideProgress();
		}
		progress = new ProgressDialog(con);
		progress.setMessage("通信中...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling closes only the dialog; the thread keeps running and still opens the map when
		// it finishes.
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) { }
		});
		progress.show();
	}

	private void hideProgress() {
		// Calling this with no dialog is harmless because the resulting exception is caught.
		try {
			progress.dismiss();
			progress = null;
		} catch(Exception e) {}
	}

	/**
	 * ログをバックグラウンドでダウンロードし、地図画面を開く
	 */
	class LogDownloadThread extends Thread {
		@Override
		public void run() {
			// Runs off the main thread because both OkHttp calls block until the server answers or
			// a timeout fires.
			try {

						// The id is split on underscores and its third piece is sent as the report
						// parameter and used in the route file name; an id "a_b_c" gives "c".
						String[] idlist = sys.selectedGpsLogInfo.id.split("_");
						String urlStr = String.format(Locale.US, "%sgetlogdata.php?id=%s&token=%s&report=%s",
								"https://www.logserver.example/api/", sys.userInfo.userId, sys.userInfo.sessionKey, idlist[2]);
						Timber.d("getlogdata report=%s", idlist[2]);

						Request request = new Request.Builder()
								.header("Authorization", Conf.CREDENTIAL)
								.url(urlStr)
								.get()
								.build();
						// Read timeout is 15 seconds, write and connect timeouts 20 seconds.
						OkHttpClient client = new OkHttpClient().newBuilder()
								.readTimeout(15000L, TimeUnit.MILLISECONDS)
								.writeTimeout(20000L, TimeUnit.MILLISECONDS)
								.connectTimeout(20000L, TimeUnit.MILLISECONDS)
								.build();
						Response response = client.newCall(request).execute();
						// A failed response writes nothing and the route step still runs; errors
						// while writing are logged by the inner catch without stopping the thread.
						if (response.isSuccessful() && response.body() != null) {
							try {
								String body = response.body().string();
								// An empty body creates no file, so the next tap on this log will
								// try the download again.
								if (body != null && body.length() > 0) {
									File file = new File(con.getFilesDir(), "/gpsLog/");
									if (!file.exists()) {
										if (!file.mkdirs()) {
											Timber.e("ディレクトリ作成失敗");
										}
									}
									// Written at the same path itemSelected checks, so later taps
									// open the map without downloading.
									file = new File(con.getFilesDir(), "/gpsLog/" + sys.selectedGpsLogInfo.id + ".txt");
									FileOutputStream fos = new FileOutputStream(file);
									fos.write(body.getBytes());
									fos.close();
								}
							} catch (Exception e) {
								Timber.e(e);
							}
						}
				// Route JSON is cached per user and report and fetched only when no cached file
				// exists.
				File file = new File(con.getFilesDir(), "/reportroute/" + sys.userInfo.userId + "_" + idlist[2] + ".json");
				Timber.d(file.getAbsolutePath());

				if (!file.exists()) {
					Timber.d("download reportroute.");
					String url = String.format(Locale.US, "%sreportroute.php?id=%s&token=%s&report=%s",
							"https://www.logserver.example/api/", sys.userInfo.userId, sys.userInfo.sessionKey, idlist[2]);
					Timber.d("reportroute report=%s", idlist[2]);
					Request request2 = new Request.Builder()
							.header("Authorization", Conf.CREDENTIAL)
							.url(url)
							.get()
							.build();
					Response response2 = new OkHttpClient().newBuilder()
							.readTimeout(15000L, TimeUnit.MILLISECONDS)
							.writeTimeout(20000L, TimeUnit.MILLISECONDS)
							.connectTimeout(20000L, TimeUnit.MILLISECONDS)
							.build()
							.newCall(request2)
							.execute();
					if (response2.isSuccessful() && response2.body() != null) {
						String json = response2.body().string();
						Timber.d(json);
						// A body that is not valid JSON throws outside the inner try, so the outer
						// catch runs and only the dialog is closed.
						JSONObject jsonObject = new JSONObject(json);
						try {
							int code = jsonObject.getInt("code");
							// Only code 0 is saved to disk; any other code still goes on to open
							// the map.
							if (code == 0) {
								String path = con.getFilesDir().getAbsolutePath() + "/reportroute/";
								File dir = new File(path);
								if (!dir.exists()) {
									dir.mkdir();
								}
								// Builds the same path that was checked before the request, so a
								// saved file is found on the next selection.
								String filename = String.format(Locale.US, "/reportroute/%s_%s.json", sys.userInfo.userId, idlist[2]);
								path = con.getFilesDir().getAbsolutePath() + filename;
								Timber.d(path);
								File jsonFile = new File(path);
								FileWriter fw = new FileWriter(jsonFile);
								BufferedWriter bw = new BufferedWriter(fw);
								PrintWriter pw = new PrintWriter(bw);
								pw.write(json);
								pw.close();
							}
						} catch (Exception e) {
						Timber.e(e);
						}
					}
				}

				// Dismissing the dialog and starting the activity are posted through handler so
				// they run on the thread that owns the views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						Intent intent = new Intent(con, MapActivity.class);
						intent.putExtra("mapMode", MapMode.web.getInt());
						intent.putExtra("mapAction", MapAction.gpsLog.getInt());
						intent.putExtra("mapId", 999);
						startActivity(intent);
						overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
					}
				});

			} catch(Exception e) {
				Timber.e(e);
				// The map is not opened, but the dialog is closed on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			}
		}
	}

	/**
	 * Toggles edit mode, with the label showing the action the next press will take, then rebinds
	 * the rows so arrows and delete buttons switch.
	 */
	private void showEdit() {
		if (isEdit) {
			isEdit = false;
			btnEdit.setText(sys.tr("EDIT"));
			btnEdit.setTextColor(Color.WHITE);
		} else {
			isEdit = true;
			btnEdit.setText(sys.tr("DONE"));
			btnEdit.setTextColor(Color.RED);
		}
		listAdapter.notifyDataSetChanged();
	}
}
