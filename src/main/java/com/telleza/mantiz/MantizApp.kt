/*
 * Starts the analytics SDK at process startup, before any activity's onCreate runs.
 */
package com.telleza.mantiz

import analytics.AnalyticsSdk
import android.app.Application

class MantizApp() : Application() {

    override fun onCreate() {
        super.onCreate()

        AnalyticsSdk.init(this, "YOUR_API_KEY", false, true)
        AnalyticsSdk.start()
    }
}
