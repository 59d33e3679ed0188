/*
 * Shows the surroundings of the building selected in BuildDetailActivity: bus text, a metro
 * line-station label and a captioned image list. Views are looked up once the host activity is
 * created, and that step also sets isInit. getData then runs from onResume or setUserVisibleHint
 * while the page is visible, posting buildId to BUILD_AROUND. A successful reply goes through
 * setData, which fills the text views and hands the images to addImage, where downloadImage loads
 * each picture with Glide. isLoad stops further requests after one success, while any failure
 * leaves it false so the next resume or visibility change retries.
 */
package com.cydelor.monthrentcustomer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.BuildDetailActivity;
import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.BuildAroundBean;
import com.cydelor.monthrentcustomer.bean.BuildAroundDataBean;
import com.cydelor.monthrentcustomer.bean.NetWorkImageBean;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

/**
 * 楼盘周边
 *
 */
public class BuildAroundFragment extends Fragment {
	/**
	 * Name reported to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "BuildAroundFragment";
	private TextView tvBus=null;
	private TextView tvMetro=null;
	// 周边图片
	private LinearLayout layoutAroudImageDetail=null;
	// 是否初始化成功
	private boolean isInit=false;
	/**
	 * Set only after a reply with a success status, so errors and unparsable replies allow a later
	 * retry.
	 */
	private boolean isLoad=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_build_around, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found through the activity rather than the inflated fragment view, so they
		// must already be in the activity's hierarchy, which is why this waits until
		// onActivityCreated.
		initViews();
		// setUserVisibleHint can fire before the views exist; getData does nothing until this flag
		// is set.
		isInit=true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		// Covers a page that is already visible when first shown or returned to; later tab
		// switches arrive through setUserVisibleHint.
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

	private void initViews() {
		tvMetro=(TextView)getActivity().findViewById(R.id.tvMetro);
		tvBus=(TextView)getActivity().findViewById(R.id.tvBus);
		layoutAroudImageDetail=(LinearLayout)getActivity().findViewById(R.id.layoutAroudImageDetail);
	}
/**
 * 获取数据
 */
	private void getData() {
		// Requires found views, no earlier successful load and a non-empty building id from
		// BuildDetailActivity; otherwise nothing is sent.
		if(isInit){
			if(!isLoad && !TextUtils.isEmpty(BuildDetailActivity.buildId)){
			RequestParams params = new RequestParams();
			params.put("id",BuildDetailActivity.buildId);
			final AsyncHttpRequest client = new AsyncHttpRequest(getActivity());
			client.showProgressDialog();
			client.post(HttpRequestAddress.BUILD_AROUND, params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							client.closeProgressDialog();
							// The reply may arrive after the fragment is detached; without an
							// activity, the toasts and getString below could not run.
							if (getActivity() == null) { // 界面已离开
								return;
							}
							try {
								// 解析出错处理
								if (HttpRequestResult.isError(response)) {
									HttpRequestResult.parseError(getActivity(),response);
								} else {
									// Any parse or rendering exception in this block is caught
									// below and reported as a generic server error.
									BuildAroundBean result=JSON.parseObject(response,
											BuildAroundBean.class);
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
							HttpRequestResult.onError(getActivity(),statusCode,response,throwable);
						}
					});
		}
			}
	}
	/**
	 * 设置周边数据
	 */
	private void setData(BuildAroundDataBean result){
		if(result!=null){
			if(!TextUtils.isEmpty(result.getTraffic())){
				tvBus.setText(result.getTraffic());
			}
			// Builds "line-station": line "L2" and station "East" give "L2-East", only a station
			// gives "-East", and neither leaves the text empty.
			String metro="";
			if(!TextUtils.isEmpty(result.getLineName())){
				metro=result.getLineName();
			}
			if(!TextUtils.isEmpty(result.getSiteName())){
				metro+="-"+result.getSiteName();
			}
			tvMetro.setText(metro);
			if(result.getImg()!=null && result.getImg().size()>0){
				addImage(result.getImg());
			}
		}
	}
	/**
	 * 加载图片及描述
	 * @param img
	 */
	private void addImage(List<NetWorkImageBean> img){
		if(img!=null && img.size()>0){
			if(layoutAroudImageDetail!=null){
				// Clears earlier rows so a repeated load does not append a second copy.
				layoutAroudImageDetail.removeAllViews();
			}
			for(int i=0;i<img.size();i++){
				View view=LayoutInflater.from(getActivity()).inflate(R.layout.build_detail_item, null);
				ImageView imgView=(ImageView)view.findViewById(R.id.imgBuild);
				TextView tvImgName=(TextView)view.findViewById(R.id.tvImgName);
				if(!TextUtils.isEmpty(img.get(i).getDescription())){
					tvImgName.setText(img.get(i).getDescription());
				}
				// Rows with neither path nor description keep the layout's default image size and
				// load nothing; the others get the shared image height at full width.
				if(!TextUtils.isEmpty(img.get(i).getPath()) || !TextUtils.isEmpty(img.get(i).getDescription())){
					// The cast assumes the image's parent in build_detail_item is a LinearLayout.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView.getLayoutParams();
					params.height=CommonUtils.getImageHeight();
					params.width=ViewGroup.LayoutParams.MATCH_PARENT;
					imgView.setLayoutParams(params);
					downloadImage(imgView,img.get(i).getPath());
				}
				layoutAroudImageDetail.addView(view);
			}
		}
	}
	/**
	 * 下载图片
	 */
	private void downloadImage(ImageView img,String url){
		if(!TextUtils.isEmpty(url)){
			// A path without a scheme is treated as relative and prefixed with the fixed site
			// base, so "img/a.jpg" becomes the base followed by "img/a.jpg".
			if(!url.contains("://")){
				url="http://www.rental.example/"+url;
			}
			// The same default icon is shown while loading and on failure, and all cached variants
			// are kept on disk.
			Glide.with(getActivity()).load(url).placeholder(R.drawable.icon_build_list_default)
					.error(R.drawable.icon_build_list_default).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
		}else{
			// An empty path shows the default icon directly, with no network load.
			Glide.with(getActivity()).load(R.drawable.icon_build_list_default).into(img);
		}
	}
}
