/*
 * Single-method callback that takes one value of any type, possibly null.
 */
package app.listener

fun interface ValueSink {
    fun accept(value: Any?)
}
