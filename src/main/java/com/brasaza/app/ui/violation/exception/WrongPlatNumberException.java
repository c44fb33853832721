/*
 * Unchecked exception with no fields or message of its own.
 */
package com.brasaza.app.ui.violation.exception;

public class WrongPlatNumberException extends RuntimeException {
}
