package com.talvetor.text.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * A way of drawing text: the base of every effect. An effect sets its paints up in configurePaints
 * and draws its layers in drawText; draw calls both. Colours and stroke widths are kept by slot, so
 * a new effect can take them over from the last one.
 */
public abstract class TextEffect {
    /** Widths for the slots an effect gives no default of its own. */
    private static final int[] DEFAULT_STROKE_WIDTHS = {4, 8, 12};

    /** Stroke widths by slot; effects fill in their defaults in populateSizes. */
    protected final List<Integer> sizes = new ArrayList<>();

    private final int[] colors = {0xFFFFC107, 0xFFE91E63, 0xFF3F51B5, Color.BLACK, 0x99000000};
    private float textSize = 20;
    private String fontName;
    private Context context;
    private final Rect bounds = new Rect();

    protected TextEffect() {
        populateSizes();
    }

    /** Draws text centred on x, with its baseline at y. */
    public void draw(Canvas canvas, int x, int y, String text) {
        Paint measure = new Paint();
        measure.setTypeface(getTypeface());
        measure.setTextSize(textSize);
        measure.getTextBounds(text, 0, text.length(), bounds);
        configurePaints(canvas, text);
        drawText(canvas, x, y, text);
    }

    protected void configurePaints(Canvas canvas, String text) {
    }

    protected void drawText(Canvas canvas, int x, int y, String text) {
    }

    protected void populateSizes() {
    }

    /** The bounds of the text last drawn, measured with this effect's font and size. */
    public Rect getBounds() {
        return bounds;
    }

    public int getColor(int index) {
        return colors[index];
    }

    public void setColor(int index, Integer color) {
        colors[index] = color;
    }

    public int getStrokeWidth(int index) {
        return index < sizes.size() ? sizes.get(index) : DEFAULT_STROKE_WIDTHS[index];
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getFontName() {
        return fontName;
    }

    /** A font family name; null is the default font. */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Typeface getTypeface() {
        return Typeface.create(fontName, Typeface.NORMAL);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
