/*
 * Runs online signing in two steps inside one screen. Step one picks a room, rent way, lease
 * length and payment method through a single popup, whose visible list and adapter change with
 * popType. Step two is shown by nextStep once the choices are complete; it fills the contract
 * template with the parties, dates and computed amounts. Ticking the box and tapping pay calls
 * createOrder, and the order id is kept so later taps only call pay again. The house detail screen
 * and this one share the static roomListLast and isCreateOrder, and the rent and pay lists come
 * from ConstantUtils.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.ChooseRoomAdapter;
import com.cydelor.monthrentcustomer.adapter.RentWayAdapter;
import com.cydelor.monthrentcustomer.bean.HouseRoomListBean;
import com.cydelor.monthrentcustomer.bean.HouseTagAttrBean;
import com.cydelor.monthrentcustomer.bean.LoginDataBean;
import com.cydelor.monthrentcustomer.bean.OrderBean;
import com.cydelor.monthrentcustomer.bean.RentWayBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.cydelor.monthrentcustomer.wxpay.Constants;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

/**
 * 在线签约界面类: 选择房间、租住方式、租期和付款方式, 阅读合同后下单并支付
 */
public class SignContractActivity extends Activity {
    /** 当前Activity的名称 */
    private final String mPageName = "SignContractActivity";

    /** 已创建订单, 房屋详情界面据此重新加载 */
    public static boolean isCreateOrder = false;
    /** 房屋详情界面的房间列表, 含网格中选中的房间(state为1) */
    public static List<HouseRoomListBean> roomListLast = null;

    /** 弹出框内容: 房间、租住方式、租期、付款方式 */
    private static final int POP_ROOM = 1;
    /**
     * Popup types; only showPop and the shared rent list's click handler read them.
     */
    private static final int POP_RENT = 2;
    private static final int POP_MONTH = 3;
    private static final int POP_PAY = 4;
    /** 可选租期(月) */
    private static final int[] MONTHS = {1, 3, 6, 12};

    private Button btnLeft = null;
    private TextView tvTitle = null;
    /** 为什么要线上签约 */
    private Button btnRight = null;

    /** 第一步: 选择 */
    private ScrollView scrollViewFirst = null;
    private TextView tvFirstHouseName = null;
    private LinearLayout layoutFirstRoom = null;
    private TextView tvFirstRoomName = null;
    private TextView tvFirstRoomMoney = null;
    private LinearLayout layoutFirstRentWay = null;
    private TextView tvFirstRentWay = null;
    private TextView tvMonth = null;
    private LinearLayout layoutFirstPayWay = null;
    private TextView tvFirstPayWay = null;
    private Button btnNextStep = null;

    /** 第二步: 合同 */
    private ScrollView scrollView = null;
    private TextView tvRentOuter = null;
    private TextView tvRentOuterPerson = null;
    private TextView tvRentOuterIdentity = null;
    private TextView tvRentOuterPhone = null;
    private TextView tvAuthPerson = null;
    private TextView tvAuthPersonPhone = null;
    private TextView tvLessee = null;
    private TextView tvLesseeIdentity = null;
    private TextView tvLesseePhone = null;
    private TextView tvConstract = null;
    private CheckBox checkBoxSecond = null;
    private Button btnSecodePay = null;

    /** 弹出框 */
    private PopupWindow pop = null;
    private TextView tvPopTitle = null;
    private ListView listViewPopRoom = null;
    private ListView listViewPopRent = null;
    private ListView listViewPopPay = null;
    /**
     * Set by showPop before the popup opens; the shared rent list's click handler reads it to tell
     * a lease-length pick from a rent-way pick.
     */
    private int popType = 0;
    /**
     * rentAdapter and monthAdapter are created once in initPopView, and showPop swaps them onto
     * listViewPopRent.
     */
    private RentWayAdapter rentAdapter = null;
    private RentWayAdapter monthAdapter = null;

    /** 列表数据 */
    private List<RentWayBean> rentWayList = null;
    private List<RentWayBean> payWayList = null;
    /**
     * Filled once in initValues from MONTHS. Each entry's attrID is the month count as text, and
     * its title adds the month unit.
     */
    private List<RentWayBean> monthList = new ArrayList<RentWayBean>();

    /** 选中的房间、租住方式、租期、付款方式 */
    private HouseRoomListBean room = null;
    /**
     * May stay null when rentWayList is empty, and createOrder then sends an empty rentWay.
     */
    private RentWayBean rentWay = null;
    private RentWayBean month = null;
    private RentWayBean payWay = null;

    /** 房屋数据 */
    private String buildName = "";
    private String companyName = "";
    private String houseId = "";
    private String shareMoney = "";
    private String allowance = "";
    private String identify = "";
    private String houserPhone = "";
    private String houserName = "";
    /**
     * buildName1 and floorName, together with address, go into the contract template; buildName is
     * used only as the step-one header label.
     */
    private String buildName1 = "";
    private String floorName = "";
    private String address = "";
    private String managerName = "";
    private String managerPhone = "";
    private String shareContent = "";

    /** 起租日期 */
    private String startTime = "";
    /** 订单id, 下单成功后支付用 */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_contract);
        ComponentsManager.getComponentManager().pushComponent(this);
        initViews();
        // initValues runs after initViews because it writes into the views found there and builds
        // the popup last.
        initValues();
    }

    /**
     * 实例化对象
     */
    private void initViews() {
        btnLeft = (Button) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.onlin_sign_up));
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText(getString(R.string.why_contract));

        scrollViewFirst = (ScrollView) findViewById(R.id.scrollViewFirst);
        tvFirstHouseName = (TextView) findViewById(R.id.tvFirstHouseName);
        layoutFirstRoom = (LinearLayout) findViewById(R.id.layoutFirstRoom);
        tvFirstRoomName = (TextView) findViewById(R.id.tvFirstRoomName);
        tvFirstRoomMoney = (TextView) findViewById(R.id.tvFirstRoomMoney);
        layoutFirstRentWay = (LinearLayout) findViewById(R.id.layoutFirstRentWay);
        tvFirstRentWay = (TextView) findViewById(R.id.tvFirstRentWay);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        layoutFirstPayWay = (LinearLayout) findViewById(R.id.layoutFirstPayWay);
        tvFirstPayWay = (TextView) findViewById(R.id.tvFirstPayWay);
        btnNextStep = (Button) findViewById(R.id.btnNextStep);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvRentOuter = (TextView) findViewById(R.id.tvRentOuter);
        tvRentOuterPerson = (TextView) findViewById(R.id.tvRentOuterPerson);
        tvRentOuterIdentity = (TextView) findViewById(R.id.tvRentOuterIdentity);
        tvRentOuterPhone = (TextView) findViewById(R.id.tvRentOuterPhone);
        tvAuthPerson = (TextView) findViewById(R.id.tvAuthPerson);
        tvAuthPersonPhone = (TextView) findViewById(R.id.tvAuthPersonPhone);
        tvLessee = (TextView) findViewById(R.id.tvLessee);
        tvLesseeIdentity = (TextView) findViewById(R.id.tvLesseeIdentity);
        tvLesseePhone = (TextView) findViewById(R.id.tvLesseePhone);
        tvConstract = (TextView) findViewById(R.id.tvConstract);
        checkBoxSecond = (CheckBox) findViewById(R.id.checkBoxSecond);
        btnSecodePay = (Button) findViewById(R.id.btnSecodePay);

        btnLeft.setOnClickListener(listener);
        btnRight.setOnClickListener(listener);
        layoutFirstRoom.setOnClickListener(listener);
        layoutFirstRentWay.setOnClickListener(listener);
        tvMonth.setOnClickListener(listener);
        layoutFirstPayWay.setOnClickListener(listener);
        btnNextStep.setOnClickListener(listener);
        btnSecodePay.setOnClickListener(listener);
    }

    /**
     * 初始化数据
     */
    private void initValues() {
        // Every extra goes through getExtra, so missing ones become empty strings and later
        // concatenation never shows "null".
        Intent intent = getIntent();
        buildName = getExtra(intent, "buildName");
        companyName = getExtra(intent, "companyName");
        houseId = getExtra(intent, "houseId");
        shareMoney = getExtra(intent, "shareMoney");
        allowance = getExtra(intent, "allowance");
        identify = getExtra(intent, "identify");
        houserPhone = getExtra(intent, "houserPhone");
        houserName = getExtra(intent, "houserName");
        buildName1 = getExtra(intent, "buildName1");
        floorName = getExtra(intent, "floorName");
        address = getExtra(intent, "address");
        managerName = getExtra(intent, "managerName");
        managerPhone = getExtra(intent, "managerPhone");
        shareContent = getExtra(intent, "shareContent");
        tvFirstHouseName.setText(buildName);

        // 房屋详情界面整理好的租住方式和付款方式
        rentWayList = ConstantUtils.rentWayList;
        // payWayList, like rentWayList above, is the same list object held in ConstantUtils; this
        // screen only reads from both.
        payWayList = ConstantUtils.payWayList;
        // MONTHS {1, 3, 6, 12} yields four entries with attrIDs "1", "3", "6" and "12". The attrID
        // is later parsed back to an int for the dates and sent as "month".
        for (int i = 0; i < MONTHS.length; ++i) {
            RentWayBean bean = new RentWayBean();
            bean.setAttrID(MONTHS[i] + "");
            bean.setTitle(MONTHS[i] + getString(R.string.unit_month));
            monthList.add(bean);
        }

        // 网格中已选中的空房间
        if (roomListLast != null) {
            // A room already chosen in the detail grid (state 1) whose isrent is not "1" becomes
            // the initial choice. If several match, the last one wins, since setRoom overwrites.
            for (int i = 0; i < roomListLast.size(); ++i) {
                if (roomListLast.get(i).getState() == 1 && !"1".equals(roomListLast.get(i).getIsrent())) {
                    setRoom(roomListLast.get(i));
                }
            }
        }

        // The popup is built after the lists and roomListLast are ready, because its adapters take
        // them at construction.
        initPopView();
    }

    /** 取字符串参数, 没有时为"" */
    private String getExtra(Intent intent, String key) {
        // A null extra and an empty extra both become "".
        return TextUtils.isEmpty(intent.getStringExtra(key)) ? "" : intent.getStringExtra(key);
    }

    /** 显示选中的房间 */
    private void setRoom(HouseRoomListBean bean) {
        room = bean;
        tvFirstRoomName.setText(bean.getTitle());
        // The shown price is the room price minus 50, the same figure showContract uses. The price
        // must be an integer string after trimming or parseInt throws; for example " 1050" shows
        // 1000.
        tvFirstRoomMoney.setText((Integer.parseInt(bean.getPrice().trim()) - 50) + "");
    }

    /**
     * 弹出框: 房间、租住方式与租期、付款方式各用一个列表
     */
    private void initPopView() {
        // One popup view holds three lists, and showPop makes only the relevant one visible.
        View popView = getLayoutInflater().inflate(R.layout.pop_rent_way, null);
        tvPopTitle = (TextView) popView.findViewById(R.id.tvPopTitle);
        listViewPopRoom = (ListView) popView.findViewById(R.id.listViewPopRoom);
        listViewPopRent = (ListView) popView.findViewById(R.id.listViewPopRent);
        listViewPopPay = (ListView) popView.findViewById(R.id.listViewPopPay);
        // The dimmed background and the cancel text both close the popup through the layoutPopBg
        // and tvPopCancel cases of the main listener.
        popView.findViewById(R.id.layoutPopBg).setOnClickListener(listener);
        popView.findViewById(R.id.tvPopCancel).setOnClickListener(listener);

        // The room adapter wraps roomListLast itself, so the selection state set below lands on
        // the list shared with the detail screen.
        final ChooseRoomAdapter roomAdapter = new ChooseRoomAdapter(this, roomListLast);
        listViewPopRoom.setAdapter(roomAdapter);
        rentAdapter = new RentWayAdapter(this, rentWayList);
        monthAdapter = new RentWayAdapter(this, monthList);
        listViewPopPay.setAdapter(new RentWayAdapter(this, payWayList));

        listViewPopRoom.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 已出租的房间不能选择; 选择为单选
                if (TextUtils.isEmpty(roomListLast.get(position).getIsrent()) || "1".equals(roomListLast.get(position).getIsrent())) {
                    // Rows with an empty isrent are turned away here as well.
                    return;
                }
                // Clearing every other row's state leaves exactly one room with state 1, the same
                // flag that initValues looks for.
                for (int i = 0; i < roomListLast.size(); ++i) {
                    roomListLast.get(i).setState(i == position ? 1 : 0);
                }
                roomAdapter.notifyDataSetChanged();
                setRoom(roomListLast.get(position));
                closePop();
            }
        });
        listViewPopRent.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The month and rent-way lists share this ListView, so popType decides which
                // selection the tapped position belongs to.
                if (popType == POP_MONTH) {
                    month = monthList.get(position);
                    // Only the title is shown; the attrID is what createOrder sends.
                    tvMonth.setText(month.getTitle());
                } else {
                    rentWay = rentWayList.get(position);
                    tvFirstRentWay.setText(rentWay.getTitle());
                }
                closePop();
            }
        });
        listViewPopPay.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The payment title is also parsed by getMonthNum when the contract is built, so
                // its wording drives the amounts.
                payWay = payWayList.get(position);
                tvFirstPayWay.setText(payWay.getTitle());
                closePop();
            }
        });

        // The popup fills the window and takes focus, so its background layout works as a
        // tap-to-close area.
        pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    /** 显示弹出框 */
    private void showPop(int type, int titleId) {
        popType = type;
        tvPopTitle.setText(getString(titleId));
        // Only the list for this type is visible; rent way and lease length both use
        // listViewPopRent.
        listViewPopRoom.setVisibility(type == POP_ROOM ? View.VISIBLE : View.GONE);
        listViewPopRent.setVisibility(type == POP_RENT || type == POP_MONTH ? View.VISIBLE : View.GONE);
        listViewPopPay.setVisibility(type == POP_PAY ? View.VISIBLE : View.GONE);
        // 租住方式和租期共用一个列表
        listViewPopRent.setAdapter(type == POP_MONTH ? monthAdapter : rentAdapter);
        // The popup is anchored to the step-one scroll view and aligned to the bottom of the
        // window.
        pop.showAtLocation(scrollViewFirst, Gravity.BOTTOM, 0, 0);
    }

    /** 关闭弹出框 */
    private void closePop() {
        // Does nothing if the popup was never built or is already hidden.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * 下一步: 检查选择后显示合同
     */
    private void nextStep() {
        // Checks run in screen order and stop at the first missing choice; a rent way is required
        // only when rentWayList has entries.
        if (room == null) {
            CommonUtils.showToast(this, getString(R.string.please_choose_room));
        } else if (rentWay == null && rentWayList != null && rentWayList.size() > 0) {
            CommonUtils.showToast(this, getString(R.string.please_choose_rent_way));
        } else if (month == null) {
            CommonUtils.showToast(this, getString(R.string.choose_rent_way_1));
        } else if (payWay == null) {
            CommonUtils.showToast(this, getString(R.string.please_choose_pay_way_1));
        } else {
            // The contract is built before the views swap, so step two appears already filled.
            showContract();
            scrollViewFirst.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 合同: 三方信息和填好的合同内容
     */
    private void showContract() {
        // The tenant's name, id number and mobile come from the saved login info, not from the
        // intent.
        LoginDataBean loginBean = CommonUtils.getUserInfo(this);
        tvRentOuter.setText(getString(R.string.rent_outer) + "：" + companyName);
        tvRentOuterPerson.setText(getString(R.string.touch_person) + "：" + houserName);
        tvRentOuterIdentity.setText(getString(R.string.my_identity_car) + "：" + identify);
        tvRentOuterPhone.setText(getString(R.string.touch_phone) + "：" + houserPhone);
        tvAuthPerson.setText(getString(R.string.manager) + "：" + managerName);
        tvAuthPersonPhone.setText(getString(R.string.touch_phone) + "：" + managerPhone);
        tvLessee.setText(getString(R.string.lessee) + "：" + loginBean.getName());
        tvLesseeIdentity.setText(getString(R.string.my_identity_car) + "：" + loginBean.getIdentify());
        tvLesseePhone.setText(getString(R.string.phone) + "：" + loginBean.getMobile());

        // 在线签约月租为房间月租减50元; 押几付几从付款方式名称(如"押一付三")得出, 一期不超过租期
        int rent = Integer.parseInt(room.getPrice().trim()) - 50;
        // shareMoney keeps only its integer part, so "80.50" becomes 80, and an empty value means
        // 0.
        int share = TextUtils.isEmpty(shareMoney) ? 0 : Integer.parseInt(shareMoney.split("\\.")[0]);
        int pledgeMonth = getMonthNum(payWay.getTitle(), "押");
        // payMonth is capped at the lease length. With rent 1000, share 80 and the title 押一付三, a
        // 12-month lease gives pledge 1 and payMonth 3, so the first payment is 1000 + 3000 + 240
        // = 4240 and constract1 is included. A 1-month lease gives payMonth 1, a total of 2080,
        // and no constract1.
        int payMonth = Math.min(getMonthNum(payWay.getTitle(), "付"), Integer.parseInt(month.getAttrID()));

        // 从今天起租, 到租期最后一天止
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat and Calendar.getInstance use the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        // startTime is kept in a field, so createOrder sends the same date that the contract
        // shows.
        startTime = format.format(calendar.getTime());
        // The month count is added and then one day is taken off, so a 12-month lease ends the day
        // before the same date next year.
        calendar.add(Calendar.MONTH, Integer.parseInt(month.getAttrID()));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String endTime = format.format(calendar.getTime());

        // 按ConstantUtils.constract注释中的顺序填入20项; 一期付多个月时加入丙方垫付条款constract1;
        // 入住人数为签约的一位租客, 房屋详情不提供免租天数
        String constract = String.format(ConstantUtils.constract, address, buildName1, floorName, room.getTitle(), "1",
                month.getTitle(), startTime, endTime, "0", rent + "", share + "", shareContent, payWay.getTitle(),
                (rent * pledgeMonth + rent * payMonth + share * payMonth) + "", (rent * pledgeMonth) + "", (rent * payMonth) + "",
                (share * payMonth) + "", payMonth > 1 ? ConstantUtils.constract1 : "", getRoomFacilities(), startTime);
        // The filled template is parsed with Html.fromHtml before display, and the view is
        // scrolled to the top for each new contract.
        tvConstract.setText(Html.fromHtml(constract));
        scrollView.smoothScrollTo(0, 0);
    }

    /** 付款方式名称中"押"或"付"后的月数, 如"押一付三"中"付"后为3 */
    private int getMonthNum(String title, String key) {
        // Returns 0 when the title is empty, the key is missing, or the key is the last character.
        int index = TextUtils.isEmpty(title) ? -1 : title.indexOf(key);
        if (index < 0 || index + 1 >= title.length()) {
            return 0;
        }
        // A character outside the numeral list gives indexOf -1, so the result is 0. Only one
        // character is read, so values from one to ten are covered.
        return "一二三四五六七八九十".indexOf(title.charAt(index + 1)) + 1;
    }

    /** 房间设施: 房间特色(tagID为2)中选中的项 */
    private String getRoomFacilities() {
        List<String> list = new ArrayList<String>();
        List<HouseTagAttrBean> tagList = room.getTagAttrList();
        // A null tag list yields an empty string; each matching attrID is turned into a name by
        // SQLite.getHouseType.
        for (int i = 0; tagList != null && i < tagList.size(); ++i) {
            if ("2".equals(tagList.get(i).getTagID()) && "1".equals(tagList.get(i).getIsselected())) {
                list.add(SQLite.getHouseType(this, tagList.get(i).getAttrID()));
            }
        }
        return TextUtils.join("、", list);
    }

    /**
     * 下单
     */
    private void createOrder() {
        RequestParams params = new RequestParams();
        // nextStep has already checked that room, month and payWay are set before this can run.
        params.put("houseID", houseId);
        params.put("roomID", room.getId());
        params.put("month", month.getAttrID());
        params.put("payMethod", payWay.getAttrID());
        // rentWay is sent empty when the house offers no rent ways.
        params.put("rentWay", rentWay == null ? "" : rentWay.getAttrID());
        params.put("startTime", startTime);
        params.put("allowance", allowance);

        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        client.addCookie();
        client.post(HttpRequestAddress.CREATE_ORDER, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                client.closeProgressDialog();
                try {
                    if (HttpRequestResult.isError(responseString)) {
                        HttpRequestResult.parseError(SignContractActivity.this, responseString);
                    } else {
                        OrderBean bean = JSON.parseObject(responseString, OrderBean.class);
                        // Success needs SUCCESS status and non-null data. The order id is stored
                        // before paying, so a failed payment can be retried without creating a
                        // second order.
                        if (bean != null && HttpRequestResult.SUCCESS == bean.getStatus() && bean.getData() != null) {
                            // 房间已被预定, 房屋详情界面返回时重新加载
                            orderId = bean.getData().getId();
                            isCreateOrder = true;
                            pay();
                        } else if (bean != null) {
                            // A parsed failure shows the server's message and stores no order id,
                            // so the next tap tries createOrder again.
                            CommonUtils.showToast(SignContractActivity.this, bean.getMessage());
                        } else {
                            CommonUtils.showToast(SignContractActivity.this, getString(R.string.server_error));
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(SignContractActivity.this, getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                client.closeProgressDialog();
                // A transport failure leaves orderId empty, so the next tap creates the order
                // again.
                HttpRequestResult.onError(SignContractActivity.this, statusCode, responseString, throwable);
            }
        });
    }

    /**
     * 支付: 已支付时Constants.payResult为true
     */
    private void pay() {
        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        client.addCookie();
        // Uses the stored orderId, so this works both right after createOrder and on a later retry
        // tap.
        client.get(HttpRequestAddress.WX_PAY + orderId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                client.closeProgressDialog();
                try {
                    if (HttpRequestResult.isError(responseString)) {
                        HttpRequestResult.parseError(SignContractActivity.this, responseString);
                    } else {
                        OrderBean bean = JSON.parseObject(responseString, OrderBean.class);
                        if (bean != null && HttpRequestResult.SUCCESS == bean.getStatus() && bean.getData() != null) {
                            // Constants.payResult is a static shared flag. It is set before the
                            // dialog is built, and the dialog reads it to choose between the paid
                            // and awaiting-payment text.
                            Constants.payResult = "1".equals(bean.getData().getIspay());
                            // The dialog shows the amount from the payment reply, not the total
                            // computed for the contract.
                            showPayResult(bean.getData().getMoney());
                        } else if (bean != null) {
                            CommonUtils.showToast(SignContractActivity.this, bean.getMessage());
                        } else {
                            CommonUtils.showToast(SignContractActivity.this, getString(R.string.server_error));
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(SignContractActivity.this, getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                client.closeProgressDialog();
                // On a failed payment request orderId is kept, so the next tap retries pay.
                HttpRequestResult.onError(SignContractActivity.this, statusCode, responseString, throwable);
            }
        });
    }

    /** 支付结果, 确定后关闭界面 */
    private void showPayResult(String money) {
        View view = getLayoutInflater().inflate(R.layout.pay_result, null);
        TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
        tvStatus.setText(getString(Constants.payResult ? R.string.real_payment : R.string.wait_payment));
        tvMoney.setText(String.format(getString(R.string.yuan_format), CommonUtils.getStringZero(money)));
        // The dialog cannot be dismissed by back or outside taps, and its only button finishes the
        // screen whether or not payment went through.
        new AlertDialog.Builder(this).setTitle(getString(R.string.pay_result_tip)).setView(view).setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /** 返回: 合同页回到选择页 */
    private void back() {
        // Back in step two only returns to step one; the choices and orderId are kept, so a later
        // pay tap reuses the existing order.
        if (scrollView.getVisibility() == View.VISIBLE) {
            scrollView.setVisibility(View.GONE);
            scrollViewFirst.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /** 监听事件 */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnLeft:
                    back();
                    break;
                case R.id.btnRight:// 为什么要线上签约
                    CommonUtils.changeActivity(SignContractActivity.this, WhyOnlineActivity.class);
                    break;
                case R.id.layoutFirstRoom:
                    showPop(POP_ROOM, R.string.choose_room);
                    break;
                case R.id.layoutFirstRentWay:
                    showPop(POP_RENT, R.string.rent_way);
                    break;
                case R.id.tvMonth:
                    showPop(POP_MONTH, R.string.more_rent);
                    break;
                case R.id.layoutFirstPayWay:
                    showPop(POP_PAY, R.string.more_pay);
                    break;
                case R.id.layoutPopBg:
                case R.id.tvPopCancel:
                    closePop();
                    break;
                case R.id.btnNextStep:
                    nextStep();
                    break;
                case R.id.btnSecodePay:
                    // 已下单时只重新支付
                    if (!checkBoxSecond.isChecked()) {
                        // Nothing is sent until the contract box is ticked.
                        CommonUtils.showToast(SignContractActivity.this, getString(R.string.please_check_order_list));
                    } else if (TextUtils.isEmpty(orderId)) {
                        // The first tap creates the order, and its success callback then calls
                        // pay.
                        createOrder();
                    } else {
                        pay();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics start and end are paired across onResume and onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key follows the same two-step logic as the back button.
            back();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
