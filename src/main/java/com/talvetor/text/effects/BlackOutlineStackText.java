/*
 * Draws text as three layers at one point: a wide black stroke, a colored stroke over it, and a
 * solid fill on top. configurePaints sets up the three paints from colors 0 and 1, stroke widths 0
 * and 1, the typeface and the text size. drawText then paints them back to front.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class BlackOutlineStackText extends TextEffect {
	private Paint  fillPaint;
	private Paint  strokePaint;
	private Paint outerPaint;
	/**
	 * Holds the box that configurePaints measures for the text plus two extra letters.
	 */
	Rect bounds = new Rect();

	public BlackOutlineStackText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int fillColor    =    getColor(0);
		int outlineColor=     getColor(1);

		int FILL_WIDTH =         getStrokeWidth(0);
		int OUTLINE_WIDTH =        getStrokeWidth(1);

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
		// Width 0 sets the colored outline and width 1 sets the black one, which shows past it
		// only when it is wider.
		strokePaint.setStrokeWidth(FILL_WIDTH);

		outerPaint.setTypeface(getTypeface());
		outerPaint.setAntiAlias(true);
		outerPaint.setTextSize(getTextSize());
		outerPaint.setColor(Color.BLACK);
		outerPaint.setTextAlign(Paint.Align.CENTER);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setStrokeWidth(OUTLINE_WIDTH);

		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		// Each later call covers the earlier one, so the fill stays on top of both strokes.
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
