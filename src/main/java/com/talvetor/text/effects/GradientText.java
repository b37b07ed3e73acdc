/*
 * Draws text filled with a vertical two-color gradient and no outline: configurePaints sets up one
 * paint and its shader, and drawText draws with it.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientText extends TextEffect {
	private Paint  fillPaint    =    new Paint();
	Rect bounds = new Rect();

	public GradientText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int initialColor            = getColor(0);
		int endColor                = getColor(1);

		fillPaint.setTypeface(      getTypeface());
		fillPaint.setAntiAlias(   true);
		fillPaint.setTextSize(       getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		// Once the shader is set below, it supplies the drawn colors and this color contributes
		// only its alpha.
		fillPaint.setColor(       initialColor);
		fillPaint.setStyle(       Paint.Style.FILL);
		// Measuring the text plus "ab" bases the gradient height on at least two letters, even for
		// empty text.
		fillPaint.getTextBounds(text+"ab", 0,text.length()+2, bounds);

		Shader shader = new LinearGradient( 0,0,0,bounds.height(),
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
