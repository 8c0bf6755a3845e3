/*
 * Shows the title and text of one premium item. newInstance stores the item as JSON in the
 * arguments under KEY_PREMIUM_ITEM. onViewCreated parses it back with the same Gson instance and
 * fills two text views, so the fragment must be created through newInstance.
 */
package com.beltavio.android.gps.features.premium.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.premium.data.PremiumItem
import com.beltavio.android.ui.util.find

class PremiumFeatureDetailFragment : Fragment() {
    companion object {
        @JvmField
        val gson = Gson()
        const val KEY_PREMIUM_ITEM = "premium_item"

        @JvmStatic
        fun newInstance(item: PremiumItem): PremiumFeatureDetailFragment {
            val fragment = PremiumFeatureDetailFragment()

            val bundle = Bundle()
            // A JSON string fits in a plain Bundle without PremiumItem being Parcelable, and
            // Android keeps fragment arguments when it recreates the fragment.
            bundle.putString(KEY_PREMIUM_ITEM, gson.toJson(item))
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_premiumfeature_detail, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val premiumItem: PremiumItem =
            arguments?.getString(KEY_PREMIUM_ITEM, null)?.let {
                gson.fromJson<PremiumItem>(it, object : TypeToken<PremiumItem>() {}.type)
            } ?: throw(IllegalArgumentException(
                PremiumFeatureDetailFragment::class.java.simpleName + " needs a premium item as parameter",
            ))

        view.find<TextView>(R.id.tv_premiumfeaturefragment_title).setText(premiumItem.title)
        view.find<TextView>(R.id.tv_premiumfeaturefragment_content).setText(premiumItem.text)
    }
}
