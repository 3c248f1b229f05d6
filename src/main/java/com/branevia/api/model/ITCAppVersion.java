/*
 * Carries version data for an app package: info text, a numeric code, a download path, a size and
 * a describe path. The name field has no setter and is only filled as a side effect of setApp_url.
 */
package com.branevia.api.model;

public class ITCAppVersion {
	private String version_info;
	private int version_code;
	private String name;
	private String app_url;
	private long app_size;
	private String describe_url;

	public String getVersion_info() {
		return version_info;
	}

	public void setVersion_info(String version_info) {
		this.version_info = version_info;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getName() {
		return name;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
		// Takes the text after the last slash, so "files/v2/app.apk" gives "app.apk"; with no
		// slash lastIndexOf returns -1 and the whole string is kept, and a null argument throws
		// NullPointerException.
		name = app_url.substring(app_url.lastIndexOf("/") + 1, app_url.length());
	}

	public long getApp_size() {
		return app_size;
	}

	public void setApp_size(long app_size) {
		this.app_size = app_size;
	}

	public String getDescribe_url() {
		return describe_url;
	}

	public void setDescribe_url(String describe_url) {
		this.describe_url = describe_url;
	}

	@Override
	public String toString() {
		return "ITCAppVersion [version_info=" + version_info + ", version_code=" + version_code + ", name=" + name + ", app_url=" + app_url + ", app_size=" + app_size
				+ ", describe_url=" + describe_url + "]";
	}
}
