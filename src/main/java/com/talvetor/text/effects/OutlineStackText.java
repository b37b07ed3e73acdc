/*
 * Draws a fill layered over two strokes, with the three colors taken from effect colors 0 to 2 and
 * the widths from stroke widths 0 and 1. configurePaints prepares all the paints and measures the
 * text into bounds. drawText draws the outer stroke, the inner stroke and the fill at the same
 * point.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class OutlineStackText extends TextEffect {
	private Paint  fillPaint;
	private Paint  strokePaint;
	private Paint outerPaint;
	Rect bounds = new Rect();

	/**
	 * initPaints must run here because the paints are not created at their declarations, and
	 * configurePaints would otherwise throw a NullPointerException.
	 */
	public OutlineStackText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int fillColor    =    getColor(0);
		int outlineColor=     getColor(1);
		int outerOutlineColor=  getColor(2);

		int FILL_WIDTH =         getStrokeWidth(0);
		int PAINTS_WIDTH =        getStrokeWidth(1);

		fillPaint.setTypeface(    getTypeface());
		fillPaint.setAntiAlias(    true);
		fillPaint.setTextSize(        getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(        fillColor);
		fillPaint.setStyle(        Paint.Style.FILL);


		strokePaint.setTypeface(getTypeface());
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(getTextSize());
		strokePaint.setColor(outlineColor);
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(FILL_WIDTH);

		outerPaint.setTypeface(getTypeface());
		outerPaint.setAntiAlias(true);
		outerPaint.setTextSize(getTextSize());
		outerPaint.setColor(outerOutlineColor);
		outerPaint.setTextAlign(Paint.Align.CENTER);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setStrokeWidth(PAINTS_WIDTH);

		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		// Drawing is back to front, so the outer stroke is visible only where PAINTS_WIDTH is
		// larger than FILL_WIDTH; the inner stroke covers the rest.
		canvas.drawText(text, xOffset,yOffset, outerPaint);
		canvas.drawText(text, xOffset,yOffset, strokePaint);
		canvas.drawText(text, xOffset, yOffset, fillPaint);
	}

	public void initPaints() {
		fillPaint = new Paint();
		strokePaint = new Paint();
		outerPaint = new Paint();
	}

}
