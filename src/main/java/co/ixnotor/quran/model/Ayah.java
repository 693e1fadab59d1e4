/*
 * Holds one ayah's number, text, surah name and audio string, all fixed at construction; the
 * download status is the only field a setter changes afterwards.
 */
package co.ixnotor.quran.model;

public class Ayah {
    private int number;
    private String text;
    private String surahName;
    private String audio;
    /**
     * -1 until a download reports 0 running, 1 done or 2 failed.
     */
    private int downloadStatus = -1;

    public Ayah(int number, String text, String surahName, String audio) {
        this.number = number;
        this.text = text;
        this.surahName = surahName;
        this.audio = audio;
    }

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public String getSurahName() {
        return surahName;
    }

    public String getAudio() {
        return audio;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Any int is stored as given; nothing here checks it against the listed states.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
