/*
 * Holds a surah's name and its surah, juz, ayah and page numbers, all set once by the constructor;
 * there are no setters.
 */
package co.ixnotor.quran.model;

public class Surah {
    private String name;
    private int surahNumber;
    private int juzNumber;
    private int ayahNumber;
    private int pageNumber;

    /**
     * Numbers are stored as given; nothing checks their ranges.
     */
    public Surah(String name, int surahNumber, int juzNumber, int ayahNumber, int pageNumber) {
        this.name = name;
        this.surahNumber = surahNumber;
        this.juzNumber = juzNumber;
        this.ayahNumber = ayahNumber;
        this.pageNumber = pageNumber;
    }

    public String getName() {
        return name;
    }

    public int getSurahNumber() {
        return surahNumber;
    }

    public int getJuzNumber() {
        return juzNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
