/*
 * Holds the two AdMob and two StartApp identifiers that MainActivity loads from string resources,
 * and reports which networks are usable. AdSelector relies on these checks and getters when it
 * picks a network. A network counts as configured only when both of its values are present.
 */
package app.builder.simple;

public class AdInfo {
    private String admobBanner;
    private String admobInter;
    private String startAppDeveloperId;
    private String startAppAppId;

    /**
     * Null and the empty string are treated the same, so a blank resource value switches its
     * network off.
     */
    private boolean empty(String str) {
        return str == null || str.equals("");
    }

    boolean isAd() {
        return isAdmob() || isStartApp();
    }

    boolean isAdmob() {
        return !empty(admobBanner) && !empty(admobInter);
    }

    boolean isStartApp() {
        return !empty(startAppDeveloperId) && !empty(startAppAppId);
    }

    String getAdmobBanner() {
        return admobBanner;
    }

    String getAdmobInter() {
        return admobInter;
    }

    public void setAdmob(String admobBanner, String admobInter) {
        this.admobBanner = admobBanner;
        this.admobInter = admobInter;
    }

    String getStartAppDeveloperId() {
        return startAppDeveloperId;
    }

    String getStartAppAppId() {
        return startAppAppId;
    }

    public void setStartAppApp(String startAppDeveloperId, String startAppAppId) {
        this.startAppDeveloperId = startAppDeveloperId;
        this.startAppAppId = startAppAppId;
    }
}
