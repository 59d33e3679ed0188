/*
 * Shows the selected building's name, address, description, a swipeable photo pager with a page
 * label, a full-screen enlarged-photo popup and a captioned image list. onActivityCreated looks up
 * the views, wires the pager and the address click, inflates the popup content, then sets isInit.
 * getData posts buildId to BUILD_DETAIL while the page is visible and nothing has loaded yet.
 * setData stores the title and coordinates for the map screen, refills viewPagerList shared by
 * both pagers, and builds the image list through addImage and downloadImage. Tapping a pager photo
 * opens the popup at that photo, and tapping the popup or its photo closes it.
 */
package com.cydelor.monthrentcustomer.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.BuildDetailActivity;
import com.cydelor.monthrentcustomer.HouseMapActivity;
import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.adapter.HouseDetailBigViewPagerAdapter;
import com.cydelor.monthrentcustomer.adapter.HouseDetailViewPagerAdapter;
import com.cydelor.monthrentcustomer.bean.BuildDetailBean;
import com.cydelor.monthrentcustomer.bean.BuildDetailDataBean;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.component.OnListItemListener;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 楼盘详情
 *
 */
public class BuildDetailFragment extends Fragment {
	private final String mPageName = "BuildDetailFragment";
	// 楼盘名称
	private TextView tvBuildName=null;
	// 楼盘地址
	private TextView tvBuildAddress=null;
	// 地址栏
	private RelativeLayout layoutAddress=null;
	// 楼盘照片ViewPager
	private ViewPager viewPagerBuild=null;
	// 楼盘照片页码标签
	private TextView tvBuildPage=null;
	// 楼盘详情描述
	private TextView tvDesc=null;
	// 楼盘详情图片
	private LinearLayout layoutImageDetail=null;
	// 上半部分照片ViewPager的Adapter
	private HouseDetailViewPagerAdapter viewPagerAdapter=null;
	// 上半部分照片ViewPager的数据List
	private List<NetWorkImageBean> viewPagerList=new ArrayList<NetWorkImageBean>();
	//大图PopupWindow布局
	private RelativeLayout layoutBuildViewPager=null;
	// 大图ViewPager
	private ViewPager viewPagerBigBuild=null;
	// 大图ViewPager的Adapter
	private HouseDetailBigViewPagerAdapter viewPagerBigAdapter=null;
	/**
	 * Popup content inflated once in initPop and reused by every PopupWindow that showPop creates.
	 */
	private View view=null;
	private PopupWindow pop = null;
	private RelativeLayout layoutBuild=null;
	// 是否初始化成功
	private boolean isInit=false;
	/**
	 * Stays empty until the server supplies it; the address click opens the map only when both
	 * coordinates are set.
	 */
	private String lon="";
	private String lat="";
	private String title="";
	private RelativeLayout layoutBuildDetailTopViewPager=null;
	/**
	 * Set only on a successful reply, so failures let a later resume or visibility change retry.
	 */
	private boolean isLoad=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_build_detail, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initPop must run before any photo tap, because the tap handler uses viewPagerBigBuild
		// and showPop uses the popup view.
		initViews();
		initPop();
		// Guards getData, since setUserVisibleHint can fire before these views are found.
		isInit=true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		// Handles a page that is already visible when resumed; later tab switches come through
		// setUserVisibleHint.
		if (getUserVisibleHint()) {
			getData();
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			getData();
		}
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	private void initViews() {
		layoutBuildDetailTopViewPager = (RelativeLayout) getActivity().findViewById(R.id.layoutBuildDetailTopViewPager);
		// The cast requires the pager container's parent to be a LinearLayout, and the height from
		// CommonUtils makes the top pager match the list images.
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layoutBuildDetailTopViewPager.getLayoutParams();
		params1.height = CommonUtils.getImageHeight();
		params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutBuildDetailTopViewPager.setLayoutParams(params1);
		// Looked up through the activity, so these views must be present in the activity's layout
		// hierarchy by onActivityCreated.
		tvBuildName=(TextView)getActivity().findViewById(R.id.tvBuildName);
		tvBuildAddress=(TextView)getActivity().findViewById(R.id.tvBuildAddress);
		layoutAddress=(RelativeLayout)getActivity().findViewById(R.id.layoutAddress);
		viewPagerBuild=(ViewPager)getActivity().findViewById(R.id.viewPagerBuild);
		tvBuildPage=(TextView)getActivity().findViewById(R.id.tvBuildPage);
		layoutBuild=(RelativeLayout) getActivity().findViewById(R.id.layoutBuild);
		tvDesc=(TextView)getActivity().findViewById(R.id.tvDesc);
		layoutImageDetail=(LinearLayout)getActivity().findViewById(R.id.layoutImageDetail);
		// The same viewPagerList object is given to this adapter and to each enlarged adapter, so
		// setData refills it in place instead of assigning a new list.
		viewPagerAdapter=new HouseDetailViewPagerAdapter(getActivity(), viewPagerList,new OnListItemListener() {
			
			@Override
			public void handler(int position) {
				// 点击图片弹出大图查看
				showPop();
				// 初始化大图ViewPager
				viewPagerBigAdapter=new HouseDetailBigViewPagerAdapter(getActivity(), viewPagerList, new OnListItemListener() {		
					@Override
					public void handler(int position) {
						closePop();
					}
				});
				viewPagerBigBuild.setAdapter(viewPagerBigAdapter);
				viewPagerBigBuild.setCurrentItem(position);
			}
		});
		viewPagerBuild.setAdapter(viewPagerAdapter);
		viewPagerBuild.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int arg0) {
				// Position is zero-based, so selecting index 2 of 5 photos shows "3/5".
				tvBuildPage.setText((arg0+1)+"/"+viewPagerList.size());
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}		
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		layoutAddress.setOnClickListener(listener);
	}
/**
 * 初始化大图查看的PopupWindow
 */
	private void initPop(){
		// Inflated with no parent; each popup attaches it as its content.
		view=LayoutInflater.from(getActivity()).inflate(R.layout.pop_build_detail_big_img, null);
		layoutBuildViewPager=(RelativeLayout)view.findViewById(R.id.layoutBuildViewPager);
		viewPagerBigBuild=(ViewPager)view.findViewById(R.id.viewPagerBigBuild);
		layoutBuildViewPager.setOnClickListener(listener);
}
	private View.OnClickListener listener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {	
			switch(v.getId()){
			// 点击地址
			case R.id.layoutAddress:
				// Both coordinates are required, while the title is passed even when the server
				// gave none.
				if(!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)){
					Intent it=new Intent(getActivity(),HouseMapActivity.class);
					it.putExtra("title",title);
					it.putExtra("lon",lon);
					it.putExtra("lat",lat);
					startActivity(it);
				}
				break;
			// 点击大图查看
			case R.id.layoutBuildViewPager:
				// Tapping the popup background dismisses it, alongside the outside-touch setting
				// and the per-photo listener.
				closePop();
				break;
			}
		}	
	};
/**
 * 关闭PopupWindow
 */
	private void closePop(){
		// Does nothing before the first popup is created.
		if(pop!=null){
			pop.dismiss();
		}
	}
/**
 * 弹出PopupWindow
 */
	private void showPop(){
		// 关闭已打开的PopupWindow
		closePop();
		// Each call makes a new focusable full-screen window over the same content view; closing
		// the old one first detaches that view so it can be shown again.
		pop=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		  // 设置是否可以外部点击
        pop.setOutsideTouchable(true);
        // 设置点击外部消失
        pop.setBackgroundDrawable(new BitmapDrawable());  
        // layoutBuild supplies the window token, and Gravity.CENTER with zero offsets places the
        // full-screen window over the activity.
        pop.showAtLocation(layoutBuild, Gravity.CENTER, 0, 0);
	}
/**
 * 获取楼盘数据
 */
	private void getData() {
		// Sends only when the views are ready, nothing has loaded yet and BuildDetailActivity has
		// a non-empty building id.
		if(isInit && !isLoad && isInit && !TextUtils.isEmpty(BuildDetailActivity.buildId)){
			RequestParams params = new RequestParams();
			params.put("id",BuildDetailActivity.buildId);
			final AsyncHttpRequest client = new AsyncHttpRequest(getActivity());
			client.showProgressDialog();
			client.post(HttpRequestAddress.BUILD_DETAIL, params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							client.closeProgressDialog();
							// The reply may arrive after the fragment has left its activity, and
							// stopping here keeps the toasts and getString below from running
							// without one.
							if (getActivity() == null) { // 界面已离开
								return;
							}
							try {
								// 解析出错处理
								if (HttpRequestResult.isError(response)) {
									HttpRequestResult.parseError(getActivity(),response);
								} else {
									// Parse errors and exceptions thrown in setData land in the
									// catch below as a generic server error toast.
									BuildDetailBean result=JSON.parseObject(response,
											BuildDetailBean.class);
									if(result!=null){
										int status=result.getStatus();
										if( HttpRequestResult.SUCCESS == status){
											setData(result.getData());
											isLoad=true;
										}else{
											CommonUtils.showToast(getActivity(), result.getMessage());
										}
									}else{
										CommonUtils.showToast(getActivity(), getString(R.string.server_error));
									}
								}
							} catch (Exception e) {
								CommonUtils.showToast(getActivity(), getString(R.string.server_error));
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String response, Throwable throwable) {
							client.closeProgressDialog();
							if (getActivity() == null) { // 界面已离开
								return;
							}
							HttpRequestResult.onError(getActivity(),statusCode,response,throwable);					}
					});
		}
	}
	/**
	 * 设置楼盘数据
	 */
	private void setData(BuildDetailDataBean result){
		if(result!=null){
			// Each field is written only when non-empty, so missing values leave the view text and
			// the stored title or coordinates unchanged.
			if(!TextUtils.isEmpty(result.getTitle())){
				title=result.getTitle();
				tvBuildName.setText(title);
			}
			if(!TextUtils.isEmpty(result.getAddress())){
				tvBuildAddress.setText(result.getAddress());
			}
			if(!TextUtils.isEmpty(result.getLng())){
				lon=result.getLng();
			}
			if(!TextUtils.isEmpty(result.getLat())){
				lat=result.getLat();
			}
			if(!TextUtils.isEmpty(result.getDescription())){
				tvDesc.setText(result.getDescription());
			}
			if(result.getImg()!=null && result.getImg().size()>0){
				// The list is replaced only when the reply has photos; an empty or missing list
				// keeps the earlier photos and label.
				if(viewPagerList!=null){
					viewPagerList.clear();
				}				
				viewPagerList.addAll(result.getImg());
				// The label resets to the first page, so three photos give "1/3".
				tvBuildPage.setText("1/"+viewPagerList.size());
				viewPagerAdapter.notifyDataSetChanged();
				// The same photos also feed the captioned list below the pager.
				addImage(viewPagerList);
			}
		}
	}
	/**
	 * 加载图片及描述
	 * @param img
	 */
	private void addImage(List<NetWorkImageBean> img){
		if(img!=null && img.size()>0){
			if(layoutImageDetail!=null){
				// Clears earlier rows so reloading does not duplicate them.
				layoutImageDetail.removeAllViews();
			}
			for(int i=0;i<img.size();i++){
				View view=LayoutInflater.from(getActivity()).inflate(R.layout.build_detail_item, null);
				ImageView imgView=(ImageView)view.findViewById(R.id.imgBuild);
				TextView tvImgName=(TextView)view.findViewById(R.id.tvImgName);
				if(!TextUtils.isEmpty(img.get(i).getDescription())){
					tvImgName.setText(img.get(i).getDescription());
				}
				// Rows with neither path nor description keep the default image size and load
				// nothing; the others take the shared image height at full width.
				if(!TextUtils.isEmpty(img.get(i).getPath()) || !TextUtils.isEmpty(img.get(i).getDescription())){
					// The cast assumes the image's parent in build_detail_item is a LinearLayout.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView.getLayoutParams();
					params.height=CommonUtils.getImageHeight();
					params.width=ViewGroup.LayoutParams.MATCH_PARENT;
					imgView.setLayoutParams(params);
					downloadImage(imgView,img.get(i).getPath());
				}
				layoutImageDetail.addView(view);
			}
		}
	}
	/**
	 * 下载图片
	 */
	private void downloadImage(ImageView img,String url){
		if(!TextUtils.isEmpty(url)){
			// A path with no scheme is treated as relative to the fixed site base, while full URLs
			// are used unchanged.
			if(!url.contains("://")){
				url="http://www.rental.example/"+url;
			}
			// The default building icon serves as both placeholder and error image, and
			// DiskCacheStrategy.ALL keeps source and resized copies on disk.
			Glide.with(getActivity()).load(url).placeholder(R.drawable.icon_build_list_default)
					.error(R.drawable.icon_build_list_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
		}else{
			// An empty path shows the default icon without any network load.
			Glide.with(getActivity()).load(R.drawable.icon_build_list_default).into(img);
		}
	}
}
