/*
 * Shows a web page for the current detail and lets the next button step through the detail's item
 * URLs. onPageShown takes detailUrl as the current URL and loads it. Each tap of next raises a
 * position counter kept in SharedPreferences and, if the counter falls inside itemUrls, loads that
 * item instead. Back clears history and blanks the WebView before the superclass handles it.
 */
package info.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import app.ui.ContentWebViewController;
import app.ui.SubDetailPage;

import com.syritra.libfunreader.R;

/**
 * Page that shows detailInfo.detailUrl in a WebView and can step through detailInfo.itemUrls with
 * the next button.
 */
public class WebDetailFragment extends SubDetailPage {
    private static final String TAG = "SubDetailWebView";
    public ContentWebViewController webWrapper = null;
    /**
     * Holds the URL last chosen for loading; loadCurUrl ignores it while it is null or empty.
     */
    private String curUrl = null;
    private SharedPreferences prefs;

    public WebDetailFragment() {
        super(R.layout.page_infomation_detail_web_view);
    }

    private void resetWebView() {
        if (webWrapper != null) {
            webWrapper.getWebView().clearHistory();
            webWrapper.getWebView().loadUrl("about:blank");
        }
    }

    private void loadCurUrl() {
        if (webWrapper != null &&!TextUtils.isEmpty(curUrl)) {
            webWrapper.getWebView().loadUrl(curUrl);
            Log.i("dsds"," mCurUrl ="+ curUrl);
        }
    }

    @Override
    public void onPageShown() {
        Log.w(TAG, "start " + detailInfo);
        if (detailInfo != null) {
            curUrl = detailInfo.detailUrl;
            loadCurUrl();
        }
        super.onPageShown();
    }

    @Override
    public boolean onBackPressed() {
        resetWebView();
        return super.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The counter lives in a private preferences file, so its value outlasts this view.
        prefs = getContext().getSharedPreferences("informationUrl", Context.MODE_PRIVATE);
        // Whenever the loaded page's title changes, it replaces the text of titleView.
        webWrapper = new ContentWebViewController(view.findViewById(R.id.content)) {
            @Override
            public void onTitleChanged(String title) {
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        };
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advance the stored position and load the next item's URL if there is one.
                if (detailInfo != null&& prefs !=null) {
                    int position = prefs.getInt("position", 0);
                    position  = position + 1;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("position", position);
                    // commit writes the new counter synchronously before the URL is chosen.
                    editor.commit();
                    // Example: a stored 1 becomes 2, and with three item URLs itemUrls.get(2) is
                    // loaded; at 3 or more, curUrl stays unchanged and the current page is loaded
                    // again.
                    if (detailInfo.itemUrls != null && detailInfo.itemUrls.size() != 0) {
                        if (position < detailInfo.itemUrls.size()) {
                            curUrl = detailInfo.itemUrls.get(position);
                        }
                    }
                    loadCurUrl();
                }
            }
        });
        // Loads the detail URL at once, as soon as the WebView exists.
        onPageShown();
    }
}
