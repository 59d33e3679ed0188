/*
 * Robolectric tests of start-up: the splash reaching main, syncing the area database and storing
 * its update times, the version check with cancel, download and failing-download paths, recreating
 * main, the back-key exit and error texts. updateDialogShown scans the shown dialogs for a visible
 * AlertDialog that is not a ProgressDialog; this is how the update prompt is told apart from
 * download progress, and confirmUpdate and the download tests rely on it. downloadedPackage names
 * the apk under /sdcard/Download after the app name. The download tests delete it before and
 * after, so each run starts without it.
 */
package com.cydelor.monthrentcustomer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fi.iki.elonen.NanoHTTPD;

import stubs.host.AppHost;
import stubs.server.BackendServer;

public class StartTest extends AppTestBase {

    @Test
    public void splashReachesMainStoresCityUpdatesAndSwitchesTabs() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        // area 11 was edited on the server after the shipped database was made
        AppHost.waitUntil(() -> "天府广场".equals(SQLite.getBusinessName(main, "11")));
        File times = new File(FileUtils.createDirectory(main, "db"), "db_time.txt");
        // db_time.txt holds the two update times joined by #, as written after the sync.
        assertEquals("1450000000#1460000000", new String(Files.readAllBytes(times.toPath()), "UTF-8"));
        assertTrue(SQLite.getLocalCity(main, "成都"));

        main.findViewById(R.id.btnFindBuild).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.lvFindBuild) != null);
        // Switching tabs selects the build button, clears the house button and shows only the
        // build list.
        assertTrue(main.findViewById(R.id.btnFindBuild).isSelected());
        assertFalse(main.findViewById(R.id.btnFindHouse).isSelected());
        assertTrue(main.findViewById(R.id.lvFindBuild).isShown());
        assertFalse(main.findViewById(R.id.lvFindHouse).isShown());
    }

    @Test
    public void secondStartSendsTheStoredUpdateTimes() {
        Activity main = AppHost.launch();
        AppHost.waitUntil(() -> "天府广场".equals(SQLite.getBusinessName(main, "11")));
        // Opens the stored database file directly; flag 0 is OPEN_READWRITE.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(FileUtils.createDirectory(main, "db"), "xg_app.db").getPath(), null, 0);
        db.execSQL("UPDATE xg_area SET name=? WHERE id=?", new String[]{"local", "11"});
        db.close();
        // The second start sends the stored times with its sync request.
        AppHost.launch();
        quiet();
        // with the stored times the server sends nothing newer, so the local row stays as it is
        assertEquals("local", SQLite.getBusinessName(main, "11"));
    }

    @Test
    public void versionDialogOnlyForANewerVersionAndCancelDownloadsNothing() {
        AppHost.launch();
        quiet();
        // The default version offers no update.
        assertFalse(updateDialogShown());
        // After this, the next start must offer an update.
        backend.setVersion("2", "0");
        File apk = downloadedPackage();
        apk.delete();
        AppHost.launch();
        AppHost.waitUntil(StartTest::updateDialogShown);
        // Cancelling must close the prompt without any progress dialog or downloaded file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        quiet();
        assertFalse(updateDialogShown());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(apk.exists());
    }

    @Test
    public void confirmedUpdateDownloadsThePackageAndStopsAtTheInstallCheck() throws Exception {
        backend.setVersion("3", "0");
        File apk = downloadedPackage();
        apk.delete();
        Activity main = AppHost.launch();
        AppHost.waitUntil(StartTest::updateDialogShown);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming replaces the prompt with a ProgressDialog that closes once the download ends.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppHost.waitUntil(() -> !progress.isShowing());
        quiet();
        // A finished download leaves progress at 100.
        assertEquals(100, progress.getProgress());
        try (InputStream served = new URL("http://www.rentapp.example/download/monthrentcustomer.apk").openStream()) {
            // The saved file must match the served package byte for byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        } finally {
            apk.delete();
        }
        // the package is not signed as the installed app, so the installer does not open
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadClosesItsProgressThenAnHttpsPackageWithoutItsLengthArrivesWhole() throws Exception {
        File apk = downloadedPackage();
        apk.delete();
        // Nothing answers on port 8, so the download fails; its progress must still close and no
        // file may remain.
        backend.setVersion("3", "0", "http://www.rentapp.example:8/monthrentcustomer.apk"); // nothing answers there
        confirmUpdate();
        assertFalse(apk.exists());

        backend.stop();
        // This server rewraps the package as a chunked response without a content length, so the
        // download must read to the end of the stream.
        backend = new BackendServer(80) {
            @Override
            protected Response appPackage() throws IOException {
                Response sized = super.appPackage();
                return newChunkedResponse(sized.getStatus(), sized.getMimeType(), sized.getData());
            }
        };
        // Restarted on port 80 with NanoHTTPD's read timeout, not as a daemon.
        backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        backend.setVersion("3", "0", "https://www.rentapp.example/download/monthrentcustomer.apk");
        confirmUpdate();
        quiet();
        try (InputStream served = new URL("https://www.rentapp.example/download/monthrentcustomer.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        } finally {
            apk.delete();
        }
    }

    /** Starts the app, confirms the update it offers and waits until the download's progress has closed. */
    private static void confirmUpdate() {
        AppHost.launch();
        AppHost.waitUntil(StartTest::updateDialogShown);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the download starts, the progress dialog replaces the update prompt as the latest
        // dialog.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != update);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        AppHost.waitUntil(() -> !progress.isShowing());
    }

    private static File downloadedPackage() {
        return new File("/sdcard/Download/" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + ".apk");
    }

    private static boolean updateDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRecreatedMainShowsOneListAndSwitchesTabs() {
        AppHost.launch();
        // setup runs create, start and resume; recreate destroys and rebuilds the activity, after
        // which the fragment container must hold a single fragment.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        MainActivity main = controller.get();
        AppHost.waitUntil(() -> true);
        ViewGroup container = (ViewGroup) main.findViewById(R.id.fragment_container);
        assertEquals(1, container.getChildCount());
        main.findViewById(R.id.btnFindBuild).performClick();
        // Switching tabs adds the second fragment, making two children.
        AppHost.waitUntil(() -> container.getChildCount() == 2);
        assertTrue(main.findViewById(R.id.lvFindBuild).isShown());
        assertFalse(main.findViewById(R.id.lvFindHouse).isShown());
    }

    @Test
    public void backOnMainAsksThenFinishesEveryScreen() {
        Activity main = AppHost.launch();
        // Back on main opens a confirm dialog instead of finishing right away.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the screen.
        AppHost.waitUntil(main::isFinishing);
    }

    @Test
    public void errorsShowTheirOwnTexts() {
        backend.stop();
        Activity main = AppHost.launch();
        // the house list's request is refused: the network text, not the exception's
        AppHost.waitUntil(() -> "网络异常".equals(toast()));
        // a reply with a known status and no message shows that status's text
        HttpRequestResult.parseError(main, "{\"status\":3,\"message\":\"\"}");
        assertEquals("登录异常", toast());
    }
}
