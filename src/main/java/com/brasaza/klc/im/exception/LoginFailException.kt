/*
 * Exception raised when IM login fails, carrying the numeric failure code.
 */
package com.brasaza.klc.im.exception

class LoginFailException(val code: Int) : Exception("IM 登录失败，login fail code:$code") {

}
