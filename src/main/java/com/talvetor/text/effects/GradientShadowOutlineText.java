/*
 * Draws gradient-filled text inside two outlines, where the outer one also casts a drop shadow.
 * configurePaints takes five colors (gradient start and end, inner outline, outer outline, shadow)
 * and two widths. drawText lays down the outer shadowed stroke, then the inner stroke, then the
 * fill at one point, so the shadow sits behind everything. The paints come from initPaints, which
 * the constructor calls.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientShadowOutlineText extends TextEffect{
	private Paint  fillPaint;
	private Paint  strokePaint;
	private Paint  outerPaint;
	Rect bounds = new Rect();

	public GradientShadowOutlineText(){
			initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int initialColor =getColor(0);
		int endColor=     getColor(1);
		int strokeColor=  getColor(2);
		int outerColor=   getColor(3);
		int shadowColor=  getColor(4);

		int	strokeWidth=  getStrokeWidth(0);
		// shadowWidth is the outer stroke's width, not the shadow's; the shadow's size depends
		// only on the text size below.
		int	shadowWidth=  getStrokeWidth(1);

		fillPaint.    setTypeface(      getTypeface());
		fillPaint.    setAntiAlias(    true);
		fillPaint.    setTextSize(        getTextSize());
		fillPaint.    setTextAlign(   Paint.Align.CENTER);
		fillPaint.    setColor(        initialColor);
		fillPaint.    setStyle(        Paint.Style.FILL);

		strokePaint.  setTypeface(getTypeface());
		strokePaint.  setAntiAlias(true);
		strokePaint.  setTextSize(getTextSize());
		strokePaint.  setColor(strokeColor);
		strokePaint.  setTextAlign(Paint.Align.CENTER);
		strokePaint.  setStyle(Paint.Style.STROKE);
		strokePaint.  setStrokeWidth(     strokeWidth);

		outerPaint.   setTypeface(getTypeface());
		outerPaint.   setAntiAlias(true);
		outerPaint.   setTextSize(getTextSize());
		outerPaint.   setColor(outerColor);
		outerPaint.   setTextAlign(Paint.Align.CENTER);
		outerPaint.   setStyle(Paint.Style.STROKE);
		outerPaint.   setStrokeWidth(    shadowWidth);

		// With text size 40 the shadow blurs by 8 and shifts 4 right and 4 down. It lies behind
		// all three layers because this paint is drawn first.
		outerPaint.setShadowLayer    (getTextSize() / 5.0F, getTextSize()/10.0F, getTextSize()/10.0F, shadowColor);

		fillPaint.    getTextBounds(text + "ab", 0,text.length()+2, bounds);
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

	public void initPaints() {
	  fillPaint = new Paint();
	  strokePaint = new Paint();
	  outerPaint = new Paint();
	}

}
