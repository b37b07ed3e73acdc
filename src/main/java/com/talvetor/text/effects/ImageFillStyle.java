/*
 * Fills text with a tiled image rather than a color. configurePaints sets the typeface, size and
 * centered alignment on a single paint and, only when a context is available, puts a repeating
 * bitmap shader from a drawable resource on it. drawText draws the text with that paint. None of
 * the inherited color slots are read.
 */
package com.talvetor.text.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import com.talvetor.dof.R;

public class ImageFillStyle extends TextEffect
{
    private Paint paint;

    public ImageFillStyle()
    {
        paint = new Paint();
    }

    @Override
    protected void configurePaints(Canvas canvas, String text)
    {
        paint.setTypeface(getTypeface());
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Align.CENTER);
        paint.setStyle(Style.FILL);


        // With no context no shader is set here, and the text is drawn in the paint's current
        // color, which for a new Paint is black.
        if (getContext() != null)
        {
            // The bitmap is decoded and a new shader built on every configurePaints call, that is on
            // each draw.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext()
                    .getResources(), R.drawable.cheetah);
            // Because REPEAT is used on both axes, the image tiles across the whole canvas and the
            // glyphs act as a window onto it.
            Shader pattern = new BitmapShader(bitmap, TileMode.REPEAT,
                    TileMode.REPEAT);
            paint.setShader(pattern);
        }
    }

    @Override
    protected void drawText(Canvas canvas, int x, int y, String text)
    {
        canvas.drawText(text, x, y, paint);

    }
}
