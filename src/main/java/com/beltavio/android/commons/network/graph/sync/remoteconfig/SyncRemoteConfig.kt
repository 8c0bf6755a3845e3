/*
 * Fetches a remote key-to-string config map and copies the supported values into the private
 * SharedPreferences file "remote_config". sync() requests the map on the io scheduler. For each
 * config from getSupportedConfigs whose key is in the response, it calls insertConfig, which
 * converts the text to that config's type before storing it. A failed request still emits an empty
 * Either.
 */
package com.beltavio.android.commons.network.graph.sync.remoteconfig

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.beltavio.android.commons.network.graph.rx.Either
import com.beltavio.android.network.BeltavioRetrofit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class SyncRemoteConfig(val context: Context,
                       val network: BeltavioRetrofit,
                       val getSupportedConfigs: () -> List<RemoteConfigPreferences.Config<*>>) {

    private val preferences: SharedPreferences = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)
    private val moshi: Moshi = Moshi.Builder().build()
    private val stringSetAdapter: JsonAdapter<Set<String>> by lazy {
        moshi.adapter<Set<String>>(Types.newParameterizedType(Set::class.java, String::class.java))
    }
    private val stringMapAdapter: JsonAdapter<Map<String, String>> by lazy {
        moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java))
    }

    /**
     * A value that does not parse for its type, such as "1.5" for INTEGER, is skipped and the
     * previously stored value stays. All writes go through one editor that apply() commits.
     */
    private fun insertConfig(key: String, type: RemoteConfigPreferences.Type, newValue: String) {
        preferences.edit().apply {
            when(type) {
                RemoteConfigPreferences.Type.STRING -> putString(key, newValue)
                RemoteConfigPreferences.Type.FLOAT -> newValue.toFloatOrNull()?.let { putFloat(key, it) }
                RemoteConfigPreferences.Type.INTEGER -> newValue.toIntOrNull()?.let { putInt(key, it) }
                // Any text other than exactly "true", including "TRUE" or "1", stores false.
                RemoteConfigPreferences.Type.BOOLEAN -> putBoolean(key, newValue == "true")
                RemoteConfigPreferences.Type.STRING_SET -> try {
                    stringSetAdapter.fromJson(newValue)
                } catch (e: Exception) { null }?.let { putStringSet(key, it) }
                RemoteConfigPreferences.Type.LONG -> newValue.toLongOrNull()?.let { putLong(key, it) }
                // Maps are kept as their raw JSON once it is known to parse
                RemoteConfigPreferences.Type.STRING_MAP -> try {
                    stringMapAdapter.fromJson(newValue)
                } catch (e: Exception) { null }?.let { putString(key, newValue) }
            }
        }.apply()
    }

    /**
     * Success and failure both emit Either.empty(), so the emitted value never tells callers which
     * one happened. Keys missing from the response keep their stored values.
     */
    fun sync(): Observable<Either<Unit>> = network.utilityApi.remoteConfig
        .subscribeOn(Schedulers.io())
        .doOnSuccess { remoteConfig ->
            getSupportedConfigs().forEach { config ->
                remoteConfig[config.key]?.let { value -> insertConfig(config.key, config.type, value) }
            }
        }
        .map { Either.empty() as Either<Unit> }
        .onErrorReturn { Either.empty() }
        .toObservable()
}
