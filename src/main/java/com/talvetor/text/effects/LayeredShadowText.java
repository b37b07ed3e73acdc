/*
 * Draws text as three outlines stacked on one center point, like BlackShadowText but with four
 * colors: the bottom outline takes color 2 and casts a shadow in color 3, under outlines in colors
 * 1 and 0. configurePaints refits the Paint objects the constructor made, and drawText paints the
 * bottom layer first so later outlines cover earlier ones.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LayeredShadowText extends TextEffect {

	private Paint topPaint;
	private Paint middlePaint;
	private Paint shadowPaint;

	public LayeredShadowText() {
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text) {

		int topPaintColor = getColor(0);
		int middlePaintColor = getColor(1);
		int shadowLayerColor = getColor(3);
		int shadowPaintColor = getColor(2);

		int topLayerWidth = getStrokeWidth(0);
		int middleLayerWidth = getStrokeWidth(1);

		topPaint.setTypeface(getTypeface());
		topPaint.setAntiAlias(true);
		topPaint.setTextSize(getTextSize());
		topPaint.setTextAlign(Paint.Align.CENTER);
		topPaint.setColor(topPaintColor);
		topPaint.setStyle(Paint.Style.FILL);
		topPaint.setStyle(Paint.Style.STROKE);
		topPaint.setStrokeWidth(topLayerWidth);

		middlePaint.setTypeface(getTypeface());
		middlePaint.setAntiAlias(true);
		middlePaint.setTextSize(getTextSize());
		middlePaint.setColor(middlePaintColor);
		middlePaint.setTextAlign(Paint.Align.CENTER);
		middlePaint.setStyle(Paint.Style.STROKE);
		middlePaint.setStrokeWidth(middleLayerWidth);

		shadowPaint.setTypeface(getTypeface());
		shadowPaint.setAntiAlias(true);
		shadowPaint.setTextSize(getTextSize());
		shadowPaint.setColor(shadowPaintColor);
		shadowPaint.setTextAlign(Paint.Align.CENTER);
		shadowPaint.setStyle(Paint.Style.STROKE); 
		// The bottom outline's width is fixed at 15 rather than read from getStrokeWidth, so only
		// widths 0 and 1 are read here, and populateSizes adds just two values.
		shadowPaint.setStrokeWidth(15);
		// At text size 40 the shadow blurs over 8 and shifts 4 right and 4 down.
		shadowPaint.setShadowLayer(getTextSize()/5.0F,getTextSize()/10.0F,getTextSize()/10.0F, shadowLayerColor);
		
	}

	@Override
	protected void drawText(Canvas canvas, int cx, int cy, String text) {
		canvas.drawText(text, cx, cy, shadowPaint);
		canvas.drawText(text, cx, cy, middlePaint);
		canvas.drawText(text, cx, cy, topPaint);
	}
	
	@Override
	protected void populateSizes() {
		sizes.add(3);sizes.add(6);
	}

	public void initPaints() {
		topPaint = new Paint();
		middlePaint = new Paint();
		shadowPaint = new Paint();
	}

}
