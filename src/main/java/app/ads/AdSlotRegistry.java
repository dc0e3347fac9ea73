/*
 * Holds the numeric ids of the game's ad slots and SDK types. init registers four TT slots
 * (splash, banner, reward and interaction) with the ZAdCenter singleton. The ad controls later
 * find their code ids there by slot id, SDK type and slot type.
 */
package app.ads;

import com.syritra.zminifwk.ad.ZAdCenter;

public class AdSlotRegistry {
    public static final String APP_ID           = "YOUR_PANGLE_APP_ID";
    public static final int    AD_SDK_TYPE_GDT  = 2;
    public static final int    AD_SDK_TYPE_TT   = 1;
    public static final int    SLOT_GAME_BANNER = 2001;
    public static final int    SLOT_GAME_INTERACTION = 2002;
    public static final int    SLOT_GAME_REWARD = 2003;
    public static final int    SLOT_GAME_SPLASH = 2004;
    /**
     * Called from TtAdCenter.init before the SDK is started, so the slots are in place for the
     * controls' getSlotInfoOfType lookups.
     */
    public static void init(){
        // second argument: ad form (1 splash, 2 banner, 3 reward, 4 interaction)
        ZAdCenter.getInstance().registerSlot(new ZAdCenter.SlotInfo(AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_SPLASH, AdSlotRegistry.SLOT_GAME_SPLASH, "YOUR_SPLASH_CODE_ID"));
        ZAdCenter.getInstance().registerSlot(new ZAdCenter.SlotInfo(AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_BANNER, AdSlotRegistry.SLOT_GAME_BANNER, "YOUR_BANNER_CODE_ID", 300, 45));
        ZAdCenter.getInstance().registerSlot(new ZAdCenter.SlotInfo(AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_REWARD, AdSlotRegistry.SLOT_GAME_REWARD, "YOUR_REWARD_CODE_ID"));
        ZAdCenter.getInstance().registerSlot(new ZAdCenter.SlotInfo(AD_SDK_TYPE_TT, ZAdCenter.SLOT_TYPE_INTERACTION, AdSlotRegistry.SLOT_GAME_INTERACTION, "YOUR_INTERACTION_CODE_ID"));
    }
}
