/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.brasaza.app.ui.main.data;

public class FunctionItem {
}
