/*
 * Robolectric tests of signing a lease online from a house detail: choose room, rent way, term and
 * pay way in pop-up lists, check the generated contract text, then pay and see the order created.
 * openSigning taps the sign button once to reach login and again after signing in, which opens
 * SignContractActivity. choose clicks a row, then an item of the pop-up list it shows. ordersFor
 * counts the backend orders of a house. The tests also check static fields (Constants.payResult,
 * SignContractActivity.isCreateOrder, ConstantUtils.payWayList), since these outlive the screens.
 */
package com.cydelor.monthrentcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.cydelor.monthrentcustomer.wxpay.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.AppHost;

/** Online signing from the house detail (HouseDetailTest.openHouse picks a row of the main list). */
public class SignContractTest extends AppTestBase {

    /** Opens the house in that row of the main list, signs in as the mobile and taps "sign online"; returns the signing screen. */
    private SignContractActivity openSigning(int row, String mobile) {
        HouseDetailActivity house = HouseDetailTest.openHouse(AppHost.launch(), row);
        // Nobody is signed in yet, so this first tap opens the login screen.
        house.findViewById(R.id.llSignConstract).performClick();
        login(AppHost.next(house), mobile);
        house.findViewById(R.id.llSignConstract).performClick();
        return (SignContractActivity) AppHost.next(house);
    }

    /** The member 13800138000's orders for the house, as my house lists them. */
    private long ordersFor(String houseId) {
        // Matches houseID as a string; the count is a long, so assertions compare it with widened
        // int literals.
        return backend.orders("13800138000").stream().filter(o -> houseId.equals(o.getString("houseID"))).count();
    }

    /** Taps a choice row and then an item of the list its pop-up shows. */
    private static void choose(Activity sign, int row, int list, int position) {
        sign.findViewById(row).performClick();
        ((ListView) popup(list)).performItemClick(null, position, position);
    }

    @Test
    public void signingCreatesTheOrderAnswersUnpaidAndTheDetailReloadsOnce() {
        HouseDetailActivity house = HouseDetailTest.openHouse(AppHost.launch(), 4); // house 9: A 1250 free, B let; shared fee 220
        ((GridView) house.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        house.findViewById(R.id.llSignConstract).performClick();
        // Signed out, the tap toasts no_login and opens the login screen.
        assertEquals(house.getString(R.string.no_login), toast());
        login(AppHost.next(house), "13800138000");
        // The shared-fee text, pay-way text and the static payWayList size are saved to prove
        // signing leaves them as they were.
        String included = text(house, R.id.tvShareContent) + " " + text(house, R.id.tvPayWay);
        int pays = ConstantUtils.payWayList.size();
        house.findViewById(R.id.llSignConstract).performClick();
        Activity sign = AppHost.next(house);
        // the room chosen in the grid, at the online price
        assertEquals("A 1200", text(sign, R.id.tvFirstRoomName) + " " + text(sign, R.id.tvFirstRoomMoney));
        choose(sign, R.id.layoutFirstRentWay, R.id.listViewPopRent, 0);
        choose(sign, R.id.tvMonth, R.id.listViewPopRent, 0);
        choose(sign, R.id.layoutFirstPayWay, R.id.listViewPopPay, 1);
        // a term from the app's own list (the house lists 6 and 12 months for searching)
        assertEquals("套一独住 1个月 押二付一", text(sign, R.id.tvFirstRentWay) + " " + text(sign, R.id.tvMonth) + " " + text(sign, R.id.tvFirstPayWay));
        sign.findViewById(R.id.btnNextStep).performClick();

        // Lessee name and identity number come from the signed-in member's profile.
        assertTrue(text(sign, R.id.tvLessee).endsWith("张三") && text(sign, R.id.tvLesseeIdentity).endsWith("510104199001011234"));
        String contract = text(sign, R.id.tvConstract);
        for (String slot : new String[]{"成都市成华区建设北路二段5号", "建设路小区", "9-1-701", "房间编号：A", "租赁期限：1个月", "租金金额为：1200元",
                "分摊费为：220元，包含下列费用：物管费、水费", "交租方式为：押二付一", "首期应付金额为3820元，其中押金为2400元，租金为1200元，分摊费220元"}) {
            assertTrue(slot, contract.contains(slot));
        }
        ((CheckBox) sign.findViewById(R.id.checkBoxSecond)).setChecked(true);
        sign.findViewById(R.id.btnSecodePay).performClick();
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvStatus) != null);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // the billing stand-in answers unpaid; the first period is what the contract says
        assertEquals(sign.getString(R.string.wait_payment) + " 3820元", ((TextView) result.findViewById(R.id.tvStatus)).getText() + " "
                + ((TextView) result.findViewById(R.id.tvMoney)).getText());
        assertFalse(Constants.payResult);
        // Exactly one order now exists for house 9.
        assertEquals(1, ordersFor("9"));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(sign::isFinishing);

        // Resuming reloads the detail, so room A turns to already rented.
        resume(house);
        ViewGroup rooms = (ViewGroup) house.findViewById(R.id.layoutHouseDetail);
        AppHost.waitUntil(() -> ((TextView) rooms.getChildAt(0).findViewById(R.id.tvRoomState)).getText().equals(house.getString(R.string.already_rent)));
        // The flag is cleared after that reload, so a later resume does not reload again.
        assertFalse(SignContractActivity.isCreateOrder);
        assertEquals(included, text(house, R.id.tvShareContent) + " " + text(house, R.id.tvPayWay));
        assertEquals(pays, ConstantUtils.payWayList.size());
    }

    @Test
    public void incompleteProfileLeadsToProfileEditing() {
        HouseDetailActivity house = HouseDetailTest.openHouse(AppHost.launch(), 4);
        house.findViewById(R.id.llSignConstract).performClick();
        login(AppHost.next(house), "13900139000");
        house.findViewById(R.id.llSignConstract).performClick();
        // A member with an incomplete profile gets the no_my_data toast and is sent to
        // EditMyDataActivity with isGet true.
        assertEquals(house.getString(R.string.no_my_data), toast());
        Activity edit = AppHost.next(house);
        assertTrue(edit instanceof EditMyDataActivity);
        assertTrue(edit.getIntent().getBooleanExtra("isGet", false));
    }

    @Test
    public void whyOnlineOpensFromTheSigningScreen() {
        Activity sign = openSigning(4, "13800138000");
        sign.findViewById(R.id.btnRight).performClick();
        Activity why = AppHost.next(sign);
        assertTrue(why instanceof WhyOnlineActivity);
        // The why-online screen lists three description rows.
        assertEquals(3, ((ViewGroup) why.findViewById(R.id.layoutDescInfo)).getChildCount());
    }

    @Test
    public void eachChoiceIsNeededAPeriodEndsWithTheTermAndPayingNeedsTheAgreement() {
        Activity sign = openSigning(3, "13800138000"); // house 10: room A 2300, no shared fee, 押一付一 or 押一付三
        // Each Next tap names the first missing choice in order (room, rent way, term, pay way);
        // making that choice moves the prompt to the next one.
        int[] asks = {R.string.please_choose_room, R.string.please_choose_rent_way, R.string.choose_rent_way_1, R.string.please_choose_pay_way_1};
        int[][] choices = {{R.id.layoutFirstRoom, R.id.listViewPopRoom, 0}, {R.id.layoutFirstRentWay, R.id.listViewPopRent, 0},
                {R.id.tvMonth, R.id.listViewPopRent, 0}, {R.id.layoutFirstPayWay, R.id.listViewPopPay, 1}};
        for (int i = 0; i < asks.length; i++) {
            sign.findViewById(R.id.btnNextStep).performClick();
            assertEquals(sign.getString(asks[i]), toast());
            choose(sign, choices[i][0], choices[i][1], choices[i][2]);
        }
        sign.findViewById(R.id.btnNextStep).performClick();
        // 押一付三 on a one-month lease: the first period is that month, as the server bills it
        assertTrue(text(sign, R.id.tvConstract).contains("首期应付金额为4500元，其中押金为2250元，租金为2250元，分摊费0元"));
        sign.findViewById(R.id.btnSecodePay).performClick();
        // Without the agreement ticked, paying is refused and no order reaches the backend.
        assertEquals(sign.getString(R.string.please_check_order_list), toast());
        quiet();
        assertEquals(0, ordersFor("10"));
    }
}
