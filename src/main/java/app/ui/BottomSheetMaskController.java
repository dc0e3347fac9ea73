/*
 * Ties a mask view to a bottom sheet. The mask's alpha follows how far the sheet is open, and
 * while the sheet is expanded a tap on the mask collapses it. The object registers itself as the
 * callback of the sheet's BottomSheetBehavior, which drives onSlide and onStateChanged.
 */
package app.ui;

import androidx.annotation.NonNull;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetMaskController extends BottomSheetBehavior.BottomSheetCallback implements View.OnClickListener {

    private BottomSheetBehavior<View> sheetBehavior = null;
    private View mask = null;

    public BottomSheetMaskController(View sheet, View mask) {
        super();
        setSheetContainer(sheet);
        this.mask = mask;
    }

    /**
     * A null sheet keeps the current one. The callback is first removed from the previous
     * behavior, so an old sheet stops driving the mask. BottomSheetBehavior.from throws if the
     * view has no such behavior.
     */
    public void setSheetContainer(View sheet) {
        if (sheet != null) {
            if (sheetBehavior != null) {
                sheetBehavior.removeBottomSheetCallback(this);
            }
            sheetBehavior = BottomSheetBehavior.from(sheet);
            sheetBehavior.addBottomSheetCallback(this);
        }
    }


    /**
     * Only swaps expanded and collapsed; in any other state the call does nothing.
     */
    public void toggleSheet() {
        if (sheetBehavior == null) {
            return;
        }

        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onClick(View v) {
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * slideOffset is 0 when collapsed and 1 when expanded, so the mask fades in as the sheet
     * opens.
     */
    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        if (mask != null) {
            mask.setAlpha(slideOffset);
        }
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (mask == null) {
            return;
        }

        switch (newState) {
            case BottomSheetBehavior.STATE_EXPANDED:
                mask.setOnClickListener(this);
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                // setOnClickListener makes a view clickable even with a null listener, so
                // clickable is cleared afterwards and touches pass through the collapsed mask.
                mask.setOnClickListener(null);
                mask.setClickable(false);
                break;
            default:
                break;
        }
    }
}
