/*
 * Holds camera image settings and converts them to the string values a camera parameter API takes.
 * White balance and antibanding are kept as raw indexes into fixed string tables, while edge, hue,
 * saturation, brightness and contrast are CameraLevel values mapped through one three-entry table
 * by ordinal. toString and parse share the KEY_ constants and write or read every setting as an
 * integer.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums.CameraLevel;

import java.io.Serializable;

import org.json.JSONObject;

public class ITCCameraParams implements Serializable {
	private static final long serialVersionUID = 7231519716472866981L;
	public static final String KEY_WHITE_BALANCE = "whitebalance";
	public static final String KEY_EDGE_MODE = "edge";
	public static final String KEY_HUE_MODE = "hue";
	public static final String KEY_SATURATION_MODE = "saturation";
	public static final String KEY_BRIGHTNESS_MODE = "brightness";
	public static final String KEY_CONTRAST_MODE = "contrast";
	public static final String KEY_ANTIBANDING = "antibanding";
	/**
	 * Table positions are the stored numbers: whitebalance 4 selects "daylight" and antibanding 2
	 * selects "50hz"; reordering an entry changes what saved numbers mean.
	 */
	private static final String[] WHITE_BALANCES_LIST = new String[] { "auto", "incandescent", "fluorescent",
			"warm-fluorescent", "daylight", "cloudy-daylight", "twilight", "shade" };
	/**
	 * Indexed by CameraLevel ordinal, so its order has to follow the order in which CameraLevel
	 * declares its constants.
	 */
	private static final String[] LEVEL_LIST = new String[] { "low", "middle", "high" };
	private static final String[] ANTIBANDING_LIST = new String[] { "auto", "off", "50hz", "60hz" };

	private int whitebalance = 0;
	private CameraLevel edge = CameraLevel.MIDDLE;
	private CameraLevel hue = CameraLevel.MIDDLE;
	private CameraLevel saturation = CameraLevel.MIDDLE;
	private CameraLevel brightness = CameraLevel.MIDDLE;
	private CameraLevel contrast = CameraLevel.MIDDLE;
	private int antibanding = 0;

	public int getWhitebalance() {
		return whitebalance;
	}

	public String getWhitebalanceValue() {
		return WHITE_BALANCES_LIST[whitebalance];
	}

	/**
	 * No range check happens here; a number outside 0 to 7 is kept and only throws
	 * ArrayIndexOutOfBoundsException when getWhitebalanceValue is called.
	 */
	public void setWhitebalance(int whitebalance) {
		this.whitebalance = whitebalance;
	}

	public CameraLevel getEdge() {
		return edge;
	}

	public String getEdgeValue() {
		return LEVEL_LIST[edge.ordinal()];
	}

	public void setEdge(int edge) {
		// Unlike whitebalance, the index is resolved at once, so an out-of-range level throws here
		// and the field keeps its previous value; setHue, setSaturation, setBrightness and
		// setContrast behave the same way.
		this.edge = CameraLevel.values()[edge];
	}

	public CameraLevel getHue() {
		return hue;
	}

	public String getHueValue() {
		return LEVEL_LIST[hue.ordinal()];
	}

	public void setHue(int hue) {
		this.hue = CameraLevel.values()[hue];
	}

	public CameraLevel getSaturation() {
		return saturation;
	}

	public String getSaturationValue() {
		return LEVEL_LIST[saturation.ordinal()];
	}

	public void setSaturation(int saturation) {
		this.saturation = CameraLevel.values()[saturation];
	}

	public CameraLevel getBrightness() {
		return brightness;
	}

	public String getBrightnessValue() {
		return LEVEL_LIST[brightness.ordinal()];
	}

	public void setBrightness(int brightness) {
		this.brightness = CameraLevel.values()[brightness];
	}

	public CameraLevel getContrast() {
		return contrast;
	}

	public String getContrastValue() {
		return LEVEL_LIST[contrast.ordinal()];
	}

	public void setContrast(int contrast) {
		this.contrast = CameraLevel.values()[contrast];
	}

	public int getAntibanding() {
		return antibanding;
	}

	public String getAntibandingValue() {
		return ANTIBANDING_LIST[antibanding];
	}

	public void setAntibanding(int antibanding) {
		// Valid range is 0 to 3, checked only when getAntibandingValue indexes the table.
		this.antibanding = antibanding;
	}

	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		ITCTools.add(jsonObject, KEY_WHITE_BALANCE, whitebalance);
		ITCTools.add(jsonObject, KEY_EDGE_MODE, edge.ordinal());
		ITCTools.add(jsonObject, KEY_HUE_MODE, hue.ordinal());
		ITCTools.add(jsonObject, KEY_SATURATION_MODE, saturation.ordinal());
		ITCTools.add(jsonObject, KEY_BRIGHTNESS_MODE, brightness.ordinal());
		ITCTools.add(jsonObject, KEY_CONTRAST_MODE, contrast.ordinal());
		ITCTools.add(jsonObject, KEY_ANTIBANDING, antibanding);
		return jsonObject.toString();
	}

	/**
	 * Any missing key, non-integer value or out-of-range level index is caught, the stack trace
	 * printed and null returned; an out-of-range whitebalance or antibanding number is accepted as
	 * is.
	 */
	public static ITCCameraParams parse(String info) {
		try {
			ITCCameraParams cameraParams = new ITCCameraParams();
			JSONObject jsonObject = new JSONObject(info);
			cameraParams.setWhitebalance(jsonObject.getInt(KEY_WHITE_BALANCE));
			cameraParams.setEdge(jsonObject.getInt(KEY_EDGE_MODE));
			cameraParams.setHue(jsonObject.getInt(KEY_HUE_MODE));
			cameraParams.setSaturation(jsonObject.getInt(KEY_SATURATION_MODE));
			cameraParams.setBrightness(jsonObject.getInt(KEY_BRIGHTNESS_MODE));
			cameraParams.setContrast(jsonObject.getInt(KEY_CONTRAST_MODE));
			cameraParams.setAntibanding(jsonObject.getInt(KEY_ANTIBANDING));
			return cameraParams;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
