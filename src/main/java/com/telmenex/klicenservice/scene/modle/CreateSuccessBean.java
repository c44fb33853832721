package com.telmenex.klicenservice.scene.modle;


/**
 * Answer to a new scene reminder
 */
public class CreateSuccessBean {
}
