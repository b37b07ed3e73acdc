/*
 * Draws text in color slot 0 blurred both inside and outside its edges. configurePaints
 * reconfigures a single paint from the inherited typeface, size and color and attaches a blur
 * filter whose radius is a tenth of the text size; drawText then draws with that paint.
 */
package com.talvetor.text.effects;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

public class NormalBlurStyle extends TextEffect
{
    private Paint paint;
    Rect bounds = new Rect();

    public NormalBlurStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int color = getColor(0);


        paint.setTypeface(getTypeface());
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Align.CENTER);
        paint.setColor(color);

        // Example: a text size of 50 gives a 5-pixel blur.
        float radius = getTextSize() / 10;
        // NORMAL blurs across the edge in both directions, so the glyphs lose their hard outline
        // completely.
        BlurMaskFilter blurFilter = new BlurMaskFilter(radius, Blur.NORMAL);
        paint.setMaskFilter(blurFilter);

        paint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);

    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {
        canvas.drawText(text, x, y, paint);
    }

    public void initPaint()
    {
        paint = new Paint();

    }

}
