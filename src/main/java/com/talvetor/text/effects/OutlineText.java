/*
 * Draws solid text with one colored outline, using fill color 0, outline color 1 and outline width
 * 0. configurePaints sets both paints and measures the text into bounds. drawText strokes first
 * and fills over it, so only the outer half of the stroke remains visible.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class OutlineText extends TextEffect {
	Rect bounds = new Rect();
	private Paint  fillPaint;
	private Paint  strokePaint;


	public OutlineText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int fillColor    =    getColor(0);
		int strokeColor  =    getColor(1);
		int FILL_WIDTH =         getStrokeWidth(0);

		fillPaint.setTypeface(      getTypeface());
		fillPaint.setAntiAlias(   true);
		fillPaint.setTextSize(       getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(       fillColor);
		fillPaint.setStyle(       Paint.Style.FILL);


		strokePaint.setTypeface(   getTypeface());
		strokePaint.setAntiAlias(  true);
		strokePaint.setTextSize(     getTextSize());
		strokePaint.setColor(      strokeColor);
		strokePaint.setTextAlign(  Paint.Align.CENTER);
		// A width of 6 shows as a 3-unit ring around each glyph once the fill covers the inner 3.
		strokePaint.setStyle(      Paint.Style.STROKE);
		strokePaint.setStrokeWidth(FILL_WIDTH);

		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		canvas.drawText(text, xOffset,yOffset, strokePaint);
		canvas.drawText(text, xOffset, yOffset, fillPaint);
	}

	/**
	 * Creates the two paints that configurePaints relies on; calling it again resets them to
	 * defaults.
	 */
	public void initPaints() {
		fillPaint = new Paint();
		strokePaint = new Paint();
		Paint shadowPaint = new Paint();
	}

}
