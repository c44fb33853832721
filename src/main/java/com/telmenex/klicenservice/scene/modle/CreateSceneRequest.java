package com.telmenex.klicenservice.scene.modle;


/**
 * Body of a new or changed scene reminder
 */
public class CreateSceneRequest {
}
