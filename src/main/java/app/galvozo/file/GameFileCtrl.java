/*
 * Locates, caches and fetches game packages and their metadata through one application-wide
 * controller. attach stores the Application and scans the bundled nd_game assets in the
 * background; it has to run before loadGame or getIconFileAsync, which read that Application.
 * loadGame resolves a GameFileInfo from the per-id cache, from a bundled asset or from the
 * download directory, and in online mode downloads the package when it is not yet on disk,
 * reporting progress as it goes. Remote details are fetched over HTTP once per id and kept in
 * remoteInfos, which the icon and info lookups also read. Each of the three maps is guarded by
 * locking on the map itself, because the work runs on deferred background tasks.
 */
package app.galvozo.file;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import app.config.ServerSetting;
import app.util.LazyValue;
import app.galvozo.async.Promises;
import app.game.config.RemoteGameData;

import com.syritra.galvozo.util.FileDownloader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jdeferred.DeferredCallable;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdeferred.Promise;

public class GameFileCtrl {
    private static final String TAG = "GalvoZoFileCtrl";
    // asset package names begin with the numeric game id
    private static final Pattern NDG_PATTERN = Pattern.compile("(\\d+).*\\.ndg");

    /**
     * Builds the controller on the first getInstance call.
     */
    private static final LazyValue<GameFileCtrl> singletonHolder = new LazyValue<GameFileCtrl>() {
        @Override
        public GameFileCtrl create() {
            return new GameFileCtrl();
        }
    };

    /**
     * Mutable progress snapshot. loadGame reuses one instance per call and updates its fields in
     * place before each notify, so listeners see the current values rather than a copy.
     */
    public static class Progress {
        private String title;
        private float progress;

        public String getTitle() {
            return title;
        }

        public float getProgress() {
            return progress;
        }
    }

    /**
     * Null until attach runs.
     */
    private Application application = null;
    /**
     * Resolved package info per game id, filled by loadGame so later calls skip the asset scan and
     * the first loadInfo.
     */
    private final HashMap<String, GameFileInfo> fileInfos = new HashMap<>();
    /**
     * Remote details per id; only responses that parse to a non-empty id are stored.
     */
    private final HashMap<String, RemoteGameData> remoteInfos = new HashMap<>();
    /**
     * Game id to asset file name under nd_game, filled by scanAssets.
     */
    private final HashMap<String, String> assetNames = new HashMap<>();

    /**
     * Returns the cached remote details for id, or fetches them with a blocking HTTP call on the
     * caller's thread. A response is cached and returned only when it succeeds, has a body and
     * parses to a non-empty id. Any other outcome, including an IOException, yields null. The lock
     * is not held during the network call.
     */
    private RemoteGameData loadRemoteInfo(String id) {
        RemoteGameData remoteGameData = null;

        synchronized (remoteInfos) {
            remoteGameData = remoteInfos.get(id);
        }

        if (remoteGameData != null) {
            return remoteGameData;
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ServerSetting.apply("http://203.0.113.10:8092/api/content/detail?id=" + id));
        // try-with-resources closes the response, and with it the body stream, once parsing is
        // done.
        try (Response response = client.newCall(requestBuilder.build()).execute()) {
            if (response.isSuccessful()) {
                final ResponseBody body = response.body();
                if (body != null) {
                    final RemoteGameData fetchedData = RemoteGameData.createFromReader(body.charStream());
                    if (!TextUtils.isEmpty(fetchedData.getId())) {
                        synchronized (remoteInfos) {
                            remoteInfos.put(id, fetchedData);

                            return fetchedData;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return remoteGameData;
    }

    /**
     * Returns the icon file when it already exists; otherwise downloads the remote icon URL into
     * the same path. Returns null when remote details cannot be loaded.
     */
    private File ensureGameIcon(final String gameId) throws Exception {
        final File iconFile = GameFileInfo.getGalvoZoIconFile(application, gameId);

        if (iconFile.exists()) {
            return iconFile;
        }

        final RemoteGameData remoteInfo = loadRemoteInfo(gameId);

        if (remoteInfo != null) {
            final FileDownloader fileDownloader = new FileDownloader();

            fileDownloader.downloadFile(remoteInfo.getIconUrl(), iconFile.getAbsolutePath());

            return iconFile;
        }

        return null;
    }

    public static GameFileCtrl getInstance() {
        return singletonHolder.get();
    }

    private RemoteGameData fetchGameInfo(final String id) throws Exception {
        return loadRemoteInfo(id);
    }

    private void init() {
        Log.i(TAG, "init ");
        scanAssets();
    }

    /**
     * Lists assets only while assetNames is empty, so a scan that finds matches runs once; if
     * nothing matched, each later call lists the assets again. The lock is held for the whole scan
     * so loadGame never reads a half-filled map. Failures are logged and leave the map unchanged.
     */
    private void scanAssets() {
        synchronized (assetNames) {
            if (assetNames.isEmpty()) {
                try {
                    String[] names = application.getAssets().list("nd_game");
                    Log.i(TAG, "nd_game pkg list in assets " + Arrays.toString(names));
                    if (names != null) {
                        for (String name : names) {
                            final Matcher matcher = NDG_PATTERN.matcher(name);
                            if (matcher.find() && matcher.groupCount() > 0) {
                                String id = matcher.group(1);
                                assetNames.put(id, name);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on a deferred background task and resolves with the game's GameFileInfo. A package that
     * is not ready on disk is downloaded only when onlineMode is true. Otherwise the unready info
     * is still resolved, so callers must check isReady. Fails with IllegalStateException when the
     * remote details or the download fail.
     */
    public Promise<GameFileInfo, Throwable, Progress> loadGame(String gameId, boolean onlineMode) {
        final Progress progress = new Progress();

        return Promises.defer().when(new DeferredCallable<GameFileInfo, Progress>() {

            private void updateProgress(float p) {
                progress.progress = p;
                // publish progress to the promise
                notify(progress);
            }

            @Override
            public GameFileInfo call() throws Exception {

                GameFileInfo fileInfo = null;
                synchronized (fileInfos) {
                    fileInfo = fileInfos.get(gameId);
                }

                if (fileInfo == null) {
                    // Makes sure asset names are known even if the scan started by attach has not
                    // finished.
                    scanAssets();

                    String assetName = null;

                    synchronized (assetNames) {
                        assetName = assetNames.get(gameId);
                    }

                    // A bundled asset takes priority over the download location; loadInfo then
                    // copies it out of the assets into the local directory.
                    if (!TextUtils.isEmpty(assetName)) {
                        fileInfo = GameFileInfo.createFromAssets(application, gameId, assetName);
                    } else {
                        fileInfo = GameFileInfo.createByGameId(application, gameId);
                    }

                    // Copies a bundled package to disk if needed, so the isReady check below can
                    // succeed for assets.
                    fileInfo.loadInfo(application);

                    synchronized (fileInfos) {
                        fileInfos.put(gameId, fileInfo);
                    }
                }

                if (fileInfo.isReady()) {
                    updateProgress(100f);
                } else {
                    if (onlineMode) {
                        RemoteGameData remoteInfo = loadRemoteInfo(gameId);
                        if (remoteInfo == null || TextUtils.isEmpty(remoteInfo.getId())) {
                            throw new IllegalStateException("load remote game info error " + gameId);
                        }

                        // Set before downloading so progress notifications carry the game title.
                        progress.title = remoteInfo.getTitle();

                        if (!new FileDownloader(p -> updateProgress(p)).downloadFile(remoteInfo.getGameUrl(),
                                fileInfo.getObbFile().getAbsolutePath())) {
                            throw new IllegalStateException("download error " + gameId);
                        }

                        // Reloads to extract the icon and metadata from the newly downloaded
                        // package.
                        fileInfo.loadInfo(application);
                    }
                }


                return fileInfo;
            }
        });
    }

    public Promise<File, Throwable, Void> getIconFileAsync(String gameId) {
        return Promises.defer().when(() -> ensureGameIcon(gameId));
    }

    public Promise<RemoteGameData, Throwable, Void> getGameInfoAsync(String gameId) {
        return Promises.defer().when(() -> fetchGameInfo(gameId));
    }

    /**
     * Must be called before anything is loaded. init runs asynchronously, and loadGame rescans on
     * demand, so callers need not wait for it.
     */
    public void attach(Application application) {
        this.application = application;

        Promises.defer().when(() -> GameFileCtrl.this.init());
    }
}
