/*
 * A plain Exception subclass that carries only a message and no cause.
 */
package com.brasaza.app.ui.account.exception

class RegisterException(message: String) : Exception(message)
