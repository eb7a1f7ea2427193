package com.obtanex.yuexiangzhongyou.listener;

import com.obtanex.yuexiangzhongyou.model.Result;

/**
 * <p>Description: 通用请求事件监听器。</p>
 */
public interface HttpRequestListener {

    /**
     * <p>Description: 网络请求响应时触发。</p>
     *
     * @param result
     */
    void onResponse(Result result);

}
