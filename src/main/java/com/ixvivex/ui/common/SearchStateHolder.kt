/*
 * Process-wide singleton holding the last search screen snapshot. Its values live only as long as
 * the process and stay at these defaults until SearchStateDisposable writes them.
 */
package com.ixvivex.ui.common

import com.ixvivex.network.PropertyData
import com.ixvivex.network.RecommendedProperty

object SearchStateHolder {

    var searchText: String = ""
    var activeSearchType: String? = null
    var activeSearchValue: String? = null
    var properties: List<PropertyData> = emptyList()
    var totalCount: Int = 0
    var currentPage: Int = 1
    var filters: SearchFilters = SearchFilters()
    var selectedSort: String = ""
    var recommendations: List<RecommendedProperty> = emptyList()
    var favoriteIds: Set<String> = emptySet()
    var scrollIndex: Int = 0
    var scrollOffset: Int = 0
    var initialized: Boolean = false

}
