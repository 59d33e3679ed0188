package com.cydelor.monthrentcustomer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import fi.iki.elonen.NanoHTTPD;

import stubs.host.AppHost;
import stubs.server.BackendServer;

/** Each test gets a fresh backend stand-in on port 80 (the hosts file points the app's hosts here) and the app's first statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced by tests that restart the backend, so read it only through this field.
     */
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // statics the app changes while it runs outlive a test: back to the values a new process has
        ConstantUtils.cityId = "510100";
        ConstantUtils.cityName = "成都";
        ConstantUtils.mLat = null;
        ConstantUtils.mLng = null;
        EditMyDataActivity.isAlter = false;
        backend = BackendServer.startOn(80);
    }

    @After
    public void stopBackend() throws InterruptedException {
        // answers still under way would otherwise reach the looper while the next test sets up
        quiet();
        // Runs after quiet, so no answer is still on its way to the threads being ended.
        stopAppThreads();
        backend.stop();
    }

    /**
     * Ends the app's own threads that outlive a test (the 60 s code countdowns, the push-id poll): a
     * message they post while the next test sets up runs before Robolectric has an ActivityThread.
     */
    private static void stopAppThreads() throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // Skips the test's own thread. The break ends each matched thread once, waiting up
                // to 5 s for it.
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.cydelor.monthrentcustomer.")) {
                    thread.getKey().interrupt();
                    thread.getKey().join(5000);
                    break;
                }
            }
        }
    }

    /** Restarts the backend on a copy of the seed that the change has edited. */
    protected void restartWithSeed(Consumer<JSONObject> change) throws IOException {
        // The path is relative to the working directory, and the seed is read as UTF-8.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), "UTF-8"));
        change.accept(seed);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), JSON.toJSONString(seed).getBytes("UTF-8"));
        backend.stop();
        backend = new BackendServer(80, file);
        // false makes NanoHTTPD's threads non-daemon.
        backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    /** The seed's house with that id. */
    static JSONObject house(JSONObject seed, String id) {
        for (Object house : seed.getJSONArray("houses")) {
            if (id.equals(((JSONObject) house).getString("id"))) {
                return (JSONObject) house;
            }
        }
        throw new AssertionError("no house " + id);
    }

    /** Runs the main looper until the backend has had nothing to answer for a while (nothing more is on its way). */
    protected void quiet() {
        // The backend counts as quiet after 400 ms with no request.
        AppHost.waitUntil(() -> backend.quiet(400));
    }

    /** Signs in as a user does (my tab, login, the code from the stand-in's SMS log); returns MainActivity on the my tab. */
    protected MainActivity signIn(String mobile) {
        MainActivity main = (MainActivity) AppHost.launch();
        openMyTab(main);
        main.findViewById(R.id.btnLogin).performClick();
        // The activity started from main is the login screen.
        login(AppHost.next(main), mobile);
        resume(main);
        return main;
    }

    /** On the login screen: mobile, get code, the code the stand-in sent, login; waits until the member is stored. */
    protected void login(Activity login, String mobile) {
        type(login, R.id.etAccount, mobile);
        login.findViewById(R.id.tvAuthCode).performClick();
        AppHost.waitUntil(() -> backend.lastCode(mobile) != null);
        type(login, R.id.etAuthCode, backend.lastCode(mobile));
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for both the screen closing and the member being stored, since either can come
        // first.
        AppHost.waitUntil(() -> login.isFinishing() && CommonUtils.isLogin(login));
    }

    /** The device's part when the screen above an activity closes: it is paused and resumed. */
    static void resume(Activity activity) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        AppHost.waitUntil(() -> true);
    }

    static void openMyTab(MainActivity main) {
        main.findViewById(R.id.btnMy).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.gridView) != null);
    }

    /** Taps the my tab's cell that shows the given string and builds the screen it opens. */
    static Activity cell(MainActivity main, int name) {
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            // The grid's items are maps whose "name" entry holds the cell's text.
            if (main.getString(name).equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("name"))) {
                // The position is passed as the id too.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return AppHost.next(main);
            }
        }
        throw new AssertionError("no cell " + main.getString(name));
    }

    /** A view of the popup window shown last. */
    static View popup(int id) {
        // Looks in the popup shown last by the application, whichever activity opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
