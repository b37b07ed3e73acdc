package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

/**
 * Draws text twice at the same point: a white stroke first, then a stroke in color slot 0 on top.
 * Widths come from stroke slots 0 (the colored pass) and 1 (the white pass), so the white border
 * shows only where slot 1 is wider. configurePaints refreshes both paints from the inherited
 * typeface, size and colors before drawText uses them.
 */
public class WhiteOutlineStyle extends TextEffect
{
    private Paint outlinePaint;
    private Paint fillPaint;

    Rect bounds = new Rect();

    public WhiteOutlineStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int color = getColor(0);
        int stroke1 = getStrokeWidth(0);
        int stroke2 = getStrokeWidth(1);

        // Opaque white, with full alpha, so the border does not depend on any color slot.
        int white = 0xffffffff;


        fillPaint.setTypeface(getTypeface());
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setTextAlign(Align.CENTER);
        fillPaint.setColor(color);
        fillPaint.setStyle(Style.FILL);
        // The second setStyle call is the one in effect, so this pass strokes the glyph edges at
        // stroke1 width.
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setStrokeWidth(stroke1);

        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setColor(white);
        outlinePaint.setTextAlign(Align.CENTER);
        outlinePaint.setStyle(Style.STROKE);
        outlinePaint.setStrokeWidth(stroke2);

        // The measured string is the text plus "ab", and the end index text.length() + 2 includes
        // both extra characters.
        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);

    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {
        // The white pass comes first so the colored stroke paints over its inner part.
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
