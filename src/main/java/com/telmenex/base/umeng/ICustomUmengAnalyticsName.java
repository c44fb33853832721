/*
 * Lets a screen supply its own analytics page name instead of its class name.
 */
package com.telmenex.base.umeng;

public interface ICustomUmengAnalyticsName {
    String getName();
}
