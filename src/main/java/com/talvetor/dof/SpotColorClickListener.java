/*
 * Opens the color picker dialog when the spot-color button is tapped, starting it from the
 * activity's current spot color. The activity and button are kept in fields so that the
 * SpotColorChangeListener built here can reach both through this object.
 */
package com.talvetor.dof;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.talvetor.text.ColorPickerDialog;

class SpotColorClickListener implements View.OnClickListener {
    final SpotHomeActivity activity;
    final Button button;

    SpotColorClickListener(SpotHomeActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Any control tap re-arms the back-press warning, so the next back press warns again.
        activity.exitPending = true;
        FragmentManager fm = activity.getSupportFragmentManager();
        String keyName = "ColorPickerDialogFragment";

        // The tag lookup keeps repeated taps from stacking a second picker over one that is
        // already showing.
        if( fm.findFragmentByTag(keyName) == null  ) {
            ColorPickerDialog cpd = new  ColorPickerDialog();
            Bundle args = new Bundle();
            args.putInt("oldColor", activity.spotColor);
            cpd.setArguments(args);
            cpd.show(fm,keyName);
            cpd.setColorListener(new SpotColorChangeListener(this));
        }

    }
}
