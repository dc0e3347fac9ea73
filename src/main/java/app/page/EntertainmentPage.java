/*
 * Shows a web page inside the fragment's root view and routes link taps to
 * GalvoZoLauncherActivity. The WebView is created in code, given JavaScript and DOM storage, and
 * loaded with an address that is first passed through ServerSetting.apply.
 */
package app.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.ServerSetting;

import com.syritra.mirrorspace.R;
import com.syritra.galvozo.GalvoZoLauncherActivity;

import ui.page.PageFragment;

public class EntertainmentPage extends PageFragment {

    private static final String LOG_TAG = "PageEntertainment";

    public EntertainmentPage() {
        super(R.layout.page_entertainment);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final WebView webView = new WebView(view.getContext());
        ViewGroup root = view.findViewById(com.syritra.libva.R.id.root);
        // Added to the layout's root view with match-parent size in both directions, so it fills
        // the page.
        root.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 bytes, which is 8 MiB of application cache.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.i(LOG_TAG, "shouldOverrideUrlLoading " + request.getUrl());
                try {
                    Uri url = request.getUrl();
                    // Every URL is first offered to GalvoZoLauncherActivity as an ACTION_VIEW
                    // intent. Only if starting that activity throws is the ndg scheme checked, and
                    // its id query parameter passed to startById.
                    boolean handled = false;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        intent.setComponent(new ComponentName(EntertainmentPage.this.getContext(), GalvoZoLauncherActivity.class));
                        startActivity(intent);
                        handled = true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    if (!handled && "ndg".equalsIgnoreCase(url.getScheme())) {
                        String id = url.getQueryParameter("id");
                        Log.i(LOG_TAG, "id " + id);
                        handled = GalvoZoLauncherActivity.startById(getActivity(), id);
                    }
                    // Returning true stops the WebView from loading the URL itself; when both
                    // attempts fail, false lets it load the URL normally.
                    return handled;
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Falls back to the default WebViewClient behaviour when anything else in the
                    // handler throws, for example a null URL reaching getScheme.
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });
        webView.loadUrl(ServerSetting.apply("http://games.example/H5/index.html?v=3"));

    }
}
