/*
 * Custom view that draws a string at its center through a TextEffect. setStyle swaps in a new
 * effect and carries the previous effect's font name, text size and color slots 0 to 4 over to it,
 * so switching effects keeps the current settings. onDraw then sets the size from a dimension
 * resource and lets the effect draw. Nothing is drawn until a style is set, and neither setter
 * calls invalidate, so the caller has to request a redraw.
 */
package com.talvetor.text;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.talvetor.dof.R;
import com.talvetor.text.effects.TextEffect;

public class TextPreview extends View
{

    private TextEffect style;
    private String text;


    public TextPreview(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TextPreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextPreview(Context context)
    {
        super(context);
    }


    public TextEffect getStyle()
    {
        return style;
    }


    public String getText()
    {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (style != null)
        {
            // Because this runs on every draw, it replaces any size carried over by setStyle.
            style.setTextSize(getResources().getDimension(R.dimen.text_size));

            // Integer division picks the center: a view 301 pixels wide and 100 high gives x = 150
            // and y = 50.
            style.draw(canvas, getWidth() / 2, getHeight() / 2,
                    text);
        }
    }


    public void setStyle(TextEffect i_style)
    {
        TextEffect oldStyle = style;
        String oldFontName = null;
        // These defaults are applied only when newHasFields is true, and in that case they have
        // already been overwritten from the old style, so the first style ever set keeps its own
        // values.
        float oldTextSize = 20.0F;
        Integer oldColor1 = null;
        Integer oldColor2 = null;
        Integer oldColor3 = null;
        Integer oldColor4 = null;
        Integer oldColor5 = null;


        boolean newHasFields = false;

        if(oldStyle != null)
        {
            oldFontName = style.getFontName();
            oldTextSize = style.getTextSize();
            // All five slots are copied whether or not the new effect uses them.
            oldColor1 = style.getColor(0);
            oldColor2 = style.getColor(1);
            oldColor3 = style.getColor(2);
            oldColor4 = style.getColor(3);
            oldColor5 = style.getColor(4);
            newHasFields = true;
        }

        style = i_style;
        // i_style must not be null. It receives the view's context before any settings are copied
        // into it.
        style.setContext(getContext());

        // Carry the previous style's font, size and colors over to the new one
        if (newHasFields)
        {
            style.setFontName(oldFontName);
            style.setTextSize(oldTextSize);

            style.setColor(0, oldColor1);
            style.setColor(1, oldColor2);
            style.setColor(2, oldColor3);
            style.setColor(3, oldColor4);
            style.setColor(4, oldColor5);
        }
    }


    public void setText(String text)
    {
        this.text = text;
    }
}
