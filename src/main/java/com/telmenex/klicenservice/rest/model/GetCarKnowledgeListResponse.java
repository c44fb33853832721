package com.telmenex.klicenservice.rest.model;

/**
 * A page of car knowledge articles
 */
public class GetCarKnowledgeListResponse {
}
