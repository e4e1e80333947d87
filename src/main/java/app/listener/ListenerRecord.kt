/*
 * Pairs an int listener with a value and removed and delivered flags.
 */
package app.listener

import java.util.function.IntConsumer

class ListenerRecord(val listener: IntConsumer, val value: Any?) {
    var removed = false
    var delivered = false
}
