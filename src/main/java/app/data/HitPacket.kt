package app.data

import java.time.Instant

/**
 * Equality includes timeStamp, so otherwise identical hits made at different instants differ.
 */
data class HitPacket
(val source: Int,
 val isBlast: Boolean,
 //Helps to identify when the hit was received
 var timeStamp: Instant = Instant.now())
