/*
 * Empty class; it declares no fields, constructors or methods yet.
 */
package com.brasaza.app.model;

public class QueryInfo {
}
