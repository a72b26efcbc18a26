/*
 * Shows the map picker: a fixed nationwide map (id 999) followed by area maps grouped into blocks,
 * each cell marked as downloaded, selected or out of date. Picking a map either returns it to the
 * caller as the activity result, or first downloads its zip into a cache temp file. The zip is
 * then unzipped on a worker thread into internal or SD storage and recorded in
 * sys.mapDownloadStatus, and the map is returned. In edit mode, cells offer deleting a downloaded
 * map or moving its folder between internal storage and the SD card. The cur* fields carry the
 * chosen map from a dialog callback to the later step that finishes the job, and one progress
 * dialog field is replaced at each step.
 */
package jp.co.selronix.compassapp.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.model.map.AreaBlockModel;
import jp.co.selronix.compassapp.model.map.AreaModel;
import jp.co.selronix.compassapp.model.map.DownloadInfoModel;
import jp.co.selronix.compassapp.model.map.ZipInfoModel;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the MapListCellListener for every cell built in initView, so all cell taps, deletes and
 * moves arrive at the callbacks below.
 */
public class MapListActivity extends BasicActivity implements MapListCellListener {

    /**
     * One client serves the whole activity; the handle returned by its get() is kept so the
     * download dialog's cancel button can abort the request.
     */
    final AsyncHttpClient httpClient = new AsyncHttpClient();
    RequestHandle httpRequestHandle = null;
    Button btnEdit;

    /**
     * Set in onCreate so the runnables posted from worker threads can reach hideProgress.
     */
    MapListActivity self;
    /**
     * Holds every cell, nationwide included, so showEdit can switch them all at once.
     */
    ArrayList<MapListCell> cellList;
    /**
     * Monitor of the zip being extracted; assigned in UnzipThread and read by the unzip dialog's
     * cancel button and by the result checks after extraction.
     */
    ProgressMonitor progressMonitor;
    /**
     * Temporary .zip.tmp file in the cache map folder; written by the download, opened by
     * UnzipThread, and deleted on cancel, error or success.
     */
    File downloadTarget;

    /**
     * Mirrors the edit button; new cells built in initView take this value.
     */
    boolean isEdit;
    /**
     * Target storage of the current download; set in downloadExec and read later by UnzipThread
     * for both the extraction folder and the saved record.
     */
    boolean isSDSave;
    /**
     * Set when the currently selected map is deleted, so close() switches the caller to the
     * nationwide map.
     */
    boolean isMapDel;

    /**
     * The single dialog on screen; each show method dismisses the previous one before building its
     * own.
     */
    private ProgressDialog progress;
    private MapListCell curCell;
    /**
     * Id of the map being opened or downloaded; read later by downloadExec, openMap and
     * UnzipThread, after the dialog that set it has closed.
     */
    private int curClickId;
    /**
     * Direction of the pending move, true meaning to the SD card; read by MoveThread together with
     * curTargetId.
     */
    private boolean curIsSD;
    private int curTargetId;

    public MapListActivity() {
        cellList = new ArrayList<MapListCell>();
        isEdit = false;
        isSDSave = false;
        isMapDel = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before any worker thread posts a runnable that calls self.hideProgress.
        self = this;
        sdCheck();
        initView();
        // android5以上ならステータスバーの色を変える
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Conf.COL_BLUE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("<====");
    }

    private void close() {
        // Deleting the selected map leaves the caller pointing at removed data, so closing returns
        // the nationwide map (id 999) as a normal selection instead of cancelling.
        if (isMapDel == true) {
            curClickId = 999;
            openMap();
        } else {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
        }
    }

    /**
     * viewを構築する
     */
    private void initView() {

        // タイトル部分
        RelativeLayout lay;
        // The title bar is 38 units tall, and the scroll view below starts at 38 with height H -
        // 38, so the two never overlap.
        lay = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        lay.setBackgroundColor(Conf.COL_BLUE);
        base.addView(lay);
        FontFitTextView lab = ComLib.makeLabel(con, sys.tr("MAP_SELECTION"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        lab.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        lab.setTypeface(Typeface.DEFAULT_BOLD);
        lay.addView(lab);

        // 閉じるボタン
        ImageButton btn = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close);
        lay.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // 編集ボタン
        btnEdit = ComLib.makeButton(con, sys.tr("EDIT"), sys.rect(sys.W - 80 - sys.M, 0, 80, 38));
        btnEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        btnEdit.setTextColor(Color.WHITE);
        btnEdit.setTypeface(Typeface.DEFAULT_BOLD);
        btnEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sys.v2r(16));
        btnEdit.setBackgroundColor(Color.TRANSPARENT);
        lay.addView(btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit();
            }
        });

        // スクロール部分
        ScrollView scroll = new ScrollView(con);
        scroll.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38));
        scroll.setBackgroundColor(Color.WHITE);
        OverScrollDecoratorHelper.setUpOverScroll(scroll);
        base.addView(scroll);

        LinearLayout listLay = ComLib.makeLayoutLinear(con);
        listLay.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLay);

        // オンライン全国マップ：見出し
        lab = ComLib.makeLabel(con, sys.tr("ONLINE_ALL_OVER_JAPAN_MAP"), sys.rect(0, 0, sys.W, 35), Color.BLACK, sys.v2r(14), sys.v2r(12));
        lab.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        lab.setPadding(sys.v2r(10), 0, 0, 0);
        lab.setGravity(Gravity.CENTER_VERTICAL);
        listLay.addView(lab);
        // マップ
        MapListCell cell = new MapListCell(con, 999);
        cell.listener = this;
        // The nationwide cell is always passed as downloaded and never as out of date; it is
        // ticked only when it is the current map.
        cell.setData(sys.tr("ALL_OVER_JAPAN"), true, sys.mapId == 999, isEdit, false);
        listLay.addView(cell);
        cellList.add(cell);

        // 無料ダウンロードマップ：見出し
        lab = ComLib.makeLabel(con, sys.tr("DOWNLOAD_FREE_AREA_MAP"), sys.rect(0, 0, sys.W, 35), Color.BLACK, sys.v2r(14), sys.v2r(12));
        lab.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        lab.setPadding(sys.v2r(10), 0, 0, 0);
        lab.setGravity(Gravity.CENTER_VERTICAL);
        listLay.addView(lab);

        String msg = sys.tr("THE_AMOUNT_OF_DATA_IS_LARGE_ITS_BETTER_TO_DOWNLOAD_ON_WI-FI") + "\n" + sys.tr("THIS_MAP_IS_A_COPY_OF_TOPOGRAPHIC_MAP_25000");
        TextView tv = new TextView(con);
        tv.setText(msg);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(sys.v2r(10), 0, sys.v2r(10), 0);
        tv.setTextColor(Color.DKGRAY);
        tv.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sys.v2r(10));
        listLay.addView(tv);

        View v = new View(con);
        v.setBackgroundColor(Color.WHITE);
        listLay.addView(v, sys.size(sys.W, 2));

        // エリアマップ
        for (int i = 1; i <= 10; i++) {
            AreaBlockModel blk = sys.areaBlockList.get(i);

            if (blk == null) {
                continue;
            }

            lab = ComLib.makeLabel(con, blk.name, sys.rect(0, 0, sys.W, 35), Color.BLACK, sys.v2r(14), sys.v2r(12));
            lab.setBackgroundColor(Conf.COL_LIGHT_GRAY);
            lab.setPadding(sys.v2r(10), 0, 0, 0);
            lab.setGravity(Gravity.CENTER_VERTICAL);
            listLay.addView(lab);

            int j = 0;

            for (AreaModel item : blk.areas) {
                // A light separator line goes before every area except the first in each block.
                if (j > 0) {
                    v = new View(con);
                    v.setBackgroundColor(Color.LTGRAY);
                    listLay.addView(v, sys.size(sys.W, 1));
                }

                boolean isCheck = sys.mapId == item.id;
                DownloadInfoModel info = sys.getDownloadInfo(item.id);
                boolean isDL = info.isDownload;
                long size = 0;

                // If zipInfoList has no entry for this id, the lookup throws, the exception is
                // swallowed, and size stays 0, so the cell is never flagged as out of date.
                try {
                    size = sys.zipInfoList.get(item.id).size;
                } catch (Exception e) {
                }

                Timber.d("size %d %d", size, info.size);
                boolean isUpdate = false;
                // A cell is flagged for update only when the server size is known and differs from
                // the size recorded after the last unzip. For example, 41,200,000 against a stored
                // 40,900,000 sets isUpdate, while a server size of 0 never does.
                if (size > 0) {
                    if (size != info.size) {
                        isUpdate = true;
                    }
                }

                cell = new MapListCell(con, item.id);
                cell.listener = this;
                cell.setData(item.name, isDL, isCheck, isEdit, isUpdate);
                listLay.addView(cell);
                cellList.add(cell);

                j++;
            }
        }
    }

    /**
     * Downloads the zip of curClickId; the argument is copied into the field because UnzipThread,
     * which runs after the download finishes, extracts into the same storage.
     */
    private void downloadExec(boolean isSDSave) {
        this.isSDSave = isSDSave;

        showProgress();

        //////////////////////////////////
        // dl
        String url = sys.MAP_ZIP_URL + String.format(Locale.US, "%03d.zip", curClickId);

        try {
            // ディレクトリを作成
            File cacheDir = new File(con.getCacheDir().getAbsolutePath() + "/map");
            Timber.d(cacheDir.getAbsolutePath());

            if (!cacheDir.exists()) {
                // If the cache folder can't be created, the dialog is closed and no request is
                // sent.
                if (cacheDir.mkdir() == false) {
                    ComLib.toast(con, "フォルダを作成できませんでした");
                    hideProgress();
                    return;
                }
            }

            // ファイルパス
            downloadTarget = new File(cacheDir, String.format(Locale.US, "%03d.zip.tmp", curClickId));
        } catch (Exception e) {
            Timber.e(e);
        }


        // The handle is stored so the cancel button from showProgress can abort this request.
        httpRequestHandle = httpClient.get(url, new RangeFileAsyncHttpResponseHandler(downloadTarget) {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Timber.d("<=====");
                hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Timber.d("<=====");
                // Extraction runs on its own thread; this callback only starts it.
                new UnzipThread().start();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Byte counts are scaled to thousands so they fit the int-based ProgressDialog: a
                // 52,000,000-byte zip gives a max of 52000. The values are posted through handler
                // rather than set on the dialog here.
                final int f_totalSize = (int) (totalSize / 1000);
                final int f_bytesWritten = (int) (bytesWritten / 1000);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setMax(f_totalSize);
                        progress.setProgress(f_bytesWritten);
                    }
                });
            }

            @Override
            public void onStart() {
                Timber.d("<=====");
            }

            @Override
            public void onFinish() {
                Timber.d("<=====");
            }
        });

    }

    /**
     * Stores the choice in sys.mapId, which initView uses to tick the selected cell, and hands the
     * same id back to the caller with cmd "selectedMap".
     */
    private void openMap() {
        sys.mapId = curClickId;

        Intent data = new Intent();
        data.putExtra("cmd", "selectedMap");
        data.putExtra("mapId", curClickId);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
    }

    /**
     * プログレス表示
     */
    private void showProgress() {
        if (progress != null) {
            hideProgress();
        }
        progress = new ProgressDialog(con);

        progress.setMessage("ダウンロード中...");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The back key can't dismiss this dialog; only the cancel button ends it early, and the
        // cancel listener only logs.
        progress.setCancelable(false);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Timber.d("キャンセル1");
            }
        });
        progress.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timber.d("キャンセル2");
                // The request is cancelled first, and then the partial temp file is removed; a
                // failed delete only shows a toast.
                httpRequestHandle.cancel(true);
                try {
                    if (downloadTarget.delete() == false) {
                        ComLib.toast(con, "一時保存ファイルを削除できませんでした");
                    }
                } catch (Exception e) {
                }
            }
        });

        // Max stays 0 until the first onProgress call sets it in thousands of bytes.
        progress.setMax(0);
        progress.incrementProgressBy(0);
        progress.show();
    }

    /**
     * プログレス表示
     */
    private void showProgressUnzip() {
        if (progress != null) {
            hideProgress();
        }
        progress = new ProgressDialog(con);

        progress.setMessage(sys.tr("PROCESSING"));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        progress.setButton(ProgressDialog.BUTTON_NEGATIVE, sys.tr("CANCEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timber.d("キャンセル2");
                // Sets the zip4j cancel flag, which UnzipThread checks after its polling loop
                // before recording and opening the map.
                progressMonitor.cancelAllTasks();
                try {
                    if (downloadTarget.delete() == false) {
                        toast("一時保存ファイルを削除できませんでした");
                    }
                } catch (Exception e) {
                }
            }
        });

        // Max is 100 because this bar is fed getPercentDone percentages.
        progress.setMax(100);
        progress.incrementProgressBy(0);
        progress.show();
    }

    /**
     * Spinner variant with no button, used while moving folders, so a move can't be cancelled from
     * the dialog.
     */
    private void showProgress(String msg) {
        if (progress != null) {
            hideProgress();
        }
        progress = new ProgressDialog(con);

        progress.setMessage(msg);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);

        progress.show();
    }

    private void hideProgress() {
        // Dismisses and then clears the field; when there is no dialog, the NullPointerException
        // is swallowed, so callers at any step can call it without checking first.
        try {
            progress.dismiss();
            progress = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onMapListCellSelected(int mapId, MapListCell cell) {
        Timber.d(">>>>" + mapId);
        // The id and cell are saved because the dialog callbacks below, and the later download and
        // unzip, read them after this method returns.
        curClickId = mapId;
        curCell = cell;

        // 全国マップはそのまま開く
        if (curClickId == 999) {
            openMap();
            return;
        }

        AreaModel area = sys.getAreaModel(mapId);
        ZipInfoModel zipInfo = sys.zipInfoList.get(mapId);
        final DownloadInfoModel info = sys.getDownloadInfo(curClickId);
        // A downloaded map opens directly unless its cell is out of date. In that case a
        // re-download into the storage it already uses (info.isSDSave) is offered, and CANCEL
        // opens the old data.
        if (info.isDownload == true) {
            if (curCell.isUpdate) {
                // Whole megabytes, floored: 41,943,040 bytes shows as 40, and anything under 1 MB
                // shows as 0.
                String sizeStr = String.valueOf(zipInfo.size / 1024 / 1024);

                String msg = sys.tr("THE_MAP_DATA_HAS_BEEN_UPDATED") +
                        "\n\n" + area.name + "(" + sizeStr + "MB)";

                AlertDialog.Builder builder = new AlertDialog.Builder(con);
                builder.setTitle("");
                builder.setMessage(msg);
                builder.setPositiveButton(sys.tr("YES"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadExec(info.isSDSave);
                    }
                });
                builder.setNegativeButton(sys.tr("CANCEL"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMap();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else {
                openMap();
            }
        } else {
            // Without zip info there is no size to show, so no download is offered for this map.
            if (zipInfo == null) {
                // zipinfo取れていない
                ComLib.showAlert(con, "", "マップ情報を取得できませんでした");
                return;
            }

            String sizeStr = String.valueOf(zipInfo.size / 1024 / 1024);

            // {{1}} is filled with the area name and {{2}} with the size in whole MB.
            String msg = sys.tr("DOWNLOAD_MAP_DATA_IS_IT_OK")
                    .replace("{{1}}", area.name)
                    .replace("{{2}}", sizeStr);

            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("");
            builder.setMessage(msg);
            builder.setPositiveButton(sys.tr("YES"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With an SD card present, the user picks the storage (positive button
                    // internal, negative button SD); without one, the map goes to internal
                    // storage.
                    if (sys.isSD()) {
                        // SDカードがあるなら保存先選択ダイアログ表示
                        AlertDialog.Builder builder = new AlertDialog.Builder(con);
                        builder.setTitle("");
                        builder.setMessage("マップデータの保存先を選択して下さい。\n※保存後に移動することも出来ます。");
                        builder.setPositiveButton("本体", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadExec(false);
                            }
                        });
                        builder.setNegativeButton("SDカード", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadExec(true);
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        downloadExec(false);
                    }
                }
            });
            // Cancel only closes the dialog; nothing is downloaded or changed.
            builder.setNegativeButton(sys.tr("CANCEL"), null);
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onMapListCellClickDelete(final int mapId, MapListCell cell) {
        Timber.d(">>>>" + mapId);
        curCell = cell;

        AreaModel area = sys.getAreaModel(mapId);

        String msg = area.name + "\n" + sys.tr("DELETE_IS_IT_OK");

        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setPositiveButton(sys.tr("YES"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMap(mapId);
            }
        });
        builder.setNegativeButton(sys.tr("CANCEL"), null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The record is read before deleteDownloadInfo removes it, because its isSDSave decides which
     * folder is removed; the record is dropped and saved before the files go.
     */
    private void deleteMap(int mapId) {

        DownloadInfoModel info = sys.getDownloadInfo(mapId);
        sys.deleteDownloadInfo(mapId);

        sys.saveMapDownloadStatus();

        // For map 7 this is "<filesDir>/map/007", or "<SD data path>/map/007" when the map was
        // saved to SD.
        String path = con.getFilesDir().getAbsolutePath() + "/map/" + String.format(Locale.US, "%03d", mapId);
        if (info.isSDSave == true) {
            path = sys.getSDDataPath() + "/map/" + String.format(Locale.US, "%03d", mapId);
        }
        Timber.d(path);

        deleteDir(path);

        ComLib.showAlert(con, "", sys.tr("DELETED"));
        curCell.setDL(false, false);
        // If the current map was deleted, its tick is cleared and isMapDel makes close() return
        // the nationwide map.
        if (mapId == sys.mapId) {
            curCell.setCheck(false);
            isMapDel = true;
        }
    }

    /**
     * Checks every entry before anything is extracted: each name is resolved against destDir and
     * made canonical, so "../x" ends up outside and gives false. The prefix ends in a separator,
     * so a sibling such as "map2/x" doesn't pass for "map", and an entry resolving to destDir
     * itself is accepted by the second test.
     */
    private boolean isEntriesInside(ZipFile zipFile, File destDir) throws Exception {
        String destPrefix = destDir.getCanonicalPath() + File.separator;
        for (Object obj : zipFile.getFileHeaders()) {
            String name = ((FileHeader) obj).getFileName();
            String target = new File(destDir, name).getCanonicalPath();
            if (!target.startsWith(destPrefix) && !(target + File.separator).equals(destPrefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runtime.exec starts rm -R and returns without waiting, so the alert in deleteMap can appear
     * before removal finishes; only a failure to start the process is logged.
     */
    private void deleteDir(String path) {

        Runtime runtime = Runtime.getRuntime();
        String cmd = "rm -R " + path;
        Timber.d(cmd);
        try {
            runtime.exec(cmd);
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through close() and the superclass is skipped, so close() alone decides the
        // result and transition.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                close();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles edit mode, relabels the button (DONE in red while editing), and pushes the new state
     * to every cell in cellList.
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

        for (MapListCell cell : cellList) {
            cell.setEdit(isEdit);
        }
    }

    @Override
    public void onMapListCellClickMove(int mapId, MapListCell cell, boolean isSD) {
        Timber.d(">>>>" + mapId);
        curCell = cell;
        // Kept in fields because MoveThread reads them on its own thread after the confirmation
        // dialog closes.
        curTargetId = mapId;
        curIsSD = isSD;

        AreaModel area = sys.getAreaModel(mapId);

        String msg;
        String place = "本体へ";
        if (isSD == true) {
            place = "SDへ";
        }
        msg = area.name + "\n" + place + "移動しますか？";

        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setPositiveButton(sys.tr("YES"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveData();
            }
        });
        builder.setNegativeButton(sys.tr("CANCEL"), null);
        builder.setCancelable(false);
        builder.show();
    }

    private void moveData() {
        // The spinner is shown before the thread starts, so it covers the whole copy.
        showProgress("移動中..");

        new MoveThread().start();
    }

    /**
     * Copies the map directory to the other storage and then deletes the source. The download
     * record is updated on the main thread afterwards, unless copying failed.
     */
    private class MoveThread extends Thread {
        @Override
        public void run() {
            String path = null;
            String sdPath = null;

            // Both locations are built for the same id; curIsSD only decides which one is the
            // source.
            path = con.getFilesDir().getAbsolutePath() + "/map/" + String.format(Locale.US, "%03d", curTargetId);
            sdPath = sys.getSDDataPath() + "/map/" + String.format(Locale.US, "%03d", curTargetId);

            Timber.d(">> path " + path);
            Timber.d(">> sdPath " + sdPath);

            try {
                // The source is deleted only after copyDirectory returns, so a copy that throws
                // leaves the source in place.
                if (curIsSD == true) {
                    // SDへ
                    ComLib.copyDirectory(new File(path), new File(sdPath));
                    ComLib.delete(new File(path));
                } else {
                    // 本体へ
                    ComLib.copyDirectory(new File(sdPath), new File(path));
                    ComLib.delete(new File(sdPath));
                }
            } catch (Exception e) {
                // On failure, the download record is left unchanged and still points at the old
                // storage.
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        self.hideProgress();
                    }
                });
                showAlert("", "移動できませんでした。");
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // ダイアログ消す
                    self.hideProgress();

                    // Updating isSDSave and saving it makes deleteMap and later re-downloads use
                    // the new location.
                    DownloadInfoModel info = sys.getDownloadInfo(curTargetId);
                    info.isSDSave = curIsSD;
                    sys.updateDownloadInfo(curTargetId, info);
                    sys.saveMapDownloadStatus();

                    // 移動しました。
                    ComLib.showAlert(con, "", sys.tr("移動しました"));
                    curCell.setEdit(true);
                }
            });
        }
    }

    /**
     * Extracts downloadTarget into the chosen storage, reports its progress, and on success
     * records the download and opens the map.
     */
    private class UnzipThread extends Thread {
        @Override
        public void run() {
            // The unzip dialog is built through handler and replaces the download dialog.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgressUnzip();
                }
            });

            try {
                ZipFile zipFile = new ZipFile(downloadTarget.getAbsolutePath());
                // With run-in-thread set, extractAll returns at once while zip4j works in the
                // background; progress is followed through progressMonitor.
                zipFile.setRunInThread(true);
                progressMonitor = zipFile.getProgressMonitor();

                // The map folder sits under the internal files dir, or under the SD data path when
                // isSDSave is set.
                File destPath = new File(con.getFilesDir(), "map");
                if (isSDSave == true) {
                    destPath = new File(sys.getSDDataPath(), "map");
                }

                if (!destPath.exists()) {
                    if (destPath.mkdirs() == false) {
                        toast("フォルダを作成できませんでした");
                        throw new IOException(destPath.getAbsolutePath());
                    }
                }

                Timber.d(destPath.getAbsolutePath());
                // Nothing is extracted if any entry would land outside destPath; the catch below
                // reports it.
                if (!isEntriesInside(zipFile, destPath)) {
                    throw new IOException("zip entry outside " + destPath.getAbsolutePath());
                }
                zipFile.extractAll(destPath.getAbsolutePath());

                // Polls every 100 ms while zip4j reports busy, posting the percentage to the bar.
                while (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {
                    Timber.d(">> %d", progressMonitor.getPercentDone());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.setProgress(progressMonitor.getPercentDone());
                        }
                    });
                    Thread.sleep(100);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });

                // zip4j may end a cancelled run with RESULT_SUCCESS, so the cancel button's flag is
                // read instead; a cancelled run is neither recorded nor opened.
                if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
                    if (downloadTarget.delete() == false) {
                        toast("一時保存ファイルを削除できませんでした");
                    }
                    showAlert("", "解凍できませんでした。");

                } else if (progressMonitor.isCancelAllTasks() == false) {
                    // The length is read before the temp file is deleted, since a deleted file
                    // reports 0; this byte count is what initView later compares against the
                    // server size to flag updates.
                    long size = downloadTarget.length();

                    if (downloadTarget.delete() == false) {
                        toast("一時保存ファイルを削除できませんでした");
                    }

                    // マップのダウンロード履歴に追加
                    JSONObject json = new JSONObject();
                    json.put("id", "" + curClickId);
                    json.put("isDownload", "YES");
                    // Stored in seconds since the epoch, not milliseconds.
                    json.put("last_update", System.currentTimeMillis() / 1000);
                    json.put("size", size);
                    json.put("isSDSave", isSDSave == true ? "YES" : "NO");
                    json.put("zip_ver", "2");
                    sys.mapDownloadStatus.put("" + curClickId, json);
                    sys.saveMapDownloadStatus();

                    openMap();
                }

            } catch (Exception e) {
                Timber.e(e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                // Any exception ends here, including a failed folder creation or an entry outside
                // destPath: the dialog is closed, the temp file is removed and an alert is shown.
                if (downloadTarget.delete() == false) {
                    toast("一時保存ファイルを削除できませんでした");
                }
                showAlert("", "解凍できませんでした。");
            }
        }
    }
}
