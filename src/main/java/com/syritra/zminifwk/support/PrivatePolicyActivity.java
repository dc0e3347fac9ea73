/*
 * Shows one of two web documents in a WebView, chosen by the integer "type" extra. A missing extra
 * or 0 loads the first address, and any other value loads the second. The chosen address passes
 * through ServerSetting.apply before loading.
 */
package com.syritra.zminifwk.support;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ServerSetting;

import com.syritra.zminifwk.R;

public class PrivatePolicyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_ppolicy_layout);
        final int index =  getIntent().getIntExtra("type", 0);
        final String []addrs = new String[]{"https://privacy.example/doc/privacy.html", "http://terms.example/h5/agreement.html"};

        final String url = index == 0
                ? addrs[0] : addrs[1];
        final WebView content = findViewById(R.id.content);
        content.loadUrl(ServerSetting.apply(url));
    }
}
