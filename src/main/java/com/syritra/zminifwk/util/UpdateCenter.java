/*
 * Keeps one lazily created UpdateCenter in a LazyValue and declares a callback for a new version;
 * checkVersion and showUpdateDialog have empty bodies, so calling them has no effect.
 */
package com.syritra.zminifwk.util;

import android.app.Activity;
import android.content.Context;

import app.util.LazyValue;

public class UpdateCenter {

    private static final LazyValue<UpdateCenter> sInstance = new LazyValue<UpdateCenter>() {
        @Override
        public UpdateCenter create() {
            return new UpdateCenter();
        }
    };
    
    public interface IListener {
        void onNewVersion();
    }


    public void checkVersion(Context context, String channel, IListener listener) {}

    
    public void showUpdateDialog(Activity activity) {
    
    }

}
