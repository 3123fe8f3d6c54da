/*
 * Envelope whose result lists the home channels as NavConf entries.
 */
package com.dalvoro.beans;

import java.util.List;

public class NavConfResp extends BaseBean {
    private List<NavConf> result;

    public List<NavConf> getResult() {
        return result;
    }
}
