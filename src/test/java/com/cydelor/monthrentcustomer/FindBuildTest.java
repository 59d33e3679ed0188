package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;

import stubs.host.AppHost;

public class FindBuildTest extends AppTestBase {

    @Test
    public void explore() {
        Activity main = AppHost.launch();
        main.findViewById(R.id.btnFindBuild).performClick();
        ListView list = (ListView) main.findViewById(R.id.lvFindBuild);
        AppHost.waitUntil(() -> list.getAdapter().getCount() > 3);
        AppHost.settle(500);
        System.out.println(AppHost.screen(main));
        list.performItemClick(null, 1, 1);
        Activity build = AppHost.next(main);
        AppHost.settle(1500);
        System.out.println(AppHost.screen(build));
        build.findViewById(R.id.btnBuildDetail).performClick();
        AppHost.settle(1500);
        System.out.println(AppHost.screen(build));
        build.findViewById(R.id.btnBuildAround).performClick();
        AppHost.settle(1500);
        System.out.println(AppHost.screen(build));
        build.findViewById(R.id.layoutAddress).performClick();
        Activity hm = AppHost.next(build);
        AppHost.settle(500);
        System.out.println(AppHost.screen(hm));
        System.out.println(((MapView) hm.findViewById(R.id.bmapView)).getMap().getMapStatus().target);

        main.findViewById(R.id.btnFindBuildMap).performClick();
        Activity map = AppHost.next(main);
        AppHost.settle(2000);
        BaiduMap bm = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        System.out.println(AppHost.screen(map) + bm.getMapStatus().target + " z" + bm.getMapStatus().zoom);
        for (Marker m : bm.getMarkers()) {
            System.out.println(m.getPosition() + " " + m.getZIndex());
        }
        System.out.println(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
