/*
 * Draws text in one solid color with a drop shadow cast by the same paint, using color 0 for the
 * text and color 1 for the shadow. configurePaints sets the paint and its shadow, and drawText
 * draws once.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ShadowFillText extends TextEffect{
	Rect bounds = new Rect();
	private Paint  fillPaint;


	public ShadowFillText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int fillColor    =    getColor(0);
		int shadowColor  =    getColor(1);

		fillPaint.setTypeface(      getTypeface());
		fillPaint.setAntiAlias(   true);
		fillPaint.setTextSize(       getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(       fillColor);
		fillPaint.setStyle(       Paint.Style.FILL);

		// At text size 30 the blur radius is 6 and the shadow sits 3 units right and 3 down.
		float radius =     getTextSize() / 5.0F;
		float dx =         getTextSize() / 10.0F;
		float dy =         getTextSize() / 10.0F;
		fillPaint.setShadowLayer   ( radius, dx,dy, shadowColor);

		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		canvas.drawText(text, xOffset,yOffset, fillPaint);
	}

	public void initPaints() {
		fillPaint = new Paint();
	}

}
