/*
 * Draws text filled with a vertical gradient from color 0 to color 1, with a drop shadow in color
 * 2 cast by the same paint. configurePaints sets the shadow, measures the text and attaches the
 * gradient shader, and drawText makes one call.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class ShadowGradientText extends TextEffect {
	private Paint  fillPaint    =    new Paint();
	Rect bounds = new Rect();

	public ShadowGradientText(){
		initPaints();
	}
	@Override
	protected void configurePaints(Canvas canvas, String text){
		int initialColor            =getColor(0);
		int endColor=getColor(1);
		int shadowColor=getColor(2);

		fillPaint.setTypeface(      getTypeface());
		fillPaint.setAntiAlias(   true);
		fillPaint.setTextSize(       getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(       initialColor);
		fillPaint.setStyle(       Paint.Style.FILL);

		float radius =     getTextSize() / 5.0F;
		float dx =         getTextSize() / 10.0F;
		float dy =         getTextSize() / 10.0F;

		// The shadow keeps its own color rather than the gradient's, and its size scales with the
		// text: size 60 gives a blur of 12 and an offset of 6 in x and y.
		fillPaint.setShadowLayer ( radius, dx,dy, shadowColor);

		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);

		LinearGradient shader = new LinearGradient( 0,0,0,bounds.height(),
				initialColor,endColor,
				Shader.TileMode.MIRROR);

		fillPaint.setShader(shader);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		canvas.drawText(text, xOffset,yOffset, fillPaint);
	}

	public void initPaints() {
	}

}
