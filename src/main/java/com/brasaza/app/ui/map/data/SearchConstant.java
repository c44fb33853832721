/*
 * Key strings for search data: keyword, result, result list, position, service type and a
 * from-function flag. Each value equals its own constant's name, so the keys stay distinct as long
 * as the names do.
 */
package com.brasaza.app.ui.map.data;

public class SearchConstant {
    /**
     * 查询关键词
     */
    public static final String EXTRA_SEARCH_KEY = "EXTRA_SEARCH_KEY";
    /**
     * 查询结果
     */
    public static final String EXTRA_SEARCH_RESULT = "EXTRA_SEARCH_RESULT";

    public static final String EXTRA_IS_FROM_FUNCTION = "EXTRA_IS_FROM_FUNCTION";

    /**
     * 搜索的位置
     */
    public static final String EXTRA_SEARCH_POSITION = "EXTRA_SEARCH_POSITION";

    /**
     * 服务类型
     */
    public static final String EXTRA_SERVICE_TYPE = "EXTRA_SERVICE_TYPE";

    /**
     * 查询结果列表
     */
    public static final String EXTRA_SEARCH_RESULTS = "EXTRA_SEARCH_RESULTS";
}
