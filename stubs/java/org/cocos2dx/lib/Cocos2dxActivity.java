/* Stand-in for the game engine's Cocos2dxActivity: a plain Activity whose after-create hook s() does the
 * engine part the project waits on (wait for the game files, then show a plain game view), with one worker
 * thread standing for the GL thread. The game itself is not run. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import app.game.ad.GameAdHelper;
import app.game.ad.GameObbLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    /**
     * After-create hook, called by the subclass once its onCreate has set up its views: waits on the
     * GL thread for the game files, then on the main thread places a plain game view wrapped in the
     * ad layout and reports that rendering started.
     */
    public void s() {
        runOnGLThread(() -> {
            GameObbLoader.waitInitFinish();
            runOnUiThread(() -> {
                FrameLayout game = new FrameLayout(this);
                game.setBackgroundColor(Color.rgb(32, 40, 48));
                GameObbLoader.initView(new GameAdHelper().createLayout(this, game));
                GameObbLoader.onStartRender();
            });
        });
    }

    /** Runs the task on the single GL worker thread, in order. */
    public void runOnGLThread(Runnable task) {
        GL_THREAD.execute(task);
    }
}
