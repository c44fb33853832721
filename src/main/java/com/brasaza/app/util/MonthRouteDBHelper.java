/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.brasaza.app.util;

public class MonthRouteDBHelper {
}
