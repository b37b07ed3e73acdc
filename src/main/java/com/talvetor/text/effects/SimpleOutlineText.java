/*
 * Draws text as a single centered outline whose color and width come from the inherited
 * getColor(0) and getStrokeWidth(0), using one Paint created in the constructor and refit on each
 * configurePaints call.
 */
package com.talvetor.text.effects;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SimpleOutlineText extends TextEffect {


	private Paint paint;

	public SimpleOutlineText() {
		initPaints();
	}

	@Override
	protected void configurePaints(Canvas canvas, String text) {

		int textColor = getColor(0);

		int textWidth = getStrokeWidth(0);

		paint.setTypeface(getTypeface());
		paint.setAntiAlias(true);
		paint.setTextSize(getTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(textWidth);

	}

	@Override
	protected void drawText(Canvas canvas, int cx, int cy, String text) {
		canvas.drawText(text, cx, cy, paint);
	}

	public void initPaints() {
		paint = new Paint();
	}

}
