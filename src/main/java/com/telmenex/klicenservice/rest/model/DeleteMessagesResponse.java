package com.telmenex.klicenservice.rest.model;

/**
 * Answer to deleting messages
 */
public class DeleteMessagesResponse {
}
