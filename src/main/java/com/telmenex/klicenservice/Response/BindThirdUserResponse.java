package com.telmenex.klicenservice.Response;

/**
 * Answer to binding a QQ or WeChat account
 */
public class BindThirdUserResponse {
}
