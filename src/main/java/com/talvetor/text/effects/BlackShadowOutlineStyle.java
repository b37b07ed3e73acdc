/*
 * Outlines text in black, casts a shadow in color slot 1 behind that outline, and then strokes the
 * text in color slot 0 on top. Stroke widths come from inherited slots 0 (the colored pass) and 1
 * (the black outline). configurePaints rebuilds both paints from the inherited typeface, size and
 * colors, and drawText paints the outline first and the colored pass second. The shadow's blur
 * radius and offset grow with the text size.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

public class BlackShadowOutlineStyle extends TextEffect
{
    private Paint outlinePaint;
    private Paint fillPaint;

    Rect bounds = new Rect();

    public BlackShadowOutlineStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int fillColor = getColor(0);

        int shadowColor= getColor(1);

        int fillWidth = getStrokeWidth(0);
        int outLineWidth = getStrokeWidth(1);

        // Paint's style
        fillPaint.setTypeface(getTypeface());
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setTextAlign(Align.CENTER);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Style.FILL);
        // The STROKE setting replaces FILL, so this pass draws glyph outlines at fillWidth.
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setStrokeWidth(fillWidth);

        // Outline
        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setColor(0xFF000000);
        outlinePaint.setTextAlign(Align.CENTER);
        outlinePaint.setStyle(Style.STROKE);
        outlinePaint.setStrokeWidth(outLineWidth);

        // Shadow
        float shadowRadius = getTextSize() / 5;
        // Example: a text size of 40 gives a blur radius of 8 and a shadow offset 4 pixels right
        // and 4 down.
        float shadowOffset = getTextSize() / 10;
        // Only the outline paint carries the shadow layer, so the colored pass drawn over it adds
        // no second shadow.
        outlinePaint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset,
                shadowColor);


        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);


    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {

        // The shadowed black outline goes first so the colored stroke ends up on top.
        canvas.drawText(text, x, y, outlinePaint);


        canvas.drawText(text, x, y, fillPaint);

    }

    public void initPaint()
    {
        fillPaint = new Paint();
        Paint strokePaint = new Paint();
        outlinePaint = new Paint();
    }

}
