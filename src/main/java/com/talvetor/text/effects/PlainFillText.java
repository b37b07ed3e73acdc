/*
 * Draws text in one solid color (effect color 0), centered on the x offset, with the effect's
 * typeface and size. configurePaints sets the paint and measures the text into bounds, and
 * drawText uses that paint.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class PlainFillText extends TextEffect {
	Rect bounds = new Rect();
	private Paint  fillPaint;


	public PlainFillText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int fillColor    =    getColor(0);

		fillPaint.setTypeface(      getTypeface());
		fillPaint.setAntiAlias(   true);
		fillPaint.setTextSize(       getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(       fillColor);
		fillPaint.setStyle(       Paint.Style.FILL);
		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		canvas.drawText(text, xOffset,yOffset, fillPaint);
	}

	/**
	 * A new Paint here carries no settings until configurePaints runs again.
	 */
	public void initPaints() {
		fillPaint = new Paint();
	}

}
