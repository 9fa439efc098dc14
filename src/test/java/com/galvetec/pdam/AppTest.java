/*
 * Robolectric tests that drive the app from its launcher intent, through the splash screen, into
 * MainActivity. They check the web view's setup, link handling, back navigation, ad choice and the
 * kept MM id. Two local AppBuilderServer instances start once per class: one has an id for this
 * app's package and one does not. Each test picks which server answers by setting http.proxyPort.
 * Time moves through the Launch helpers, so the ad network a start picks, and whether a kept id is
 * fetched again, follow from the seconds and days that pass.
 */
package com.galvetec.pdam;

import static com.galvetec.pdam.Launch.app;
import static com.galvetec.pdam.Launch.banner;
import static com.galvetec.pdam.Launch.prefs;
import static com.galvetec.pdam.Launch.reopenAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import app.builder.server.AppBuilderServer;
import app.builder.simple.AdInfo;
import app.builder.simple.AdSelector;
import java.net.ServerSocket;
import java.time.Duration;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Ports, as strings, of the server that knows this app's package and of the one that does not;
     * set once in servers() and chosen per test through http.proxyPort.
     */
    static String knowing;
    static String unknowing;

    /**
     * Binds port 0 to get a free port and releases it, then starts AppBuilderServer on that port
     * with one package=id mapping; HttpServer.start returns at once and serves on its own thread.
     */
    static String serve(String id) throws Exception {
        String port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = String.valueOf(free.getLocalPort());
        }
        AppBuilderServer.main(new String[] {port, id});
        return port;
    }

    @BeforeClass
    public static void servers() throws Exception {
        // Only the first server has an id for com.galvetec.pdam (mm-7); the second answers this
        // package with 404.
        knowing = serve("com.galvetec.pdam=mm-7");
        unknowing = serve("other.app=mm-8");
        // The host is fixed here and only the port changes, so HTTP requests that honour the
        // standard proxy properties go to whichever server the port names.
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @Before
    public void proxy() {
        // Reset before each test so that a test that switched to the unknowing port does not carry
        // it into the next.
        System.setProperty("http.proxyPort", knowing);
    }

    MainActivity start() throws Exception {
        return Launch.main(Launch.launcher());
    }

    @Test
    public void splashShowsAssetImageThenOpensMain() throws Exception {
        Activity splash = Launch.launcher();
        assertTrue(splash instanceof SplashScreen);
        assertNotNull(((ImageView) splash.findViewById(R.id.splash)).getDrawable());
        // 2900 ms is just short of the splash delay, so no activity may have started; the next 100
        // ms reach 3000 ms, when MainActivity must start and the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainLoadsIndexAndErrorPage() throws Exception {
        WebView web = (WebView) start().findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/index.html", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error is expected to replace the page with
        // the bundled error.html.
        shadow.getWebViewClient().onReceivedError(web, -2, "no network", "http://pdam.example/");
        assertEquals("file:///android_asset/error.html", shadow.getLastLoadedUrl());
    }

    /** Counts the loads the app stops. */
    @Implements(WebView.class)
    public static class StoppedWebView extends ShadowWebView {
        int stops;

        @Implementation
        protected void stopLoading() {
            stops++;
        }
    }

    @Test
    @Config(shadows = StoppedWebView.class)
    public void linksOpenDialMailAndSms() throws Exception {
        MainActivity main = start();
        WebView web = (WebView) main.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The query suffix picks the action: '.tel' dials the digits before it, and '$mailto'
        // mails the address before it. '.sms' sends to the first part, with the URL-decoded middle
        // part as sms_body, so %20 arrives as a space.
        client.onPageStarted(web, "file:///android_asset/index.html?0812345.tel", null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0812345", dial.getDataString());
        client.onPageStarted(web, "file:///android_asset/index.html?name@host.com$mailto", null);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("name@host.com", mail.getData().getSchemeSpecificPart());
        client.onPageStarted(web, "file:///android_asset/index.html?0812345.Hello%20there.sms", null);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:0812345", sms.getDataString());
        assertEquals("Hello there", sms.getStringExtra("sms_body"));
        // A plain page name starts nothing and is not stopped, which is why three stops are
        // expected, not four.
        client.onPageStarted(web, "file:///android_asset/index.html?page.html", null);
        assertNull(shadowOf(main).getNextStartedActivity());
        // the web view does not go on to load the three link pseudo-pages
        assertEquals(3, ((StoppedWebView) shadowOf(web)).stops);
    }

    @Test
    public void backGoesBackThenLeaves() throws Exception {
        MainActivity main = start();
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.web_view));
        // Two entries allow one step back: the first press goes back and keeps the activity, and
        // the second finishes it.
        web.pushEntryToHistory("file:///android_asset/index.html");
        web.pushEntryToHistory("file:///android_asset/index.html?page");
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerRotatesWithClock() throws Exception {
        // The start at second 3 shows the StartApp banner, and a reopen one second later, at
        // second 4, shows the AdMob AdView.
        System.setProperty("http.proxyPort", unknowing);
        // the splash takes 3 s: MainActivity starts in second 3
        assertEquals("com.startapp.android.publish.banner.Banner", banner(start()));
        assertEquals("com.google.android.gms.ads.AdView", banner(reopenAfter(Duration.ofSeconds(1))));
    }

    @Test
    public void bannerFallsBackToTheConfiguredNetwork() {
        // Built from the application context alone; an AdInfo with nothing set gives no banner.
        AdSelector none = new AdSelector(app());
        none.init(new AdInfo());
        assertNull(none.loadBanner());
        AdInfo startApp = new AdInfo();
        startApp.setStartAppApp("100000000", "200000000");
        AdSelector selector = new AdSelector(app());
        selector.init(startApp);
        assertEquals("Banner", selector.loadBanner().getClass().getSimpleName());
        AdInfo admobBannerOnly = new AdInfo();
        // Re-initialising the same selector replaces the StartApp settings; with only these AdMob
        // values, loadBanner returns null.
        admobBannerOnly.setAdmob("banner-id", "");
        selector.init(admobBannerOnly);
        assertNull(selector.loadBanner());
    }

    /**
     * Counts shows by the 'Ads' log entries that the interstitial classes write in show(); the log
     * is cleared first so that each call counts only its own six pages.
     */
    void assertShownEveryThirdPage(MainActivity main, String ad) {
        ShadowLog.clear();
        WebView web = (WebView) main.findViewById(R.id.web_view);
        for (int page = 1; page <= 6; page++) {
            shadowOf(web).getWebViewClient().onPageStarted(web, "file:///android_asset/index.html?" + page, null);
            // Integer division: pages 1-2 expect 0 shows, 3-5 one and 6 two, so there is one show
            // per third page start.
            assertEquals(page / 3, ShadowLog.getLogsForTag("Ads").size());
        }
        // Index 1 is the show on page 6, so the network is checked on the second show too.
        assertEquals(ad, ShadowLog.getLogsForTag("Ads").get(1).msg);
    }

    @Test
    public void interstitialShownEveryInterTimesPages() throws Exception {
        assertShownEveryThirdPage(start(), "StartApp interstitial");
        // Second 3 uses StartApp and second 4 uses AdMob with this unit id, as the banner test
        // also finds.
        assertShownEveryThirdPage(reopenAfter(Duration.ofSeconds(1)), "AdMob interstitial ca-app-pub-3940256099942544/1033173712");
    }

    @Test
    public void mmIdFetchedKeptAndRotatedIn() throws Exception {
        // The first start fetches mm-7 and keeps it with day 0, the day count for a start in
        // second 3; at second 5 the kept id puts the Millennial Media view in the banner.
        start();
        assertEquals("mm-7", prefs().getString("com.galvetec.pdam.mm", null));
        assertEquals(0, prefs().getInt("com.galvetec.pdam.day", -1));
        assertEquals("com.millennialmedia.android.MMAdView", banner(reopenAfter(Duration.ofSeconds(2))));
    }

    @Test
    public void unknownPackageKeepsNoId() throws Exception {
        // A 404 from the server leaves both keys unwritten.
        System.setProperty("http.proxyPort", unknowing);
        start();
        assertFalse(prefs().contains("com.galvetec.pdam.mm"));
        assertFalse(prefs().contains("com.galvetec.pdam.day"));
    }

    @Test
    public void keptIdAskedAgainOnlyAfterSevenDays() throws Exception {
        // Seeded as kept on day 0: a start the same day must not fetch again, while a start seven
        // days later fetches mm-7 and records day 7.
        prefs().edit().putString("com.galvetec.pdam.mm", "mm-old").putInt("com.galvetec.pdam.day", 0).commit();
        start();
        assertEquals("mm-old", prefs().getString("com.galvetec.pdam.mm", null));
        reopenAfter(Duration.ofDays(7));
        assertEquals("mm-7", prefs().getString("com.galvetec.pdam.mm", null));
        assertEquals(7, prefs().getInt("com.galvetec.pdam.day", -1));
    }
}
