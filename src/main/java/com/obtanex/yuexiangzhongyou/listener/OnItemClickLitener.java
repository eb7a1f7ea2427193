/*
 * Item tap callback; PastDiscountFragment passes the adapter's list as object, indexed by
 * position.
 */
package com.obtanex.yuexiangzhongyou.listener;

import android.view.View;

/**
 * Item的点击监听接口
 */
public interface OnItemClickLitener {
    void onItemClick(View view, int position,Object object);
}
