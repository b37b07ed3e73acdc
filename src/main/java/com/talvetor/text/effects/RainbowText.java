/*
 * Fills text with a five-color rainbow gradient that runs horizontally across the canvas.
 * configurePaints builds a vertical gradient as long as getBounds() is wide and rotates it by 90
 * degrees. drawText draws with the resulting paint.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class RainbowText extends TextEffect {
	private Paint  fillPaint = new Paint();

	/**
	 * Returns a new array on each call, in gradient order.
	 */
	private int[] gradientColors(){
	 return new int[]    {Color.RED,Color.YELLOW, Color.GREEN, Color.BLUE,Color.MAGENTA};
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int[] colors                    = gradientColors();

		fillPaint.setTypeface(      getTypeface());
		fillPaint.setAntiAlias(   true);
		fillPaint.setTextSize(       getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setStyle(       Paint.Style.FILL);

		// Null positions spread the colors evenly. After the rotation, a width of 300 puts red at
		// canvas x 0, green at 150 on either side and magenta at 300 on either side, mirrored
		// beyond that.
		Shader shader = new LinearGradient(0,0,0,getBounds().width(),
				                                  colors,null,
				                                  Shader.TileMode.MIRROR);
		Matrix matrix = new Matrix();
		matrix.setRotate( 90 );
		shader.setLocalMatrix( matrix );
		fillPaint.setShader(shader);
	}

	@Override
	protected void drawText( Canvas canvas, int xOffset, int yOffset, String text ){
		canvas.drawText(text, xOffset,yOffset, fillPaint);
	}

}
