/*
 * Builds the account page: a grid of six entry points and a login button. initValues() fills a
 * list of maps, each with an "icon" drawable id stored as a string and a "name" text from
 * resources, and initViews() binds that list to MyAdapter. A grid tap finds its target by
 * comparing the entry's name with the same string resources, and sends a user who is not logged in
 * to LoginActivity first. onResume reads the login state into isLogin and hides the login button
 * for a logged-in user; the button's listener asks to confirm logout when isLogin is true.
 */
package com.cydelor.monthrentcustomer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cydelor.monthrentcustomer.LoginActivity;
import com.cydelor.monthrentcustomer.MyCollectionActivity;
import com.cydelor.monthrentcustomer.MyDataActivity;
import com.cydelor.monthrentcustomer.MyHouseActivity;
import com.cydelor.monthrentcustomer.MyHouseAllowanceActivity;
import com.cydelor.monthrentcustomer.MyHouseMoneyActivity;
import com.cydelor.monthrentcustomer.MyMessageActivity;
import com.cydelor.monthrentcustomer.R;
import com.cydelor.monthrentcustomer.adapter.MyAdapter;
import com.cydelor.monthrentcustomer.component.PopupWindowViewPrompt;
import com.cydelor.monthrentcustomer.utils.CommonUtils;
import com.cydelor.monthrentcustomer.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Title: MyFragment.java
 * @Package com.cydelor.monthrentcustomer.fragment
 * @Description:我的View
 */
public class MyFragment extends Fragment 
{
	/**
	 * @Fields btnLogin
	 * @Description:登录按钮
	 */
	private Button btnLogin = null;
	
	/**
	 * @Fields gridView
	 * @Description:表格图标
	 */
	private GridView gridView = null;
	
	/**
	 * @Fields list
	 * @Description:表格数据
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	
	/**
	 * @Fields adapter
	 * @Description:表格适配器
	 */
	private MyAdapter adapter = null;
	
	/**
	 * @Fields isLogin
	 * @Description:是否登录
	 */
	private boolean isLogin = false;
	
	/**
	 * @Fields layout
	 * @Description:全局layout
	 */
	private LinearLayout layout = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_my, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// initValues fills the list before initViews builds the adapter on it. It starts from an
		// empty list, so a view made again for the same fragment shows each entry once.
		initValues();
		initViews();
	}
	
	/**
	 * @Title: initViews
	 * @Description:初始化控件
	 */
	private void initViews() 
	{
		layout = (LinearLayout)getActivity().findViewById(R.id.layout);
		btnLogin = (Button)getActivity().findViewById(R.id.btnLogin);
		// The button starts with the login text; onResume then sets its visibility from the stored
		// login state.
		btnLogin.setText(getString(R.string.login));
		gridView = (GridView)getActivity().findViewById(R.id.gridView);
		// The adapter is built on the list that initValues() has just filled, so all six entries
		// are present at the first draw.
		adapter = new MyAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// An entry with an empty name does nothing. Login is checked on each tap, so a
				// user who is not logged in is sent to log in whatever entry they choose.
				if(!TextUtils.isEmpty(list.get(position).get("name")))
				{
					if(!CommonUtils.isLogin(getActivity()))
					{
						CommonUtils.changeActivity(getActivity(), LoginActivity.class);
					}
					else
					{
						// Matching uses the displayed text, so each name here must equal the text
						// that initValues() stored; an entry whose name matches none of these does
						// nothing.
						if(list.get(position).get("name").equals(getString(R.string.my_house_allowance)))
						{
							CommonUtils.changeActivity(getActivity(), MyHouseAllowanceActivity.class);
						}
						else if(list.get(position).get("name").equals(getString(R.string.my_house_money)))
						{
							CommonUtils.changeActivity(getActivity(), MyHouseMoneyActivity.class);
						}
						else if(list.get(position).get("name").equals(getString(R.string.my_house)))
						{
							CommonUtils.changeActivity(getActivity(), MyHouseActivity.class);
						}
						else if(list.get(position).get("name").equals(getString(R.string.my_data)))
						{
							CommonUtils.changeActivity(getActivity(), MyDataActivity.class);
						}
						else if(list.get(position).get("name").equals(getString(R.string.my_message)))
						{
							CommonUtils.changeActivity(getActivity(), MyMessageActivity.class);
						}
						else if(list.get(position).get("name").equals(getString(R.string.my_collection)))
						{
							CommonUtils.changeActivity(getActivity(), MyCollectionActivity.class);
						}
					}
				}
			}
		});
		// The login button shares the single listener, which chooses its action by view id.
		btnLogin.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() 
	{

			@Override
			public void onClick(View v) 
			{
				switch(v.getId())
				{
					case R.id.btnLogin:
						// isLogin holds the state read in the latest onResume, not a fresh check.
						if(isLogin)
						{
							new PopupWindowViewPrompt(getActivity(), layout, getString(R.string.are_you_logout), 
									new PopupWindowViewPrompt.OnPopupWindowViewPromptListener() 
							{
								
								@Override
								public void handler() 
								{
									// Logout clears the in-memory login bean and all shared
									// preferences, then opens the login screen.
									ConstantUtils.loginBean = null;
									CommonUtils.clearSharedPreferences(getActivity());
									CommonUtils.changeActivity(getActivity(), LoginActivity.class);
								}
							});
						}
						else
						{
							CommonUtils.changeActivity(getActivity(), LoginActivity.class);
						}
						break;
				}
			}
	};
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Runs on each return to the page, so the button follows logins and logouts made on other
		// screens.
		if(CommonUtils.isLogin(getActivity()))
		{
			isLogin = true;
			btnLogin.setVisibility(View.GONE);
		}
		else
		{
			isLogin = false;
			btnLogin.setVisibility(View.VISIBLE);
			btnLogin.setText(getString(R.string.login));
		}
	}
	
	/**
	 * @Title: initValues
	 * @Description:初始化变量
	 */
	private void initValues() 
	{
		list.clear();
		// List order sets grid order: house, collection, money, allowance, data, message.
		HashMap<String, String> map = new HashMap<String, String>();
		// The map holds only strings, so the drawable resource id is stored as its decimal string.
		map.put("icon", String.valueOf(R.drawable.icon_my_house));
		map.put("name", getString(R.string.my_house));
		list.add(map);
		
		map = new HashMap<String, String>();
		map.put("icon", String.valueOf(R.drawable.icon_my_collection));
		map.put("name", getString(R.string.my_collection));
		list.add(map);
		
		map = new HashMap<String, String>();
		map.put("icon", String.valueOf(R.drawable.icon_my_money));
		map.put("name", getString(R.string.my_house_money));
		list.add(map);
		
		map = new HashMap<String, String>();
		map.put("icon", String.valueOf(R.drawable.icon_my_allowance));
		map.put("name", getString(R.string.my_house_allowance));
		list.add(map);
		
		map = new HashMap<String, String>();
		map.put("icon", String.valueOf(R.drawable.icon_my_data));
		map.put("name", getString(R.string.my_data));
		list.add(map);
		
		map = new HashMap<String, String>();
		map.put("icon", String.valueOf(R.drawable.icon_my_message));
		map.put("name", getString(R.string.my_message));
		list.add(map);
	}

}
