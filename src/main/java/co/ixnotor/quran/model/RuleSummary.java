/*
 * An id string and a title, both fixed at construction and never changed.
 */
package co.ixnotor.quran.model;

public class RuleSummary {
    private String id;
    private String title;

    public RuleSummary(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
