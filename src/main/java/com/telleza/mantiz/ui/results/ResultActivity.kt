/*
 * Shows the final ranking of a game's players, fetched over the network. onCreate claims the
 * game's pending result when its id is passed, then starts a background loop of up to three fetch
 * attempts. A successful body has the gamemaster removed, is sorted by PlayerRankComparator, is
 * given 1-based ranks and is handed to the list on the main thread. Network failures show toasts
 * and wait seven seconds before the next try, and when all three tries fail the error icon and
 * text are shown. createIntent builds the launch intent, carrying the game id under the extra this
 * activity reads.
 */
package com.telleza.mantiz.ui.results

import adapter.PlayersAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.telleza.mantiz.ui.game.GameBackgroundService
import app.binding.ResultsActivityBinding
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.game.GameSession
import app.util.AppUtils

class ResultActivity : AppCompatActivity() {

    private lateinit var binding : ResultsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // claim the pending result of the game shown here
        val gameID = intent.getStringExtra("result_game_id")
        if(gameID != null)
            // Without the extra, no result is claimed, but results are still fetched.
            GameBackgroundService.consumeResultById(this, gameID)

        binding = ResultsActivityBinding.inflate(layoutInflater)
        AppUtils.applyWindowInsets(binding.root)

        binding.apply {
            resultsLeaveBTN.setOnClickListener { view -> closeOnClick(view) }
        }

        // coroutine here because we do network
        CoroutineScope(Dispatchers.IO).launch {
            // max 3 tries then give up.
            for(retry in 0 until 3)
            {
                try {
                    // Without the extra, each try falls back to GameSession's current game id.
                    val gameID = intent.getStringExtra("result_game_id") ?: GameSession.getGameId()
                    val response = GameSession.fetchGame(gameID)

                    // An unsuccessful response or a null body throws nothing, so the loop moves
                    // straight to the next try with no wait.
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            // remove the gamemaster from the results.
                            data.players = data.players.filter {player -> player.id != data.gamemasterId }.toMutableList()

                            if(data.players.count() > 1)
                                // PlayerRankComparator sorts by descending score, and the stable
                                // sort keeps tied players in their fetched order.
                                data.players.sortWith(PlayerRankComparator())
                            // ranking assignment by position in the sorted list.
                            for((rank, player) in data.players.withIndex())
                                // Example: scores 30, 50, 10 sort to 50, 30, 10 and get ranks 1,
                                // 2, 3, while tied scores still get distinct consecutive ranks.
                                player.rank = rank + 1

                            // update data
                            MainScope().launch {
                                // Views are touched only from the main thread, while the fetch
                                // itself runs on Dispatchers.IO.
                                binding.playerResultList.layoutManager = LinearLayoutManager(this@ResultActivity)
                                binding.playerResultList.adapter = PlayersAdapter(this@ResultActivity, data.players)
                            }
                            // Leaves the coroutine, skipping any further tries and the error views
                            // below.
                            return@launch
                        }
                    }
                } catch (ioe: Exception) {
                    // Only timeouts and unresolved hosts get a toast and the 7 second wait, while
                    // any other exception is just logged and the next try starts at once.
                    if(ioe is SocketTimeoutException || ioe is UnknownHostException)
                    {
                        MainScope().launch {
                            // notify the user; the request is retried after a 7 second wait.
                            if(retry != 2)
                                // Example: retry 0 shows "retrying...", retry 1 shows "retrying
                                // again...", and retry 2 shows the final failure with the error
                                // views.
                                Toast.makeText(this@ResultActivity, "Network error, ${if(retry == 0) "retrying..." else "retrying again..."}", Toast.LENGTH_SHORT).show()
                            else {
                                Toast.makeText(this@ResultActivity, "Network error: failed to obtain scores", Toast.LENGTH_LONG).show()
                                binding.resultsErrIcon.visibility = View.VISIBLE
                                binding.resultsErrText.visibility = View.VISIBLE
                            }
                        }

                        delay(7.seconds)
                    }

                    Log.e("ResultActivity", "Caught ${ioe.message}")
                    ioe.printStackTrace()
                }
            }
            // All three tries failed, whatever the cause.
            MainScope().launch {
                binding.resultsErrIcon.visibility = View.VISIBLE
                binding.resultsErrText.visibility = View.VISIBLE
            }
        }

        setContentView(binding.root)
    }

    private fun closeOnClick(view: View)
    {
        finish()
    }

    companion object
    {
        fun createIntent(context: Context, gameId: String) : Intent
        {
            // The key must match the one onCreate reads, or no result is claimed and the fetch
            // uses GameSession's game id.
            return Intent(context, ResultActivity::class.java).putExtra("result_game_id", gameId)
        }
    }
}
