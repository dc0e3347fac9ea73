/*
 * Describes one game package on local storage: where its .ndg file and launcher icon live and how
 * to read them. Instances come from the two factories, which fix whether the package ships in
 * assets and compute its paths through initPaths. Bundled packages live under nd_game_local/obb
 * and downloaded ones under ndg_game_remote/obb, both named by game id. loadInfo copies a bundled
 * package out of assets when it is missing, then opens it as a zip to read game_info.json and
 * ic_launcher.png into a scheduler parameter.
 */
package app.galvozo.file;

import android.content.Context;
import android.util.Log;

import app.game.config.GameInfo;
import app.galvozo.support.FileUtil;

import com.syritra.galvozo.GalvoZoScheduler;
import com.syritra.galvozo.util.FileDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jdeferred.Promise;

public class GameFileInfo {
    private static final String TAG = "GalvoZoFileInfo";

    private final String gameId;
    private final boolean inAssets;
    private String assetPath;
    private File obbFile;
    /**
     * Kept so that repeated download calls share one transfer.
     */
    private Promise<Void, Throwable, Double> downloadPromise = null;
    private File iconFile;
    private String gameTitle;

    private GameFileInfo(String gameId, boolean inAssets) {
        this.inAssets = inAssets;
        this.gameId = gameId;
    }

    public static GameFileInfo createByGameId(Context context, String gameId) {
        GameFileInfo info = new GameFileInfo(gameId, false);
        info.initPaths(context);
        return info;
    }

    public static GameFileInfo createFromAssets(Context context, String gameId, String assetPath) {
        GameFileInfo info = new GameFileInfo(gameId, true);
        info.assetPath = assetPath;
        info.initPaths(context);
        return info;
    }

    /**
     * Icon path used for every package, nd_game_data/ic_launcher/<id>.png; for example, id 42
     * gives .../ic_launcher/42.png. The controller's remote icon fetch writes to the same path.
     */
    public static File getGalvoZoIconFile(Context context, String id) {
        File dataDir = context.getDir("nd_game_data", Context.MODE_PRIVATE);
        return new File(dataDir.getAbsolutePath() + "/ic_launcher/" + id + ".png");
    }

    /**
     * Returns the existing promise when a download has already started. If the output file cannot
     * be opened, the promise stays null, null is returned, and a later call tries again. Needs
     * initPaths to have set obbFile.
     */
    public Promise<Void, Throwable, Double> download(String downloadUrl) {
        if (downloadPromise != null) {
            return downloadPromise;
        }

        FileDownloader downloader = new FileDownloader();

        try {
            downloadPromise = downloader
                    .downloadAsync(downloadUrl, new FileOutputStream(obbFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return downloadPromise;
    }

    public File getObbFile() {
        return obbFile;
    }

    /**
     * Ready means the package file exists and is readable; its contents are not checked.
     */
    public boolean isReady() {
        Log.i(TAG, "isReady " + (obbFile != null ?
                obbFile.getAbsolutePath() + " " + obbFile.exists() + " " + obbFile.canRead() :
                "no file"));
        return obbFile != null && obbFile.exists() && obbFile.canRead();
    }

    /**
     * Returns a parameter whose gameId and gamePath are set only when the package file exists;
     * gameName and iconPath also need the zip entries. Errors while reading the zip are logged,
     * and gameId and gamePath are still filled in.
     */
    public GalvoZoScheduler.GalvoZoParam loadInfo(Context context) {
        initPaths(context);

        GalvoZoScheduler.GalvoZoParam param = new GalvoZoScheduler.GalvoZoParam();

        // Only bundled packages can be restored this way; safeCopyFile writes through a temporary
        // file.
        if (!obbFile.exists() && inAssets) {
            try {
                FileUtil.safeCopyFile(context.getAssets().open("nd_game/" + assetPath), obbFile);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (obbFile.exists()) {
            try {
                ZipFile zipFile = new ZipFile(obbFile);
                InputStream infoIs = null;
                InputStream iconIs = null;
                ZipEntry infoEntry = zipFile.getEntry("game_info.json");
                if (infoEntry != null) {
                    infoIs = zipFile.getInputStream(infoEntry);
                }

                ZipEntry iconEntry = zipFile.getEntry("ic_launcher.png");
                if (iconEntry != null) {
                    iconIs = zipFile.getInputStream(iconEntry);
                }

                GameInfo gameInfo = GameInfo.createFromStream(infoIs);

                param.gameName = gameInfo.getGameName();

                // Extracts the icon only once; an existing file, such as one fetched remotely, is
                // kept.
                if (!iconFile.exists() && iconIs != null) {
                    FileUtil.copyFile(iconIs, iconFile);
                }

                if (iconFile.exists()) {
                    param.iconPath = iconFile.getAbsolutePath();
                }

                FileUtil.closeSilently(infoIs);
                FileUtil.closeSilently(iconIs);
                zipFile.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            param.gameId = gameId;
            param.gamePath = obbFile.getAbsolutePath();
        }

        return param;
    }

    /**
     * Recomputes the paths and creates the icon and obb directories. Does nothing without a
     * context, which leaves earlier paths in place.
     */
    public void initPaths(Context context) {

        if (context == null) {
            return;
        }

        File dataDir = context.getDir("nd_game_data", Context.MODE_PRIVATE);
        File localPath = context.getDir("nd_game_local", Context.MODE_PRIVATE);
        File remotePath = context.getDir("ndg_game_remote", Context.MODE_PRIVATE);
        File launcherDir = new File(dataDir.getAbsolutePath() + "/ic_launcher");
        if (!launcherDir.exists()) {
            launcherDir.mkdirs();
        }

        iconFile = getGalvoZoIconFile(context, gameId);

        if (inAssets) {
            obbFile = new File(localPath + "/obb/" + gameId + ".ndg");
        } else {
            obbFile = new File(remotePath + "/obb/" + gameId + ".ndg");
        }

        final File parentFile = obbFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
    }


}
