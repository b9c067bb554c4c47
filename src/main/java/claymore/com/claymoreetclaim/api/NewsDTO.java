package claymore.com.claymoreetclaim.api;

/**
 * A news article: guid is the article's URL and published_on its time in seconds.
 */
public class NewsDTO {
    /**
     * Field names are the JSON keys Gson matches; a renamed field stays null.
     */
    private String guid;
    private String imageurl;
    private String title;
    /**
     * Seconds, so multiply by 1000 before making a Date.
     */
    private long published_on;
    private String source;

    public String getGuid() {
        return guid;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getTitle() {
        return title;
    }

    public long getPublished_on() {
        return published_on;
    }

    public String getSource() {
        return source;
    }
}
