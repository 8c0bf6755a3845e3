/*
 * Shows a row of breadcrumbs inside an inflated layout, with one crumb view per BreadCrumb. Each
 * call replaces all earlier crumbs. Tapping a crumb calls its entryAction with the name and id,
 * and a long press calls its tableAction with the name.
 */
package com.beltavio.android.mirada.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.beltavio.android.mirada.R

class BreadcrumbsView : RelativeLayout {

    /**
     * Runs after the super constructor for every constructor and attaches the inflated layout to
     * this view.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_breadcrumbs, this, true)
    val mainLayout: LinearLayout = view.findViewById(R.id.ll_breadcrumbs_main)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun addBreadCrumbs(breadcrumbs: List<BreadCrumb>) {
        // Clears the old crumbs so that repeated calls do not stack up.
        mainLayout.removeAllViews()

        // Inflate all crumb views first, then add them to the layout
        val crumbs = breadcrumbs.mapIndexed { index, breadCrumb ->
            val crumb = LayoutInflater.from(context).inflate(R.layout.item_breadcrumb, mainLayout, false)
            crumb.setOnClickListener {
                breadCrumb.entryAction.invoke(breadCrumb.name, breadCrumb.id)
            }
            crumb.setOnLongClickListener {
                breadCrumb.tableAction.invoke(breadCrumb.name)
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
            // The height is a fixed 100 pixels, and the width follows the content.
            crumb.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 100)
            // Displays name and id together, for example "Orders (42)".
            crumb.findViewById<TextView>(R.id.tv_breadcrumb_text).text = "${breadCrumb.name} (${breadCrumb.id})"

            if (index == 0) {
                // INVISIBLE rather than GONE hides the first chevron but keeps its space.
                crumb.findViewById<ImageView>(R.id.iv_breadcrumb_chevron).visibility = View.INVISIBLE
            }

            return@mapIndexed crumb
        }

        crumbs.forEach {
            mainLayout.addView(it)
        }
    }

    /**
     * Holds one crumb's label data and the two callbacks that its listeners call.
     */
    class BreadCrumb(
        val name: String,
        val id: Long,
        val entryAction: (String, Long) -> Unit,
        val tableAction: (String) -> Unit
    )
}
