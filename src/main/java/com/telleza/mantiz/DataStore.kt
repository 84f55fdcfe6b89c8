package com.telleza.mantiz

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The one preferences DataStore of the app (user credentials and the stored game).
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_credentials")
