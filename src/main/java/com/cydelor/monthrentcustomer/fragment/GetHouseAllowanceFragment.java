/*
 * Lets a user claim a rent allowance with a phone number and then share it. The screen has two
 * scroll panels: the claim panel, with the phone field and button, and the share panel, with
 * channel buttons. One click listener sends the claim button through checkInput() to
 * getAllowance(), which posts the number and switches to the share panel when the server reports
 * success or no data. The share buttons pass a channel name to the host activity through
 * OnFragmentListener. onResume also shows the share panel when the user is logged in and the saved
 * isget preference is "1".
 */
package com.cydelor.monthrentcustomer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.bean.StatusBean;
import com.cydelor.monthrentcustomer.component.OnFragmentListener;
import com.cydelor.monthrentcustomer.http.AsyncHttpRequest;
import com.cydelor.monthrentcustomer.http.HttpRequestAddress;
import com.cydelor.monthrentcustomer.http.HttpRequestResult;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * @Title: GetHouseAllowanceFragment.java
 * @Package com.cydelor.monthrentcustomer.fragment
 * @Description:领取租房补贴View
 */
public class GetHouseAllowanceFragment extends Fragment 
{
	/**
     * 友盟统计页面名字
     */
    private final String mPageName = "GetHouseAllowanceFragment";
    
	/**
	 * @Fields etAllowancePhone
	 * @Description:手机号码
	 */
	private EditText etAllowancePhone = null;
	
	/**
	 * @Fields tvGetAllowance
	 * @Description: 领取按钮
	 */
	private TextView tvGetAllowance = null;
	
	/**
	 * @Fields scrollViewGet
	 * @Description:领取ScrollView
	 */
	private ScrollView scrollViewGet = null;
	
	/**
	 * @Fields scrollViewShare
	 * @Description: 分享ScrollView
	 */
	private ScrollView scrollViewShare = null;
	
	/**
	 * @Fields onFragmentListener
	 * @Description:Fragment交互监听
	 */
	private OnFragmentListener onFragmentListener = null;
	
	/**
	 * @Fields imgAllowance
	 * @Description:提示图片
	 */
	private ImageView imgAllowance = null;
	
	/**
	 * @Fields imgShareFriend
	 * @Description: 分享提示图片
	 */
	private ImageView imgShareFriend = null;
	
	/**
	 * @Fields layoutWeChat
	 * @Description:微信layout
	 */
	private LinearLayout layoutWeChat = null;
	
	/**
	 * @Fields layoutWeChatFriend
	 * @Description:微信好友layout
	 */
	private LinearLayout layoutWeChatFriend = null;
	
	/**
	 * @Fields layoutQQ
	 * @Description: QQLayout
	 */
	private LinearLayout layoutQQ = null;
	
	/**
	 * @Fields tvShareToFirend
	 * @Description:分享朋友
	 */
	private TextView tvShareToFirend = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_get_house_allowance,
				container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// Views are found through the activity, so this must run after the fragment layout is
		// attached, as it is by onActivityCreated.
		initViews();
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		// The host activity must implement OnFragmentListener; any other host fails here with a
		// ClassCastException when attached.
		onFragmentListener = (OnFragmentListener)activity;
		super.onAttach(activity);
	}
	
	@Override
    public void onResume() 
    {
        super.onResume();
    	MobclickAgent.onPageStart(mPageName);
        // A logged-in user whose stored isget value is "1" sees the share panel at once; otherwise
        // this method leaves the panel visibility as it is.
        if(CommonUtils.isLogin(getActivity()) && !TextUtils.isEmpty(CommonUtils.getSharedPreferences(getActivity(), getString(R.string.isget)))
        		&& "1".equals(CommonUtils.getSharedPreferences(getActivity(), getString(R.string.isget))))
        {
        	// scrollViewGet is set by initViews() in onActivityCreated, which runs before
        	// onResume, so it is not null here.
        	scrollViewGet.setVisibility(View.GONE);
        	scrollViewShare.setVisibility(View.VISIBLE);
        }
    }
     
    @Override
    public void onPause() 
    {
        super.onPause();    
        // The page end is reported after super.onPause(), the reverse order of the start call in
        // onResume.
        MobclickAgent.onPageEnd(mPageName);
    }
	
	/**
	 * @Title: initViews
	 * @Description:初始化控件
	 */
	private void initViews() 
	{
		tvShareToFirend = (TextView)getActivity().findViewById(R.id.tvShareToFirend);
		layoutWeChat = (LinearLayout)getActivity().findViewById(R.id.layoutWeChat);
		layoutWeChatFriend = (LinearLayout)getActivity().findViewById(R.id.layoutWeChatFriend);
		layoutQQ = (LinearLayout)getActivity().findViewById(R.id.layoutQQ);
		etAllowancePhone = (EditText)getActivity().findViewById(R.id.etAllowancePhone);
		tvGetAllowance = (TextView)getActivity().findViewById(R.id.tvGetAllowance);
		scrollViewGet = (ScrollView)getActivity().findViewById(R.id.scrollViewGet);
		scrollViewShare = (ScrollView)getActivity().findViewById(R.id.scrollViewShare);
		// All five clickable views share one listener, which chooses the action by view id.
		tvGetAllowance.setOnClickListener(listener);
		layoutWeChat.setOnClickListener(listener);
		layoutWeChatFriend.setOnClickListener(listener);
		layoutQQ.setOnClickListener(listener);
		tvShareToFirend.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			// The keyboard is hidden on every click, before any validation toast or share begins.
			CommonUtils.hiddenKeyBoard(getActivity());
			switch(v.getId())
			{
				case R.id.tvGetAllowance:
					checkInput();
					break;
				case R.id.tvShareToFirend:
					// Each share button sends a channel name to the host; the friend-share button
					// sends an empty string, and what each name does is decided by the host's
					// share().
					onFragmentListener.share("");
					break;
				case R.id.layoutWeChatFriend:
					onFragmentListener.share("WechatMoments");
					break;
				case R.id.layoutWeChat:
					onFragmentListener.share("Wechat");
					break;
				case R.id.layoutQQ:
					onFragmentListener.share("QQ");
					break;
			}
		}
	};
	
	private void checkInput() 
	{
		// The trimmed phone text must be non-empty and match ConstantUtils.REGEXP_PHONE; each
		// failure shows its own toast and sends no request.
		if(TextUtils.isEmpty(etAllowancePhone.getText().toString().trim()))
		{
			CommonUtils.showToast(getActivity(), getString(R.string.please_input_phone));
		}
		else if(!CommonUtils.validInput(etAllowancePhone.getText().toString().trim(), ConstantUtils.REGEXP_PHONE))
		{
			CommonUtils.showToast(getActivity(), getString(R.string.phone_error));
		}
		else{
			getAllowance();
		}
	}

	/**
	 * @Title: getAllowance
	 * @Description: 领取租房补贴
	 */
	private void getAllowance() 
	{
		RequestParams params = new RequestParams();
		// The phone is read again from the field and trimmed, giving the same value that
		// checkInput() has just checked.
		params.put("mobile", etAllowancePhone.getText().toString().trim());
		AsyncHttpRequest client = new AsyncHttpRequest(getActivity());
		// The progress dialog stays open until one of the two callbacks below closes it.
		client.showProgressDialog();
		client.post(HttpRequestAddress.GET_ALLOWANCE, params, new TextHttpResponseHandler() 
		{

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) 
			{
				// The dialog is closed before the activity check, so it is dismissed even when the
				// screen has gone.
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
				client.closeProgressDialog();
				if (getActivity() == null) { // 界面已离开
					return;
				}
				try
				{
					// An error-form response is handled first; any other response is parsed as a
					// StatusBean.
					if(HttpRequestResult.isError(responseString))
					{
						HttpRequestResult.parseError(getActivity(), responseString);
					}
					else{
						StatusBean sb = JSON.parseObject(responseString, StatusBean.class);
						if(sb != null)
						{
							int status = sb.getStatus();
							// Both SUCCESS and NO_DATA switch to the share panel; any other status
							// keeps the claim panel. The server message is shown for every bean
							// that parsed.
							if(HttpRequestResult.SUCCESS == status || HttpRequestResult.NO_DATA == status)
							{
								scrollViewGet.setVisibility(View.GONE);
					        	scrollViewShare.setVisibility(View.VISIBLE);
							}
							CommonUtils.showToast(getActivity(), sb.getMessage());
						}
						else
						{
							// A null parse result shows the generic server-error text.
							CommonUtils.showToast(getActivity(), getString(R.string.server_error));
						}
					}
				}catch(Exception e)
				{
					// Any exception while parsing or switching panels ends in the generic
					// server-error toast.
					CommonUtils.showToast(getActivity(), getString(R.string.server_error));
				}
			}
			
		});
	}
}
