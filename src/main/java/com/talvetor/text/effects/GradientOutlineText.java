/*
 * Draws gradient-filled text over a single outline whose stroke casts a drop shadow. It reads four
 * colors (gradient start, gradient end, outline, shadow) and one stroke width. drawText paints the
 * shadowed stroke first and the fill over it.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientOutlineText extends TextEffect {
	private Paint  fillPaint    =    new Paint();
	private Paint  strokePaint =    new Paint();
	Rect bounds = new Rect();

	public GradientOutlineText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int initialColor =getColor(0);
		int endColor=     getColor(1);
		int strokeColor =    getColor(2);
		int shadowColor=  getColor(3);
		int FILL_WIDTH =         getStrokeWidth(0);

		fillPaint.setTypeface(    getTypeface());
		fillPaint.setAntiAlias(    true);
		fillPaint.setTextSize(        getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(        initialColor);
		fillPaint.setStyle(        Paint.Style.FILL);

		strokePaint.setTypeface(getTypeface());
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(getTextSize());
		strokePaint.setColor(strokeColor);
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setStyle(Paint.Style.STROKE);
		// The stroke is centered on the glyph edge, so a width of 8 puts 4 units outside the
		// glyphs, and the fill drawn afterwards hides the inner half.
		strokePaint.setStrokeWidth(FILL_WIDTH);
		// The blur radius is a fifth of the text size and the offset a tenth in both x and y, so
		// the shadow grows with the text.
		strokePaint.setShadowLayer    (getTextSize() / 5.0F, getTextSize()/10.0F, getTextSize() / 10.0F, shadowColor);
		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);

		LinearGradient shader = new LinearGradient( 0,0,0,bounds.height(),
				initialColor,endColor,
				Shader.TileMode.MIRROR);

		fillPaint.setShader(shader);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		canvas.drawText(text, xOffset,yOffset, strokePaint);
		canvas.drawText(text, xOffset, yOffset, fillPaint);
	}

	public void initPaints() {
	}
}
