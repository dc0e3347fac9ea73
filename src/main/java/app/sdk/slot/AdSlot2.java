package app.sdk.slot;

/**
 * One ad request as the app describes it to the ad centre: the slot it is for and the express
 * view size the caller has room for. Built with {@link Builder}; unset values stay 0.
 */
public class AdSlot2 {
    private final int slotType;
    private final int expressViewWidth;
    private final int expressViewHeight;

    private AdSlot2(Builder builder) {
        slotType = builder.slotType;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
    }

    public int getSlotType() {
        return slotType;
    }

    public int getExpressViewWidth() {
        return expressViewWidth;
    }

    public int getExpressViewHeight() {
        return expressViewHeight;
    }

    public static class Builder {
        private int slotType;
        private int expressViewWidth;
        private int expressViewHeight;

        public Builder setSlotType(int slotType) {
            this.slotType = slotType;
            return this;
        }

        /** The page's types; the ad centre picks slots by slot type alone, so they are not kept. */
        public Builder setMainTypeAndSubType(int mainType, String subType) {
            return this;
        }

        public Builder setExpressViewWidth(int width) {
            this.expressViewWidth = width;
            return this;
        }

        public Builder setExpressViewHeight(int height) {
            this.expressViewHeight = height;
            return this;
        }

        public AdSlot2 build() {
            return new AdSlot2(this);
        }
    }
}
