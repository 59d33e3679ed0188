/*
 * Robolectric tests that drive the house list screen through its paging footer, filter popups,
 * city chooser, search screen and notice screen, checking which house ids the list adapter holds
 * after each request. Each test starts with main(), which waits until ten rows are loaded and the
 * loading dialog is closed. Any action that sends a list request is then wrapped in request(),
 * which asserts that the dialog opened and waits for it to close, so the assertions after it see
 * the reply. Rows are read from the app adapter inside the list's HeaderViewListAdapter, and popup
 * rows are matched by the joined text of their views.
 */
package com.cydelor.monthrentcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.HouseAdapter;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseDataBean;

import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.server.BackendServer;

public class FindHouseTest extends AppTestBase {

    /** Launches the app and waits for the first page of the house list. */
    private static Activity main() {
        Activity main = AppHost.launch();
        // Both conditions are checked together, so the first page has arrived and no request is
        // still in flight when the test starts acting.
        AppHost.waitUntil(() -> rows(main, R.id.lvFindHouse).size() == 10 && !loading());
        return main;
    }

    private static boolean loading() {
        // Only the most recently created dialog is inspected, and loading() is false when no
        // dialog has been created yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Runs an action that sends a list request and waits for its answer. */
    private static void request(Runnable action) {
        action.run();
        // This assertion makes request() fail when the action sent nothing; otherwise the wait
        // below would pass at once on an already-closed dialog.
        assertTrue(loading());
        AppHost.waitUntil(() -> !loading());
    }

    private static List<String> rows(Activity a, int list) {
        // The list's adapter is a HeaderViewListAdapter, and unwrapping it gives the app's own
        // adapter. Its items are FindHouseHouseDataBean, so header and footer positions are left
        // out of the returned ids.
        Adapter adapter = ((HeaderViewListAdapter) ((ListView) a.findViewById(list)).getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((FindHouseHouseDataBean) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /** Taps the row of a popup list whose title is the given text. */
    private static void pick(int list, String title) {
        // Each row is built fresh through getView with no recycled view. The first row whose full
        // text equals the title is clicked, with its index passed as both position and id.
        ListView lv = (ListView) popup(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (title.equals(text(row))) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        // Failing here names the missing title when a popup's labels no longer match.
        throw new AssertionError("no row " + title);
    }

    /**
     * Text is collected depth-first: a TextView gives its own text, a ViewGroup gives the
     * concatenation of its children, and any other view gives an empty string. For example, a row
     * holding TextViews "锦" and "江区" yields "锦江区".
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void loadMore(Activity a, int list) {
        ListView lv = a.findViewById(list);
        // The last adapter position is the footer; clicking its content view asks for the next
        // page, the same as pulling up.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content).performClick();
    }

    @Test
    public void listLoadsSecondPageAndOpensAHouse() {
        Activity main = main();
        // Twelve houses, newest first, arrive as a full page of ten followed by a page of two.
        assertEquals(List.of("12", "11", "10", "9", "8", "7", "6", "5", "4", "3"), rows(main, R.id.lvFindHouse));
        request(() -> loadMore(main, R.id.lvFindHouse));
        assertEquals(List.of("2", "1"), rows(main, R.id.lvFindHouse).subList(10, 12));
        // the short page was the last: pulling up again sends nothing
        loadMore(main, R.id.lvFindHouse);
        assertFalse(loading());

        ((ListView) main.findViewById(R.id.lvFindHouse)).performItemClick(null, 12, 12);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("锦城花园", detail.getStringExtra("buildName"));
        assertEquals("1200", detail.getStringExtra("money"));
        // Only the end of the image URL is compared, leaving its host out of the check.
        assertTrue(detail.getStringExtra("img").endsWith("h1_1.jpg"));
    }

    @Test
    public void filtersCombineAndResetClearsTheMoreChoices() {
        Activity main = main();
        // 押一付一 fits exactly 10 houses: the pulled-up page 2 is empty (status 2) and the rows stay
        click(main, R.id.btnFindHouseMore);
        // The pay title has to be clicked to show its list before pick can find "押一付一" in it.
        popup(R.id.tvFindHouseMorePay).performClick();
        pick(R.id.listViewPopFindHouseMorePay, "押一付一");
        request(() -> popup(R.id.btnFindHouseConfirm).performClick());
        assertEquals(10, rows(main, R.id.lvFindHouse).size());
        request(() -> loadMore(main, R.id.lvFindHouse));
        assertEquals(10, rows(main, R.id.lvFindHouse).size());
        assertEquals("暂无数据", toast());

        click(main, R.id.btnFindHouseArea);
        // Choosing a district fills the business-area list. Only picking the business area sends a
        // request, so only that second pick is wrapped in request().
        pick(R.id.listViewPopFindHouseAreaArea, "锦江区");
        request(() -> pick(R.id.listViewPopFindHouseAreaBussiness, "春熙路"));
        // The area filter alone keeps four houses; the sex filter below narrows these to 3 and 2,
        // which shows that the filters combine.
        assertEquals(List.of("10", "3", "2", "1"), rows(main, R.id.lvFindHouse));
        assertEquals("春熙路", ((TextView) main.findViewById(R.id.btnFindHouseArea)).getText().toString());
        click(main, R.id.btnFindHouseSex);
        request(() -> pick(R.id.listViewPopFindHouseSex, "妹子合住"));
        assertEquals(List.of("3", "2"), rows(main, R.id.lvFindHouse));
        click(main, R.id.btnFindHouseMore);
        popup(R.id.tvFindHouseSort).performClick();
        pick(R.id.listViewPopFindHouseMoreSort, "租金从高到低");
        request(() -> popup(R.id.btnFindHouseConfirm).performClick());
        // Sorting by rent from high to low reverses the pair, so house 2 rents for more than house
        // 3.
        assertEquals(List.of("2", "3"), rows(main, R.id.lvFindHouse));

        // Reset clears pay and sort and greys their titles; area and sex stay
        click(main, R.id.btnFindHouseMore);
        popup(R.id.btnFindHouseReset).performClick();
        // Grey is the colour of an unselected title; both more-choice titles must return to it
        // after the reset.
        int grey = main.getResources().getColor(R.color.black_1);
        assertEquals(grey, ((TextView) popup(R.id.tvFindHouseSort)).getCurrentTextColor());
        assertEquals(grey, ((TextView) popup(R.id.tvFindHouseMorePay)).getCurrentTextColor());
        request(() -> popup(R.id.btnFindHouseConfirm).performClick());
        // Because the sort was cleared, the order is back to 3, 2, while the area and sex filters
        // still narrow the list.
        assertEquals(List.of("3", "2"), rows(main, R.id.lvFindHouse));
        // Earlier toasts are cleared, so the next toast check only sees what follows the money
        // filter's reply.
        ShadowToast.reset();
        click(main, R.id.btnFindHouseMoney);
        request(() -> pick(R.id.listViewPopFindHouseMoney, "3000元以上"));
        // No house left by the combined filters rents above 3000, so the list is emptied rather
        // than keeping its old rows.
        assertEquals(List.of(), rows(main, R.id.lvFindHouse));
        assertEquals("暂无数据", toast());
    }

    @Test
    public void choosingACityReloadsTheListForIt() {
        Activity main = main();
        click(main, R.id.btnCity);
        Activity chooser = AppHost.next(main);
        ListView cities = chooser.findViewById(R.id.listView);
        // Every row is built, and the row whose name text is 北京 has its parent layout clicked; the
        // chooser answers by finishing.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            View row = cities.getAdapter().getView(i, null, cities);
            if ("北京".equals(((TextView) row.findViewById(R.id.text_website_name)).getText().toString())) {
                row.findViewById(R.id.list_item_parent_layout).performClick();
            }
        }
        assertTrue(chooser.isFinishing());
        // The chooser's result is delivered back to main by hand through the shadow. request()
        // then waits for the reload that this result triggers.
        request(() -> shadowOf(main).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent()));
        // 国贸公寓's houses (北京), newest first
        assertEquals("13", rows(main, R.id.lvFindHouse).get(0));
        // House 12 is a 成都 house, so its absence shows that the list was replaced rather than
        // extended.
        assertFalse(rows(main, R.id.lvFindHouse).contains("12"));
        assertEquals("北京", ((TextView) main.findViewById(R.id.btnCity)).getText().toString());
        click(main, R.id.btnFindHouseArea);
        // The area popup's district list follows the chosen city; the row at position 1 is checked
        // against a 北京 district.
        assertEquals("朝阳区", text(((ListView) popup(R.id.listViewPopFindHouseAreaArea)).getAdapter().getView(1, null, null)));
    }

    @Test
    public void searchFindsHousesByKeyword() {
        Activity main = main();
        click(main, R.id.etFindHouseSearch);
        Activity search = AppHost.next(main);
        // The latest dialog is saved so the check below can tell whether either blank search
        // opened a new loading dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(search, R.id.btnSearch);
        ((EditText) search.findViewById(R.id.etSearch)).setText("  ");
        click(search, R.id.btnSearch);
        // an empty keyword sends nothing
        assertSame(before, ShadowDialog.getLatestDialog());
        ((EditText) search.findViewById(R.id.etSearch)).setText("锦城");
        request(() -> click(search, R.id.btnSearch));
        // The same four houses that the 春熙路 area filter gives match this keyword.
        assertEquals(List.of("10", "3", "2", "1"), rows(search, R.id.lvSearchHouse));
        ((EditText) search.findViewById(R.id.etSearch)).setText("没有这个小区");
        request(() -> click(search, R.id.btnSearch));
        assertEquals(List.of(), rows(search, R.id.lvSearchHouse));
        assertEquals("暂无数据", toast());
    }

    @Test
    public void eachNoticeRowOpensTheScreenItNames() {
        Activity main = main();
        click(main, R.id.tvFindHouseNotice);
        Activity notice = AppHost.next(main);
        // The text of each notice row must equal the title of the page it opens, so the mapping is
        // checked without listing the titles.
        for (int row : new int[]{R.id.layoutSong, R.id.layoutBu, R.id.layoutFen, R.id.layoutFan}) {
            click(notice, row);
            Activity page = AppHost.next(notice);
            assertEquals(text(notice.findViewById(row)), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        }
    }

    @Test
    public void nearbyFilterSendsTheDeviceLocation() {
        Activity main = main();
        click(main, R.id.btnFindHouseArea);
        // The nearby tab has to be opened first so that its distance list is available to pick.
        popup(R.id.tvFindHouseNear).performClick();
        // the device is in the centre of 成都: within 2 km lie 锦城花园 and 青羊新苑
        request(() -> pick(R.id.listViewPopFindHouseNear, "2000米"));
        assertEquals(List.of("11", "10", "5", "4", "3", "2", "1"), rows(main, R.id.lvFindHouse));
        assertEquals("2000米", ((TextView) main.findViewById(R.id.btnFindHouseArea)).getText().toString());
    }

    @Test
    public void anErrorReplyClosesTheLoadingDialog() throws Exception {
        Activity main = main();
        click(main, R.id.etFindHouseSearch);
        Activity search = AppHost.next(main);
        backend.stop();
        NanoHTTPD refusing = BackendServer.secure(new NanoHTTPD("127.0.0.1", 443) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse("{\"status\":0,\"message\":\"系统维护中\"}");
            }
        });
        refusing.start();
        try {
            // The same failing reply is checked on three paths: the main list's money filter, the
            // search screen and the building tab's first page.
            click(main, R.id.btnFindHouseMoney);
            request(() -> pick(R.id.listViewPopFindHouseMoney, "1000元以下"));
            assertEquals("系统维护中", toast());
            ShadowToast.reset();
            ((EditText) search.findViewById(R.id.etSearch)).setText("锦城");
            request(() -> click(search, R.id.btnSearch));
            assertEquals("系统维护中", toast());
            ShadowToast.reset();
            click(main, R.id.btnFindBuild); // the building tab's first page
            // Here the toast is awaited instead of using request(), and loading() is then checked
            // directly to confirm that no dialog was left showing.
            AppHost.waitUntil(() -> "系统维护中".equals(toast()));
            assertFalse(loading());
        } finally {
            // The finally block stops the substitute server even when an assertion fails, so it is
            // not left holding the port.
            refusing.stop();
        }
    }

    @Test
    public void aRecycledHouseRowShowsNothingItsHouseLacks() {
        Activity main = main();
        // The first bean has only area, rent type and sex; the second has only a block name.
        // Rendering row 0 and then reusing that view for row 1 checks that fields missing from the
        // second bean are cleared, not left over.
        HouseAdapter adapter = new HouseAdapter(main, JSON.parseArray(
                "[{\"area\":\"82\",\"renttype\":\"21\",\"sex\":\"25\"},{\"blockName\":\"玉林公寓\"}]", FindHouseHouseDataBean.class));
        View row = adapter.getView(0, null, null);
        assertEquals("82㎡合租男女合住", text(row.findViewById(R.id.tvHouseArea)) + text(row.findViewById(R.id.tvRentyType))
                + text(row.findViewById(R.id.tvRentSex)));
        // assertSame proves the adapter reused the given view, so the empty texts below come from
        // rebinding that view.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("", text(row.findViewById(R.id.tvHouseArea)) + text(row.findViewById(R.id.tvRentyType))
                + text(row.findViewById(R.id.tvRentSex)));
    }

    @Test
    public void searchPayAndSortTabsHighlightTheirOwnTitle() {
        Activity main = main();
        click(main, R.id.etFindHouseSearch);
        Activity search = AppHost.next(main);
        click(search, R.id.btnMore);
        // Red marks the pay or sort title whose list is open, and grey marks the other one.
        int red = search.getResources().getColor(R.color.login_red_text), grey = search.getResources().getColor(R.color.black_1);
        TextView pay = (TextView) popup(R.id.tvFindHouseMorePay), sort = (TextView) popup(R.id.tvFindHouseSort);
        pay.performClick();
        assertEquals(red, pay.getCurrentTextColor());
        sort.performClick();
        assertEquals(red, sort.getCurrentTextColor());
        assertEquals(grey, pay.getCurrentTextColor());
        // a tab with a real choice keeps its colour
        pick(R.id.listViewPopFindHouseMoreSort, "租金从低到高");
        pay.performClick();
        assertEquals(red, sort.getCurrentTextColor());
    }

    @Test
    public void searchRowWithoutPhotoOpensTheHouse() throws Exception {
        // Before the app starts, the seed is edited so that its first house has an empty image
        // array.
        restartWithSeed(seed -> seed.getJSONArray("houses").getJSONObject(0).getJSONArray("img").clear());

        Activity main = main();
        click(main, R.id.etFindHouseSearch);
        Activity search = AppHost.next(main);
        ((EditText) search.findViewById(R.id.etSearch)).setText("1-2-301");
        request(() -> click(search, R.id.btnSearch));
        // Only house 1 matches this keyword.
        assertEquals(List.of("1"), rows(search, R.id.lvSearchHouse));
        ((ListView) search.findViewById(R.id.lvSearchHouse)).performItemClick(null, 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("id"));
        // A house with no photo passes an empty string as the img extra.
        assertEquals("", detail.getStringExtra("img"));
    }
}
