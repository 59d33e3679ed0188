/*
 * Shows a full-screen popup for a photo with review and delete actions and reports the choice
 * through OnPopupWindowViewDeleteListener. Construction inflates the layout, wires one click
 * listener to the three buttons and the background, and shows the popup at once, centred over the
 * given view. Every click dismisses the popup before anything else happens.
 */
package com.cydelor.monthrentcustomer.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydelor.monthrentcustomer.R;

/**
 * 查看/删除照片的弹出框
 */
public class PopupWindowViewDelete {
    private Context mContext;
    private View mView;
    private PopupWindow pop;
    private View view;
    
    private LinearLayout layoutPopDelte = null;
    private Button btnCancel = null;
    private Button btnReview =null;
    private Button btnDelete =null;
    
    /**
     * Values passed to handler(); Cancel and background taps dismiss the popup without calling the
     * listener.
     */
    public final static int REVIEW = 1;
    public final static int DELETE = 2;
    
    private OnPopupWindowViewDeleteListener mOnPopupWindowViewDeleteListener;
    
    public interface OnPopupWindowViewDeleteListener{
    	 void handler(int state);
    }

    public PopupWindowViewDelete(Context context, View view,OnPopupWindowViewDeleteListener mOnPopupWindowViewDeleteListener) {
        this.mContext = context;
        this.view = view;
        this.mOnPopupWindowViewDeleteListener = mOnPopupWindowViewDeleteListener;
        initViews();
    }

    private void initViews() {
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_delete_photo, null);
        layoutPopDelte = (LinearLayout) mView.findViewById(R.id.layoutPopDelte);
        btnReview = (Button) mView.findViewById(R.id.btnReview);
        btnDelete = (Button) mView.findViewById(R.id.btnDelete);
        btnCancel = (Button) mView.findViewById(R.id.btnCancel);
        layoutPopDelte.setOnClickListener(listener);
        btnReview.setOnClickListener(listener);
        btnDelete.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        showPopupWindow();
    }
    
    /**
     * Shared by all four views and dispatched on the clicked view's id, so the listener given to
     * the constructor must be non-null whenever review or delete can be tapped.
     */
    private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			closePop();
			switch(v.getId()){
			case R.id.btnReview:
				mOnPopupWindowViewDeleteListener.handler(REVIEW);
				break;
			case R.id.btnDelete:
				mOnPopupWindowViewDeleteListener.handler(DELETE);
				break;
			case R.id.btnCancel:
				break;
			case R.id.layoutPopDelte:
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
     * A popup that is already showing is dismissed before the new focusable one replaces it;
     * outside-touchable plus a non-null background let taps outside the content close it.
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
