/*
 * Strokes the outlines of the text in color slot 0, at the width held in stroke slot 0, and
 * embosses the stroke with the same light settings the emboss fill uses. A single paint created
 * once is reconfigured in configurePaints, and drawText relies on that having been done.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

public class EmbossStrokeStyle extends TextEffect
{
    private Paint paint;

    public EmbossStrokeStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int color = getColor(0);
        int stroke = getStrokeWidth(0);


        paint.setTypeface(getTypeface());
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Align.CENTER);
        paint.setColor(color);
        paint.setStyle(Style.FILL);
        // STROKE overrides the FILL set just before it, so only the glyph outlines are painted at
        // the given width.
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(stroke);

        // The arguments are the light direction, ambient 0.8, specular 3 and blur radius 3. The
        // filter is rebuilt on each call.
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
