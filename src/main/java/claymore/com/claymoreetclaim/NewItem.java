package claymore.com.claymoreetclaim;

/**
 * A link shown by NewAdapter.
 */
public class NewItem {
    /**
     * With no constructor or setter, url stays null unless set by reflection.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
