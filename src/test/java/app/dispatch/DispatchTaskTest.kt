/*
 * Runs DispatchTask synchronously with a target, index, kind and payload, then checks what reached
 * got or the registry; kinds 0 and 1 target a registry, kind 2 a listener record set, kind 9 an
 * event dispatcher.
 */
package app.dispatch

import android.app.Activity.RESULT_CANCELED
import android.app.Instrumentation.ActivityResult
import android.content.IntentSender.SendIntentException
import app.event.EventDispatcher
import app.holder.Holder
import app.listener.ListenerRecord
import app.listener.ValueSink
import app.result.CallbackEntry
import java.util.concurrent.CopyOnWriteArraySet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val got = ArrayList<Any?>()
    /**
     * Index 7 resolves to key k, which has a collecting callback and counts as launched, so
     * results for 7 land in got.
     */
    private val registry = ResultRegistry().apply {
        requestKeys[7] = "k"
        entries["k"] = CallbackEntry { got.add(it) }
        launchedKeys.add("k")
    }

    @Test fun resultGoesOnceToLaunchedCallback() {
        DispatchTask(registry, 7, 0, Holder("v")).run()
        // The second result never reaches the callback, so delivery happens once.
        DispatchTask(registry, 7, 0, Holder("w")).run()
        assertEquals(listOf("v"), got)
    }

    @Test fun resultWithoutKeyIsDroppedAndWithoutCallbackKept() {
        // Index 8 has no key, so x is dropped rather than stored.
        DispatchTask(registry, 8, 0, Holder("x")).run()
        registry.entries.clear()
        registry.pendingKeys.add("k")
        // With no callback, v is parked in pendingResults and k leaves pendingKeys.
        DispatchTask(registry, 7, 0, Holder("v")).run()
        assertEquals(mapOf("k" to "v"), registry.pendingResults)
        assertEquals(setOf<String>(), registry.pendingKeys)
    }

    @Test fun failedLaunchIsDeliveredAsCancelled() {
        val error = SendIntentException()
        // Kind 1 turns the exception into a cancelled result whose intent carries it as an extra.
        DispatchTask(registry, 7, 1, error).run()
        val result = got.single() as ActivityResult
        assertEquals(RESULT_CANCELED, result.resultCode)
        assertEquals(error, result.resultData.extras!!.get("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"))
    }

    @Test fun listenersNotRemovedAreNotified() {
        val gone = ListenerRecord(got::add, "gone").apply { removed = true }
        val live = ListenerRecord(got::add, "live")
        val records = CopyOnWriteArraySet(listOf(gone, live))
        DispatchTask(records, 3, 2, ValueSink { got.add(it) }).run()
        // Index 3 gives the live listener 3 and the sink live, index -1 only feeds the sink, and
        // the removed record stays undelivered.
        DispatchTask(records, -1, 2, ValueSink { got.add(it) }).run()
        assertEquals(listOf(3, "live", "live", false, true), got + gone.delivered + live.delivered)
    }

    @Test fun otherKindsForwardTheEvent() {
        // Kind 9 hands index and payload to the handler unchanged.
        DispatchTask(EventDispatcher { i, p -> got.add(i to p) }, 4, 9, "p").run()
        assertEquals(listOf(4 to "p"), got)
    }

    @Test(expected = ClassCastException::class) fun mismatchedPairThrows() {
        // Kind 2 expects listener records, so a registry target fails the cast.
        DispatchTask(registry, 3, 2, Holder(1)).run()
    }
}
