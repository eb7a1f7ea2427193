package com.obtanex.yuexiangzhongyou.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;

/**
 * 加载中对话框（商城和支付方式页面用）：转圈加一行提示文字
 */
public class XBXDialog extends Dialog {

    public XBXDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tv_loading_message)).setText(message);
        setContentView(view);
    }
}
