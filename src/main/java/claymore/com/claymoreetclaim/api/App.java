/*
 * Plain data holder that Gson fills from the server's JSON, matching keys to these field names;
 * score and status arrive as text, the flags as ints.
 */
package claymore.com.claymoreetclaim.api;

/**
 * An app of the server's offer list, or this app's own data with the settings the server sends
 * for it.
 */
public class App {
    private String name;
    private String description;
    private String avatarUrl;
    private String appPackage;
    private String score;
    private String status;
    private int versionApp;
    private int showAds;
    private int showBonus;
    private int desRate;
    private String contentRate;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the one value the app can change after parsing; every other
     * field stays as the server sent it.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public int getVersionApp() {
        return versionApp;
    }

    public int getShowAds() {
        return showAds;
    }

    public int getShowBonus() {
        return showBonus;
    }

    public int getDesRate() {
        return desRate;
    }

    public String getContentRate() {
        return contentRate;
    }
}
