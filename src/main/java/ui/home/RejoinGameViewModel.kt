/*
 * Exposes, as LiveData, whether a game rejoin is pending. The value comes from the credentials
 * flow of the UserCredentialHandler instance, which is collected in viewModelScope from
 * construction until the scope is cancelled.
 */
package ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.UserCredentialHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class RejoinGameViewModel : ViewModel() {

    /**
     * Starts at false, so observers see false until the first credentials arrive.
     */
    private var _rejoinPending = MutableLiveData(false)
    val rejoinPending: LiveData<Boolean>
        get() = _rejoinPending

    init {
        viewModelScope.launch {
            try {
                // If instance is null, nothing is collected and rejoinPending stays
                // false.
                UserCredentialHandler.instance
                    ?.credentialsFlow
                    ?.collect { currentUser ->
                        val credentialString =
                            currentUser.gameId + currentUser.gameSession + currentUser.pubCh

                        // The three values are joined, so a single non-empty one is enough to mark
                        // a rejoin as pending.
                        _rejoinPending.value = credentialString.isNotEmpty()
                    }
            } catch (e: CancellationException) {
                // Collection ends when the view model scope is cancelled.
            }
        }
    }
}
