/*
 * Extends ImageSpan with a centred vertical alignment: for ALIGN_CENTER, draw narrows the line's
 * top and bottom to a band as tall as the drawable and centred in the line before the base class
 * draws. The constructors only pass their arguments on.
 */
package app.ad.list;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    /**
     * Same value as the platform's DynamicDrawableSpan.ALIGN_CENTER; every other alignment draws
     * with the bounds unchanged.
     */
    public static final int ALIGN_CENTER = 2;

    public CenteredImageSpan(@NonNull Bitmap b) {
        super(b);
    }

    public CenteredImageSpan(@NonNull Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Drawable d) {
        super(d);
    }

    public CenteredImageSpan(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Drawable d, @NonNull String source) {
        super(d, source);
    }

    public CenteredImageSpan(@NonNull Drawable d, @NonNull String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Uri uri) {
        super(context, uri);
    }

    public CenteredImageSpan(@NonNull Context context, @NonNull Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenteredImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(@NonNull Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (mVerticalAlignment == ALIGN_CENTER) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // Example: top 0, bottom 40 and drawable height 20 give offset 10, so the band
                // runs from 10 to 30. Integer division drops a leftover pixel on an odd gap, and a
                // drawable taller than the line gives a negative offset that widens the band.
                int offset = (bottom - top - drawable.getBounds().height()) / 2;
                top += offset;
                bottom -= offset;
            }
        }
        // With no drawable, or with another alignment, the original top and bottom reach the base
        // class.
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }
}
