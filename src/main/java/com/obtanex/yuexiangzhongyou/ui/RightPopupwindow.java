/*
 * Wraps a popup window whose content is either the right_pop_window layout or a layout id supplied
 * by the caller. getLayoutView returns the inflated root so callers can find and wire its
 * children.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;

public class RightPopupwindow extends PopupWindow{
	private Context context;
	private View mView;
	private TextView zuixin_tv,renqi_tv,zonghepaixu_tv,jiantou;
	private RelativeLayout zonghepaixu_layout;
	
	public RightPopupwindow(Context context) {
		super(context);
		this.context = context;
		setCustomDialog();
	}
	
	public RightPopupwindow(Context context, int layout) {
		super(context);
		this.context = context;
		setCustomDialog(layout);
	}
	
	private void setCustomDialog() {
		mView = LayoutInflater.from(context).inflate(
				R.layout.right_pop_window, null);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// shows around the content.
		setBackgroundDrawable(new ColorDrawable(0));
		super.setContentView(mView);
	}
	
	private void setCustomDialog(int layout){
		mView = LayoutInflater.from(context).inflate(
				layout, null);
		setBackgroundDrawable(new ColorDrawable(0));
		super.setContentView(mView);
	}
	
	public View getLayoutView(){
		return mView;
	}
	
}
