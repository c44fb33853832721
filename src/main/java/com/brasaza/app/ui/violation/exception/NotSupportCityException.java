/*
 * Checked exception with no fields, emitted by QueryRuleCacheHelper when no query rule is found.
 */
package com.brasaza.app.ui.violation.exception;

public class NotSupportCityException extends Exception {
}
