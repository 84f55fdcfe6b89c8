/*
 * Converts Instant values to and from JSON strings for Gson. One shared UTC formatter handles both
 * directions, so text that is written reads back to the same second.
 */
package com.telleza.mantiz.general

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

object InstantSerializer : JsonDeserializer<Instant>, JsonSerializer<Instant> {

    /**
     * The pattern has no zone and no fraction of a second, so the UTC zone is needed to turn an
     * Instant into fields, and any milliseconds are dropped.
     */
    private val formatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)

    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): Instant {
        return formatter.parse(
            json!!.asString,
            Instant::from
        )
    }

    override fun serialize(
        src: Instant?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(formatter.format(src))
    }

}
