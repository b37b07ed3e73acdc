/*
 * Equalizes each colour channel separately. filter counts how often each 0–255 value occurs in
 * red, green and blue, and turns the running counts into a lookup from each value to its scaled
 * cumulative share. It then remaps every pixel through those three tables and keeps alpha
 * unchanged.
 */
package com.talvetor.filters.processor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HisEqual extends Processor {

	private double totalPixel;
	private int[] redIL;
	private int[] greenIL;
	private int[] blueIL;

	@Override
	public int[] filter(int[] src, int w, int h) {
		this.totalPixel = w * h;
		int[] dest = new int[w * h];

		HashMap<Integer, Integer> rhm = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> ghm = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> bhm = new HashMap<Integer, Integer>();

		redIL = new int[256];
		greenIL = new int[256];
		blueIL = new int[256];

		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int index = row * w + col;
				int r = 0, g = 0, b = 0;
				r = (src[index] >> 16) & 0xff;
				redIL[r] = redIL[r] + 1;
				g = (src[index] >> 8) & 0xff;
				greenIL[g] = greenIL[g] + 1;
				b = src[index] & 0xff;
				blueIL[b] = blueIL[b] + 1;
			}
		}

		int rsum = 0, gsum = 0, bsum = 0;
		for (int i = 0; i < 256; i++) {
			rsum += redIL[i];
			gsum += greenIL[i];
			bsum += blueIL[i];
			// Maps value i to floor(255 × pixels with value ≤ i / total); for example, if 50 of
			// 100 pixels have red ≤ 10, red 10 becomes 127.
			rhm.put(i, (int) ((double) rsum / totalPixel * 255.0));
			ghm.put(i, (int) ((double) gsum / totalPixel * 255.0));
			bhm.put(i, (int) ((double) bsum / totalPixel * 255.0));
		}
		
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int index = row * w + col;
				int v = 0;
				v = (src[index] >> 24) & 0xff;
				v = (0xff & v) << 24 | (0xff & rhm.get((src[index] >> 16) & 0xff)) << 16 | (0xff & ghm.get((src[index] >> 8) & 0xff))
						<< 8 | (0xff & bhm.get(src[index] & 0xff));
				dest[index] = v;
			}
		}

		return dest;
	}

	@Override
	protected void initParams() {
		JSONObject p;
		try {
			// The parameters are parsed but no key is read, so this only reports malformed JSON.
			p = new JSONObject(getParameters());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
