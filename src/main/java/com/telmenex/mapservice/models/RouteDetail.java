package com.telmenex.mapservice.models;

/**
 * 类描述：轨迹导航详情
 */
public class RouteDetail {
}
