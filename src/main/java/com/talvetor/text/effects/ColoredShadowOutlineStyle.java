/*
 * Draws text as a shadowed outline in color slot 1 with a stroke in color slot 0 over it, the
 * shadow taking color slot 2. Stroke widths are inherited slots 0 (top pass) and 1 (outline).
 * configurePaints rebuilds both paints from the inherited typeface, size and colors, and drawText
 * paints the outline first so the top pass covers its inner part. The shadow's radius and offset
 * scale with the text size.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

public class ColoredShadowOutlineStyle extends TextEffect
{
    private Paint outlinePaint;
    private Paint fillPaint;

    Rect bounds = new Rect();


    public ColoredShadowOutlineStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int fillColor = getColor(0);
        int outlineColor = getColor(1);
        int shadowColor= getColor(2);

        int fillWidth = getStrokeWidth(0);
        int outLineWidth = getStrokeWidth(1);

        // Paint's style
        fillPaint.setTypeface(getTypeface());
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setTextAlign(Align.CENTER);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Style.FILL);
        // The later STROKE setting is the one in effect, so the top pass is a stroke of fillWidth.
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
        // With a text size of 30, the shadow blurs over 6 pixels and is offset 3 pixels right and
        // 3 down.
        float shadowOffset = getTextSize() / 10;
        // The shadow belongs to the outline paint alone; the top pass drawn afterwards casts none.
        outlinePaint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset,
                shadowColor);


        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);


    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {

        // The outline is drawn before the top pass so that the top pass sits over it.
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
