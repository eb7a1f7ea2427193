/*
 * Adds nothing to XDialog; the constructor only forwards the context and message.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.content.Context;

/**
 * 加载中对话框（商城和支付方式页面用），与 XDialog 相同：转圈加一行提示文字
 */
public class XBXDialog extends XDialog {

    public XBXDialog(Context context, String message) {
        super(context, message);
    }
}
