/*
 * A single shared instance, created eagerly and reached through getInstance. The GATT client's
 * operation sink forwards each completed operation here.
 */
package bluetooth.gatt.operations

import android.util.Log

/**
 * Writes each completed GATT operation to Logcat.
 */
class GattTelemetry private constructor() {

    fun record(operation: GattOperation) {
        Log.d("GattTelemetry", "GATT operation completed: $operation")
    }

    companion object {
        private val instance = GattTelemetry()

        fun getInstance(): GattTelemetry = instance
    }
}
