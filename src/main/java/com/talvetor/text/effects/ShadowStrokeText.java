/*
 * Draws solid text over an outline whose stroke casts a drop shadow, using fill color 0, outline
 * color 1, shadow color 2 and outline width 0. configurePaints prepares both paints and measures
 * the text. drawText draws the shadowed stroke and then the fill at the same point.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ShadowStrokeText extends TextEffect {
	Rect bounds = new Rect();
	private Paint  fillPaint;
	private Paint  strokePaint;


	public ShadowStrokeText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int fillColor    =    getColor(0);
		int strokeColor  =    getColor(1);
		int shadowColor  =    getColor(2);
		int FILL_WIDTH =        getStrokeWidth(0);

		fillPaint.setTypeface(      getTypeface());
		fillPaint.setAntiAlias(   true);
		fillPaint.setTextSize(       getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(       fillColor);
		fillPaint.setStyle(       Paint.Style.FILL);


		strokePaint.setTypeface(   getTypeface());
		strokePaint.setAntiAlias(  true);
		strokePaint.setTextSize(     getTextSize());
		strokePaint.setTextAlign(  Paint.Align.CENTER);
		strokePaint.setColor(      strokeColor);
		strokePaint.setStyle(      Paint.Style.STROKE);
		strokePaint.setStrokeWidth(FILL_WIDTH);

		float radius =     getTextSize() / 5.0F;
		float dx =         getTextSize() / 10.0F;
		float dy =         getTextSize() / 10.0F;
		// Only the stroke paint has a shadow, so the fill drawn afterwards casts none of its own.
		// At size 20 the blur is 4 and the offset 2 each way.
		strokePaint.setShadowLayer   ( radius, dx,dy, shadowColor);

		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		canvas.drawText(text, xOffset,yOffset, strokePaint);
		canvas.drawText(text, xOffset, yOffset, fillPaint);
	}

	public void initPaints() {
		fillPaint = new Paint();
		strokePaint = new Paint();
		Paint shadowPaint = new Paint();
	}

}
