package com.syritra.libfunreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports a continued slide: a drag that starts with the content already at
 * the top (or bottom) and keeps pulling past that edge by at least {@link #SLIDE_DISTANCE_DP}.
 */
public class ContinueSlideScrollView extends ScrollView {

    /** Distance a drag must go past the edge to count as a continued slide. */
    private static final int SLIDE_DISTANCE_DP = 60;

    /** Told which edge a continued slide went past. */
    public interface onContinueSlide {
        void onContinueSlideTop();

        void onContinueSlideBottom();
    }

    /** Told of any continued slide, whichever edge. */
    public interface onContinueSlideFloat {
        void onContinueSlide();
    }

    private onContinueSlide slideListener;
    private onContinueSlideFloat floatListener;
    private float downY;
    private boolean downAtTop;
    private boolean downAtBottom;

    public ContinueSlideScrollView(Context context) {
        super(context);
    }

    public ContinueSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinueSlideScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setonContinueSlideListener(onContinueSlide listener) {
        this.slideListener = listener;
    }

    public void setonContinueSlideFloatListener(onContinueSlideFloat listener) {
        this.floatListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = !canScrollVertically(-1);
                downAtBottom = !canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                final float dy = ev.getY() - downY;
                final float distance = SLIDE_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downAtTop && dy > distance) {
                    notifySlide(true);
                } else if (downAtBottom && -dy > distance) {
                    notifySlide(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void notifySlide(boolean top) {
        if (floatListener != null) {
            floatListener.onContinueSlide();
        }
        if (slideListener != null) {
            if (top) {
                slideListener.onContinueSlideTop();
            } else {
                slideListener.onContinueSlideBottom();
            }
        }
    }
}
