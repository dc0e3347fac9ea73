/*
 * Base for looping loading indicators drawn with one shared Paint, set up as a white, filled,
 * anti-aliased brush. A subclass builds its ValueAnimators in createAnimators, registers an update
 * listener per animator through setUpdateListener, and paints each frame in drawContent. The first
 * start builds the animator list once, attaches the registered listeners and starts each animator.
 * stop detaches all listeners and ends the animators, so the next start re-attaches them from the
 * map. Drawing sizes come from a private copy of the bounds made in onBoundsChange.
 */
package app.loading;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseAnimDrawable extends Drawable implements Animatable {
    private static final Rect ZERO_BOUNDS_RECT = new Rect();
    /**
     * Until onBoundsChange runs this is the shared empty rect, so width, height and centres all
     * read 0. It is replaced rather than edited, so the shared rect stays empty.
     */
    public Rect bounds = ZERO_BOUNDS_RECT;
    private ArrayList<ValueAnimator> animators;
    /**
     * Keeps the listener registered for each animator so it can be added again on every start,
     * since stop strips them with removeAllUpdateListeners.
     */
    private HashMap<ValueAnimator, AnimatorUpdateListener> updateListeners = new HashMap<>();
    private int alpha = 255;
    /**
     * Set after the first createAnimators call, even when that call returned null, so the list is
     * built at most once.
     */
    private boolean created;
    private Paint paint;


    public int getCenterX() {
        return bounds.centerX();
    }

    public int getCenterY() {
        return bounds.centerY();
    }

    public float getExactCenterX() {
        return bounds.exactCenterX();
    }

    public float getExactCenterY() {
        return bounds.exactCenterY();
    }

    public BaseAnimDrawable() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return paint.getColor();
    }


    public Rect getDrawBounds() {
        return bounds;
    }

    public int getHeight() {
        return bounds.height();
    }

    public int getWidth() {
        return bounds.width();
    }


    public abstract ArrayList<ValueAnimator> createAnimators();

    public void draw(Canvas canvas) {
        drawContent(canvas, paint);
    }

    public abstract void drawContent(Canvas canvas, Paint paint);

    private void ensureAnimators() {
        if (!created) {
            animators = createAnimators();
            created = true;
        }
    }

    public void invalidate() {
        invalidateSelf();
    }

    /**
     * Looks only at the first animator and treats the list as one group; an empty list gives
     * false.
     */
    private boolean isAnimatorStarted(){
        for (ValueAnimator animator : animators) {
            return animator.isStarted();
        }
        return false;
    }

    /**
     * False before the first start; after that, the answer is the first animator's state.
     */
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setDrawBounds(bounds);
    }

    public void createBounds(int left, int top, int right, int bottom) {
        this.bounds = new Rect(left, top, right, bottom);
    }

    /**
     * Copies the coordinates into a new Rect instead of keeping the caller's object, so later
     * changes to that rect do not move the drawing.
     */
    public void setDrawBounds(Rect rect) {
        this.createBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setUpdateListener(ValueAnimator anim, AnimatorUpdateListener updateListener) {
        updateListeners.put(anim, updateListener);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void start() {
        ensureAnimators();

        // If the animators has not been created, do nothing.
        if (animators == null) {
            return;
        }
        // Keeps a second start from adding each listener again and restarting animations that are
        // already under way.
        if (isAnimatorStarted()) {
            return;
        }
        startAnimators();
        invalidateSelf();
    }

    private void startAnimators(){
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            final AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
    }

    private void stopAnimators(){
        if (animators == null) {
            return;
        }
        // Only started animators are touched, so null entries and animators that never started are
        // skipped.
        for (ValueAnimator animator : animators) {
            if (animator != null && animator.isStarted()) {
                animator.removeAllUpdateListeners();
                animator.end();
            }
        }
    }

    @Override
    public void stop() {
        stopAnimators();
    }

}
