/*
 * Shows an AlertDialog with an optional icon, a title, a message and up to three buttons, and
 * passes button presses and cancellation on to a DialogCallback. `configure` must run before the
 * dialog is built, because `onCreateDialog` reads only the fields it stored. Those fields are
 * plain instance fields, not arguments or saved state, so they survive rotation only because the
 * fragment is retained. `onDestroyView` keeps the retained dialog from being dismissed when the
 * old view is torn down.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private String message;
    private String title;
    private String positiveText;
    private String neutralText;
    private String negativeText;
    /**
     * Zero means no icon; any other value is passed to the builder as a drawable resource id.
     */
    private int iconResId;
    private DialogCallback listener;

    public interface DialogCallback {
        void onNegative();
        void onCancel();
        void onPositive();
        void onNeutral();
    }

    /**
     * Stores values for the next `onCreateDialog`; calling it after the dialog is shown does not
     * change the visible dialog.
     */
    public void configure(int iconResId, String title, String message,
                          String positiveText,
                          String neutralText,
                          String negativeText,
                          DialogCallback listener) {
        this.iconResId = iconResId;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.neutralText = neutralText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // clear the dismiss message so the dialog is not dismissed along with the view
        Dialog dialog = getDialog();
        // After `onCreate` the fragment is always retained, so this in practice only skips the
        // case where no dialog was created.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance is reused when the activity is recreated, so the configured texts
        // and the listener reference carry over.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        // One listener serves all three buttons; `onClick` tells them apart by the `which` value.
        builder.setPositiveButton(positiveText, this);
        builder.setNeutralButton(neutralText, this);
        builder.setNegativeButton(negativeText, this);
        // Back presses and touches outside the dialog arrive here, not in `onClick`, so the
        // callback sees them as `onCancel`.
        builder.setOnCancelListener(this);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Values other than the three button constants are ignored.
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                listener.onPositive();
                break;
            case Dialog.BUTTON_NEUTRAL:
                listener.onNeutral();
                break;
            case Dialog.BUTTON_NEGATIVE:
                listener.onNegative();
                break;
        }
    }
}
