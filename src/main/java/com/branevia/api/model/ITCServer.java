/*
 * Holds server connection details and feature flags, and builds a web SDK base URL from the
 * scheme, address and port. The URL is cached in webSdkUrl. Each setter for one of those three
 * parts blanks the cache, so the next getWebSdkUrl call rebuilds it.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;

public class ITCServer {


    /**
     * Int version markers in steps of 100. Nothing in this class compares them with the version
     * field.
     */
    public static final int SERVER_VERSION_100 = 100;
    public static final int SERVER_VERSION_200 = 200;
    public static final int SERVER_VERSION_300 = 300;
    public static final int SERVER_VERSION_400 = 400;
    public static final int SERVER_VERSION_500 = 500;
    public static final int SERVER_VERSION_600 = 600;

    private String scheme = "http";
    private String domain = "203.0.113.10";
    private String address;
    private int webSdkPort = 18080;
    private String webSdkUrl;
    private int version;
    private boolean hasGotLoginInfo = false;
    private String appKey;
    private boolean weixinWebsiteShare = false;
    private boolean liveChat = false;
    private int whiteboardMaxPage = 3;


    public String getDomain() {
        return domain;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
        webSdkUrl = "";
    }

    /**
     * Uses an exact, case-sensitive match, so "HTTPS" or a null scheme gives false.
     */
    public boolean isHttps() {
        return "https".equals(scheme);
    }

    /**
     * Leaves the cached URL alone, because the URL is built from address and not from domain.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        webSdkUrl = "";
    }

    public int getWebSdkPort() {
        return webSdkPort;
    }

    public void setWebSdkPort(int webSdkPort) {
        this.webSdkPort = webSdkPort;
        webSdkUrl = "";
    }

    public String getWebSdkUrl() {
        if (ITCTools.isEmpty(webSdkUrl)) {
            webSdkUrl = scheme + "://" + address + ":" + webSdkPort;
        }
        return webSdkUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isHasGotLoginInfo() {
        return hasGotLoginInfo;
    }

    public void setHasGotLoginInfo(boolean hasGotLoginInfo) {
        this.hasGotLoginInfo = hasGotLoginInfo;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isWeixinWebsiteShare() {
        return weixinWebsiteShare;
    }

    public void setWeixinWebsiteShare(boolean weixinWebsiteShare) {
        this.weixinWebsiteShare = weixinWebsiteShare;
    }

    public boolean isLiveChat() {
        return liveChat;
    }

    public void setLiveChat(boolean liveChat) {
        this.liveChat = liveChat;
    }

    public int getWhiteboardMaxPage() {
        return whiteboardMaxPage;
    }

    public void setWhiteboardMaxPage(int whiteboardMaxPage) {
        this.whiteboardMaxPage = whiteboardMaxPage;
    }
}
