/*
 * Groups the delegates through which the game sends log events, reads and writes score, level and
 * rank data, and drives ads. The constructor stores the three delegates in public fields. The ad
 * delegate's create takes the same arguments, in the same order, as the AdInfo constructor in
 * GalvoZoAdCtrl, and the other ad calls identify a slot by that jsObjId.
 */
package com.syritra.galvozo.cocos;

import java.util.ArrayList;

public class GameImpl {
    public IGameAdDelegate adDelegate;
    public IGameScoreDelegate scoreDelegate;
    public IGameEventDelegate eventDelegate;

    public interface IGameEventDelegate {
        void sendLog(String param, String group, String event);
    }

    public interface IGameScoreDelegate {
        void setScore(long value);

        long getScore();

        void setLevel(long level);

        long getLevel();

        /**
         * Returns a list of RankEntry name and score pairs; max is passed on to the
         * implementation.
         */
        ArrayList<RankEntry> getRankData(int max);
    }

    public static class RankEntry {
        public String name;
        public long score;
    }

    public interface IGameAdDelegate {
        void create(int jsObjId, String slotId, int type, int interval, int left, int top, int width, int height);

        void loadAd(int jsObjId);

        void showAd(int jsObjId);

        void hideAd(int jsObjId);

        void updateStyle(int jsObjId, int left, int top);

        void updateDesignSize(int designWidth, int designHeight);
    }

    public GameImpl(IGameEventDelegate eventDelegate, IGameAdDelegate adDelegate, IGameScoreDelegate scoreDelegate) {
        this.adDelegate = adDelegate;
        this.scoreDelegate = scoreDelegate;
        this.eventDelegate = eventDelegate;
    }
}
