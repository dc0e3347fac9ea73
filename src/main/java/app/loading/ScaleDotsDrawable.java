/*
 * Draws three dots in a row that shrink to 0.3 scale and grow back, each on its own looping 750 ms
 * animator. The animators start 120 ms apart. Each listener stores its animated scale in scales
 * and invalidates, so drawContent redraws every dot at its current size.
 */
package app.loading;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class ScaleDotsDrawable extends BaseAnimDrawable {

    private float[] scales = new float[]{SCALE, SCALE, SCALE};


    public static final float SCALE = 1.0f;


    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        final float circleSpacing = 4;
        // The radius comes from the shorter side. On bounds 100x60 it is (60 - 8) / 6 ≈ 8.67, so
        // centres are 21.33 apart at x ≈ 28.67, 50 and 71.33, with y = 30.
        final float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6.0f;
        final float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        final float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            final float translateX = x + (radius * 2 + circleSpacing) * i;
            canvas.translate(translateX, y);
            // Scaling after the translate shrinks each dot about its own centre.
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }


    private void updateScale(final int i, ValueAnimator valueAnimator) {
        // ofFloat yields boxed Float values.
        scales[i] = (Float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(SCALE, 0.3f, SCALE);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            setUpdateListener(scaleAnim, new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    updateScale(index, valueAnimator);
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
