/*
 * An immutable pair of surah and ayah numbers; equals is not overridden, so two keys with equal
 * numbers are different map keys.
 */
package co.ixnotor.quran.model;

public class AyahKey {
    private final int surah;
    private final int ayah;

    public AyahKey(int surah, int ayah) {
        this.surah = surah;
        this.ayah = ayah;
    }

    public int getSurah() {
        return surah;
    }

    public int getAyah() {
        return ayah;
    }
}
