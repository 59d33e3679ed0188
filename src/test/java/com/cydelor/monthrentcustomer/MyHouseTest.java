/*
 * Robolectric tests drive the member's rental screens against the backend started by AppTestBase,
 * and check both what the screens show and what the backend records. The screens covered are my
 * house and its payment periods, instalments, renewals, rent records, certificates, the contract,
 * rent money, the allowance and messages. myHouse signs in and waits until the first order's block
 * name is on screen, so later reads see loaded data. open clicks a view and returns the activity
 * that click started, and row does the same for a list row's operation view. shown and toast poll
 * through AppHost.waitUntil, so assertions run only after asynchronous replies arrive. Billing
 * tests call backend.markPaid between two taps to watch the app's answer change from unpaid to
 * paid.
 */
package com.cydelor.monthrentcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydelor.monthrentcustomer.adapter.MyHouseAdapter;
import com.cydelor.monthrentcustomer.bean.ExtensionDataBean;
import com.cydelor.monthrentcustomer.bean.MyHouseDataHistoryBean;
import com.cydelor.monthrentcustomer.bean.MyMessageDataBean;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;

public class MyHouseTest extends AppTestBase {
    /**
     * Member whose orders the backend serves: orders(MOBILE).get(0) is read as the current rental
     * and get(1) as an ended one.
     */
    private static final String MOBILE = "13800138000";

    /** Signs in and opens my house, waiting for its data. */
    private Activity myHouse() {
        Activity house = cell(signIn(MOBILE), R.string.my_house);
        // Waiting for the block name means the house request has answered before any caller reads
        // views or list rows.
        shown(house, backend.orders(MOBILE).get(0).getString("blockName"));
        return house;
    }

    private static Activity open(Activity from, int id) {
        click(from, id);
        // Returns the activity that the click started, as AppHost.next resolves it from the
        // clicked screen.
        return AppHost.next(from);
    }

    private static void click(Activity a, int id) {
        // performClick runs the listener at once on the test thread, but any request it starts
        // answers later, hence the polling helpers.
        a.findViewById(id).performClick();
    }

    private static String shown(Activity a, String text) {
        // Polls until the screen text contains the text, then reads the screen again; that second
        // read can already include more content.
        AppHost.waitUntil(() -> AppHost.screen(a).contains(text));
        return AppHost.screen(a);
    }

    private static void toast(String text) {
        // toast() may give null before any toast has shown; String.valueOf turns that into a
        // string so contains does not throw.
        AppHost.waitUntil(() -> String.valueOf(toast()).contains(text));
    }

    /** Taps the action of a row of an ExtensionMoneyActivity list and builds the screen it opens. */
    private static Activity row(Activity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // The adapter fills asynchronously; position 2 needs a count of at least 3 before getView
        // may be asked for it.
        AppHost.waitUntil(() -> lv.getAdapter().getCount() > position);
        // A fresh row is built from the adapter with no convertView and its tvOperation is clicked
        // directly, not the list item.
        lv.getAdapter().getView(position, null, lv).findViewById(R.id.tvOperation).performClick();
        return AppHost.next(list);
    }

    @Test
    public void myHouseShowsTheCurrentRentalAndItsPeriods() {
        Activity house = myHouse();
        JSONObject order = backend.orders(MOBILE).get(0);
        // The rented house label is block name and house number joined with no separator.
        assertEquals(order.getString("blockName") + order.getString("houseNum"), text(house, R.id.tvRentHouse));
        assertTrue(text(house, R.id.tvConstract).contains(order.getString("endtime")));
        // a six-month lease paid month by month
        assertEquals(6, ((ListView) house.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void payingAPeriodAnswersUnpaidUntilBillingMarksItPaid() {
        Activity house = myHouse();
        ListView lv = (ListView) house.findViewById(R.id.listView);
        // Row 2 is the third period, which must offer a pay button while billing still has it
        // unpaid.
        View due = lv.getAdapter().getView(2, null, lv);
        assertEquals(View.VISIBLE, due.findViewById(R.id.tvGoPay).getVisibility());
        due.findViewById(R.id.tvGoPay).performClick();
        // The first tap answers unpaid because billing has not marked the order yet.
        toast("未支付");
        // markPaid is keyed by the order id and reports whether the backend changed it.
        assertTrue(backend.markPaid(backend.orders(MOBILE).get(0).getString("id")));
        due.findViewById(R.id.tvGoPay).performClick();
        toast("已支付");
        // After a paid answer the list reloads, so a newly built row 2 must hide its pay button;
        // the old view due is not checked again.
        AppHost.waitUntil(() -> lv.getAdapter().getView(2, null, lv).findViewById(R.id.tvGoPay).getVisibility() == View.GONE);
    }

    @Test
    public void anInstalmentShowsItsOwnMonthsAndNeedsTheListConfirmed() {
        Activity stages = open(myHouse(), R.id.btnFenQi);
        assertEquals(stages.getString(R.string.fenqi_title), text(stages, R.id.tvTitle));
        // Row 2 of the instalment list opens a detail covering one month, shown as 1 followed by
        // the unit-month string.
        Activity detail = row(stages, 2);
        shown(detail, "￥");
        assertEquals("1" + detail.getString(R.string.unit_month), text(detail, R.id.tvExtensionMonth));
        // Paying before ticking cbIConfirm must be refused with the confirm-list prompt.
        click(detail, R.id.btnGoPay);
        toast(detail.getString(R.string.please_choose_confirm_list));
        click(detail, R.id.cbIConfirm);
        click(detail, R.id.btnGoPay);
        toast("未支付");
        // An unpaid answer leaves the detail open so the member can retry.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aRenewalIsOfferedAfterTheLeaseAndClosesOnceBillingPaysIt() {
        Activity house = myHouse();
        Activity renewals = open(house, R.id.btnXuZu);
        assertEquals(renewals.getString(R.string.xuzu_title), text(renewals, R.id.tvTitle));
        Activity detail = row(renewals, 0);
        String end = backend.orders(MOBILE).get(0).getString("endtime");
        // The renewal period starts the day after the current lease ends; an end on a month's last
        // day gives the first of the next month.
        shown(detail, LocalDate.parse(end).plusDays(1).toString());
        // The offered renewal runs six months.
        assertEquals("6" + detail.getString(R.string.unit_month), text(detail, R.id.tvExtensionMonth));
        click(detail, R.id.cbIConfirm);
        click(detail, R.id.btnGoPay);
        toast("未支付");
        assertFalse(detail.isFinishing());
        ListView lv = (ListView) renewals.findViewById(R.id.listView);
        // The renewal's id comes from the renewal list item; once billing marks it paid, the next
        // pay tap closes the detail.
        assertTrue(backend.markPaid(((ExtensionDataBean) lv.getAdapter().getItem(0)).getId()));
        click(detail, R.id.btnGoPay);
        AppHost.waitUntil(detail::isFinishing);
    }

    @Test
    public void recordsListRenewalsAndOrdersAndAnEndedOrderIsOfferedNoRenewal() {
        Activity house = myHouse();
        Activity records = open(house, R.id.btnExtensionMoney);
        // With no renewals paid yet, the extension-money screen shows the no-extension text.
        shown(records, records.getString(R.string.no_extension));
        Activity rent = open(house, R.id.llRecord);
        // The second order is the ended one whose record must show in the rent record list.
        String ended = backend.orders(MOBILE).get(1).getString("blockName");
        shown(rent, ended);
        ListView lv = (ListView) rent.findViewById(R.id.listView);
        // performItemClick with position and id 1 opens the second record; the view passed is
        // built from the adapter.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Activity past = AppHost.next(rent);
        shown(past, ended);
        Activity renewals = open(past, R.id.btnXuZu);
        quiet();
        // After quiet(), an ended order's renewal list must still be empty.
        assertEquals(0, ((ListView) renewals.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void certificatesAndTheContractOfTheCurrentHouse() {
        Activity house = myHouse();
        Activity cert = open(house, R.id.btnRight);
        shown(cert, cert.getString(R.string.customer_certificate));
        assertNotNull(cert.findViewById(1000000)); // the member's own identity picture
        Activity web = open(house, R.id.btnLookContract);
        // The contract URL is the host address, the contract path and the current order id
        // concatenated, read from the WebView shadow's last load.
        assertEquals(HttpRequestAddress.HOST_ADDRESS + HttpRequestAddress.LOOK_CONTRACT + backend.orders(MOBILE).get(0).getString("id"),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void rentMoneyShowsTheMembersTotal() {
        Activity money = cell(signIn(MOBILE), R.string.my_house_money);
        // The 元 suffix marks the total as loaded.
        AppHost.waitUntil(() -> text(money, R.id.tvMoney2).endsWith("元"));
        String total = text(money, R.id.tvMoney2).replace("元", "");
        // The total must carry exactly two decimals, e.g. 1300.00; the assertion message is the
        // total itself so a failure shows it.
        assertTrue(total, total.matches("[0-9]+\\.[0-9]{2}"));
        // The same figure appears again with a ￥ prefix.
        assertEquals("￥" + total, text(money, R.id.tvMoney1));
    }

    @Test
    public void allowanceShowsTheBalanceAndWithdrawingIsLeftToStaff() {
        Activity allowance = cell(signIn(MOBILE), R.string.my_house_allowance);
        // The balance shown is the backend member's allowance field followed by 元.
        shown(allowance, backend.member(MOBILE).getString("allowance") + "元");
        click(allowance, R.id.tvTixian);
        toast(allowance.getString(R.string.please_touch_worker));
    }

    @Test
    public void allowanceTabRefusesABadPhoneThenClaimsAndShares() {
        MainActivity main = (MainActivity) AppHost.launch();
        click(main, R.id.btnGetHouseAllowance);
        // The allowance tab's fragment is attached after the click, so its phone field appears
        // only later.
        AppHost.waitUntil(() -> main.findViewById(R.id.etAllowancePhone) != null);
        EditText phone = (EditText) main.findViewById(R.id.etAllowancePhone);
        // A number the app rejects: the phone-error toast shows and the claim panel stays visible.
        phone.setText("12800138000");
        click(main, R.id.tvGetAllowance);
        toast(main.getString(R.string.phone_error));
        assertTrue(main.findViewById(R.id.scrollViewGet).isShown());
        // An accepted number claims the allowance, the backend sets isget to "1", and the share
        // panel replaces the claim panel.
        phone.setText("13900139000");
        click(main, R.id.tvGetAllowance);
        toast("领取成功");
        assertTrue(main.findViewById(R.id.scrollViewShare).isShown());
        assertEquals("1", backend.member("13900139000").getString("isget"));
        click(main, R.id.tvShareToFirend);
        // Sharing starts a chooser intent, read from the activity shadow rather than launched.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void aClaimAnsweredAfterTheAllowanceTabIsGoneIsDropped() {
        MainActivity main = (MainActivity) AppHost.launch();
        click(main, R.id.btnGetHouseAllowance);
        AppHost.waitUntil(() -> main.findViewById(R.id.etAllowancePhone) != null);
        type(main, R.id.etAllowancePhone, "13900139000");
        click(main, R.id.tvGetAllowance);
        // the tab's fragment is gone before the answer comes
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fragment_container)).commit();
        fragments.executePendingTransactions();
        // The backend still records the claim; quiet() then lets the late answer arrive with no
        // fragment, and the test passes only if that throws nothing.
        AppHost.waitUntil(() -> "1".equals(backend.member("13900139000").getString("isget")));
        quiet();
    }

    @Test
    public void aRecycledPeriodRowShowsOnlyItsOwnDatesStatusAndColour() {
        // Built directly, without any activity, to test how one row view is rebound.
        MyHouseAdapter adapter = new MyHouseAdapter(RuntimeEnvironment.getApplication(), null);
        // Row 0 has dates, payment status 1 and ispay 0; row 1 has only money and ispay 1.
        adapter.setData(JSON.parseArray("[{\"extensiontime\":\"2026-12-01\",\"paymentStatus\":\"1\",\"paytime\":\"2026-11-28\","
                + "\"rentTotalMoney\":\"1300\",\"ispay\":\"0\"},{\"rentTotalMoney\":\"1300\",\"ispay\":\"1\"}]", MyHouseDataHistoryBean.class));
        View row = adapter.getView(0, null, null);
        // Payment status 1 shows as 待缴费 (awaiting payment) between the due date and the payment
        // date.
        assertEquals("2026-12-01 待缴费 2026-11-28", text(row, R.id.tvPayTime) + " " + text(row, R.id.tvPayStatus) + " " + text(row, R.id.tvPayStausTime));
        // Rebinding row 1 into row 0's view must clear each field row 0 set: three empty texts
        // joined by single spaces give exactly two spaces.
        adapter.getView(1, row, null);
        assertEquals("  ", text(row, R.id.tvPayTime) + " " + text(row, R.id.tvPayStatus) + " " + text(row, R.id.tvPayStausTime));
        // The info text colour after rebinding must be black_1.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.black_1),
                ((TextView) row.findViewById(R.id.tvPayInfo)).getCurrentTextColor());
    }

    @Test
    public void allowanceScreenTellsAClaimedPhoneAndOffersTheShare() {
        // The allowance screen is reached through the find-house notice, then layoutFan, then
        // btnGet.
        Activity notice = open(AppHost.launch(), R.id.tvFindHouseNotice);
        Activity get = open(open(notice, R.id.layoutFan), R.id.btnGet);
        type(get, R.id.etAllowancePhone, MOBILE);
        click(get, R.id.tvGetAllowance);
        // MOBILE has already claimed, so the answer is 已领取 (already claimed) and the share panel
        // shows anyway.
        toast("已领取");
        assertTrue(get.findViewById(R.id.scrollViewShare).isShown());
    }

    @Test
    public void messagesLoadASecondPage() {
        Activity messages = cell(signIn(MOBILE), R.string.my_message);
        // The first page holds 10 messages.
        AppHost.waitUntil(() -> rows(messages) == 10);
        click(messages, R.id.xlistview_footer_content);
        // Clicking the footer loads page two; a count of 12 means it brought 2 rows.
        AppHost.waitUntil(() -> rows(messages) == 12);
        assertEquals(View.GONE, messages.findViewById(R.id.xlistview_footer_content).getVisibility()); // a short page ends it
    }

    @Test
    public void aPushOpensMessagesAndPullingRefreshesFromTheFirstPage() {
        signIn(MOBILE);
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's package and carries the notification-opened action
        // and a message text, as a push notification tap would.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "交租提醒"));
        AppHost.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent push = shadowOf(app).getNextStartedActivity();
        assertTrue(push.getBooleanExtra("isPush", false));
        // Robolectric does not launch started activities, so the pushed intent is used to build
        // MyMessageActivity by hand.
        Activity messages = Robolectric.buildActivity(MyMessageActivity.class, push).setup().get();
        AppHost.waitUntil(() -> rows(messages) == 10);
        backend.markPaid(backend.orders(MOBILE).get(0).getString("id")); // sends a new message
        pull(messages);
        AppHost.waitUntil(() -> "交租成功".equals(((MyMessageDataBean) messageAdapter(messages).getItem(0)).getTitle()));
        assertEquals(10, rows(messages)); // the first page again, not added to the rows shown
        // a refresh that fails ends too
        backend.stop();
        pull(messages);
        // Right after the pull the header shows the loading hint; it goes back to the normal hint
        // once the network-error toast has shown.
        assertEquals(messages.getString(R.string.xlistview_header_hint_loading), text(messages, R.id.xlistview_header_hint_textview));
        AppHost.waitUntil(() -> "网络异常".equals(toast()));
        assertEquals(messages.getString(R.string.xlistview_header_hint_normal), text(messages, R.id.xlistview_header_hint_textview));
    }

    /** Pulls the list down past its header and lets go. */
    private static void pull(Activity messages) {
        ListView lv = (ListView) messages.findViewById(R.id.listView);
        // Down at y 10, moves to 300 and 600, then up at 600: a 590-pixel drag, so the release
        // happens past the header.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}}) {
            // Arguments are down time 0, event time 0, the action, x 100, the step's y and meta
            // state 0.
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
        }
    }

    private static ListAdapter messageAdapter(Activity messages) {
        // The list wraps its adapter in a HeaderViewListAdapter for its header and footer;
        // unwrapping it counts only message rows.
        return ((HeaderViewListAdapter) ((ListView) messages.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
    }

    private static int rows(Activity messages) {
        return messageAdapter(messages).getCount();
    }

    @Test
    public void signedOutTheAccountScreensLeadToLogin() {
        MainActivity main = (MainActivity) AppHost.launch();
        openMyTab(main);
        for (int name : new int[]{R.string.my_house, R.string.my_house_money, R.string.my_house_allowance, R.string.my_message}) {
            // Each account entry opened while signed out must lead to a LoginActivity.
            assertTrue(cell(main, name) instanceof LoginActivity);
        }
    }

    @Test
    public void aMemberWithoutARentalIsToldSoAndTheButtonsStayInert() {
        Activity house = cell(signIn("13900139000"), R.string.my_house);
        // This member has no rental, so a 暂无 (none yet) toast shows and neither button starts an
        // activity.
        toast("暂无");
        click(house, R.id.btnXuZu);
        click(house, R.id.btnRight);
        assertNull(shadowOf(house).peekNextStartedActivity());
    }
}
