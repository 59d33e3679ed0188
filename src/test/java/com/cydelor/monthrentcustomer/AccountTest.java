package com.cydelor.monthrentcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cydelor.monthrentcustomer.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.server.BackendServer;

public class AccountTest extends AppTestBase {

    /** Signs in as a user would: "my" tab, login button, code from the stand-in's SMS log. Returns MainActivity. */
    public static MainActivity signIn(BackendServer backend, String mobile) {
        MainActivity main = (MainActivity) AppHost.launch();
        openMyTab(main);
        main.findViewById(R.id.btnLogin).performClick();
        login(AppHost.next(main), backend, mobile);
        resume(main);
        return main;
    }

    /** On the login screen: types the mobile, asks for a code, types the code the stand-in sent, logs in. */
    static void login(Activity login, BackendServer backend, String mobile) {
        type(login, R.id.etAccount, mobile);
        login.findViewById(R.id.tvAuthCode).performClick();
        AppHost.waitUntil(() -> backend.lastCode(mobile) != null);
        type(login, R.id.etAuthCode, backend.lastCode(mobile));
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.waitUntil(() -> login.isFinishing() && CommonUtils.isLogin(login));
    }

    /** The device's part when the screen above an activity closes: it pauses and resumes again. */
    static void resume(Activity activity) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        AppHost.settle(100);
    }

    static void openMyTab(MainActivity main) {
        main.findViewById(R.id.btnMy).performClick();
        AppHost.settle(100);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void clickCell(MainActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void loginWithTheSmsCodeOpensTheMyTabsScreens() {
        MainActivity main = (MainActivity) AppHost.launch();
        openMyTab(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
        clickCell(main, 3); // my data, signed out
        Activity login = AppHost.next(main);
        assertTrue(login instanceof LoginActivity);
        login(login, backend, "13800138000");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", CommonUtils.getUserInfo(main).getName());
        resume(main);
        assertEquals(View.GONE, main.findViewById(R.id.btnLogin).getVisibility());
        clickCell(main, 3);
        assertTrue(AppHost.next(main) instanceof MyDataActivity);
    }
}
