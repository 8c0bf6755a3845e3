/*
 * Inflates a single-line field layout into this RelativeLayout and exposes its icons, text input,
 * input layout and unit spinner to subclasses. The init block hides the edit text's underline,
 * disables it and turns off state saving. When XML attributes are given, it copies the key into
 * the hint and `key`, sets the initial value, applies the icons with optional tints and wires the
 * right icon to `rightIconAction`. setImageIcon is the shared path that resolves, mutates, tints
 * and shows a drawable, and each subclass decides what setIsReadOnly does.
 */
package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.beltavio.android.ui.R
import com.beltavio.android.ui.util.find

/**
 * Inflation attaches children to `this`, and the click lambda captures it, while the constructor
 * is still running and before subclass init blocks have run.
 */
@Suppress("LeakingThis")
abstract class MaterialSingleLineBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val leftIcon: ImageView
    val rightIcon: ImageView
    val valueEditView: TextInputEditText
    val valueTextInputLayout: TextInputLayout
    val unitSpinner: Spinner
    val defaultBackground: Drawable
    /**
     * Stays empty unless the XML key attribute is set; after that it always equals the hint.
     */
    var key = ""
    /**
     * The click listener that calls this is attached only inside the attribute branch, so a view
     * built without attrs never invokes it.
     */
    var rightIconAction: (() -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.material_singlelineedittext, this, true)

        leftIcon = view.find(R.id.iv_singlelineedittext_lefticon)
        rightIcon = view.find(R.id.iv_singlelineedittext_righticon)
        valueEditView = view.find(R.id.et_singlelineedittext_value)
        valueTextInputLayout = view.find(R.id.til_singlelineedittext_value)
        unitSpinner = view.find(R.id.spinner_petdetails_unit)
        // This must be read before the background is made transparent below, or the original
        // drawable could not be restored later.
        defaultBackground = valueEditView.background

        // The underline is hidden by default; showUnderbar() restores the original background.
        valueEditView.run {
            setBackgroundColor(Color.TRANSPARENT)
            // The base starts disabled; MaterialSingleLineEditText re-enables it in its own init.
            isEnabled = false
            // With saving off, the framework does not restore typed text on recreation, so the
            // value comes only from attributes or later setText calls.
            isSaveEnabled = false
        }
        valueTextInputLayout.isSaveEnabled = false

        if (attrs != null) {
            // The constructor's defStyleAttr is not passed here, so only the attrs and theme
            // supply values.
            context.theme.obtainStyledAttributes(attrs, R.styleable.MaterialSingleLineEditText, 0, 0)?.let { ta ->

                ta.getString(R.styleable.MaterialSingleLineEditText_key)?.let { k ->
                    valueTextInputLayout.hint = k
                    key = k
                }

                // A missing value attribute yields null, which TextView shows as empty text.
                valueEditView.setText(ta.getString(R.styleable.MaterialSingleLineEditText_value))

                /**
                 * ImageView Helper extension function.
                 */
                fun ImageView.setXmlImage(@DrawableRes icon: Int, @ColorInt tint: Int) {
                    // A resource id of 0 means the attribute is absent; null makes setImageIcon
                    // clear the image.
                    val iconRes = ta.getResourceId(icon, 0).let { if (it != 0) it else null }
                    // -1 is the "no tint" sentinel, so an explicit opaque white tint (0xFFFFFFFF,
                    // which is -1 as an Int) is also read as no tint.
                    val tintRes = ta.getColor(tint, -1).let { if (it != -1) it else null }
                    // setImageIcon always makes the icon VISIBLE, even when no drawable was given.
                    setImageIcon(this, iconRes, tintRes)
                }

                rightIcon.setXmlImage(
                    R.styleable.MaterialSingleLineEditText_rightIcon,
                    R.styleable.MaterialSingleLineEditText_rightIconTint
                )

                leftIcon.setXmlImage(
                    R.styleable.MaterialSingleLineEditText_leftIcon,
                    R.styleable.MaterialSingleLineEditText_leftIconTint
                )

                // This must run after setXmlImage, which sets VISIBLE; INVISIBLE keeps the icon's
                // width so the text stays indented.
                if (ta.getBoolean(R.styleable.MaterialSingleLineEditText_leftIconSpace, false)) {
                    leftIcon.visibility = View.INVISIBLE
                }

                rightIcon.setOnClickListener { rightIconAction?.invoke() }

                // Every read from the TypedArray has to happen before this line.
                ta.recycle()
            }
        }
    }

    abstract fun setIsReadOnly(isReadOnly: Boolean)

    /**
     * Set icon to the image parameter.
     * @param image       To which set the icon.
     * @param icon        Icon drawable.
     * @param tint        Tint color for the drawable.
     */
    internal fun setImageIcon(image: ImageView, @DrawableRes icon: Int?, @ColorInt tint: Int?) {
        // mutate() gives this view its own drawable state, so tinting does not change other users
        // of the same resource.
        val iconToUse = icon?.let {
            AppCompatResources.getDrawable(context, it)?.mutate()?.let { drawable ->
                if (tint != null) DrawableCompat.setTint(drawable, tint)
                drawable
            }
        }
        image.setImageDrawable(iconToUse)
        image.visibility = View.VISIBLE
    }

    /**
     * GONE frees the icon's space, unlike the INVISIBLE used for leftIconSpace.
     */
    fun hideLeftIcon() {
        leftIcon.visibility = View.GONE
    }

    fun hideRightIcon() {
        rightIcon.visibility = View.GONE
    }

    fun setLeftIcon(@DrawableRes icon: Int, @ColorRes tint: Int? = null) {
        // setImageIcon expects a resolved colour, so the resource is converted here; a null tint
        // leaves the drawable untinted.
        val tintRes = tint?.let { ContextCompat.getColor(context, it) }
        setImageIcon(leftIcon, icon, tintRes)
    }
}
