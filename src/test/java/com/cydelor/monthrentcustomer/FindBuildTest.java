/*
 * Robolectric tests of the building tab against the seed data that the backend serves: filtering
 * by area and rent, keyword search, a building's houses, detail and surroundings, choosing a city
 * and paging through houses with the list footer, the Baidu map's building markers, and the price
 * text of the building house adapter. buildTab waits for the first rows to arrive, filter opens a
 * popup and returns its list, pick taps a row by its title, and rows and buildingMarkers turn the
 * list and the map into lists of strings for assertions. Asynchronous answers are awaited with
 * AppHost.waitUntil and the backend's quiet check.
 */
package com.cydelor.monthrentcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.BuildhouseAdapter;
import com.cydelor.monthrentcustomer.bean.BuildHouseDataBean;
import com.cydelor.monthrentcustomer.bean.CityDataBean;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseDataBean;
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AppHost;

public class FindBuildTest extends AppTestBase {

    @Test
    public void buildingListFilteredByAreaAndRent() {
        Activity main = buildTab();
        ListView list = (ListView) main.findViewById(R.id.lvFindBuild);
        assertEquals(Arrays.asList("玉林公寓", "青羊新苑", "锦城花园", "建设路小区"), rows(list));
        // Row 3 is the fourth building, whose house count is "4".
        assertEquals("4", ((FindHouseHouseDataBean) list.getAdapter().getItem(3)).getHouseCount());
        ListView areas = filter(main, R.id.btnFindBuildArea, R.id.listViewPopFindBuildAreaArea);
        pick(areas, "锦江区");
        // The business list lives in the same popup as the area list and is found through the area
        // list's parent.
        pick((ListView) ((View) areas.getParent()).findViewById(R.id.listViewPopFindBuildAreaBussiness), "春熙路");
        AppHost.waitUntil(() -> rows(list).equals(Collections.singletonList("锦城花园")));
        // After a choice, the filter button shows the business that was picked.
        assertEquals("春熙路", text(main, R.id.btnFindBuildArea));
        // no house of 春熙路 rents for 3000 or more: the list empties and says so
        pick(filter(main, R.id.btnFindBuildMoney, R.id.listViewPopFindBuildMoney), "3000元以上");
        AppHost.waitUntil(() -> rows(list).isEmpty());
        assertEquals(main.getString(R.string.no_data), toast());
    }

    @Test
    public void searchFindsBuildingsByKeyword() {
        Activity main = buildTab();
        // Tapping the search field opens a separate search activity.
        main.findViewById(R.id.etFindBuildSearch).performClick();
        Activity search = AppHost.next(main);
        ((TextView) search.findViewById(R.id.etSearch)).setText("宽窄");
        search.findViewById(R.id.btnSearch).performClick();
        ListView builds = (ListView) search.findViewById(R.id.lvSearchBuild);
        AppHost.waitUntil(() -> rows(builds).equals(Collections.singletonList("青羊新苑")));
        // After a building search only the building list is shown, not the house list.
        assertTrue(builds.isShown());
        assertFalse(search.findViewById(R.id.lvSearchHouse).isShown());
    }

    @Test
    public void twoBuildingsShowTheirOwnHousesDetailAndSurroundings() {
        Activity main = buildTab();
        ListView list = (ListView) main.findViewById(R.id.lvFindBuild);
        // Each row holds name, address, photo page text "1/N", metro, bus and house count.
        String[][] expected = {
                {"锦城花园", "成都市锦江区春熙路南段8号", "1/2", "2号线-春熙路站", "公交：4路、16路、58路春熙路站", "4"},
                {"青羊新苑", "成都市青羊区长顺上街66号", "1/1", "4号线-宽窄巷子站", "公交：13路、64路长顺街站", "3"}};
        for (String[] b : expected) {
            pick(list, b[0]);
            Activity build = AppHost.next(main);
            ListView houses = (ListView) build.findViewById(R.id.lvBuildHouse);
            AppHost.waitUntil(() -> rows(houses).size() == Integer.parseInt(b[5]));
            // Every house row shows its own building's name.
            assertEquals(Collections.nCopies(Integer.parseInt(b[5]), b[0]), rows(houses));
            build.findViewById(R.id.btnBuildDetail).performClick();
            AppHost.waitUntil(() -> b[0].equals(text(build, R.id.tvBuildName)));
            assertEquals(b[1], text(build, R.id.tvBuildAddress));
            assertEquals(b[2], text(build, R.id.tvBuildPage));
            assertTrue(build.findViewById(R.id.btnBuildDetail).isSelected());
            // a photo opens the full-size pager over the screen
            ViewGroup pager = (ViewGroup) build.findViewById(R.id.viewPagerBuild);
            pager.getChildAt(0).performClick();
            ViewPager big = (ViewPager) shadowOf(build.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.viewPagerBigBuild);
            // substring(2) takes N from "1/N": "1/2" gives 2, so the full-size pager must hold
            // that many photos.
            assertEquals(Integer.parseInt(b[2].substring(2)), big.getAdapter().getCount());
            build.findViewById(R.id.btnBuildAround).performClick();
            AppHost.waitUntil(() -> b[3].equals(text(build, R.id.tvMetro)));
            assertEquals(b[4], text(build, R.id.tvBus));
            // The building screen is finished before the next building is opened from the same
            // main.
            build.finish();
        }
    }

    @Test
    public void cityChoiceThenSecondPageOfTheBuildingsHouses() {
        Activity main = buildTab();
        main.findViewById(R.id.btnFindBuildCity).performClick();
        Activity cities = AppHost.next(main);
        ListView cityList = (ListView) cities.findViewById(R.id.listView);
        for (int i = 0; i < cityList.getCount(); i++) {
            if ("北京".equals(((CityDataBean) cityList.getItemAtPosition(i)).getName())) {
                // The click goes to the parent layout of a freshly built row view. The loop does
                // not stop after a match.
                cityList.getAdapter().getView(i, null, cityList).findViewById(R.id.list_item_parent_layout).performClick();
            }
        }
        shadowOf(main).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        ListView list = (ListView) main.findViewById(R.id.lvFindBuild);
        AppHost.waitUntil(() -> rows(list).equals(Collections.singletonList("国贸公寓")));
        assertEquals("北京", text(main, R.id.btnFindBuildCity));
        pick(list, "国贸公寓");
        Activity build = AppHost.next(main);
        ListView houses = (ListView) build.findViewById(R.id.lvBuildHouse);
        // The first page holds 10 houses.
        AppHost.waitUntil(() -> rows(houses).size() == 10);
        ListAdapter adapter = houses.getAdapter();
        // The adapter's last position is the list footer; clicking its content asks for the next
        // page.
        adapter.getView(adapter.getCount() - 1, null, houses).findViewById(R.id.xlistview_footer_content).performClick();
        AppHost.waitUntil(() -> rows(houses).size() == 11);
        // Position 0 is the list header, so the eleventh house is at position 11.
        assertEquals("B-301", ((FindHouseHouseDataBean) houses.getItemAtPosition(11)).getHouseNum());
        // a short page was the last one: no more loading
        adapter.getView(adapter.getCount() - 1, null, houses).findViewById(R.id.xlistview_footer_content).performClick();
        quiet();
        // After the short second page, a further footer tap loads nothing, which is checked once
        // the backend has gone idle.
        assertEquals(11, rows(houses).size());
    }

    @Test
    public void mapShowsTheCitysBuildingsAroundTheDeviceAndReloads() {
        Activity map = openMap();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // the location client is started: the map centres on the device
        assertEquals("30.65742,104.06584", baiduMap.getMapStatus().target.toString());
        // The location layer shows the same latitude the map is centred on.
        assertEquals(30.65742, baiduMap.getLocationData().latitude, 1e-6);
        pick(filter(map, R.id.btnMoney, R.id.listViewPopFindHouseMoney), "2000-3000元");
        // With the 2000-3000 filter, two buildings are left on the map.
        AppHost.waitUntil(() -> buildingMarkers(baiduMap).size() == 2);
        assertEquals(Arrays.asList("30.6698,104.0563", "30.6553,104.0812"), buildingMarkers(baiduMap));
        // zooming in to 16 narrows the radius to 625 m around the new centre
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(30.6550, 104.0810)).zoom(16).build()));
        AppHost.waitUntil(() -> buildingMarkers(baiduMap).size() == 1);
        for (Marker m : baiduMap.getMarkers()) {
            // Only markers with z-index 0 are clicked; the resulting building screen receives id
            // "1".
            if (m.getZIndex() == 0) {
                baiduMap.clickMarker(m);
            }
        }
        Activity build = AppHost.next(map);
        assertEquals("1", build.getIntent().getStringExtra("id"));
        map.findViewById(R.id.btnList).performClick();
        // btnList leaves the map by finishing it.
        assertTrue(map.isFinishing());
    }

    @Test
    public void houseMapShowsTheBuildingAndTheHouse() {
        Activity main = buildTab();
        pick((ListView) main.findViewById(R.id.lvFindBuild), "建设路小区");
        Activity build = AppHost.next(main);
        build.findViewById(R.id.btnBuildDetail).performClick();
        AppHost.waitUntil(() -> "建设路小区".equals(text(build, R.id.tvBuildName)));
        build.findViewById(R.id.layoutAddress).performClick();
        assertMapAt(AppHost.next(build), "建设路小区", "30.6753,104.1046");
        ListView houses = (ListView) build.findViewById(R.id.lvBuildHouse);
        AppHost.waitUntil(() -> rows(houses).size() == 2);
        // Position 1 is the first house because the list header takes position 0; that house has
        // id "9".
        houses.performItemClick(null, 1, 1);
        Activity house = AppHost.next(build);
        assertEquals("9", house.getIntent().getStringExtra("id"));
        AppHost.waitUntil(() -> "成都市成华区建设北路二段5号".equals(text(house, R.id.tvAddress)));
        house.findViewById(R.id.rlAddress).performClick();
        // The house map is titled with R.string.map, while the building map uses the building
        // name; both centre on the same point.
        assertMapAt(AppHost.next(house), house.getString(R.string.map), "30.6753,104.1046");
    }

    @Test
    public void choosingADistrictMovesTheMapAndArrowsStayOnScreen() {
        Activity map = openMap();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        ListView areas = filter(map, R.id.btnArea, R.id.listViewPopFindHouseAreaArea);
        pick(areas, "成华区");
        pick((ListView) ((View) areas.getParent()).findViewById(R.id.listViewPopFindHouseAreaBussiness), "建设路");
        AppHost.waitUntil(() -> buildingMarkers(baiduMap).equals(Collections.singletonList("30.6753,104.1046")));
        // The map centre after the district choice differs from the building's own marker
        // position.
        assertEquals("30.660275,104.103077", baiduMap.getMapStatus().target.toString());
        // no house there rents for 3000 or more: the building's marker goes
        pick(filter(map, R.id.btnMoney, R.id.listViewPopFindHouseMoney), "3000元以上");
        AppHost.waitUntil(() -> buildingMarkers(baiduMap).isEmpty());
        // the "more" arrow sits under the fourth of four tabs
        View arrow = filter(map, R.id.btnMore, R.id.listViewPopFindHouseMoreSort).getRootView().findViewById(R.id.tvFindHouseMoreTriangle);
        int width = map.getResources().getDisplayMetrics().widthPixels;
        int left = ((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin;
        // For example, with a width of 480 px the left margin must lie between 330 and 480.
        assertTrue(left > width * 3 / 4 - 30 && left < width);
    }

    @Test
    public void aBuildingsHouseWithOneRentBoundShowsARange() {
        BuildhouseAdapter adapter = new BuildhouseAdapter(RuntimeEnvironment.getApplication(),
                JSON.parseArray("[{\"minRentMoney\":\"1000\"},{\"maxRentMoney\":\"2000.00\"}]", BuildHouseDataBean.class));
        assertEquals("1000-0元/月", text(adapter.getView(0, null, null), R.id.tvPrice));
        assertEquals("0-2000元/月", text(adapter.getView(1, null, null), R.id.tvPrice));
    }

    private static Activity buildTab() {
        Activity main = AppHost.launch();
        main.findViewById(R.id.btnFindBuild).performClick();
        // The tab's list can be missing at first, so the wait checks both that it exists and that
        // it has rows.
        AppHost.waitUntil(() -> main.findViewById(R.id.lvFindBuild) != null && rows((ListView) main.findViewById(R.id.lvFindBuild)).size() > 0);
        return main;
    }

    /**
     * Opens the map from the building tab and waits until every request of its start is answered: the first
     * (with the loading dialog, which closes although the map has moved since) and those of the moves to the
     * city and to the device, whose answers come in any order and would replace the markers of a later one.
     */
    private Activity openMap() {
        Activity main = buildTab();
        main.findViewById(R.id.btnFindBuildMap).performClick();
        Activity map = AppHost.next(main);
        // The markers counted afterwards come from the last answer only once the backend is idle
        // and the loading dialog has closed.
        AppHost.waitUntil(() -> backend.quiet(400) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, buildingMarkers(((MapView) map.findViewById(R.id.bmapView)).getMap()).size());
        return map;
    }

    /** Opens a filter popup with its button and returns the list in it. */
    private static ListView filter(Activity activity, int button, int list) {
        activity.findViewById(button).performClick();
        // The list is looked up in the latest popup window that the button opened.
        return (ListView) popup(list);
    }

    /** Taps the row showing that name (building, district, business or filter title). */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The title depends on the bean type; any other item gives null and never matches.
            String title = item instanceof FindHouseHouseDataBean ? ((FindHouseHouseDataBean) item).getBlockName()
                    : item instanceof CityDataBean ? ((CityDataBean) item).getName()
                    : item instanceof HouseCommTypeDataBean ? ((HouseCommTypeDataBean) item).getTitle() : null;
            if (name.equals(title)) {
                // Performs the item click with a null view, which is enough to trigger the list's
                // item listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // The header and footer rows carry no FindHouseHouseDataBean, so they are skipped.
            if (list.getItemAtPosition(i) instanceof FindHouseHouseDataBean) {
                names.add(((FindHouseHouseDataBean) list.getItemAtPosition(i)).getBlockName());
            }
        }
        return names;
    }

    private static List<String> buildingMarkers(BaiduMap map) {
        List<String> points = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Markers with z-index 10000000 are left out; every other marker counts as a building.
            if (m.getZIndex() != 10000000) {
                points.add(m.getPosition().toString());
            }
        }
        return points;
    }

    private static void assertMapAt(Activity houseMap, String title, String point) {
        BaiduMap map = ((MapView) houseMap.findViewById(R.id.bmapView)).getMap();
        assertEquals(title, text(houseMap, R.id.tvTitle));
        assertEquals(point, map.getMapStatus().target.toString());
        // The first marker must sit exactly at the map centre.
        assertEquals(point, map.getMarkers().get(0).getPosition().toString());
    }
}
