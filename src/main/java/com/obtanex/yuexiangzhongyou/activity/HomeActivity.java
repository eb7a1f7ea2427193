/*
 * Hosts the app's four-tab bottom bar, starts Baidu navigation and checks for app updates when the
 * screen's data is set up. initData first prepares a storage folder and the navigation engine,
 * then builds the four fragments, shows the home one, wires the tab clicks and starts two server
 * requests. The order-count reply switches the last tab's icon to an unread look, and the version
 * reply may open an update dialog. Choosing to update runs a worker-thread download that reports
 * failures to the UI thread through the handler. The installer opens only for an archive whose
 * package name and signatures match this app.
 */
package com.obtanex.yuexiangzhongyou.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.fragment.CouponFragment;
import com.obtanex.yuexiangzhongyou.fragment.HomeFragment;
import com.obtanex.yuexiangzhongyou.fragment.MineFragment;
import com.obtanex.yuexiangzhongyou.fragment.StoreFragment;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.ShopManager;
import com.obtanex.yuexiangzhongyou.manager.UpdateManager;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.VersionBean;
import com.obtanex.yuexiangzhongyou.utils.DensityUtil;
import com.obtanex.yuexiangzhongyou.utils.ExampleUtil;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
	/**
	 * Bottom-bar container that changeButtom shows or hides.
	 */
	private LinearLayout layout_include;
	private RadioButton mRbtnContent1, mRbtnContent2, mRbtnContent3, mRbtnContent4;
	/*
	 * 检查更新
	 */
	private AlertDialog.Builder mDialog;
	private HomeFragment homeFragment;		//首页
	private StoreFragment storeFragment; 	//商家
	private CouponFragment couponFragment;	//优惠券
	private MineFragment mineFragment; 	//我的
	private FragmentManager supportFragmentManager;
	/**
	 * Set only by the store tab's click and cleared by every other tab, so onKeyDown can tell when
	 * the store page is on screen.
	 */
	private StoreFragment selectedFragment; // 选中的Fragment
	private ShopManager shopManager;
	private UpdateManager updateManager;
	private String versionName;
	/**
	 * 百度导航
	 */
	private final static String APP_FOLDER_NAME = "YXZY";
	private String mSDCardPath = null;
	/**
	 * Becomes true only after the navigation SDK reports initSuccess.
	 */
	private boolean hasInitSuccess = false;
	/**
	 * Request code that onRequestPermissionsResult checks before retrying navigation setup.
	 */
	private static final int authBaseRequestCode = 1;
	private static final String[] authBaseArr = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
	String authinfo = null;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_home);
		// Resets the stored web view cookie to an empty string each time this screen's root view
		// is set.
		shopManager = ManagerFactory.getInstance().getShopManager();
		ManagerFactory.getInstance().getSharedPreferences().edit().putString("webViewCookie", "").commit();
	}

	@Override
	public void initWidget() {
		// Kept for checkUpdate, which compares it as a plain string with the server's version
		// number.
		versionName=ExampleUtil.getVersionName(this);
		updateManager = ManagerFactory.getInstance().getUpdateManager();
		mRbtnContent1 = (RadioButton) findViewById(R.id.bottombar_content1);
		mRbtnContent2 = (RadioButton) findViewById(R.id.bottombar_content2);
		mRbtnContent3 = (RadioButton) findViewById(R.id.bottombar_content3);
		mRbtnContent4 = (RadioButton) findViewById(R.id.bottombar_content4);
		layout_include = (LinearLayout) findViewById(R.id.layout_include);
		//首页
		Drawable homeDrawable = getResources().getDrawable(R.drawable.selector_bottombar_refuel);
		// Each tab icon is sized to 21 dp square, because setCompoundDrawables draws a drawable
		// only within the bounds set on it.
		homeDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 21), DensityUtil.dip2px(context, 21));
		mRbtnContent1.setCompoundDrawables(null,homeDrawable,null,null);
		//商家
		Drawable commonDrawable = getResources().getDrawable(R.drawable.selector_bottombar_store);
		commonDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 21), DensityUtil.dip2px(context, 21));
		mRbtnContent2.setCompoundDrawables(null,commonDrawable,null,null);
		//优惠券
		Drawable cardDrawable = getResources().getDrawable(R.drawable.selector_bottombar_coupon);
		cardDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 21), DensityUtil.dip2px(context, 21));
		mRbtnContent3.setCompoundDrawables(null,cardDrawable,null,null);
		//我的
		Drawable cuDrawable = getResources().getDrawable(R.drawable.selector_bottombar_mine);
		cuDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 21), DensityUtil.dip2px(context, 21));
		mRbtnContent4.setCompoundDrawables(null,cuDrawable,null,null);
	}

	/**
	 * A zero count shows the plain icon and any other value, negative included, shows the unread
	 * icon; for example 2 unpaid plus 1 completed orders gives 3 and the unread icon.
	 */
	public void setMineBottom(int num){
		if(num==0){
			Drawable cuDrawable = getResources().getDrawable(R.drawable.selector_bottombar_mine);
			cuDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 21), DensityUtil.dip2px(context, 21));
			mRbtnContent4.setCompoundDrawables(null,cuDrawable,null,null);
		}else{
			Drawable cuDrawable = getResources().getDrawable(R.drawable.selector_bottombar_mine_unread);
			cuDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 21), DensityUtil.dip2px(context, 21));
			mRbtnContent4.setCompoundDrawables(null,cuDrawable,null,null);
		}
	}
	@Override
	public void initData() {
		/*
		 * 百度地图
		 */
		if(initDirs()){
			initNavi();
		}
		homeFragment = new HomeFragment();
		storeFragment = new StoreFragment();
		couponFragment = new CouponFragment();
		mineFragment = new MineFragment();
		// The home tab starts out highlighted in the same gold that setRadioButtonTextColor gives
		// a chosen tab.
		mRbtnContent1.setTextColor(Color.parseColor("#A37D3C"));
		supportFragmentManager = getSupportFragmentManager();
		// Only the home fragment is handed the support fragment manager.
		homeFragment.setFragmentManager(supportFragmentManager);
		changeFragment(R.id.main_content, homeFragment);
		//点击事件
		setButtonClick();
		//读取用户订单数量
		this.getUserOrderNum();
		//检查版本更新
		this.checkUpdate();
	}
	private void setButtonClick(){
		mRbtnContent1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the selection stops onKeyDown from passing the back key to the store
				// page.
				selectedFragment = null;
				setRadioButtonTextColor(mRbtnContent1);
				changeFragment(R.id.main_content,homeFragment);
			}
		});

        mRbtnContent2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // On the first tap the store icon switches to its other selector, and no shown
                    // code switches it back.
                    Drawable commonDrawable = getResources().getDrawable(R.drawable.selector_bottombar_store_nofirst);
                    commonDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 21), DensityUtil.dip2px(context, 21));
                    mRbtnContent2.setCompoundDrawables(null,commonDrawable,null,null);
					selectedFragment = storeFragment;
					setRadioButtonTextColor(mRbtnContent2);
					changeFragment(R.id.main_content,storeFragment);
				}
			});
		mRbtnContent3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFragment = null;
				setRadioButtonTextColor(mRbtnContent3);
				changeFragment(R.id.main_content,couponFragment);
			}
		});
		mRbtnContent4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the mine tab restores the plain icon, clearing any unread look set by
				// setMineBottom.
				Drawable cuDrawable = getResources().getDrawable(R.drawable.selector_bottombar_mine);
				cuDrawable.setBounds(0, 0, DensityUtil.dip2px(context, 21), DensityUtil.dip2px(context, 21));
				mRbtnContent4.setCompoundDrawables(null,cuDrawable,null,null);
				selectedFragment = null;
				setRadioButtonTextColor(mRbtnContent4);
				changeFragment(R.id.main_content,mineFragment);
			}
		});
	}
	/**
	 * Sets every tab to grey before turning the chosen one gold, so exactly one tab is highlighted
	 * whatever the earlier state.
	 */
	private void setRadioButtonTextColor(RadioButton button) {
		mRbtnContent1.setTextColor(Color.parseColor("#333333"));
		mRbtnContent2.setTextColor(Color.parseColor("#333333"));
		mRbtnContent3.setTextColor(Color.parseColor("#333333"));
		mRbtnContent4.setTextColor(Color.parseColor("#333333"));
		button.setTextColor(Color.parseColor("#A37D3C"));
	}

	//百度导航------------------------------------------------------------------------------------------------------------------------------------

	private void initSetting() {
		// Applies navigation preferences, called only from the initSuccess callback once the SDK
		// is ready.
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		BNaviSettingManager.setVoiceMode(1);
		BNaviSettingManager.setRealRoadCondition(1);
		BNaviSettingManager.setIsAutoQuitWhenArrived(true);
		Bundle bundle = new Bundle();
		bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
		BNaviSettingManager.setNaviSdkParam(bundle);
	}

	/**
	 * Returns true only when storage is mounted and mkdir throws no exception; mSDCardPath is
	 * filled here and later passed to the navigation SDK.
	 */
	private boolean initDirs() {
		boolean bool = false;
		mSDCardPath = getSdcardDir();
		if (mSDCardPath != null) {
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return bool;
				}
			}
			bool = true;
		}
		return bool;
	}

	private void initNavi() {
		// On Android 6.0 and later, missing permissions are requested first, and
		// onRequestPermissionsResult calls this method again once they are all granted.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasBasePhoneAuth()) {
			requestPermissions(authBaseArr, authBaseRequestCode);
		} else{
			BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
				@Override
				public void onAuthResult(int status, String msg) {
					// A status of 0 means the key check passed; the message is kept in authinfo.
					if (0 == status) {
						authinfo = "key校验成功!";
					} else {
						authinfo = "key校验失败, " + msg;
					}
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				}

				@Override
				public void initStart() {
				}

				@Override
				public void initSuccess() {
					hasInitSuccess = true;
					initSetting();
				}

				@Override
				public void initFailed() {
				}
			}, null);
		}
	}

	/**
	 * Returns false as soon as either storage or fine location permission is not granted.
	 */
	private boolean hasBasePhoneAuth() {
		PackageManager pm = this.getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}


	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == authBaseRequestCode) {
			// A single denied result shows a toast and stops; if every result is granted, or the
			// array is empty, navigation setup is tried again.
			for (int ret : grantResults) {
				if (ret == PackageManager.PERMISSION_GRANTED) {
					continue;
				} else {
					Toast.makeText(HomeActivity.this, "缺少导航基本的权限!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			initNavi();
		}
	}

	@Override
	protected boolean isExit() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the store tab is selected and its web view has history, the key goes to the store
		// page before any exit handling.
		if (storeFragment != null && storeFragment.mWebView != null && storeFragment.mWebView.canGoBack() && selectedFragment!=null && selectedFragment.equals(storeFragment)) {
			storeFragment.callBack();
		} else if (isExit() && keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit takes two back presses no more than 5000 ms apart: a press at t shows the hint
			// and records t, and a press at t + 3000 gives 3000, which is not over 5000, so all
			// activities are closed.
			if ((System.currentTimeMillis() - mExitTime) > 5000) {
				Toast.makeText(context, "再按一次返回键将退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Resetting the time means the next back press, if any, starts a new two-press
				// cycle.
				mExitTime = 0;
				removeALLActivity();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets an incoming intent pick a tab by name; callOnClick runs the same listener a tap
		// would, and setChecked updates the radio group.
		String chooseType = intent.getStringExtra("chooseType");
		if (!StringUtils.isEmpty(chooseType)) {
			switch (chooseType) {
				case "home":
					mRbtnContent1.callOnClick();
					mRbtnContent1.setChecked(true);
					break;
				case "store":
					mRbtnContent2.callOnClick();
					mRbtnContent2.setChecked(true);
					break;
				case "discount":
					mRbtnContent3.callOnClick();
					mRbtnContent3.setChecked(true);
					break;
				case "mine":
					mRbtnContent4.setChecked(true);
					mRbtnContent4.callOnClick();
					break;
			}
		}
	}

	/**
	 * Flag 0 shows the bottom bar and any other value hides it.
	 */
	public void changeButtom(int flag){
		if(flag==0){
			layout_include.setVisibility(View.VISIBLE);
		}else{
			layout_include.setVisibility(View.GONE);
		}
	}

	//读取待用户订单数量
	private void getUserOrderNum(){
		// The user id is read from shared preferences, with 0 when absent, and sent as a string.
		shopManager
				.getOrderNum(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", 0)+"", getTime(),
						new HttpRequestListener() {

							@Override
							public void onResponse(Result result) {
								if (result.isSuccess()) {
									try {
										// The reply object is turned back into text and parsed
										// again, so it must hold integer fields stayPayNum and
										// completeNum or the JSONException is only logged.
										JSONObject object = new JSONObject(result.getObject().toString());
										int stayPay = object.getInt("stayPayNum");
										int completeNum = object.getInt("completeNum");
										setMineBottom(stayPay+completeNum);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									Toast.makeText(HomeActivity.this.context, result.getReason(), Toast.LENGTH_SHORT).show();
								}
							}
						});
	}

	/*
	 * 检查更新
	 */
	private void checkUpdate(){
		updateManager.checkUpdate(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", 0)+"", getTime(), new HttpRequestListener() {
			@Override
			public void onResponse(Result result) {
				if(result.isSuccess()){
					VersionBean bean=(VersionBean)result.getObject();
					// A stored Version_ flag for this version number means the prompt was shown
					// before, so each server version prompts once.
					boolean isUpdate=bean!=null&&ManagerFactory.getInstance().getSharedPreferences().getBoolean("Version_"+bean.getVersionNo(), false);
					// The dialog opens only when the server returns a version, that version
					// differs from the installed one, and it has not been shown before.
					if(bean!=null&&!versionName.equals(bean.getVersionNo())&&!isUpdate){
						//强制更新
						forceUpdate(bean.getVersionNo(), bean.getDownloadUrl(), bean.getVersionContent().replace("|", "\n"));
					}
				}
			}
		});
	}

	private void forceUpdate(String versionNo,final String downUrl,String updateinfo) {
		mDialog = new android.support.v7.app.AlertDialog.Builder(context);
		mDialog.setTitle("版本更新");
		mDialog.setMessage(updateinfo);
		// Setting the dialog non-cancelable means only its two buttons can close it.
		mDialog.setCancelable(false);
		mDialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//开始下载
				downloadApk(downUrl);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).setCancelable(false).create().show();
		// The flag is written as soon as the dialog is shown, so the prompt does not appear again
		// for this version whichever button is pressed.
		ManagerFactory.getInstance().getSharedPreferences().edit().putBoolean("Version_"+versionNo, true).commit();
	}

	//下载安装包
	private void downloadApk(String url){
		ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(false);
		// Both progress numbers are in kilobytes, matching setMax and setProgress in DownloadApk.
		pDialog.setProgressNumberFormat("%1d kb/%2d kb");
		pDialog.show();
		new Thread(new DownloadApk(pDialog, url)).start();
	}
	//开启工作线程下载安装包
	private class DownloadApk implements Runnable{
		private	ProgressDialog mPdialog;
		private String url;
		FileOutputStream fos;
		InputStream is;
		public DownloadApk(ProgressDialog dialog, String url) {
			super();
			this.mPdialog = dialog;
			this.url=url;

		}
		@Override
		public void run() {
			OkHttpClient okHttpClient = new OkHttpClient();
			Request request = new Request.Builder().get()
					.url(url).build();
			Call call = okHttpClient.newCall(request);
			try{
				Response response = call.execute();
				if (response.isSuccessful()){
					// The total size is shown in kilobytes; for example 3,500,000 bytes gives a
					// maximum of 3417.
					long length = response.body().contentLength() / 1024;
					mPdialog.setMax((int)length);
					File downloadFile = new File(Environment.getExternalStorageDirectory(),"yxzy_app.apk");
					// Any earlier download at the same path is deleted so the new bytes do not mix
					// with old ones.
					if(downloadFile.exists()){
						downloadFile.delete();
					}
					fos = new FileOutputStream(downloadFile);
					is = response.body().byteStream();
					byte[] buf = new byte[1024];
					int count = 0;
					int len = 0;
					while((len = is.read(buf)) != -1){
						try {
							Thread.sleep(1);
							fos.write(buf, 0, len);
							fos.flush();
							count += len;
							// count is kept in bytes and turned into kilobytes only for the
							// progress bar.
							mPdialog.setProgress(count / 1024);
						} catch (InterruptedException e) {
							handler.sendEmptyMessage(22);
						}
					}
					fos.close();
					// Clearing the field after closing keeps the finally block from closing the
					// stream a second time.
					fos = null;
					// The downloaded archive is kept only if it passes the signature check;
					// otherwise it is deleted and the failure message is sent.
					if (isSignedLikeThisApp(downloadFile)) {
						installApk(downloadFile);
					} else {
						downloadFile.delete();
						handler.sendEmptyMessage(22);
					}
				} else {
					response.close();
					handler.sendEmptyMessage(22);
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(22);
			} finally {
				// The progress dialog is dismissed on every path: success, HTTP error or I/O
				// failure.
				mPdialog.dismiss();
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					is = null;
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					fos = null;
				}
			}
		}
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and has a signature array equal to the installed one in count and order.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//安装
	private void installApk(File file){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file Uri with the Android package MIME type lets the system installer open the
		// archive, and NEW_TASK lets it start in its own task.
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Created as a field, so it is bound to the main thread and shows the download-failed toast
	 * there for message 22 sent from the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 22) {
				Toast.makeText(HomeActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
