/* Stand-in for the game engine's Cocos2dxJavascriptJavaBridge: evalString logs and keeps the scripts it is
 * given (no JS is run). */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> scripts = new ArrayList<>();

    public static void evalString(String script) {
        Log.i("Cocos2dxJsBridge", "evalString " + script);
        synchronized (scripts) {
            scripts.add(script);
        }
    }

    /** The scripts given to evalString so far, in order. */
    public static List<String> evaluated() {
        synchronized (scripts) {
            return new ArrayList<>(scripts);
        }
    }
}
