/*
 * A button made of a background view, an optional left image and a label, which can swap itself
 * for a progress spinner. Its colours, texts and icon are read once from XML attributes in init,
 * with fallback resources for missing attributes. setState either shows the button views and
 * applies the active or inactive text, text colour and background colour, or hides them and shows
 * the spinner. buttonViews is fixed in init by whether a left icon was given, and it is the set
 * that hideButton and showButton toggle.
 */
package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beltavio.android.ui.R

class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    enum class State {
        ACTIVE, INACTIVE, PROGRESS
    }

    private val view: View
    private val backgroundView: View
    private val image: ImageView
    private val progress: ProgressBar

    private val buttonText: TextView
    /**
     * The image is included only when a left icon was set, so showButton never makes an icon-less
     * image visible.
     */
    private val buttonViews: List<View>

    /**
     * Applied to the label only when setState(ACTIVE) runs.
     */
    var textActive: String
    private var textInactive: String

    private var textColorActive: Int
    private var textColorInactive: Int

    /**
     * 0 is a fully transparent colour and remains in use only when no attrs were passed.
     */
    private var buttonColorActive: Int = 0
    private var buttonColorInactive: Int = 0

    private var leftDrawableResourceId: Int

    init {
        // With a non-null root, inflate attaches the layout and returns the root, so `view` is
        // this ProgressButton itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_progressbutton, this)
        this.view = view
        backgroundView = view.findViewById(R.id.v_background)
        image = view.findViewById(R.id.iv_progressbutton_image)
        progress = view.findViewById(R.id.progress_progressbutton_progressspinner)
        buttonText = view.findViewById(R.id.tv_progressbutton_text)

        // These defaults survive only when attrs is null; otherwise every one is overwritten
        // below.
        textActive = ""
        textInactive = ""
        textColorActive = Color.WHITE
        textColorInactive = Color.WHITE
        leftDrawableResourceId = 0

        if (attrs != null) {
            // defStyleAttr is not passed on, so styles from it are not applied.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, 0, 0)

            ta?.let {
                // getResourceId returns the fallback colour resource when the attribute is
                // missing, and getColor then resolves whichever id was chosen.
                buttonColorActive =
                    ContextCompat.getColor(
                        context,
                        ta.getResourceId(R.styleable.ProgressButton_activeButtonColor, R.color.BeltavioPrimary)
                    )
                buttonColorInactive =
                    ContextCompat.getColor(
                        context,
                        ta.getResourceId(R.styleable.ProgressButton_inactiveButtonColor, R.color.BeltavioMidGray)
                    )

                textColorActive =
                    ContextCompat.getColor(
                        context,
                        ta.getResourceId(R.styleable.ProgressButton_activeTextColor, R.color.BeltavioDefault)
                    )
                textColorInactive =
                    ContextCompat.getColor(
                        context,
                        ta.getResourceId(R.styleable.ProgressButton_inactiveTextColor, R.color.BeltavioDefault)
                    )

                // Without a text attribute, the label falls back to the platform's unknownName
                // string.
                textActive =
                    resources.getText(
                        ta.getResourceId(
                            R.styleable.ProgressButton_activeButtonText,
                            android.R.string.unknownName
                        )
                    ).toString()
                textInactive =
                    resources.getText(
                        ta.getResourceId(
                            R.styleable.ProgressButton_inactiveButtonText,
                            android.R.string.unknownName
                        )
                    ).toString()

                leftDrawableResourceId = ta.getResourceId(R.styleable.ProgressButton_leftIconResourceId, 0)

                ta.recycle()
            }
        }
        // 0 is the "no icon" value from getResourceId's default.
        if (leftDrawableResourceId != 0) {
            this.image.setImageResource(leftDrawableResourceId)
            buttonViews = listOf(backgroundView, image, buttonText)
        } else {
            this.image.visibility = View.GONE
            buttonViews = listOf(backgroundView, buttonText)
        }
    }

    private fun hideButton() {
        for (view in buttonViews) {
            view.visibility = View.GONE
        }
    }

    private fun showButton() {
        for (view in buttonViews) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Nothing applies the texts or colours until this is first called.
     */
    fun setState(state: State) {
        when (state) {
            State.ACTIVE -> {
                showButton()
                progress.visibility = View.GONE
                buttonText.text = textActive
                buttonText.setTextColor(textColorActive)
                backgroundView.setBackgroundColor(buttonColorActive)
            }
            State.INACTIVE -> {
                showButton()
                progress.visibility = View.GONE
                buttonText.text = textInactive
                buttonText.setTextColor(textColorInactive)
                backgroundView.setBackgroundColor(buttonColorInactive)
            }
            State.PROGRESS -> {
                // PROGRESS leaves the text and colours untouched; a later ACTIVE or INACTIVE call
                // reapplies them.
                hideButton()
                progress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The label set here stays only until the next setState call with ACTIVE or INACTIVE.
     */
    fun setText(text: String) {
        buttonText.text = text
    }
}
