/*
 * Unchecked exception that carries the given Throwable as its cause.
 */
package com.telmenex.base.util

class OnErrorNotImplementedException(e: Throwable) : RuntimeException(e)
