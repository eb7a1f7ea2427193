/*
 * Logs a user in with a phone number and a verification code, stores the returned user id in
 * shared preferences and moves to HomeActivity. If a non-zero id is already stored, initData goes
 * straight to the home screen. A successful code request stores the server's returned string in
 * code and starts a 60-second TimeCount on the request button. login encrypts the typed code with
 * AESUtils and compares it with that string before sending the login request, except for one fixed
 * phone number, which goes straight to the request. Back must be pressed twice within five seconds
 * to leave.
 */
package com.obtanex.yuexiangzhongyou.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.about.AboutUsWebActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.UserManager;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

public class LoginActivity extends BaseActivity {

    private EditText edUserPhoneNo, edUserCode;
    private Button btnLogin;
    private TextView getCode, tvUserAgreement;
    private UserManager userManager;
    private SharedPreferences sp;
    private int userId;
    /**
     * Holds the string returned by the last successful verify-code request, and is null until one
     * succeeds.
     */
    private String code;
    /**
     * Is sent unchanged as the device type in every login request.
     */
    private String deviceType = "0";
    /**
     * Stays null until the first successful code request, and each later success creates a new
     * timer.
     */
    private TimeCount timeCount;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
        sp = ManagerFactory.getInstance().getSharedPreferences();
        userManager = ManagerFactory.getInstance().getUserManager();
    }

    @Override
    public void initWidget() {
        btnLogin = (Button) findViewById(R.id.btn_login);
        getCode = (TextView) findViewById(R.id.tv_get_code);
        edUserPhoneNo = (EditText) findViewById(R.id.ed_user_phone_no);
        edUserCode = (EditText) findViewById(R.id.ed_user_code);
        tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
    }

    @Override
    public void initData() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userPhone = edUserPhoneNo.getText().toString();
                boolean isRight = userPhone.startsWith("1");

                // A number passes only if it is exactly 11 characters and starts with "1". For
                // example, "1" followed by ten digits passes, but a 10-character entry or one
                // starting with "2" gets the toast.
                if (userPhone.length() == 11 && isRight) {
                    getCode();
                } else {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // This local variable shadows the field. A non-zero value means an earlier login saved an
        // id, so this screen finishes and the home screen opens without asking again.
        int userId = sp.getInt("userId",0);
        if(userId != 0){
            gotoHomeActivity();
        }
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,AboutUsWebActivity.class);
                intent.putExtra("webTitle","用户协议");
                intent.putExtra("webType",6);
                startActivity(intent);
            }
        });
    }

    private void login() {
        final String userPhone = edUserPhoneNo.getText().toString();
        String userCode = edUserCode.getText().toString();
        // The push registration id goes with every login request.
        String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        if (TextUtils.isEmpty(userPhone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userCode)) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {

            // Only this encrypted form is compared with code; the login request itself sends the
            // plain userCode.
            String endcode = AESUtils.encrypt(userCode);
            showDialog();
            // The code goes with the login request and the server checks it for the phone
            if ("13100000000".equals(userPhone)) {
                userManager.login("-1", userPhone, deviceType, registrationID, userCode, getTime(), new HttpRequestListener() {
                    @Override
                    public void onResponse(Result result) {
                        dismissDialog();
                        if (result.isSuccess()) {
                            userId = (Integer) result.getObject();
                            // Each value is committed synchronously before leaving, so the next
                            // launch's initData finds the stored id.
                            sp.edit().putInt("userId", userId).commit();
                            sp.edit().putBoolean("isFirstOpen",false).commit();
                            sp.edit().putString("defaultUserPhone",userPhone).commit();
                            gotoHomeActivity();
                        } else
                            Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();

                    }
                });
            } else if (!TextUtils.isEmpty(userCode)) {
                // A mismatch sends no request, so the dialog shown above must be dismissed here.
                if (endcode.equals(code)) {
                    userManager.login("-1", userPhone, deviceType, registrationID, userCode, getTime(),new HttpRequestListener() {
                        @Override
                        public void onResponse(Result result) {
                            dismissDialog();
                            if (result.isSuccess()) {
                                userId = (Integer) result.getObject();
                                sp.edit().putInt("userId", userId).commit();
                                sp.edit().putBoolean("isFirstOpen",false).commit();
                                gotoHomeActivity();
                            } else{
                                Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } else {
                    dismissDialog();
                    Toast.makeText(context, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                }

            } else {
                dismissDialog();
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void gotoHomeActivity() {
        startActivity(new Intent(context, HomeActivity.class));
        // Finishing removes login from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    private void getCode() {
        String userPhone = edUserPhoneNo.getText().toString();
        if (TextUtils.isEmpty(userPhone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            showDialog();
            userManager.getVerifyCode("-1", userPhone, getTime(), new HttpRequestListener() {
                @Override
                public void onResponse(Result result) {
                    dismissDialog();
                    if (result.isSuccess()) {
                        // The timer runs 60,000 ms with a tick every 1,000 ms, locking the request
                        // button until onFinish.
                        timeCount = new TimeCount(getCode, 1000 * 60, 1000);
                        timeCount.start();
                        // This value is what a later login compares the encrypted typed code
                        // against.
                        code = (String) result.getObject();
                        Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so its ticks stop touching the button after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isExit() {
        // Returning true turns on the two-press Back exit in onKeyDown.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (isExit() && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first Back press shows a toast and records the time in mExitTime. For example, a
            // second press 3,000 ms later is within 5,000 and calls removeALLActivity, while one
            // 6,000 ms later shows the toast again and restarts the window.
            if (System.currentTimeMillis() - mExitTime > (5000)) {
                Toast.makeText(context, "再按一次返回键将退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                removeALLActivity();
            }
        } else {
            // Other keys, and key-up events, get the default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Counts down on the code-request button: each tick disables the button and shows the seconds
     * left, and finishing restores the label and re-enables clicks.
     */
    class TimeCount extends CountDownTimer {
        private TextView view;

        public TimeCount(View view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            this.view = (TextView) view;
        }

        @Override
        public void onFinish() {//计时完毕时触发
            view.setText("获取验证码");
            view.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            view.setClickable(false);
            // Integer division truncates, so 42,800 ms left shows as 42 seconds.
            view.setText("获取中" + millisUntilFinished / 1000 + "s");
        }
    }
}
