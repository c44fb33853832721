package com.telmenex.klicenservice.Request;

/**
 * Binds a QQ or WeChat account to the user
 */
public class BindThirdUserRequest {
}
