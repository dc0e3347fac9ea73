package app.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ContentWebViewController {

    private static final String TAG = "ContentWebViewCtrl";
    private static final String BLANK_URL = "about:blank";

    private final WebView webView;

    /**
     * Set after starting a load whose page must begin a new history; the next finished page
     * clears the history and resets it.
     */
    public boolean clearHistoryOnFinish = false;

    /**
     * webView must be non-null, since setupWebView dereferences it at once.
     */
    public ContentWebViewController(WebView webView) {
        this.webView = webView;
        setupWebView();
    }

    public void loadBlank() {
        if (webView != null) {
            webView.loadUrl(BLANK_URL);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The page stays invisible until load progress passes 10 out of 100.
                view.setVisibility(newProgress > 10 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onTitleChanged(title);
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            private String lastUrl = null;

            @Override
            public void onPageFinished(WebView view, String url) {
                // History is cleared after the first page, after leaving about:blank, on reaching
                // about:blank, or when clearHistoryOnFinish asks for it, so Back cannot return past
                // a reset. This is computed before lastUrl is replaced because it compares against
                // the previous page.
                boolean clearHistory = clearHistoryOnFinish || lastUrl == null || lastUrl.equalsIgnoreCase(BLANK_URL) || BLANK_URL.equalsIgnoreCase(url);
                clearHistoryOnFinish = false;
                lastUrl = url;
                super.onPageFinished(view, url);

                if (clearHistory) {
                    view.clearHistory();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.w(TAG, "shouldOverrideUrlLoading " + url);
                // Only URLs starting with "http", which includes https, load in this WebView, by
                // the loadUrl here. Every URL is taken by returning true, so none loads twice and
                // every other scheme is blocked.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    extractWebView(ContentWebViewController.this).loadUrl(request.getUrl().toString());
                    return true;
                }
                return true;
            }
        });

        WebSettings setting = webView.getSettings();
        //setting default setting
        setting.setJavaScriptEnabled(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    }

    /**
     * Called for each received page title. It does nothing here and is meant to be overridden.
     */
    public void onTitleChanged(String title) {

    }

    public static WebView extractWebView(ContentWebViewController controller) {
        return controller.webView;
    }
}
