/*
 * Fills the ArticleData fields from a video-style JSON layout and picks a display type from the
 * content type and the number of images. VideoListParser plugs this type into ArticleListParser by
 * creating one VideoData per element.
 */
package reader.feed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoData extends ArticleData {
    public VideoData() {
    }

    @Override
    public boolean readFromJson(JSONObject json) {
        if (json != null) {
            try {
                title = json.optString("title");
                description = json.optString("desc");
                // url and detailUrl both take click_url. content and id are not read here.
                url = detailUrl = json.optString("click_url");
                source = json.optString("author");
                date = json.optString("update_time");
                JSONArray jsonImages = json.optJSONArray("images");
                // Clearing first means a repeated read replaces the images instead of adding to
                // them.
                smallImages.clear();
                imgUrl = json.optString("big_pic_url");
                // Recorded before the loop, because the loop may copy the first image into imgUrl,
                // and that copy must not count as a big picture.
                boolean hasBigPic = !TextUtils.isEmpty(imgUrl);
                if (jsonImages != null) {
                    for(int i = 0; i < jsonImages.length(); i++) {
                       String img =  jsonImages.optString(i);
                       if (!TextUtils.isEmpty(img)) {
                           smallImages.add(img);
                           // the first image stands in as cover when no big picture is given
                           if (TextUtils.isEmpty(imgUrl)) {
                               imgUrl = img;
                           }
                       }
                    }
                }

                // optLong gives 0 when duration is missing or not numeric.
                duration = json.optLong("duration");

                playCounts = json.optString("play_counts");
                String contentType = json.optString("content_type");
                if (TextUtils.equals(contentType, "video")) {
                    displayType = DISPLAY_TYPE_VIDEO;
                } else {
                    // When content_type is anything but video, exactly 3 images gives the
                    // small-image layout, and a big picture or exactly 1 image gives large. Any
                    // other count, such as 2 images with no big picture, keeps the current value,
                    // which is 1 on a fresh object.
                    if (smallImages != null && smallImages.size() == 3) {
                        displayType = DISPLAY_TYPE_SMALL_IMAGE;
                    } else if (hasBigPic || smallImages != null && smallImages.size() == 1) {
                        displayType = DISPLAY_TYPE_LARGE_IMAGE;
                    }
                }

                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static class VideoListParser extends ArticleListParser<VideoData> {

        @Override
        public VideoData createItem() {
            return new VideoData();
        }
    }
}
