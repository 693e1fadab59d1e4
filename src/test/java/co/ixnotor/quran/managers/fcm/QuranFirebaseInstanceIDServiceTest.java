/*
 * Checks, under Robolectric, that the app's instance-id service writes exactly one log line
 * starting "Refreshed token: " when it is handed the instance-id event. The init provider is set
 * up before the service is built because FirebaseInitProvider is what creates the default
 * FirebaseApp the service needs. tearDown then clears FirebaseApp's instances so the next test can
 * set them up again.
 */
package co.ixnotor.quran.managers.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QuranFirebaseInstanceIDServiceTest {
    @After
    public void tearDown() {
        // FirebaseApp keeps its apps process-wide, while Robolectric makes a new application for each test.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void theInstanceIdEventLogsTheRefreshedToken() {
        // The host's part: a device creates the manifest's FirebaseInitProvider at process start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "co.ixnotor.quran.firebaseinitprovider");
        // startCommand(0, 1) sends the intent through onStartCommand with flags 0 and start id 1,
        // as the system would for a first start.
        Robolectric.buildService(QuranFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("QuranFirebaseInstanceIDService");
        // Exactly one line under the service's tag: a second line or none fails the test, as does
        // a message with any other prefix.
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg.startsWith("Refreshed token: "));
    }
}
