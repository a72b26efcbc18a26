/*
 * RelativeLayout subclass that adds no behaviour of its own: its layout and draw overrides only
 * delegate to the parent, and it keeps a package-visible reference to the shared SystemController,
 * obtained when an instance is created.
 */
package jp.co.selronix.compassapp.map;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import jp.co.selronix.compassapp.common.SystemController;

public class PullHeaderBase extends RelativeLayout {
    //-----------------------------------------------------------------------------------------------
    //クラス変数定義
    //-----------------------------------------------------------------------------------------------
    SystemController sys = SystemController.getInstance();  //共通処理クラス

    //===============================================================================================
    //関数：コンストラクタ
    //===============================================================================================
    public PullHeaderBase(Context context) {
        super(context);
    }


    /**
     * Subclasses overriding onLayout or onDraw should still call super so the RelativeLayout
     * layout and drawing these methods pass through are kept.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
