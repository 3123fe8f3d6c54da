package com.dalvoro.beans;

import java.util.List;

/** Keyword suggestions for the text typed in the search box. */
public class SuggestResp extends BaseBean {
    /**
     * One suggested keyword per entry.
     */
    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
