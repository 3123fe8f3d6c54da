/*
 * Stand-in for XBanner's BaseBannerInfo (library not served here), written from the app's callers:
 * the element type XBanner.setBannerData takes. Nothing in the app reads its upstream getters
 * (getXBannerUrl/getXBannerTitle, used only by XBanner's built-in image page and tip text), so it is a
 * plain marker here.
 */
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {
}
