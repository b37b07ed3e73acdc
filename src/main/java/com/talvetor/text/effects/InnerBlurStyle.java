/*
 * Draws text in color slot 0 with an inner blur that softens the glyph edges inward only.
 * configurePaints sets the typeface, size, alignment and color on a single paint and attaches a
 * blur mask filter whose radius scales with the text size, and drawText draws with that paint.
 */
package com.talvetor.text.effects;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

public class InnerBlurStyle extends TextEffect
{
    private Paint paint;
    Rect bounds = new Rect();

    public InnerBlurStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int fillColor1 = getColor(0);

        paint.setTypeface(getTypeface());
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Align.CENTER);
        paint.setColor(fillColor1);

        paint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);

        // A text size of 40 gives a blur radius of 4.
        float radius = getTextSize() / 10;
        // INNER keeps the blur inside the glyph shapes and draws nothing beyond them. A new filter
        // is built on every call.
        BlurMaskFilter blurFilter = new BlurMaskFilter(radius, Blur.INNER);
        paint.setMaskFilter(blurFilter);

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
