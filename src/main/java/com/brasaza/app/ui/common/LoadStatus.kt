/*
 * Load phases that view models publish through refreshStatus.
 */
package com.brasaza.app.ui.common

enum class LoadStatus {
    FirstLoading,
    Loading,
    Loaded,
    LoadedHasMore,
    LoadFail
}
