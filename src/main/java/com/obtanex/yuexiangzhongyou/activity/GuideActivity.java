/*
 * Shows a three-page swipeable intro with a row of indicator dots, then opens the login screen.
 * setRootView first builds the pages and dots through init. It then reads a first-open flag from
 * shared preferences, keyed by the app version name, and goes straight to login if that flag is
 * false. The pager adapter serves the ImageViews built in init. The page listener moves the lit
 * dot and, once the last page is shown, attaches a click handler that stores the flag and opens
 * login. As a result the intro appears only once for each version name.
 */
package com.obtanex.yuexiangzhongyou.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtanex.yuexiangzhongyou.AppContext;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.login.LoginActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.utils.ExampleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页一共有三个图片
 *
 */
public class GuideActivity extends BaseActivity{
	
	private ViewPager pager;
	private LinearLayout ll_guide_points;
	private SharedPreferences sp;
	private List<ImageView> imgs = new ArrayList<ImageView>();
	/**
	 * Index of the dot that is currently lit, so onPageSelected can dim it before lighting the new
	 * one. It starts at 0 to match the dot lit in setRootView.
	 */
	private int preRedIndex = 0;
	/**
	 * Dot width and height, passed straight to LayoutParams, which reads them as raw pixels rather
	 * than density-scaled units.
	 */
	public static final int RADII = 10;
	public static final int INTERVAL = 10;
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		// 绑定控件
		init();
		sp = ManagerFactory.getInstance().getSharedPreferences();
		// 不是第一次进入 直接到登录页
		if (!sp.getBoolean("isFristOpen_" + ExampleUtil.getVersionName(this), true)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		
		// ViewPager does not call onPageSelected for the starting page, so the first dot has to be
		// lit here by hand.
		ll_guide_points.getChildAt(0).setEnabled(true);
	}

	private void init() {
		pager = (ViewPager) findViewById(R.id.vp_guide_bg);
		
		ll_guide_points = (LinearLayout) findViewById(R.id.ll_guide_points);
		
		// 准备所有的图片
		int[] imgsId= {R.mipmap.nov_guide_1,R.mipmap.nov_guide_2,R.mipmap.nov_guide_3};
		for (int i = 0; i < imgsId.length; i++) {
		
			// 将它们装在 imageView 中
			ImageView image = new ImageView(this);
			image.setBackgroundResource(imgsId[i]);
			imgs.add(image);

			// 初始化小圆点
			ImageView point = new ImageView(getApplicationContext());
			// 初始化 布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RADII, RADII);
			// Only dots after the first get a left margin, so the gaps fall between dots. With
			// three dots that makes a row of 10+10+10+10+10 = 50 px.
			if (i != 0) {
				params.leftMargin = INTERVAL;// 相隔10 个像素
			}
			point.setLayoutParams(params);
			// 默认 小圆点暗色
			point.setEnabled(false);
			point.setBackgroundResource(R.drawable.guide_point_select);
			ll_guide_points.addView(point);
		}

		pager.setAdapter(new MyAdapter());
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 条目点击之后 应该跳转
	private void JumpTo() {
		String versionName = "";
		try {
			// The version name is read through PackageManager here but through ExampleUtil in
			// setRootView. Both must give the same string, or the flag written below will not
			// match the key that setRootView checks.
			versionName = AppContext.getInstance().getApplicationContext().getPackageManager()
					.getPackageInfo(AppContext.getInstance().getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 记录 不是第一次进入
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isFristOpen_" + versionName, false);
		// commit writes synchronously, so the flag is saved before this activity finishes and
		// login opens.
		edit.commit();
		// 进入到登录页
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the view itself as the page key, so a plain identity check
			// is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The same prebuilt ImageView instances are reused every time a page is created. This
			// only works because destroyItem removes each view from the container; adding a view
			// that still has a parent throws IllegalStateException.
			ImageView imageView = imgs.get(position);
			container.addView(imageView);
			
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// 去除上一个圆点 的焦点
			ll_guide_points.getChildAt(preRedIndex).setEnabled(false);
			// 每当位置发生 变化 则改变相应的 圆点样式
			// 特别注意 小圆点也是从 0 开始计数的 ，所以传入 position参数即可
			ll_guide_points.getChildAt(position).setEnabled(true);
			preRedIndex = position;
			// 给最后一页添加点击事件 跳转到 登录页面
			if (position == imgs.size() - 1) {
				ImageView lastImage = imgs.get(position);
				lastImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转 到登录页面
						JumpTo();
					}
				});
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
