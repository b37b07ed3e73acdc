/*
 * Fills text in color slot 0 and gives it a raised look through an emboss mask filter set up in
 * configurePaints. A single paint, created once, is reconfigured from the inherited typeface and
 * size on each call and then used by drawText.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

public class EmbossFillStyle extends TextEffect
{
    private Paint paint;

    public EmbossFillStyle()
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
        paint.setStyle(Style.FILL);

        // The arguments are the light direction vector, ambient light 0.8, specular 3 and blur
        // radius 3. A new filter object is created on every call.
        EmbossMaskFilter embossFilter = new EmbossMaskFilter(new float[] { 0, 1, .5f }, .8f, 3, 3);
        paint.setMaskFilter(embossFilter);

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
