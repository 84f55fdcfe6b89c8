/*
 * Filters scan results by device name; a null name adds no name condition.
 */
package ble.scan

data class ScanFilter(val name: String? = null)
