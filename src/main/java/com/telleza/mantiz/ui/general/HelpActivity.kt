/*
 * Shows the help screen from its view binding and closes it when the exit pane is tapped. It pads
 * the root for the system bars, using only half of the top inset.
 */
package com.telleza.mantiz.ui.general

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.binding.ActivityHelpBinding
import kotlin.math.roundToInt

class HelpActivity : AppCompatActivity() {
    private lateinit var binding: ActivityHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHelpBinding.inflate(layoutInflater)

        // Gestionar los márgenes para evitar superposiciones con las barras del sistema
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applySystemBarPadding(view, insets)
        }

        binding.paneExit.setOnClickListener{closeActivity(this,it)}

        setContentView(binding.root)
    }
    private fun closeActivity(activity: HelpActivity, view: View) {
        activity.finish()
    }
    private fun applySystemBarPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only half of the top inset is applied, rounded: a 63 px status bar gives 32 px of top
        // padding (31.5 rounded). Left, right and bottom insets are used in full.
        view.setPadding(inset.left, (inset.top*0.5).roundToInt(), inset.right, inset.bottom)
        return insets
    }

}
