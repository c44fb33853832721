/*
 * Declares an empty utility class with no fields or methods.
 */
package com.brasaza.app.ui.group.util;

public class IMutil {
}
