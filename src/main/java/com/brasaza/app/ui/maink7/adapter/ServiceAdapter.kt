/*
 * Binds HandleAdapter to its nested ViewHolder type and adds no behaviour.
 */
package com.brasaza.app.ui.maink7.adapter

import com.brasaza.app.ui.maink7.common.HandleAdapter

class ServiceAdapter : HandleAdapter<HandleAdapter.ViewHolder>() {
}
