/*
 * Holds one banner ad slot: its code id, its pixel width and height, and a height-to-width ratio
 * that the constructor computes once.
 */
package app.banner;

import androidx.annotation.NonNull;

/**
 * banner广告位信息
 */
public class BannerInfo {
    public final String codeId;
    public final int width;
    public final int height;
    /**
     * Stays -1 when width is zero or negative, which avoids a division by zero; for example, width
     * 600 and height 100 give 100/600 ≈ 0.1667.
     */
    public float aspectRatio = -1f;

    public BannerInfo(String codeId, int width, int height) {
        this.codeId = codeId;
        this.width = width;
        this.height = height;
        if (width > 0) {
            aspectRatio = (float) height / width;
        }
    }


    @NonNull
    @Override
    public String toString() {
        return "TtBannerInfo{" +
                "codeId='" + codeId + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", aspectRatio=" + aspectRatio +
                '}';
    }
}
