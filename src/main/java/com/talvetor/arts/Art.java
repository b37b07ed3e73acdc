package com.talvetor.arts;

import org.json.JSONObject;

/**
 * A preset of the gallery: which editor opens ("blur" or "spot"), its icon, and the settings the
 * editor starts with. An art lives in assets/arts/<path>/art.json.
 */
public class Art {
    private final String path;
    private final String type;
    private final String icon;
    private final Value value;

    Art(String path, JSONObject json) {
        this.path = path;
        this.type = json.optString("type");
        this.icon = json.optString("icon");
        JSONObject v = json.optJSONObject("value");
        if (v == null) {
            this.value = null;
        } else if ("spot".equals(type)) {
            this.value = new Spot(v);
        } else {
            this.value = new Blur(v);
        }
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public Value getValue() {
        return value;
    }

    /**
     * Settings common to both editors. Width and height, when both are given, are the aspect the
     * picked photo is cropped to; null means no crop.
     */
    public static class Value {
        private final Integer width;
        private final Integer height;
        private final boolean faceDetect;
        private final int blurFactor;
        private final String filter;

        Value(JSONObject json) {
            width = json.has("width") ? json.optInt("width") : null;
            height = json.has("height") ? json.optInt("height") : null;
            faceDetect = json.optBoolean("faceDetect");
            blurFactor = json.optInt("blurFactor", 40);
            filter = json.optString("filter", "none");
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }

        public boolean getFaceDetect() {
            return faceDetect;
        }

        public int getBlurFactor() {
            return blurFactor;
        }

        public String getFilter() {
            return filter;
        }
    }

    /** Lens blur settings: the background filter and the sharp radius around the focus. */
    public static class Blur extends Value {
        private final String bFilter;
        private final int radius;

        Blur(JSONObject json) {
            super(json);
            bFilter = json.optString("bFilter", "none");
            radius = json.optInt("radius", 100);
        }

        public String getbFilter() {
            return bFilter;
        }

        public int getRadius() {
            return radius;
        }
    }

    /** Spot settings: the colour ("#rrggbb") that covers the photo away from the spot. */
    public static class Spot extends Value {
        private final String color;
        private final Integer radius;

        Spot(JSONObject json) {
            super(json);
            color = json.optString("color", "#000000");
            radius = json.optInt("radius", 0);
        }

        public String getColor() {
            return color;
        }

        public Integer getRadius() {
            return radius;
        }
    }
}
