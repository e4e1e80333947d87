/*
 * Wraps a result code and intent in a held ActivityResult and runs kind-0 dispatch on this
 * registry at once.
 */
package app.dispatch

import android.app.Instrumentation.ActivityResult
import android.content.Intent
import app.holder.Holder
import app.result.ResultRegistryBase

class ResultRegistry : ResultRegistryBase() {
    override fun dispatchResult(index: Int, resultCode: Int, data: Intent?) =
        DispatchTask(this, index, 0, Holder(ActivityResult(resultCode, data))).run()
}
