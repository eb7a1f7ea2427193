/*
 * Callback for an item action: position, item object and three boolean flags.
 */
package com.obtanex.yuexiangzhongyou.listener;

import android.view.View;

public interface OnInvoiceItemClickListener {

    void onItemEditClick(View view, int position, Object object,boolean isSetupDefault,boolean isEdit,boolean isDelete);
}
