/*
 * Shows the paged list of houses for the building whose id is held in BuildDetailActivity.buildId,
 * fetched from the server ten rows at a time into a pull-to-refresh XListView. Lifecycle hooks and
 * the list's pull gestures all lead into fresh() or onLoadMore(), which set pull and pageIndex
 * before calling getData(). The async response then adds rows to the shared list that HouseAdapter
 * draws. isInit holds back fresh() until the views exist, and isLoad blocks repeat requests until
 * a pull gesture clears it. Tapping a row opens HouseDetailActivity with that house's fields.
 */
package com.cydelor.monthrentcustomer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.BuildDetailActivity;
import com.cydelor.monthrentcustomer.HouseDetailActivity;
import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.adapter.HouseAdapter;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseBean;
import com.cydelor.monthrentcustomer.bean.FindHouseHouseDataBean;
import com.cydelor.monthrentcustomer.bean.HouseCommTypeDataBean;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.sqlite.SQLite;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.cydelor.monthrentcustomer.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Title: BuildHouseFragment.java
 * @Package com.cydelor.monthrentcustomer.fragment
 * @Description:楼盘房屋View
 */
public class BuildHouseFragment extends Fragment implements XListView.IXListViewListener {
	/**
     * 友盟统计页面名字
     */
    private final String mPageName = "BuildHouseFragment";
    
	/**
	 * @Fields lvBuildHouse
	 * @Description:房屋列表
	 */
	private XListView lvBuildHouse = null;
	
	/**
	 * @Fields list
	 * @Description: 数据集合
	 */
	private List<FindHouseHouseDataBean> list = new ArrayList<FindHouseHouseDataBean>();
	
	/**
	 * @Fields houseAdapter
	 * @Description:HouseAdapter
	 */
	private HouseAdapter houseAdapter = null;
	
	/**
	 * @Fields pageSize
	 * @Description:每页数量
	 */
	private int pageSize = 10;
	
	/**
	 * @Fields pageIndex
	 * @Description:当前页
	 */
	private int pageIndex = 1;
	
	/**
	 * @Fields pull
	 * @Description:下拉类型 refresh 刷新 loadmore 加载更多
	 */
	private String pull = ConstantUtils.REFRESH;
	
	/**
	 * @Fields isInit
	 * @Description: 是否初始化完成
	 */
	private boolean isInit = false;
	
	/**
	 * @Fields houseTypeList
	 * @Description:房屋类型集合
	 */
	private List<HouseCommTypeDataBean> houseTypeList = new ArrayList<HouseCommTypeDataBean>();
	
	/**
	 * @Fields isLoad
	 * @Description: 是否加载成功
	 */
	private boolean isLoad = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container here; the fragment manager adds it, and its
		// children are found later through the activity.
		return inflater.inflate(R.layout.fragment_build_house, container,
				false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
            super.onActivityCreated(savedInstanceState);
            // isInit is set only after initViews(), so a visibility change that comes before the
            // activity is created cannot reach fresh() while the list view is still null.
            initViews();
            isInit = true;
    }
	
	@Override
    public void onResume() 
    {
            super.onResume();
            MobclickAgent.onPageStart(mPageName);
            // Refreshes only when this page is the one shown to the user, so hidden pages in a
            // pager do not send requests on resume.
            if(getUserVisibleHint())
            {
            	fresh();
            }
    }
     
    @Override
    public void onPause() 
    {
		MobclickAgent.onPageEnd(mPageName);
        super.onPause();        
    }
     
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) 
    {
            super.setUserVisibleHint(isVisibleToUser);
            // A pager may call this before onActivityCreated; fresh() ignores such a call until
            // isInit is true.
            if(isVisibleToUser)
            {
                  fresh();
            }
    }
	
	/**
	 * @Title: initViews
	 * @Description:初始化控件
	 */
	private void initViews() 
	{
		// Views are looked up through the activity, so the fragment layout must already be
		// attached to it, which holds by onActivityCreated.
		lvBuildHouse = (XListView)getActivity().findViewById(R.id.lvBuildHouse);
		lvBuildHouse.setPullLoadEnable(true);
		lvBuildHouse.setPullRefreshEnable(true);
		lvBuildHouse.setRefreshTime();
		// The id 0 is passed back to onRefresh and onLoadMore, which do not use it.
		lvBuildHouse.setXListViewListener(this, 0);
		// The adapter holds the same list instance that getData() clears and fills, so
		// notifyDataSetChanged() is enough to redraw it.
		houseAdapter = new HouseAdapter(getActivity(), list);
		// House types from the local SQLite store are read once here and given to the adapter;
		// later page loads do not read them again.
		houseTypeList = SQLite.getHouseType(getActivity(), "10", true);
		houseAdapter.setHoustTypeList(houseTypeList);
		lvBuildHouse.setAdapter(houseAdapter);
		lvBuildHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// position 0 is the list header
				Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
				// Every extra comes from the tapped bean; for example, a tap on position 3 reads
				// list index 2.
				intent.putExtra("id", list.get(position-1).getId());
				intent.putExtra("buildName", list.get(position-1).getBlockName());
				intent.putExtra("houseNum", list.get(position-1).getHouseNum());
				intent.putExtra("areaName", list.get(position-1).getDistrictName());
				intent.putExtra("businessName", list.get(position-1).getAreaName());
				intent.putExtra("money", list.get(position-1).getFinalRentMoney());
				// The image path is sent only when the bean has a non-empty image list whose first
				// entry has a non-empty path; otherwise an empty string is sent, so the detail
				// screen always gets an img extra.
				if(list.get(position-1).getImg() != null && !list.get(position-1).getImg().isEmpty() && list.get(position-1).getImg().get(0) != null && !TextUtils.isEmpty(list.get(position-1).getImg().get(0).getPath()))
				{
					intent.putExtra("img", list.get(position-1).getImg().get(0).getPath());
				}
				else
				{
					intent.putExtra("img", "");
				}
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onRefresh(int id) 
	{
		// Clearing isLoad lets getData() pass its guard; fresh() then goes back to page 1.
		isLoad = false;
		fresh();
	}

	@Override
	public void onLoadMore(int id) 
	{
		isLoad = false;
		// pageIndex keeps the value that the last successful load moved it to, so the next page is
		// asked for; after the first page it is 2.
		pull = ConstantUtils.LOADMORE;
		getData();
	}
	
	/**
	 * Starts paging again from page 1 and turns load-more back on, since a short or empty page may
	 * have turned it off. getData() still skips the request while isLoad is true from an earlier
	 * success, so calls from onResume and visibility changes load only when no successful load is
	 * held.
	 */
	private void fresh()
	{
		if(isInit)
		{
			pull = ConstantUtils.REFRESH;
			pageIndex = 1;
			lvBuildHouse.setPullLoadEnable(true);
			getData();
		}
	}
	
	/**
	 * @Title: getData
	 * @Description:获取数据
	 */
	private void getData() 
	{
		// No request is sent when a load has already succeeded or when no building id is set.
		if(!isLoad && !TextUtils.isEmpty(BuildDetailActivity.buildId))
		{
			RequestParams params = new RequestParams();
			params.put("pageIndex", pageIndex+"");
			params.put("pageSize", pageSize+"");
			params.put("id", BuildDetailActivity.buildId);
			AsyncHttpRequest client = new AsyncHttpRequest(getActivity());
			client.showProgressDialog();
			client.post(HttpRequestAddress.BUILD_DETAIL_LIST, params, new TextHttpResponseHandler() 
			{

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) 
				{
					// The refresh indicator and the dialog are stopped before the activity check,
					// so they end even when the screen has gone.
					lvBuildHouse.stopRefresh();
					client.closeProgressDialog();
					if (getActivity() == null) { // 界面已离开
						return;
					}
					HttpRequestResult.onError(getActivity(), statusCode, responseString, throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) 
				{
					lvBuildHouse.stopRefresh();
					client.closeProgressDialog();
					if (getActivity() == null) { // 界面已离开
						return;
					}
					try
					{
						// An error-form response is handled first; otherwise the top-level status
						// chooses between a filled page and the no-data case, and any other status
						// changes nothing.
						if(HttpRequestResult.isError(responseString))
						{
							HttpRequestResult.parseError(getActivity(), responseString);
						}
						else if(HttpRequestResult.SUCCESS == HttpRequestResult.getStatus(responseString))
						{
							FindHouseHouseBean findHouseHouseBean = JSON.parseObject(responseString, FindHouseHouseBean.class);
							if(findHouseHouseBean != null)
							{
								int status = findHouseHouseBean.getStatus();
								if(HttpRequestResult.SUCCESS == status)
								{
									if(findHouseHouseBean.getData() != null && findHouseHouseBean.getData().size() > 0)
									{
										// On page 1 the old rows are cleared and pageIndex moves
										// to 2; on a later page it moves on only for a load-more.
										// For example, a refresh loads page 1 and sets the index
										// to 2, then a load-more asks for page 2 and sets it to 3.
										if(1 == pageIndex)
										{
											pageIndex++;
											if(list != null)
												list.clear();
										}
										else if(ConstantUtils.LOADMORE.equals(pull))
										{
											pageIndex++;
										}
										
										// A page shorter than pageSize marks the end: with
										// pageSize 10, a page of 7 rows turns load-more off.
										if(findHouseHouseBean.getData().size() < pageSize)
											lvBuildHouse.setPullLoadEnable(false);
										
										list.addAll(findHouseHouseBean.getData());
										houseAdapter.notifyDataSetChanged();
										// With isLoad true, later fresh() calls from lifecycle
										// hooks skip the request until a pull gesture clears it.
										isLoad = true;
									}
								}
								else{
									// A bean that parsed but whose own status is not success shows
									// the server's message.
									CommonUtils.showToast(getActivity(), findHouseHouseBean.getMessage());
								}
							}
							else{
								CommonUtils.showToast(getActivity(), getString(R.string.server_error));
							}
						}
						else if(HttpRequestResult.NO_DATA == HttpRequestResult.getStatus(responseString))
						{
							// NO_DATA ends paging: load-more is turned off, rows are cleared only
							// when it was the first page, and pageIndex goes back to 1.
							lvBuildHouse.setPullLoadEnable(false);
							if (pageIndex <= 1)
							{
								list.clear();
								houseAdapter.notifyDataSetChanged();
							}
							pageIndex = 1;
							CommonUtils.showToast(getActivity(), getString(R.string.no_data));
						}
					}catch(Exception e)
					{
						// Any exception while parsing or handling the response ends in the generic
						// server-error toast.
						CommonUtils.showToast(getActivity(), getString(R.string.server_error));
					}
				}
				
			});
		}
	}
}
