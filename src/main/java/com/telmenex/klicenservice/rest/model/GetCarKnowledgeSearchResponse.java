package com.telmenex.klicenservice.rest.model;

/**
 * Car knowledge articles found by a search
 */
public class GetCarKnowledgeSearchResponse {
}
