/*
 * Holds a song's title, url and image strings, set only by the constructor; SongAdapter shows the
 * title and loads the image.
 */
package unnamed;

public class SongItem {
    private String title;
    private String url;
    private String image;

    public SongItem(String title, String url, String image) {
        this.title = title;
        this.url = url;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
