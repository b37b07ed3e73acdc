/*
 * Turns an ARGB pixel array into a black-and-white halftone by splitting the image into grid×grid
 * cells and repainting each one as a white square holding a black circle, rectangle or diamond
 * whose area grows with the cell's darkness. filter drives the whole path and calls paintGrid for
 * every cell. paintGrid averages the cell's luminance with getGridAverage and passes that value to
 * one of the three shape painters. The grid, angle and style fields are shared by all of these and
 * must be set through the setters or initParams before filter runs. When the angle applies, the
 * image is rotated on a doubled canvas before painting, then turned back, cropped to its centre
 * and scaled to the input size.
 */
package com.talvetor.filters.processor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

/*
 Draws a grid of circles, rectangles or diamonds whose size follows the darkness of each cell. The grid can be rotated by an angle chosen by the operator. This creates a halftone effect.<br>
 The grid parameter sets the
 cell size, so a smaller value gives better resolution but slows the program down.
 */
public class Halftone extends Processor {
	/**
	 * Cell side in pixels; filter paints nothing when it exceeds either side of the working
	 * bitmap, and a value of 1 makes the painters pick pure black or white for each pixel.
	 */
	protected int grid = 10;
	/**
	 * Rotation in degrees; only values strictly between 0 and 90 rotate the grid, and any other
	 * value leaves it axis-aligned.
	 */
	protected int angle = 45;

	public static String CIRCLE = "circle";
	public static String RECTANGLE = "rectangle";
	public static String DIAMOND = "diamond";

	/**
	 * Compared with CIRCLE and RECTANGLE in paintGrid; any other string, including null, selects
	 * the diamond shape.
	 */
	private String style = CIRCLE;

	/**
	 * Top of the luminance range; each painter turns a cell average of 0 into a black cell and
	 * this value into a white one.
	 */
	private static final int RGB_VALUE = 255;

	// larger images are scaled down to this pixel count before rotating
	private static final float ANGLE_PIX_COUNT = 786432.0F;

	@Override
	public int[] filter(int[] src, int w, int h) {
		// ARGB_8888 copy of the input; src is read row by row with a stride of w.
		Bitmap nbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		nbitmap.setPixels(src, 0, w, 0, 0, w, h);
		if (this.angle > 0 && this.angle < 90) {
			// Downscaling happens only on the rotated path, where the canvas is about to be
			// doubled on each side.
			if (nbitmap.getWidth() * nbitmap.getHeight() > ANGLE_PIX_COUNT) {
				// The factor scales each side, so the pixel count drops to about ANGLE_PIX_COUNT.
				// For example, 2000x1000 gives a scale of about 0.627 and a result near 1254x627.
				float scale = (float) Math.sqrt(ANGLE_PIX_COUNT / (nbitmap.getWidth() * nbitmap.getHeight()));
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);// 长和宽放大缩小的比例
				Bitmap resizeBmp = Bitmap.createBitmap((int) (nbitmap.getWidth() * scale), (int) (nbitmap.getHeight() * scale),
						nbitmap.getConfig());
				Canvas canvas = new Canvas(resizeBmp);
				canvas.drawBitmap(nbitmap, matrix, null);
				nbitmap = resizeBmp;
			}
			// The canvas is twice the width and height, and the image is drawn at an offset of
			// half its size, so it sits in the centre and turns about its own centre; the
			// uncovered margin stays transparent, so its pixels count as luminance 0.
			Bitmap rotBitmap = Bitmap.createBitmap(nbitmap.getWidth() * 2, nbitmap.getHeight() * 2, nbitmap.getConfig());
			Canvas c1 = new Canvas(rotBitmap);
			c1.rotate(this.angle, rotBitmap.getWidth() / 2.0F, rotBitmap.getHeight() / 2.0F);
			c1.drawBitmap(nbitmap, nbitmap.getWidth() / 2, nbitmap.getHeight() / 2, null);
			nbitmap = rotBitmap;
		}
		Canvas canvas = new Canvas(nbitmap);
		int width = nbitmap.getWidth();
		int height = nbitmap.getHeight();
		// Whole cells per axis; the leftover columns and rows are painted by the extra passes
		// below.
		int xCount = width / this.grid;
		int yCount = height / this.grid;

		if (this.grid <= width && this.grid <= height) {
			// For example, width 105 with grid 10 gives 10 full columns plus a 5-pixel column
			// whose end is 105.
			boolean additionalXCell = width % this.grid > 0;
			boolean additionalYCell = height % this.grid > 0;
			for (int x = 0; x < xCount; x++) {
				for (int y = 0; y < yCount; y++) {
					// The start arguments are cell indices and the end arguments are exclusive
					// pixel bounds; getGridAverage and paintGrid multiply the indices by grid.
					paintGrid(canvas, nbitmap, x, y, (x + 1) * this.grid, (y + 1) * this.grid);
				}
			}
			if (additionalXCell) {
				for (int y = 0; y < yCount; y++) {
					paintGrid(canvas, nbitmap, xCount, y, width, (y + 1) * this.grid);
				}
			}
			if (additionalYCell) {
				for (int x = 0; x < xCount; x++) {
					paintGrid(canvas, nbitmap, x, yCount, (x + 1) * this.grid, height);
				}
			}
			if (additionalXCell && additionalYCell) {
				// The bottom-right corner cell is needed only when both axes leave a remainder.
				paintGrid(canvas, nbitmap, xCount, yCount, width, height);
			}
		} else {
			// The bitmap is then left unpainted, so the output is just the input after any
			// rotation and rescaling.
			System.out.println("Grid too large...");
		}

		if (this.angle > 0 && this.angle < 90) {
			Bitmap rotBitmap = Bitmap.createBitmap(nbitmap.getWidth(), nbitmap.getHeight(), nbitmap.getConfig());
			Canvas c2 = new Canvas(rotBitmap);
			// Rotates back by the same angle about the same centre, returning the content to its
			// position before the first rotation.
			c2.rotate(-this.angle, rotBitmap.getWidth() / 2.0F, rotBitmap.getHeight() / 2.0F);
			c2.drawBitmap(nbitmap, 0, 0, null);
			// Takes half of the doubled canvas, which matches the size before rotation. The crop
			// is centred so the source sits where it was drawn above.
			nbitmap = Bitmap.createBitmap(rotBitmap.getWidth() / 2, rotBitmap.getHeight() / 2, rotBitmap.getConfig());
			// The offset is a quarter of the doubled size; for example, 2000x1200 gives a 1000x600
			// crop starting at (500, 300).
			int widthx = rotBitmap.getWidth() / 2 - nbitmap.getWidth() / 2;
			int widthy = rotBitmap.getHeight() / 2 - nbitmap.getHeight() / 2;
			Rect src2 = new Rect(widthx, widthy, nbitmap.getWidth() + widthx, nbitmap.getHeight() + widthy);
			Rect dst2 = new Rect(0, 0, nbitmap.getWidth(), nbitmap.getHeight());
			Canvas c3 = new Canvas(nbitmap);
			c3.drawBitmap(rotBitmap, src2, dst2, null);
		}
		
		// Restores the caller's size, which undoes any downscale; with filter set to false the
		// scaling samples the nearest pixel.
		nbitmap = Bitmap.createScaledBitmap(nbitmap, w, h, false);
		int[] pixels = new int[w * h];
		nbitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return pixels;
	}

	/**
	 * Averages Rec. 601 luma (0.299 R + 0.587 G + 0.114 B) over one cell, giving a value from 0 to
	 * 255 and ignoring alpha; a pure red pixel, for example, contributes about 76.2.
	 */
	protected float getGridAverage(Bitmap nbitmap, int gridStartX, int gridStartY, int gridEndX, int gridEndY) {
		float sum = 0;
		float count = 0;
		for (int x = gridStartX * this.grid; x < gridEndX; x++) {
			for (int y = gridStartY * this.grid; y < gridEndY; y++) {
				int currcolor = nbitmap.getPixel(x, y);
				double curr = 0.114 * Color.blue(currcolor) + 0.299 * Color.red(currcolor) + 0.587 * Color.green(currcolor);
				sum = (float) (sum + curr);
				count++;
			}
		}
		return sum / count;
	}

	public int getAngle() {
		return angle;
	}

	public int getGrid() {
		return grid;
	}

	public String getStyle() {
		return style;
	}

	@Override
	protected void initParams() {
		JSONObject p;
		try {
			p = new JSONObject(getParameters());
			// The keys are read in order; if one is missing or has the wrong type, the exception
			// skips the remaining keys and those fields keep their previous values.
			grid = p.getInt("grid");
			angle = p.getInt("angle");
			style = p.getString("style");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void paintGrid(Canvas canvas, Bitmap nbitmap, int gridStartX, int gridStartY, int gridEndX, int gridEndY) {
		float value = getGridAverage(nbitmap, gridStartX, gridStartY, gridEndX, gridEndY);
		// Edge cells may be narrower than grid, but each painter fills a full grid-sized square
		// from the cell's top-left corner, and the canvas clips whatever falls outside the bitmap.
		if (CIRCLE.equals(this.style))
			paintGridCircle(canvas, value, gridStartX * this.grid, gridStartY * this.grid);
		else if (RECTANGLE.equals(this.style))
			paintGridRect(canvas, value, gridStartX * this.grid, gridStartY * this.grid);
		else
			paintGridDiamond(canvas, value, gridStartX * this.grid, gridStartY * this.grid);
	}

	protected void paintGridCircle(Canvas canvas, float value, int x, int y) {
		Paint paint = new Paint();
		// With a one-pixel grid no shape fits, so the cell is thresholded: averages up to 127 (the
		// integer 255/2) become black and higher ones become white.
		if (value == 0 || (this.grid == 1 && value <= (RGB_VALUE / 2))) {
			paint.setColor(Color.BLACK);
			canvas.drawRect(x, y, x + this.grid, y + this.grid, paint);
		} else if (value == RGB_VALUE || (this.grid == 1 && value > (RGB_VALUE / 2))) {
			paint.setColor(Color.WHITE);
			canvas.drawRect(x, y, x + this.grid, y + this.grid, paint);
		} else {
			// darker cells get a larger black area
			double area = (1 - (double) value / RGB_VALUE) * (this.grid * this.grid);
			// radius holds the disk's diameter, 2·sqrt(area/π); with grid 10 and value 127.5 the
			// area is 50 and the diameter about 7.98, so the disk starts about 1.01 px inside the
			// cell, while near black the diameter reaches about 11.3, wider than the cell.
			double radius = Math.sqrt(area / Math.PI) * 2;
			float startX = (float) (x + (this.grid - radius) / 2);
			float startY = (float) (y + (this.grid - radius) / 2);
			paint.setColor(Color.WHITE);
			canvas.drawRect(new RectF(x, y, x + this.grid, y + this.grid), paint);
			// The oval's bounds end one pixel short of start plus diameter.
			RectF rect = new RectF(startX, startY, (float) (startX + radius - 1), (float) (startY + radius - 1));
			paint.setColor(Color.BLACK);
			canvas.drawOval(rect, paint);
		}
	}

	protected void paintGridDiamond(Canvas canvas, float value, int x, int y) {
		Paint paint = new Paint();
		if (value == 0 || (this.grid == 1 && value <= (RGB_VALUE / 2))) {
			paint.setColor(Color.BLACK);
			canvas.drawRect(x, y, x + this.grid, y + this.grid, paint);
		} else if (value == RGB_VALUE || (this.grid == 1 && value > (RGB_VALUE / 2))) {
			paint.setColor(Color.WHITE);
			canvas.drawRect(x, y, x + this.grid, y + this.grid, paint);
		} else {
			// The black rhombus has diagonals height and width = 0.6·height, so its area is
			// 0.3·height²; with grid 10 and area 50, height is about 12.9 and width about 7.75,
			// which is taller than the cell.
			double area = (1 - (double) value / RGB_VALUE) * (this.grid * this.grid);
			double xFactor = 0.6; // 0<=x<=1
			double height = Math.sqrt(area * 2 / xFactor);
			double width = height * xFactor;
			// The vertices are top, right, bottom and left around the cell centre, and grid / 2 is
			// integer division, so an odd grid moves that centre half a pixel up and left.
			float p1x = x + this.grid / 2;
			float p1y = (float) (y + (this.grid - height) / 2);
			float p2x = (float) (x + width + (this.grid - width) / 2);
			float p2y = y + this.grid / 2;
			float p3x = x + this.grid / 2;
			float p3y = (float) (y + height + (this.grid - height) / 2);
			float p4x = (float) (x + (this.grid - width) / 2);
			float p4y = y + this.grid / 2;
			paint.setColor(Color.WHITE);
			canvas.drawRect(new RectF(x, y, x + this.grid, y + this.grid), paint);
			Path path = new Path();
			path.moveTo(p1x, p1y);
			path.lineTo(p2x, p2y);
			path.lineTo(p3x, p3y);
			path.lineTo(p4x, p4y);
			paint.setColor(Color.BLACK);
			// Paint defaults to the fill style, which closes the open four-point path.
			canvas.drawPath(path, paint);
		}
	}

	protected void paintGridRect(Canvas canvas, float value, int x, int y) {
		Paint paint = new Paint();
		if (value == 0 || (this.grid == 1 && value <= (RGB_VALUE / 2))) {
			paint.setColor(Color.BLACK);
			canvas.drawRect(x, y, x + this.grid, y + this.grid, paint);
		} else if (value == RGB_VALUE || (this.grid == 1 && value > (RGB_VALUE / 2))) {
			paint.setColor(Color.WHITE);
			canvas.drawRect(x, y, x + this.grid, y + this.grid, paint);
		} else {
			double area = (1 - (double) value / RGB_VALUE) * (this.grid * this.grid);
			// The black rectangle is 1.62 times wider than tall with the given area; with grid 10
			// and area 50, the height x1 is about 5.56 and the width y1 about 9.0, centred in the
			// cell.
			double x1 = Math.sqrt(area / 1.62);
			double y1 = x1 * 1.62;
			double startX = x + (this.grid - y1) / 2;
			double startY = y + (this.grid - x1) / 2;
			double endX = startX + y1;
			double endY = startY + x1;
			paint.setColor(Color.WHITE);
			canvas.drawRect(new RectF(x, y, x + this.grid, y + this.grid), paint);
			RectF rect = new RectF((float) startX, (float) startY, (float) endX, (float) endY);
			paint.setColor(Color.BLACK);
			canvas.drawRect(rect, paint);
		}
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setGrid(int grid) {
		this.grid = grid;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
