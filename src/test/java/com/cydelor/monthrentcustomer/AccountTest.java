/*
 * Robolectric tests that drive the account flows through the UI against the backend server started
 * by AppTestBase: SMS login, the my tab, profile editing with a photo, changing the phone number,
 * logout, upload of the push id, and a lost session. Each test waits for asynchronous answers with
 * AppHost.waitUntil and reads SMS codes from backend.lastCode. Results are checked both on screen
 * and in the member record the backend holds. The helpers build on each other: signIn and cell
 * lead to myData, and phoneStep and tapPhoto repeat one user step each.
 */
package com.cydelor.monthrentcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.cydelor.monthrentcustomer.bean.CityDataBean;
import com.cydelor.monthrentcustomer.bean.MyImageDataBean;
import com.cydelor.monthrentcustomer.utils.CommonUtils;

import cn.jpush.android.api.JPushInterface;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.host.AppHost;
import stubs.server.BackendServer;

public class AccountTest extends AppTestBase {

    static Activity loginScreen() {
        // AppHost.next returns the activity that the previous one started, here the login screen.
        MainActivity main = (MainActivity) AppHost.launch();
        openMyTab(main);
        main.findViewById(R.id.btnLogin).performClick();
        return AppHost.next(main);
    }

    /** A step of the phone change: the mobile, get code, the code the stand-in sent, then the step's button. */
    void phoneStep(Activity alter, boolean first, String mobile) {
        // true selects the first step's fields, which the tests fill with the current phone; false
        // selects the second step, which takes the new phone.
        type(alter, first ? R.id.etFirstAccount : R.id.etSecondAccount, mobile);
        alter.findViewById(first ? R.id.tvFirstAuthCode : R.id.tvSecondAuthCode).performClick();
        // Requesting the code is asynchronous, so the code is read only after the backend has
        // logged one for this mobile.
        AppHost.waitUntil(() -> backend.lastCode(mobile) != null);
        type(alter, first ? R.id.etFirstAuthCode : R.id.etSecondAuthCode, backend.lastCode(mobile));
        alter.findViewById(first ? R.id.btnFirstNext : R.id.btnSecondComplete).performClick();
    }

    /** Signs in and opens my data with the profile loaded. */
    Activity myData(String mobile) {
        Activity data = cell(signIn(mobile), R.string.my_data);
        // Waiting for the phone text ensures the profile request has been answered before the
        // caller goes on.
        AppHost.waitUntil(() -> text(data, R.id.tvPhone).equals(mobile));
        return data;
    }

    static MyImageDataBean photo(Activity activity) {
        // Only the first grid cell is read; the tests work with a single photo.
        return (MyImageDataBean) ((GridView) activity.findViewById(R.id.gridView)).getItemAtPosition(0);
    }

    /** Taps the photo cell and then a button of the popup it opens. */
    static void tapPhoto(Activity edit, int button) {
        GridView grid = (GridView) edit.findViewById(R.id.gridView);
        // Tapping the cell opens a popup, and popup() looks up the button in the latest popup
        // window.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        popup(button).performClick();
    }

    static void pick(Activity chooser, String name) {
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((CityDataBean) list.getItemAtPosition(i)).getName())) {
                // Builds the row's view with a null convertView and clicks that view, rather than
                // performing a list item click.
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError("no item " + name);
    }

    @Test
    public void loginWithTheSmsCodeOpensTheMyTabsScreens() {
        MainActivity main = (MainActivity) AppHost.launch();
        openMyTab(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
        Activity login = cell(main, R.string.my_data);
        assertTrue(login instanceof LoginActivity);
        login(login, "13800138000");
        assertEquals("登录成功", toast());
        assertEquals("张三", CommonUtils.getUserInfo(main).getName());
        // Pausing and resuming makes main read the login state again, which is what hides the
        // login button.
        resume(main);
        assertEquals(View.GONE, main.findViewById(R.id.btnLogin).getVisibility());
        assertTrue(cell(main, R.string.my_data) instanceof MyDataActivity);
    }

    @Test
    public void theMyTabMadeAgainShowsEachCellOnce() {
        MainActivity main = (MainActivity) AppHost.launch();
        openMyTab(main);
        int cells = ((GridView) main.findViewById(R.id.gridView)).getCount();
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment my = fragments.findFragmentById(R.id.fragment_container);
        // Detaching and attaching rebuilds the fragment's view; an unchanged count shows the cells
        // were not added a second time.
        fragments.beginTransaction().detach(my).attach(my).commit();
        fragments.executePendingTransactions();
        assertEquals(cells, ((GridView) main.findViewById(R.id.gridView)).getCount());
    }

    @Test
    public void wrongCodeIsRefused() {
        Activity login = loginScreen();
        type(login, R.id.etAccount, "13800138000");
        login.findViewById(R.id.tvAuthCode).performClick();
        AppHost.waitUntil(() -> backend.lastCode("13800138000") != null);
        // The code button is disabled once a code has been requested.
        assertFalse(login.findViewById(R.id.tvAuthCode).isEnabled());
        // The "x" prefix guarantees the entered code differs from the one that was sent.
        type(login, R.id.etAuthCode, "x" + backend.lastCode("13800138000"));
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(CommonUtils.isLogin(login));
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        Activity login = loginScreen();
        // With no phone typed, both the code button and login refuse with the same toast.
        login.findViewById(R.id.tvAuthCode).performClick();
        assertEquals(login.getString(R.string.please_input_phone), toast());
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.please_input_phone), toast());
        type(login, R.id.etAccount, "12345678901");
        login.findViewById(R.id.tvAuthCode).performClick();
        assertEquals(login.getString(R.string.phone_error), toast());
        type(login, R.id.etAccount, "13800138000");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.please_input_auth_code), toast());
        // No code was requested for the malformed number, so the refusal happened before any
        // request.
        assertNull(backend.lastCode("12345678901"));
        // numbers of the newer ranges are phones too
        type(login, R.id.etAccount, "17612345678");
        login.findViewById(R.id.tvAuthCode).performClick();
        AppHost.waitUntil(() -> backend.lastCode("17612345678") != null);
    }

    @Test
    public void registerAndFindPasswordRequestTheCode() {
        AppHost.launch();
        // mobiles and screens are paired by index: each screen requests a code for its own number.
        String[] mobiles = {"13600136000", "13500135000"};
        Class<?>[] screens = {RegisterActivity.class, FindPwdActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // These screens are built directly rather than reached by navigation.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            String mobile = mobiles[i];
            type(screen, R.id.etAccount, mobile);
            screen.findViewById(R.id.tvAuthCode).performClick();
            AppHost.waitUntil(() -> backend.lastCode(mobile) != null);
            assertFalse(screen.findViewById(R.id.tvAuthCode).isEnabled());
        }
    }

    @Test
    public void profileEditedWithAPhotoIsSeenOnMyData() throws Exception {
        Activity data = myData("13900139000");
        data.findViewById(R.id.btnRight).performClick();
        Activity edit = AppHost.next(data);
        type(edit, R.id.etName, "李四");
        type(edit, R.id.etIdentity, "510107199202021238");
        edit.findViewById(R.id.rbMan).performClick();
        edit.findViewById(R.id.tvCity).performClick();
        Activity chooser = AppHost.next(edit);
        pick(chooser, "四川");
        pick(chooser, "成都");
        pick(chooser, "武侯区");
        // The chooser's result is handed back to the edit screen by hand, since the test itself
        // has to deliver it.
        shadowOf(edit).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("四川-成都-武侯区", text(edit, R.id.tvCity));

        // the gallery hands back a JPEG 4008 px wide; CompressImage samples it by 8 to fit in 1000 px
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(4008, 300, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        tapPhoto(edit, R.id.btnPhoto);
        // The next started activity is the gallery request; it is answered with the file's URI as
        // if a picture had been picked.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Saving is tapped only after the photo has reached state 2.
        AppHost.waitUntil(() -> photo(edit).getState() == 2);

        edit.findViewById(R.id.btnRight).performClick();
        AppHost.waitUntil(() -> "资料修改成功".equals(toast()));
        JSONObject member = backend.member("13900139000");
        assertEquals("510107", member.getString("districtID"));
        // Picking rbMan must store sex "0" on the server.
        assertEquals("0", member.getString("sex"));
        String url = BackendServer.IMAGE_HOST + member.getJSONArray("img").getJSONObject(0).getString("path");
        BufferedImage served = ImageIO.read(new URL(url));
        // 501 is 4008 / 8, which confirms the sampled image is what the server stored.
        assertEquals(501, served.getWidth());

        edit.findViewById(R.id.btnLeft).performClick();
        // Going back with btnLeft and resuming data makes my data load the edited profile.
        resume(data);
        AppHost.waitUntil(() -> text(data, R.id.tvName).equals("李四"));
        assertEquals("510107199202021238", text(data, R.id.tvIdentityCar));
        assertEquals("四川-成都-武侯区", text(data, R.id.tvCity));
        assertTrue(((RadioButton) data.findViewById(R.id.rbMan)).isChecked());
        assertEquals(3, photo(data).getState());
    }

    @Test
    public void photoViewedFullSizeThenDeleted() {
        Activity data = myData("13800138000");
        data.findViewById(R.id.btnRight).performClick();
        Activity edit = AppHost.next(data);
        assertEquals(3, photo(edit).getState());
        tapPhoto(edit, R.id.btnReview);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layoutViewPager).getVisibility());
        // The back key closes the full-size pager instead of the screen.
        edit.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, edit.findViewById(R.id.layoutViewPager).getVisibility());
        assertFalse(edit.isFinishing());

        tapPhoto(edit, R.id.btnDelete);
        // After the delete the photo returns to state 1 and the member on the server has no images
        // left.
        AppHost.waitUntil(() -> photo(edit).getState() == 1);
        assertEquals("删除成功", toast());
        assertTrue(backend.member("13800138000").getJSONArray("img").isEmpty());
        edit.findViewById(R.id.btnRight).performClick();
        // Saving with no photo is refused.
        assertEquals(edit.getString(R.string.pic_less_one), toast());
    }

    @Test
    public void phoneChangedIsUsedForTheNextLogin() {
        Activity data = myData("13800138000");
        data.findViewById(R.id.tvAlter).performClick();
        Activity alter = AppHost.next(data);
        phoneStep(alter, true, "13800138000");
        // The second step appears only after the current phone has been confirmed.
        AppHost.waitUntil(() -> alter.findViewById(R.id.layoutSecond).getVisibility() == View.VISIBLE);
        phoneStep(alter, false, "13700137000");
        AppHost.waitUntil(alter::isFinishing);
        assertEquals("13700137000", CommonUtils.getUserInfo(data).getMobile());
        // The member is now found under the new number with the same id.
        assertEquals("1", backend.member("13700137000").getString("id"));
        resume(data);
        AppHost.waitUntil(() -> text(data, R.id.tvPhone).equals("13700137000"));

        data.findViewById(R.id.btnLogout).performClick();
        popup(R.id.btnConfirm).performClick();
        // Logging out and then logging in with the new number reaches the same account, as the
        // unchanged name shows.
        login(AppHost.next(data), "13700137000");
        assertEquals("张三", CommonUtils.getUserInfo(data).getName());
    }

    @Test
    public void logoutAsksThenClearsTheMemberAndOpensLogin() {
        MainActivity main = signIn("13800138000");
        Activity data = cell(main, R.string.my_data);
        data.findViewById(R.id.btnLogout).performClick();
        // Cancel keeps the member signed in; only confirm clears the member, finishes the screen
        // and opens login.
        popup(R.id.btnCancel).performClick();
        assertTrue(CommonUtils.isLogin(data));
        data.findViewById(R.id.btnLogout).performClick();
        popup(R.id.btnConfirm).performClick();
        assertFalse(CommonUtils.isLogin(data));
        assertTrue(data.isFinishing());
        assertTrue(AppHost.next(data) instanceof LoginActivity);
        resume(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void pushIdIsUploadedWithTheDeviceCity() throws Exception {
        // the first upload fails: the next start uploads again
        backend.stop();
        AppHost.launch();
        // The backend is restarted only once no thread runs JPushService code, so the first upload
        // has really failed by then.
        AppHost.waitUntil(() -> !pushServiceWaiting());
        AppHost.settle(500);
        backend = BackendServer.startOn(80);
        // The second start uploads again, and the city sent is the cityId that AppTestBase resets
        // to 510100.
        MainActivity main = (MainActivity) AppHost.launch();
        String id = JPushInterface.getRegistrationID(main);
        AppHost.waitUntil(() -> backend.devices().containsKey(id));
        assertEquals("510100", backend.devices().get(id));
    }

    /** True while the push service still waits for the push id and the device's city. */
    private static boolean pushServiceWaiting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // startsWith also matches nested classes of the service, whose names extend it
                // with "$".
                if (frame.getClassName().startsWith(JPushService.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void editRefusesAMissingNameABadIdCardOrNoArea() {
        Activity data = myData("13900139000");
        data.findViewById(R.id.btnRight).performClick();
        Activity edit = AppHost.next(data);
        // The checks run in order: name, identity present, identity valid, then city, each with
        // its own toast.
        edit.findViewById(R.id.btnRight).performClick();
        assertEquals(edit.getString(R.string.please_input_true_name), toast());
        type(edit, R.id.etName, "李四");
        edit.findViewById(R.id.btnRight).performClick();
        assertEquals(edit.getString(R.string.please_input_identity), toast());
        type(edit, R.id.etIdentity, "510107199213021238"); // month 13
        edit.findViewById(R.id.btnRight).performClick();
        assertEquals(edit.getString(R.string.id_card_invalid), toast());
        // A final X is accepted, so the next refusal comes from the missing city.
        type(edit, R.id.etIdentity, "51010719920202123X");
        edit.findViewById(R.id.btnRight).performClick();
        assertEquals(edit.getString(R.string.please_choose_city), toast());
    }

    @Test
    public void aRefusedPhoneStepKeepsTheStepAndTheStoredPhone() {
        Activity data = myData("13800138000");
        data.findViewById(R.id.tvAlter).performClick();
        Activity alter = AppHost.next(data);
        // The first step accepts only the currently bound number; the step stays on screen.
        phoneStep(alter, true, "13700137000");
        AppHost.waitUntil(() -> "请输入当前绑定的手机号".equals(toast()));
        assertEquals(View.VISIBLE, alter.findViewById(R.id.layoutFirst).getVisibility());

        phoneStep(alter, true, "13800138000");
        AppHost.waitUntil(() -> alter.findViewById(R.id.layoutSecond).getVisibility() == View.VISIBLE);
        // A number that already belongs to another member is refused, and the stored mobile stays
        // unchanged.
        phoneStep(alter, false, "13900139000");
        AppHost.waitUntil(() -> "该手机号已被使用".equals(toast()));
        assertFalse(alter.isFinishing());
        assertEquals("13800138000", CommonUtils.getUserInfo(alter).getMobile());
    }

    @Test
    public void aLostSessionSendsMyDataToLogin() throws Exception {
        MainActivity main = signIn("13800138000");
        // Pending answers are drained first, so that none arrives from the old server after the
        // restart.
        quiet();
        backend.stop(); // the server forgets its sessions
        backend = BackendServer.startOn(80);
        Activity data = cell(main, R.string.my_data);
        // With no session, my data closes itself, shows a toast and opens login.
        AppHost.waitUntil(data::isFinishing);
        assertEquals("未登录", toast());
        assertTrue(AppHost.next(data) instanceof LoginActivity);
    }
}
