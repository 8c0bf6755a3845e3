package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlin.jvm.JvmOverloads

/**
 *	A unit line view for on screen material, i.e. lines with a text label and an input value.
 *
 *	[MaterialLine]
 *	[ Listener Field Label            |          Unit (Drop Down)]
 */
class MaterialLineUnit<T, R> @JvmOverloads constructor(context: Context,
													   attrs: AttributeSet? = null,
													   defStyleAttr: Int = 0) : MaterialSingleLineBase(context, attrs, defStyleAttr) {

	/**
	 * Must be set through setUnits before changeUnit is called, or access throws.
	 */
	lateinit var unitList: UnitList<T, R>
	var textChangeAction: ((T) -> Unit)? = null
	var unitChangeAction: ((R) -> Unit)? = null
	var conversionException: ((Exception) -> Unit)? = null

	init {
		valueEditView.isEnabled = true
	}

	fun changeUnit(unit: R, changeSpinner: Boolean = true) {
		unitList.changeUnit(unit)
		unitList.unitValue.value?.let {
			valueEditView.setText(unitList.convertValueToString(it))
		}
		if (changeSpinner) {
			unitSpinner.setSelection(unitList.types.indexOfFirst { it.id == unitList.unitValue.id }, false)
		}
	}

	override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
		return valueEditView.onCreateInputConnection(outAttrs)
	}

	override fun setIsReadOnly(isReadOnly: Boolean) {
		listOf(valueEditView).forEach {
			it.isEnabled = !isReadOnly
		}
	}

	/**
	 *	Initializes the ViewController with all the information needed to make it work
	 *
	 *	@param list		defines all the possible units: type, value, their mapping for conversion and the conversion from a string.
	 *						see [UnitList] for more
	 *	@param isChangeableByUser	if false the spinner is disabled and its background removed
	 */
	fun setUnits(list: UnitList<T, R>, isChangeableByUser: Boolean) {
		this.unitList = list

		val adapter = ArrayAdapter<String>(
				context,
				android.R.layout.simple_spinner_item,
				unitList.getUnitTextValues()
		)

		adapter.setDropDownViewResource(com.beltavio.android.ui.R.layout.simple_spinner_item)

		unitSpinner.apply {
			setAdapter(adapter)
			visibility = View.VISIBLE
			setSelection(unitList.types.indexOfFirst { it.id == unitList.unitValue.id }, false)
		}.apply {
			// The listener is attached in a posted runnable so the initial setSelection above is
			// not reported as a user change and does not fire unitChangeAction.
			post {
				onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
					override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
						adapter.getItem(position)?.let { unit ->
							unitList.run {
								val unitId = getUnitIdFromText(unit)

								// Passes false because the spinner already shows this unit;
								// selecting it again from its own callback is not needed.
								changeUnit(unitId, false)
								unitChangeAction?.invoke(unitId)
							}

						}
					}

					override fun onNothingSelected(adapterView: AdapterView<*>) {
					}
				}
			}
		}

		if (!isChangeableByUser) {
			unitSpinner.apply {
				isEnabled = false
				background = null
			}
		}

		unitList.unitValue.value?.let {
			valueEditView.setText(unitList.convertValueToString(it))
		}

		// textChanges emits the current text on subscription, so the value set above is parsed at
		// once. The action is read on each emission, so it may be assigned after setUnits.
		RxTextView.textChanges(valueEditView).forEach { text ->
			val changeAction = textChangeAction

			// The typed value is kept with or without an action, so a unit change converts it.
			run {
				try {
					unitList.changeValue(text.toString())
					// The action always receives the value converted to the default unit, never
					// the displayed one.
					val changedValue = unitList.getDefaultValue()
					changedValue?.let {
						changeAction?.invoke(it)
					}
				}
				catch (e: Exception) {
					// Parse or conversion failures go here and never reach textChangeAction.
					conversionException?.invoke(e)
				}
			}
		}
	}

	/**
	 * @param default	on default getValue delivers values in this unit. Type: [R]
	 * @param unitValue	defines the current value and current unit selected
	 * @param types		A list of Types defining all available texts and types
	 * @param unitMapping	defines the conversion function between two units
	 * @param stringMapping	defines how to type of [T] can be converted to a string and backwards
	 */
	class UnitList<T, R>(val default: R,
						 val unitValue: Value<T, R>,
						 val types: List<Type<R>>,
						 val unitMapping: Map<Mapping<R>, (T) -> T>,
						 val stringMapping: StringMapping<T>) {
		//region initialization
		init {
			// Every ordered pair of distinct unit ids needs a mapping, e.g. three units need six
			// entries; otherwise construction throws.
			types
					.map { unit ->
						types.map { Mapping(unit.id, it.id) }
					}.flatMap {
						it.toList()
					}.filter {
						it.from != it.to
					}
					.forEach {
						require(unitMapping.containsKey(it)) {
							"Mapping missing between ${getUnitText(it.from)} to ${getUnitText(it.to)}}"
						}
					}
		}
		//endregion

		//region public
		fun changeUnit(unitId: R) {
			require(types.map { it.id }.contains(unitId)) { "$unitId is not defined" }

			// Selecting the current unit is a no-op; a null value only has its id switched.
			unitValue
					.takeIf { it.id != unitId }
					?.let {
						unitValue.value?.let { value ->
							unitValue.value = unitMapping[Mapping(this.unitValue.id, unitId)]!!.invoke(value)
						}
						unitValue.id = types.first { it.id == unitId }.id
					}
		}

		fun changeValue(value: String) {
			unitValue.value = stringMapping.fromString(value)
		}

		fun convertValueToString(value: T) = stringMapping.toString(value)

		fun getDefaultValue(): T? {
			return if (unitValue.id == default) unitValue.value else unitValue.value?.let { value -> unitMapping[Mapping(unitValue.id, default)]!!.invoke(value) }
		}

		fun getUnitText(id: R) = types.first { id == it.id }

		fun getUnitTextValues() = types.map { it.text }

		/**
		 * Throws if no type has this text; with duplicate texts the first match wins.
		 */
		fun getUnitIdFromText(text: String) = types.first { it.text == text }.id
		//endregion

		//region nested
		data class Mapping<R>(val from: R, val to: R)

		interface StringMapping<T> {
			fun fromString(text: String): T
			fun toString(value: T): String
		}

		data class Type<out R>(val text: String, val id: R)

		data class Value<T, R>(var value: T?, var id: R)
		//endregion
	}
}
