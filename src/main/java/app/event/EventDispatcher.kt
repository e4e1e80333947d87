/*
 * Holds one handler that receives an index and an untyped payload.
 */
package app.event

class EventDispatcher(val handler: EventHandler) {
    fun interface EventHandler {
        fun onEvent(index: Int, payload: Any?)
    }
}
