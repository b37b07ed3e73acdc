/*
 * Draws gradient-filled text over a solid copy of the glyphs in color 2, and that copy casts a
 * soft drop shadow. configurePaints gives the second paint FILL style and a shadow scaled to the
 * text size. drawText paints that copy before the gradient fill at the same point, so the fill
 * covers the glyph shape and mostly the shadow remains visible.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientOutlineShadowText extends TextEffect {
	private Paint  fillPaint    =    new Paint();
	private Paint  strokePaint =    new Paint();
	Rect bounds = new Rect();


	public GradientOutlineShadowText(){
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text){
		int initialColor            =getColor(0);
		int endColor=getColor(1);
		int strokeColor=getColor(2);

		fillPaint.setTypeface(      getTypeface());
		fillPaint.setAntiAlias(   true);
		fillPaint.setTextSize(       getTextSize());
		fillPaint.setTextAlign(    Paint.Align.CENTER);
		fillPaint.setColor(       initialColor);
		fillPaint.setStyle(       Paint.Style.FILL);


		strokePaint.setTypeface(   getTypeface());
		strokePaint.setAntiAlias(  true);
		strokePaint.setTextSize(     getTextSize());
		strokePaint.setTextAlign(  Paint.Align.CENTER);
		strokePaint.setColor(      strokeColor);
		strokePaint.setStyle(      Paint.Style.FILL);

		// The shadow scales with text size: at size 50 the blur radius is 10, and it is offset 5
		// units right and 5 down.
		float radius =     getTextSize() / 5.0F;
		float dx =         getTextSize() / 10.0F;
		float dy =         getTextSize() / 10.0F;
		strokePaint.setShadowLayer   ( radius, dx,dy, strokeColor);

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
