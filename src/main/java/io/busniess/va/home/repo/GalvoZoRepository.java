/*
 * Holds one shared registry of entries keyed by package name and tells registered observers after
 * each add or remove. Adds and removes are handed to Promises.post, so the map changes off the
 * caller's thread, and every change ends in notifyObservers. Starting an entry is passed on to a
 * delegate that is set from outside.
 */
package io.busniess.va.home.repo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.support.text.util.StringUtil;
import app.util.LazyValue;

import app.galvozo.async.Promises;
import e.a.a.g.k0.GalvoZo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class GalvoZoRepository implements GalvoZoSource {
    private static final String TAG = "GalvoZoRepository";
    /**
     * LazyValue builds the repository on first use, so every getInstance call returns the same
     * object.
     */
    private static final LazyValue<GalvoZoRepository> FACTORY = new LazyValue<GalvoZoRepository>() {
        @Override
        public GalvoZoRepository create() {
            return new GalvoZoRepository();
        }
    };

    public static GalvoZoRepository getInstance() {
        return FACTORY.get();
    }

    private final ArrayList<IGalvoZoObserver> observers = new ArrayList<>();
    private final HashMap<String, GalvoZo> mGames = new HashMap<>();

    /**
     * The map update and notification run later through Promises, not on the caller's thread.
     * Adding an existing pkg replaces its entry.
     */
    public void addGame(final String pkg, final String name, final Drawable icon) {
        Promises.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, StringUtil.newBuilder("addGalvoZo ").append(pkg).append(" ").append(name).toString());
                GalvoZo galvoZo = new GalvoZo(pkg, name, icon);
                mGames.put(pkg, galvoZo);
                notifyObservers();
            }
        });
    }

    public void postRemoveGame(final String pkg) {
        // Removal is posted through Promises like addGame, so callers never touch mGames
        // directly.
        Promises.post(() -> removeGame(pkg));
    }

    private void removeGame(final String pkg) {
        Log.i(TAG, "addGalvoZo " + pkg);
        mGames.remove(pkg);
        notifyObservers();
    }

    public void addObserver(IGalvoZoObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    /**
     * This returns the HashMap's live values view, so later adds and removes show through it.
     */
    public Collection<GalvoZo> getGameList() {
        return mGames.values();
    }

    private void notifyObservers() {
        // The observers lock is held for the whole loop. Because of this, addObserver waits until
        // every callback has returned.
        synchronized (observers) {
            for (IGalvoZoObserver observer : observers) {
                try {
                    observer.onDataChanged();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    public interface IGalvoZoObserver {
        void onDataChanged();
    }

    private IGalvoZoDelegate mDelegate = null;

    public interface IGalvoZoDelegate {
        void onStartGame(Activity activity, String pkg);
    }

    public void setDelegate(IGalvoZoDelegate delegate) {
        this.mDelegate = delegate;
    }

    public void startGame(Activity activity, String pkg) {
        // If no delegate has been set, startGame does nothing.
        if (mDelegate != null) {
            mDelegate.onStartGame(activity, pkg);
        }
    }
}
