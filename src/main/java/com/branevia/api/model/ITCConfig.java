/*
 * Holds the full device configuration as one serializable bag of values: server connection and
 * login data, video and audio choices, display options and several nested settings objects. Every
 * field is independent and only stored or read back; enum settings arrive as integer positions and
 * are converted with values(), and toString concatenates every field, delegating to the nested
 * objects' own toString.
 */
package com.branevia.api.model;

import com.branevia.api.model.ITCEnums.AuxScreenOutput;
import com.branevia.api.model.ITCEnums.AuxStyle;
import com.branevia.api.model.ITCEnums.Bandwidth;
import com.branevia.api.model.ITCEnums.CameraDir;
import com.branevia.api.model.ITCEnums.Language;
import com.branevia.api.model.ITCEnums.VcsLayoutMode;
import com.branevia.api.model.ITCEnums.VideoMainDevice;

import java.io.Serializable;

public class ITCConfig implements Serializable {
	/**
	 * Fixed serialization identifier; changing it makes previously serialized ITCConfig data fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 226472158344903721L;
	/**
	 * Only these three strings start as empty text; every other field starts null until its setter
	 * runs.
	 */
	private String domain = "";
	/**
	 * Boxed types hold null when never set, so callers unboxing to int or boolean get a
	 * NullPointerException unless they check first.
	 */
	private Integer port;
	private Integer vcsPort;
	private Integer httpPort;
	private Boolean autoLogin;
	private String account = "";
	private String password = "";

	/**
	 * Enum fields have no default and stay null until set; their setters take positions in the
	 * enum's values() array rather than constants.
	 */
	private VideoMainDevice videoMainDevice;
	private Bandwidth bandwidth;
	private AuxStyle auxStyle;
	/**
	 * Nested objects are held by the reference passed in; Java serialization of this config writes
	 * them too, so each must itself be serializable at that point or writing fails with
	 * NotSerializableException.
	 */
	private ITCOsdParams memberName;
	private ITCOsdParams banner;
	private ITCOsdParams scroll;
	private CameraDir cameraDir;
	private Boolean silence;
	private ITCOneKey oneKey;
	private ITCWeb web;
	private ITCScreenSave screenSave;
	private ITCCameraParams cameraParams;
	private Integer systemVolume;
	private Boolean audio3A;
	private AuxScreenOutput auxScreenOutput;
	private Boolean inversion;
	private Boolean mirror;
	private Boolean showTips;
	private ITCUserInputData userInputData;
	private String machineCode;
	private Boolean padMode;

	private Boolean auxAutoFullScreen;
	private Boolean auxAutoSendFullScreen;
	private Integer expressionVersion;
	private Integer softwareKeyboardHeight;
	private Language language;
	private ITCAudioDevice audioDevice;
	private VcsLayoutMode vcsLayoutMode;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Integer getVcsPort() {
		return vcsPort;
	}

	public void setVcsPort(Integer vcsPort) {
		this.vcsPort = vcsPort;
	}

	public Integer getHttpPort() {
		return httpPort;
	}

	/**
	 * Takes a primitive int that is autoboxed, so unlike setPort and setVcsPort this setter cannot
	 * put the port back to null.
	 */
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public Boolean getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(Boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public VideoMainDevice getVideoMainDevice() {
		return videoMainDevice;
	}

	/**
	 * Index 0 stores the first VideoMainDevice constant; a negative or too-large index throws
	 * ArrayIndexOutOfBoundsException and the previous value stays.
	 */
	public void setVideoMainDevice(int videoMainDevice) {
		this.videoMainDevice = VideoMainDevice.values()[videoMainDevice];
	}

	public Bandwidth getBandwidth() {
		return bandwidth;
	}

	/**
	 * Same index-to-constant conversion as setVideoMainDevice, with the same exception on a bad
	 * index.
	 */
	public void setBandwidth(int bandwidth) {
		this.bandwidth = Bandwidth.values()[bandwidth];
	}

	public AuxStyle getAuxStyle() {
		return auxStyle;
	}

	public void setAuxStyle(int auxStyle) {
		// Position in AuxStyle.values(); a bad index throws and leaves the field unchanged.
		this.auxStyle = AuxStyle.values()[auxStyle];
	}

	public ITCOsdParams getMemberName() {
		return memberName;
	}

	public void setMemberName(ITCOsdParams memberName) {
		this.memberName = memberName;
	}

	public ITCOsdParams getBanner() {
		return banner;
	}

	public void setBanner(ITCOsdParams banner) {
		this.banner = banner;
	}

	public ITCOsdParams getScroll() {
		return scroll;
	}

	public void setScroll(ITCOsdParams scroll) {
		this.scroll = scroll;
	}

	public CameraDir getCameraDir() {
		return cameraDir;
	}

	/**
	 * Position in CameraDir.values(); out of range throws before the field changes.
	 */
	public void setCameraDir(int cameraDir) {
		this.cameraDir = CameraDir.values()[cameraDir];
	}

	public Boolean getSilence() {
		return silence;
	}

	public void setSilence(Boolean silence) {
		this.silence = silence;
	}

	public ITCOneKey getOneKey() {
		return oneKey;
	}

	public void setOneKey(ITCOneKey oneKey) {
		this.oneKey = oneKey;
	}

	public ITCWeb getWeb() {
		return web;
	}

	public void setWeb(ITCWeb web) {
		this.web = web;
	}

	public ITCScreenSave getScreenSave() {
		return screenSave;
	}

	public void setScreenSave(ITCScreenSave screenSave) {
		this.screenSave = screenSave;
	}

	public ITCCameraParams getCameraParams() {
		return cameraParams;
	}

	public void setCameraParams(ITCCameraParams cameraParams) {
		this.cameraParams = cameraParams;
	}

	public Integer getSystemVolume() {
		return systemVolume;
	}

	public void setSystemVolume(Integer systemVolume) {
		this.systemVolume = systemVolume;
	}

	public Boolean getAudio3A() {
		return audio3A;
	}

	public void setAudio3A(Boolean audio3A) {
		this.audio3A = audio3A;
	}

	public AuxScreenOutput getAuxScreenOutput() {
		return auxScreenOutput;
	}

	/**
	 * Position in AuxScreenOutput.values(), converted the same way as the other enum setters.
	 */
	public void setAuxScreenOutput(int auxScreenOutput) {
		this.auxScreenOutput = AuxScreenOutput.values()[auxScreenOutput];
	}

	public Boolean getInversion() {
		return inversion;
	}

	public void setInversion(Boolean inversion) {
		this.inversion = inversion;
	}

	public Boolean getMirror() {
		return mirror;
	}

	public void setMirror(Boolean mirror) {
		this.mirror = mirror;
	}

	public Boolean getShowTips() {
		return showTips;
	}

	public void setShowTips(Boolean showTips) {
		this.showTips = showTips;
	}

	public ITCUserInputData getUserInputData() {
		return userInputData;
	}

	public void setUserInputData(ITCUserInputData userInputData) {
		this.userInputData = userInputData;
	}

	public String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}

	public Boolean getPadMode() {
		return padMode;
	}

	public void setPadMode(Boolean padMode) {
		this.padMode = padMode;
	}

	public Boolean getAuxAutoFullScreen() {
		return auxAutoFullScreen;
	}

	public void setAuxAutoFullScreen(Boolean auxAutoFullScreen) {
		this.auxAutoFullScreen = auxAutoFullScreen;
	}

	public Boolean getAuxAutoSendFullScreen() {
		return auxAutoSendFullScreen;
	}

	public void setAuxAutoSendFullScreen(Boolean auxAutoSendFullScreen) {
		this.auxAutoSendFullScreen = auxAutoSendFullScreen;
	}

	public Integer getExpressionVersion() {
		return expressionVersion;
	}

	public void setExpressionVersion(Integer expressionVersion) {
		this.expressionVersion = expressionVersion;
	}

	public Integer getSoftwareKeyboardHeight() {
		return softwareKeyboardHeight;
	}

	public void setSoftwareKeyboardHeight(Integer softwareKeyboardHeight) {
		this.softwareKeyboardHeight = softwareKeyboardHeight;
	}

	public Language getLanguage() {
		return language;
	}

	/**
	 * Language is chosen by its position in Language.values(), so the stored number depends on the
	 * enum's declaration order.
	 */
	public void setLanguage(int language) {
		this.language = Language.values()[language];
	}

	public ITCAudioDevice getAudioDevice() {
		return audioDevice;
	}

	public void setAudioDevice(ITCAudioDevice audioDevice) {
		this.audioDevice = audioDevice;
	}

	public VcsLayoutMode getVcsLayoutMode() {
		return vcsLayoutMode;
	}

	/**
	 * Position in VcsLayoutMode.values(); a bad index throws ArrayIndexOutOfBoundsException.
	 */
	public void setVcsLayoutMode(int vcsLayoutMode) {
		this.vcsLayoutMode = VcsLayoutMode.values()[vcsLayoutMode];
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes and null fields print as "null"; cameraParams and
		// audioDevice appear as the JSON text their own toString builds, and the password is
		// printed as stored.
		return "ITCConfig{" + "domain='" + domain + '\'' + ", port=" + port + ", vcsPort=" + vcsPort + ", httpPort=" + httpPort + ", autoLogin=" + autoLogin + ", account='"
				+ account + '\'' + ", password='" + password + '\'' + ", videoMainDevice=" + videoMainDevice + ", bandwidth=" + bandwidth + ", auxStyle=" + auxStyle
				+ ", memberName=" + memberName + ", banner=" + banner + ", scroll=" + scroll + ", cameraDir=" + cameraDir + ", silence=" + silence + ", oneKey=" + oneKey
				+ ", web=" + web + ", screenSave=" + screenSave + ", cameraParams=" + cameraParams + ", systemVolume=" + systemVolume + ", audio3A=" + audio3A + ", auxScreenOutput="
				+ auxScreenOutput + ", inversion=" + inversion + ", mirror=" + mirror + ", showTips=" + showTips + ", userInputData=" + userInputData + ", machineCode='" + machineCode
				+ '\'' + ", padMode=" + padMode + ", auxAutoFullScreen=" + auxAutoFullScreen + ", auxAutoSendFullScreen=" + auxAutoSendFullScreen + ", expressionVersion="
				+ expressionVersion + ", softwareKeyboardHeight=" + softwareKeyboardHeight + ", language=" + language + ", audioDevice=" + audioDevice + ", vcsLayoutMode="
				+ vcsLayoutMode + '}';
	}
}
