package steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.RifleAllSetBinding
import app.util.AppUtils

/**
 * Last step of the rifle setup, shown once the rifle is connected: continue closes the setup.
 */
class NextStepFragment : Fragment() {
    private lateinit var binding: RifleAllSetBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RifleAllSetBinding.inflate(inflater, container, false)
        AppUtils.applyWindowInsets(binding.root)
        binding.continueBtAllSetRifle.setOnClickListener { requireActivity().finish() }
        return binding.root
    }
}
