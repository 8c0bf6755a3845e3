/*
 * Exposes typed remote config values kept in the private "remote_config" shared preferences file,
 * read once or as an RxJava stream. Each Config pairs a key with a default and a Type; its init
 * checks the default against the Type, and its value and observe getters dispatch on the Type to
 * the matching preferences getter, falling back to the default when the key is absent. String maps
 * are stored as JSON text through one shared Moshi adapter. Subclasses add keys through
 * additionalConfigs, which supportedConfigs merges with the built-in ones.
 */
package com.beltavio.android.commons.network.graph.sync.remoteconfig

import android.content.Context
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable

/**
 * Stores remote config values in shared preferences, each with a key, a default and a type.
 */
open class RemoteConfigPreferences(context: Context) {

    companion object {
        const val PREFERENCE_NAME = "remote_config"
        /**
         * Built once on first use and shared by every instance; converts between Map<String,
         * String> and JSON text for the STRING_MAP type.
         */
        val stringMapAdapter: JsonAdapter<Map<String, String>> by lazy {
            Moshi.Builder().build().adapter<Map<String, String>>(
                Types.newParameterizedType(
                    Map::class.java, String::class.java, String::class.java
                )
            )
        }
    }

    val preferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * Wraps the same preferences object, so observe streams read the same stored values that value
     * reads.
     */
    val rxPreferences: RxSharedPreferences = RxSharedPreferences.create(preferences)

    /**
     * Lazy because additionalConfigs is open: it is read on first access, after subclass
     * constructors have run, so an overridden list is included; the additional configs come first.
     */
    val supportedConfigs: List<Config<*>> by lazy {
        additionalConfigs + listOf(
            termsLastUpdatedConfig,
            privacyPolicyLastUpdatedConfig,
            isTermsPopupActiveConfig,
            defaultGoalActiveMinutesConfig,
            defaultGoalDistanceConfig,
            defaultGoalPetPointsConfig,
        )
    }

    open val additionalConfigs: List<Config<*>> = listOf()

    /**
     * After clearing, every Config returns its default until new values are written; apply writes
     * to disk asynchronously.
     */
    fun clear() {
        preferences.edit().clear().apply()
    }

    val termsLastUpdatedConfig: Config<Long> =
        Config(
            key = "all.termsofservice.latest_update",
            default = 0L,
            type = Type.LONG
        )
    val privacyPolicyLastUpdatedConfig: Config<Long> =
        Config(
            key = "all.privacypolicy.latest_update",
            default = 0L,
            type = Type.LONG
        )
    val isTermsPopupActiveConfig: Config<Boolean> =
        Config(
            key = "all.termsofservice.popup_active",
            default = false,
            type = Type.BOOLEAN
        )
    val defaultGoalActiveMinutesConfig: Config<Int> =
        Config(
            key = "tractivegps.activitytracking.goal_active_minutes",
            default = 120,
            type = Type.INTEGER
        )
    val defaultGoalDistanceConfig: Config<Int> =
        Config(
            key = "tractivegps.activitytracking.goal_distance",
            default = 2000,
            type = Type.INTEGER
        )
    val defaultGoalPetPointsConfig: Config<Int> =
        Config(
            key = "tractivegps.activitytracking.goal_petpoints",
            default = 4000,
            type = Type.INTEGER
        )

    /**
     * Inner so each Config reads this instance's preferences and rxPreferences.
     */
    inner class Config<T>(
        val key: String,
        val default: T,
        val type: Type,
    ) {
        init {
            // A default that is null or doesn't match the declared type is rejected
            try {
                @Suppress("IMPLICIT_CAST_TO_ANY")
                when (type) {
                    Type.INTEGER -> {
                        default as Int
                    }
                    Type.FLOAT -> {
                        default as Float
                    }
                    Type.LONG -> {
                        default as Long
                    }
                    Type.STRING -> {
                        default as String
                    }
                    Type.BOOLEAN -> {
                        default as Boolean
                    }
                    Type.STRING_SET -> {
                        default as Set<*>
                    }
                    Type.STRING_MAP -> {
                        default as Map<*, *>
                    }
                }
            } catch (ignore: Exception) {
                // The cause is dropped; for example Config(key, default = 5, type = Type.LONG)
                // fails here because a boxed Int is not a Long.
                throw Exception("unsupported type")
            }
        }

        @Suppress("UNCHECKED_CAST")
        val value: T
            get() = when (type) {
                // Reads storage on every access; nothing is cached.
                Type.INTEGER -> preferences.getInt(key, default as Int)
                Type.FLOAT -> preferences.getFloat(key, default as Float)
                Type.LONG -> preferences.getLong(key, default as Long)
                Type.STRING -> preferences.getString(key, default as String)
                Type.BOOLEAN -> preferences.getBoolean(key, default as Boolean)
                Type.STRING_SET -> preferences.getStringSet(key, default as Set<String>)
                Type.STRING_MAP -> {
                    // The default map must become a string to serve as the getString default; for
                    // example mapOf("a" to "b") becomes {"a":"b"}, and "{}" is used if serializing
                    // fails.
                    val defaultJson: String = try {
                        stringMapAdapter.toJson(default as Map<String, String>)
                    } catch (e: Exception) {
                        null
                    } ?: "{}"
                    val stringMap: Map<String, String>? =
                        (preferences.getString(key, defaultJson))?.let {
                            try {
                                stringMapAdapter.fromJson(it)
                            } catch (ignore: Exception) {
                                null
                            }
                        }
                    // Stored text that is not valid map JSON yields an empty map, not the
                    // configured default.
                    stringMap ?: mapOf<String, String>()
                }
            } as T

        // Each access builds a new Observable that emits the current value and then each later
        // change to the key.
        @Suppress("UNCHECKED_CAST")
        val observe: Observable<T>
            get() = when (type) {
                Type.INTEGER -> rxPreferences.getInteger(key, default as Int).asObservable()
                Type.FLOAT -> rxPreferences.getFloat(key, default as Float).asObservable()
                Type.LONG -> rxPreferences.getLong(key, default as Long).asObservable()
                Type.STRING -> rxPreferences.getString(key, default as String).asObservable()
                Type.BOOLEAN -> rxPreferences.getBoolean(key, default as Boolean).asObservable()
                Type.STRING_SET -> rxPreferences.getStringSet(key, default as Set<String>)
                    .asObservable()
                // Same default-to-JSON fallback as value; every emitted string is parsed
                // separately, and a bad one maps to an empty map.
                Type.STRING_MAP ->
                    rxPreferences.getString(
                        key,
                        try {
                            stringMapAdapter.toJson(default as Map<String, String>)
                        } catch (e: Exception) {
                            null
                        } ?: "{}"
                    ).asObservable().map { jsonString ->
                        val stringMap: Map<String, String>? = try {
                            stringMapAdapter.fromJson(jsonString)
                        } catch (e: Exception) {
                            null
                        }
                        stringMap ?: mapOf()
                    }
            } as Observable<T>
    }

    /**
     * Selects which preferences getter a Config uses; STRING_MAP has no native preferences type
     * and is stored as a JSON string.
     */
    enum class Type {
        STRING,
        FLOAT,
        INTEGER,
        BOOLEAN,
        STRING_SET,
        LONG,
        STRING_MAP,
    }
}
