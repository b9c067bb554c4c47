package claymore.com.claymoreetclaim;

/**
 * A news source of the grid: its logo, name and site.
 */
public class MenuModel {
    /**
     * A drawable resource id, passed to setImageResource by GridAdapter.
     */
    private int icon;
    private String name;
    /**
     * The site of this news source.
     */
    private String url;

    public MenuModel(int icon, String name, String url) {
        this.icon = icon;
        this.name = name;
        this.url = url;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
