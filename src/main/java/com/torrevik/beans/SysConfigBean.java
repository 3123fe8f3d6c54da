/*
 * Holds the startup config as the backend sends it, with field names matching the snake-case JSON
 * keys. Only getters are exposed. The nested UpgradeInfo carries the upgrade offer, and SysConf
 * carries the home topic picture and the two avatars.
 */
package com.torrevik.beans;

import com.dalvoro.beans.AdResp;
import com.dalvoro.beans.NavConf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The startup config: upgrade offer, pictures, channels, template, notice, open switches (OpenStatus
 * key to 1 open / 0 closed) and ad slots.
 */
public class SysConfigBean {
    private UpgradeInfo upgrade_info;
    private SysConf sys_conf;
    private List<NavConf> nav_conf;
    private String template;
    private String notice;
    private String empty_tip;
    /**
     * Keyed by OpenStatus names; when the map is null or has no entry for a key, the caller has to
     * pick the default.
     */
    private Map<String, Integer> open;
    /**
     * Ad slots, stored with the same AdBean type the ad response uses.
     */
    private List<AdResp.AdBean> ads;

    public UpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public SysConf getSys_conf() {
        return sys_conf;
    }

    /**
     * The only getter here that never returns null. A missing nav_conf gives a new empty list on
     * each call, so adding to that list changes nothing stored.
     */
    public List<NavConf> getNav_conf() {
        return nav_conf == null ? new ArrayList<>() : nav_conf;
    }

    public String getTemplate() {
        return template;
    }

    public String getNotice() {
        return notice;
    }

    public String getEmpty_tip() {
        return empty_tip;
    }

    public Map<String, Integer> getOpen() {
        return open;
    }

    public List<AdResp.AdBean> getAds() {
        return ads;
    }

    public static class UpgradeInfo {
        private int version_code;
        private String version_name;
        private String content;
        private String url;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class SysConf {
        private String home_topic_img;
        private String user_avatar;
        private String service_avatar;

        public String getHome_topic_img() {
            return home_topic_img;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getService_avatar() {
            return service_avatar;
        }
    }
}
