/* Stand-in for the VirtualApp host's VirtualCore: one instance that records the context it is started with
 * and whether start-up has finished. The process checks are always true (this is the app's own process). */
package com.lody.virtual.client.core;

import android.content.Context;

public class VirtualCore {
    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private volatile boolean started;

    public static VirtualCore get() {
        return INSTANCE;
    }

    /** Records the application context; called by app.host.VirtualAppInit. */
    public void startup(Context context) {
        this.context = context;
    }

    /** True in the app's own (main) process. */
    public boolean V() {
        return true;
    }

    /** True in the app's own (main) process. */
    public boolean W() {
        return true;
    }

    /** Has start-up finished? */
    public boolean R() {
        return started;
    }

    /** Finishes start-up; afterwards R() is true. */
    public void z0() {
        started = true;
    }
}
