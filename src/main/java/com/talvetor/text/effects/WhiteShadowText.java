/*
 * Draws text as three outlines stacked on one center point: a white outline casting a shadow in
 * color 2, then outlines in colors 1 and 0. The constructor creates the Paint objects once, and
 * configurePaints refits them from the inherited colors, widths 0 to 2, typeface and text size.
 * drawText paints the white layer first so each later outline covers the one beneath.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class WhiteShadowText extends TextEffect {

	private Paint topPaint;
	private Paint middlePaint;
	private Paint shadowPaint;

	public WhiteShadowText() {
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text) {
		
		int firstPaintColor = getColor(0);
		int secondPaintColor = getColor(1);
		int shadowColor = getColor(2);
		
		int firstPaintWidth = getStrokeWidth(0);
		int secondPaintWidth = getStrokeWidth(1);
		int shadowWidth = getStrokeWidth(2);

		topPaint.setTypeface(getTypeface());
		topPaint.setAntiAlias(true);
		topPaint.setTextSize(getTextSize());
		topPaint.setTextAlign(Paint.Align.CENTER);
		topPaint.setColor(firstPaintColor);
		topPaint.setStyle(Paint.Style.FILL);
		topPaint.setStyle(Paint.Style.STROKE);
		topPaint.setStrokeWidth(firstPaintWidth);

		middlePaint.setTypeface(getTypeface());
		middlePaint.setAntiAlias(true);
		middlePaint.setTextSize(getTextSize());
		middlePaint.setColor(secondPaintColor);
		middlePaint.setTextAlign(Paint.Align.CENTER);
		middlePaint.setStyle(Paint.Style.STROKE);
		middlePaint.setStrokeWidth(secondPaintWidth);

		shadowPaint.setTypeface(getTypeface());
		shadowPaint.setAntiAlias(true);
		shadowPaint.setTextSize(getTextSize());
		shadowPaint.setColor(Color.WHITE);
		shadowPaint.setTextAlign(Paint.Align.CENTER);
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setStrokeWidth(shadowWidth);
		// Blur is a fifth of the text size and the offset a tenth, so at size 60 the shadow blurs
		// over 12 and shifts 6 right and 6 down.
		shadowPaint.setShadowLayer(getTextSize()/5.0F,getTextSize()/10.0F,getTextSize()/10.0F, shadowColor);

	}

	@Override
	protected void drawText(Canvas canvas, int cx, int cy, String text) {
		canvas.drawText(text, cx, cy, shadowPaint);
		canvas.drawText(text, cx, cy, middlePaint);
		canvas.drawText(text, cx, cy, topPaint);
	}
	
	@Override
	protected void populateSizes() {
		sizes.add(3);sizes.add(6);sizes.add(15);
	}

	/**
	 * Public, so a second call swaps in fresh default paints, which stay unconfigured until
	 * configurePaints runs again.
	 */
	public void initPaints() {
		topPaint = new Paint();
		middlePaint = new Paint();
		shadowPaint = new Paint();
	}

}
