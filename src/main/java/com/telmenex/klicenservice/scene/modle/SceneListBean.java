package com.telmenex.klicenservice.scene.modle;


/**
 * A scene reminder of a vehicle
 */
public class SceneListBean {
}
