/*
 * Draws the text twice at the same point, first with a black stroke and then with a stroke in
 * color slot 0 on top of it. The stroke widths come from inherited slots 0 (the colored pass) and
 * 1 (the black pass), so the black edge shows only where slot 1 is the wider of the two.
 * configurePaints updates both paints from the inherited typeface, size and colors, and drawText
 * relies on it having run first.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

public class BlackOutlineStyle extends TextEffect
{
    private Paint outlinePaint;
    private Paint fillPaint;

    Rect bounds = new Rect();

    public BlackOutlineStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int color = getColor(0);
        int stroke1 = getStrokeWidth(0);
        int stroke2 = getStrokeWidth(1);

        int black = 0xff000000;


        fillPaint.setTypeface(getTypeface());
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setTextAlign(Align.CENTER);
        fillPaint.setColor(color);
        fillPaint.setStyle(Style.FILL);
        // The second setStyle call is the one that takes effect, so this paint strokes the glyph
        // outlines at stroke1 width.
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setStrokeWidth(stroke1);

        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setColor(black);
        outlinePaint.setTextAlign(Align.CENTER);
        outlinePaint.setStyle(Style.STROKE);
        outlinePaint.setStrokeWidth(stroke2);

        // The count text.length() + 2 covers the two appended characters, so the measured bounds
        // span the whole text plus "ab".
        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);

    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {
        // Order matters: the black pass is drawn first so the colored pass paints over its inner
        // part.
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
