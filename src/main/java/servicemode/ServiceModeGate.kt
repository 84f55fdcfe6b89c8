package servicemode

import android.content.Context

/**
 * Service mode stays locked until the key sequence of the about screen unlocks it. The unlock is
 * kept in shared preferences, so it lasts across launches.
 */
object ServiceModeGate {
    private const val PREFS_NAME = "service_mode"
    private const val KEY_ENABLED = "enabled"

    fun unlock(ctx: Context) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_ENABLED, true)
            .apply()
    }

    fun isEnabled(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false)
}
