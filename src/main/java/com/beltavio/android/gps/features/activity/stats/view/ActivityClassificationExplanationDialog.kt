/*
 * Shows a dialog that explains one activity classification for a date, with a percentage circle, a
 * colored title and descriptions. Callers create it through newInstance, which packs
 * classification, percent and date text into the fragment arguments. onViewCreated reads them back
 * and throws if one is missing. The classification picks a color and string resources, and that
 * color is applied to the views and, as an HTML font tag, inside the general description.
 */
package com.beltavio.android.gps.features.activity.stats.view

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.activity.stats.common.ActivityClassification
import com.beltavio.android.gps.features.activity.stats.view.diagrams.circle.ActivityStatCircleView
import com.beltavio.android.ui.util.getHtmlCompat

class ActivityClassificationExplanationDialog : DialogFragment() {

    companion object {
        const val EXTRA_CLASSIFICATION = "extra_classification"
        const val EXTRA_PERCENT = "extra_percent"
        const val EXTRA_DATETEXT = "extra_date"

        /**
         * All three arguments are required later: ActivityClassification goes in as a Parcelable,
         * and a percent of -1 counts as missing.
         */
        fun newInstance(classification: ActivityClassification, percent: Int, dateText: String): ActivityClassificationExplanationDialog {
            val fragment = ActivityClassificationExplanationDialog()
            val args = Bundle()
            args.putParcelable(EXTRA_CLASSIFICATION, classification)
            args.putInt(EXTRA_PERCENT, percent)
            args.putString(EXTRA_DATETEXT, dateText)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_classificationexplanation, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A tap anywhere on the dialog's root view closes it.
        view.setOnClickListener { dismiss() }

        // helper function to apply the values to the dialog
        fun bindExplanation(@ColorRes colorRes: Int, description: String, @StringRes titleResource: Int, @StringRes classificationDescResource: Int) {
            // make sure to retrieve the color, title, description, date string and percentage
            val color = ContextCompat.getColor(view.context, colorRes)
            // getInt falls back to -1, takeIf turns that into null, and requireNotNull then throws
            // IllegalArgumentException, so absent arguments fail fast.
            val percent = requireNotNull(arguments?.getInt(EXTRA_PERCENT, -1)?.takeIf { it != -1 })

            val circle = view.findViewById<ActivityStatCircleView>(R.id.v_classficationexplanation_circle)
            val percentage = listOf(ActivityStatCircleView.CircleSegment(percent, color))
            // The circle shows one segment for the percent in the classification color, labelled
            // e.g. "42%", animated over 500 ms.
            circle.updateCircle("$percent%", segments = percentage, animationTime = DateUtils.SECOND_IN_MILLIS / 2)

            val title = view.findViewById<TextView>(R.id.tv_classificationexplanation_classificationtitle)
            title.setText(titleResource)
            title.setTextColor(color)

            view.findViewById<TextView>(R.id.tv_classificationexplanation_classificationdescription)
                .setText(classificationDescResource)

            val descriptionView = view.findViewById<TextView>(R.id.tv_classificationexplanation_description)
            // The description holds font tags built by formatColor, so it is parsed as HTML
            // instead of being set as plain text.
            descriptionView.text = description.getHtmlCompat()

            val textView = view.findViewById<TextView>(R.id.tv_classificationexplanation_date)
            // The date text is shown as given; a missing argument also throws here.
            val date = requireNotNull(arguments?.getString(EXTRA_DATETEXT, null))
            textView.text = date
        }

        // Turns a color resource into an opening font tag: getColor returns ARGB, so 0xFF3366CC
        // becomes "ff3366cc" and takeLast(6) drops the alpha, giving "<font color='#3366cc'>".
        fun formatColor(@ColorRes colorRes: Int): String =
            "<font color='#${Integer.toHexString(ContextCompat.getColor(view.context, colorRes)).takeLast(6)}'>"

        fun fontPostfix() = "</font>"

        // pick color and texts depending on the classification
        when (requireNotNull(arguments?.getParcelable<ActivityClassification>(EXTRA_CLASSIFICATION))) {
            // The shared description takes six format arguments; LAZY fills slots 1 and 2 with its
            // font tags and the rest with empty strings, so only text around those slots is
            // colored.
            ActivityClassification.LAZY -> {
                bindExplanation(
                    R.color.SystemPink,
                    view.context.getString(
                        R.string.classificationexplanation_description,
                        formatColor(R.color.SystemPink),
                        fontPostfix(), "", "", "", ""
                    ),
                    R.string.activitymonitoring_lazy,
                    R.string.classificationexplanation_lazydescription
                )
            }
            // DYNAMIC puts its tags in slots 5 and 6.
            ActivityClassification.DYNAMIC -> {
                bindExplanation(
                    R.color.BeltavioBlue,
                    view.context.getString(
                        R.string.classificationexplanation_description,
                        "", "","","",
                        formatColor(R.color.BeltavioBlue),
                        fontPostfix()
                    ),
                    R.string.activitymonitoring_dynamic,
                    R.string.classificationexplanation_dynamicdescription
                )
            }
            // ACTIVE puts its tags in slots 3 and 4.
            ActivityClassification.ACTIVE -> {
                bindExplanation(
                    R.color.BeltavioPurple,
                    view.context.getString(
                        R.string.classificationexplanation_description,
                        "", "",
                        formatColor(R.color.BeltavioPurple),
                        fontPostfix(), "", ""
                    ),
                    R.string.activitymonitoring_active,
                    R.string.classificationexplanation_activedescription
                )
            }
            else -> {}
        }
    }
}
