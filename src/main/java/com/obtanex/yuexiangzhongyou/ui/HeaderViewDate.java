/*
 * Builds a reusable title bar. The constructor inflates the header_view_date layout, setupView
 * resolves each child view once into fields, and the inflated tree is then added to this layout.
 * Screens customise the bar by setting text, images and visibility on the views the getters
 * return, and attach a left-side action with setLeftClick. The header keeps no state of its own
 * beyond these references.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;

public class HeaderViewDate extends RelativeLayout {

	private RelativeLayout mHeaderRelative;
	private LinearLayout mHeaderLeftLinear;
	private TextView mHeaderLeftText, mHeaderMiddleText, mHeaderRightText;
	private ImageView mHeaderLeftImage;
	private ImageView mHeaderRightImage1;
	private View view;
	private Context context;
	
	
	private TextView addressTV;
	private LinearLayout right_LinearLayout;
	private ImageView right_iv;
	private TextView rightTV;
	private ImageView middleTextRightImage;
	private ImageView headerLine;
	
	private LinearLayout centerText;
	/**
	 * Taking an AttributeSet makes this the constructor Android's layout inflater calls when the
	 * header is declared in XML. It is also the only constructor available when creating the
	 * header in code.
	 */
	public HeaderViewDate(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.header_view_date,
				null);
		// setupView reads from the freshly inflated view, so it must run after inflation. Any
		// getter returns null if no view with its expected id is found here.
		setupView();
		addView(view);
	}

	private void setupView() {
		mHeaderRelative = (RelativeLayout) view
				.findViewById(R.id.header_date_relative);
		mHeaderLeftImage = (ImageView) view
				.findViewById(R.id.header_date_left_image);
		mHeaderLeftText = (TextView) view
				.findViewById(R.id.header_date_left_text);
		mHeaderMiddleText = (TextView) view
				.findViewById(R.id.header_date_middle_text);
		mHeaderLeftLinear = (LinearLayout) view
				.findViewById(R.id.header_date_left_linear);
		mHeaderRightText = (TextView) view
				.findViewById(R.id.header_date_right_text);
		mHeaderRightImage1 = (ImageView) view
				.findViewById(R.id.header_date_right_image1);
		addressTV=(TextView) view.findViewById(R.id.address_lift_tv);
		right_LinearLayout=(LinearLayout) view.findViewById(R.id.right_LinearLayout);
		right_iv=(ImageView) view.findViewById(R.id.right_iv);
		rightTV=(TextView) view.findViewById(R.id.right_tv);
		middleTextRightImage= (ImageView) view
				.findViewById(R.id.iv_middle_text_right);
		centerText=(LinearLayout) view.findViewById(R.id.ll_center_text);
	}

	/**
	 * The listener goes on the left container rather than on its image or text, so the tap target
	 * is the whole container area.
	 */
	public void setLeftClick(OnClickListener leftClick) {
		mHeaderLeftLinear.setOnClickListener(leftClick);
	}

	public ImageView getHeaderLeftImage() {
		return mHeaderLeftImage;
	}

	public TextView getHeaderLeftText() {
		return mHeaderLeftText;
	}

	public TextView getHeaderMiddleText() {
		return mHeaderMiddleText;
	}

	public LinearLayout getHeaderLeftLinear() {
		return mHeaderLeftLinear;
	}

	public TextView getHeaderRightText() {
		return mHeaderRightText;
	}

	public RelativeLayout getHeaderRelative() {
		return mHeaderRelative;
	}

	public ImageView getHeaderRightImage1() {
		return mHeaderRightImage1;
	}
	
	public TextView getAddressTV(){
		return addressTV;
	}
	
	public ImageView getRightIV() {
		return right_iv;
	}

	public ImageView getMiddleTextRightImage() {
		return middleTextRightImage;
	}
	
	public TextView getRightTV(){
		return rightTV;
	}
	public LinearLayout getRightLinearLayout(){
		return right_LinearLayout;
		
	}
	/**
	 * Only the stored reference changes; the text view already shown in the layout is untouched,
	 * and later getRightTV calls return the view passed in.
	 */
	public void setRightTV(TextView rightTV){
		this.rightTV=rightTV;
		
	}

	public LinearLayout getCenterLinearLayout(){
		return centerText;
	}
	
}
