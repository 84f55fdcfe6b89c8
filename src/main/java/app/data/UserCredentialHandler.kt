/*
 * Keeps a username plus game channel, game id and session as four string entries in a preferences
 * DataStore and reads them back as a single UserCredentials value. Reads go through toCredentials,
 * either continuously via credentialsFlow or once via fetchInitialPreferences. Each update method
 * writes one key in its own edit call, while clearStoredGame resets the three game keys together
 * and leaves the username as it is.
 */
package app.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 *  Class that handles all user credentials.
 *  User Credentials such as username and channel and game info such as gameId are stored in
 *  a preferences DataStore.
 *  DataStore setters and getters are abstracted in this class, so the user does not have to
 *  know where the user credentials are stored.
 */
class UserCredentialHandler(private val dataStore: DataStore<Preferences>) {
    companion object {
        /**
         * This class never assigns it, so it stays null until some caller sets it.
         */
        var instance: UserCredentialHandler? = null
    }
    private object CredentialKeys {
        val usernameKey = stringPreferencesKey("username")
        val pnChKey = stringPreferencesKey("pnCh")
        val gameIdKey = stringPreferencesKey("gameId")
        val gameSessionKey = stringPreferencesKey("gameSession")
    }

    /**
     * Any key not yet written reads as an empty string, so a fresh store yields four empty fields.
     */
    private fun toCredentials(preferences: Preferences): UserCredentials =
        UserCredentials(
            userName = (preferences[CredentialKeys.usernameKey] ?: ""),
            pubCh = (preferences[CredentialKeys.pnChKey] ?: ""),
            gameId = (preferences[CredentialKeys.gameIdKey] ?: ""),
            gameSession = (preferences[CredentialKeys.gameSessionKey] ?: "")
        )

    /**
     * Emits a new UserCredentials each time the DataStore publishes changed preferences, starting
     * with the current stored values.
     */
    val credentialsFlow: Flow<UserCredentials> = dataStore.data.map { preferences ->
        toCredentials(preferences)
    }

    /**
     * Suspends until the first snapshot of the store is available, then returns it once without
     * observing later changes.
     */
    suspend fun fetchInitialPreferences(): UserCredentials =
        toCredentials(dataStore.data.first().toPreferences())

    suspend fun updateUsername(username: String) {
        dataStore.edit { preferences ->
            preferences[CredentialKeys.usernameKey] = username
        }
    }

    suspend fun updateGameChannel(gameChannel: String) {
        dataStore.edit { preferences ->
            preferences[CredentialKeys.pnChKey] = gameChannel
        }
    }

    suspend fun updateGameID(gameId: String) {
        dataStore.edit { preferences ->
            preferences[CredentialKeys.gameIdKey] = gameId
        }
    }

    suspend fun updateGameSession(gameSession: String) {
        dataStore.edit { preferences ->
            preferences[CredentialKeys.gameSessionKey] = gameSession
        }
    }

    /**
     * Writes empty strings instead of removing the keys, which toCredentials reads the same as
     * missing keys; doing all three in one edit means collectors never see a half-cleared game.
     */
    suspend fun clearStoredGame() {
        dataStore.edit { preferences ->
            preferences[CredentialKeys.gameIdKey] = ""
            preferences[CredentialKeys.gameSessionKey] = ""
            preferences[CredentialKeys.pnChKey] = ""
        }
    }
}
