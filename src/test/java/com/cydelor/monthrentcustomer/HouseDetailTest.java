/*
 * Robolectric tests of the house detail screen, reached by tapping rows of the main list, and of
 * the screens it opens: the full-size photo pager, room detail, login and collection list, share
 * chooser, dialler and info web pages. openHouse is the shared entry point. It waits until the
 * list holds the wanted row, taps it and waits until the detail has added a room row, so
 * assertions run after the detail's data has arrived. Some tests restart with an edited seed
 * first, so that missing or decimal rents and fees reach the screen.
 */
package com.cydelor.monthrentcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.cydelor.monthrentcustomer.bean.HouseRoomListBean;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AppHost;

/** The house detail and what it opens. The main list shows 成都's houses newest first: row 1 is house 12, 2 is 11, 4 is 9. */
public class HouseDetailTest extends AppTestBase {

    /** Taps a row of the main screen's house list and waits until the detail shows its rooms. */
    static HouseDetailActivity openHouse(Activity main, int row) {
        ListView list = (ListView) main.findViewById(R.id.lvFindHouse);
        // The count includes the list's header and footer. A count greater than row + 1 therefore
        // means that position row is a loaded house, not the footer.
        AppHost.waitUntil(() -> list.getAdapter().getCount() > row + 1);
        list.performItemClick(null, row, row);
        HouseDetailActivity house = (HouseDetailActivity) AppHost.next(main);
        // Waiting for at least one child in the room rows layout means the detail has been filled
        // before the caller reads its fields.
        AppHost.waitUntil(() -> ((ViewGroup) house.findViewById(R.id.layoutHouseDetail)).getChildCount() > 0);
        return house;
    }

    @Test
    public void twoHousesFromTheListShowTheirOwnData() {
        Activity main = AppHost.launch();
        HouseDetailActivity house = openHouse(main, 1);
        assertEquals("武侯区-玉林-玉林公寓-7-2-1805 成都市武侯区玉林北路12号", text(house, R.id.tvName) + " " + text(house, R.id.tvAddress));
        // Rent, signing price, layout, rent type, sex, fitment and floor are joined into one
        // string, so a single assertion covers the whole block.
        assertEquals("1350 1300 两室一厅 合租 男女合住 精装修 18/24层", text(house, R.id.tvMoney) + " " + text(house, R.id.tvSignAContract)
                + " " + text(house, R.id.tvhouseType) + " " + text(house, R.id.tvhouseState) + " " + text(house, R.id.tvhouseSex)
                + " " + text(house, R.id.tvFitment) + " " + text(house, R.id.tvLocalFloor));
        assertEquals("260 包含：物管费、水费、电费", text(house, R.id.tvShareMoney) + " " + text(house, R.id.tvShareContent));
        // the pay way is shown as the rent way is
        assertEquals("套一独住 押一付一", text(house, R.id.tvRentWay) + " " + text(house, R.id.tvPayWay));
        assertEquals("王先生 028-86001234", text(house, R.id.tvManagerName) + " " + text(house, R.id.tvTel));
        // House 12 has two rooms, and each appears once in the grid.
        assertEquals(2, ((GridView) house.findViewById(R.id.gridView)).getCount());
        assertEquals(3, ((ViewGroup) house.findViewById(R.id.layoutDescInfo)).getChildCount());
        house.finish();

        house = openHouse(main, 2);
        assertEquals("青羊区-宽窄巷子-青羊新苑-3-1-1001 成都市青羊区长顺上街66号", text(house, R.id.tvName) + " " + text(house, R.id.tvAddress));
        // no shared fee: 无; the building's manager comes before the landlord
        assertEquals("2800 无 押二付一/押一付三 陈经理 028-85112233", text(house, R.id.tvMoney) + " " + text(house, R.id.tvShareMoney)
                + " " + text(house, R.id.tvPayWay) + " " + text(house, R.id.tvManagerName) + " " + text(house, R.id.tvTel));
        // House 11 has a single room row.
        assertEquals(1, ((ViewGroup) house.findViewById(R.id.layoutHouseDetail)).getChildCount());
    }

    @Test
    public void rentsWithCentsOrWithoutAPriceStillFillTheWholeDetail() throws Exception {
        restartWithSeed(seed -> {
            // house 12: room A has no price yet, B rents for 1350.50, the fee's items come without the fee
            house(seed, "12").getJSONArray("rooms").getJSONObject(0).put("price", "");
            house(seed, "12").getJSONArray("rooms").getJSONObject(1).put("price", "1350.50");
            house(seed, "12").put("sharePrice", "");
            // house 11: its one room has no price, so there is no minimum rent
            house(seed, "11").getJSONArray("rooms").getJSONObject(0).put("price", "");
        });
        Activity main = AppHost.launch();
        HouseDetailActivity house = openHouse(main, 1);
        // With room A unpriced, the rent comes from B alone. tvMoney shows B's price as given,
        // while tvSignAContract shows 1300.5 without the trailing zero.
        assertEquals("1350.50 1300.5", text(house, R.id.tvMoney) + " " + text(house, R.id.tvSignAContract));
        // An empty sharePrice leaves the fee text blank while its content line still shows.
        assertEquals(" 包含：物管费、水费、电费", text(house, R.id.tvShareMoney) + " " + text(house, R.id.tvShareContent));
        ViewGroup rows = (ViewGroup) house.findViewById(R.id.layoutHouseDetail);
        assertEquals(2, rows.getChildCount());
        // A room without a price gets an empty price cell instead of a formatted one. The priced
        // room's cell uses the string resource filled with 1300.5.
        assertEquals("", text(rows.getChildAt(0), R.id.tvSharePrice));
        assertEquals(house.getString(R.string.onlin_sign_up_yuan_yue, "1300.5"),
                text(rows.getChildAt(1), R.id.tvSharePrice));
        assertEquals("王先生 028-86001234", text(house, R.id.tvManagerName) + " " + text(house, R.id.tvTel));
        house.finish();

        house = openHouse(main, 2);
        // With its only room unpriced, house 11 shows an empty rent, while the telephone is still
        // shown.
        assertEquals(" 028-85112233", text(house, R.id.tvMoney) + " " + text(house, R.id.tvTel));
    }

    @Test
    public void photoOpensTheFullSizePagerThatBackCloses() {
        HouseDetailActivity house = openHouse(AppHost.launch(), 1);
        ((ViewPager) house.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        View big = house.findViewById(R.id.layoutViewPager);
        assertEquals(View.VISIBLE, big.getVisibility());
        // Back while the full-size pager is showing only hides it; the activity is not finished.
        house.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, big.getVisibility());
        assertFalse(house.isFinishing());
    }

    @Test
    public void gridSelectsOneFreeRoomAndARoomRowOpensItsDetail() {
        HouseDetailActivity house = openHouse(AppHost.launch(), 4); // house 9: A free, B let
        GridView grid = (GridView) house.findViewById(R.id.gridView);
        // Clicking room B, which is let, leaves its state at 0, and clicking room A, which is
        // free, sets it to 1, so only a free room becomes selected.
        grid.performItemClick(null, 1, 1);
        assertEquals(0, ((HouseRoomListBean) grid.getItemAtPosition(1)).getState());
        grid.performItemClick(null, 0, 0);
        assertEquals(1, ((HouseRoomListBean) grid.getItemAtPosition(0)).getState());

        ((ViewGroup) house.findViewById(R.id.layoutHouseDetail)).getChildAt(1).performClick();
        Activity room = AppHost.next(house);
        assertTrue(room instanceof RoomDetailActivity);
        assertTrue(AppHost.screen(room), AppHost.screen(room).contains("  B\n  (次卧)\n  1150元/月\n"));
        assertTrue(AppHost.screen(room).contains("已出租"));
        // roomTagAttrList is read statically from ConstantUtils after the room screen has opened.
        assertEquals(2, ConstantUtils.roomTagAttrList.size());
    }

    @Test
    public void collectNeedsLoginThenMyCollectionListsOpensAndUncollects() {
        MainActivity main = (MainActivity) AppHost.launch();
        HouseDetailActivity house = openHouse(main, 1);
        // The first tap leads to the login screen; after login, the second tap collects the house.
        house.findViewById(R.id.btnCollection).performClick();
        login(AppHost.next(house), "13800138000");
        house.findViewById(R.id.btnCollection).performClick();
        assertEquals(house.getString(R.string.collection_success), toast());
        house.finish();

        openMyTab(main);
        Activity collection = cell(main, R.string.my_collection);
        ListView list = (ListView) collection.findViewById(R.id.listView);
        // The collection list is read after a reply, so the test waits until it holds the one
        // collected house.
        AppHost.waitUntil(() -> list.getCount() == 1);
        assertTrue(AppHost.screen(collection).contains("玉林公寓-7-2-1805"));
        list.performItemClick(null, 0, 0);
        house = (HouseDetailActivity) AppHost.next(collection);
        assertEquals("12", house.getIntent().getStringExtra("id"));
        // house is reassigned above, so this effectively final copy is what the lambda below can
        // capture.
        HouseDetailActivity detail = house;
        AppHost.waitUntil(() -> text(detail, R.id.tvAddress).length() > 0);
        house.findViewById(R.id.btnCollection).performClick();
        assertEquals(house.getString(R.string.cancel_collection_success), toast());

        // The collection is opened again after the uncollect, so its count reflects a fresh read.
        ListView after = (ListView) cell(main, R.string.my_collection).findViewById(R.id.listView);
        AppHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the collection is read
        assertEquals(0, after.getCount());
    }

    @Test
    public void shareHandsTheHousePageToTheChooser() {
        HouseDetailActivity house = openHouse(AppHost.launch(), 1);
        house.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(house).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("http://"));
        assertEquals("http://www.rentapp.example//app/user/houseDetail?id=12", link);
    }

    @Test
    public void callDialsTheNumberShown() {
        HouseDetailActivity house = openHouse(AppHost.launch(), 1);
        house.findViewById(R.id.layoutTel).performClick();
        Intent dial = shadowOf(house).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:028-86001234", dial.getAction() + " " + dial.getDataString());
        // The manager row dials the same number as the telephone row.
        house.findViewById(R.id.layoutManager).performClick();
        assertEquals("tel:028-86001234", shadowOf(house).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoRowsOpenTheHousePages() {
        HouseDetailActivity house = openHouse(AppHost.launch(), 1);
        // The three arrays are parallel: each index pairs a row with the title and page path
        // expected on the screen it opens for house 12.
        int[] rows = {R.id.layoutEachRoom, R.id.layoutPublicArea, R.id.layoutBuildEnvironment, R.id.layoutAroundTraffic};
        String[] titles = {"各个房间", "公共区域", "楼盘环境", "周边交通"};
        String[] pages = {"facilitiyDetail", "areaDetail", "blockEnDetail", "aroundDetail"};
        for (int i = 0; i < rows.length; i++) {
            house.findViewById(rows[i]).performClick();
            Activity page = AppHost.next(house);
            assertEquals(titles[i], text(page, R.id.tvTitle));
            assertEquals("http://www.rentapp.example//app/user/" + pages[i] + "?id=12",
                    shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
