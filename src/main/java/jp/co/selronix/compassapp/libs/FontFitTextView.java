/*
 * Shrinks this label's font so its text fits on one line within the view's width. Each layout pass
 * calls resize(), which measures the text with a Paint set to the current size and typeface, then
 * lowers the size one pixel at a time until the text fits or minTextSize is reached. Each pass
 * starts from the current size, so the size only goes down across layouts.
 */
package jp.co.selronix.compassapp.libs;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * テキストを入力すると自動的にフォントサイズを調整するTextView
 */

public class FontFitTextView extends AppCompatTextView {
    /**
     * Lower bound in pixels for resize(); only the two-argument constructor changes it from 10.
     */
    private float minTextSize = 10;

    public FontFitTextView(Context context) {
        super(context);
    }

    public FontFitTextView(Context context, float minTextSize) {
        super(context);
        this.minTextSize = minTextSize;
    }

    public FontFitTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resize();
    }

    /**
     * リサイズメソッド
     * フォントサイズを減らし、テキストが画面に収まるかをチェックします
     */
    private void resize() {
        Paint paint = new Paint();
        int width = getWidth();
        // getTextSize returns pixels, so the result is applied with COMPLEX_UNIT_PX to keep the
        // units the same.
        float fontSize = getTextSize();
        paint.setTextSize(fontSize);
        paint.setTypeface(getTypeface());
        float textWidth = paint.measureText(getText().toString());
        while (width < textWidth) {
            // With minTextSize 10 and a start of 12 that never fits, the size goes 12 to 11 to 10,
            // and then this check stops the loop at 10.
            if (minTextSize >= fontSize) {
                fontSize = minTextSize;
                break;
            }
            fontSize--;
            paint.setTextSize(fontSize);
            textWidth = paint.measureText(getText().toString());
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }
}
