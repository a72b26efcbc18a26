/*
 * Static helpers shared by the app's screens: builders for layouts, labels, buttons, images and
 * text inputs set up in code, plus alert and toast display, URL encoding and opening, and a string
 * store backed by one private SharedPreferences file. It also has a network check, coordinate
 * formatting, and recursive file copy and delete. The class has no fields, so nothing is shared
 * between calls. The pressed-state button backgrounds go through getTransparentBitmap. The file
 * helpers call each other: copyDirectory sends single files to copyFile, and copyFile sends
 * directories back to copyDirectory and files to copyTransfer.
 */
package jp.co.selronix.compassapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.Locale;

import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.libs.ImageViewHighlighter;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ComLib {


    /**
     * レイアウト作成
     */
    public static LinearLayout makeLayoutLinear(Context con) {
        LinearLayout out = new LinearLayout(con);
        out.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return out;
    }


    /**
     * MATCH_PARENTのRelativeLayout作成
     */
    public static RelativeLayout makeLayoutRelative(Context con) {
        RelativeLayout out = new RelativeLayout(con);
        out.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return out;
    }

    /**
     * 指定したparamsでRelativeLayout作成
     */
    public static RelativeLayout makeLayoutRelative(Context con, RelativeLayout.LayoutParams params) {
        // template
        RelativeLayout out = new RelativeLayout(con);
        out.setLayoutParams(params);
        return out;
    }


    /**
     * ラベルの作成
     *
     * @param text     テキスト
     * @param params   座標サイズ
     * @param color    色
     * @param fontsize フォントサイズ
     * @param minTextSize  オートスケール
     */
    public static FontFitTextView makeLabel(Context con, String text, ViewGroup.LayoutParams params, int color, int fontsize, int minTextSize) {
        // FontFitTextView gets minTextSize as the smallest size it may use. fontsize is read as
        // raw pixels, and text longer than two lines ends in an ellipsis.
        FontFitTextView lbl = new FontFitTextView(con, minTextSize);
        lbl.setLayoutParams(params);
        lbl.setText(text);
        lbl.setTextColor(color);
        lbl.setTypeface(Typeface.DEFAULT);
        lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        lbl.setLines(2);
        lbl.setEllipsize(TextUtils.TruncateAt.END);
        return lbl;
    }

    /**
     * A plain TextView version: one line in pixel units, with an ellipsis at the end.
     */
    public static TextView makeLabel(Context con, String text, ViewGroup.LayoutParams params, int color, int fontsize) {
        TextView lbl = new TextView(con);
        lbl.setLayoutParams(params);
        lbl.setText(text);
        lbl.setTextColor(color);
        lbl.setTypeface(Typeface.DEFAULT);
        lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        lbl.setLines(1);
        lbl.setEllipsize(TextUtils.TruncateAt.END);
        return lbl;
    }


    /**
     * 何もきめてない汎用ボタン
     *
     * @param con    コンテキスト
     * @param text   ボタン文字
     * @param params パラメータ
     */
    public static Button makeButton(Context con, String text, RelativeLayout.LayoutParams params) {
        Button btn = new Button(con);
        btn.setText(text);
        btn.setLayoutParams(params);
        return btn;
    }

    /**
     * 画像ボタン
     *
     * @param con    コンテキスト
     * @param params 位置サイズ指定
     * @param inner  画像
     */
    public static ImageButton makeButton(Context con, RelativeLayout.LayoutParams params, final int inner) {
        ImageButton btn = new ImageButton(con);
        btn.setImageResource(inner);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        btn.setPadding(0, 0, 0, 0);
        btn.setLayoutParams(params);

        // ImageViewHighlighter gives touch feedback, since the transparent background has none of
        // its own.
        btn.setOnTouchListener(new ImageViewHighlighter());

        return btn;
    }


    /**
     * 押下時に背景が透過するボタン
     */
    public static Button makeButton(Context con, String text, RelativeLayout.LayoutParams params, int drawable, int alphaDecrease) {
        Button btn = new Button(con);
        btn.setText(text);
        btn.setLayoutParams(params);
        btn.setTextColor(Color.WHITE);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setPadding(0, 0, 0, 0);

        // Unpressed state shows the resource as is. Pressed shows a copy with alpha lowered by alphaDecrease.
        Drawable bg = ResourcesCompat.getDrawable(con.getResources(), drawable, null);
        // decodeResource usually returns an immutable bitmap, so getTransparentBitmap works on a
        // copy. The bg drawable above is a separate load and is left as it is.
        Bitmap bitmap = getTransparentBitmap(BitmapFactory.decodeResource(con.getResources(), drawable), alphaDecrease);
        Drawable target = new BitmapDrawable(con.getResources(), bitmap);

        StateListDrawable sld = new StateListDrawable();
        // The first state matches whenever the button is not pressed, and the second matches while
        // it is pressed, so exactly one applies at any time.
        sld.addState(new int[]{-android.R.attr.state_pressed}, bg);
        sld.addState(new int[]{android.R.attr.state_pressed}, target);
        btn.setBackground(sld);

        return btn;
    }


    /**
     * ボタンの背景変更用
     */
    public static void setButtonBg(Context con, Button btn, int drawable, int alphaDecrease) {

        Drawable bg = ResourcesCompat.getDrawable(con.getResources(), drawable, null);
        Bitmap bitmap = getTransparentBitmap(BitmapFactory.decodeResource(con.getResources(), drawable), alphaDecrease);
        Drawable target = new BitmapDrawable(con.getResources(), bitmap);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{-android.R.attr.state_pressed}, bg);
        sld.addState(new int[]{android.R.attr.state_pressed}, target);
        btn.setBackground(sld);

    }


    /**
     * ただの画像
     */
    public static ImageView makeImage(Context con, ViewGroup.LayoutParams params, final int obj) {
        ImageView iv = new ImageView(con);
        iv.setImageResource(obj);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        return iv;

    }

    /**
     * The compiler picks this overload when the argument's static type is
     * RelativeLayout.LayoutParams; it does the same as the one above.
     */
    public static ImageView makeImage(Context con, RelativeLayout.LayoutParams params, final int obj) {
        ImageView iv = new ImageView(con);
        iv.setImageResource(obj);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    /**
     * テキストを作成
     */
    public static TextView makeTextView(Context con, String text, final int size, final int color, final int align) {
        // size is in pixels, and align takes Gravity flags.
        TextView t = new TextView(con);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        t.setGravity(align);
        t.setTypeface(Typeface.DEFAULT);
        return t;
    }


    /**
     * EditTextの作成
     */
    public static EditText makeEditText(Context con) {
        EditText in = new EditText(con);
        // 10 pixels of horizontal padding keep the text off the edges of the bg_input background.
        in.setPadding(10, 0, 10, 0);
        in.setBackgroundResource(R.drawable.bg_input);
        in.setInputType(InputType.TYPE_CLASS_TEXT);
        in.setHintTextColor(Color.GRAY);
        in.setTextColor(Color.BLACK);
        return in;
    }


    /**
     * OKボタンだけのアラート
     */
    public static void showAlert(final Context con, String title, String mes) {
        AlertDialog.Builder b = new AlertDialog.Builder(con);
        b.setTitle(title);
        b.setMessage(mes);
        // The OK button has a null listener, so tapping it only closes the dialog.
        b.setPositiveButton("OK", null);
        b.show();
    }


    /**
     * URLエンコード (失敗時は元の文字列)
     */
    public static String urlenc(String url) {
        // Example: "a b&c" encodes to "a+b%26c". If encoding throws, the input is returned as it
        // is.
        String out = "";
        try {
            out = URLEncoder.encode(url, "UTF-8");
        } catch (Exception ex) {
            out = url;
        }
        return out;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 設定保存

    /**
     * 設定保存
     */
    public static boolean save(Context con, String name, String value) {
        // The same private file that load reads. commit writes synchronously and returns false if
        // the write failed.
        SharedPreferences settings = con.getSharedPreferences("USER_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putString(name, value);
        return e.commit();
    }

    /**
     * 設定読込み
     *
     * @param con        コンテキスト
     * @param paramName  パラメータ
     */
    public static String load(Context con, String paramName) {
        SharedPreferences savedata = con.getSharedPreferences("USER_SETTING", Activity.MODE_PRIVATE);
        // Returns "" for a key that was never saved, so that case looks the same as a saved empty
        // string.
        return savedata.getString(paramName, "");
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // ネットワーク チェック

    /**
     * ネットワークチェック
     *
     * @param con Context
     */
    public static boolean isOnline(Context con) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, and the null check turns that into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // その他

    /**
     * URL表示
     *
     * @param con  コンテキスト
     * @param link URL
     */
    public static void openUrl(Context con, String link) {
        // No handler is caught here, so if no installed app can open the URI,
        // ActivityNotFoundException reaches the caller.
        con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }


    /**
     * トリム
     */
    public static String trim(String val, String trimPattern) {
        // trimPattern is a set of characters, not a sequence. Example: strip("xxabcyx", "xy")
        // gives "abc". A null pattern strips whitespace, and a null val returns null.
        return StringUtils.strip(val, trimPattern);
    }


    /**
     * 透過処理
     *
     * @param bmp    画像
     * @param alphaDecrease 透過度 (0-255)
     * @return 処理された画像
     */
    public static Bitmap getTransparentBitmap(Bitmap bmp, int alphaDecrease) {
        if (!bmp.isMutable()) {
            // The copy is ARGB_4444, which stores 4 bits per channel, so alpha values in it fall
            // on 16 levels.
            bmp = bmp.copy(Bitmap.Config.ARGB_4444, true);
        }

        int bw = bmp.getWidth();
        int bh = bmp.getHeight();

        int[] pixels = new int[bw * bh];
        bmp.getPixels(pixels, 0, bw, 0, 0, bw, bh);

        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                int index = y * bw + x;

                // アルファ値を取り出す
                int aValue = pixels[index] >>> 24;

                // アルファが0でなければstride分下げる
                if (aValue != 0) {
                    // Fully transparent pixels stay at 0. Example: alpha 200 with alphaDecrease 80
                    // gives 120, and alpha 50 gives -30, which is then held at 0.
                    aValue -= alphaDecrease;
                    // マイナスは0にする
                    if (aValue < 0) {
                        aValue = 0;
                    }
                }

                // Shifting left and then unsigned right by 8 clears the old alpha and keeps RGB.
                // The new alpha sits only in the top byte, so the XOR just merges the two parts.
                pixels[index] = (aValue << 24 & 0xFF000000)
                        ^ (pixels[index] << 8 >>> 8);
            }
        }
        // When the input was mutable, this writes into the caller's own bitmap and returns that
        // same object.
        bmp.setPixels(pixels, 0, bw, 0, 0, bw, bh);

        return bmp;
    }

    /*
     * 度分秒表記
     */
    public static String dmm2dms(double in) {
        // Turns decimal degrees into degrees, minutes, seconds and hundredths of a second, each
        // cut off rather than rounded. Example: 35.5 gives 35 degrees, then 0.5 * 60 = 30 minutes,
        // then 0 seconds, so the result is 35°30'00"00. Locale.US keeps the digits in ASCII.
        int intd = (int) Math.floor(in);

        double tmpm = (in - intd) * 60.0;
        int intm = (int) Math.floor(tmpm);

        double tmps = (tmpm - intm) * 60.0;
        int intsec = (int) Math.floor(tmps);
        int intuc = (int) Math.floor((tmps - intsec) * 100.0);
        return String.format(Locale.US, "%d°%02d'%02d\"%02d", intd, intm, intsec, intuc);
    }

    /**
     * Accepts only whole numbers in int range: "+5" and "-12" pass, while "12.5", " 7",
     * "2147483648" and null all return false.
     */
    public static boolean isNumber(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////
    // ファイルコピー

    /**
     * ファイルコピー
     */
    private static void copyFile(File src, File dst) throws IOException {
        // Directories are handed back to copyDirectory, so either kind of path can be passed in.
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            copyTransfer(src.getPath(), dst.getPath());
        }

    }


    private static void copyTransfer(String in, String out) throws IOException {
        // try-with-resources closes both channels even when the transfer throws. FileOutputStream
        // creates the target file, or truncates it if it exists.
        try (FileChannel inChannel = new FileInputStream(in).getChannel();
             FileChannel outChannel = new FileOutputStream(out).getChannel()) {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }

    }


    /**
     * ディレクトリコピー
     */
    public static void copyDirectory(File src, File dst) throws IOException {

        // Target directories are made only when src is not a plain file. A mkdirs failure is just
        // logged, and the copies below then fail with an IOException.
        if (!dst.exists() && !src.isFile()) {
            if (!dst.mkdirs()) {
                Timber.e("ディレクトリ作成失敗");
            }
        }

        if (src.isFile()) {
            copyFile(src, dst);
            return;
        }

        // 再帰
        for (File file : src.listFiles()) {
            String fname = file.getName();

            if (!fname.equals(".") && !fname.equals("..")) {
                // Each child's target path is the destination path plus "/" plus the child's name.
                File copy = new File(dst.getPath() + "/" + file.getName());

                if (file.isDirectory()) {
                    Timber.d(fname);
                    copyDirectory(file, copy);
                } else {
                    copyFile(file, copy);
                }
            }
        }
    }


    /**
     * フォルダ削除用
     */
    public static void delete(File file) {

        // 指定されたファイルないディレクトリの存在確認
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            if (!file.delete()) {
                Timber.e("削除失敗");
            }
        }

        // ディレクトリの場合、再帰的に削除
        if (file.isDirectory()) {

            // ディレクトリに存在するファイル・ディレクトリの配列を取得
            File[] files = file.listFiles();

            for (File f : files) {

                delete(f);
            }

            if (!file.delete()) {
                Timber.e("削除失敗");
            }
        }
    }


    // TEST
    public static int test(int val) {
        // Example: 4 gives 5. Integer.MAX_VALUE wraps around to Integer.MIN_VALUE.
        return val + 1;
    }

    public static void toast(final Context con, final String mes) {

        // Must run on a thread with a Looper; BasicActivity.toast posts to the main thread before
        // it calls this.
        Toast.makeText(con, mes, Toast.LENGTH_LONG).show();
    }

}
