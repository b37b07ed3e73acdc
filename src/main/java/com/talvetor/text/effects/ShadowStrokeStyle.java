package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

/**
 * Strokes the outlines of the text in color slot 0, at the width held in stroke slot 0, with a
 * drop shadow in color slot 1. A single paint created once is reconfigured on each configurePaints
 * call and then used by drawText for a single pass.
 */
public class ShadowStrokeStyle extends TextEffect
{
    private Paint paint;

    public ShadowStrokeStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int color = getColor(0);
        int shadow = getColor(1);
        int stroke = getStrokeWidth(0);


        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTypeface(getTypeface());
        paint.setTextAlign(Align.CENTER);
        paint.setColor(color);
        paint.setStyle(Style.FILL);
        // This STROKE setting overrides FILL, so only the glyph outlines are painted, and they
        // cast the shadow.
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(stroke);

        float shadowRadius = getTextSize() / 5;
        // A text size of 40 gives a shadow blur of 8 and an offset of 4 pixels right and 4 down.
        float shadowOffset = getTextSize() / 10;
        paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset,
                shadow);

    }


    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {
        canvas.drawText(text, x, y, paint);
    }

    public void initPaint()
    {

        paint = new Paint();
        Paint strokePaint = new Paint();


    }
}
