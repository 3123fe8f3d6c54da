package com.dalvoro.beans;

/**
 * Holder of the ad slot configuration carried by the startup config.
 */
public class AdResp {

    /**
     * One ad slot. It has no setters, so its values come only from the parsed answer.
     */
    public static class AdBean {
        /** Ad network, compared as text with the Constant ids. */
        private int sdk_id;
        private String ad_id;
        private String slot;
        private String open_set;

        public int getSdk_id() {
            return sdk_id;
        }

        public String getAd_id() {
            return ad_id;
        }

        public String getSlot() {
            return slot;
        }

        public String getOpen_set() {
            return open_set;
        }
    }
}
