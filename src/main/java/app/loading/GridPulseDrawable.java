/*
 * Draws a pulsing 3×3 grid of circles. Each circle has its own looping alpha animator that runs
 * 255→168→255 with its own duration and start delay. Its update listener writes the value into
 * alphas at the circle's row-major index and invalidates, and drawContent then paints each circle
 * with its stored alpha.
 */
package app.loading;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class GridPulseDrawable extends BaseAnimDrawable {

    private static final int MAX_ALPHA = 255;

    /// This is the alpha values for each ball.
    private final int[] alphas = new int[]{MAX_ALPHA, MAX_ALPHA,  MAX_ALPHA,  MAX_ALPHA,  MAX_ALPHA,  MAX_ALPHA,  MAX_ALPHA,  MAX_ALPHA,  MAX_ALPHA};

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        // Example: width 100 gives barWidth (100-16)/6 = 14 and lineWidth 32. Centre 50 gives
        // translate 18, so on bounds 100x100 circles sit at 18, 50 and 82 on each axis; on
        // 100x60 the rows sit at y = -2, 30, 62. getWidth()/2 is integer division.
        final float barWidth = (getWidth() - 4 * 4) / 6.0f;
        final float centerHorizontal = getWidth() / 2;
        final float centerVertical = getHeight() / 2;
        // Distance between neighbouring centres: one diameter plus a 4-pixel gap, which puts the
        // middle circle on the centre of the bounds.
        float lineWidth = barWidth * 2 + 4;
        float translateX = centerHorizontal - lineWidth;
        float translateY = centerVertical - lineWidth;

        for (int j = 0; j < 3; j++) {
            for (int k = 0; k < 3; k++) {
                canvas.save();
                canvas.translate(translateX + lineWidth * k, translateY + lineWidth * j);
                // j*3+k is the same row-major index that createAnimators gives row m, column n, so
                // each animator drives exactly one circle.
                paint.setAlpha(alphas[j * 3 + k]);
                canvas.drawCircle(0,0,barWidth,paint);
                canvas.restore();
            }
        }

    }

    private void updateAlpha(final int i, ValueAnimator valueAnimator) {
        // ofInt yields boxed Integer values, which are unboxed here; invalidate schedules a redraw
        // with the new alpha.
        alphas[i] = (int) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        final int[] durations = new int[]{960, 930, 1190, 1130, 1340, 940, 1200, 820, 1190};
        final int[] delays = new int[]{360, 400, 680, 410, 710, -150, -120, 10, 320};
        for (int m = 0; m < 3; m++) {
            for (int n = 0; n < 3; n++) {
                // Captured as final so each anonymous listener keeps its own index instead of
                // reading the loop variables.
                final int i = m * 3 + n;
                ValueAnimator alphaAnim = ValueAnimator.ofInt(MAX_ALPHA, 168, MAX_ALPHA);
                alphaAnim.setDuration(durations[i]);
                // INFINITE repeat keeps the pulse going until stop ends the animator.
                alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
                alphaAnim.setStartDelay(delays[i]);
                setUpdateListener(alphaAnim, new AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        updateAlpha(i, valueAnimator);
                    }
                });
                animators.add(alphaAnim);
            }
        }
        return animators;
    }
}
