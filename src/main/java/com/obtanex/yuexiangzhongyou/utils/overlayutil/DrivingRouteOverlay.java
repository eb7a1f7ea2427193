package com.obtanex.yuexiangzhongyou.utils.overlayutil;

/**
 * <p>Description: 驾车路线图层。HomeFragment只声明了这个类型的字段，没有使用它。</p>
 */
public class DrivingRouteOverlay {
}
