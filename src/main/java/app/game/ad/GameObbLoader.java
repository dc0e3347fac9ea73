/*
 * Reads game settings from an OBB zip in the background, exposes the resulting zip path and
 * secret, and places the game view into a container. init clears both values and starts a deferred
 * task. waitInitFinish blocks for up to 3 seconds while that task runs, so getGameZipPath and
 * getGameSecret may still return empty strings if they are read before the task ends. The activity
 * and the container are held weakly.
 */
package app.game.ad;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.galvozo.async.Promises;
import app.game.config.EncryptedGameConfig;
import app.galvozo.support.FileUtil;

import app.util.DebugHelper;

import com.syritra.galvozo.cocos.GalvoZoBaseActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jdeferred.Promise;

public class GameObbLoader {

    private static final String TAG = "GalvoZoHelper";

    private static WeakReference<GalvoZoBaseActivity> activityRef;
    private static WeakReference<FrameLayout> containerRef;
    private static String gamePath = "";
    private static String gameSecret = "";
    private static Promise<Void, Throwable, Void> initPromise;

    public static String getGameSecret() {
        return gameSecret;
    }

    public static String getGameZipPath() {
        return gamePath;
    }

    public static void init(GalvoZoBaseActivity activity, FrameLayout gameContainer, String obbPath) {
        activityRef = new WeakReference<>(activity);
        containerRef = new WeakReference<>(gameContainer);
        // Each game starts from an empty secret and path, not the previous game's.
        gamePath = "";
        gameSecret = "";

        // The task catches every error, so a missing or unreadable zip leaves both values empty
        // instead of failing the promise. The secret is set only when settingsV3.json exists, and
        // the path only when the file is readable.
        initPromise = Promises.defer().when(() -> {
            // check obb config file ...
            try (ZipFile zipFile = new ZipFile(obbPath)) {
                ZipEntry ze = zipFile.getEntry("settingsV3.json");
                if (ze != null) {
                    EncryptedGameConfig encryptedGameConfig;
                    InputStream input = zipFile.getInputStream(ze);
                    encryptedGameConfig = EncryptedGameConfig.parseFromStream(input);
                    // The stream is closed here only after a successful parse; if parsing throws,
                    // the outer catch takes over, and try-with-resources still closes the zip.
                    FileUtil.closeSilently(input);
                    gameSecret = encryptedGameConfig.getSecret();
                }
                File obbFile = new File(obbPath);
                Log.d(TAG, "obbFile " + obbPath + " " + obbFile.getAbsolutePath() + " " + obbFile.canRead() + " " + obbFile.canWrite() + " " + obbFile.canExecute());
                if (obbFile.canRead()) {
                    gamePath = obbPath;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (gamePath == null) {
                gamePath = "";
            }
            if (gameSecret == null) {
                gameSecret = "";
            }
        });
    }

    /**
     * Adds the game view only when it has no parent, so repeated calls do not add it twice; if no
     * container is alive, the game view itself is returned.
     */
    public static FrameLayout initView(FrameLayout game) {
        FrameLayout container = containerRef != null ? containerRef.get() : null;
        if (container != null) {
            if (game.getParent() == null) {
                container.addView(game, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return container;
        }
        return game;
    }

    public static void onStartRender() {
        GalvoZoBaseActivity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            activity.runOnUiThread(activity::hideLoading);
        }
    }

    /**
     * If the 3000 ms wait runs out or is interrupted, execution simply continues, and the settings
     * may not be loaded yet.
     */
    public static void waitInitFinish() {
        DebugHelper.track("waitInitFinish Start");
        Promise<Void, Throwable, Void> pr = initPromise;
        if (pr != null) {
            try {
                pr.waitSafely(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        DebugHelper.track("waitInitFinish Finish");
    }
}
