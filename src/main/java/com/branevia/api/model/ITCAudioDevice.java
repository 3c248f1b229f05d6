/*
 * Holds audio routing and input settings: four output flags that all start true, the selected
 * input type starting at MIC, and separate gain values for the MIC and LINE inputs. toString and
 * parse form a JSON round trip over the same keys, with the input type stored as its enum ordinal
 * so parse can map the number back to a constant.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums.AudioDeviceInType;

import java.io.Serializable;

import org.json.JSONObject;

public class ITCAudioDevice implements Serializable {
	private static final long serialVersionUID = -8724632229614129704L;
	private boolean out_hdmi1 = true;// 是否发送HDMI1的音频
	private boolean out_hdmi2 = true;// 是否发送HDMI2的音频
	private boolean out_usb = true;// 是否发送USB的音频
	private boolean out_line = true;// 是否发送LINE的音频

	private AudioDeviceInType in_type = AudioDeviceInType.MIC; // 当前输入的音频设备
	private int in_gain_mic = 5; // MIC音频设备的增益值
	private int in_gain_line = 2; // LINE音频设备的增益值

	public boolean isOut_hdmi1() {
		return out_hdmi1;
	}

	public void setOut_hdmi1(boolean out_hdmi1) {
		this.out_hdmi1 = out_hdmi1;
	}

	public boolean isOut_hdmi2() {
		return out_hdmi2;
	}

	public void setOut_hdmi2(boolean out_hdmi2) {
		this.out_hdmi2 = out_hdmi2;
	}

	public boolean isOut_usb() {
		return out_usb;
	}

	public void setOut_usb(boolean out_usb) {
		this.out_usb = out_usb;
	}

	public boolean isOut_line() {
		return out_line;
	}

	public void setOut_line(boolean out_line) {
		this.out_line = out_line;
	}

	public AudioDeviceInType getIn_type() {
		return in_type;
	}

	public void setIn_type(AudioDeviceInType in_type) {
		this.in_type = in_type;
	}

	/**
	 * Overload for callers holding a numeric position in AudioDeviceInType.values(); an index
	 * outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public void setIn_type(int type) {
		this.in_type = AudioDeviceInType.values()[type];
	}

	public int getIn_gain_mic() {
		return in_gain_mic;
	}

	public void setIn_gain_mic(int in_gain_mic) {
		this.in_gain_mic = in_gain_mic;
	}

	public int getIn_gain_line() {
		return in_gain_line;
	}

	public void setIn_gain_line(int in_gain_line) {
		this.in_gain_line = in_gain_line;
	}

	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		ITCTools.add(jsonObject, "out_hdmi1", out_hdmi1);
		ITCTools.add(jsonObject, "out_hdmi2", out_hdmi2);
		ITCTools.add(jsonObject, "out_usb", out_usb);
		ITCTools.add(jsonObject, "out_line", out_line);
		ITCTools.add(jsonObject, "in_type", in_type.ordinal());
		ITCTools.add(jsonObject, "in_gain_mic", in_gain_mic);
		ITCTools.add(jsonObject, "in_gain_line", in_gain_line);
		return jsonObject.toString();
	}

	/**
	 * Every key is read with a strict getter, so a missing key, a wrong type, malformed text or an
	 * unknown in_type index all land in the catch, which prints the stack trace and returns null
	 * instead of a partial object; callers must check for null.
	 */
	public static ITCAudioDevice parse(String info) {
		try {
			ITCAudioDevice device = new ITCAudioDevice();
			JSONObject jsonObject = new JSONObject(info);
			device.setOut_hdmi1(jsonObject.getBoolean("out_hdmi1"));
			device.setOut_hdmi2(jsonObject.getBoolean("out_hdmi2"));
			device.setOut_usb(jsonObject.getBoolean("out_usb"));
			device.setOut_line(jsonObject.getBoolean("out_line"));
			device.setIn_type(AudioDeviceInType.values()[jsonObject.getInt("in_type")]);
			device.setIn_gain_mic(jsonObject.getInt("in_gain_mic"));
			device.setIn_gain_line(jsonObject.getInt("in_gain_line"));
			return device;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
