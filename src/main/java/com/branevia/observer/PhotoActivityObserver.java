/*
 * Declares a single callback, _sendError, which takes no arguments and returns nothing.
 */
package com.branevia.observer;

public interface PhotoActivityObserver {
	public void _sendError();
}
