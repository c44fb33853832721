/*
 * Suspend click handler over a nullable View with an empty body.
 */
package com.brasaza.app.ui.carwash

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

internal val PlateNumberClickNoop: suspend CoroutineScope.(View?) -> Unit = {
}
