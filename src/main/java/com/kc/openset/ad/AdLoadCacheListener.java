/*
 * Callbacks for an ad load: two carry loader, ad, type and request id, one a failure message, one
 * nothing.
 */
package com.kc.openset.ad;

public interface AdLoadCacheListener {
    void onSuccess(Object loader, Object ad, String type, String requestId);
    void onFail(String msg);
    void onTimeOut();
    void onTimeOutData(Object loader, Object ad, String type, String requestId);
}
