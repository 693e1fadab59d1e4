/*
 * Shows one page of the mushaf as a bitmap and lets the user pick an ayah on it by long press.
 * onCreateView opens the glyph-bounds database, loads the page image and starts a CursorLoader
 * whose result fills the surah and juz labels. A long press maps the touch into bitmap space,
 * finds the ayah with findAyahAt and highlights it, then shows the ayah toolbar; the toolbar's
 * play action reports the chosen ayah through the shared PagerCallbacks. While resumed, a local
 * broadcast named after this page number highlights the ayah that audio playback reports.
 */
package co.ixnotor.quran.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.model.AyahKey;
import co.ixnotor.quran.model.TextBounds;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.view.widgets.AyahToolBar;
import co.ixnotor.quran.view.widgets.HighlightingImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuranPagerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Connection to ayahinfo.db, opened in onCreateView and closed in onDestroyView, so glyph
     * queries are only valid while the view exists.
     */
    private SQLiteDatabase database;

    @BindView(R.id.iv_quran_pager)
    HighlightingImageView quranPager;

    @BindView(R.id.tv_page_num)
    TextView pageNumber;

    @BindView(R.id.tv_surah_name)
    TextView surah;

    @BindView(R.id.tv_juz_num)
    TextView juz;

    @BindView(R.id.ayah_toolbar)
    AyahToolBar ayahToolBar;
    /**
     * Page shown by this instance, read from the "pageNumber" argument; it names the image file,
     * filters the surah loader and the glyph query, and forms the broadcast action.
     */
    private int pageNumberValue;


    /**
     * Highlights the ayah that audio playback reports for this page; it replaces any earlier
     * highlight with the bounds of that one ayah.
     */
    private BroadcastReceiver ayahReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // Only actions of the form "audio" plus this page number are handled, so each page
                // reacts only to its own broadcasts.
                if (action.equals("audio" + pageNumberValue)) {
                    // Missing extras default to 0, which loads no glyph rows and so sets an empty
                    // highlight list.
                    int surah = intent.getIntExtra("player-broadcast-surah", 0);
                    int ayah = intent.getIntExtra("player-broadcast-ayah", 0);
                    quranPager.setAyahBounds(flattenAyahs(loadAyahBounds(surah, ayah)));
                }
            }

        }
    };

    private IntentFilter broadcastFilter;
    private LocalBroadcastManager broadcastManager;
    /**
     * Static, so it is shared by every instance; each newInstance call replaces it, and all pages
     * report taps and play requests to the most recently passed parent.
     */
    private static PagerCallbacks callbacks;
    /**
     * Set by onLongPress and read by CabMenuListener, so the play action always uses the last ayah
     * that was long pressed.
     */
    private int selectedSurah;
    private int selectedAyah;
    /**
     * Holds the raw screen coordinates of the last long press, which position the ayah toolbar.
     */
    private AyahToolBar.TouchPosition touchPosition;

    /**
     * The page number travels in the arguments bundle, so it is restored with the fragment, while
     * the callbacks object is kept only in the static field.
     */
    public static QuranPagerFragment newInstance(int pageNumber, PagerCallbacks parent) {
        callbacks = parent;
        Bundle bundle = new Bundle();
        bundle.putInt("pageNumber", pageNumber);
        QuranPagerFragment quranPagerFragment = new QuranPagerFragment();
        quranPagerFragment.setArguments(bundle);
        return quranPagerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quran_pager, container, false);
        // Must run before any bound view is touched below, or those fields are still null.
        ButterKnife.bind(this, v);

        if (getArguments() != null) {
            pageNumberValue = getArguments().getInt("pageNumber");
        }
        // Opened before the touch listener is set up, because long presses query the glyph tables
        // through this connection.
        openDatabase();
        touchPosition = new AyahToolBar.TouchPosition();
        ayahToolBar.setOnItemSelectedListener(new CabMenuListener());
        //  specify page number
        String pageString = "page";
        // Pads the number to three digits, for example 7 gives "page007", 45 gives "page045" and
        // 123 gives "page123".
        if (pageNumberValue >= 1 && pageNumberValue <= 9)
            pageString = pageString + "00" + pageNumberValue;
        else if (pageNumberValue >= 10 && pageNumberValue <= 99)
            pageString = pageString + "0" + pageNumberValue;

        else
            pageString = pageString + pageNumberValue;


        String path = getActivity().getExternalFilesDir(null) + "/images/quran/" + pageString + ".png";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        quranPager.setImageDrawable(new BitmapDrawable(getResources(), bitmap));

        pageNumber.setText(String.valueOf(pageNumberValue));

        setupTouchListener();

        // Loader id 3; onLoadFinished fills the surah name and juz labels from its single row.
        getLoaderManager().initLoader(3, null, this);

        // Created here rather than in onResume because onResume registers against this manager and
        // this filter.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("audio" + pageNumberValue);

        return v;
    }

    private void setupTouchListener() {
        // Route touches on the page image through a gesture detector
        // that handles long presses and single taps
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new AyahGestureListener());

        // Returning the detector's result tells the view whether the gesture was consumed.
        View.OnTouchListener gestureListener = (view, event) -> gestureDetector.onTouchEvent(event);
        quranPager.setOnTouchListener(gestureListener);
        quranPager.setClickable(true);
        quranPager.setLongClickable(true);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the surah name columns and juz_number are read in onLoadFinished; the other columns
        // are fetched but not used there.
        String[] projection = {
                "id",
                "surah_en",
                "surah_ar",
                "surah_ckb",
                "surah_number",
                "ayah_number",
                "juz_number",
                "page"
        };
        // Picks the last surah row whose start page is at or before this page, for example on page
        // 50 the row with the highest id among those with page <= 50, which is the surah the page
        // lies in; the limit is appended to the sort clause.
        return new CursorLoader(getActivity(), QuranContract.Surahs.CONTENT_URI, projection,
                "page <= ? ", new String[]{String.valueOf(pageNumberValue)}, " id desc limit 1");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // 0 selects the English name, 1 the Arabic name and any other value the Kurdish name
        // column.
        int languageIndex = AppPreferences.getInstance(getActivity()).getInt(getString(R.string.language_index_key));

        int surahIndexAr = data.getColumnIndex("surah_ar");
        int surahIndexEn = data.getColumnIndex("surah_en");
        int surahIndexCkb = data.getColumnIndex("surah_ckb");
        int juzIndex = data.getColumnIndex("juz_number");

        // Rewinds first, so a cursor that was already read is walked again from its first row; an
        // empty cursor leaves the labels unchanged.
        data.moveToPosition(-1);
        while (data.moveToNext()) {

            if (languageIndex == 0)
                surah.setText(data.getString(surahIndexEn));
            else if (languageIndex == 1)
                surah.setText(data.getString(surahIndexAr));
            else
                surah.setText(data.getString(surahIndexCkb));

            // Shows the juz label string followed by the row's juz number.
            juz.setText(String.format("%s %s", getString(R.string.juz), data.getString(juzIndex)));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause(). Both use the same receiver instance.
        broadcastManager.registerReceiver(ayahReceiver, broadcastFilter);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the register call in onResume; unregistering a receiver that was never
        // registered would not be matched by any entry.
        broadcastManager.unregisterReceiver(ayahReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with openDatabase() in onCreateView, which opens a new connection for each view.
        database.close();
    }

    private void openDatabase() {
        // Opened with NO_LOCALIZED_COLLATORS and no cursor factory; the file must already exist
        // under the app's external files directory.
        database = SQLiteDatabase.openDatabase(getActivity().getExternalFilesDir(null) +
                        "/databases/" + "ayahinfo.db",
                null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Returns every glyph row of one ayah, ordered by position so that the glyphs of a line are
     * adjacent for the merge in loadAyahBounds.
     */
    private Cursor queryGlyphsForAyah(int surahNum, int ayahNum) {
        return database.query(
                "glyphs",
                new String[]{
                        "page_number",
                        "line_number",
                        "sura_number",
                        "ayah_number",
                        "position",
                        "min_x",
                        "min_y",
                        "max_x",
                        "max_y"},
                "sura_number=" + surahNum + " and " + "ayah_number=" + ayahNum,
                null,
                null,
                null,
                "sura_number,ayah_number,position");
    }

    /**
     * Same columns and ordering as queryGlyphsForAyah, but for all ayahs on one page, which
     * findAyahAt needs to test a touch against the whole page.
     */
    private Cursor queryGlyphsForPage(int pageNum) {

        return database.query(
                "glyphs",
                new String[]{
                        "page_number",
                        "line_number",
                        "sura_number",
                        "ayah_number",
                        "position",
                        "min_x",
                        "min_y",
                        "max_x",
                        "max_y"},
                "page_number=" + pageNum,
                null,
                null,
                null,
                "sura_number,ayah_number,position");
    }

    private Map<String, List<TextBounds>> loadAyahBounds(int surahNum, int ayahNum) {
        Map<String, List<TextBounds>> ayahs = new HashMap<>();
        Cursor ayahGlyphs = queryGlyphsForAyah(surahNum, ayahNum);
        while (ayahGlyphs.moveToNext()) {
            // Columns 2 and 3 are sura_number and ayah_number; parseAyahKey later splits this key
            // on the colon.
            String key = ayahGlyphs.getInt(2) + ":" + ayahGlyphs.getInt(3);
            List<TextBounds> bounds = ayahs.get(key);
            if (bounds == null)
                bounds = new ArrayList<>();
            TextBounds lastLetter = null;
            if (bounds.size() > 0)
                lastLetter = bounds.get(bounds.size() - 1);

            // Column 1 is line_number, column 4 position and columns 5 to 8 the min and max x and
            // y of the glyph.
            TextBounds currentLetter = new TextBounds(ayahGlyphs.getInt(1), ayahGlyphs.getInt
                    (4), ayahGlyphs.getInt(5),
                    ayahGlyphs.getInt(6), ayahGlyphs.getInt(7), ayahGlyphs.getInt(8));

            // Only the last rectangle of the list is compared, so merging depends on the query
            // ordering keeping same-line glyphs together.
            if ((lastLetter != null) && (lastLetter.getIndex() == currentLetter.getIndex())) {
                lastLetter.union(currentLetter);
            } else
                bounds.add(currentLetter);

            // Needed because a freshly created list is not yet in the map; for an existing list
            // this just re-stores the same object.
            ayahs.put(key, bounds);
        }
        ayahGlyphs.close();
        return ayahs;
    }


    /**
     * Same grouping and merge as loadAyahBounds, applied to every glyph on the page, so the map
     * has one key per ayah shown.
     */
    private Map<String, List<TextBounds>> loadAyahBoundsForPage(int pageNum) {
        Map<String, List<TextBounds>> ayahs = new HashMap<>();
        Cursor ayahGlyphs = queryGlyphsForPage(pageNum);
        while (ayahGlyphs.moveToNext()) {
            String key = ayahGlyphs.getInt(2) + ":" + ayahGlyphs.getInt(3);
            List<TextBounds> bounds = ayahs.get(key);
            if (bounds == null)
                bounds = new ArrayList<>();
            TextBounds lastLetter = null;
            if (bounds.size() > 0)
                lastLetter = bounds.get(bounds.size() - 1);

            TextBounds currentLetter = new TextBounds(ayahGlyphs.getInt(1), ayahGlyphs.getInt
                    (4), ayahGlyphs.getInt(5),
                    ayahGlyphs.getInt(6), ayahGlyphs.getInt(7), ayahGlyphs.getInt(8));

            if ((lastLetter != null) && (lastLetter.getIndex() == currentLetter.getIndex())) {
                lastLetter.union(currentLetter);
            } else
                bounds.add(currentLetter);

            ayahs.put(key, bounds);
        }
        ayahGlyphs.close();
        return ayahs;
    }


    /**
     * Concatenates every ayah's rectangles in map iteration order and removes each entry as it
     * goes, so the passed map is empty afterwards.
     */
    private List<TextBounds> flattenAyahs(Map<String, List<TextBounds>> ayahs) {
        List<TextBounds> flatList = new ArrayList<>();

        for (Iterator<Map.Entry<String, List<TextBounds>>> iter = ayahs.entrySet().iterator();
             iter.hasNext(); ) {
            Map.Entry<String, List<TextBounds>> entry = iter.next();
            flatList.addAll(entry.getValue());
            iter.remove();
        }

        return flatList;
    }

    /**
     * Returns the ayah under a touch, or the ayah on the nearest line that is nearest
     * horizontally, or null when there is no drawable, the image matrix cannot be inverted or the
     * map has no rectangles. Coordinates are compared in bitmap space after mapTouchToImage.
     */
    private AyahKey findAyahAt(Map<String, List<TextBounds>> ayahs, HighlightingImageView imageView,
                               float x, float y) {
        //Transform the screen touch to bitmap coordinate system
        if (ayahs != null && imageView != null) {
            float[] pts = mapTouchToImage(x, y, imageView);

            if (pts != null) {
                x = pts[0];
                y = pts[1];

                int closestIndex = -1;
                int closestDistance = -1;

                // Maps each line index to the ayah keys with a rectangle on that line; a key is
                // added once per rectangle, so it can appear more than once.
                SparseArray<List<String>> lineCandidates = new SparseArray<>();
                for (Iterator<String> iter = ayahs.keySet().iterator(); iter.hasNext(); ) {
                    String surahAyahKey = iter.next();
                    List<TextBounds> ayah = ayahs.get(surahAyahKey);

                    if (ayah != null) {
                        for (TextBounds tb : ayah) {
                            int lineNum = tb.getIndex();
                            List<String> candidates = lineCandidates.get(lineNum);
                            if (candidates == null)
                                candidates = new ArrayList<>();
                            candidates.add(surahAyahKey);
                            lineCandidates.put(lineNum, candidates);

                            RectF r = tb.getRect();
                            if (r.contains(x, y)) //Easy case - touch is contained per word rect
                            {
                                return parseAyahKey(surahAyahKey);
                            }

                            //Compute distance to bounds because either bottom or top will be
                            //above or below touch
                            int upd = (int) Math.abs(r.bottom - y);
                            int downd = (int) Math.abs(r.top - y);

                            //Save the minimum distance and the line index
                            int minDist = Math.min(upd, downd);
                            // -1 marks that no distance has been recorded yet; a strict comparison
                            // keeps the first rectangle found on a tie, in map iteration order.
                            if (closestDistance == -1 || minDist < closestDistance) {
                                closestIndex = tb.getIndex();
                                closestDistance = minDist;
                            }
                        }
                    }
                }

                //Can we default to a relative x position
                if (closestIndex > -1) {
                    String closestColWord = null;
                    int colWordDiff = -1;

                    // Only ayahs with a rectangle on the chosen line are checked in this second
                    // pass.
                    List<String> candidates = lineCandidates.get(closestIndex);
                    if (candidates != null) {
                        Log.i("TAG", "no exact match, " + candidates.size() + " candidates.");
                        for (Iterator<String> iter = candidates.iterator(); iter.hasNext(); ) {
                            String surahAyahKey = iter.next();
                            List<TextBounds> ayah = ayahs.get(surahAyahKey);
                            if (ayah != null) {
                                for (TextBounds tb : ayah) {
                                    //Bounds are in line order, so anything past the closest
                                    //line can be skipped
                                    if (tb.getIndex() > closestIndex) {
                                        break;
                                    }

                                    RectF r = tb.getRect();
                                    //If this is the right line
                                    if (tb.getIndex() == closestIndex) {
                                        //Touch falls within the word's horizontal span
                                        if (r.right >= x && r.left <= x)
                                        {
                                            return parseAyahKey(surahAyahKey);
                                        }

                                        // Distance to the nearer vertical edge of the word; for x
                                        // = 300 and a rectangle from 320 to 400 this is 20.
                                        int minDiff = Math.min((int) Math.abs(r.right - x),
                                                (int) Math.abs(r.left - x));

                                        // As in the first pass, the first key reached keeps a tie.
                                        if (colWordDiff == -1 || minDiff < colWordDiff) {
                                            colWordDiff = minDiff;
                                            closestColWord = surahAyahKey;
                                        }
                                    }
                                }

                            }
                        }
                    }

                    //Default to closest in column
                    if (closestColWord != null) {
                        Log.i("TAG", "fell back to closest ayah of " + closestColWord);
                        return parseAyahKey(closestColWord);
                    }
                }
            }
        }
        // Reached when the inputs are null, the touch cannot be mapped, or no rectangle was found
        // at all.
        return null;
    }

    /**
     * Maps a view touch into bitmap coordinates by applying the inverse of the view's image
     * matrix, returning a two-element array or null when the view has no drawable or the matrix is
     * singular.
     */
    private float[] mapTouchToImage(float x, float y, ImageView imageView) {
        if (imageView.getDrawable() != null) {
            float[] values = new float[9];
            Matrix m = imageView.getImageMatrix();
            // Copies the current matrix values so they can be written back after the inversion
            // below.
            m.getValues(values);

            //Apply inverted imageMatrix to touch
            float[] pts = new float[2];
            m = new Matrix();
            if (imageView.getImageMatrix().invert(m)) {
                m.mapPoints(pts, new float[]{x, y});
                // Writes the saved values back into the view's image matrix before returning the
                // mapped point.
                imageView.getImageMatrix().setValues(values);
                return pts;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Turns a "surah:ayah" key such as "2:255" into AyahKey(2, 255); a key without exactly two
     * parts or with a non-numeric part gives null.
     */
    private AyahKey parseAyahKey(String ayahKey) {
        AyahKey key = null;

        String[] parts = ayahKey.split(":");

        if (parts.length == 2) {
            try {
                int surah = Integer.parseInt(parts[0]);
                int ayah = Integer.parseInt(parts[1]);

                key = new AyahKey(surah, ayah);
            } catch (Exception ignore) {
            }
        }

        return key;
    }

    /**
     * Implemented by the parent that owns the pages; onPlayFromHere receives the long-pressed ayah
     * and onPageTapped any single tap on the page.
     */
    public interface PagerCallbacks {
        void onPlayFromHere(int surah, int ayah);

        void onPageTapped();
    }

    /**
     * Runs on the detector built in setupTouchListener and shares the fragment's selection fields
     * and touch position with CabMenuListener.
     */
    private class AyahGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // Stored before the lookup, so the toolbar position is updated even on a press that
            // hits no ayah, though the toolbar is then not shown.
            touchPosition.x = e.getX();
            touchPosition.y = e.getY();
            // Reloads the whole page's bounds from the database on each long press to search them.
            AyahKey ayahKey = findAyahAt(loadAyahBoundsForPage(pageNumberValue), quranPager, e.getX(), e.getY());
            if (ayahKey == null) {
                return;
            }
            // Replaces the highlight with only the chosen ayah's rectangles.
            quranPager.setAyahBounds(flattenAyahs(loadAyahBounds(ayahKey.getSurah(), ayahKey.getAyah())));

            selectedAyah = ayahKey.getAyah();
            selectedSurah = ayahKey.getSurah();

            ayahToolBar.updatePosition(touchPosition);
            ayahToolBar.showMenu();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Every single tap goes to the shared callbacks, with no check whether one was set.
            callbacks.onPageTapped();


            return true;
        }
    }

    /**
     * Handles the ayah toolbar's menu; only the play item is handled, and it plays from the ayah
     * stored by the last long press.
     */
    private class CabMenuListener implements MenuItem.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean handled = false;
            // Unhandled items return false.
            switch (item.getItemId()) {

                case R.id.cab_play_from_here:
                    callbacks.onPlayFromHere(selectedSurah, selectedAyah);
                    ayahToolBar.hideMenu();
                    handled = true;
                    break;
            }
            return handled;
        }
    }
}
