/*
 * Draws only a glow around the text in color slot 0. An OUTER blur mask filter keeps the blur
 * outside the glyphs and leaves their interiors unpainted. configurePaints sets up a single paint
 * with the inherited typeface, size and color plus the filter, and drawText draws with it.
 */
package com.talvetor.text.effects;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

public class OuterBlurStyle extends TextEffect
{
    private Paint paint;
    Rect bounds = new Rect();

    public OuterBlurStyle()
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

        // The radius is a tenth of the text size, for example 3 pixels for a size of 30.
        float radius = getTextSize() / 10;
        // OUTER paints only the blurred halo outside the glyph edges. The filter is rebuilt on
        // every call.
        BlurMaskFilter blurFilter = new BlurMaskFilter(radius, Blur.OUTER);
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
