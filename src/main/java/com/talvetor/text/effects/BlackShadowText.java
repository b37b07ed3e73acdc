/*
 * Draws text as three outlines stacked on one center point: a black outline casting a drop shadow
 * in color 2, a middle outline in color 1 and a top outline in color 0. configurePaints refits the
 * Paint objects made in the constructor, and drawText paints the black layer first so each later
 * outline covers the one below.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BlackShadowText extends TextEffect {

	private Paint topPaint;
	private Paint middlePaint;
	private Paint shadowPaint;

	public BlackShadowText() {
	
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text) {

		int topLayerColor = getColor(0);
		int middleLayerColor = getColor(1);
		int shadowLayerColor = getColor(2);

		int topLayerWidth = getStrokeWidth(0);
		int middleLayerWidth = getStrokeWidth(1);
		int shadowLayerWidth = getStrokeWidth(2);

		topPaint.setTypeface(getTypeface());
		topPaint.setAntiAlias(true);
		topPaint.setTextSize(getTextSize());
		// With CENTER alignment cx marks the middle of the text, while cy stays the baseline that
		// Canvas.drawText draws on.
		topPaint.setTextAlign(Paint.Align.CENTER);
		topPaint.setColor(topLayerColor);
		topPaint.setStyle(Paint.Style.FILL);
		topPaint.setStyle(Paint.Style.STROKE);
		topPaint.setStrokeWidth(topLayerWidth);

		middlePaint.setTypeface(getTypeface());
		middlePaint.setAntiAlias(true);
		middlePaint.setTextSize(getTextSize());
		middlePaint.setColor(middleLayerColor);
		middlePaint.setTextAlign(Paint.Align.CENTER);
		middlePaint.setStyle(Paint.Style.STROKE);
		middlePaint.setStrokeWidth(middleLayerWidth);

		shadowPaint.setTypeface(getTypeface());
		shadowPaint.setAntiAlias(true);
		shadowPaint.setTextSize(getTextSize());
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setTextAlign(Paint.Align.CENTER);
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setStrokeWidth(shadowLayerWidth);
		// Blur radius is a fifth of the text size and the offset a tenth on both axes, so at size
		// 50 the shadow blurs over 10 and shifts 5 right and 5 down. Color 2 only tints this
		// shadow; the stroke itself stays black.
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
		sizes.add(3);sizes.add(6);sizes.add(15);
	}


	public void initPaints() {
		topPaint = new Paint();
		middlePaint = new Paint();
		shadowPaint = new Paint();
	}

}
