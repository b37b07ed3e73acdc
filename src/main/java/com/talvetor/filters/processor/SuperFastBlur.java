package com.talvetor.filters.processor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fast box blur: each channel is averaged over a (2 * radius + 1) square, done as a horizontal
 * and a vertical pass with running sums, so the cost does not grow with the radius. Edge pixels
 * are repeated past the border.
 */
public class SuperFastBlur extends Processor {
	private int radius;

	public SuperFastBlur() {
		this(5);
	}

	public SuperFastBlur(int radius) {
		this.radius = radius;
	}

	@Override
	public int[] filter(int[] src, int w, int h) {
		if (radius < 1) {
			return src.clone();
		}
		int[] tmp = new int[w * h];
		int[] dst = new int[w * h];
		blurPass(src, tmp, w, h);
		blurPass(tmp, dst, h, w);
		return dst;
	}

	/**
	 * Blurs each row of in and writes it transposed to out, so calling it twice blurs both
	 * directions and restores the layout.
	 */
	private void blurPass(int[] in, int[] out, int w, int h) {
		int div = 2 * radius + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + Math.min(w - 1, Math.max(0, i))];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
				int pOut = in[row + Math.max(0, x - radius)];
				int pIn = in[row + Math.min(w - 1, x + radius + 1)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	@Override
	protected void initParams() {
		try {
			radius = new JSONObject(getParameters()).optInt("radius", radius);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
