/*
 * Small stateless helpers, each finishing one step of a larger expression. They cover linear
 * arithmetic on doubles, floats, ints and commons-math vectors and matrices; string and
 * StringBuilder concatenation; Uri and Bundle construction; Moshi adapter lookup; and appending
 * column names or types to SQL text. No helper keeps state of its own: the only shared state is
 * the builder, map, vector, parcel or database handed in, which the helper changes and often reads
 * back through toString. When SQL text is built, one builder passes through successive
 * appendColumnName or appendColumnType calls, so the call order fixes the column order in the
 * text.
 */
@file:JvmName("HelperFunctionsKt")

package obfuscated

import android.content.ContentValues
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.camera.core.SurfaceCombination
import androidx.camera.core.SurfaceConfig
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.dynamic.IObjectWrapper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.network.log.SLog

import java.lang.reflect.ParameterizedType

import kotlin.jvm.internal.InlineMarker
import kotlin.jvm.internal.Intrinsics

import kotlinx.coroutines.channels.ReceiveChannel

import org.apache.commons.math3.dfp.Dfp
import org.apache.commons.math3.dfp.DfpField
import org.apache.commons.math3.linear.Array2DRowRealMatrix
import org.apache.commons.math3.linear.ArrayRealVector

/**
 * Subtracts minInput first, then multiplies by range and adds offset: value 5, minInput 2, range
 * 3, offset 1 gives (5 - 2) * 3 + 1 = 10. Range acts as a multiplier here; nothing divides by it.
 */
fun mapLinear(value: Double, minInput: Double, range: Double, offset: Double) = (value - minInput) * range + offset

/**
 * Squaring drops the entry's sign: an entry of -3 with offset 2 gives 9 + 2 = 11. An index outside
 * the vector makes getEntry throw OutOfRangeException.
 */
fun squareEntryPlus(vector: ArrayRealVector, index: Int, offset: Double): Double {
    val entry = vector.getEntry(index)
    return entry * entry + offset
}

/**
 * Entry 4, scale 0.5 and offset 1 give 4 * 0.5 + 1 = 3.
 */
fun scaleEntryPlusOffset(vector: ArrayRealVector, index: Int, scale: Double, offset: Double) = vector.getEntry(index) * scale + offset

/**
 * Float overload of the Double version above, with the same order of steps but float precision.
 */
fun mapLinear(value: Float, minInput: Float, range: Float, offset: Float) = (value - minInput) * range + offset

/**
 * Multiplies before the integer division, so truncation happens once at the end: 7 * 3 / 2 + 1 =
 * 21 / 2 + 1 = 11. A zero divisor throws ArithmeticException, and value * scale can overflow Int
 * before the division.
 */
fun scaleDivideOffset(value: Int, scale: Int, divisor: Int, offset: Int) = value * scale / divisor + offset

// A null text counts as "null"
fun stringLengthOffset(text: String?, offset: Int) = text.toString().length + offset

/**
 * Writes matrix[rowIndex][colIndex] * scale + offset into the vector at entryIndex. The return
 * value is size + baseSize and does not depend on the value written, so callers use it to advance
 * their own counter.
 */
fun setScaledEntryAndSum(matrix: Array2DRowRealMatrix, rowIndex: Int, colIndex: Int, scale: Double, offset: Double, vector: ArrayRealVector, entryIndex: Int, size: Int, baseSize: Int): Int {
    vector.setEntry(entryIndex, matrix.getEntry(rowIndex, colIndex) * scale + offset)
    return size + baseSize
}

/**
 * The three parts are appended with no separators between them, and a null part is appended as the
 * text "null". The builder keeps all appended text, so reusing one builder makes each result
 * include the earlier parts.
 */
fun buildUriWithParts(builder: StringBuilder, base: Uri?, scheme: String?, path: String?): Uri {
    builder.append(base).append(scheme).append(path)
    return Uri.parse(builder.toString())
}

/**
 * Appends path to whatever the builder already holds and parses the whole content as the Uri.
 */
fun buildUriFromBuilder(builder: StringBuilder, path: String?): Uri {
    builder.append(path)
    return Uri.parse(builder.toString())
}

/**
 * Returns a fresh Bundle holding exactly one string entry.
 */
fun createStringBundle(key: String?, value: String?): Bundle {
    val bundle = Bundle()
    bundle.putString(key, value)
    return bundle
}

/**
 * The not-null check throws with tag reported as the parameter name when parent is null. The
 * inflater takes parent's context, but the view is attached to container, which can be a different
 * group. When attachToRoot is true and container is non-null, inflate returns container rather
 * than the new view.
 */
fun inflateLayout(parent: ViewGroup?, tag: String?, layoutRes: Int, container: ViewGroup?, attachToRoot: Boolean): View {
    Intrinsics.checkParameterIsNotNull(parent, tag)
    return LayoutInflater.from(parent!!.context)
        .inflate(layoutRes, container, attachToRoot)
}

/**
 * Adds the new surface config to combination, but adds newCombination, not combination, to target.
 * It then returns a new empty SurfaceCombination for the caller to fill next.
 */
fun addSurfaceConfigToCombination(configType: SurfaceConfig.ConfigType, configSize: SurfaceConfig.ConfigSize, combination: SurfaceCombination, target: ArrayList<Any?>, newCombination: SurfaceCombination?): SurfaceCombination {
    combination.addSurfaceConfig(SurfaceConfig.create(configType, configSize))
    target.add(newCombination)
    return SurfaceCombination()
}

/**
 * Recycles the parcel after reading one strong binder, so the parcel must not be read again.
 * asInterface yields null for a null binder, which makes the return type nullable.
 */
fun readWrapperFromParcel(parcel: Parcel): IObjectWrapper? {
    val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
    parcel.recycle()
    return wrapper
}

/**
 * nonNull() makes the adapter throw JsonDataException whenever it reads or writes a null. The
 * following check reports annotation as the expression label if the lookup returned null.
 */
fun <T> nonNullAdapter(moshi: Moshi, type: Class<T>, annotation: String?): JsonAdapter<T> {
    val adapter = moshi.adapter(type).nonNull()
    Intrinsics.checkExpressionValueIsNotNull(adapter, annotation)
    return adapter
}

/**
 * Overload for generic types such as a List of some element class. It returns a star-projected
 * adapter that callers cast to the element type they expect.
 */
fun nonNullAdapter(moshi: Moshi, type: ParameterizedType, annotation: String?): JsonAdapter<*> {
    val adapter = moshi.adapter<Any?>(type).nonNull()
    Intrinsics.checkExpressionValueIsNotNull(adapter, annotation)
    return adapter
}

/**
 * sequence[index] throws IndexOutOfBoundsException outside 0 until length. The transform's result
 * is returned unchanged.
 */
fun applyToCharAt(sequence: CharSequence, index: Int, transform: (Char) -> Any?): Any? = transform.invoke(sequence[index])

/**
 * Offset counts back from the end: -1 gives the last element and -size the first. Offset 0 or any
 * positive offset throws IndexOutOfBoundsException.
 */
fun getFromEnd(list: List<Any?>, offset: Int): Any? = list[list.size + offset]

/**
 * Capacity only sizes the builder's first buffer; longer results still fit because the builder
 * grows. A null prefix is appended as "null".
 */
fun concatParts(capacity: Int, prefix: String?, value: Int): String =
    StringBuilder(capacity)
        .append(prefix)
        .append(value)
        .toString()

/**
 * Prefix "w", 3, "x" and 4 give "w3x4".
 */
fun concatParts(capacity: Int, prefix: String?, value1: Int, middle: String?, value2: Int): String =
    StringBuilder(capacity)
        .append(prefix)
        .append(value1)
        .append(middle)
        .append(value2)
        .toString()

/**
 * Prefix "n=", 5 and ")" give "n=5)".
 */
fun concatParts(capacity: Int, prefix: String?, value: Int, suffix: String?): String =
    StringBuilder(capacity)
        .append(prefix)
        .append(value)
        .append(suffix)
        .toString()

fun concatParts(capacity: Int, prefix: String?, name: String?): String =
    StringBuilder(capacity)
        .append(prefix)
        .append(name)
        .toString()

/**
 * A null name or suffix becomes "null" in the result rather than being skipped.
 */
fun concatParts(capacity: Int, prefix: String?, name: String?, suffix: String?): String =
    StringBuilder(capacity)
        .append(prefix)
        .append(name)
        .append(suffix)
        .toString()

fun concatParts(capacity: Int, prefix: String?, name: String?, infix: String?, suffix: String?): String =
    StringBuilder(capacity)
        .append(prefix)
        .append(name)
        .append(infix)
        .append(suffix)
        .toString()

/**
 * Starts with a space, so the text can follow an existing message. Each object is rendered with
 * its toString, and a missing adapter or layout manager shows as "null".
 */
fun appendExceptionLabel(recyclerView: RecyclerView, builder: StringBuilder): String {
    builder.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.adapter)
        .append(", layout:").append(recyclerView.layoutManager).append(", context:").append(recyclerView.context)
    return builder.toString()
}

// Restores the canvas inside the marked finally block of an inlined call
fun restoreCanvas(limit: Int, canvas: Canvas, count: Int, offset: Int) {
    InlineMarker.finallyStart(limit)
    // Pops every save made after the save that returned count, so clip and matrix changes made
    // inside the block are undone.
    canvas.restoreToCount(count)
    InlineMarker.finallyEnd(offset)
}

fun appendReaderPath(reader: JsonReader, builder: StringBuilder): String {
    // Moshi's path is the JSONPath of the reader's current position, such as $.items[2].name.
    builder.append(reader.path)
    return builder.toString()
}

fun appendSimpleName(type: Class<*>, builder: StringBuilder, value: String?): String {
    // simpleName is the empty name for anonymous classes, and then only value is appended.
    builder.append(type.simpleName)
    builder.append(value)
    return builder.toString()
}

fun appendClassName(obj: Any, builder: StringBuilder, value: String?): String {
    // Uses the binary class name, so nested classes appear with a dollar sign between outer and
    // inner names.
    builder.append(obj.javaClass.name)
    builder.append(value)
    return builder.toString()
}

/**
 * A null string part is rendered as "null": "p", 1, null, 2 and "s" give "p1null2s".
 */
fun concatParts(prefix: String?, number1: Int, separator1: String?, number2: Int, separator2: String?): String = prefix + number1 + separator1 + number2 + separator2

fun concatParts(prefix: String?, number: Long): String = prefix + number

fun concatParts(prefix: String?, number: Int, suffix: String?): String = prefix + number + suffix

fun concatParts(prefix: String?, obj: Any?): String = prefix + obj

/**
 * A null number is rendered as "null", not as 0.
 */
fun concatParts(prefix: String?, number: Int?, suffix: String?): String = prefix + number + suffix

fun concatParts(prefix: String?, name: Uri?): String = prefix + name

/**
 * Prefix is the builder's starting content and must be non-null; the other parts may be null.
 */
fun concatParts(prefix: String, name: String?, suffix: String?): String = StringBuilder(prefix).append(name).append(suffix).toString()

/**
 * Returns the builder's whole content, not just the two appended parts, so repeated calls on one
 * builder return ever longer strings.
 */
fun appendParts(builder: StringBuilder, number: Long, separator: String?): String {
    builder.append(number)
    builder.append(separator)
    return builder.toString()
}

fun appendParts(builder: StringBuilder, name: String?, separator: String?): String {
    builder.append(name)
    builder.append(separator)
    return builder.toString()
}

fun appendParts(builder: StringBuilder, value: Int, separator: String?): String {
    builder.append(value)
    builder.append(separator)
    return builder.toString()
}

fun startBuilder(prefix: String?): StringBuilder = StringBuilder().append(prefix)

/**
 * Replaces any list already stored under key, and the old list is no longer reachable through the
 * map. Because this is a LinkedHashMap, a key already present keeps its original iteration
 * position.
 */
fun putNewArrayList(destination: LinkedHashMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    destination[key] = list
    return list
}

/**
 * Same replacement rule for any mutable map. Whether a null key is accepted depends on the map
 * implementation passed in.
 */
fun putNewArrayList(destination: MutableMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    destination[key] = list
    return list
}

/**
 * Renders the list in the form [a, b], or as "null" when the list itself is null.
 */
fun appendParts(builder: StringBuilder, list: List<*>?, separator: String?): String {
    builder.append(list)
    builder.append(separator)
    return builder.toString()
}

/**
 * Appends "true" or "false".
 */
fun appendParts(builder: StringBuilder, flag: Boolean, separator: String?): String {
    builder.append(flag)
    builder.append(separator)
    return builder.toString()
}

fun setFlagsAndNewZero(field: DfpField, mask: Int, zero: Dfp): Dfp {
    // Sets the mask bits in the field's IEEE status flags and keeps flags that were already set,
    // like ORing the mask into them.
    field.setIEEEFlagsBits(mask)
    // Returns a new Dfp equal to zero's own field zero. That field need not be the field whose
    // flags were just changed.
    return zero.newInstance(zero.zero)
}

/**
 * Puts the entries in argument order, so a repeated key keeps the later value: if key1 equals
 * key3, value3 remains.
 */
fun putFourEntries(key1: Int, map: HashMap<Int, String?>, value1: String?, key2: Int, value2: String?, key3: Int, value3: String?, key4: Int, value4: String?) {
    map[key1] = value1
    map[key2] = value2
    map[key3] = value3
    map[key4] = value4
}

// Cancels the channel inside the marked finally block of an inlined call
fun cancelChannel(tag: Int, channel: ReceiveChannel<*>, cause: Throwable?, flag: Int) {
    InlineMarker.finallyStart(tag)
    // A cause that is already a CancellationException is passed through as is; any other cause is
    // wrapped with its message and kept as the cause. A null cause cancels with the default
    // exception.
    channel.cancel(cause?.let { it as? kotlinx.coroutines.CancellationException ?: kotlinx.coroutines.CancellationException(it.message, it) })
    InlineMarker.finallyEnd(flag)
}

fun savePreferenceBoolean(preferences: SharedPreferences, key: String?, value: Boolean) {
    // apply() updates the in-memory preferences at once and writes to disk in the background,
    // without reporting whether the write succeeded.
    preferences.edit().putBoolean(key, value).apply()
}

/**
 * Runs the statements one by one in order. Without a transaction opened by the caller, an
 * SQLException from a later statement leaves the earlier statements applied.
 */
fun executeStatements(db: SQLiteDatabase, sql1: String?, sql2: String?, sql3: String?) {
    db.execSQL(sql1)
    db.execSQL(sql2)
    db.execSQL(sql3)
}

fun bindLongColumn(column: BeltavioContent.activity_day.Columns, values: ContentValues, statement: SQLiteStatement, index: Int) {
    // getAsLong returns null when the column is missing or its value cannot convert to a Long, and
    // that null cannot be unboxed for bindLong.
    statement.bindLong(index, values.getAsLong(column.getName()))
}

/**
 * Appends the column's getName() text and then the separator. The separator follows every name,
 * including the last, so the caller decides what comes after the final column. The overloads below
 * differ only in the Columns type they take, and the static type picks one.
 */
fun appendColumnName(column: BeltavioContent.activity_day.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.activity_setting.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.device_hw_report.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.device_pos_report.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

/**
 * Same shape as the other overloads, for the geofence Columns type.
 */
fun appendColumnName(column: BeltavioContent.geofence.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.geotrace.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.image.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.invoice_address.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.motion.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.notification_mail_setting.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.notification_push_setting.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.pee_poo.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.pet.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.pet_detail.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.pet_medical_medication.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.public_share.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.share.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.subscription.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.tracker.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.tracker_command_state_buzzer.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.tracker_command_state_led.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.tracker_command_state_live.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

/**
 * The user Columns type gets its own overload here; user_detail and user_setting have separate
 * ones.
 */
fun appendColumnName(column: BeltavioContent.user.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.user_detail.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.user_picture.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.user_setting.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun appendColumnName(column: BeltavioContent.user_vet.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.getName())
    builder.append(separator)
}

fun logFragment(prefix: String?, fragment: Fragment?, tag: String?) {
    // Logs at verbose level. prefix + fragment uses the fragment's toString, so a null prefix or
    // fragment shows as "null".
    Log.v(tag, prefix + fragment)
}

fun requireNonNullArgs(first: String?, firstLabel: String?, second: String?, secondLabel: String?, third: String?, thirdLabel: String?) {
    // The checks run in order and the first null throws, so later arguments are not checked once
    // one fails.
    Intrinsics.checkParameterIsNotNull(first, firstLabel)
    Intrinsics.checkParameterIsNotNull(second, secondLabel)
    Intrinsics.checkParameterIsNotNull(third, thirdLabel)
}

fun logError(prefix: String?, value: Throwable?, log: SLog.Companion) {
    // Only the throwable's toString text goes into the message; the throwable object is not passed
    // to e.
    log.e(prefix + value)
}

fun appendWithChar(builder: StringBuilder, text1: String?, delimiter: Char, text2: String?) {
    builder.append(text1)
    // The delimiter is appended as a character, not as its numeric code.
    builder.append(delimiter)
    builder.append(text2)
}

/**
 * Adds value3 before scaling by offset: (2 * 3 + 1) * 2 = 14.
 */
fun scaleOffsetProduct(value1: Double, value2: Double, value3: Double, offset: Double): Double = (value1 * value2 + value3) * offset

/**
 * Truncating integer division: (1 + 2 + 4) / 2 = 3. A zero divisor throws ArithmeticException, and
 * the sum can overflow Int.
 */
fun sumAndDivide(value1: Int, value2: Int, value3: Int, divisor: Int): Int = (value1 + value2 + value3) / divisor

fun <T> nullSafeAdapter(moshi: Moshi, type: Class<T>, annotation: String?): JsonAdapter<T> {
    // nullSafe() reads JSON null as null and writes null as JSON null, whereas nonNullAdapter
    // throws in both cases.
    val adapter = moshi.adapter(type).nullSafe()
    Intrinsics.checkExpressionValueIsNotNull(adapter, annotation)
    return adapter
}

/**
 * Renders the Int in decimal after the prefix, with "null" for a null prefix.
 */
fun concatParts(prefix: String?, value: Int): String = prefix + value.toString()

/**
 * The fragment is rendered with its toString, and a null fragment appears as "null".
 */
fun concatParts(prefix: String?, fragment: Fragment?, suffix: String?): String = prefix + fragment + suffix

fun concatParts(value1: String?, value2: String?): String = value1 + value2

/**
 * A null part appears as "null" between its neighbours.
 */
fun concatParts2(value1: String?, value2: String?, value3: String?): String = value1 + value2 + value3

/**
 * Returns the builder itself rather than a String, so the caller can keep appending.
 */
fun buildStringBuilder(capacity: Int, prefix1: String?, prefix2: String?, prefix3: String?, suffix: String?): StringBuilder =
    StringBuilder(capacity).append(prefix1).append(prefix2)
        .append(prefix3).append(suffix)

fun buildStringBuilder(value1: String?, number: Int, value2: String?): StringBuilder =
    StringBuilder()
        .append(value1)
        .append(number)
        .append(value2)

/**
 * Text parts and numbers alternate: "a", 1, "b", 2 and "c" give a builder holding a1b2c.
 */
fun buildStringBuilder(value1: String?, number1: Int, value2: String?, number2: Int, value3: String?): StringBuilder =
    StringBuilder()
        .append(value1)
        .append(number1)
        .append(value2)
        .append(number2)
        .append(value3)

/**
 * Appends the column's type through its toString and then the separator. It is used the same way
 * as appendColumnName, but for the type part of a column definition.
 */
fun appendColumnType(column: BeltavioContent.activity_day.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.activity_setting.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.device_hw_report.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.device_pos_report.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.geofence.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.geotrace.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.image.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.pet.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.pet_detail.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.share.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.subscription.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.tracker.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.tracker_command_state_buzzer.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.tracker_command_state_led.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.tracker_command_state_live.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

/**
 * Type overload for the user Columns type; its name counterpart is appendColumnName above.
 */
fun appendColumnType(column: BeltavioContent.user.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.user_detail.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.user_picture.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

fun appendColumnType(column: BeltavioContent.user_setting.Columns, builder: StringBuilder, separator: String?) {
    builder.append(column.type)
    builder.append(separator)
}

/**
 * (2 * 3 + 1) / 2 = 3.5. A zero divisor throws nothing: a nonzero numerator gives Infinity and a
 * zero numerator gives NaN.
 */
fun scaleOffsetQuotient(value1: Double, value2: Double, value3: Double, divisor: Double): Double = (value1 * value2 + value3) / divisor

/**
 * Returns the builder so callers can keep appending.
 */
fun concatToBuilder(value1: String?, value2: String?): StringBuilder = StringBuilder().append(value1).append(value2)

/**
 * value1 must be non-null because it becomes the builder's starting content.
 */
fun concatToBuilder(value1: String, value2: String?, value3: String?): StringBuilder = StringBuilder(value1).append(value2).append(value3)

/**
 * Subtracts the product from subtrahend before dividing: (10 - 2 * 3) / 2 = 2.
 */
fun subtractProductDivide(left: Double, right: Double, subtrahend: Double, divisor: Double): Double = (subtrahend - left * right) / divisor

fun concatToBuilder2(part1: String?, part2: String?, part3: String?): StringBuilder = StringBuilder().append(part1).append(part2).append(part3)

/**
 * 2 * 3 * 4 + 1 = 25.
 */
fun multiplyAddProduct(value1: Double, value2: Double, value3: Double, value4: Double): Double = value1 * value2 * value3 + value4

/**
 * Subtracts the triple product from value4: 30 - 2 * 3 * 4 = 6.
 */
fun subtractProduct(value1: Double, value2: Double, value3: Double, value4: Double): Double = value4 - value1 * value2 * value3
