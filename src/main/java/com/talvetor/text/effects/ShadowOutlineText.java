/*
 * Draws text as two outlines with no solid fill: a white stroke casting a shadow in color 1, then
 * a stroke in color 0 on top. configurePaints sets widths 0 and 1 for the top and white strokes
 * and measures the text. drawText draws the white shadowed stroke first.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class ShadowOutlineText extends TextEffect {
	Rect bounds = new Rect();
	private Paint  fillPaint;
	private Paint  strokePaint;


	public ShadowOutlineText(){
		initPaints();
	}

	@Override
	protected void configurePaints( Canvas canvas, String text ){
		int fillColor    =    getColor(0);
		int shadowColor  =    getColor(1);
		int FILL_WIDTH   =    getStrokeWidth(0);
		int PAINTS_WIDTH =    getStrokeWidth(1);

		fillPaint.setTypeface(    getTypeface());
		fillPaint.setAntiAlias(    true);
		fillPaint.setTextSize(        getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(        fillColor);
		fillPaint.setStyle(        Paint.Style.FILL);

		// Replaces the FILL style just set, so this paint traces glyph edges in the fill color
		// instead of filling them.
		fillPaint.setStyle(        Paint.Style.STROKE);
		fillPaint.setStrokeWidth(FILL_WIDTH);


		strokePaint.setTypeface(getTypeface());
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(getTextSize());
		strokePaint.setColor(Color.WHITE);
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(PAINTS_WIDTH);
		// The shadow belongs to the white stroke, so it follows the outline shape; text size 50
		// gives a blur of 10 and an offset of 5.
		strokePaint.setShadowLayer    (getTextSize() / 5.0F, getTextSize()/10.0F, getTextSize() / 10.0F, shadowColor);
		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		canvas.drawText(text, xOffset,yOffset, strokePaint);
		canvas.drawText(text, xOffset, yOffset, fillPaint);
	}

	public void initPaints() {
		fillPaint = new Paint();
		Paint shadowPaint = new Paint();
		strokePaint = new Paint();
	}

}
