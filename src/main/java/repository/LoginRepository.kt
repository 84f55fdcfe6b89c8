package repository

import app.data.UserCredentials

/**
 * Registers the player through the data source.
 */
class LoginRepository(val dataSource: RemoteDataSource) {

    suspend fun register(username: String): RepositoryResult<UserCredentials> {
        return dataSource.register(username)
    }
}
