/*
 * Draws a gradient-filled glyph inside two outlines, whose colors come from effect colors 2 and 3
 * and whose widths come from stroke widths 0 and 1. configurePaints prepares all three paints and
 * the vertical gradient, and drawText stacks outer stroke, inner stroke and fill at the same
 * point. initPaints, called from the constructor, creates the paints, so they exist before
 * configurePaints runs.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientDoubleOutlineText extends TextEffect {
	private Paint  fillPaint;
	private Paint  strokePaint;
	private Paint outerPaint;
	Rect bounds = new Rect();

	public GradientDoubleOutlineText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int initialColor =getColor(0);
		int endColor=     getColor(1);
		int outlineColor=     getColor(2);
		int outerOutlineColor=  getColor(3);

		// FILL_WIDTH sets the inner stroke and PAINTS_WIDTH the outer one. Because the outer
		// stroke is drawn beneath, its ring shows only where PAINTS_WIDTH exceeds FILL_WIDTH.
		int FILL_WIDTH =         getStrokeWidth(0);
		int PAINTS_WIDTH =        getStrokeWidth(1);

		fillPaint.setTypeface(    getTypeface());
		fillPaint.setAntiAlias(    true);
		fillPaint.setTextSize(        getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(        initialColor);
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

		LinearGradient shader = new LinearGradient( 0,0,0,bounds.height(),
				initialColor,endColor,
				Shader.TileMode.MIRROR);

		fillPaint.setShader(shader);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		canvas.drawText(text, xOffset,yOffset, outerPaint);
		canvas.drawText(text, xOffset,yOffset, strokePaint);
		canvas.drawText(text, xOffset, yOffset, fillPaint);
	}

	/**
	 * Calling this again replaces all three paints with defaults and drops the shader, so
	 * configurePaints must run again before the next drawText.
	 */
	public void initPaints() {
		fillPaint = new Paint();
		strokePaint = new Paint();
		outerPaint = new Paint();
	}

}
