/*
 * Holds the lookup state that result delivery shares: request index to key, key to callback, and
 * pending and launched key sets, while subclasses decide how dispatchResult routes a result.
 */
package app.result

import android.content.Intent

abstract class ResultRegistryBase {
    val requestKeys = HashMap<Int, String>()
    val entries = HashMap<String, CallbackEntry>()
    val pendingKeys = HashSet<String>()
    val pendingResults = HashMap<String, Any?>()
    val launchedKeys = HashSet<String>()

    abstract fun dispatchResult(index: Int, resultCode: Int, data: Intent?)
}
