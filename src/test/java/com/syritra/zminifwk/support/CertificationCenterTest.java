/*
 * Checks real-name certification against the stub server. A check on an uncertified device reports
 * false to its callback and opens a dialog. The dialog's button rejects an empty name, an empty id
 * and an id with a bad check character by toast, its link opens the agreement page, and it
 * certifies and closes on a valid pair. A later check answers only its own callback and shows no
 * dialog. Callbacks append tagged strings to a thread-safe list, so both the order of calls and
 * which callback fired are checked from the list.
 */
package com.syritra.zminifwk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.MainActivity;
import com.syritra.zminifwk.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CertificationCenterTest {
    @BeforeClass
    public static void beforeAppStart() {
        AppHost.useServer();
    }

    /** Not certified → dialog; empty and invalid inputs toast; the link opens the agreement; a valid pair certifies. */
    @Test
    public void dialogChecksInputsThenCertifiesThisDevice() throws Exception {
        final AppHost host = new AppHost();
        final Activity main = host.launch(MainActivity.class, null);
        final List<String> heard = new CopyOnWriteArrayList<>();
        final CertificationCenter center = CertificationCenter.getInstance();
        // The flag is true here; the second check below passes false once the device is certified.
        center.checkCertification(main, true, callback(heard));
        assertTrue(host.until(() -> host.dialog() != null, 10000));
        assertEquals("[certified false]", heard.toString());
        final Dialog dialog = host.dialog();
        final EditText name = dialog.findViewById(R.id.username);
        final EditText id = dialog.findViewById(R.id.userid);

        host.tap("同意并认证");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        host.tap("同意并认证");
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        // An 18-character id that passes the empty check but fails the checksum; the valid id
        // below differs only in its last character.
        id.setText("110105194912310021");
        host.tap("同意并认证");
        assertEquals("身份证校验码错误，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // The clear button empties the id field.
        dialog.findViewById(R.id.clear_id).performClick();
        assertEquals("", id.getText().toString());

        // The agreement link starts the policy page with type 1; finishing it and settling returns
        // to the dialog, which stays open.
        host.tap("《用户服务协议》");
        assertTrue(host.top() instanceof PrivatePolicyActivity);
        assertEquals(1, host.top().getIntent().getIntExtra("type", 0));
        host.top().finish();
        host.settle(100);

        id.setText("11010519491231002X");
        host.tap("同意并认证");
        assertTrue(host.until(() -> heard.contains("result true"), 10000));
        // A successful certify reports result true and dismisses the dialog.
        assertFalse(dialog.isShowing());

        // a second check answers its own caller
        final List<String> second = new CopyOnWriteArrayList<>();
        center.checkCertification(main, false, callback(second));
        assertTrue(host.until(() -> second.contains("certified true"), 10000));
        // The first list gains nothing from the second check.
        assertEquals("[certified false, result true]", heard.toString());
        assertTrue(center.isCertificated());
        assertTrue(host.dialog() == null);
    }

    /**
     * Tags each callback with its method and value so one list records both kinds of answer.
     */
    private static CertificationCenter.ICallback callback(List<String> heard) {
        return new CertificationCenter.ICallback() {
            @Override
            public void contificateResult(boolean result) {
                heard.add("result " + result);
            }

            @Override
            public void isContificate(boolean isContificate) {
                heard.add("certified " + isContificate);
            }
        };
    }
}
