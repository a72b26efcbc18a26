/*
 * Builds a form screen that collects how many men and women are in the party plus a growing list
 * of companion entries (name, sex, e-mail), and keeps them in sys.simplePlan. onCreate fills the
 * 0–20 count list and calls initView. initView lays out the title bar, the bottom return/next
 * buttons and the scrolling form, then either rebuilds one entry per saved DoukoshaModel or
 * creates one empty entry. Each model holds references to its own widgets, so setInputData can
 * copy the widget values back into the same models. The return button, the back key and the next
 * button all call setInputData first, so the input survives leaving the screen in either
 * direction.
 */
package jp.co.selronix.compassapp.simpleplan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.map.MapFragment;
import jp.co.selronix.compassapp.model.simpleplan.DoukoshaModel;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 簡易プラン入力画面
 */
public class SimplePlanCActivity extends BasicActivity {

    /**
     * Vertical container that addDoukosha appends each companion block to. initView creates it
     * before the first addDoukosha call, which needs it to be non-null.
     */
    LinearLayout doukoshaLayout;

    private Spinner spiMen, spiWomen;
    /**
     * Counts the companion blocks added so far. It is used only to number their labels from 1, and
     * it only grows because blocks are never removed.
     */
    private int doukoshaNum = 0;
    /**
     * sexList feeds each companion's sex spinner. numList holds "0".."20" and is shared by both
     * count spinners, so a spinner position equals the count it shows.
     */
    private String[] sexList, numList;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Conf.COL_BLUE);
        }

        // Registers this screen with sys; the return button and the back key clear it again.
        sys.stackSimpleC = this;

        sexList = sys.getSexList();

        // 21 entries give counts 0 to 20. Because numList[i] is i, the position saved in manNumVal
        // or womanNumVal is the count itself, e.g. position 3 shows "3".
        numList = new String[21];
        for(int i = 0; i < numList.length; i++) {
            numList[i] = i + "";
        }

        // Must run after sexList and numList are set, since the spinner adapters built in initView
        // read them.
        initView();

    }

    private void initView()
    {
        // The title bar is 38 high at the top and the button bar is 42 high at H-42; the scroll
        // area is sized to fit between them.
        RelativeLayout relTitle = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        relTitle.setBackgroundColor(Conf.COL_BLUE);
        base.addView(relTitle);

        FontFitTextView lblT = ComLib.makeLabel(con, sys.tr("SIMPLE_PLAN_FORM"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        lblT.setGravity(Gravity.CENTER);
        lblT.setTypeface(Typeface.DEFAULT_BOLD);
        relTitle.addView(lblT);

        RelativeLayout relBase = new RelativeLayout(con);
        base.addView(relBase, sys.rect(0, sys.H - 42, sys.W, 42));

        // Three margins (left, between, right) share the width with two buttons, e.g. W=320,
        // M_L=20 gives (320-60)/2 = 130 each, with the second button at x = 40+130 = 170.
        int buttonW = (sys.W - sys.M_L * 3) / 2;

        //リターンボタン
        Button btnReturn = ComLib.makeButton(con, sys.tr("RETURN"), sys.rect(sys.M_L, 5, buttonW, 32), R.drawable.btn_green, 128);
        relBase.addView(btnReturn);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //入力情報を取得
                setInputData();

                sys.stackSimpleC = null;

                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
            }
        });

        //次へボタン
        Button btnNext = ComLib.makeButton(con, sys.tr("NEXT"), sys.rect(sys.M_L * 2 + buttonW, 5, buttonW, 32), R.drawable.btn_green, 128);
        relBase.addView(btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextExec();
            }
        });


        ScrollView scrContent = new ScrollView(con);
        // The height H-38-42 fills the gap between the two bars, e.g. H=568 gives 488.
        scrContent.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38 - 42));
        scrContent.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        OverScrollDecoratorHelper.setUpOverScroll(scrContent);  //バウンド
        base.addView(scrContent);

        LinearLayout content = ComLib.makeLayoutLinear(con);
        content.setOrientation(LinearLayout.VERTICAL);
        scrContent.addView(content);


        //フォーカス取得用
        View clFocus = new View(con);
        // A 1x1 view placed first in content; it is made focusable at the end of initView so it
        // can take the initial focus.
        content.addView(clFocus, sys.rect(0, 0, 1, 1));


        content.addView(MapFragment.makePager(con, 2, sys.tr("COMPANIONS_NON-SUBMITTER"), sys), sys.rect(0,0, sys.W, 70));     //ローラー


        content.addView(ComLib.makeLabel(con, "※ " + sys.tr("REQUIRED_ITEM"), sys.setMargin(sys.size(sys.W - sys.M * 2, 22), sys.M, 5, sys.M, 5), Color.RED, sys.v2r(14), sys.v2r(8)));


        //人数
        LinearLayout lay1 = ComLib.makeLayoutLinear(con);
        lay1.setOrientation(LinearLayout.HORIZONTAL);
        lay1.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        content.addView(lay1);
        {
            FontFitTextView lblTitle = ComLib.makeLabel(con, sys.tr("NUMBER_OF_PEOPLE"), sys.size(0, 22), Color.BLACK, sys.v2r(14), sys.v2r(8));
            lay1.addView(lblTitle);
            FontFitTextView lblHissu = ComLib.makeLabel(con, " ※", sys.size(0, 22), Color.RED, sys.v2r(14), sys.v2r(8));
            lay1.addView(lblHissu);
        }


        //男　人数
        LinearLayout lay2 = ComLib.makeLayoutLinear(con);
        lay2.setOrientation(LinearLayout.HORIZONTAL);
        lay2.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        content.addView(lay2);
        {
            FontFitTextView lblTitle = ComLib.makeLabel(con, "　" + sys.tr("MALES"), sys.size(0, 36), Color.BLACK, sys.v2r(14), sys.v2r(8));
            lay2.addView(lblTitle);

            spiMen = new Spinner(con);
            spiMen.setBackgroundResource(R.drawable.select_base);   //背景
            lay2.addView(spiMen, sys.setMargin(sys.size(70, 36), sys.M, 5, sys.M, 15));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, numList);
            spiMen.setAdapter(adapter);
            // Restores the saved men count as a position in numList.
            spiMen.setSelection(sys.simplePlan.manNumVal);
            // Both handlers are empty; the selection is read only when setInputData calls
            // getSelectedItemPosition.
            spiMen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            adapter.setDropDownViewResource(R.layout.spinner_dropdown); //プルダウン時のアイテムのレイアウトを指定
        }


        //女　人数
        LinearLayout lay3 = ComLib.makeLayoutLinear(con);
        lay3.setOrientation(LinearLayout.HORIZONTAL);
        lay3.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        content.addView(lay3);
        {
            FontFitTextView lblTitle = ComLib.makeLabel(con, "　" + sys.tr("FEMALES"), sys.size(0, 36), Color.BLACK, sys.v2r(14), sys.v2r(8));
            lay3.addView(lblTitle);

            spiWomen = new Spinner(con);
            spiWomen.setBackgroundResource(R.drawable.select_base);   //背景
            lay3.addView(spiWomen, sys.setMargin(sys.size(70, 36), sys.M, 5, sys.M, 15));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, numList);
            spiWomen.setAdapter(adapter);
            // Restores the saved women count in the same way as the men spinner.
            spiWomen.setSelection(sys.simplePlan.womanNumVal);
            spiWomen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            adapter.setDropDownViewResource(R.layout.spinner_dropdown); //プルダウン時のアイテムのレイアウトを指定
        }





        //動的
        doukoshaLayout = ComLib.makeLayoutLinear(con);
        doukoshaLayout.setOrientation(LinearLayout.VERTICAL);
        doukoshaLayout.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        // Added after the count rows and before the add button, so every block addDoukosha appends
        // appears above the add button.
        content.addView(doukoshaLayout);




        //追加ボタン
        Button btnAdd = ComLib.makeButton(con, "＋" + sys.tr("ADD"), sys.rect(0, 0, sys.W / 2, 40), R.drawable.btn_dark, 128);
        content.addView(btnAdd, sys.setMargin(sys.size(sys.W / 2, 40), sys.M, 0, 0, 0));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With null, addDoukosha creates a new empty model, appends it to doukoshaList and
                // appends its widgets below the existing blocks.
                addDoukosha(null);

            }
        });


        //すでに構造体にデータある場合はセット
        if (sys.simplePlan.doukoshaList.size() > 0) {
            // Passes each saved model rather than null, so the list is not grown again while it is
            // looped over. Labels are numbered 1..n in list order.
            for (int i = 0; i < sys.simplePlan.doukoshaList.size(); i++) {
                addDoukosha(sys.simplePlan.doukoshaList.get(i));
            }
        } else {
            //まだ登録されてなければ１件はじめから用意
            addDoukosha(null);
        }



        //余白
        content.addView(new View(con), sys.size(sys.W, 50));



        //はじめの入力フォームにフォーカスが当たらないよう、ダミーViewをフォーカス可能にする
        clFocus.setFocusable(true);
        // Done last, after every field exists, so that the dummy view at the top of content can
        // take focus instead of the first name field.
        clFocus.setFocusableInTouchMode(true);


    }

    /**
     * 次画面へ
     */
    private void nextExec() {

        //入力情報を取得
        setInputData();

        // Runs only after setInputData, so the next screen sees the current values in
        // sys.simplePlan.
        startActivity(new Intent(con, SimplePlanDActivity.class));

        //アニメーション
        overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);

    }



    // =========================================================
    // [models運送]
    // =========================================================

    /**
     * 入力されてるデータを構造体へセット
     */
    private void setInputData() {

        DoukoshaModel w;

        // The counts are stored as spinner positions, which equal the counts because numList[i] is
        // i.
        sys.simplePlan.manNumVal = spiMen.getSelectedItemPosition();
        sys.simplePlan.womanNumVal = spiWomen.getSelectedItemPosition();

        // Every model in doukoshaList must already have txtName, txtMail and spiSex. initView
        // ensures this by calling addDoukosha for each entry in the list. Name and mail are
        // trimmed, and sex is stored as a position in sexList.
        for(int i = 0; i < sys.simplePlan.doukoshaList.size(); i++) {
            w = sys.simplePlan.doukoshaList.get(i);

            w.name = w.txtName.getText().toString().trim();
            w.mail = w.txtMail.getText().toString().trim();
            w.sexVal = w.spiSex.getSelectedItemPosition();

        }

    }






    //動的に入力フォーム追加
    private void addDoukosha(DoukoshaModel w) {

        DoukoshaModel model;

        //構造体にデータがなければ追加
        if(w == null) {
            // The new model joins the shared list at once, so setInputData reads its widgets on
            // the next save.
            model = new DoukoshaModel();
            sys.simplePlan.doukoshaList.add(model);
        } else {
            //すでにある場合
            model = w;
        }


        //ラベル
        FontFitTextView lbl = ComLib.makeLabel(con, sys.tr("COMPANIONS") + " " + (doukoshaNum + 1), sys.size(0, 22), Color.BLACK, sys.v2r(14), sys.v2r(8));
        // Numbered doukoshaNum+1, e.g. the third block added is labelled with " 3" after the
        // companions caption.
        doukoshaLayout.addView(lbl);


        //なまえ
        model.txtName = ComLib.makeEditText(con);
        // The new EditText is stored on the model, replacing any widget from an earlier build of
        // this screen, so later reads go to the fields shown now.
        model.txtName.setHint(sys.tr("NAME"));
        // Restores the saved name when the model was passed in.
        model.txtName.setText(model.name);
        doukoshaLayout.addView(model.txtName, sys.setMargin(sys.size(sys.W - sys.M * 2, 36), 0, 5, 0, 10));


        //ラベル
        FontFitTextView lbl2 = ComLib.makeLabel(con, sys.tr("SEX"), sys.size(0, 22), Color.BLACK, sys.v2r(14), sys.v2r(8));
        doukoshaLayout.addView(lbl2);

        //性別
        model.spiSex = new Spinner(con);
        model.spiSex.setBackgroundResource(R.drawable.select_base);   //背景
        doukoshaLayout.addView(model.spiSex, sys.size(sys.W - sys.M * 2, 36));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, sexList);
        model.spiSex.setAdapter(adapter);
        // Restores the saved sex as a position in sexList.
        model.spiSex.setSelection(model.sexVal);
        model.spiSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapter.setDropDownViewResource(R.layout.spinner_dropdown); //プルダウン時のアイテムのレイアウトを指定


        //メアド
        model.txtMail = ComLib.makeEditText(con);
        model.txtMail.setHint(sys.tr("E-MAIL_ADDRESS"));
        model.txtMail.setText(model.mail);
        // Asks for the e-mail keyboard variant of plain text input.
        model.txtMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        doukoshaLayout.addView(model.txtMail, sys.setMargin(sys.size(sys.W - sys.M * 2, 36), 0, 5, 0, 20));


        //動的項目が何個目か記録
        doukoshaNum += 1;

    }



    // =========================================================
    // [キーイベント]
    // =========================================================
    // 戻るキーは独自アニメーション付きで閉じる
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back case saves and finishes, then returns without calling super.onKeyDown, so the
        // default back handling is not run. Other keys fall through to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Saves the input and clears sys.stackSimpleC, as the return button does.
                setInputData();
                sys.stackSimpleC = null;
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);

                return false;
        }

        return super.onKeyDown(keyCode, event);
    }


}
