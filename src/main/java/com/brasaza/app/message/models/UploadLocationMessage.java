package com.brasaza.app.message.models;

/**
 * 实时位置
 */
public class UploadLocationMessage extends BaseMessage{



}
