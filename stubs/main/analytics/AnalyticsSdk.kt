// Stand-in for the analytics SDK that the app reports to (an outside service, not rebuilt here):
// it keeps the calls the app makes and writes each event to Logcat instead of sending it.
package analytics

import android.app.Application
import android.util.Log

object AnalyticsSdk {

    private const val TAG = "AnalyticsSdk"

    fun init(app: Application, apiKey: String, optOut: Boolean, logToConsole: Boolean) {
        Log.i(TAG, "init for ${app.packageName}")
    }

    fun start() {
    }

    fun log(tag: String, message: String) = Log.i(tag, message)

    fun logInfo(tag: String, message: String) = Log.i(tag, message)

    fun logWarning(tag: String, message: String) = Log.w(tag, message)

    fun logError(tag: String, message: String) = Log.e(tag, message)

    fun logDebug(tag: String, message: String?) = Log.d(tag, message ?: "")
}
