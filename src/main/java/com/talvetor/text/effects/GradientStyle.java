package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;

/**
 * Fills text with a vertical gradient from color slot 0 to color slot 1 and draws an outline under
 * it in color slot 2, using stroke slot 0 as the outline width. The paints are created with their
 * fields, which is why initPaint does nothing. configurePaints measures the text to size the
 * gradient, and drawText paints the outline first and the gradient fill on top.
 */
public class GradientStyle extends TextEffect
{
    private Paint fillPaint = new Paint();
    private Paint outlinePaint = new Paint();

    Rect bounds = new Rect();

    public GradientStyle()
    {
        initPaint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        int fillColor1 = getColor(0);
        int fillColor2 = getColor(1);
        int fillColor3 = getColor(2);
        int fillWidth = getStrokeWidth(0);


        fillPaint.setTypeface(getTypeface());
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setTextAlign(Align.CENTER);
        // Once the shader is attached below, it supplies the fill's color; this color's alpha
        // still applies.
        fillPaint.setColor(fillColor1);
        fillPaint.setStyle(Style.FILL);



        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setColor(fillColor3);
        outlinePaint.setTextAlign(Align.CENTER);
        outlinePaint.setStyle(Style.STROKE);
        outlinePaint.setStrokeWidth(fillWidth);


        // Appending "ab" means the measured height includes those letters, so the gradient span is
        // not zero for empty text or text with only short glyphs.
        fillPaint.getTextBounds(text + "ab", 0, text.length() + 2, bounds);


        // The gradient runs from canvas y = 0 down to the measured height and then mirrors. For
        // example, a height of 30 means color 1 shades to color 2 over 0 to 30, then back to color
        // 1 over 30 to 60.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(),
                fillColor1, fillColor2, TileMode.MIRROR);
        fillPaint.setShader(gradient);

    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {
        canvas.drawText(text, x, y, outlinePaint);
        canvas.drawText(text, x, y, fillPaint);


    }

    public void initPaint()
    {
    }

}
