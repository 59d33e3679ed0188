package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import stubs.host.AppHost;

public class HouseDetailTest extends AppTestBase {

    @Test
    public void explore() {
        Activity main = AppHost.launch();
        ListView list = (ListView) main.findViewById(R.id.lvFindHouse);
        AppHost.waitUntil(() -> list.getAdapter().getCount() > 3);
        System.out.println(AppHost.screen(main));
        for (int p : new int[]{1, 2}) {
            list.performItemClick(null, p, p);
            Activity house = AppHost.next(main);
            AppHost.settle(1500);
            System.out.println(house.getIntent().getExtras());
            System.out.println(AppHost.screen(house));
        }
    }
}
