/*
 * Hosts the pet-name onboarding screen: it reads a title and pet type from its arguments, sets up
 * the header, the question and the name field, and creates a PetNamePresenter that receives text
 * changes and clicks. The presenter calls back through the View methods, which update the field's
 * error, recolor the Next button, or hand the name to the host through the two nullable callbacks.
 * The arguments must be set through newInstance before the view is created.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.petname

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.gps.R
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.petprofile.validations.PetDetailsValidation
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class PetNameFragment : Fragment(), PetName.View {

    companion object {
        const val ARG_TITLE = "title"
        const val ARG_TYPE = "type"

        /**
         * The type is stored as its toString and read back with PetType.valueOf, so reading it
         * back only works if toString yields the constant name.
         */
        fun newInstance(title: String, type: PetType) = PetNameFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_TYPE, type.toString())
            }
        }
    }

    private lateinit var presenter: PetName.Presenter
    private lateinit var editView: MaterialSingleLineEditText
    private lateinit var nextButton: Button

    /**
     * The host sets these to receive the entered name; if they are left null, the clicks do
     * nothing.
     */
    var onAdvancedClicked: ((name: String) -> Unit)? = null
    var onNextClicked: ((name: String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        return inflater.inflate(R.layout.fragment_petname, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is created only in onViewCreated, so a fragment destroyed before its view
        // was made skips detaching.
        if (::presenter.isInitialized) {
            presenter.detachView()
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        // Missing arguments throw here, so the fragment must be built with newInstance.
        val title = arguments?.getString(ARG_TITLE) ?: throw IllegalArgumentException("title argument is required")
        val type = arguments?.getString(ARG_TYPE)?.let { PetType.valueOf(it) } ?: throw IllegalArgumentException("type argument is required")

        BeltavioCompactCollapsingBar(view.findViewById(R.id.rl_petname_main)).apply {
            setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
            setHeaderColor(R.color.BeltavioPrimary)
            setTitle(title)
        }

        // Pets other than dogs and cats get the generic question.
        val question = when (type) {
            PetType.DOG -> R.string.petname_questiondog
            PetType.CAT -> R.string.petname_questioncat
            else -> R.string.petname_other
        }

        view.findViewById<TextView>(R.id.tv_petname_question).setText(question)

        editView = view.findViewById(R.id.view_petname_name)
        val validation = PetDetailsValidation(view.context)
        presenter = PetNamePresenter(validation)
        editView.showUnderbar()
        editView.hideLeftIcon()
        editView.hideRightIcon()
        // Each text change goes to the presenter, which validates it and toggles Next.
        editView.textChangeAction = presenter::onNameChanged

        nextButton = view.findViewById<Button>(R.id.btn_petname_next).apply {
            setOnClickListener { presenter.onNextClicked() }
        }
        view.findViewById<Button>(R.id.btn_petname_advanced).apply {
            setOnClickListener { presenter.onAdvanceClicked() }
        }

        // Until this call the presenter's view is null, so any calls it makes to the view are
        // skipped.
        presenter.attachView(this)
    }

    override fun showError(error: String) {
        editView.showError(error)
    }

    override fun hideError() {
        editView.hideError()
    }

    override fun advancedAction(name: String) {
        onAdvancedClicked?.invoke(name)
    }

    override fun nextAction(name: String) {
        onNextClicked?.invoke(name)
    }

    /**
     * Next stays clickable in both states; only its color changes, and the presenter decides
     * whether a click proceeds.
     */
    override fun enableNext() {
        nextButton.setBackgroundColor(ContextCompat.getColor(nextButton.context, R.color.BeltavioPrimary))
    }

    override fun disableNext() {
        nextButton.setBackgroundColor(ContextCompat.getColor(nextButton.context, R.color.BeltavioGray))
    }
}
