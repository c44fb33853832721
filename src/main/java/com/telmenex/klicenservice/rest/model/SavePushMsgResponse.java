package com.telmenex.klicenservice.rest.model;

/**
 * Answer to saving the push channel of the user
 */
public class SavePushMsgResponse {
}
