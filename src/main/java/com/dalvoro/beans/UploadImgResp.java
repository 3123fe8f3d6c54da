/*
 * Envelope for an image upload; its result carries the url the server returns.
 */
package com.dalvoro.beans;

public class UploadImgResp extends BaseBean {
    private UploadImgResult result;

    public UploadImgResult getResult() {
        return result;
    }

    public static class UploadImgResult {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
