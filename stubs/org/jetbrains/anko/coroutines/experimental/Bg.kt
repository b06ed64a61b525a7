// Stand-in for Anko's coroutines module (org.jetbrains.anko:anko-coroutines), which the registry
// does not serve: a shared background pool and bg {}, built on kotlinx.coroutines.experimental.
package org.jetbrains.anko.coroutines.experimental

import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.newFixedThreadPoolContext

/**
 * The background pool that bg {} runs on; callers also launch on it directly.
 */
val POOL = newFixedThreadPoolContext(2 * Runtime.getRuntime().availableProcessors(), "bg")

/**
 * Runs block on POOL and returns its result as a Deferred to await or cancel.
 */
fun <T> bg(block: () -> T): Deferred<T> = GlobalScope.async(POOL) {
    block()
}
