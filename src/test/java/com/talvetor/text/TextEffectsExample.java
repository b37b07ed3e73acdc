package com.talvetor.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.talvetor.text.effects.GradientOutlineText;
import com.talvetor.text.effects.ImageFillStyle;
import com.talvetor.text.effects.OutlineText;
import com.talvetor.text.effects.RainbowText;
import com.talvetor.text.effects.ShadowOutlineStyle;
import com.talvetor.text.effects.TextEffect;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The text effects library in use: a TextPreview shows a text in a few effects, then the user's
 * colour carries over a style change. Not a test (Surefire skips its name); run it with
 * mvn -q test -Dtest=TextEffectsExample and look at target/text-examples/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEffectsExample {

    static void save(TextPreview preview, String name) throws Exception {
        preview.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        preview.layout(0, 0, 320, 100);
        Bitmap b = Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.LTGRAY);
        preview.draw(canvas);
        File f = new File("target/text-examples/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + f);
    }

    @Test
    public void showTextInAFewEffects() throws Exception {
        TextPreview preview = new TextPreview(RuntimeEnvironment.getApplication());
        preview.setText("Lens Blur");
        for (TextEffect effect : new TextEffect[] {new OutlineText(), new ShadowOutlineStyle(),
                new GradientOutlineText(), new RainbowText(), new ImageFillStyle()}) {
            preview.setStyle(effect);
            save(preview, effect.getClass().getSimpleName());
        }

        // the user picks a colour; the next style keeps it
        preview.setStyle(new OutlineText());
        preview.getStyle().setColor(0, Color.rgb(0, 150, 136));
        save(preview, "OutlineText-teal");
        preview.setStyle(new ShadowOutlineStyle());
        save(preview, "ShadowOutlineStyle-still-teal");
    }
}
