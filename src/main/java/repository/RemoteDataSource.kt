package repository

import app.data.UserCredentials

/**
 * The game API has no register endpoint: the registered name is the player's display name, sent
 * with every game join, so registering checks the name and keeps it on this device.
 */
class RemoteDataSource {

    fun register(username: String): RepositoryResult<UserCredentials> {
        if (!Regex("[a-zA-Z0-9]{2,16}").matches(username)) {
            return RepositoryResult.Error(IllegalArgumentException("Invalid user name: $username"))
        }
        return RepositoryResult.Success(UserCredentials(userName = username, pubCh = "", gameId = "", gameSession = ""))
    }
}
