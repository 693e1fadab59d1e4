/*
 * Shows the 604 mushaf pages in a right-to-left pager and plays a recitation of a surah while
 * following the audio ayah by ayah. Page and ayah layout come from the glyphs database, which is
 * opened once in onCreate. Each reader's ayah start times come from a reader database that, like
 * the surah MP3, is downloaded into external storage when missing. playStopPlayer and
 * onPlayFromHere share one set-up sequence: open the reader database, find the page's ayah bounds,
 * load timings, then play and seek. PlaybackListener then advances currentAyah and currentPage as
 * playback passes each timing and broadcasts the position, while nextAyah and previousAyah seek
 * within the same timings list.
 */
package co.ixnotor.quran.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.support.v7.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ixnotor.quran.R;
import co.ixnotor.quran.fragments.QuranPagerFragment;
import co.ixnotor.quran.managers.audio.AudioPlayer;
import co.ixnotor.quran.managers.audio.AudioPlayerControl;
import co.ixnotor.quran.managers.audio.PlayerCallback;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.FragmentTabsAdapter;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Acts as the pager's page listener and as the callback target of every page fragment, which
 * report taps and play-from-here requests back here.
 */
public class QuranPagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        QuranPagerFragment.PagerCallbacks {

    @BindView(R.id.vp_quran)
    ViewPager viewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cl_download)
    ConstraintLayout bottomSheetLayout;
    @BindView(R.id.iv_readers)
    ImageView reader;
    @BindView(R.id.tv_player_title)
    TextView readerTitle;
    @BindView(R.id.iv_player_play)
    ImageView playerPlay;
    @BindView(R.id.iv_pause)
    ImageView pause;
    @BindView(R.id.iv_next)
    ImageView next;
    @BindView(R.id.iv_previous)
    ImageView previous;
    @BindView(R.id.pb_quran_download)
    ProgressBar progressBar;

    /**
     * Created in onCreate after the views are bound; toggleToolbar hides and expands the player
     * sheet through it.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Item ids are list index plus one, and a selected title is mapped back to readerIndex by name
     * lookup.
     */
    private PopupMenu readerMenu;

    private AudioPlayerControl audioPlayer;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * readerIndex picks the same entry from readerNames, readerUrls and readerFolders, so the
     * three must stay in the same order.
     */
    private List<String> readerNames;
    private List<String> readerUrls;
    /**
     * Each entry is the file stem of a reader's timing database and its zip archive in the
     * databases folder.
     */
    private String[] readerFolders = {"minshawi_murattal", "husary"};

    /**
     * Reopened for the selected reader at each playback start; the glyphs database stays open
     * until onDestroy.
     */
    private SQLiteDatabase timingsDatabase;
    private SQLiteDatabase glyphsDatabase;

    /**
     * Index k holds the start time of ayah k+1, in the units seekTo and the progress callback use,
     * as long as the rows come back in ayah order.
     */
    private ArrayList<Integer> ayahTimings;

    /**
     * The page the audio is following, which callbacks move as ayahs advance; it can differ from
     * the page the user has swiped to.
     */
    private int currentPage;
    private int currentSura;
    private int currentAyah;
    private int readerIndex;
    /**
     * Highest ayah number of currentSura, which stops forward advancing and nextAyah at the
     * surah's end.
     */
    private int suraAyahCount;
    private int pageLastSura;
    /**
     * Last ayah of currentSura on currentPage; passing it moves currentPage forward.
     */
    private int pageLastAyah;
    /**
     * First ayah on currentPage; going back before it moves currentPage back.
     */
    private int pageFirstAyah;
    /**
     * Three-digit surah number, e.g. "002", used in audio file names and download URLs.
     */
    private String suraCode;
    private int suraFirstAyah;

    private boolean toolbarVisible = true;

    /**
     * Returns bytes below 1024 as-is and larger sizes scaled by the largest power of 1024 that
     * fits, with one decimal in the default locale.
     */
    public static String formatFileSize(long size) {
        String hSize;
        if (size < 1024) {
            hSize = size + " B";
        } else {
            // binary prefixes: KiB, MiB, GiB, ...
            int exp = (int) (Math.log(size) / Math.log(1024));
            // Example: 1536 gives exp 1, prefix "Ki" and 1536 / 1024 = "1.5 KiB"; 5242880 gives
            // exp 2 and "5.0 MiB".
            String prefix = "KMGTPE".charAt(exp - 1) + "i";
            hSize = String.format(Locale.getDefault(), "%.1f %sB", size / Math.pow(1024, exp), prefix);
        }
        return hSize;
    }

    private void broadcastPlayerStatus(int sura, int ayah, int playerStatus) {
        // The action carries the page number, so only a receiver listening for that page hears the
        // update; status 0 is sent while playing and 1 on stop.
        Intent intent = new Intent("audio" + currentPage);
        intent.putExtra("player-broadcast-surah", sura);
        intent.putExtra("player-broadcast-ayah", ayah);
        intent.putExtra("player-broadcast-status", playerStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private Cursor queryAyahTimings(int sura, int ayah) {
        // Fetches one row more than the page needs: for last ayah 7 it returns ayahs up to 8, so
        // index 7 holds the start of ayah 8 and the callback can detect leaving ayah 7.
        return timingsDatabase.query("timings", new String[]{"time"}, "sura = " + sura +
                " and ayah <= " + (ayah + 1), null, null, null, null);
    }

    /**
     * Replaces the whole list, so every call after a page change must pass the new page's last
     * ayah.
     */
    private void loadAyahTimings(int sura, int ayah) {
        ayahTimings = new ArrayList<>();
        Cursor cursor = queryAyahTimings(sura, ayah);
        while (cursor.moveToNext()) {
            ayahTimings.add(cursor.getInt(0));
        }
        cursor.close();
    }

    private Cursor queryPageSuras(int page) {
        // Limited to one row, this yields only the first surah on the page in table order.
        return glyphsDatabase.query("glyphs", new String[]{"distinct sura_number"}, "page_number=" +
                page, null, null, null, null, "1");
    }

    /**
     * Returns the highest ayah number of the surah; with no rows, moveToFirst fails and getInt
     * throws.
     */
    private int queryLastAyahInSura(int sura) {
        Cursor cursor = glyphsDatabase.query("glyphs", new String[]{"ayah_number"}, "sura_number=" +
                sura, null, null, null, "ayah_number desc ", "1");
        cursor.moveToFirst();
        int response = cursor.getInt(0);
        cursor.close();
        return response;
    }

    /**
     * Takes the first row in table order, without sorting, as the surah's first ayah.
     */
    private int queryFirstAyahInSura(int sura) {
        Cursor cursor = glyphsDatabase.query("glyphs", new String[]{"ayah_number"}, "sura_number=" +
                sura, null, null, null, null, "1");
        cursor.moveToFirst();
        int response = cursor.getInt(0);
        cursor.close();
        return response;
    }

    /**
     * True when the page's first glyph row is not ayah 1, meaning the page begins inside a surah;
     * an empty page gives false.
     */
    private boolean isPageMidSura(int page) {
        Cursor cursor = glyphsDatabase.query("glyphs", new String[]{"ayah_number"}, "page_number=" +
                page, null, null, null, null, "1");
        boolean result = false;
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            result = cursor.getInt(0) != 1;
        }
        cursor.close();
        return result;
    }

    private Cursor queryPageFirstAyah(int page) {
        return glyphsDatabase.query("glyphs", new String[]{"sura_number", "ayah_number"}, "page_number=" +
                page, null, null, null, null, "1");
    }

    /**
     * The row with the highest glyph_id gives the surah and ayah at the page's end.
     */
    private Cursor queryPageLastAyah(int page) {
        return glyphsDatabase.query("glyphs", new String[]{"sura_number", "ayah_number"}, "page_number=" +
                page, null, null, null, "glyph_id desc ", "1");
    }

    /**
     * The adapter holds pages 604 down to 1, so page p sits at position 604 - p; page 10 is
     * position 594.
     */
    private int pageToPosition(int page) {
        return page == 1 ? 604 : 604 - page;
    }

    /**
     * 604 - x is its own inverse, so this also turns a page number into a position, as the
     * page-turn posts below use it.
     */
    private int positionToPage(int position) {
        return 604 - position;
    }

    /**
     * Closes the previous reader's database first so switching readers does not leave it open; the
     * file is expected to exist, which callers check before calling.
     */
    private void openReaderDatabase() {
        if (timingsDatabase != null) {
            timingsDatabase.close();
        }
        timingsDatabase = SQLiteDatabase.openDatabase(getExternalFilesDir("databases") +
                "/" + readerFolders[readerIndex] + ".db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    private void openGlyphsDatabase() {
        // External files dir with "databases" appended is the same folder
        // getExternalFilesDir("databases") returns, where the reader databases go too.
        glyphsDatabase = SQLiteDatabase.openDatabase(getExternalFilesDir(null) +
                "/databases/ayahinfo.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Toolbar and player sheet are hidden and shown together, with the flag tracking which state
     * they share.
     */
    private void toggleToolbar() {
        if (toolbarVisible) {
            toolbar.setVisibility(View.GONE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            toolbarVisible = false;
        } else {
            toolbar.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            toolbarVisible = true;
        }
    }

    /**
     * Extracts every entry of path + archiveName into path and returns false on any IOException,
     * which can leave some entries already written.
     */
    private boolean unzipFile(String path, String archiveName) {
        try (ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(path + archiveName)))) {
            ZipEntry entry;
            byte[] buffer = new byte[1024];
            int count;
            while ((entry = zipInput.getNextEntry()) != null) {
                String fileName = entry.getName();
                File outputFile = new File(path + fileName);
                // Entries whose canonical path falls outside the target folder are skipped rather
                // than written.
                if (!isInsideFolder(path, outputFile)) {
                    zipInput.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    // Only directory entries create folders; a file entry needs its parent to
                    // exist already.
                    outputFile.mkdirs();
                } else {
                    try (FileOutputStream fileOutput = new FileOutputStream(outputFile)) {
                        while ((count = zipInput.read(buffer)) != -1) {
                            fileOutput.write(buffer, 0, count);
                        }
                    }
                    zipInput.closeEntry();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isInsideFolder(String folder, File file) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = file.getCanonicalPath();
        // Appending the separator keeps a sibling such as "/x/databases2" from matching base
        // "/x/databases".
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * Downloads the reader's zip into the databases folder and extracts it there; a system
     * property can replace the base URL.
     */
    private void downloadReaderArchive() {
        final String path = getExternalFilesDir("databases") + "/";
        PRDownloader.download(System.getProperty("quran.databases.url", "http://android.quran.com/data/databases/audio/") + readerFolders[readerIndex] + ".zip",
                path, readerFolders[readerIndex] + ".zip")
                .build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                if (!unzipFile(path, readerFolders[readerIndex] + ".zip")) {
                    // A partly written database goes, so the next play downloads the archive again.
                    new File(path + readerFolders[readerIndex] + ".db").delete();
                    // Reuses the error callback only to show the failure toast.
                    onError(null);
                }
                // The archive is deleted whether or not extraction succeeded.
                File zipFile = new File(path + readerFolders[readerIndex] + ".zip");
                if (zipFile.delete()) {
                    Log.i("TAG", "onSuccess: zip deleted after unzip");
                }
            }

            @Override
            public void onError(Error error) {
                Toast.makeText(QuranPagerActivity.this, getString(R.string.download_notification_content_failed,
                        readerNames.get(readerIndex)), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The listener set here drives all ayah and page tracking while audio plays.
     */
    private void initAudioPlayer() {
        AudioPlayer audioPlayer = new AudioPlayer(this);
        audioPlayer.setListener(new PlaybackListener());
        this.audioPlayer = audioPlayer;
    }


    private void initReaderMenu() {
        // Shows the first name because readerIndex starts at 0.
        readerTitle.setText(readerNames.get(0));
        readerMenu = new PopupMenu(this, reader);
        for (int i = 0; i < readerNames.size(); i++) {
            readerMenu.getMenu().add(Menu.NONE, i + 1, Menu.NONE, readerNames.get(i));
        }
    }

    /**
     * Downloads the current surah's MP3 for the selected reader into the external files root,
     * reporting progress in a notification and the sheet's progress bar.
     */
    private void downloadSuraAudio() {

        // Falls back to surah 112 when no page has set a code yet.
        if (suraCode == null) {
            suraCode = "112";
        }

        String path = getExternalFilesDir(null) + "/";
        // Slashes in the reader's URL path are removed so the local name is flat; playStopPlayer
        // and onPlayFromHere build the same name to check for the file.
        String fileNamePrefix = readerUrls.get(readerIndex).replace("/", "");
        final String fileName = fileNamePrefix + suraCode + ".mp3";

        PRDownloader.download(System.getProperty("quran.audio.url", "https://download.quranicaudio.com/quran/") +
                readerUrls.get(readerIndex) + suraCode + ".mp3", path, fileName)
                .build()
                .setOnProgressListener(progress -> {
                    // Example: 512 KiB of 2 MiB gives 524288 * 100 / 2097152 = 25 percent.
                    int percent = (int) (progress.currentBytes * 100L / progress.totalBytes);
                    String downloaded = formatFileSize(progress.currentBytes);
                    String total = formatFileSize(progress.totalBytes);
                    notificationBuilder.setProgress(100, percent, false);
                    notificationBuilder.setContentText(readerNames.get(readerIndex) + " " + downloaded + "/" + total);
                    // The notification id is the surah number, so the later complete or failed
                    // notice replaces this one.
                    notificationManager.notify(currentSura, notificationBuilder.build());
                    progressBar.setVisibility(View.VISIBLE);
                    // Play is disabled while the download runs and enabled again by both outcome
                    // callbacks.
                    playerPlay.setClickable(false);
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The progress notification is cancelled first, then re-posted under the
                        // same id with a finished icon and no bar.
                        notificationManager.cancel(currentSura);
                        notificationBuilder.setProgress(0, 0, false);
                        notificationBuilder.setContentText(getString(R.string.download_notification_content_complete,
                                readerNames.get(readerIndex)));
                        notificationBuilder.setSmallIcon(R.drawable.ic_notification_done);
                        notificationManager.notify(currentSura, notificationBuilder.build());

                        progressBar.setVisibility(View.GONE);
                        playerPlay.setClickable(true);
                    }

                    @Override
                    public void onError(Error error) {
                        notificationManager.cancel(currentSura);
                        notificationBuilder.setProgress(0, 0, false);
                        notificationBuilder.setContentText(getString(R.string.download_notification_content_failed,
                                readerNames.get(readerIndex)));
                        notificationBuilder.setSmallIcon(R.drawable.ic_notification_fail);
                        notificationManager.notify(currentSura, notificationBuilder.build());

                        progressBar.setVisibility(View.GONE);
                        playerPlay.setClickable(true);
                    }
                });

    }

    /**
     * Must run after readerNames is loaded, since the builder's text uses the selected reader's
     * name.
     */
    private void initNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = getString(R.string.notification_channel_general);
        // Notification channels exist only from Android O; earlier versions ignore the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("co.ixnotor.quran.download_data",
                    channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(this, "co.ixnotor.quran.download_data")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Downloading Quran Surah")
                .setContentText(getString(R.string.download_notification_content,
                        readerNames.get(readerIndex)))
                .setAutoCancel(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_pager);
        // Views must be bound before the toolbar, pager and sheet below are used.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }

        // Opened before the pager is set up because onPageSelected queries it straight away.
        openGlyphsDatabase();

        readerUrls = Arrays.asList(getResources().getStringArray(R.array.readers_url));
        readerNames = Arrays.asList(getResources().getStringArray(R.array.readers));

        FragmentTabsAdapter fragmentTabsAdapter = new FragmentTabsAdapter(getSupportFragmentManager());
        // Pages are added in reverse, so position 0 is page 604 and swiping right moves to lower
        // page numbers.
        for (int i = 604; i > 0; i--) {
            fragmentTabsAdapter.addTab(QuranPagerFragment.newInstance(i, this), "");
        }

        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(fragmentTabsAdapter);
        // A missing extra gives page 0, which pageToPosition maps like page 1.
        int page = getIntent().getIntExtra("page-id", 0);
        int position = pageToPosition(page);
        viewPager.setCurrentItem(position);
        // ViewPager calls onPageSelected only when the item changes, so not for its first position.
        onPageSelected(viewPager.getCurrentItem());

        // Needs readerNames from above and the bound reader view.
        initReaderMenu();

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        initAudioPlayer();

        // Needs readerNames and readerIndex from above.
        initNotificationChannel();
    }

    /**
     * Releases the player and closes both databases; the reader database is null if nothing was
     * ever played.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayer.release();
        if (timingsDatabase != null) {
            timingsDatabase.close();
        }
        glyphsDatabase.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only updates suraCode for the play button; currentPage stays with the audio.
     */
    @Override
    public void onPageSelected(int position) {
        int page = positionToPage(position);
        Log.i("TAG", "onPageSelected: " + page);
        Cursor cursor = queryPageSuras(page);
        cursor.moveToFirst();
        // Formats the page's first surah as three digits, e.g. surah 2 becomes "002".
        suraCode = String.format(Locale.US, "%03d", cursor.getInt(0));
        cursor.close();
    }

    @Override
    public void onPageTapped() {
        toggleToolbar();
    }

    /**
     * Starts playback at the given ayah; if the audio file or reader database is missing, it only
     * starts the missing downloads, and the user has to ask again once they finish.
     */
    @Override
    public void onPlayFromHere(int sura, int ayah) {

        currentSura = sura;
        currentAyah = ayah;

        suraCode = String.format(Locale.US, "%03d", currentSura);
        String fileNamePrefix = readerUrls.get(readerIndex).replace("/", "");
        String fileName = fileNamePrefix + suraCode;

        // Both the surah MP3 and the reader's timing database must exist before anything is
        // played.
        if (!AppUtils.audioFileExists(this, null, fileName)
                || !AppUtils.databaseFileExists(this, "databases", readerFolders[readerIndex])) {
            if (!AppUtils.isNetworkConnected(this)) {
                Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            } else {
                if (!AppUtils.databaseFileExists(this, "databases", readerFolders[readerIndex])) {
                    Log.i("TAG", "playStopPlayer: downloaded database");
                    downloadReaderArchive();
                }
                if (!AppUtils.audioFileExists(this, null, fileName)) {
                    downloadSuraAudio();
                }
            }

        } else {
            openReaderDatabase();

            // The starting ayah serves as the page's first ayah, so previousAyah turns back a page
            // only below where playback began.
            pageFirstAyah = currentAyah;

            currentPage = positionToPage(viewPager.getCurrentItem());
            Cursor cursor = queryPageLastAyah(currentPage);
            cursor.moveToFirst();
            pageLastSura = cursor.getInt(0);
            // A page that ends in the next surah still ends this surah at its last ayah.
            pageLastAyah = pageLastSura == currentSura ? cursor.getInt(1) : queryLastAyahInSura(currentSura);
            cursor.close();

            // Timings must be loaded before the seek below, which indexes them.
            loadAyahTimings(currentSura, pageLastAyah);
            suraAyahCount = queryLastAyahInSura(currentSura);
            suraFirstAyah = queryFirstAyahInSura(currentSura);

            String filePath = getExternalFilesDir(null) + "/";
            audioPlayer.setSource(filePath + fileName + ".mp3");
            audioPlayer.play();
            // Ayah 1 starts from the file's beginning; any later ayah seeks to its timing at index
            // ayah - 1.
            if (currentAyah != 1) {
                audioPlayer.seekTo(ayahTimings.get(currentAyah - 1));
            }
            broadcastPlayerStatus(currentSura, currentAyah, 0);

            pause.setImageResource(R.drawable.ic_pause);
            playerPlay.setImageResource(R.drawable.ic_stop);
            reader.setVisibility(View.GONE);
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            pause.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pause button always shows play on resume, since onStop paused the audio.
        pause.setImageResource(R.drawable.ic_play_circle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio pauses whenever the activity leaves the screen.
        audioPlayer.pause();
    }

    @OnClick
    public void openReader() {
        // readerIndex follows the chosen title's position in readerNames, which matches the menu
        // order.
        readerMenu.setOnMenuItemClickListener(item -> {
            readerTitle.setText(item.getTitle().toString());
            readerIndex = readerNames.indexOf(readerTitle.getText().toString());

            return true;
        });

        // force the popup to show item icons
        try {
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(readerMenu);
            Class<?> classPopupHelper = menuPopupHelper.getClass();
            Method setForceIcons = classPopupHelper.getDeclaredMethod(
                    "setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            readerMenu.show();
            return;
        }

        readerMenu.show();
    }

    /**
     * Toggles playback of the current source and swaps the icon to match.
     */
    @OnClick
    public void pause() {
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            pause.setImageResource(R.drawable.ic_play_circle);
        } else {
            audioPlayer.play();
            pause.setImageResource(R.drawable.ic_pause);
        }
    }

    /**
     * Starts playback from the first ayah of the displayed page, or stops it if audio is playing;
     * missing files are downloaded instead.
     */
    @OnClick
    public void playStopPlayer() {

        // Uses the suraCode set by the last page selection or play-from-here request.
        String fileName = readerUrls.get(readerIndex).replace("/", "") + suraCode;

        if (!AppUtils.audioFileExists(this, null, fileName)
                || !AppUtils.databaseFileExists(this, "databases", readerFolders[readerIndex])) {
            if (!AppUtils.isNetworkConnected(this)) {
                Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            } else {
                if (!AppUtils.databaseFileExists(this, "databases", readerFolders[readerIndex])) {
                    Log.i("TAG", "playStopPlayer: downloaded database");
                    downloadReaderArchive();
                }
                if (!AppUtils.audioFileExists(this, null, fileName)) {
                    downloadSuraAudio();
                }
                Toast.makeText(this, "Downloading audio.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!audioPlayer.isPlaying()) {
                openReaderDatabase();
                currentPage = positionToPage(viewPager.getCurrentItem());
                // The page's first glyph row sets the surah and ayah where playback starts.
                Cursor cursor = queryPageFirstAyah(currentPage);
                cursor.moveToFirst();
                currentSura = cursor.getInt(0);
                currentAyah = cursor.getInt(1);
                cursor.close();

                pageFirstAyah = currentAyah;

                Cursor cursor1 = queryPageLastAyah(currentPage);
                cursor1.moveToFirst();
                pageLastSura = cursor1.getInt(0);
                pageLastAyah = pageLastSura == currentSura ? cursor1.getInt(1) : queryLastAyahInSura(currentSura);
                cursor1.close();

                loadAyahTimings(currentSura, pageLastAyah);
                suraAyahCount = queryLastAyahInSura(currentSura);
                suraFirstAyah = queryFirstAyahInSura(currentSura);

                String path = getExternalFilesDir(null) + "/";
                audioPlayer.setSource(path + fileName + ".mp3");
                audioPlayer.play();
                if (currentAyah != 1) {
                    audioPlayer.seekTo(ayahTimings.get(currentAyah - 1));
                }
                broadcastPlayerStatus(currentSura, currentAyah, 0);

                pause.setImageResource(R.drawable.ic_pause);
                playerPlay.setImageResource(R.drawable.ic_stop);
                reader.setVisibility(View.GONE);
                previous.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                pause.setVisibility(View.VISIBLE);
            } else {
                // Stopping releases the player; a later play sets a new source before playing.
                audioPlayer.release();
                playerPlay.setImageResource(R.drawable.ic_play_circle);
                previous.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                reader.setVisibility(View.VISIBLE);
                // Surah and ayah 0 with status 1 tell the page that playback stopped.
                broadcastPlayerStatus(0, 0, 1);
            }
        }

    }

    /**
     * Seeks to the start of the next ayah without changing currentAyah; the progress callback
     * advances it once playback passes that timing.
     */
    @OnClick
    public void nextAyah() {
        if (currentAyah != suraAyahCount) {
            // Index currentAyah holds the start of ayah currentAyah + 1.
            audioPlayer.seekTo(ayahTimings.get(currentAyah));
        } else {
            Toast.makeText(this, "it's the last ayah", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps back one ayah unless playback is at ayah 1, turning back a page when the target lies
     * before the page's first ayah.
     */
    @OnClick
    public void previousAyah() {
        if (currentAyah - 1 > 0) {
            // the progress callback advances the ayah again once playback passes its start
            currentAyah--;
            // Example: at ayah 5 both decrements give 3, the seek goes to index 3, the start of
            // ayah 4, and the callback then raises currentAyah to 4.
            audioPlayer.seekTo(ayahTimings.get(--currentAyah));

            // currentAyah + 1 is the ayah just sought to.
            if (currentAyah + 1 < pageFirstAyah) {
                // A page that begins at ayah 1 has no earlier page in this surah, so the page
                // stays.
                if (isPageMidSura(currentPage)) {
                    --currentPage;
                    Cursor cursor = queryPageLastAyah(currentPage);
                    cursor.moveToFirst();
                    pageLastSura = cursor.getInt(0);
                    pageLastAyah = pageLastSura == currentSura ? cursor.getInt(1) : queryLastAyahInSura(currentSura);
                    cursor.close();

                    // Reloaded for the earlier page's last ayah so the forward check works again.
                    loadAyahTimings(currentSura, pageLastAyah);

                    Cursor cursor1 = queryPageFirstAyah(currentPage);
                    cursor1.moveToFirst();
                    pageFirstAyah = cursor1.getInt(1);
                    cursor1.close();

                    // The page turn is posted 100 ms later on the pager's queue rather than made
                    // here.
                    viewPager.postDelayed(() -> viewPager.setCurrentItem(positionToPage(currentPage)), 100);
                }
            }
        } else {
            Toast.makeText(this, "first ayah", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tracks playback progress against ayahTimings and moves the ayah, page and pager along with
     * the audio.
     */
    private class PlaybackListener extends PlayerCallback {

        @Override
        public void onProgressChanged(int progress) {
            // Advances once progress passes the start of the next ayah, and never past the surah's
            // last ayah.
            if ((currentAyah < suraAyahCount) && progress > ayahTimings.get(currentAyah)) {
                currentAyah++;

                // Example: with last ayah 7, the list has 8 entries; progress past index 7 makes
                // currentAyah 8, which moves currentPage forward.
                if (currentAyah > pageLastAyah) {
                    ++currentPage;
                    Cursor cursor = queryPageLastAyah(currentPage);
                    cursor.moveToFirst();
                    pageLastSura = cursor.getInt(0);
                    pageLastAyah = pageLastSura == currentSura ? cursor.getInt(1) : queryLastAyahInSura(currentSura);
                    cursor.close();

                    // Loads timings up to the new page's last ayah + 1 so the next page boundary
                    // can be detected.
                    loadAyahTimings(currentSura, pageLastAyah);

                    Cursor cursor1 = queryPageFirstAyah(currentPage);
                    cursor1.moveToFirst();
                    pageFirstAyah = cursor1.getInt(1);
                    cursor1.close();
                }

                // Posted on every ayah change; setting the item the pager already shows leaves the
                // page as it is.
                viewPager.postDelayed(() -> viewPager.setCurrentItem(positionToPage(currentPage)), 100);

                // Sent after any page change, so the update reaches the page now holding the ayah.
                broadcastPlayerStatus(currentSura, currentAyah, 0);
            }
        }

        /**
         * Releases the player at the end of the file and resets the play icon; the next play sets
         * a new source.
         */
        @Override
        public void onPlaybackCompleted() {
            audioPlayer.release();
            playerPlay.setImageResource(R.drawable.ic_play_circle);
        }
    }
}
