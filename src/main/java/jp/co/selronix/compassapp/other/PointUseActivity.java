/*
 * Presents one coupon for an event and lets staff confirm its use, which spends points on the
 * server. initView calls sys.couponUseSend, builds the header and reads the event and point
 * figures from the launching Intent. If the current points are below the coupon cost it stops with
 * an alert; otherwise it adds labels, the coupon image and a confirm button. Confirming starts
 * UseCouponThread, which saves the use through ComLib.save, calls the backend, updates
 * sys.myPoints and clears the pending keys on status 0, then reports the outcome.
 */
package jp.co.selronix.compassapp.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.model.other.ClimbingEventModel;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class PointUseActivity extends BasicActivity {

    /**
     * These are set from Intent extras in initView; the worker thread later reads event_id and
     * coupon_point, and the button that starts it only exists after they are assigned.
     */
    int event_id = 0;
    String event_name = "";
    String openUrl = "";
    String coupon_img = "";
    int coupon_point = 0;
    int current_point = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        // Runs each time this screen is created, before any layout is built or any Intent extra is
        // read.
        sys.couponUseSend();

        final RelativeLayout header = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        header.setBackgroundColor(Conf.COL_GREEN);
        base.addView(header);

        FontFitTextView header_title = ComLib.makeLabel(con, "クーポン", sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        header_title.setGravity(Gravity.CENTER);
        header_title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(header_title);

        final ImageButton header_btnClose = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close);
        header.addView(header_btnClose);
        header_btnClose.setOnClickListener((View arg0) -> {
            finish();
            overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
        });

        Intent intent = getIntent();
        // getIntExtra falls back to 0 when an extra is absent, so a missing coupon_point together
        // with current_point 0 still passes the check below.
        event_id    = intent.getIntExtra("id", 0);
        event_name  = intent.getStringExtra("name");
        openUrl     = intent.getStringExtra("openUrl");
        coupon_img  = intent.getStringExtra("coupon_img");
        coupon_point  = intent.getIntExtra("coupon_point", 0);
        current_point = intent.getIntExtra("current_point", 0);

        // With current_point 30 and coupon_point 50 the alert shows and the method returns,
        // leaving only the header on screen; equal values pass the check.
        if (current_point < coupon_point) {
            ComLib.showAlert(con, "", "現在利用できるクーポンはありません");
            return;
        }

        // The labels stack at y 38, 62 and 86, each 24 high, so the image can start at 110.
        FontFitTextView label1 = ComLib.makeLabel(con, "現在のポイント数：" + current_point + "P",
            sys.rect(0, 38, sys.W, 24), Color.BLUE, sys.v2r(16), sys.v2r(12));
        label1.setGravity(Gravity.CENTER);
        label1.setTypeface(Typeface.DEFAULT_BOLD);
        base.addView(label1);

        int size = sys.climbingEventList.size();
        // Only the first event whose id matches gets a period label; with no match, no label is
        // added and the row at 62 stays blank.
        for (int idx=0; idx<size; idx++) {
            ClimbingEventModel item = sys.climbingEventList.get(idx);
            if (item.id != event_id) continue;

            // For a yyyy-MM-dd value, the hyphens become slashes and substring(5) drops the
            // four-digit year and its slash, leaving month/day.
            String str_start = item.start.replace("-", "/").substring(5);
            String str_last = item.last.replace("-", "/").substring(5);

            FontFitTextView label2 = ComLib.makeLabel(con, "利用期間：" + str_start + "〜" + str_last,
                sys.rect(0, 62, sys.W, 24), Color.BLUE, sys.v2r(16), sys.v2r(12));
            label2.setGravity(Gravity.CENTER);
            label2.setTypeface(Typeface.DEFAULT_BOLD);
            base.addView(label2);
            break;
        }

        FontFitTextView label3 = ComLib.makeLabel(con, "使用するポイント：" + coupon_point + "P",
            sys.rect(0, 86, sys.W, 24), Color.RED, sys.v2r(16), sys.v2r(12));
        label3.setGravity(Gravity.CENTER);
        label3.setTypeface(Typeface.DEFAULT_BOLD);
        base.addView(label3);

        // The height is sys.H-190, so the image runs from 110 down to sys.H-80, the top of the
        // button below; with sys.H at 600 it is 410 high and ends at 520.
        final ImageView iv = ComLib.makeImage(PointUseActivity.this, sys.rect(0, 110, sys.W, sys.H - 38 - 72 - 60 - 20), R.drawable.clear);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        base.addView(iv);
        // Picasso loads coupon_img into iv in the background; the clear drawable stays in place
        // until the image arrives.
        Picasso.with(this).load(coupon_img).into(iv);

        Button btnOk = ComLib.makeButton(this, "店員確認ボタン", sys.rect(30, sys.H - 60 - 20, sys.W - 60, 60));
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        base.addView(btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not cancelable, so only YES or CANCEL closes it; YES starts the
                // request, and CANCEL just dismisses it.
                AlertDialog.Builder confirmDlg = new AlertDialog.Builder(
                    con,
                    R.style.Theme_CustonButtonDialog
                );
                confirmDlg.setTitle("");
                confirmDlg.setMessage("クーポンを利用します。\nよろしいですか？");
                confirmDlg.setPositiveButton(sys.tr("YES"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        useCoupon();
                    }
                });
                confirmDlg.setNegativeButton(sys.tr("CANCEL"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel部分のClick Event
                    }
                });
                confirmDlg.setCancelable(false);
                confirmDlg.show();
            }
        });
    }


    private void useCoupon() {
        // Each call starts a new thread, so each confirmed YES sends its own request.
        new UseCouponThread().start();
    }

    private class UseCouponThread extends Thread {
        @Override
        public void run() {
            // 送信に失敗しても保存済みの情報で後から送信されるため、サーバーがエラーを返した場合のみ失敗とする
            boolean success = true;
            String errMsg = "";

            Calendar calendar = Calendar.getInstance();
            // android.text.format.DateFormat reads kk as HH (hour of day 0 to 23), so the first
            // hour after midnight is written as 00.
            String use_datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", calendar).toString();

            // These keys are written before the network call and stay set unless the server
            // returns status 0.
            ComLib.save(sys.app, "coupon_use_send", "yes");
            ComLib.save(sys.app, "coupon_point", ""+coupon_point);
            ComLib.save(sys.app, "coupon_event_id", ""+event_id);
            ComLib.save(sys.app, "coupon_use_report", ""+0);
            ComLib.save(sys.app, "coupon_use_lat", ""+0.0);
            ComLib.save(sys.app, "coupon_use_lon", ""+0.0);
            ComLib.save(sys.app, "coupon_use_datetime", ""+use_datetime);

            try {
                // The user id and session key go in the query string; event, points and
                // use_datetime are appended after them.
                String api = String.format(Locale.US, "%susewalkingpoints.php?id=%s&token=%s",
                    "https://www.app-backend.example/api/",
                    sys.userInfo.userId,
                    sys.userInfo.sessionKey
                );
                String url = api + "&event=" + event_id + "&points=" + coupon_point + "&use_datetime=" + use_datetime;
                Timber.d("usewalkingpoints event=" + event_id + " points=" + coupon_point + " use_datetime=" + use_datetime);
                Request httpRequest = new Request.Builder()
                    .header("Authorization", Conf.CREDENTIAL)
                    .url(url)
                    .get()
                    .build();
                // The read timeout is 15 s, and the write and connect timeouts are 20 s; execute
                // blocks this worker thread, not the UI thread.
                OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(15000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                    .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                    .build();
                Response httpResponse = client.newCall(httpRequest).execute();
                // Only a parsed reply with status other than 0 sets success to false. Network or JSON
                // exceptions are logged and leave success true, so the success dialog still shows.
                if (httpResponse.isSuccessful() || httpResponse.body() != null) {
                    String json_str = httpResponse.body().string();
                    Timber.d(json_str);
                    JSONObject root = new JSONObject(json_str);
                    int status = root.getInt("status");
                    if (status == 0) {
                        // This local event_id is the value the server returns and shadows the
                        // field; sys.myPoints receives that event's new balance.
                        int event_id = root.getInt("event");
                        int point = root.getInt("points");
                        sys.myPoints.put(event_id, point);
                        Timber.d(">>xxxx " + sys.myPoints.get(event_id));

                        // Clearing these three keys marks the use as delivered; coupon_use_report,
                        // lat, lon and datetime keep their saved values.
                        ComLib.save(sys.app, "coupon_use_send", ""+0);
                        ComLib.save(sys.app, "coupon_point", "");
                        ComLib.save(sys.app, "coupon_event_id", "");
                    } else {
                        errMsg = json_str;
                        success = false;
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }

            // 画面更新
            if (success) {
                // The dialog is posted through handler rather than built on this worker thread. It
                // cannot be dismissed except by OK, which finishes the screen.
                handler.post(new Runnable() {
                    public void run() {
                        AlertDialog.Builder alertDlg = new AlertDialog.Builder(con);
                        alertDlg.setTitle("");
                        alertDlg.setMessage("クーポンを利用しました");
                        alertDlg.setPositiveButton(sys.tr("OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alertDlg.setCancelable(false);
                        alertDlg.show();
                    }
                });
            } else {
                showAlert("エラー", "クーポンを利用できませんでした\n：" + errMsg);
            }
        }
    }
}
