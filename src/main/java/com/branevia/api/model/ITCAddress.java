/*
 * Holds one call-target record: a nullable integer key, a CallType that starts as H323, name,
 * account, ip and e164 strings that start empty, and a selection flag. Plain setters store what
 * they receive, and toString writes every field into a JSON object through ITCTools.add and
 * returns its text.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums.CallType;

import org.json.JSONObject;

public class ITCAddress {
	private Integer key;
	private CallType type = CallType.H323;
	private String name = "";
	private String account = "";
	private String ip = "";
	private String e164 = "";
	private boolean isSelected = false;

	public Integer getKey() {
		return key;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public CallType getType() {
		return type;
	}

	public void setType(int type) {
		// The int is a position in CallType.values(), so index 0 gives the first constant; a
		// negative or too-large index throws ArrayIndexOutOfBoundsException and the old type
		// stays.
		this.type = CallType.values()[type];
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getE164() {
		return e164;
	}

	public void setE164(String e164) {
		this.e164 = e164;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		ITCTools.add(jsonObject, "key", key);
		ITCTools.add(jsonObject, "type", type);
		ITCTools.add(jsonObject, "name", name);
		ITCTools.add(jsonObject, "account", account);
		ITCTools.add(jsonObject, "ip", ip);
		ITCTools.add(jsonObject, "e164", e164);
		ITCTools.add(jsonObject, "isSelected", isSelected);
		return jsonObject.toString();
	}
}
