package app.host;

import android.app.Application;
import android.content.Context;

import com.lody.virtual.client.core.VirtualCore;

/**
 * Starts the VirtualApp host (VirtualCore) for {@code NdApplication}: with the base context as soon
 * as it is attached, and again from onCreate if that did not happen.
 */
public class VirtualAppInit {
    private boolean started = false;

    public void attachBase(Application app, Context base) {
        VirtualCore.get().startup(base);
        started = true;
    }

    public void onAppCreate(Application app) {
        if (!started) {
            VirtualCore.get().startup(app);
            started = true;
        }
    }
}
