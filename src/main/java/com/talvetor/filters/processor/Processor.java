package com.talvetor.filters.processor;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a filter. In a filter's JSON each step is an object naming a class of this package
 * and its parameters, e.g. {"name": "Halftone", "parameters": {"grid": 10, "angle": 45, "style": "circle"}}.
 * Subclasses read their own parameters in initParams.
 */
public abstract class Processor {
	private String parameters = "{}";
	private Context context;

	/**
	 * Creates the processor a JSON entry names, with that entry's parameters. Throws when the
	 * entry is malformed or names no processor.
	 */
	public static Processor fromJson(String json) throws JSONException, ReflectiveOperationException {
		JSONObject obj = new JSONObject(json);
		String name = obj.getString("name");
		Processor processor = (Processor) Class.forName(Processor.class.getPackage().getName() + "." + name)
				.getDeclaredConstructor().newInstance();
		JSONObject params = obj.optJSONObject("parameters");
		if (params != null) {
			processor.parameters = params.toString();
		}
		processor.initParams();
		return processor;
	}

	public abstract int[] filter(int[] src, int w, int h);

	protected abstract void initParams();

	/**
	 * Runs filter on the bitmap's pixels and returns a new bitmap; the input is left as it is.
	 */
	public Bitmap apply(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(filter(pixels, w, h), 0, w, 0, 0, w, h);
		return result;
	}

	/** A bitmap processor works on whole bitmaps through apply rather than on a pixel array. */
	public boolean isBitmapProcessing() {
		return false;
	}

	public String getParameters() {
		return parameters;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
