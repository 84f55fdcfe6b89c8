/*
 * Writes messages to Android Log at info, warning and error levels.
 */
package logging

import android.util.Log

object Logger {
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
