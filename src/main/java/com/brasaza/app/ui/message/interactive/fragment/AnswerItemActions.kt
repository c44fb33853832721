package com.brasaza.app.ui.message.interactive.fragment

/**
 * The actions on a received answer's row start at its child-click listener; parent leads from it
 * to the adapter provider and on to the fragment.
 */
typealias AnswerItemActions = AnswerItemChildClickListener

val AnswerItemActions.parent: InteractiveAnswerAdapterProvider get() = outer
