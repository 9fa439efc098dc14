/*
 * Picks among ad networks for a banner and an interstitial, using the seconds-since-epoch value
 * taken in init as a rotation seed, so later calls on one instance make the same choice. init must
 * run first. It stores the AdInfo, opens the default shared preferences and reads a cached app id
 * into mm. It then starts mml to refresh that id in the background and starts the StartApp SDK
 * when that network is configured. loadBanner and loadInter then choose a network from the seed,
 * and showInter displays whichever interstitial has finished loading.
 */
package app.builder.simple;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSelector {
    private Context ctx;
    private String pack;
    private SharedPreferences pref;

    /**
     * Seconds since the epoch at init. Its remainder mod 2 or mod 3 picks a network, and mml
     * divides it into a day count.
     */
    private int selector;
    private AdInfo ad;

    private InterstitialAd admob;
    private StartAppAd startApp;

    /**
     * The app id read from preferences in init. mml writes a newly fetched value only to
     * preferences, so this field picks it up on a later init.
     */
    private String mm;

    public AdSelector(Context ctx) {
        this.ctx = ctx;
        pack = ctx.getPackageName();
    }

    public void init(AdInfo ad) {
        selector = (int) (System.currentTimeMillis() / 1000);

        this.ad = ad;

        pref = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        mm = pref.getString(pack + ".mm", null);
        mml();

        if (this.ad.isStartApp()) {
            StartAppSDK.init(ctx, this.ad.getStartAppDeveloperId(), this.ad.getStartAppAppId(), true);
        }
    }

    public View loadBanner() {
        View bv = null;
        if (ad != null && ad.isAd()) {
            // With a cached mm id the seed is taken mod 3, which opens the third branch; without
            // one it is taken mod 2. For example, seed 1000001 gives 2 mod 3 (the mm() banner) or
            // 1 mod 2 (StartApp first).
            int banner = 3;
            if (empty(mm)) {
                banner--;
            }
            switch (selector % banner) {
                case 0:
                    // Each branch prefers one network and falls back to the other. isAd has
                    // already ensured that at least one of them is configured.
                    bv = ad.isAdmob() ? bannerAdmob() : bannerStartApp();
                    break;
                case 1:
                    bv = ad.isStartApp() ? bannerStartApp() : bannerAdmob();
                    break;
                case 2:
                    bv = mm();
                    break;
            }
        }
        return bv;
    }

    private View bannerAdmob() {
        Log.d("banner", "admob");
        AdView adv = new AdView(ctx);
        adv.setAdSize(AdSize.BANNER);
        adv.setAdUnitId(ad.getAdmobBanner());
        AdRequest adr = new AdRequest.Builder().build();
        adv.loadAd(adr);
        return adv;
    }

    private View bannerStartApp() {
        Log.d("banner", "startapp");
        return new Banner(ctx);
    }

    private void mml() {
        // Whole days since the epoch. The stored day defaults to 0, so the first run always
        // fetches; after that the id is fetched again once 7 or more days have passed, for example
        // stored day 100 and current day 107.
        final int day = selector / (60 * 60 * 24);
        int dayp = pref.getInt(pack + ".day", 0);
        if (day - dayp >= 7 || empty(mm)) {
            AsyncTask<Void, Void, String> r = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    HttpURLConnection con = null;
                    try {
                        URL url = new URL("http://appbuilder.example/simple/webview/");
                        con = (HttpURLConnection) url.openConnection();
                        con.setDoInput(true);
                        con.setDoOutput(true);
                        con.setRequestMethod("POST");
                        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        con.connect();
                        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
                        // The form-encoded body names this package and asks for the mm entry. A
                        // 200 response is read in full, parsed as JSON, and mm.app_id is returned.
                        out.write("p=" + pack + "&t=mm");
                        out.close();
                        if (con.getResponseCode() == 200) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
                            String line;
                            StringBuilder res = new StringBuilder();
                            while ((line = br.readLine()) != null) {
                                res.append(line).append("\n");
                            }
                            br.close();
                            JSONObject j = new JSONObject(res.toString());
                            j = j.getJSONObject("mm");
                            return j.getString("app_id");
                        }
                    } catch (IOException e) {
                    } catch (JSONException e) {
                    } finally {
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                    // A non-200 status, an I/O error or a JSON error all end here with null.
                    return null;
                }

                @Override
                protected void onPostExecute(String appId) {
                    super.onPostExecute(appId);
                    // Runs on the main thread. A null result leaves the stored day and id
                    // unchanged, so the next init tries again.
                    if (pref != null && appId != null) {
                        pref.edit().putInt(pack + ".day", day).commit();
                        pref.edit().putString(pack + ".mm", appId).commit();
                    }
                }
            };
            r.execute();
        }
    }

    private View mm() {
        Log.d("banner", "mm");
        MMAdView mma = null;
        // Returns null when no id is cached. loadBanner only reaches this method when the id is
        // non-empty.
        if (!empty(mm)) {
            mma = new MMAdView(ctx);
            mma.setApid(mm);
            mma.setMMRequest(new MMRequest());
        }
        return mma;
    }

    public void loadInter() {
        if (ad != null && ad.isAd()) {
            // Even seeds prefer AdMob and odd seeds prefer StartApp, with the same fallback as
            // loadBanner. Each call replaces the previous interstitial object for the chosen
            // network.
            switch (selector % 2) {
                case 0:
                    if (ad.isAdmob()) {
                        interAdmob();
                    } else {
                        interStartApp();
                    }
                    break;
                case 1:
                    if (ad.isStartApp()) {
                        interStartApp();
                    } else {
                        interAdmob();
                    }
                    break;
            }
        }
    }

    private void interAdmob() {
        Log.d("inter", "admob");
        admob = new InterstitialAd(ctx);
        admob.setAdUnitId(ad.getAdmobInter());
        AdRequest adr = new AdRequest.Builder().build();
        admob.loadAd(adr);
    }

    private void interStartApp() {
        Log.d("inter", "startapp");
        startApp = new StartAppAd(ctx);
        startApp.loadAd();
    }

    public void showInter() {
        if (ad != null && ad.isAd()) {
            // Shows whichever interstitial has finished loading; if none is ready, nothing
            // happens. A shown StartApp ad is reloaded on the same object, while MainActivity
            // calls loadInter afterwards to replace an AdMob one.
            if (admob != null && admob.isLoaded()) {
                admob.show();
            } else if (startApp != null && startApp.isReady()) {
                startApp.showAd();
                startApp.loadAd();
            }
        }
    }

    private boolean empty(String str) {
        return str == null || str.equals("");
    }
}
