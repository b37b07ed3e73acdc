/*
 * Produces a high-pass image by blurring src with two convolve-and-transpose passes inherited from
 * GaussianFilter. Each colour channel is then set to the average of the original value and the
 * inverted blur, while the original alpha is kept.
 */
package com.talvetor.filters.processor;

/**
 * A filter which produces a highpass (edge detection) effect.
 */
public class HighPassFilter extends GaussianFilter {

	public HighPassFilter() {
		this.radius = 10;
	}

	@Override
	public int[] filter(int[] src, int w, int h) {
		int[] pixels = new int[w * h];
		int[] dstPixels = new int[w * h];
		// Copy of the input, needed because src is overwritten first by the blur and then by the
		// result.
		int[] srcPixels = new int[w * h];

		for (int i = 0; i < src.length; i++) {
			srcPixels[i] = src[i];
		}

		if (radius > 0) {
			convolveAndTranspose(kernel, src, dstPixels, w, h, alpha, alpha && premultiplyAlpha, false, CLAMP_EDGES);
			convolveAndTranspose(kernel, dstPixels, src, h, w, alpha, false, alpha && premultiplyAlpha, CLAMP_EDGES);
		}

		// src now holds the blurred image; combine it with the original in place
		int index = 0;
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				index = row * w + col;
				int v = 0;
				v = srcPixels[index] & 0xff000000;
				// For example, an original of 200 and a blur of 180 give (200 + 255 - 180) / 2 =
				// 137, and flat areas land near 127.
				v |= (((srcPixels[index] >> 16) & 0xff) + 255 - (src[index] >> 16 & 0xff)) / 2 << 16;
				v |= (((srcPixels[index] >> 8) & 0xff) + 255 - (src[index] >> 8 & 0xff)) / 2 << 8;
				v |= (((srcPixels[index] & 0xff)) + 255 - (src[index] & 0xff)) / 2;
				src[index] = v;
			}
		}
		return src;
	}

	public String toString() {
		return "Blur/High Pass...";
	}
}
