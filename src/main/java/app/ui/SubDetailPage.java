/*
 * Base fragment for detail pages built from a layout resource. When its view is created it wires
 * the title bar, reports the page to TrackCenter and loads a top and a bottom banner ad once the
 * root view has a positive measured width. The page Bundle fills detailInfo, whose typeId and
 * subTypeId go to each ad's AdCallback. Subclasses can override onPageShown, which runs each time
 * the fragment is shown again after being hidden.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.track.AdCallback;
import app.sdk.track.TrackCenter;
import app.util.DisplayUtils;
import ui.page.PageFragment;

import com.syritra.libfunreader.R;
import com.syritra.zminifwk.ad.ZAdCenter;
import com.syritra.zminifwk.view.ui.UiCenterV2;

public class SubDetailPage extends PageFragment {

    private static final String TAG = "SubDetailBase";

    public final DetailInfo detailInfo = new DetailInfo();
    public ImageView backButton = null;
    public TextView titleView = null;
    /**
     * Root view width in pixels; ads load only once this is above 0.
     */
    public int containerWidth = 0;

    public final AdSlot2 topSlot = new AdSlot2(3);
    public final AdSlot2 bottomSlot = new AdSlot2(4);

    public SubDetailPage(int resId) {
        super(resId);
    }

    /**
     * Each slot skips itself when it already holds an ad or is not ready, so repeated calls only
     * fill empty slots.
     */
    public void refreshSlots() {
        topSlot.loadAd();
        bottomSlot.loadAd();
    }

    /**
     * On show, onPageShown runs before the slots refresh. Tracking reports visible or hidden
     * either way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onPageShown();
            refreshSlots();
        }

        TrackCenter.getInstance().trackPage(!hidden, this.getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TrackCenter.getInstance().trackPage(true, this.getClass().getSimpleName());
        backButton = view.findViewById(R.id.btn_back);
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        titleView = view.findViewById(R.id.title_bar_text);

        View titleContainer = view.findViewById(R.id.title_bar);
        if (titleContainer != null) {
            // A tap anywhere on the title bar pops one page.
            titleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiCenterV2.getInstance().popPages(1);
                }
            });
        }

        topSlot.container = view.findViewById(R.id.top_banner_container);
        bottomSlot.container = view.findViewById(R.id.bottom_banner_container);

        // Before the first layout the measured width can be 0. In that case loading waits for a
        // layout pass with a positive width, and the listener removes itself so that happens once.
        final int width = view.getMeasuredWidth();

        Log.w(TAG, "width " + width);
        containerWidth = width;
        if (width <= 0) {
            // wait for the first layout pass to get a usable width
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final int newWidth = view.getMeasuredWidth();
                    if (newWidth > 0) {
                        containerWidth = newWidth;
                        view.removeOnLayoutChangeListener(this);
                        refreshSlots();
                    }
                }
            });
        } else {
            refreshSlots();
        }
    }

    /**
     * detailInfo is filled from pageData after super.setPageData has run.
     */
    @Override
    public void setPageData(Bundle data) {
        super.setPageData(data);
        detailInfo.readFromBundle(pageData);
    }

    public void onPageShown() {

    }

    /**
     * One banner slot. Its container is set in onViewCreated and adControl holds the loaded ad,
     * while the width and the tracking data come from the outer page.
     */
    public class AdSlot2 {
        public final int slotType;
        public ViewGroup container = null;
        public ZAdCenter.IAdControl adControl = null;
        public boolean loading = false;

        public AdSlot2(int type) {
            slotType = type;
        }

        /**
         * Does nothing while the container is missing, an ad is held, loading is set or the width
         * is unknown. The width is passed as dp via DisplayUtils.px2Dp. onLoad keeps the control
         * and adds its view. onDestroy empties the container and clears the control, so a later
         * refreshSlots can load a new ad.
         */
        public void loadAd() {
            if (container == null || adControl != null || loading || containerWidth <= 0) {
                return;
            }

            Log.w(TAG, "" + slotType + " " + container.getMeasuredWidth() + " " + containerWidth);
            app.sdk.slot.AdSlot2 slot = new app.sdk.slot.AdSlot2.Builder()
                    .setSlotType(slotType)
                    .setExpressViewWidth(DisplayUtils.px2Dp(getContext(), containerWidth))
                    .build();
            ZAdCenter.getInstance().loadBanner(getContext(), slot, new AdCallback(detailInfo.typeId, detailInfo.subTypeId), new ZAdCenter.IAdListener() {
                @Override
                public void onLoad(ZAdCenter.IAdControl ctrl) {
                    adControl = ctrl;
                    container.addView(ctrl.getAdView());
                }

                @Override
                public void onDestroy() {
                    container.removeAllViews();
                    adControl = null;
                }
            });
        }
    }
}
