/*
 * Records an amount with its Instant, defaulting to creation time.
 */
package app.data

import java.time.Instant

data class TimestampEvent
    (val amount: Int,
     val timeStamp : Instant = Instant.now())
