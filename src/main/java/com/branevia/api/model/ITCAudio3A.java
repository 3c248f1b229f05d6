/*
 * Holds three independent on/off flags named aec, ns and agc, each false until set, with plain
 * getters and setters and no other logic.
 */
package com.branevia.api.model;

public class ITCAudio3A {
	private boolean aec;
	private boolean ns;
	private boolean agc;

	public boolean isAec() {
		return aec;
	}

	public void setAec(boolean aec) {
		this.aec = aec;
	}

	public boolean isNs() {
		return ns;
	}

	public void setNs(boolean ns) {
		this.ns = ns;
	}

	public boolean isAgc() {
		return agc;
	}

	public void setAgc(boolean agc) {
		this.agc = agc;
	}
}
