/*
 * Holds a reader item's fixed title, subtitle, author, audio URL and image URL, and a download
 * state that starts at -1 and is changed by callers.
 */
package co.ixnotor.quran.model;

public class ReaderEntry {

	private String title;
	private String subtitle;
	private String author;
	private String url;
	private String imageUrl;

    /**
     * Starts at -1 and changes only through setDownloadState.
     */
    private int downloadState = -1;

    public ReaderEntry(String title, String subtitle, String author, String url, String imageUrl) {

		this.title = title;
		this.subtitle = subtitle;
		this.author = author;
		this.url = url;
		this.imageUrl = imageUrl;

	}

	public String getTitle() {
		return title;
	}
    public void setDownloadState(int downloadState){
        this.downloadState = downloadState;
    }
	public String getSubtitle() {
		return subtitle;
	}

	public String getAuthor() {
		return author;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

    public int getDownloadState() {
        return downloadState;
    }
}
