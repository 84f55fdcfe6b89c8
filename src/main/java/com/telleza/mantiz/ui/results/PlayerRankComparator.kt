package com.telleza.mantiz.ui.results

import app.data.Player

// Orders players by descending score.
internal class PlayerRankComparator : Comparator<Player>
{
    /**
     * Arguments are swapped, so 80 sorts before 50.
     */
    override fun compare(a: Player, b: Player): Int {
        return compareValues(b.score, a.score)
    }
}
