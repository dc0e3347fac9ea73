/*
 * Builds the layered view that hosts the game and its ads, and supplies the GameImpl through which
 * GameAdBridge reaches the ad controller. createLayout stacks the game layout under a full-size ad
 * layer, hands that layer to GalvoZoAdCtrl and registers a GameAdBridgeImpl with the bridge. After
 * that, create stores each AdInfo in adInfos under its id, and load, show and hide calls look that
 * id up before acting. Score, level and log calls are accepted but do nothing.
 */
package app.game.ad;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.game.GameAdBridge;

import com.syritra.galvozo.cocos.GameImpl;
import com.syritra.galvozo.cocos.GalvoZoAdCtrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAdHelper {

    private static final String TAG = "GameAdHelper";

    public static final int CMD_PPS_AD = 20001;

    /**
     * Slot type values are banner 1, interstitial 2, reward 3 and fullscreen 4; reward equals
     * banner and interstitial ORed together, so a single-bit test alone cannot tell them apart.
     */
    public static final int AD_SLOT_TYPE_BANNER = 0b1;
    public static final int AD_SLOT_TYPE_INTERSTITIAL = 0b10;
    public static final int AD_SLOT_TYPE_REWARD = 0b11;
    public static final int AD_SLOT_TYPE_FULLSCREEN = 0b100;

    public static WeakReference<Cocos2dxActivity> sActivity;


    private final GalvoZoAdCtrl adController = new GalvoZoAdCtrl();
    /**
     * Keyed by the bridge's ad ids; the shown code only adds entries and never removes them, so an
     * id reused in create would replace the earlier info.
     */
    private final SparseArray<GalvoZoAdCtrl.AdInfo> adInfos = new SparseArray<>();
    private FrameLayout gameLayer;

    public FrameLayout createLayout(Cocos2dxActivity gameActivity, ViewGroup gameLayout) {
        sActivity = new WeakReference<>(gameActivity);

        FrameLayout root = new FrameLayout(gameActivity);
        gameLayer = new FrameLayout(gameActivity);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The game layout is added first and the ad layer second, so ads are drawn on top of the
        // game.
        root.addView(gameLayout, new FrameLayout.LayoutParams((ViewGroup.LayoutParams) lp));
        root.addView(gameLayer, new FrameLayout.LayoutParams((ViewGroup.LayoutParams) lp));

        adController.setAdRoot(gameLayer);

        // The bridge gets its GameImpl only here, so GameAdBridge calls made before createLayout
        // find none.
        GameAdBridge.init(gameActivity, "", new GameAdBridgeImpl());

        return root;
    }


    public class GameAdBridgeImpl extends GameImpl implements
            GameImpl.IGameEventDelegate, GameImpl.IGameAdDelegate, GameImpl.IGameScoreDelegate {

        public GameAdBridgeImpl() {
            // Passes nulls to super and then points all three delegate fields at this object, so
            // one instance answers the event, ad and score roles.
            super(null, null, null);
            this.adDelegate = this;
            this.scoreDelegate = this;
            this.eventDelegate = this;
        }

        /**
         * Logs and returns null for an id that was never created, which makes loadAd, showAd and
         * hideAd quietly ignore unknown ids.
         */
        public GalvoZoAdCtrl.AdInfo findAdInfo(int jObjId) {
            GalvoZoAdCtrl.AdInfo info = adInfos.get(jObjId);
            if (info == null) {
                Log.w(TAG, "No Ad for id " + jObjId);
                return null;
            }
            return info;
        }


        @Override
        public void sendLog(String action, String input, String extra) {

        }

        @Override
        public void create(int jObjId, String adid, int type, int adIntervals, int left, int top, int width, int height) {
            GalvoZoAdCtrl.AdInfo adInfo = new GalvoZoAdCtrl.AdInfo(jObjId, adid, type, adIntervals, left, top, width, height);
            adInfos.put(jObjId, adInfo);
            adController.addAd(adInfo);
        }


        @Override
        public void updateStyle(int jObjId, int type, int val) {

        }

        @Override
        public void updateDesignSize(int w, int h) {
            adController.setWindowSize(w, h);
        }

        @Override
        public void loadAd(int jObjId) {
            GalvoZoAdCtrl.AdInfo info = findAdInfo(jObjId);
            if (info != null) {
                adController.loadAd(info);
            }
        }

        @Override
        public void showAd(int jObjId) {
            GalvoZoAdCtrl.AdInfo info = findAdInfo(jObjId);
            if (info != null) {
                adController.showAd(info);
            }
        }

        @Override
        public void hideAd(int jObjId) {
            GalvoZoAdCtrl.AdInfo info = findAdInfo(jObjId);
            if (info != null) {
                adController.hideAd(info);
            }
        }


        @Override
        public long getScore() {
            return 0;
        }

        @Override
        public long getLevel() {
            return 0;
        }

        @Override
        public void setScore(long score) {
        }

        @Override
        public void setLevel(long level) {
        }

        @Override
        public ArrayList<GameImpl.RankEntry> getRankData(int type) {
            return null;
        }

    }

}
