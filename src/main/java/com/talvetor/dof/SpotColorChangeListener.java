/*
 * Applies each color picked in the dialog to the screen: it stores the color as the activity's
 * spot color, paints the spot-color button with it, and hands it to the draw view, which then
 * recomputes its image and redraws.
 */
package com.talvetor.dof;

import com.larswerkman.holocolorpicker.ColorPicker;

class SpotColorChangeListener implements ColorPicker.OnColorChangedListener {

    final SpotColorClickListener clickListener;

    SpotColorChangeListener(SpotColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onColorChanged(int color) {

        clickListener.activity.spotColor = color;

        clickListener.button.setBackgroundColor(clickListener.activity.spotColor);
        clickListener.activity.drawView.setSpotColor(clickListener.activity.spotColor);
        clickListener.activity.drawView.refreshAsync();
        clickListener.activity.drawView.invalidate();


    }
}
