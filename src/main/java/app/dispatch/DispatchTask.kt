package app.dispatch

import android.app.Activity.RESULT_CANCELED
import android.content.Intent
import android.content.IntentSender
import app.event.EventDispatcher
import app.holder.Holder
import app.listener.ListenerRecord
import app.listener.ValueSink
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Behaviour depends on kind: 0 hands a stored result to a registry callback, 1 turns a send
 * failure into a cancelled result, 2 notifies listener records, and any other value forwards index
 * and payload to an event handler.
 */
class DispatchTask(target: Any?, index: Int, kind: Int, payload: Any?) : Runnable {
    /**
     * Selects the branch in run, and target and payload are cast to match it, so a mismatched pair
     * throws ClassCastException.
     */
    val kind: Int
    val target: Any?
    val index: Int
    val payload: Any?

    init {
        this.kind = kind
        this.target = target
        this.index = index
        this.payload = payload
    }

    override fun run() {
        when (kind) {
            0 -> {
                val registry = target as ResultRegistry
                val resultHolder = payload as Holder
                // A null key for this index means nothing is delivered.
                val key = registry.requestKeys[index]
                if (key != null) {
                    val callback = registry.entries[key]?.callback
                    // Without a registered callback the result is kept until one is registered.
                    if (callback == null) {
                        registry.pendingKeys.remove(key)
                        registry.pendingResults[key] = resultHolder.value
                    } else if (registry.launchedKeys.remove(key)) {
                        callback.onResult(resultHolder.value)
                    }
                }
            }
            1 -> {
                val registry = target as ResultRegistry
                val sendException = payload as IntentSender.SendIntentException
                // Wrapping the exception in an intent lets the normal result path receive it as a
                // cancelled result for the same index.
                val fallbackIntent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendException)
                registry.dispatchResult(index, RESULT_CANCELED, fallbackIntent)
            }
            2 -> {
                val sink = payload as ValueSink
                @Suppress("UNCHECKED_CAST")
                val iterator = (target as CopyOnWriteArraySet<ListenerRecord>).iterator()
                while (iterator.hasNext()) {
                    val record = iterator.next()
                    if (!record.removed) {
                        // -1 means no index is reported for this event.
                        if (index != -1) {
                            record.listener.accept(index)
                        }
                        // Set before the value reaches the sink, whether or not an index was
                        // reported.
                        record.delivered = true
                        sink.accept(record.value)
                    }
                }
            }
            else -> {
                (target as EventDispatcher).handler.onEvent(index, payload)
            }
        }
    }
}
