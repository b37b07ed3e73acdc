package app.common.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.dialog.ConfirmDialogFragment;

/**
 * Asks the user to rate the app once it has been launched often and long enough. "Later" starts
 * the count again with the second pair of conditions; "no" and rating stop the asking for good.
 * The counts live in the SharedPreferences file "rate_dialog".
 */
public class RateDialog implements ConfirmDialogFragment.DialogCallback {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_SINCE = "since";
    private static final String KEY_LATER = "later";
    private static final String KEY_NEVER = "never";

    private final Context context;
    private final SharedPreferences prefs;
    private int launches, days, launchesAfterLater, daysAfterLater;
    private boolean enabled;
    private String title, message, positiveText, negativeText, laterText;

    public RateDialog(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
    }

    /**
     * Launches and days before the first question, then launches and days before it asks again
     * after "later".
     */
    public void setConditions(int launches, int days, int launchesAfterLater, int daysAfterLater) {
        this.launches = launches;
        this.days = days;
        this.launchesAfterLater = launchesAfterLater;
        this.daysAfterLater = daysAfterLater;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setLaterText(String laterText) {
        this.laterText = laterText;
    }

    /** Counts this launch and shows the dialog when its conditions are met. */
    public void start() {
        long now = System.currentTimeMillis();
        int count = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        long since = prefs.getLong(KEY_SINCE, now);
        prefs.edit().putInt(KEY_LAUNCHES, count).putLong(KEY_SINCE, since).apply();
        if (!enabled || prefs.getBoolean(KEY_NEVER, false)) {
            return;
        }
        boolean later = prefs.getBoolean(KEY_LATER, false);
        if (count >= (later ? launchesAfterLater : launches)
                && now - since >= (later ? daysAfterLater : days) * DAY_MS) {
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.configure(context.getApplicationInfo().icon, title, message, positiveText, laterText, negativeText, this);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "RateDialog");
        }
    }

    @Override
    public void onPositive() {
        prefs.edit().putBoolean(KEY_NEVER, true).apply();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("RateDialog", "no market app", e);
        }
    }

    @Override
    public void onNeutral() {
        prefs.edit().putBoolean(KEY_LATER, true).putInt(KEY_LAUNCHES, 0)
                .putLong(KEY_SINCE, System.currentTimeMillis()).apply();
    }

    @Override
    public void onNegative() {
        prefs.edit().putBoolean(KEY_NEVER, true).apply();
    }

    /** Back or a touch outside the dialog counts as "later". */
    @Override
    public void onCancel() {
        onNeutral();
    }
}
