package com.talvetor.filters.processor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Gaussian blur, run as two one-dimensional passes of the same kernel. The kernel reaches
 * radius pixels each way, where it has fallen to about 1% of its peak (sigma = radius / 3).
 */
public class GaussianFilter extends Processor {
	/** Pixels past the border repeat the edge pixel. */
	public static final int CLAMP_EDGES = 1;

	protected float radius;
	protected float[] kernel;
	/** Blur the alpha channel too; otherwise each pixel keeps its own alpha. */
	protected boolean alpha = true;
	/** Weigh colours by their alpha while blurring, so transparent pixels add no colour. */
	protected boolean premultiplyAlpha = true;

	public GaussianFilter() {
		setRadius(2);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		kernel = makeKernel(radius);
	}

	@Override
	public int[] filter(int[] src, int w, int h) {
		int[] tmp = new int[w * h];
		int[] dst = new int[w * h];
		convolveAndTranspose(kernel, src, tmp, w, h, alpha, alpha && premultiplyAlpha, false, CLAMP_EDGES);
		convolveAndTranspose(kernel, tmp, dst, h, w, alpha, false, alpha && premultiplyAlpha, CLAMP_EDGES);
		return dst;
	}

	/**
	 * Convolves each row of in (width x height) with the kernel and writes the result transposed
	 * to out (height x width). premultiply weighs the input colours by alpha, unpremultiply
	 * divides the output colours by it; edgeAction CLAMP_EDGES repeats the edge pixels, any other
	 * value leaves the outside out of the sum.
	 */
	public static void convolveAndTranspose(float[] kernel, int[] in, int[] out, int width, int height,
			boolean alpha, boolean premultiply, boolean unpremultiply, int edgeAction) {
		int cols2 = kernel.length / 2;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			for (int x = 0; x < width; x++) {
				float a = 0, r = 0, g = 0, b = 0, weight = 0;
				for (int k = -cols2; k <= cols2; k++) {
					int ix = x + k;
					if (ix < 0 || ix >= width) {
						if (edgeAction != CLAMP_EDGES) {
							continue;
						}
						ix = Math.max(0, Math.min(width - 1, ix));
					}
					float f = kernel[k + cols2];
					int p = in[row + ix];
					float pa = p >>> 24;
					float m = premultiply ? pa / 255f : 1f;
					a += f * pa;
					r += f * ((p >> 16) & 0xff) * m;
					g += f * ((p >> 8) & 0xff) * m;
					b += f * (p & 0xff) * m;
					weight += f;
				}
				if (weight > 0) {
					a /= weight;
					r /= weight;
					g /= weight;
					b /= weight;
				}
				if (unpremultiply && a > 0) {
					float m = 255f / a;
					r *= m;
					g *= m;
					b *= m;
				}
				int ia = alpha ? clamp(a) : in[row + x] >>> 24;
				out[x * height + y] = ia << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
			}
		}
	}

	private static int clamp(float v) {
		return Math.max(0, Math.min(255, Math.round(v)));
	}

	/** A normalised Gaussian kernel of 2 * ceil(radius) + 1 weights. */
	protected static float[] makeKernel(float radius) {
		int r = (int) Math.ceil(radius);
		float[] kernel = new float[2 * r + 1];
		float sigma = Math.max(radius / 3f, 0.0001f);
		float total = 0;
		for (int i = -r; i <= r; i++) {
			kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
			total += kernel[i + r];
		}
		for (int i = 0; i < kernel.length; i++) {
			kernel[i] /= total;
		}
		return kernel;
	}

	@Override
	protected void initParams() {
		try {
			setRadius((float) new JSONObject(getParameters()).optDouble("radius", radius));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
