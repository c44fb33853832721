/*
 * Turns a flat brand list into section-header rows and brand rows for a sectioned list adapter,
 * grouping brands by firstName in sorted key order.
 */
package com.brasaza.app.ui.evaluation.util

import com.telmenex.klicenservice.model.EvaluationBrand
import com.brasaza.app.ui.evaluation.adapter.EvaluationBrandAdapter
import java.util.TreeMap

/**
 * 车型品牌车系 车款数据工具
 */
object VehicleTypeUtils {
    /**
     * 将品牌按首字母分组，生成带分节标题的列表
     */
    fun parseBrands(brandsResponse: List<EvaluationBrand>): ArrayList<EvaluationBrandAdapter.BrandWrap> {
        val sections = ArrayList<EvaluationBrandAdapter.BrandWrap>()
        var index = 0
        var listIndex = 0
        // The TreeMap keeps keys sorted, and a null firstName is grouped under the empty key,
        // which sorts first.
        val maps = TreeMap<String, ArrayList<EvaluationBrand>>()
        for (brand in brandsResponse) {
            val key = brand.firstName ?: ""
            if (!maps.containsKey(key)) {
                maps[brand.firstName ?: ""] = ArrayList<EvaluationBrand>()
            }
            maps[key]?.add(brand)
        }
        // For example, A1 and A2 under A plus B1 under B give header A (section 0, row 0), A1 (0,
        // 1), A2 (0, 2), header B (1, 3), B1 (1, 4). Type 1 marks headers and type 0 marks brands.
        for (data in maps) {
            val section = EvaluationBrandAdapter.BrandWrap()
            section.sectionName = data.key
            section.type = 1
            section.sectionPosition = index++
            section.listPosition = listIndex++
            sections.add(section)
            val brandList = data.value
            for (brand in brandList) {
                val item = EvaluationBrandAdapter.BrandWrap()
                item.brand = brand
                item.type = 0
                item.sectionPosition = section.sectionPosition
                item.listPosition = listIndex++
                sections.add(item)
            }
        }
        return sections
    }
}
