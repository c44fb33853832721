// Stands in for CoroutineScope of kotlinx.coroutines 0.x (package kotlinx.coroutines.experimental),
// the receiver that Anko's sdk25-coroutines listeners give their handlers; that old package does not
// run on this Kotlin. The app's handlers call none of its members.
package kotlinx.coroutines.experimental

/** The scope a click handler runs in. */
interface CoroutineScope
