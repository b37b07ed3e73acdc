/*
 * Checks the photo filters end to end on small synthetic bitmaps drawn natively. Filters are
 * either built from inline JSON or listed from the app's shipped set, then applied to a bitmap and
 * judged by exact or tolerant pixel values. The helpers bitmap, pixels and filter are shared by
 * every test. Each test makes its own input, so none depends on another's state.
 */
package com.talvetor.filters;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvetor.filters.processor.HisEqual;
import com.talvetor.filters.processor.SuperFastBlur;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills columns in equal vertical bands, one per colour: column x takes colours[x * n / w],
     * with n the number of colours. For w = 40 and two colours, columns 0–19 get the first colour
     * and columns 20–39 the second. The bands repeat on every row, and colours must hold at least
     * one entry.
     */
    static Bitmap bitmap(int w, int h, int... colors) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) px[i] = colors[(i % w) * colors.length / w];
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Reads the whole bitmap in row-major order with the width as stride, so pixel (x, y) sits at
     * index y * width + x.
     */
    static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /**
     * Wraps a processors JSON array in a minimal filter document with fixed fields, so a few
     * processors can be tested without a shipped filter file.
     */
    static Filter filter(String processors) {
        return Filter.fromJson(RuntimeEnvironment.getApplication(),
                "{\"identifier\":\"t\",\"minVersion\":\"1\",\"processors\":" + processors + "}", "t");
    }

    @Test
    public void everyShippedFilterLoadsAndChangesAPhoto() {
        // Three coloured bands give any filter that changes colour, contrast or detail something
        // to change.
        Bitmap photo = bitmap(48, 40, Color.rgb(90, 110, 130), Color.rgb(120, 100, 80), Color.rgb(60, 140, 90));
        List<Filter> filters = Filter.listFilters(context);
        assertTrue(filters.size() >= 7);
        for (Filter f : filters) {
            // The no-op filter must leave every pixel as it was, while every other filter must
            // hold processors and alter at least one pixel.
            if (f.getFilename().equals("none")) {
                assertTrue(f.getProcessors().isEmpty());
                assertArrayEquals(pixels(photo), pixels(f.apply(photo)));
                continue;
            }
            assertFalse(f.getFilename(), f.getProcessors().isEmpty());
            assertFalse(f.getFilename(), Arrays.equals(pixels(photo), pixels(f.apply(photo))));
        }
        // the background strip loads from its own folder
        for (Filter f : Filter.listFilters(context, "bweffects")) assertNotNull(f.getFilename(), f.getIdentifier());
    }

    @Test
    public void hisEqualSpreadsANarrowHistogram() {
        // The two grey levels are equally common. The lower one holds half the cumulative count
        // and is expected near 127, and the upper one holds all of it and reaches 255, with the
        // channels kept equal.
        int[] out = pixels(filter("[{\"name\":\"HisEqual\"}]").apply(bitmap(40, 4, Color.rgb(100, 100, 100), Color.rgb(110, 110, 110))));
        assertEquals(127, Color.red(out[0]), 1);
        assertEquals(255, Color.red(out[39]));
        assertEquals(Color.green(out[39]), Color.blue(out[39]));
    }

    @Test
    public void highPassTurnsAFlatImageMidGrey() {
        // A flat colour has no detail for the high pass to keep, so each channel of every pixel
        // lands on mid grey, 127 give or take 1.
        int[] out = pixels(filter("[{\"name\":\"HighPassFilter\",\"parameters\":{\"radius\":3}}]").apply(bitmap(20, 20, Color.rgb(30, 200, 90))));
        for (int p : out) {
            assertEquals(127, Color.red(p), 1);
            assertEquals(127, Color.green(p), 1);
            assertEquals(127, Color.blue(p), 1);
        }
    }

    @Test
    public void halftoneDrawsABlackShapeOnWhiteForMidGrey() {
        for (String style : new String[] {"circle", "rectangle", "diamond"}) {
            // Grid 20 on a 20×20 image makes a single cell, so in each style mid grey gives a
            // black shape at its centre and white at its corner.
            Bitmap out = filter("[{\"name\":\"Halftone\",\"parameters\":{\"grid\":20,\"angle\":0,\"style\":\"" + style + "\"}}]")
                    .apply(bitmap(20, 20, Color.rgb(128, 128, 128)));
            assertEquals(style, Color.BLACK, out.getPixel(10, 10));
            assertEquals(style, Color.WHITE, out.getPixel(0, 0));
            int black = 0;
            for (int p : pixels(out)) if (p == Color.BLACK) black++;
            assertEquals(style, 200, black, 60); // about half of the cell's 400 pixels
        }
    }

    @Test
    public void aRotatedHalftoneOnACameraSizedPhotoKeepsItsGrid() {
        // 1600x1000 is past the rotation's pixel budget, so it is shrunk to about 1122x701 and back
        Bitmap out = filter("[{\"name\":\"Halftone\",\"parameters\":{\"grid\":10,\"angle\":45,\"style\":\"circle\"}}]")
                .apply(bitmap(1600, 1000, Color.rgb(128, 128, 128)));
        // Counts black/non-black switches along row 500. A diagonal cell is 10 × 1.414 ≈ 14.1 px
        // on the shrunk image and 14.1 / 0.7 ≈ 20.2 px at full size, so about 3200 / 20.2 ≈ 158
        // switches are expected, within 20.
        int changes = 0;
        for (int x = 1; x < 1600; x++) if ((out.getPixel(x, 500) == Color.BLACK) != (out.getPixel(x - 1, 500) == Color.BLACK)) changes++;
        assertEquals(2 * 1600 / (10 * 1.414 / 0.7), changes, 20); // one dot in and out per diagonal cell
    }

    @Test
    public void aFailingProcessorIsSkippedAndTheRestRun() {
        // an unknown name drops out when parsing; grid 0 throws while filtering
        Filter f = filter("[{\"name\":\"NoSuchProcessor\"},{\"name\":\"Halftone\",\"parameters\":{\"grid\":0,\"angle\":0,\"style\":\"circle\"}},{\"name\":\"HisEqual\"}]");
        // Only the unknown name is dropped when parsing, so the failing Halftone and HisEqual both
        // remain.
        assertEquals(2, f.getProcessors().size());
        Bitmap in = bitmap(40, 4, Color.rgb(100, 100, 100), Color.rgb(110, 110, 110));
        // The result equals HisEqual alone, so the throwing Halftone handed the bitmap on
        // unchanged to the next processor.
        assertArrayEquals(pixels(new HisEqual().apply(in)), pixels(f.apply(in)));
    }

    @Test
    public void superFastBlurSpreadsABrightPixelOverItsRadius() {
        // A single white pixel sits at the centre of a black 21×21 frame and is blurred directly
        // on the pixel array with radius 3.
        int w = 21, h = 21;
        int[] px = new int[w * h];
        Arrays.fill(px, Color.BLACK);
        px[10 * w + 10] = Color.WHITE;
        int[] out = new SuperFastBlur(3).filter(px, w, h);
        int total = 0;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int v = Color.red(out[y * w + x]);
                total += v;
                // Light must reach exactly the 7×7 square within 3 px of the centre on both axes,
                // and alpha must stay opaque.
                boolean inside = Math.abs(x - 10) <= 3 && Math.abs(y - 10) <= 3;
                assertEquals(x + "," + y, inside, v > 0);
                assertEquals(255, Color.alpha(out[y * w + x]));
            }
        // The red total stays near the white pixel's 255, within a quarter (about 191 to 319), so
        // the blur spreads the light without adding or losing much of it.
        assertEquals(255, total, 255 * 0.25);
    }
}
