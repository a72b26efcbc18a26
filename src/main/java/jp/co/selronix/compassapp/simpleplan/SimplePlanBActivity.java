/*
 * Builds in code a scrolling form for the applicant's details of a simple plan, fills it from
 * sys.simplePlan, and writes the edited values back there when the user leaves.
 * sys.languageSetting picks the layout: 0 shows name rows before alphabet-name rows and asks for
 * postal code, prefecture, municipality and address, while any other value swaps the name rows,
 * adds passport number and nationality, and keeps one address field. Fields a layout does not show
 * are still created, so nextExec and setInputData can read every field in either layout. Next
 * validates and then saves and opens SimplePlanCActivity; return and the back key save without
 * checks and finish.
 */
package jp.co.selronix.compassapp.simpleplan;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Locale;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.map.MapFragment;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import timber.log.Timber;

/************************************************************************************
 /** @class SimplePlanBActivity
 * 簡易プラン B画面アクティビティ
 */
public class SimplePlanBActivity extends BasicActivity {
    /**
     * Input widgets created and filled by initView and read by nextExec and setInputData. Every
     * one of them is assigned in initView in both language layouts, so the readers need no null
     * checks.
     */
    private EditText txtSanmei, txtName1, txtName2, txtKana1, txtKana2;
    private EditText txtBirthday;
    private EditText txtZip1, txtZip2, txtAddress1, txtAddress2, txtTel, txtMail;
    private EditText txtPassportno;
    private Spinner spiMokuteki, spiSex, spiPref, spiNationarity;

    /**
     * Choice lists from sys for the four spinners. Index 0 of each acts as the empty choice,
     * because nextExec counts a selected position below 1 as not chosen.
     */
    private String[] mokutekiList, sexList, prefList, nationarityList;

    /******************************************************************************
     * アクティビティの生成こーる
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21 (Lollipop), so older devices keep the default
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Conf.COL_BLUE);
        }

        // Register this screen in sys. The return button and the back key set it back to null.
        sys.stackSimpleB = this;

        // The lists must be loaded before initView, which hands them to the spinner adapters.
        mokutekiList = sys.getMokutekiList();
        sexList = sys.getSexList();
        prefList = sys.getPrefList();
        // Overwrites the first entry of the array sys returns with the bracketed prefecture label,
        // so position 0, which nextExec rejects, reads as a prompt in the spinner.
        prefList[0] = "[" + sys.tr("PREFECTURES") + "]";
        nationarityList = sys.getNationarityList();

        // initView reads sys.simplePlan to fill the fields, so the values shown are whatever
        // setInputData last stored there.
        initView();
    }

    // スピナー選択リスナー（処理なし）
    private OnItemSelectedListener itemSel = new OnItemSelectedListener() {
        // Both callbacks are empty. The selections are read straight from the spinners in nextExec
        // and setInputData, so nothing needs to react to a change.
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /******************************************************************************
     * 画面初期化
     */
    @SuppressLint("SetTextI18n")
    private void initView() {

        int apH = 38;		// タイトルバー高さ
        int mH = 70;		    // メインエリア一行高さ
        int hH = 22;		    // ラベルの高さ

        int buttonH = 32;

        // This is the full width minus a margin on each side. With W = 320 and M = 15 it is 290.
        int innerW = sys.W - (sys.M * 2);
        // Two fields share a row with three margins around them. With W = 320 and M = 15, (320 -
        // 45) / 2 = 137, and 15 + 137 + 15 + 137 + 15 = 319.
        int halfW = (sys.W - (sys.M * 3)) / 2;

        // inpH is the height of every input row. esp is the gap below the last field of a group,
        // and 10 is used between fields inside one group. espS is the blank space added at the end
        // of the list.
        int inpH = 36;
        int esp = 15;
        int espS = 50;

        // タイトルバー
        RelativeLayout tLay = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, apH));
        tLay.setBackgroundColor(Conf.COL_BLUE);
        base.addView(tLay);

        // タイトル
        FontFitTextView tvTitle = ComLib.makeLabel(con, sys.tr("SIMPLE_PLAN_FORM"),
                sys.rect( 50, 0, sys.W - 100, apH), Color.WHITE, sys.v2r(16), sys.v2r(12));
        // The title starts at x = 50 and is sys.W - 100 wide, which leaves 50 free on each side of
        // the bar.
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tLay.addView(tvTitle);

        // 画面下部ボタン
        RelativeLayout bLay = new RelativeLayout(con);
        // The bottom bar is buttonH + 10 tall, the button height plus 5 above and 5 below (bY = 5).
        base.addView(bLay, sys.rect(0, sys.H - (buttonH + 10), sys.W, buttonH + 10));
        // This uses the same three-gap split as halfW, with M_L margins. The next button starts at
        // 2 * M_L + buttonW, right after the first gap, button and second gap.
        int buttonW = (sys.W - (sys.M_L * 3)) / 2;
        int bY = 5;

        // 戻るボタン
        Button btnBack = ComLib.makeButton(con, sys.tr("RETURN"), sys.rect(sys.M_L, bY, buttonW, buttonH), R.drawable.btn_green, 128);
        bLay.addView(btnBack);
        btnBack.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Saves the current input without any validation, so it comes back from
                // sys.simplePlan when this screen is opened again. It must run before finish while
                // the widgets still hold the text.
                setInputData();
                // Cleared here, as in onKeyDown, so both ways of leaving end with the same state
                // in sys.
                sys.stackSimpleB = null;
                finish();
                // Called right after finish so that this closing animation replaces the default
                // transition.
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
            }
        });

        // 次へボタン
        Button btnNext = ComLib.makeButton(con, sys.tr("NEXT"), sys.rect((sys.M_L * 2) + buttonW, bY, buttonW, buttonH), R.drawable.btn_green, 128);
        bLay.addView(btnNext);
        btnNext.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Validation and saving both happen in nextExec, and nothing is saved if a
                // required field is empty.
                nextExec();
            }
        });

        // 入力項目スクロールエリア
        ScrollView sLay = new ScrollView(con);
        // The scroll area starts at y = apH, the bottom of the title bar. Its height is sys.H - 38
        // - 42, so it ends exactly at sys.H - 42, where bLay begins.
        sLay.setLayoutParams(sys.rect(0, apH, sys.W, sys.H - apH - (buttonH + 10)));
        sLay.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        // Adds the over-scroll library's elastic bounce effect to the scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(sLay);
        base.addView(sLay);

        // A ScrollView takes a single child, so one vertical LinearLayout holds every row. Rows
        // appear in the order they are added below, which is why the two name branches differ only
        // in the order of their calls.
        LinearLayout scLay = ComLib.makeLayoutLinear(con);
        scLay.setOrientation(LinearLayout.VERTICAL);
        sLay.addView(scLay);

        // フォーカスを取って画面スクロールを防ぐダミービュー
        View dummyView = new View(con);
        // Added first at 1 x 1 so it sits above every field. It is made focusable only near the
        // end of initView.
        scLay.addView(dummyView, sys.rect(0, 0, 1, 1));

        // 申請者
        scLay.addView(MapFragment.makePager(con, 1, sys.tr("APPLICANT"), sys), sys.rect(0, 0, sys.W, mH));

        // 注意書き
        scLay.addView(ComLib.makeLabel(con, "※ " + sys.tr("REQUIRED_ITEM"),
                sys.setMargin(sys.size(innerW, hH), sys.M, 5, sys.M, 5), Color.RED, sys.v2r(14), sys.v2r(8)));

        // 登山山名 必須
        LinearLayout hLay1 = ComLib.makeLayoutLinear(con);
        // Each label row is a horizontal LinearLayout padded by sys.v2r(sys.M) on both sides. The
        // red mark is a separate label placed after the title label, and the same pattern repeats
        // for every label row below.
        hLay1.setOrientation(LinearLayout.HORIZONTAL);
        hLay1.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        scLay.addView(hLay1);
        hLay1.addView(ComLib.makeLabel(con, sys.tr("MOUNTAIN_NAME_DESTINATION"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
        hLay1.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

        txtSanmei = makeEditText(con);
        txtSanmei.setHint(sys.tr("例）北穂高岳"));
        // Restores the stored value, so returning to this screen shows what setInputData saved
        // last time.
        txtSanmei.setText(sys.simplePlan.sanme);
        scLay.addView(txtSanmei, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, esp));

        // 目的 必須
        LinearLayout hLay2 = ComLib.makeLayoutLinear(con);
        hLay2.setOrientation(LinearLayout.HORIZONTAL);
        hLay2.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        scLay.addView(hLay2);
        hLay2.addView(ComLib.makeLabel(con, sys.tr("PURPOSE"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
        hLay2.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

        spiMokuteki = new Spinner(con);
        spiMokuteki.setBackgroundResource(R.drawable.select_base);
        scLay.addView(spiMokuteki, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, esp));
        // The adapter has to be set before setSelection, because the stored mokutekiVal is an
        // index into mokutekiList.
        ArrayAdapter<String> mokutekiAdapter = new ArrayAdapter<>(con, android.R.layout.simple_spinner_item, mokutekiList);
        spiMokuteki.setAdapter(mokutekiAdapter);
        spiMokuteki.setSelection(sys.simplePlan.mokutekiVal);
        spiMokuteki.setOnItemSelectedListener(itemSel);
        // Setting the drop-down layout after setAdapter still takes effect, because ArrayAdapter
        // only uses it when it builds the open list.
        mokutekiAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        // 姓名 必須
        txtName1  = makeEditText(con);
        txtName1.setHint(sys.tr("LAST_NAME"));
        txtName1.setText(sys.simplePlan.name1);

        txtName2  = makeEditText(con);
        txtName2.setHint(sys.tr("FIRST_NAME"));
        txtName2.setText(sys.simplePlan.name2);

        // 姓名カナ 必須
        txtKana1  = makeEditText(con);
        txtKana1.setHint(sys.tr("LAST_NAME_ALPHABET"));
        txtKana1.setText(sys.simplePlan.kana1);

        txtKana2 = makeEditText(con);
        txtKana2.setHint(sys.tr("FIRST_NAME_ALPHABET"));
        txtKana2.setText(sys.simplePlan.kana2);

        // Setting 0 shows the name label and the name row first, then the alphabet row without a
        // label of its own. Any other value labels and shows the alphabet row first, then the name
        // row.
        if (sys.languageSetting == 0) {
            // 日本語の場合

            // 姓名ラベル
            LinearLayout hLay9 = ComLib.makeLayoutLinear(con);
            hLay9.setOrientation(LinearLayout.HORIZONTAL);
            hLay9.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay9);
            hLay9.addView(ComLib.makeLabel(con, sys.tr("NAME"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
            hLay9.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

            // 姓名
            LinearLayout hLay5 = ComLib.makeLayoutLinear(con);
            hLay5.setOrientation(LinearLayout.HORIZONTAL);
            hLay5.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay5);
            // The left field gets no side margin and the right field gets M on its left side.
            // Together with the row padding of M on each end, this gives the three gaps that halfW
            // assumes.
            hLay5.addView(txtName1, sys.setMargin(sys.size(halfW, inpH), 0, 5, 0, esp));
            hLay5.addView(txtName2, sys.setMargin(sys.size(halfW, inpH), sys.M, 5, 0, esp));

            // 姓名カナ
            LinearLayout hLay6 = ComLib.makeLayoutLinear(con);
            hLay6.setOrientation(LinearLayout.HORIZONTAL);
            hLay6.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay6);
            hLay6.addView(txtKana1, sys.setMargin(sys.size(halfW, inpH), 0, 5, 0, esp));
            hLay6.addView(txtKana2, sys.setMargin(sys.size(halfW, inpH), sys.M, 5, 0, esp));

        } else {
            // 外国籍の場合

            // 姓名カナラベル
            LinearLayout hLay9 = ComLib.makeLayoutLinear(con);
            hLay9.setOrientation(LinearLayout.HORIZONTAL);
            hLay9.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay9);
            hLay9.addView(ComLib.makeLabel(con, sys.tr("NAME_ALPHABET"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
            hLay9.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

            // 姓名カナ
            LinearLayout hLay6 = ComLib.makeLayoutLinear(con);
            hLay6.setOrientation(LinearLayout.HORIZONTAL);
            hLay6.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay6);
            hLay6.addView(txtKana1, sys.setMargin(sys.size(halfW, inpH), 0, 5, 0, esp));
            hLay6.addView(txtKana2, sys.setMargin(sys.size(halfW, inpH), sys.M, 5, 0, esp));

            // 姓名
            LinearLayout hLay5 = ComLib.makeLayoutLinear(con);
            hLay5.setOrientation(LinearLayout.HORIZONTAL);
            hLay5.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay5);
            hLay5.addView(txtName1, sys.setMargin(sys.size(halfW, inpH), 0, 5, 0, esp));
            hLay5.addView(txtName2, sys.setMargin(sys.size(halfW, inpH), sys.M, 5, 0, esp));
        }

        // 性別ラベル
        LinearLayout hLay12 = ComLib.makeLayoutLinear(con);
        hLay12.setOrientation(LinearLayout.HORIZONTAL);
        hLay12.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        scLay.addView(hLay12);
        hLay12.addView(ComLib.makeLabel(con, sys.tr("SEX"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
        hLay12.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

        // 性別
        spiSex = new Spinner(con);
        spiSex.setBackgroundResource(R.drawable.select_base);
        scLay.addView(spiSex, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, esp));
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, sexList);
        spiSex.setAdapter(sexAdapter);
        spiSex.setSelection(sys.simplePlan.sexVal);
        spiSex.setOnItemSelectedListener(itemSel);
        sexAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        // 生年月日ラベル
        LinearLayout hLay10 = ComLib.makeLayoutLinear(con);
        hLay10.setOrientation(LinearLayout.HORIZONTAL);
        hLay10.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        scLay.addView(hLay10);
        hLay10.addView(ComLib.makeLabel(con, sys.tr("BIRTHDAY"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
        hLay10.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

        // 誕生日
        FrameLayout hLay4 = new FrameLayout(con);
        // A FrameLayout stacks its children, so the clear button added after the birthday field
        // lies on top of it at the same inpW x inpH size. The bottom padding of esp gives the gap
        // the other fields get from their margins.
        hLay4.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), sys.v2r(esp));
        scLay.addView(hLay4);

        // 入力欄幅
        int inpW = sys.W - (sys.M * 2);

        txtBirthday = makeEditText(con);
        // The select_base background replaces the bg_input set by makeEditText, so this field
        // looks like the spinners.
        txtBirthday.setBackgroundResource(R.drawable.select_base);
        txtBirthday.setText(sys.simplePlan.birthday);
        hLay4.addView(txtBirthday, sys.size(inpW, inpH));

        // 誕生日入力欄に重ねる透明ボタン
        ImageButton btnBirth = ComLib.makeButton(con, sys.rect(0, 0, inpW, inpH), R.drawable.clear);
        hLay4.addView(btnBirth);

        // タップで日付選択ダイアログを表示
        btnBirth.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Starts from today's date and uses the field's text instead if it is set.
                // Calendar.MONTH counts from 0, so 1 is added here and taken off again when the
                // dialog is built.
                Calendar calendar = Calendar.getInstance();
                int iYear = calendar.get(Calendar.YEAR);
                int iMonth = calendar.get(Calendar.MONTH) + 1;
                int iDate = calendar.get(Calendar.DAY_OF_MONTH);

                // The text is read as year/month/day. For "2001/07/15" the values are 2001, 7 and
                // 15, and the dialog opens on month index 6. Text with fewer than three parts or
                // non-numbers throws and is logged. Parts parsed before the failure are kept, so
                // "2001/07" gives 2001, 7 and today's day.
                try {
                    String value = txtBirthday.getText().toString();
                    if (value.length() > 0) {
                        String[] values = value.split("/");
                        iYear = Integer.parseInt(values[0]);
                        iMonth = Integer.parseInt(values[1]);
                        iDate = Integer.parseInt(values[2]);
                    }
                }catch (Exception e) {
                    Timber.e(e);
                }

                // From API 21 the dialog is built with R.style.MyDialogTheme, and older versions
                // use the default theme. Both branches hide the calendar, show spinners and write
                // the same text format.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DatePickerDialog dpDialog = new DatePickerDialog(con, R.style.MyDialogTheme,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    // Locale.US keeps the digits ASCII whatever the device locale
                                    // is. The month arrives 0-based, so July (6) is written as 07,
                                    // as in 2001/07/15, the same format the parser above reads.
                                    txtBirthday.setText(String.format(Locale.US, "%04d/%02d/%02d", year, month + 1, dayOfMonth));
                                }
                            }, iYear, iMonth - 1, iDate);
                    dpDialog.getDatePicker().setCalendarViewShown(false);
                    dpDialog.getDatePicker().setSpinnersShown(true);
                    dpDialog.show();

                } else {
                    DatePickerDialog dpDialog = new DatePickerDialog(con,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    txtBirthday.setText(String.format(Locale.US, "%04d/%02d/%02d", year, month + 1, dayOfMonth));
                                }
                            }, iYear, iMonth - 1, iDate);
                    dpDialog.getDatePicker().setCalendarViewShown(false);
                    dpDialog.getDatePicker().setSpinnersShown(true);
                    dpDialog.show();
                }
            }
        });


        // Both are created in every layout, even when they are not added to the screen, so
        // setInputData can always read them. When not shown, the text stays empty and the spinner
        // has no adapter, so it reports position -1 and item null.
        txtPassportno = makeEditText(con);
        spiNationarity = new Spinner(con);

        // 日本語以外の場合パスポート番号・国籍入力
        if (sys.languageSetting > 0) {
            // パスポート番号ラベル
            LinearLayout hLay16 = ComLib.makeLayoutLinear(con);
            hLay16.setOrientation(LinearLayout.HORIZONTAL);
            hLay16.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay16);
            hLay16.addView(ComLib.makeLabel(con, sys.tr("PASSPORT_NUMBER"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));

            // 番号
            txtPassportno.setText(sys.simplePlan.passportno);
            scLay.addView(txtPassportno, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, 10));

            // 国籍
            LinearLayout hLay17 = ComLib.makeLayoutLinear(con);
            hLay17.setOrientation(LinearLayout.HORIZONTAL);
            hLay17.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay17);
            hLay17.addView(ComLib.makeLabel(con, sys.tr("NATIONALITY"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
            hLay17.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

            spiNationarity.setBackgroundResource(R.drawable.select_base);
            scLay.addView(spiNationarity, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, esp));
            ArrayAdapter<String> nationalAdapter = new ArrayAdapter<>(con, android.R.layout.simple_spinner_item, nationarityList);
            spiNationarity.setAdapter(nationalAdapter);
            spiNationarity.setSelection(sys.simplePlan.nationarityVal);
            spiNationarity.setOnItemSelectedListener(itemSel);
            nationalAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        }

        // Setting 0 asks for the postal code in two parts, a prefecture, a municipality and an
        // address. The other branch shows only the address field.
        if (sys.languageSetting == 0) {
            // 以下日本の住所の場合

            // ご登録頂く住所ラベル 必須
            LinearLayout hLay2a = ComLib.makeLayoutLinear(con);
            hLay2a.setOrientation(LinearLayout.HORIZONTAL);
            hLay2a.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay2a);
            hLay2a.addView(ComLib.makeLabel(con, sys.tr("ADDRESS"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
            hLay2a.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

            // 郵便番号
            LinearLayout hLay14 = ComLib.makeLayoutLinear(con);
            hLay14.setOrientation(LinearLayout.HORIZONTAL);
            hLay14.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay14);

            txtZip1 = makeEditText(con);
            txtZip1.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtZip1.setText(sys.simplePlan.zip1);
            // The postal code is split into two numeric fields, 80 and 100 wide, with a dash label
            // between them. nextExec requires both parts.
            hLay14.addView(txtZip1, sys.setMargin(sys.size(80, inpH), 0, 5, 0, 10));
            hLay14.addView(ComLib.makeLabel(con," ― ", sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));

            txtZip2 = makeEditText(con);
            txtZip2.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtZip2.setText(sys.simplePlan.zip2);
            hLay14.addView(txtZip2, sys.setMargin(sys.size(100, inpH), 0, 5, 0, 10));

            // 都道府県
            spiPref = new Spinner(con);
            spiPref.setBackgroundResource(R.drawable.select_base);
            spiPref.setPrompt(sys.tr("PREFECTURES"));
            scLay.addView(spiPref, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, 10));
            ArrayAdapter<String> prefAdapter = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, prefList);
            spiPref.setAdapter(prefAdapter);
            // prefVal is the position saved by setInputData, and position 0 is the bracketed label
            // set in onCreate.
            spiPref.setSelection(sys.simplePlan.prefVal);
            spiPref.setOnItemSelectedListener(itemSel);
            prefAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

            // 市区町村
            txtAddress1 = makeEditText(con);
            txtAddress1.setHint(sys.tr("MUNICIPALITY"));
            txtAddress1.setText(sys.simplePlan.address1);
            scLay.addView(txtAddress1, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, 10));

            // ご登録頂く住所 必須
            txtAddress2 = makeEditText(con);
            txtAddress2.setHint(sys.tr("ADDRESS"));
            txtAddress2.setText(sys.simplePlan.address2);
            scLay.addView(txtAddress2, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, esp));

        } else {
            // 外国籍の場合の住所

            // 日本国内の住所又は宿泊先ラベル 必須
            LinearLayout hLay2a = ComLib.makeLayoutLinear(con);
            hLay2a.setOrientation(LinearLayout.HORIZONTAL);
            hLay2a.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
            scLay.addView(hLay2a);
            hLay2a.addView(ComLib.makeLabel(con, sys.tr("A_PLACE_OF_RESIDENCE_IN_JAPAN_OR_ACCOMMODATION"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
            hLay2a.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

            // 郵便番号・都道府県・市区町村は画面に表示しない
            txtZip1 = makeEditText(con);
            txtZip2 = makeEditText(con);

            // 都道府県
            spiPref = new Spinner(con);

            // 市区町村
            txtAddress1 = makeEditText(con);

            // ご登録頂く住所 必須
            txtAddress2 = makeEditText(con);
            // The address field is the same in both layouts and is checked by nextExec in both.
            txtAddress2.setHint(sys.tr("ADDRESS"));
            txtAddress2.setText(sys.simplePlan.address2);
            scLay.addView(txtAddress2, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, esp));

        }

        // 連絡先ラベル 必須
        LinearLayout hLay3 = ComLib.makeLayoutLinear(con);
        hLay3.setOrientation(LinearLayout.HORIZONTAL);
        hLay3.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        scLay.addView(hLay3);
        hLay3.addView(ComLib.makeLabel(con, sys.tr("CONTACT"), sys.size(0, hH), Color.BLACK, sys.v2r(14), sys.v2r(8)));
        hLay3.addView(ComLib.makeLabel(con, " ※", sys.size(0, hH), Color.RED, sys.v2r(14), sys.v2r(8)));

        // ご予備の連絡先携帯電話番号 必須
        txtTel = makeEditText(con);
        txtTel.setHint(sys.tr("MOBILE_PHONE_NUMBER"));
        // The phone input type brings up a numeric phone keypad. The content is only checked for
        // being non-empty.
        txtTel.setInputType(InputType.TYPE_CLASS_PHONE);
        txtTel.setText(sys.simplePlan.tel);
        scLay.addView(txtTel, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, 10));

        // ご登録頂くメールアドレス 必須
        txtMail = makeEditText(con);
        txtMail.setHint(sys.tr("MOBILE_PHONE_EMAIL_ADDRESS"));
        txtMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        txtMail.setText(sys.simplePlan.mail);
        scLay.addView(txtMail, sys.setMargin(sys.size(innerW, inpH), sys.M, 5, sys.M, esp));

        // 下部スペーサ
        scLay.addView(new View(con), sys.size(sys.W, espS));

        // フォーカスダミー設定
        dummyView.setFocusable(true);
        // Focus is enabled only now, after every row exists, so the 1 x 1 view at the top of the
        // list can hold focus instead of the first input field.
        dummyView.setFocusableInTouchMode(true);

        // デバッグ用入力値
        if (sys.isDebug) {
            // Runs after all fields are filled from sys.simplePlan, so when sys.isDebug is set it
            // replaces the stored values with fixed sample data. The spinner numbers are indexes
            // into the lists loaded in onCreate.
            txtSanmei.setText("高尾山");
            spiMokuteki.setSelection(1);
            txtName1.setText("山田");
            txtName2.setText("太郎");
            txtKana1.setText("ヤマダ");
            txtKana2.setText("タロウ");
            spiSex.setSelection(1);
            txtBirthday.setText("1980/01/01");
            txtZip1.setText("100");
            txtZip2.setText("0001");
            spiPref.setSelection(13);
            txtAddress1.setText("サンプル市");
            txtAddress2.setText("サンプル町１−２−３");
            txtTel.setText("09000000000");
            txtMail.setText("test@mail.example");
            txtPassportno.setText("A0123456789");
            spiNationarity.setSelection(10);
        }

    }

    /******************************************************************************
     * テキスト入力エリア生成
     */
    private EditText makeEditText(Context con) {
        // Every text field shares this setup: 10 px inner side padding (setPadding takes pixels),
        // the bg_input background and a plain text input type. Callers change the input type for
        // the postal code, phone and mail fields.
        EditText ed = new EditText(con);
        ed.setPadding(10, 0, 10, 0);
        ed.setBackgroundResource(R.drawable.bg_input);
        ed.setInputType(InputType.TYPE_CLASS_TEXT);
        ed.setHintTextColor(Color.GRAY);
        ed.setTextColor(Color.BLACK);
        return ed;
    }

    /******************************************************************************
     * 入力チェック
     */
    private void nextExec() {

        // Each empty required field adds a newline, a mark and its translated name. With only the
        // mountain name and sex missing, the alert shows the NO_INPUT text followed by two such
        // lines. Text counts as empty after trim, so spaces alone fail, and a spinner fails at
        // position 0.
        String emesg = "";

        // 必須のみチェック
        if (txtSanmei.getText().toString().trim().length() < 1) {
            emesg += "\n" + "※" + sys.tr("MOUNTAIN_NAME");
        }
        if (spiMokuteki.getSelectedItemPosition() < 1) {
            emesg += "\n" + "※" + sys.tr("PURPOSE");
        }
        if (txtName1.getText().toString().trim().length() < 1) {
            emesg += "\n" + "※" + sys.tr("LAST_NAME");
        }
        if (txtName2.getText().toString().trim().length() < 1) {
            emesg += "\n" + "※" + sys.tr("FIRST_NAME");
        }
        if (txtKana1.getText().toString().trim().length() < 1) {
            emesg += "\n" + "※" + sys.tr("LAST_NAME_ALPHABET");
        }
        if (txtKana2.getText().toString().trim().length() < 1) {
            emesg += "\n" + "※" + sys.tr("FIRST_NAME_ALPHABET");
        }
        if (spiSex.getSelectedItemPosition() < 1) {
            emesg += "\n" + "※" + sys.tr("SEX");
        }
        if (txtBirthday.getText().toString().trim().length() < 1) {
            emesg += "\n" + "※" + sys.tr("BIRTHDAY");
        }

        // Only the fields below are checked. The passport number is not checked here; its label
        // carries no required mark.
        if (sys.languageSetting == 0) {
            // 日本国籍

            if (txtZip1.getText().toString().trim().length() < 1 || txtZip2.getText().toString().trim().length() < 1) {
                // One message covers both postal code parts and appears if either part is empty.
                emesg += "\n" + "※" + sys.tr("郵便番号");
            }
            if (spiPref.getSelectedItemPosition() < 1) {
                emesg += "\n" + "※" + sys.tr("PREFECTURES");
            }
            if (txtAddress1.getText().toString().trim().length() < 1) {
                emesg += "\n" + "※" + sys.tr("MUNICIPALITY");
            }
        } else {
            // 外国籍

            if (spiNationarity.getSelectedItemPosition() < 1) {
                emesg += "\n" + "※" + sys.tr("NATIONALITY");
            }

        }

        // The address, phone and mail checks apply in both layouts.
        if (txtAddress2.getText().toString().trim().length() < 1) {
            emesg += "\n" + "※" + sys.tr("ADDRESS");
        }
        if (txtTel.getText().toString().trim().length() < 1) {
            emesg += "\n" + "※" + sys.tr("MOBILE_PHONE_NUMBER");
        }
        if (txtMail.getText().toString().trim().length() < 1) {
            emesg += "\n" + "※" + sys.tr("MOBILE_PHONE_EMAIL_ADDRESS");
        }

        // Any missing field stops here, so nothing is saved and the next screen is not opened.
        if (emesg.length() > 0) {
            ComLib.showAlert(con, "", sys.tr("NO_INPUT") + emesg);
            return;
        }

        // Saved first, so sys.simplePlan already holds this screen's input when the next screen
        // starts.
        setInputData();

        // This activity does not call finish, so it stays below the next screen and
        // sys.stackSimpleB stays set.
        startActivity(new Intent(con, SimplePlanCActivity.class));
        overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
    }

    /******************************************************************************
     * 入力値設定
     */
    private void setInputData() {
        // Copies every field to sys.simplePlan with text trimmed. Each spinner is stored twice: as
        // its position, which initView uses to restore the selection, and as the string it shows.
        // The same code runs in both layouts, so the hidden fields' empty strings, -1 positions
        // and null names are written too.
        sys.simplePlan.sanme = txtSanmei.getText().toString().trim();

        sys.simplePlan.mokutekiVal = spiMokuteki.getSelectedItemPosition();
        sys.simplePlan.mokutek = (String)spiMokuteki.getSelectedItem();

        sys.simplePlan.name1 = txtName1.getText().toString().trim();
        sys.simplePlan.name2 = txtName2.getText().toString().trim();
        sys.simplePlan.kana1 = txtKana1.getText().toString().trim();
        sys.simplePlan.kana2 = txtKana2.getText().toString().trim();
        sys.simplePlan.sexVal = spiSex.getSelectedItemPosition();
        sys.simplePlan.sex = (String)spiSex.getSelectedItem();
        sys.simplePlan.birthday = txtBirthday.getText().toString().trim();

        // 外国籍の場合は以下も持たない
        sys.simplePlan.zip1 = txtZip1.getText().toString().trim();
        sys.simplePlan.zip2 = txtZip2.getText().toString().trim();
        sys.simplePlan.prefVal = spiPref.getSelectedItemPosition();
        sys.simplePlan.pref = (String)spiPref.getSelectedItem();
        sys.simplePlan.address1 = txtAddress1.getText().toString().trim();

        sys.simplePlan.address2 = txtAddress2.getText().toString().trim();
        sys.simplePlan.tel = txtTel.getText().toString().trim();
        sys.simplePlan.mail = txtMail.getText().toString().trim();

        sys.simplePlan.passportno = txtPassportno.getText().toString().trim();
        sys.simplePlan.nationarityVal = spiNationarity.getSelectedItemPosition();
        sys.simplePlan.nationarity = (String)spiNationarity.getSelectedItem();
    }


    /******************************************************************************
     * 戻る処理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key saves the input and clears sys.stackSimpleB, as the return button does.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setInputData();
                sys.stackSimpleB = null;
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
                return false;
        }

        // Every key other than back gets the default handling from the superclass.
        return super.onKeyDown(keyCode, event);
    }

}
