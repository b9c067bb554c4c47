package claymore.com.claymoreetclaim.api;

import java.util.List;

/**
 * Answer of the app's own server: the offer apps, or this app's own data as the only item.
 */
public class ResultDTO {
    /**
     * Must match the JSON key; when the key is absent the list is null, not empty.
     */
    private List<App> listApp;

    public List<App> getListApp() {
        return listApp;
    }
}
