/*
 * Builds the emergency-contact form screen: a growing list of contact entries (name, phone,
 * e-mail) plus a free-text note, all kept in sys.simplePlan. initView lays out the title bar, the
 * return/confirm buttons and the scrolling form. It then rebuilds one entry for every saved
 * KinkyuModel or creates one empty entry, and adds the note field. Each KinkyuModel keeps
 * references to its own EditTexts, which setInputData reads back. Confirm runs nextExec, which
 * requires the first contact's three fields to be non-empty before it saves and opens
 * SimplePlanEActivity; return and back save without that check.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.List;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;
import jp.co.selronix.compassapp.map.MapFragment;
import jp.co.selronix.compassapp.model.simpleplan.KinkyuModel;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 簡易プラン入力画面
 */
public class SimplePlanDActivity extends BasicActivity {

    /**
     * Vertical container that addKinkyu appends each contact block to. initView creates it before
     * any addKinkyu call.
     */
    LinearLayout kinkyuLayout;

    /**
     * Counts the contact blocks added so far. It numbers the labels from 1, and while it is 0 it
     * also marks the first block, which alone gets the two explanatory lines.
     */
    private int kinkyuNum = 0;

    /**
     * Note field. setInputData reads it unconditionally, so it must exist before any save;
     * initView creates it.
     */
    EditText txtNote;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Conf.COL_BLUE);
        }

        // Registers this screen with sys; the return button and the back key clear it again.
        sys.stackSimpleD = this;

        initView();

    }

    private void initView()
    {
        RelativeLayout relTitle = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        relTitle.setBackgroundColor(Conf.COL_BLUE);
        base.addView(relTitle);

        FontFitTextView lblT = ComLib.makeLabel(con, sys.tr("SIMPLE_PLAN_FORM"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        lblT.setGravity(Gravity.CENTER);
        lblT.setTypeface(Typeface.DEFAULT_BOLD);
        relTitle.addView(lblT);

        RelativeLayout relBase = new RelativeLayout(con);
        base.addView(relBase, sys.rect(0, sys.H - 42, sys.W, 42));

        // Three margins share the width with two buttons, e.g. W=360 and M_L=15 give (360-45)/2 =
        // 157 each, with the second button at x = 30+157 = 187.
        int buttonW = (sys.W - sys.M_L * 3) / 2;


        //リターンボタン
        Button btnReturn = ComLib.makeButton(con, sys.tr("RETURN"), sys.rect(sys.M_L, 5, buttonW, 32), R.drawable.btn_green, 128);
        relBase.addView(btnReturn);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //入力情報を取得
                setInputData();

                sys.stackSimpleD = null;

                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
            }
        });

        //次へボタン
        Button btnNext = ComLib.makeButton(con, sys.tr("CONFIRM"), sys.rect(sys.M_L * 2 + buttonW, 5, buttonW, 32), R.drawable.btn_green, 128);
        relBase.addView(btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextExec();
            }
        });


        ScrollView scrContent = new ScrollView(con);
        scrContent.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38 - 42));
        scrContent.setBackgroundColor(Conf.COL_LIGHT_GRAY);
        OverScrollDecoratorHelper.setUpOverScroll(scrContent);  //バウンド
        base.addView(scrContent);

        LinearLayout content = ComLib.makeLayoutLinear(con);
        content.setOrientation(LinearLayout.VERTICAL);
        scrContent.addView(content);


        //フォーカス取得用
        View clFocus = new View(con);
        content.addView(clFocus, sys.rect(0, 0, 1, 1));

        content.addView(MapFragment.makePager(con, 3, sys.tr("EMERGENCY_CONTACT_NUMBER"), sys), sys.rect(0,0, sys.W, 70));     //ローラー

        //注意
        content.addView(ComLib.makeLabel(con, "※ " + sys.tr("REQUIRED_ITEM"), sys.setMargin(sys.size(sys.W - sys.M * 2, 22), sys.M, 5, sys.M, 5), Color.RED, sys.v2r(14), sys.v2r(8)));



        //緊急連絡先（なまえ、Tel、メアド）※一人以上
        kinkyuLayout = ComLib.makeLayoutLinear(con);
        kinkyuLayout.setOrientation(LinearLayout.VERTICAL);
        kinkyuLayout.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        // Placed before the add button, so new contact blocks appear above it.
        content.addView(kinkyuLayout);


        //追加ボタン
        Button btnAdd = ComLib.makeButton(con, "＋" + sys.tr("ADD"), sys.rect(0, 0, sys.W / 2, 40), R.drawable.btn_dark, 128);
        content.addView(btnAdd, sys.setMargin(sys.size(sys.W / 2, 40), sys.M, 0, 0, 0));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addKinkyu(null);

            }
        });


        //デバッグ時はサンプルの緊急連絡先をセット
        if (sys.isDebug == true && sys.simplePlan.kinkyuList.size() < 1) {
            // In debug mode with no saved contacts, one filled sample contact is put in the list,
            // so the loop below shows it instead of an empty entry.
            KinkyuModel kinkyuModel = new KinkyuModel();
            kinkyuModel.name = "鈴木一郎";
            kinkyuModel.tel = "09011112222";
            kinkyuModel.mail = "sample.user@mail.example";
            sys.simplePlan.kinkyuList.add(kinkyuModel);
        }

        //すでに構造体にデータ存在する場合はセット
        if(sys.simplePlan.kinkyuList.size() > 0) {
            // Passes the existing models, so addKinkyu does not add to kinkyuList while this loop
            // iterates over it.
            for (KinkyuModel w : sys.simplePlan.kinkyuList) {
                addKinkyu(w);
            }
        } else {
            addKinkyu(null);
        }



        //余白
       content.addView(new View(con), sys.size(sys.W, 20));


        //備考
        LinearLayout lay2 = ComLib.makeLayoutLinear(con);
        lay2.setOrientation(LinearLayout.HORIZONTAL);
        lay2.setPadding(sys.v2r(sys.M), 0, sys.v2r(sys.M), 0);
        content.addView(lay2);

        {
            FontFitTextView lblT2 = ComLib.makeLabel(con, sys.tr("NOTE"), sys.size(0, 22), Color.BLACK, sys.v2r(14), sys.v2r(8));
            lay2.addView(lblT2);
        }

        //備考
        txtNote = ComLib.makeEditText(con);
        // Restores a note saved by an earlier setInputData.
        txtNote.setText(sys.simplePlan.note);   //すでにセットされればセット
        txtNote.setGravity(Gravity.START | Gravity.TOP);    //左上寄せ
        // Allows line breaks in the note; START|TOP keeps the text at the upper left of the
        // 100-high box.
        txtNote.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        content.addView(txtNote, sys.setMargin(sys.size(sys.W - sys.M * 2, 100), sys.M, 0, sys.M, 0));


        //余白
        content.addView(new View(con), sys.size(sys.W, 50));


        //はじめの入力フォームにフォーカスが当たらないよう、ダミーViewをフォーカス可能にする
        clFocus.setFocusable(true);
        clFocus.setFocusableInTouchMode(true);

    }



    /**
     * 次画面へ
     */
    private void nextExec() {

        boolean isOk = false;

        //入力check
        //緊急連絡先1件目
        List<KinkyuModel> ktList = sys.simplePlan.kinkyuList;

        // Only the first contact is checked, using the raw text lengths before trimming; entries
        // after it may be left empty.
        if(ktList.size() >= 1) {
            KinkyuModel kt = ktList.get(0);
            if(kt.txtName.getText().length() >= 1 && kt.txtTel.getText().length() >= 1 && kt.txtMail.getText().length() >= 1) {
                isOk = true;
            }
        }

        if(isOk == false) {
            // The alert names the missing item as emergency contact 1.
            ComLib.showAlert(con, "", sys.tr("NO_INPUT") + "\n\n" + sys.tr("EMERGENCY_CONTACT_NUMBER") + " 1");
            return;
        }

        //入力情報を取得
        setInputData();

        startActivity(new Intent(con, SimplePlanEActivity.class));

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

        // Each model must already hold txtName, txtMail and txtTel from addKinkyu; all three
        // values are trimmed before saving.
        for(int i = 0; i < sys.simplePlan.kinkyuList.size(); i++) {
            KinkyuModel w = sys.simplePlan.kinkyuList.get(i);

            w.name = w.txtName.getText().toString().trim();
            w.mail = w.txtMail.getText().toString().trim();

            w.tel = w.txtTel.getText().toString().trim();

        }

        // The note is trimmed the same way as the contact fields.
        sys.simplePlan.note = txtNote.getText().toString().trim();

    }




    /**
     * 動的に入力フォーム追加
     */
    private void addKinkyu(KinkyuModel w) {

        KinkyuModel model;

        //構造体にデータがなければ追加
        if(w == null) {
            model = new KinkyuModel();
            // Appending the model at once makes setInputData and the nextExec check see the new
            // block.
            sys.simplePlan.kinkyuList.add(model);
        } else {
            //すでにある場合
            model = w;
        }

        //タイトル
        LinearLayout lay0 = ComLib.makeLayoutLinear(con);
        lay0.setOrientation(LinearLayout.HORIZONTAL);
        kinkyuLayout.addView(lay0);
        {
            // Numbered kinkyuNum+1, e.g. the second block added is labelled with " 2"; every block
            // carries the red required mark.
            FontFitTextView lblTitle = ComLib.makeLabel(con, sys.tr("EMERGENCY_CONTACT_NUMBER") + " " + (kinkyuNum + 1), sys.size(0, 22), Color.BLACK, sys.v2r(14), sys.v2r(8));
            lay0.addView(lblTitle);
            FontFitTextView lblHissu = ComLib.makeLabel(con, " ※", sys.size(0, 22), Color.RED, sys.v2r(14), sys.v2r(8));
            lay0.addView(lblHissu);
        }


        //氏名
        model.txtName = ComLib.makeEditText(con);
        model.txtName.setHint(sys.tr("NAME"));
        model.txtName.setText(model.name);
        kinkyuLayout.addView(model.txtName, sys.setMargin(sys.size(sys.W - sys.M * 2, 36), 0, 5, 0, 5));


        //Ｔｅｌ
        model.txtTel = ComLib.makeEditText(con);
        model.txtTel.setHint(sys.tr("PHONE_NUMBER"));
        // Asks for the phone keypad.
        model.txtTel.setInputType(InputType.TYPE_CLASS_PHONE);
        model.txtTel.setText(model.tel);
        kinkyuLayout.addView(model.txtTel, sys.setMargin(sys.size(sys.W - sys.M * 2, 36), 0, 5, 0, 5));


        //メアド
        model.txtMail = ComLib.makeEditText(con);
        model.txtMail.setHint(sys.tr("E-MAIL_ADDRESS"));
        model.txtMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        model.txtMail.setText(model.mail);
        kinkyuLayout.addView(model.txtMail, sys.setMargin(sys.size(sys.W - sys.M * 2, 36), 0, 5, 0, 5));


        // kinkyuNum is still 0 here for the first block added, because it is incremented only at
        // the end. So the two explanatory lines appear once, under the first contact's e-mail
        // field.
        if(kinkyuNum == 0) {
            FontFitTextView lblT = ComLib.makeLabel(con, "※" + sys.tr("HIKING_NOTIFICATION_SHARED_WITH_THE_COMPANIONS_BY_E-MAIL"), sys.size(0, 15), Color.BLACK, sys.v2r(12), sys.v2r(7));
            kinkyuLayout.addView(lblT);
            FontFitTextView lblT2 = ComLib.makeLabel(con, "※" + sys.tr("YOU_CAN_ALSO_FILL_IN_EMERGENCY_CONTACT_OF_HIKING_COMPANIONS"), sys.size(0, 15), Color.BLACK, sys.v2r(12), sys.v2r(7));
            kinkyuLayout.addView(lblT2);
        }


        //余白
        kinkyuLayout.addView(new View(con), sys.size(1, 15));

        //動的項目が何個目か記録
        kinkyuNum += 1;

    }






    // =========================================================
    // [キーイベント]
    // =========================================================
    // 戻るキーは独自アニメーション付きで閉じる
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back case saves without the nextExec check, clears sys.stackSimpleD and finishes. It
        // returns without calling super.onKeyDown, so the default back handling is not run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Saves the input and clears sys.stackSimpleD, as the return button does.
                setInputData();
                sys.stackSimpleD = null;
                finish();
                overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);

                return false;
        }

        return super.onKeyDown(keyCode, event);
    }


}
