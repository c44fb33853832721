/*
 * Two string keys, each equal to its constant's name, for cache entries.
 */
package com.brasaza.app.violation.common;

public class ViolationConstant {
  public static final String VIOLATION_INFO_CACHE = "VIOLATION_INFO_CACHE";
  public static final String QUERY_RULES_CACHE = "QUERY_RULES_CACHE";
}
