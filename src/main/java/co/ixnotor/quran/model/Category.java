package co.ixnotor.quran.model;

public class Category {

	private String title;
	private String subtitle;
	private String iconUrl;
    /**
     * Stays -1 until setPosition is called, and nothing else here changes it.
     */
    private int position = -1;

    public Category(String title, String subtitle, String iconUrl) {

		this.title = title;
		this.subtitle = subtitle;
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}
    public void setPosition(int position){
        this.position=position;
    }

	public String getSubtitle() {
		return subtitle;
	}

	public String getIconUrl() {
		return iconUrl;
	}

    public int getPosition() {
        return position;
    }
}
