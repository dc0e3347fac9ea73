package com.syritra.zminifwk.update;

import android.view.View;
import android.widget.TextView;

/**
 * Handles clicks in the upgrade confirm dialog (through {@link app.upgrade.UpgradeClickListener}):
 * only a click on the submit view runs the confirm action.
 */
public class UpgradeManager {

    public void onDialogClick(TextView titleView, TextView cancelView, Runnable onConfirm, TextView submitView, View clicked) {
        if (clicked == submitView && onConfirm != null) {
            onConfirm.run();
        }
    }
}
