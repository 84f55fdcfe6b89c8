package app.data

import java.time.Instant

/**
 * timeStamp defaults to construction time and takes part in equality.
 */
data class TimestampEvent
    (val integerValue: Int,
     val timeStamp : Instant = Instant.now())
