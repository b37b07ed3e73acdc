/*
 * Draws text with a black outer stroke, a colored inner stroke and a fill shaded by a vertical
 * two-color gradient. configurePaints reads three colors and two widths, measures the text to size
 * the gradient, and attaches the shader to the fill paint. drawText then paints the black stroke,
 * the colored stroke and the gradient fill in that order. The paints are created with the object,
 * so initPaints has nothing to set up.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientBlackOutlineText extends TextEffect {
	private Paint  fillPaint    =    new Paint();
	private Paint  strokePaint =    new Paint();
	private Paint outerPaint =new Paint();
	Rect bounds = new Rect();

	public GradientBlackOutlineText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int initialColor =getColor(0);
		int endColor=     getColor(1);
		int outlineColor=     getColor(2);

		int outlineWidth =        getStrokeWidth(0);
		int outerOutlineWidth =        getStrokeWidth(1);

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
		strokePaint.setStrokeWidth(outlineWidth);

		outerPaint.setTypeface(getTypeface());
		outerPaint.setAntiAlias(true);
		outerPaint.setTextSize(getTextSize());
		outerPaint.setColor(Color.BLACK);
		outerPaint.setTextAlign(Paint.Align.CENTER);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setStrokeWidth(outerOutlineWidth);
		// Measuring the text plus two more letters gives bounds.height() a box of at least two
		// letters, even when the text is empty.
		fillPaint.getTextBounds(text + "ab", 0,text.length()+2, bounds);

		// Shader y runs in canvas coordinates from 0 to the measured height, and MIRROR reflects
		// it beyond that. With height 40 the fill is initialColor at y 0, endColor at 40 and
		// initialColor again at 80.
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
	}

}
