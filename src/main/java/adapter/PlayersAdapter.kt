/*
 * Fills one results row per player of the caller's mutable list, showing rank, name, score, hits,
 * times hit and a team colour swatch. Each row reads the list afresh at bind time, so the caller
 * must report any change to the list through the adapter's notify calls.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlayerViewResultsBinding
import app.data.Player
import app.data.Team
import app.game.GameSession
import com.telleza.mantiz.R

/**
 * Rows of the results list, in the order and with the ranks the caller gives.
 */
class PlayersAdapter(private val context: Context, private val players: MutableList<Player>) :
    RecyclerView.Adapter<PlayersAdapter.PlayerViewHolder>() {

    class PlayerViewHolder(val binding: PlayerViewResultsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder =
        PlayerViewHolder(PlayerViewResultsBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount(): Int = players.size

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        val player = players[position]
        holder.binding.playerResultRank.text = "${player.rank}"
        holder.binding.playerResultsName.text =
            if (player.id == GameSession.getPlayerId())
                context.getString(R.string.content_label_player_me_format, player.displayName)
            else player.displayName
        holder.binding.playerResultScore.text = "${player.score}"
        holder.binding.playerResultsHits.text = "${player.hits}"
        holder.binding.playerResultsHitBy.text = "${player.hitBy}"
        // A player with no team gets red's colour.
        val team = player.team?.let { Team(it, false) } ?: Team.getRed()
        // OR-ing with 0xFF000000 forces the alpha byte to fully opaque whatever the top byte of
        // team.color holds. For example, 0x00FF0000 becomes 0xFFFF0000.
        holder.binding.playerResultTeam.setBackgroundColor(0xFF000000.toInt() or team.color)
    }
}
