package co.ixnotor.quran.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import co.ixnotor.quran.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class AppUtils {


    /**
     * Formats a millisecond count as minutes and seconds, m:ss, whatever the time zone. For example,
     * 83000 gives 1:23, and 3,700,000 gives 61:40.
     */
    public static String formatTime(long mils) {
        return String.format(Locale.US, "%d:%02d", mils / 60000, mils / 1000 % 60);
    }

    /**
     * Applies the language chosen in the app settings to the resources of the given context.
     *
     * @param context  the app context
     */
    public static void applyLanguage(Context context) {
        String langKey = AppPreferences.getInstance(context).getString(context.getString(R.string.language_key),
                        context.getString(R.string.english_value));
        Locale locale;
		// From Lollipop on, Kurdish uses the "ckb" locale. Older releases use Egyptian Arabic
		// instead.
		if (langKey.equals(context.getString(R.string.kurdish_value))) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				locale = new Locale("ar", "EG");
			} else {
				locale = new Locale("ckb");
			}
		} else {
			// Any other stored value is used as a language code as it stands.
			locale = new Locale(langKey);
		}

		// Both the default locale and the resources configuration are set, so
		// isRtl(Locale.getDefault()) agrees with the strings that get loaded.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

    public static boolean audioFileExists(Context context, String folderName, String fileName) {

        // If getExternalFilesDir returns null, the path starts with "null/" and the check gives
        // false.
        String audio_path = context.getExternalFilesDir(folderName) +
                "/" + fileName + ".mp3";

        File file = new File(audio_path);

        return file.exists();
    }

    /**
     * Returns <code>true</code> if the language of the given locale is written from right to left,
     * judged by the first character of the locale's display name. Otherwise return <code>false</code>
     */
    public static boolean isRtl(Locale locale) {
        if (locale.getLanguage().equals("ckb")) {
            // Kurdish is always rtl
            return true;
        }
        // An empty display name makes charAt throw.
        byte directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean databaseFileExists(Context context, String dbFolder, String dbName) {
        String db_file_path = context.getExternalFilesDir(dbFolder) +
                "/" + dbName + ".db";
        File DbFile = new File(db_file_path);

        return DbFile.exists();
    }

    public static void copyDatabase(Context context) throws IOException {

        InputStream myInput = context.getAssets().open("quran_data.db");
        String outFileName = context.getApplicationInfo().dataDir + "/databases/quran_data.db";
        File f = new File(context.getApplicationInfo().dataDir + "/databases/");
        // If the folder cannot be created, only a toast is shown, and opening the output stream
        // below then throws.
        if (!f.exists() && !f.mkdir()) {
            Toast.makeText(context, context.getString(R.string.error_happed_when_it_try_to_copy_the_database), Toast.LENGTH_SHORT).show();
        }

        // Open the target db file as the output stream
        try (InputStream input = myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {
            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset. Until then the file is copied in chunks of up
            // to 1024 bytes.
            while ((length = input.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (IOException e) {
            // A partial copy is removed, so the next launch copies the database again.
            new File(outFileName).delete();
            throw e;
        }
    }

    public static void ensureDatabaseCopied(Context context) {
        File dbFile = context.getDatabasePath("quran_data.db");
        // Copies only when the file is absent. An existing database is never overwritten by the
        // bundled asset.
        if (dbFile.exists()) {
            return;
        }
        try {
            copyDatabase(context);
        } catch (IOException e) {
            // A failed copy is rethrown unchecked with the cause attached, so callers need no try
            // block.
            throw new RuntimeException(context.getString(R.string.Error_creating_source_database), e);
        }
    }

}
