/*
 * Exercises DialogFactory's upgrade dialogs on a launched MainActivity. The confirm dialog is
 * dismissed by either button and only 确定 posts message 1 to the given Handler. A loading dialog
 * holds a ProgressBar and ignores back unless built cancelable. A full-window dialog wraps
 * inflated content whose two buttons go through UpgradeClickListener, and only 确定 runs its
 * callback.
 */
package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.window.WindowHelper;

import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.MainActivity;
import com.syritra.zminifwk.R;
import com.syritra.zminifwk.update.UpgradeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    /** Confirm (message 1 only on submit), loading (back ignored unless cancelable), and a full-window dialog whose clicks go through UpgradeClickListener. */
    @Test
    public void upgradeDialogsAndClickListener() {
        final AppHost host = new AppHost();
        final Activity main = host.launch(MainActivity.class, null);
        final List<Integer> sent = new ArrayList<>();
        // Records the what code of each message the dialog sends, so the test can see which button
        // posted.
        final Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg.what));
        final Dialog confirm = DialogFactory.getConfirmDialog(main, handler);
        confirm.show();
        assertTrue(host.texts().contains("确定使用流量下载？"));
        host.tap("取消");
        assertFalse(confirm.isShowing());
        // Cancel sent nothing.
        assertEquals(List.of(), sent);
        confirm.show();
        host.tap("确定");
        assertFalse(confirm.isShowing());
        assertEquals(List.of(1), sent);

        final Dialog loading = DialogFactory.getLoadingDialog(main, false);
        loading.show();
        assertTrue(find(loading.getWindow().getDecorView(), ProgressBar.class));
        // A loading dialog built with false stays up on back.
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        final Dialog cancelable = DialogFactory.getLoadingDialog(main, true);
        cancelable.show();
        cancelable.onBackPressed();
        assertFalse(cancelable.isShowing());

        // The ids tv_tile and tv_cancle are used as spelled in the layout.
        final View content = View.inflate(main, R.layout.app_upgrade_dialog_confrim, null);
        final TextView title = content.findViewById(R.id.tv_tile);
        final TextView cancel = content.findViewById(R.id.tv_cancle);
        final TextView submit = content.findViewById(R.id.tv_submit);
        // A one-element array lets the lambda below count confirmations.
        final int[] confirmed = {0};
        // The callback given to the listener increments the counter; 取消 must leave it at 0 and 确定
        // raise it to 1.
        final UpgradeClickListener listener = new UpgradeClickListener(new UpgradeManager(), title, cancel, () -> confirmed[0]++, submit);
        cancel.setOnClickListener(listener);
        submit.setOnClickListener(listener);
        final Dialog dialog = DialogFactory.getDialog(main, content);
        dialog.show();
        // getDialog sizes its window to the full display width and height reported by
        // WindowHelper.
        assertEquals(WindowHelper.getDisplayWidth(main), dialog.getWindow().getAttributes().width);
        assertEquals(WindowHelper.getDisplayHeight(main), dialog.getWindow().getAttributes().height);
        host.tap("取消");
        assertEquals(0, confirmed[0]);
        host.tap("确定");
        assertEquals(1, confirmed[0]);
    }

    /**
     * Depth-first search that is true as soon as any view in the tree is an instance of the type.
     */
    private static boolean find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) v).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
