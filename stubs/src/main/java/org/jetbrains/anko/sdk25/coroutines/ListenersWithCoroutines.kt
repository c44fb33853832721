// Replaces the click listener of Anko's sdk25-coroutines artifact (org.jetbrains.anko.sdk25.coroutines)
// that this app calls; Anko is not served for this build. Written from the app's callers.
@file:JvmName("ListenersWithCoroutinesKt")

package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Runs the handler as a coroutine on each click of this view. It starts at once, on the thread
 * that delivers the click (the main thread), and runs until it ends or first suspends; an
 * exception it throws is rethrown to the click.
 */
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        val block: suspend CoroutineScope.() -> Unit = { handler(v) }
        block.startCoroutine(ClickScope, Continuation(EmptyCoroutineContext) { it.getOrThrow() })
    }
}

private object ClickScope : CoroutineScope
