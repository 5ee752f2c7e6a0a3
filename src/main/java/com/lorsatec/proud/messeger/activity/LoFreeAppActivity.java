/*
 * Full-screen WebView page that loads the link from its start intent, shows the given title in the
 * action bar and closes when the up arrow is tapped. start packs the link and title as intent
 * extras, and onCreate reads them back.
 */
package com.lorsatec.proud.messeger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoFreeAppActivity extends BaseActivity {
    private static final String EXTRA_LINK = "link";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, String link, String title, int iconId) {
        Intent intent = new Intent(context, LoFreeAppActivity.class);
        intent.putExtra(EXTRA_LINK, link);
        intent.putExtra(EXTRA_TITLE, title);
        startFrom(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // Shows the up arrow, whose android.R.id.home click onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_LINK));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish returns to whichever screen started the page.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
