/*
 * Holds a category's fixed title, subtitle and icon URL, plus a download state that callers set
 * and read back.
 */
package co.ixnotor.quran.model;

public class Category {

	private String title;
	private String subtitle;
	private String iconUrl;
    /**
     * Stays -1 until setDownloadState is called, and nothing else here changes it.
     */
    private int downloadState = -1;

    public Category(String title, String subtitle, String iconUrl) {

		this.title = title;
		this.subtitle = subtitle;
		this.iconUrl = iconUrl;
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

	public String getIconUrl() {
		return iconUrl;
	}

    public int getDownloadState() {
        return downloadState;
    }
}
