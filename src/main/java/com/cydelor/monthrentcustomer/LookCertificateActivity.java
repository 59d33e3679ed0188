/*
 * Shows certificate photos in three groups: landlord, house and customer. They are fetched from
 * MY_PAPERS using the houserId and houseId intent extras, and no request is made unless both
 * extras are non-empty. addView adds a header and one thumbnail per non-empty path to a vertical
 * LinearLayout. It also appends each photo to viewPagerList, which backs a full-screen ViewPager
 * overlay. Each thumbnail's view id encodes its group and index, and the same value is stored as
 * the photo's position string. Tapping a thumbnail copies that id into position, and
 * setViewPagerPosition then finds the matching page. The overlay is hidden by the adapter callback
 * or by Back.
 */
package com.cydelor.monthrentcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.adapter.HouseDetailBigViewPagerAdapter;
import com.cydelor.monthrentcustomer.bean.CertificateBean;
import com.cydelor.monthrentcustomer.bean.CertificateDataBean;
import com.cydelor.monthrentcustomer.bean.CertificateListBean;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.component.ComponentsManager;
import com.cydelor.monthrentcustomer.component.OnListItemListener;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LookCertificateActivity extends Activity {
    private final String mPageName = "LookCertificateActivity";
    private Button btnLeft = null;
    private TextView tvTitle = null;
    private LinearLayout layoutScrollView = null;
    /**
     * The landlord, house and customer lists receive the three groups from the reply with addAll,
     * so they keep growing if addView runs more than once.
     */
    private List<CertificateBean> houserList = new ArrayList<>();
    private List<CertificateBean> houseList = new ArrayList<>();
    private List<CertificateBean> customerList = new ArrayList<>();
    private String houserId = "";
    private String houseId = "";
    private RelativeLayout layoutViewPager = null;
    private ViewPager viewPagerBig = null;
    /**
     * This list is handed to the adapter at creation. Later code adds to the same list and calls
     * notifyDataSetChanged instead of supplying a new list.
     */
    private List<NetWorkImageBean> viewPagerList = new ArrayList<>();
    private HouseDetailBigViewPagerAdapter viewPagerBigAdapter = null;
    /**
     * Holds the view id, as a string, of the last tapped thumbnail. It stays empty until the first
     * tap, and setViewPagerPosition does nothing while it is empty.
     */
    private String position = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_certificate);
        ComponentsManager.getComponentManager().pushComponent(this);
        initViews();
        initValues();
    }

    private void initViews() {
        btnLeft = (Button) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.certificate));
        layoutScrollView = (LinearLayout) findViewById(R.id.layoutScrollView);
        layoutViewPager = (RelativeLayout) findViewById(R.id.layoutViewPager);
        viewPagerBig = (ViewPager) findViewById(R.id.viewPagerBig);
        // The adapter's item callback ignores its position argument and only hides the overlay,
        // which returns the user to the thumbnail list.
        viewPagerBigAdapter = new HouseDetailBigViewPagerAdapter(this, viewPagerList,
                new OnListItemListener() {
                    @Override
                    public void handler(int position) {
                        layoutViewPager.setVisibility(View.GONE);
                    }
                });
        viewPagerBig.setAdapter(viewPagerBigAdapter);
        btnLeft.setOnClickListener(listener);
    }

    private void initValues() {
        Intent intent = getIntent();
        // Both extras must be present and non-empty. If either is missing, nothing is fetched and
        // the screen shows only its title.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("houserId")) && !TextUtils
                .isEmpty(intent.getStringExtra("houseId"))) {
            houserId = intent.getStringExtra("houserId");
            houseId = intent.getStringExtra("houseId");
            /** 获取证件 */
            getData();
        }
    }

    /**
     * @see 获取证件
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("landlordID", houserId);
        params.put("houseID", houseId);
        final AsyncHttpRequest client = new AsyncHttpRequest(this);
        client.showProgressDialog();
        // A cookie is added before posting, unlike the code request in LoginActivity, which posts
        // without one.
        client.addCookie();
        client.post(HttpRequestAddress.MY_PAPERS, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        client.closeProgressDialog();
                        try {
                            if (HttpRequestResult.isError(responseString)) {
                                HttpRequestResult.parseError(LookCertificateActivity.this,
                                        responseString);
                            } else {
                                CertificateDataBean status = JSON.parseObject(responseString,
                                        CertificateDataBean.class);
                                if (status != null) {
                                    int code = status.getStatus();
                                    // Only a SUCCESS status reaches addView. The data may still be
                                    // null there, which addView treats as nothing to show.
                                    if (HttpRequestResult.SUCCESS == code) {
                                        CertificateListBean certificateListBean = status.getData();
                                        addView(certificateListBean);
                                    } else {
                                        CommonUtils.showToast(LookCertificateActivity.this,
                                                status.getMessage());
                                    }
                                } else {
                                    CommonUtils.showToast(LookCertificateActivity.this,
                                            getString(R.string.server_error));
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.showToast(LookCertificateActivity.this,
                                    getString(R.string.server_error));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable error) {
                        client.closeProgressDialog();
                        HttpRequestResult.onError(LookCertificateActivity.this, statusCode,
                                responseString, error);
                    }
                });
    }

    /**
     * @param listBean
     * @see 添加View
     */
    private void addView(CertificateListBean listBean) {
        // A null list bean adds no views and skips notifyDataSetChanged.
        if (listBean != null) {
            if (listBean.getLandlordIdentify() != null && listBean.getLandlordIdentify().size()
                    > 0) {
                houserList.addAll(listBean.getLandlordIdentify());
            }

            if (listBean.getHouseIdentify() != null && listBean.getHouseIdentify().size() > 0) {
                houseList.addAll(listBean.getHouseIdentify());
            }

            if (listBean.getMemIdentify() != null && listBean.getMemIdentify().size() > 0) {
                customerList.addAll(listBean.getMemIdentify());
            }

            // A group's header appears only when isUrl finds at least one non-empty path. Entries
            // with empty paths are skipped one by one, but i still advances over them. For
            // example, paths ["", "a.jpg"] give a header and one image with id 10001.
            if (houserList != null && houserList.size() > 0 && isUrl(houserList)) {
                TextView textView = getTextView();
                textView.setText(getString(R.string.houser_certificate));
                layoutScrollView.addView(textView);
                for (int i = 0; i < houserList.size(); i++) {
                    if (!TextUtils.isEmpty(houserList.get(i).getPath())) {
                        final NetWorkImageBean imgBean = new NetWorkImageBean();
                        imgBean.setPath(houserList.get(i).getPath());
                        // The landlord offset is 10000, so the third landlord photo gets position
                        // "10002". The view id on the next lines uses the same number, so a tap
                        // can be matched back to this entry.
                        imgBean.setPosition(i + 10000 + "");
                        viewPagerList.add(imgBean);
                        ImageView imgView = getImageView();
                        imgView.setId(i + 10000);
                        // Each listener reads the id from the clicked view, not from i, so the
                        // value used is whatever setId assigned.
                        imgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                position = v.getId() + "";
                                layoutViewPager.setVisibility(View.VISIBLE);
                                setViewPagerPosition();
                            }
                        });
                        // The same placeholder image is shown while loading and on error. getUrl
                        // turns a relative path into a full address first.
                        Glide.with(this).load(getUrl(houserList.get(i).getPath()))
                                .placeholder(R.drawable.icon_build_list_default)
                                .error(R.drawable.icon_build_list_default).centerCrop()
                                .into(imgView);
                        layoutScrollView.addView(imgView);
                    }
                }
            }
            // The house group follows the same pattern with offset 100000. Its photos are appended
            // to viewPagerList after all landlord photos.
            if (houseList != null && houseList.size() > 0 && isUrl(houseList)) {
                TextView textView = getTextView();
                textView.setText(getString(R.string.house_certificate));
                layoutScrollView.addView(textView);
                for (int i = 0; i < houseList.size(); i++) {
                    if (!TextUtils.isEmpty(houseList.get(i).getPath())) {
                        final NetWorkImageBean imgBean = new NetWorkImageBean();
                        imgBean.setPath(houseList.get(i).getPath());
                        imgBean.setPosition(i + 100000 + "");
                        viewPagerList.add(imgBean);
                        ImageView imgView = getImageView();
                        imgView.setId(i + 100000);
                        imgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                position = v.getId() + "";
                                layoutViewPager.setVisibility(View.VISIBLE);
                                setViewPagerPosition();
                            }
                        });
                        Glide.with(this).load(getUrl(houseList.get(i).getPath()))
                                .placeholder(R.drawable.icon_build_list_default)
                                .error(R.drawable.icon_build_list_default).centerCrop()
                                .into(imgView);
                        layoutScrollView.addView(imgView);
                    }
                }
            }
            // The customer group uses offset 1000000 and comes last, both on screen and in
            // viewPagerList.
            if (customerList != null && customerList.size() > 0 && isUrl(customerList)) {
                TextView textView = getTextView();
                textView.setText(getString(R.string.customer_certificate));
                layoutScrollView.addView(textView);
                for (int i = 0; i < customerList.size(); i++) {
                    if (!TextUtils.isEmpty(customerList.get(i).getPath())) {
                        final NetWorkImageBean imgBean = new NetWorkImageBean();
                        imgBean.setPath(customerList.get(i).getPath());
                        imgBean.setPosition(i + 1000000 + "");
                        viewPagerList.add(imgBean);
                        ImageView imgView = getImageView();
                        imgView.setId(i + 1000000);
                        imgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                position = v.getId() + "";
                                layoutViewPager.setVisibility(View.VISIBLE);
                                setViewPagerPosition();
                            }
                        });
                        Glide.with(this).load(getUrl(customerList.get(i).getPath()))
                                .placeholder(R.drawable.icon_build_list_default)
                                .error(R.drawable.icon_build_list_default).centerCrop()
                                .into(imgView);
                        layoutScrollView.addView(imgView);
                    }
                }
            }
            // The adapter is notified once, after all three groups have been appended.
            viewPagerBigAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @see 大图定位到点击的照片
     */
    private void setViewPagerPosition() {
        // This is a linear search on the position string. For example, with two landlord photos
        // ("10000", "10001") and two house photos ("100000", "100001"), tapping the second house
        // photo sets position to "100001" and gives p = 3.
        if (viewPagerList != null && viewPagerList.size() > 0 && !TextUtils.isEmpty(position)) {
            int p = -1;
            for (int i = 0; i < viewPagerList.size(); i++) {
                if (viewPagerList.get(i).getPosition().equals(position)) {
                    p = i;
                    break;
                }
            }
            // If no entry matches, the pager is left on its current page, while the overlay,
            // already made visible by the click handler, stays shown.
            if (-1 != p) {
                viewPagerBig.setCurrentItem(p);
                viewPagerBigAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @param temp
     * @see 照片是否不为空
     */
    private boolean isUrl(List<CertificateBean> temp) {
        // Returns true as soon as one entry has a non-empty path. A null or empty list returns
        // false.
        boolean result = false;
        if (temp != null && temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                if (!TextUtils.isEmpty(temp.get(i).getPath())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds a group header 30 dp tall, full width, centered, in 16 sp black_1 text.
     */
    private TextView getTextView() {
        TextView textView = new TextView(this);
        textView.setTextSize(16f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.black_1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dip2px(LookCertificateActivity.this, 30));
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Builds a full-width thumbnail whose height comes from CommonUtils.getImageHeight, with a 10
     * dp top margin. FIT_XY is set here, but the Glide request's centerCrop may replace it when
     * loading.
     */
    private ImageView getImageView() {
        ImageView imgView = new ImageView(this);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.getImageHeight());
        params.topMargin = CommonUtils.dip2px(this, 10);
        imgView.setLayoutParams(params);
        return imgView;
    }

    /**
     * An empty or null path gives "". A value that contains "://" is used as is. Anything else is
     * treated as a relative path and prefixed with the site's base address, so "img/a.jpg" becomes
     * the base followed by "img/a.jpg".
     */
    private String getUrl(String url) {
        String result = "";
        if (!TextUtils.isEmpty(url)) {
            result = url;
            if (!url.contains("://")) {
                result = "http://www.rental.example/" + url;
            }
        }
        return result;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnLeft:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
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
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // If the overlay is open, Back first closes it and returns to the thumbnails. Only
                // a second Back finishes the activity.
                if (layoutViewPager.getVisibility() == View.VISIBLE) {
                    layoutViewPager.setVisibility(View.GONE);
                } else {
                    finish();
                }
                result = true;
                break;
            default:
                // Keys other than Back are passed to the superclass's onKeyUp.
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }
}
