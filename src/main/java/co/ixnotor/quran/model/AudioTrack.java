/*
 * Holds a track's title, subtitle, URL and file name, which are fixed at construction, together
 * with a download state that callers can change.
 */
package co.ixnotor.quran.model;

public class AudioTrack {
    private String title;
    private String subtitle;
    private String url;
    private String fileName;
    /**
     * Stays -1 until setDownloadState is called. Values set by callers are stored without any range
     * check.
     */
    private int downloadState = -1;

    public AudioTrack(String title, String subtitle, String url, String fileName) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDownloadState() {
        return downloadState;
    }
}
