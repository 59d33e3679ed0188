/*
 * Shows a full-screen confirmation popup with an optional title and calls
 * OnPopupWindowViewPromptListener.handler only when Confirm is tapped. The constructor inflates
 * the layout, sets the title, wires one click listener to Cancel, Confirm and the background, and
 * shows the popup centred on the given view straight away.
 */
package com.cydelor.monthrentcustomer.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelor.monthrentcustomer.R;

/**
 * 确认提示弹出框
 */
public class PopupWindowViewPrompt {
    private Context mContext;
    private View mView;
    private PopupWindow pop;
    private View view;
    
    private LinearLayout layoutPopBg = null;
    private Button btnCancel = null;
    private Button btnConfirm =null;
    private TextView tvPopTitle = null;
    
    private String title = null;
    
    private OnPopupWindowViewPromptListener mOnPopupWindowViewPromptListener;
    
    public interface OnPopupWindowViewPromptListener{
    	 void handler();
    }

    public PopupWindowViewPrompt(Context context, View view,String title,OnPopupWindowViewPromptListener mOnPopupWindowViewPromptListener) {
        this.mContext = context;
        this.view = view;
        this.title = title;
        this.mOnPopupWindowViewPromptListener = mOnPopupWindowViewPromptListener;
        initViews();
    }

    private void initViews() {
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_back_cash_pledge, null);
        layoutPopBg = (LinearLayout) mView.findViewById(R.id.layoutPopBg);
        btnCancel = (Button) mView.findViewById(R.id.btnCancel);
        btnConfirm = (Button) mView.findViewById(R.id.btnConfirm);
        tvPopTitle = (TextView) mView.findViewById(R.id.tvPopTitle);
        // Only a non-empty title replaces the text; null or empty keeps whatever the layout
        // defines.
        if(!TextUtils.isEmpty(title)){
        	tvPopTitle.setText(title);
        }
        layoutPopBg.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        btnConfirm.setOnClickListener(listener);
        showPopupWindow();
    }
    
    /**
     * Every click dismisses the popup first; Cancel and the background do nothing more, so the
     * listener, which must be non-null, runs only on confirm.
     */
    private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			closePop();
			switch(v.getId()){
			case R.id.btnConfirm:
				mOnPopupWindowViewPromptListener.handler();
				break;
			case R.id.btnCancel:
				break;
			case R.id.layoutPopBg:
				break;
			
			}
		}
	};
    
    private void closePop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Dismisses any popup already showing, then creates a focusable full-screen one that outside
     * taps can close because it has a non-null background.
     */
    private void showPopupWindow() {
        if (pop != null)
            closePop();
        pop = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);		
    }
}
