/*
 * Draws filled text in color slot 0 with an emboss mask filter whose light direction has the
 * opposite vertical sign from the one the emboss fill style uses, and which has a much stronger
 * specular value. configurePaints sets up a single paint and drawText draws with it.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

public class InsetEmbossStyle extends TextEffect
{
    private Paint paint;
    Rect bounds = new Rect();

    public InsetEmbossStyle()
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

        // The arguments are the light direction, ambient 0.8, specular 15 and blur radius 1. A new
        // filter is created each time.
        EmbossMaskFilter embossFilter = new EmbossMaskFilter(new float[] { 0, -1, .5F }, .8F, 15, 1);
        paint.setMaskFilter(embossFilter);

        // The count text.length() + 2 matches the two characters appended to the text being
        // measured.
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
