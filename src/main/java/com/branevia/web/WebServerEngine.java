/*
 * Lazily creates one shared engine on the first getInstance call and returns it afterwards.
 */
package com.branevia.web;

import android.content.Context;

public class WebServerEngine {

	private static WebServerEngine engine;

	private WebServerEngine() {
	}

	public static WebServerEngine getInstance() {
		if (engine == null) {
			engine = new WebServerEngine();
		}
		return engine;
	}
	
	public void restart(Context context) {
	}
}
