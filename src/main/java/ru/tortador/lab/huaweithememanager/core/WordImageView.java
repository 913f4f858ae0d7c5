package ru.tortador.lab.huaweithememanager.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An image-only button (the layouts' back, close, more, share, e-mail and donate buttons) whose stand-in art is a
 * plain shape: it writes its content description, one short word, in a band it keeps under the image.
 */
public class WordImageView extends AppCompatImageView {

    private final Paint wordPaint;
    private final Paint haloPaint; // a white outline: the word stays readable on a picture (the wallpaper's page)

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint = createWordPaint(context, 0xFF616161);
        haloPaint = createWordPaint(context, Color.WHITE);
        haloPaint.setStyle(Paint.Style.STROKE);
        // The outline is a quarter of the text size: 10sp at density 2 is 20 px text with a 5 px
        // stroke.
        haloPaint.setStrokeWidth(wordPaint.getTextSize() / 4);
        // The bottom padding is at least one line of the word, so the image is laid out above the
        // band. A larger padding already set is kept.
        int wordHeight = (int) Math.ceil(wordPaint.descent() - wordPaint.ascent());
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), Math.max(getPaddingBottom(), wordHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is drawn first so the grey word lies on top. A baseline at height minus
        // descent ends the descenders at the bottom edge.
        drawWord(this, canvas, haloPaint, getHeight() - wordPaint.descent());
        drawWord(this, canvas, wordPaint, getHeight() - wordPaint.descent());
    }

    static Paint createWordPaint(Context context, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        // Sized in sp, so the word follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
        return paint;
    }

    /** Writes the view's content description centred on the given baseline. */
    static void drawWord(View view, Canvas canvas, Paint paint, float baseline) {
        CharSequence word = view.getContentDescription();
        // A view with no content description draws nothing. CENTER alignment centres the word on
        // half the width.
        if (word != null) canvas.drawText(word.toString(), view.getWidth() / 2f, baseline, paint);
    }
}
