/*
 * Glide bitmap transformation that center-crops an image to the requested size and then paints it
 * inside a rectangle with rounded corners. The radius is fixed in pixels at construction. It is
 * also written into the disk cache key, so images rounded with different radii are cached apart.
 */
package app.common;

import androidx.annotation.NonNull;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, set once by the constructor.
     */
    private float radius = 0f;

    /**
     * Uses a 4 dp radius.
     */
    public RoundedCornersTransform(String pos) {
        this(4);
    }

    /**
     * Converts dp with the system display density; for example, 4 dp at density 3 gives a 12 px
     * radius.
     */
    public RoundedCornersTransform(int dp) {
        super();

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        radius = metrics.density * dp;
    }

    /**
     * The source becomes a clamped shader, so one rounded rectangle the size of the bitmap fills
     * it with the image everywhere except the cut corners. ARGB_8888 lets those corners hold
     * transparency.
     */
    private Bitmap drawRounded(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return bitmap;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap centerBitmap =  TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return drawRounded(pool, centerBitmap);
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("app.common.RoundedCornersTransform" + radius).getBytes(CHARSET));
    }
}
