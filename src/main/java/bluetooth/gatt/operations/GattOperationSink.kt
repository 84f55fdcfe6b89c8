package bluetooth.gatt.operations

/**
 * Hears about each GATT operation that completed.
 */
fun interface GattOperationSink {
    fun post(operation: GattOperation)
}
