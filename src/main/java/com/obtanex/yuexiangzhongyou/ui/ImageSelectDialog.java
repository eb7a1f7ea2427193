/*
 * Shows a title-less dialog built from the image_select layout, with two option labels, a cancel
 * entry and an optional positive entry. The dialog only exposes these views; callers attach their
 * own click listeners through the getters.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;

public class ImageSelectDialog extends Dialog{
	
	private Context context;
	private TextView amerac_tv,album_tv,cancel_tv,positive_tv;
	private ImageView line;
	private LinearLayout linearLayout;
	private Button look_order_btn;
	private String nameUp,nameDown;
	
	/**
	 * This constructor applies a theme but sets no label strings, so both option texts receive
	 * null in setCustomDialog.
	 */
	public ImageSelectDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setCustomDialog();
	}

	public ImageSelectDialog(Context context, String nameUp, String nameDown) {
		super(context);
		this.context = context;
		this.nameUp = nameUp;
		this.nameDown = nameDown ;
		setCustomDialog();
    }
	
	/**
	 * setCustomDialog:自定义dialog。
	 */
	private void setCustomDialog() {
		View mView = LayoutInflater.from(context).inflate(
				R.layout.image_select, null);
		amerac_tv = (TextView) mView.findViewById(R.id.amerac_tv);
		album_tv = (TextView) mView.findViewById(R.id.album_tv);
		cancel_tv = (TextView) mView.findViewById(R.id.cancel_tv);
		linearLayout=(LinearLayout) mView.findViewById(R.id.linearLayout);
		line=(ImageView) mView.findViewById(R.id.line);
		positive_tv=(TextView) mView.findViewById(R.id.positive_tv);
		amerac_tv.setText(nameUp);
		album_tv.setText(nameDown);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(mView);
	}

	public TextView getAmerac() {
		return amerac_tv;
	}
	
	public TextView getAlbum() {
		return album_tv;
	}
	
	public TextView getCancel() {
	return cancel_tv;	
	}
	
	public TextView getRositive() {
		return positive_tv;
	}
	
	/**
	 * The positive entry and its separator line are shown or hidden together. GONE also releases
	 * their layout space, so the remaining entries close up.
	 */
	public void setRositiveVisibility(boolean visible){
	if (visible) {
		positive_tv.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
	}
	else {
		positive_tv.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}
	}
	
	public View getLinearLayout(){
		return linearLayout;
	}
}
