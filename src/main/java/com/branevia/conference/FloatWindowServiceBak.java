/*
 * Declares an empty class with no fields or methods.
 */
package com.branevia.conference;

public class FloatWindowServiceBak {
}
