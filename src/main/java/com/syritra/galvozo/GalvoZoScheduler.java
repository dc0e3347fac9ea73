/*
 * Routes each game launch to one of a fixed pool of game activity classes registered by init, and
 * lets the launching side close those activities across processes. launcherGame hands the database
 * write and the observer calls to a Promises task, then visits every slot. A slot holding the same
 * gamePath is restarted, every other slot is sent a kill, and if no slot matched, the next slot in
 * round-robin order starts the game. Each slot puts its own Messenger binder in the start intent,
 * and GameClient, built on the game side from that intent, answers with CMD_C2S_INIT carrying its
 * Messenger, which the slot keeps for CMD_S2C_KILL.
 */
package com.syritra.galvozo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.launcher.db.LauncherGame;
import app.galvozo.file.GameFileInfo;
import app.galvozo.async.Promises;

import app.support.text.util.StringUtil;

import com.syritra.galvozo.cocos.GalvoZoBaseActivity;
import com.syritra.galvozo.database.GalvoZoDatabase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GalvoZoScheduler {
    private static final String TAG = "GalvoZoScheduler";
    /**
     * Filled once by init; the list order is the round-robin order.
     */
    private static final ArrayList<GameActivitySlot> slots = new ArrayList<>();
    private static WeakReference<Application> appRef = null;
    /**
     * Index of the next slot to use when no slot already holds the game; it is reset to 0 once it
     * reaches the slot count.
     */
    private static int roundRobinIndex = 0;
    /**
     * Observers told of each launched game; addGalvoZoObserver keeps duplicates out.
     */
    private static final ArrayList<GalvoZoObserver> observers = new ArrayList<>();

    /**
     * Game-side end of the channel. It reads the launch param and, if the intent carries a slot's
     * binder, registers its own Messenger so the launcher side can order it to close.
     */
    public static class GameClient {
        public static final int CMD_C2S_INIT = 1;
        public static final int CMD_S2C_KILL = 101;

        private Messenger launcherMessenger = null;
        private final Messenger localMessenger;

        public final GalvoZoParam param;

        public GameClient(Activity activity, Intent launcherIntent) {
            param = GalvoZoParam.fromIntent(launcherIntent);

            // On CMD_S2C_KILL the activity is finished and the whole game process is then killed.
            // Other message codes are ignored.
            localMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case CMD_S2C_KILL: {
                            activity.finish();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Process.killProcess(Process.myPid());
                                }
                            });
                            break;
                        }
                    }
                }
            });

            // The bundle is present only when a GameActivitySlot started this activity; without it
            // no init is sent, and this client can never receive a kill.
            final Bundle bundle = launcherIntent.getBundleExtra("ndLauncherData");

            if (bundle != null) {

                IBinder server = bundle.getBinder("server");
                final Message init = new Message();
                init.what = CMD_C2S_INIT;
                init.replyTo = localMessenger;
                try {
                    launcherMessenger = new Messenger(server);
                    // A failed send is only printed, and the slot then has no messenger for this
                    // client.
                    launcherMessenger.send(init);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    /**
     * Pairs one game activity class with the channel to the process running it; currentParam is
     * the last game started through it and is what isSameGame compares against.
     */
    public static class GameActivitySlot {
        private final Class<? extends GalvoZoBaseActivity> activityClass;
        /**
         * Set by the client's CMD_C2S_INIT reply and cleared when that binder dies or a send
         * fails; sendKill does nothing while it is null.
         */
        private Messenger remoteMessenger;
        private final Messenger localMessenger;
        private GalvoZoParam currentParam;
        private boolean connected = false;

        public GameActivitySlot(Class<? extends GalvoZoBaseActivity> clzActivity) {
            this.activityClass = clzActivity;

            localMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case GameClient.CMD_C2S_INIT: {
                            remoteMessenger = msg.replyTo;

                            //监听消亡
                            try {
                                // Capturing this client lets the death callback clear the field
                                // only if it still points at the same one, so a newer client that
                                // has replied since is kept.
                                final Messenger remote = remoteMessenger;
                                remoteMessenger.getBinder().linkToDeath(new IBinder.DeathRecipient() {
                                    @Override
                                    public void binderDied() {
                                        if (remoteMessenger == remote) {
                                            remoteMessenger = null;
                                        }
                                    }
                                }, 0);
                            } catch (Throwable ignore) {
                                ignore.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            });
        }

        public void sendKill() {
            // Read once into a local, so a death callback clearing the field between the check and
            // the send cannot cause a null dereference.
            final Messenger messenger = remoteMessenger;
            if (messenger != null) {
                try {
                    Message message = Message.obtain(null, GameClient.CMD_S2C_KILL);
                    messenger.send(message);
                } catch (Throwable ignore) {
                    remoteMessenger = null;
                    ignore.printStackTrace();
                }
            }
        }

        /**
         * The same game means the same gamePath. A null param or gamePath on either side never
         * matches, so an unused slot, or a game launched without a path, is never reused this way.
         */
        public boolean isSameGame(GalvoZoParam param) {
            if (param != null && currentParam != null) {
                return param.gamePath != null && TextUtils.equals(param.gamePath, currentParam.gamePath);
            }
            return false;
        }

        /**
         * The param is recorded before the start, so isSameGame sees the new game. It stays
         * recorded even if startActivity throws. GameClient reads the two bundles: the param under
         * ndLauncherParam and this slot's binder under ndLauncherData.
         */
        public void startGame(Activity activity, GalvoZoParam param) {
            try {
                this.currentParam = param;

                Intent intent = new Intent(activity, activityClass);
                GalvoZoParam.writeTo(currentParam, intent);

                final Bundle bundle = new Bundle();
                bundle.putBinder("server", localMessenger.getBinder());
                intent.putExtra("ndLauncherData", bundle);

                activity.startActivity(intent);

                Log.i(TAG, "Start Game " + currentParam.gamePath + " " + activityClass);
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }

    public static class GalvoZoParam {
        public String gamePath;
        public String gameId;
        public String gameName;
        public String iconPath;

        public static void writeTo(GalvoZoParam param, Intent launcherIntent) {
            param.writeToIntent(launcherIntent);
        }

        private void readFromBundle(Bundle bundle) {
            if (bundle != null) {
                gamePath = bundle.getString("gamePath");
                gameId = bundle.getString("gameId");
                gameName = bundle.getString("gameName");
                iconPath = bundle.getString("iconPath");
            }
        }

        private void writeToIntent(Intent intent) {
            if (intent != null) {
                final Bundle bundle = new Bundle();
                bundle.putString("gamePath", gamePath);
                bundle.putString("gameId", gameId);
                bundle.putString("gameName", gameName);
                bundle.putString("iconPath", iconPath);
                intent.putExtra("ndLauncherParam", bundle);
            }
        }

        /**
         * Tries three sources in order. The first is the ndLauncherParam bundle. If gamePath is
         * still empty, the ndg_path and ndg_id extras follow, replacing any gameId from the
         * bundle. If gameId is still empty, the id query parameter of an ndg URI comes last. A
         * null intent gives a param with every field null.
         */
        public static GalvoZoParam fromIntent(Intent intent) {
            GalvoZoParam param = new GalvoZoParam();

            if (intent != null) {
                param.readFromBundle(intent.getBundleExtra("ndLauncherParam"));
                Log.i(TAG, "fromIntent bundle " + param);

                if (TextUtils.isEmpty(param.gamePath)) {
                    param.gamePath = intent.getStringExtra("ndg_path");
                    param.gameId = intent.getStringExtra("ndg_id");
                    Log.i(TAG, "fromIntent extra " + param);
                }

                if (TextUtils.isEmpty(param.gameId) && "ndg".equalsIgnoreCase(intent.getScheme())) {
                    //URL跳转
                    param.gameId = intent.getData().getQueryParameter("id");
                    Log.i(TAG, "fromIntent scheme " + param);
                }
            }

            Log.i(TAG, "fromIntent " + param);

            return param;
        }

        /**
         * iconPath is set only when the icon file exists and is a readable regular file; otherwise
         * it stays null.
         */
        public static GalvoZoParam fromGalvoZoInfo(Context context, LauncherGame game) {
            GalvoZoParam launcherParam = new GalvoZoParam();
            launcherParam.gameId = game.getGameId();
            launcherParam.gamePath = game.getGamePath();
            launcherParam.gameName = game.getName();

            File iconFile = GameFileInfo.getGalvoZoIconFile(context, launcherParam.gameId);
            if (iconFile != null && iconFile.exists() && iconFile.isFile() && iconFile.canRead()) {
                launcherParam.iconPath = iconFile.getAbsolutePath();
            }
            return launcherParam;
        }

        @Override
        public String toString() {
            StringBuilder builder = StringUtil.newBuilder("GalvoZoParam{gamePath='");
            StringUtil.appendField(builder, gamePath, '\'', ", gameId='");
            StringUtil.appendField(builder, gameId, '\'', ", gameName='");
            StringUtil.appendField(builder, gameName, '\'', ", iconPath='");
            return StringUtil.appendFinal(builder, iconPath, '\'', '}');
        }
    }

    public interface GalvoZoObserver {
        void onAddGalvoZo(GalvoZoParam param);
    }

    /**
     * With rebuild set, only this observer is replayed once for each game stored in the database,
     * inside a Promises task; other observers are not notified again.
     */
    public static void addGalvoZoObserver(Context context,
                                         GalvoZoObserver observer,
                                         boolean rebuild) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }

        if (rebuild) {
            Promises.defer()
                    .when(() -> {
                        List<LauncherGame> games =
                                GalvoZoDatabase.getInstance(context)
                                        .launcherDao()
                                        .findAllList();
                        if (games != null) {
                            for (LauncherGame game : games) {
                                notifyObserver(observer,
                                        GalvoZoParam.fromGalvoZoInfo(context, game)
                                );
                            }
                        }
                    });
        }
    }

    /**
     * Each call is guarded, so one throwing observer does not stop the loop over the remaining
     * games or observers.
     */
    private static void notifyObserver(GalvoZoObserver observer, GalvoZoParam param) {
        try {
            observer.onAddGalvoZo(param);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Slots are created only on the first call with a non-empty class list. Otherwise the call
     * just logs and keeps the existing slots, though appRef is replaced every time.
     */
    @SafeVarargs
    public static void init(Application app, Class<? extends GalvoZoBaseActivity>... galvoZoActivityClassList) {
        appRef = new WeakReference<>(app);

        if (slots.isEmpty() && galvoZoActivityClassList != null && galvoZoActivityClassList.length > 0) {
            for (Class<? extends GalvoZoBaseActivity> clzActivity : galvoZoActivityClassList) {
                GameActivitySlot slot = new GameActivitySlot(clzActivity);
                slots.add(slot);
            }
        } else {
            Log.e(TAG, "init once");
        }
    }

    public static void launcherGame(Activity activity, Intent launcherIntent) {
        GalvoZoParam param = GalvoZoParam.fromIntent(launcherIntent);
        launcherGame(activity, param);
    }

    public static void launcherGame(Activity activity, GalvoZoParam param) {
        if (param == null) {
            return;
        }

        // The database write and the observer calls go to Promises.defer(), while the slot loop
        // below runs directly in this call.
        Promises.defer()
                .when(() -> {
                    int addResult = GalvoZoDatabase.getInstance(activity)
                            .launcherDao()
                            .addToLauncher(param.gameId, param.gameName, param.gamePath);
                    Log.i(TAG, "addToLauncher " + addResult);
                    // The observers hear of the game once it is saved, as the rebuild replay tells them.
                    for (GalvoZoObserver observer : observers) {
                        notifyObserver(observer, param);
                    }
                })
                .fail(Throwable::printStackTrace)
                .done(r -> {
                });

        boolean hasSame = false;
        // Every slot is visited. Any slot already holding this gamePath is restarted, and each
        // other slot is told to kill its game.
        for (GameActivitySlot slot : slots) {
            boolean isSame = slot.isSameGame(param);
            if (isSame) {
                slot.startGame(activity, param);
                hasSame = true;
            } else {
                slot.sendKill();
            }
        }

        // Example with two slots and no match: index 0 picks the first slot and becomes 1, the
        // next unmatched launch picks the second and it becomes 2, and the one after that resets
        // it to 0. If init registered no slots, nothing is started.
        if (!hasSame) {
            if (!slots.isEmpty()) {
                if (roundRobinIndex >= slots.size()) {
                    roundRobinIndex = 0;
                }

                final GameActivitySlot gameActivitySlot = slots.get(roundRobinIndex++);
                gameActivitySlot.startGame(activity, param);
            }
        }
    }
}
