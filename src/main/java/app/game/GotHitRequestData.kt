/*
 * JSON body of the got-hit request, written by Gson under these names.
 */
package app.game

import com.google.gson.annotations.SerializedName

data class GotHitRequestData (
    @SerializedName("hitBy")
    private val hitBy: Int?,
    @SerializedName("isAssist")
    private val isAssist: Boolean
)
