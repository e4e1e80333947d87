/*
 * Wraps a callback that receives one untyped result, possibly null.
 */
package app.result

class CallbackEntry(val callback: Callback) {
    fun interface Callback {
        fun onResult(result: Any?)
    }
}
