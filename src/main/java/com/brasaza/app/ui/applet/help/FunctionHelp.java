/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.brasaza.app.ui.applet.help;

public class FunctionHelp {
}
