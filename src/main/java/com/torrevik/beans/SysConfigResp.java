/*
 * Wraps the startup config as the result of a BaseBean response.
 */
package com.torrevik.beans;

import com.dalvoro.beans.BaseBean;

public class SysConfigResp extends BaseBean {
    private SysConfigBean result;

    public SysConfigBean getResult() {
        return result;
    }
}
