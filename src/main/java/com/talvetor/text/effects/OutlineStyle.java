/*
 * Draws text as two concentric strokes: first an outline in color slot 1 at stroke slot 1 width,
 * then a stroke in color slot 0 at stroke slot 0 width on top of it. configurePaints refreshes
 * both paints from the inherited typeface, size, colors and widths before drawText uses them.
 * Because both strokes are centered on the glyph edges, the outer color shows only where stroke
 * slot 1 is wider than stroke slot 0.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

public class OutlineStyle extends TextEffect
{
    private Paint outlinePaint;
    private Paint fillPaint;

    Rect bounds = new Rect();

    public OutlineStyle()
    {
        initPaint();
    }

    @Override
    // Outline styles
    protected void configurePaints(Canvas canvas, String text)
    {
        int fillColor1 = getColor(0);
        int fillColor2 = getColor(1);
        int strokeWidth1 = getStrokeWidth(0);
        int strokeWidth2 = getStrokeWidth(1);

        fillPaint.setTypeface(getTypeface());
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setTextAlign(Align.CENTER);
        fillPaint.setColor(fillColor1);
        fillPaint.setStyle(Style.FILL);
        // The later STROKE setting is the one in effect, so this pass is a stroke rather than a
        // filled glyph.
        fillPaint.setStyle(Style.STROKE);
        fillPaint.setStrokeWidth(strokeWidth1);

        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setColor(fillColor2);
        outlinePaint.setTextAlign(Align.CENTER);
        outlinePaint.setStyle(Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth2);

        // Measures the text with "ab" appended; the end index text.length() + 2 covers both extra
        // characters.
        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);

    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {
        // The outline is drawn first so the pass in color slot 0 covers its inner part.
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
