/*
 * Implements LauncherAdHelper.Callback with empty bodies, so the found-file and not-found results
 * are both accepted and ignored.
 */
package com.brasaza.app.ui.maink7

import com.telmenex.klicenservice.rest.model.LauncherAd
import com.brasaza.app.ui.guide.helper.LauncherAdHelper

import java.io.File

class LauncherAdDownloadCallback internal constructor() : LauncherAdHelper.Callback {
    override fun onFileFound(launcherAd: LauncherAd, launcherAdFile: File) {
    }

    override fun onFileNotFoundOrDoNotNeedShow() {
    }

}
