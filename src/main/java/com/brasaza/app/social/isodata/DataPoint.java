/*
 * A plain mutable point carrying an integer tag, used by the clustering code.
 */
package com.brasaza.app.social.isodata;

public class DataPoint {
    // 二维点
    public double x, y;
    // 标签
    public int tag;
}
