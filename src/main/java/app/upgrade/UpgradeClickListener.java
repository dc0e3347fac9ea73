/*
 * Holds the views and confirm action of an upgrade dialog and forwards every click, along with the
 * clicked view, to UpgradeManager.onDialogClick, which decides what the click means. All fields
 * are final and set once in the constructor.
 */
package app.upgrade;

import android.view.View;
import android.widget.TextView;

import com.syritra.zminifwk.update.UpgradeManager;

public final class UpgradeClickListener implements View.OnClickListener {
    public final UpgradeManager upgradeManager;
    public final TextView titleView;
    public final TextView cancelView;
    public final Runnable onConfirm;
    public final TextView submitView;


    public UpgradeClickListener(UpgradeManager upgradeManager,
                                 TextView titleView, TextView cancelView, Runnable onConfirm, TextView submitView) {
        this.upgradeManager = upgradeManager;
        this.titleView = titleView;
        this.cancelView = cancelView;
        this.onConfirm = onConfirm;
        this.submitView = submitView;
    }

    @Override
    public void onClick(View v) {
        upgradeManager.onDialogClick(titleView, cancelView, onConfirm, submitView, v);
    }
}
