/*
 * Draws text as an outline in color slot 1 carrying a shadow in color slot 2, then a stroke in
 * color slot 0 on top. Widths come from stroke slots 0 and 1. Unlike the other styles shown, it
 * also supplies its own default size list through populateSizes. configurePaints rebuilds both
 * paints on every call, and drawText draws the shadowed outline first and the top stroke second.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

public class ShadowOutlineStyle extends TextEffect
{
    private Paint outlinePaint;
    private Paint fillPaint;

    public ShadowOutlineStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int fillColor = getColor(0);
        int outlineColor = getColor(1);
        int shadowColor = getColor(2);
        int fillWidth = getStrokeWidth(0);
        int outLineWidth = getStrokeWidth(1);

        // Paint's style
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setTypeface(getTypeface());
        fillPaint.setTextAlign(Align.CENTER);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Style.FILL);
        // STROKE replaces the FILL set on the line above, so the top pass is an outline of
        // fillWidth.
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setStrokeWidth(fillWidth);

        // Outline
        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setColor(outlineColor);
        outlinePaint.setTextAlign(Align.CENTER);
        outlinePaint.setStyle(Style.STROKE);
        outlinePaint.setStrokeWidth(outLineWidth);

        // Shadow
        float shadowRadius = getTextSize() / 5;
        // With a text size of 20, the shadow has a 4-pixel radius and sits 2 pixels right and 2
        // down.
        float shadowOffset = getTextSize() / 10;
        // The shadow layer is attached only to the outline paint, so the top stroke casts no
        // shadow of its own.
        outlinePaint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset,
                shadowColor);

    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {
        canvas.drawText(text, x, y, outlinePaint);

        canvas.drawText(text, x, y, fillPaint);

    }

    @Override
    protected void populateSizes()
    {
        // Adds the two entries 3 and 6, in that order, to the inherited sizes list.
        sizes.add(3);
        sizes.add(6);
    }

    public void initPaint()
    {

        fillPaint = new Paint();
        outlinePaint = new Paint();
        Paint strokePaint = new Paint();


    }
}
