/*
 * Four constants name where incoming data came from, NONE meaning no origin.
 */
package com.branevia.zxing.android;

/**
 * 取得数据源的枚举
 */
public enum IntentSource {
    NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
