/*
 * Initializes analytics, makes sure the database copy is in place, and after a fixed delay opens
 * the main screen or the startup flow. It chooses the main screen only when both the databases and
 * images folders exist under external files.
 */
package co.ixnotor.quran.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import co.ixnotor.quran.util.AppUtils;

import java.io.File;

public class SplashActivity extends AppCompatActivity {
    private boolean fileExists(String fileName) {
        // fileName must begin with "/" because it is appended straight onto the external files
        // path.
        String path = this.getExternalFilesDir(null) + fileName;

        File file = new File(path);

        return file.exists();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics.getInstance(this);
        AppUtils.ensureDatabaseCopied(this);

        // Holds the splash for 2000 ms before routing, without blocking the main thread.
        new Handler().postDelayed(() -> {
            if (fileExists("/databases") && fileExists("/images")) {
                startActivity(new Intent(this, MainActivity.class));
                // In both branches, finish takes the splash screen off the back stack.
                finish();
            } else {
                startActivity(new Intent(this, StartupActivity.class));
                finish();
            }
        }, 2000);
    }
}
