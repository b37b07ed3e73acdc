/*
 * Shows a color wheel with saturation/value and opacity bars in a title-less dialog, starting from
 * the color passed as the "oldColor" argument. While the user drags, onColorChanged records the
 * choice in selectedColor and tints the OK button with it. OK reports selectedColor to the
 * listener and Cancel reports initialColor, and both then dismiss. setColorListener has to be
 * called before onCreateView runs, because the wheel is only observed when a listener is already
 * present at that point.
 */
package com.talvetor.text;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.talvetor.dof.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class ColorPickerDialog extends DialogFragment
		implements ColorPicker.OnColorChangedListener
{

	private OpacityBar opacityBar;
	private SVBar svBar;
	private ColorPicker picker;

	private Button okButton;
	private Button cancelButton;

	/**
	 * initialColor is what Cancel reports and the Cancel button shows; selectedColor starts equal
	 * to it and then follows the wheel.
	 */
	private int initialColor;
	private int selectedColor;

    private ColorPicker.OnColorChangedListener listener;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature is requested here, before the dialog's content view is set, because a
		// window accepts feature requests only up to that point.
		dialog.getWindow().requestFeature(
				Window.FEATURE_NO_TITLE);
		return dialog;
	}

    public void setColorListener(ColorPicker.OnColorChangedListener listener)
    {
        this.listener = listener;
    }

	@Override
	public View onCreateView(LayoutInflater inflater,
                  final ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.f_colorpicker,
				container);

		// An arguments bundle must be present; Bundle.getInt yields 0 when "oldColor" is missing.
		initialColor = getArguments().getInt("oldColor");
		selectedColor = initialColor;

		picker = view.findViewById(R.id.picker);
		svBar = view.findViewById(R.id.svbar);
		opacityBar = view
				.findViewById(R.id.opacitybar);

		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);

		picker.setColor(selectedColor);

        // With no listener the wheel is never observed, so selectedColor stays at initialColor and
        // the OK button keeps its starting tint.
        if (listener != null)
            picker.setOnColorChangedListener(this);


		okButton = view.findViewById(R.id.ok);
		okButton.setBackgroundColor(selectedColor);
		okButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
                if (listener != null)
				    listener.onColorChanged(selectedColor);

				dismiss();
			}
		});

		cancelButton = view
				.findViewById(R.id.cancel);
		cancelButton.setBackgroundColor(initialColor);
		cancelButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Cancel also calls the listener, passing the original color, so the listener
				// hears back however the dialog is closed.
				if (listener != null)
					listener.onColorChanged(initialColor);

				dismiss();
			}
		});
		return view;
	}


	@Override
	public void onColorChanged(int color)
	{
		// selectedColor is read later by the OK handler, so the last value the wheel reports is
		// the one that gets delivered.
		selectedColor = color;
		okButton.setBackgroundColor(color);
	}



}
