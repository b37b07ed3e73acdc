/*
 * Checks that a TextPreview draws its text in the chosen effect and hands settings from one effect
 * to the next. Each test sets text and a style. The draw helper lays the view out at 320×120 and
 * renders it into a fresh bitmap, and count tallies exact colour matches to judge what was drawn.
 */
package com.talvetor.text;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.talvetor.text.effects.ImageFillStyle;
import com.talvetor.text.effects.OutlineText;
import com.talvetor.text.effects.RainbowText;
import com.talvetor.text.effects.TextEffect;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPreviewTest {

    /**
     * Measure and layout must come first so the view has its 320×120 size when it draws. The
     * bitmap starts fully transparent, so untouched pixels read 0.
     */
    static Bitmap draw(TextPreview preview) {
        preview.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        preview.layout(0, 0, 320, 120);
        Bitmap b = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(b));
        return b;
    }

    /**
     * Counts only pixels equal to colour in all four ARGB channels, so antialiased edge pixels do
     * not match.
     */
    static int count(Bitmap b, int colour) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == colour) n++;
        return n;
    }

    @Test
    public void theTextShowsInTheEffectsColours() {
        TextPreview preview = new TextPreview(RuntimeEnvironment.getApplication());
        preview.setText("Blur");
        OutlineText outline = new OutlineText();
        preview.setStyle(outline);
        Bitmap b = draw(preview);
        assertTrue("fill", count(b, outline.getColor(0)) > 100);
        assertTrue("outline", count(b, outline.getColor(1)) > 100);
        // A corner pixel stays 0, fully transparent, so the effect draws only around the text.
        assertEquals("nothing far from the text", 0, b.getPixel(2, 2));

        // the preview hands its context on: the image fill finds its pattern
        preview.setStyle(new ImageFillStyle());
        b = draw(preview);
        // Two of the pattern's colours must show, which needs the pattern loaded through the
        // preview's context.
        assertTrue(count(b, 0xFFFFB300) > 50 && count(b, 0xFF5D4037) > 10);
    }

    @Test
    public void everyEffectDrawsItsText() {
        // Lists the compiled effect classes on disk, resolved against the working directory, so
        // every effect in the package is found without naming it.
        String[] names = new File("target/classes/com/talvetor/text/effects").list();
        int drawn = 0;
        TextPreview preview = new TextPreview(RuntimeEnvironment.getApplication());
        preview.setText("Blur");
        for (String name : names) {
            // Skips nested and anonymous classes and the TextEffect base. Each remaining class
            // needs an accessible no-argument constructor.
            if (name.contains("$") || name.equals("TextEffect.class")) continue;
            try {
                preview.setStyle((TextEffect) Class.forName("com.talvetor.text.effects." + name.replace(".class", ""))
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(name, e);
            }
            Bitmap b = draw(preview);
            // At least 200 pixels must be non-transparent for the effect to count as drawn.
            assertTrue(name, b.getWidth() * b.getHeight() > count(b, Color.TRANSPARENT) + 200);
            drawn++;
        }
        // Pins the number of effect classes found, so adding or removing one changes this expected
        // count.
        assertEquals(36, drawn);
    }

    @Test
    public void aStyleChangeKeepsFontSizeAndColours() {
        TextPreview preview = new TextPreview(RuntimeEnvironment.getApplication());
        TextEffect first = new OutlineText();
        preview.setStyle(first);
        // Font, size and five colours are changed on the first style after it was set, so the
        // handover must take them from the current style at the time of the change.
        first.setFontName("serif");
        first.setTextSize(31);
        for (int i = 0; i < 5; i++) first.setColor(i, Color.rgb(10 * i, 20, 30));

        TextEffect next = new RainbowText();
        preview.setStyle(next);
        // The new effect is installed as given rather than copied, and it receives the old one's
        // font, size and colours.
        assertSame(next, preview.getStyle());
        assertEquals("serif", next.getFontName());
        assertEquals(31, next.getTextSize(), 0);
        for (int i = 0; i < 5; i++) assertEquals(Color.rgb(10 * i, 20, 30), next.getColor(i));
    }
}
