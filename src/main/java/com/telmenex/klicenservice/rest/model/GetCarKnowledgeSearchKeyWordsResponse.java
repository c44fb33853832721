package com.telmenex.klicenservice.rest.model;

/**
 * Keywords offered for a car knowledge search
 */
public class GetCarKnowledgeSearchKeyWordsResponse {
}
