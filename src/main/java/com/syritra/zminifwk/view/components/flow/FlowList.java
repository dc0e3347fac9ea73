/*
 * A RecyclerView that asks its parent not to intercept the touch stream while a finger moves
 * mostly vertically, so the list keeps the gesture. Every event still goes on to the normal
 * RecyclerView dispatch.
 */
package com.syritra.zminifwk.view.components.flow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class FlowList extends RecyclerView {

    private static final String TAG = "FlowList";
    
    public FlowList(@NonNull Context context) {
        super(context);
    }

    public FlowList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Coordinates of the previous event, updated after every event, so each ACTION_MOVE is
     * measured against the event just before it, starting from the touch-down point.
     */
    private int lastX = 0;
    private int lastY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: moving from (100, 200) to (103, 220) gives deltaX 3 and deltaY 20, so
                // interception is disallowed; equal deltas do not count as vertical.
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // Mostly vertical drag: keep the parent from taking over the gesture
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        lastX = x;
        lastY = y;

        return super.dispatchTouchEvent(ev);
    }

}
