/*
 * Holds one recitation rule's texts, image name, example source and file name, all fixed at
 * construction; only the download state changes later, through its setter.
 */
package co.ixnotor.quran.model;

public class Rule {
    private String title;
    private String subTitle;
    private String description;
    private String imageName;
    private String exampleSource;
    private String fileName;
    /**
     * -1 until a download reports 0 running, 1 done or 2 failed.
     */
    private int downloadState = -1;

    /**
     * Every argument is stored as given, null included.
     */
    public Rule(String title, String subTitle, String description, String imageName,
                String exampleSource, String fileName) {
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.imageName = imageName;
        this.exampleSource = exampleSource;
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public String getExampleSource() {
        return exampleSource;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDownloadState() {
        return downloadState;
    }

    /**
     * Any int is stored as given; no check keeps it to the listed states.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
