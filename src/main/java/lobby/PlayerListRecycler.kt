package lobby

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlayerViewLobbyBinding
import app.data.Player
import app.data.Team
import com.telleza.mantiz.R

/**
 * Shows the caller's own list; the caller changes it and reports the changes through notifyItem*.
 */
class PlayerListRecycler(private val context: Context, private val players: MutableList<Player>) :
    RecyclerView.Adapter<PlayerListRecycler.PlayerViewHolder>() {

    class PlayerViewHolder(val binding: PlayerViewLobbyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder =
        PlayerViewHolder(PlayerViewLobbyBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount(): Int = players.size

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        val player = players[position]
        holder.binding.playerViewName.text = player.displayName
        // A player without a team plays as red, as the lobby tells the rifle.
        val team = player.team?.let { Team(it, false) } ?: Team.getRed()
        holder.binding.playerViewTeam.setBackgroundColor(0xFF000000.toInt() or team.color)
        holder.binding.playerViewStatus.setImageResource(
            if (player.state == "JOINED") R.drawable.baseline_check_circle_24 else R.drawable.baseline_cancel_24)
    }
}
