/*
 * Drives GameAdBridge's static entry points the way a game's JS would, inside a running game
 * activity, with the ad SDK as test doubles. A banner is placed from design units and its layout
 * is checked in pixels. Interaction, reward, skipped reward, failing and unknown ads are each
 * checked by the callback script they leave. js polls the bridge's record of evaluated scripts for
 * an expected call. field reaches private state by reflection to get the SDK listener of one ad.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.AdSlotRegistry;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.syritra.galvozo.cocos.GalvoZoBaseActivityTest;
import com.syritra.mirrorspace.AppHost;
import com.syritra.mirrorspace.GalvoZoActivity1;
import com.syritra.zminifwk.ad.ZAdCenter;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAdBridgeTest {

    /** The game's JS creates, loads, shows and hides ads through the bridge and hears back through evalString. */
    @Test
    public void gameAdsReachTheSdkAndReportToJs() throws Exception {
        AppHost host = new AppHost();
        // An empty byte array as the content of the game package, so only the game activity's own
        // behaviour is tested.
        String path = GalvoZoBaseActivityTest.gamePackage(RuntimeEnvironment.getApplication(), new byte[0]);
        GalvoZoActivity1 game = host.launch(GalvoZoActivity1.class, GalvoZoBaseActivityTest.gameIntent(path));
        // The bridge calls wait until the game has finished loading.
        assertTrue(host.until(() -> game.loadingView.getVisibility() == View.GONE, 10000));

        // Later positions are in a 360 by 640 design space scaled to the ad layer's pixels.
        GameAdBridge.updateDesignSize(360, 640);
        // The margin checks below show 36, 64 and 180 as left, top and width in design units. With
        // a 720-pixel-wide layer the left margin is 36 * 720 / 360 = 72.
        int banner = GameAdBridge.createBannerAdObject("2001", 30, 36, 64, 180, 32);
        GameAdBridge.showAd(banner);
        host.settle(300);
        // The game container's first child holds the ad layer as its second child; each banner
        // sits in its own box inside that layer.
        ViewGroup layer = (ViewGroup) ((ViewGroup) game.gameContainer.getChildAt(0)).getChildAt(1);
        ViewGroup box = (ViewGroup) layer.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertTrue(layer.getWidth() > 0);
        assertEquals(36 * layer.getWidth() / 360, lp.leftMargin);
        assertEquals(64 * layer.getHeight() / 640, lp.topMargin);
        assertEquals(180 * layer.getWidth() / 360, lp.width);
        assertEquals("广告", ((TextView) box.getChildAt(0)).getText().toString());
        host.screenshot("games-banner");
        GameAdBridge.hideAd(banner);
        host.settle(100);
        // Hiding keeps the box in the layer and only sets it GONE.
        assertEquals(View.GONE, box.getVisibility());

        int interaction = GameAdBridge.createAdObject("2002", 2);
        GameAdBridge.loadAd(interaction);
        assertTrue(js(host, "'onLoad', " + interaction + ");"));
        GameAdBridge.showAd(interaction);
        host.settle(300);
        // Tapping the interaction ad's dialog closes it; the close report carries false.
        host.tap("广告"); // the interaction ad's dialog closes on tap
        assertTrue(js(host, "'onClose', " + interaction + ",false);"));

        int reward = GameAdBridge.createAdObject("2003", 3);
        GameAdBridge.loadAd(reward);
        assertTrue(js(host, "'onLoad', " + reward + ");"));
        GameAdBridge.showAd(reward);
        // A reward shown through to the end reports true on close.
        assertTrue(js(host, "'onClose', " + reward + ",true);"));

        // the player skips a reward video and closes it before any reward is verified
        int skipped = GameAdBridge.createAdObject("2003", 3);
        GameAdBridge.loadAd(skipped);
        assertTrue(js(host, "'onLoad', " + skipped + ");"));
        // Follows the bridge's inner object to its outer instance (this$0), then the ad
        // controller, then the ads SparseArray keyed by ad id.
        Object slot = ((SparseArray<?>) field(field(field(GameAdBridge.sGameImpl, "this$0"), "adController"), "ads")).get(skipped);
        TTRewardVideoAd.RewardAdInteractionListener sdk = (TTRewardVideoAd.RewardAdInteractionListener) field(field(field(slot, "ctrl"), "rewardAd"), "listener");
        sdk.onSkippedVideo();
        sdk.onAdClose();
        // A skip before any verified reward makes the close report false.
        assertTrue(js(host, "'onClose', " + skipped + ",false);"));

        // a slot without a code id: the SDK answers with an error
        ZAdCenter.getInstance().registerSlot(new ZAdCenter.SlotInfo(AdSlotRegistry.AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_INTERACTION, AdSlotRegistry.SLOT_GAME_INTERACTION, ""));
        int failing = GameAdBridge.createAdObject("2002", 2);
        GameAdBridge.loadAd(failing);
        assertTrue(js(host, "'onError', " + failing + ",90001);"));

        // Number of scripts sent so far; an unknown id such as 99999 must send none.
        int told = Cocos2dxJavascriptJavaBridge.evaluated().size();
        GameAdBridge.loadAd(99999);
        GameAdBridge.showAd(99999);
        host.settle(300);
        assertEquals(told, Cocos2dxJavascriptJavaBridge.evaluated().size());
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks up the class chain until the field is found, and rethrows once the top class lacks
        // it too.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    private static boolean js(AppHost host, String tail) {
        // The scripts are matched by prefix plus tail, so the tail must carry the arguments and
        // the closing parenthesis.
        String script = "window.adsdk_request_result(" + tail;
        return host.until(() -> Cocos2dxJavascriptJavaBridge.evaluated().contains(script), 10000);
    }
}
