/*
 * Shows one onboarding page from an Onboarding.Item passed through its arguments. newInstance
 * stores the item in a Bundle, onViewCreated reads it back to fill the title, description, header
 * image and finish button, and the hosting activity sets onSkipClicked so a button tap ends
 * onboarding.
 */
package com.beltavio.android.gps.features.onboarding.view.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.onboarding.Onboarding
import com.beltavio.android.ui.util.getHtmlCompat

class OnboardingFragment : Fragment() {
    /**
     * Null until the host sets it; a tap before that does nothing.
     */
    var onSkipClicked: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_on_boarding_item,
                                container,
                                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws when the arguments lack the item, as they do unless set the way newInstance sets
        // them.
        val onboardingItem = arguments?.getParcelable<Onboarding.Item>(EXTRA_ONBOARDING_ITEM)
                ?: throw IllegalArgumentException("onboarding item extra argument is required")

        // Title goes through getHtmlCompat while the description is set as plain text.
        view.findViewById<TextView>(R.id.tv_onboarding_title).text =
            onboardingItem.title.getHtmlCompat()
        view.findViewById<TextView>(R.id.tv_onboarding_text).text =
            onboardingItem.description
        view.findViewById<ImageView>(R.id.iv_onboarding_headerImage)
                .setImageResource(onboardingItem.headerResourceId)
        view.findViewById<Button>(R.id.bt_onboarding_letsgo).apply {
            // The button is shown only on the page whose item has isLastPage true and removed from
            // layout otherwise.
            val imageReference = if (onboardingItem.isLastPage) View.VISIBLE else View.GONE
            setOnClickListener { onSkipClicked?.invoke() }
            setText(R.string.onboarding_finish)
            visibility = imageReference
        }
    }

    companion object {
        private const val EXTRA_ONBOARDING_ITEM = "extra_onboarding_item"

        fun newInstance(item: Onboarding.Item): OnboardingFragment {
            val onboardingFragment = OnboardingFragment()
            onboardingFragment.arguments = bundleOf(EXTRA_ONBOARDING_ITEM to item)
            return onboardingFragment
        }
    }
}
