package ru.tortador.lab.huaweithememanager.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * A floating action button (like, share, upload, refresh) whose stand-in art is a plain shape: it writes its
 * content description, one short word, under the centred image, inside the button's circle.
 */
public class WordFloatingActionButton extends FloatingActionButton {

    private final Paint wordPaint;

    public WordFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The word is white, drawn over the button.
        wordPaint = WordImageView.createWordPaint(context, Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image is centred, so its bottom edge is at half the height plus half the image size.
        // With a 56-unit button and a 24-unit image, that is 40. Subtracting the (negative) ascent
        // puts the top of the word on that edge.
        float imageBottom = (getHeight() + getResources().getDimension(android.support.design.R.dimen.design_fab_image_size)) / 2f;
        WordImageView.drawWord(this, canvas, wordPaint, imageBottom - wordPaint.ascent());
    }
}
