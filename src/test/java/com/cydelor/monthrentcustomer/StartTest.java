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

import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AppHost;

public class StartTest extends AppTestBase {

    @Test
    public void splashReachesMainStoresCityUpdatesAndSwitchesTabs() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        // area 11 was edited on the server after the shipped database was made
        AppHost.waitUntil(() -> "天府广场".equals(SQLite.getBusinessName(main, "11")));
        File times = new File(FileUtils.createDirectory(main, "db"), "db_time.txt");
        assertEquals("1450000000#1460000000", new String(Files.readAllBytes(times.toPath()), "UTF-8"));

        main.findViewById(R.id.btnFindBuild).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.lvFindBuild) != null);
        assertTrue(main.findViewById(R.id.btnFindBuild).isSelected());
        assertFalse(main.findViewById(R.id.btnFindHouse).isSelected());
        assertTrue(main.findViewById(R.id.lvFindBuild).isShown());
        assertFalse(main.findViewById(R.id.lvFindHouse).isShown());
    }

    @Test
    public void secondStartSendsTheStoredUpdateTimes() {
        Activity main = AppHost.launch();
        AppHost.waitUntil(() -> "天府广场".equals(SQLite.getBusinessName(main, "11")));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(FileUtils.createDirectory(main, "db"), "xg_app.db").getPath(), null, 0);
        db.execSQL("UPDATE xg_area SET name=? WHERE id=?", new String[]{"local", "11"});
        db.close();
        AppHost.launch();
        quiet();
        // with the stored times the server sends nothing newer, so the local row stays as it is
        assertEquals("local", SQLite.getBusinessName(main, "11"));
    }

    @Test
    public void versionDialogOnlyForANewerVersionAndCancelDownloadsNothing() {
        AppHost.launch();
        quiet();
        assertFalse(updateDialogShown());
        backend.setVersion("2", "0");
        File apk = downloadedPackage();
        apk.delete();
        AppHost.launch();
        AppHost.waitUntil(StartTest::updateDialogShown);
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
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppHost.waitUntil(() -> !progress.isShowing());
        quiet();
        assertEquals(100, progress.getProgress());
        try (InputStream served = new URL("http://www.rentapp.example/download/monthrentcustomer.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        } finally {
            apk.delete();
        }
        // the package is not signed as the installed app, so the installer does not open
        assertNull(shadowOf(main).getNextStartedActivity());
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
    public void backOnMainAsksThenFinishesEveryScreen() {
        Activity main = AppHost.launch();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
