/*
 * Draws text in color slot 0 with a solid interior and a blurred halo outside its edges.
 * configurePaints puts the inherited typeface, size and color on a single paint and attaches a
 * SOLID blur filter whose radius is a tenth of the text size; drawText draws with that paint.
 */
package com.talvetor.text.effects;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

public class SolidBlurStyle extends TextEffect
{
    private Paint paint;
    Rect bounds = new Rect();

    public SolidBlurStyle()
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


        // For a text size of 40 this gives a 4-pixel halo.
        float radius = getTextSize() / 10;
        // SOLID keeps the glyph interiors fully opaque and blurs only outward. A fresh filter is
        // made each call.
        BlurMaskFilter blurFilter = new BlurMaskFilter(radius, Blur.SOLID);
        paint.setMaskFilter(blurFilter);

        // The length + 2 end index covers the appended "ab" in the measured string.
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
