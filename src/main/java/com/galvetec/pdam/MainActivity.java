/*
 * Shows the bundled HTML pages in a WebView, with a banner container and interstitials that appear
 * after a set number of pages. onCreate builds an AdInfo from string resources and passes it to
 * AdSelector.init before asking for a banner and the first interstitial. The WebView client then
 * counts page starts and catches links with special suffixes to open the dialer or messaging apps.
 * On load failures it switches to an error page.
 */
package com.galvetec.pdam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.builder.simple.AdInfo;
import app.builder.simple.AdSelector;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MainActivity extends Activity {

    private WebView webView;

    private AdSelector ad;

    /**
     * Counts pages started since the last interstitial. When it reaches the inter_times resource,
     * the ready interstitial is shown, the next one is requested and the count restarts. With a
     * value of 5, every fifth page start shows one.
     */
    private int counter;
    private int times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        times = getResources().getInteger(R.integer.inter_times);

        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                counter++;
                if (counter == times) {
                    ad.showInter();
                    ad.loadInter();
                    counter = 0;
                }
                // These links carry their data after the first '?'. For example, a link ending
                // '?5550100.tel' opens the dialer with 5550100. stopLoading keeps the WebView from
                // navigating to the link itself.
                if (url.endsWith(".tel")) {
                    String urls[] = url.split("\\?")[1].split("\\.");
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", urls[0], null));
                    startActivity(i);
                    view.stopLoading();
                } else if (url.endsWith("$mailto")) {
                    // The address is the text between the first '?' and '$mailto'.
                    String urls[] = url.split("\\?")[1].split("\\$");
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", urls[0], null));
                    startActivity(i);
                    view.stopLoading();
                } else if (url.endsWith(".sms")) {
                    // SMS links have the form '?number.body.sms'. The body piece is URL-decoded
                    // into sms_body, so 'Hi%20there' becomes 'Hi there'.
                    String urls[] = url.split("\\?")[1].split("\\.");
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", urls[0], null));
                    try {
                        i.putExtra("sms_body", URLDecoder.decode(urls[1], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    startActivity(i);
                    view.stopLoading();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the bundled error page.
                webView.loadUrl("file:///android_asset/error.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl("file:///android_asset/index.html");
        webView.getSettings().setJavaScriptEnabled(true);

        LinearLayout banner = (LinearLayout) findViewById(R.id.banner);
        AdInfo ai = new AdInfo();
        ai.setAdmob(getString(R.string.admob_banner), getString(R.string.admob_interstitial));
        ai.setStartAppApp(getString(R.string.start_app_developer_id), getString(R.string.start_app_app_id));
        ad = new AdSelector(this);
        ad.init(ai);
        // no banner view when no ad network is configured
        View bannerView = ad.loadBanner();
        if (bannerView != null) {
            banner.addView(bannerView);
        }
        ad.loadInter();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Once the WebView has no history left, a fresh interstitial is requested as the
            // activity closes.
            ad.loadInter();
            super.onBackPressed();
        }
    }
}
