/*
 * Every repository inherits one lazily built Retrofit service, readers for the server's error
 * bodies, and a helper that turns any object into a JSON request body. A subclass calls
 * apiService, inspects the response status and body, and passes errorBody text to getErrorMessage.
 */
package com.beldalin.order.feature.shared.repository

import com.beldalin.order.R
import com.beldalin.order.network.ApiService
import com.beldalin.order.utils.application.Koklass
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The repositories' one ApiService (base URL: the string resource base_url) and the readers of the
 * server's error bodies, {"code": int, "message": "..."}.
 */
open class BaseRepository {
    /**
     * The companion holds the service, so all repository instances and subclasses share a single
     * client.
     */
    companion object {
        /**
         * Built once on first access, since lazy is synchronized by default. It reads a string
         * resource through Koklass.instance, so that instance must exist before the first call.
         */
        private val service: ApiService by lazy {
            // Retrofit tries converters in the order they are added. Scalars therefore handles
            // String and primitive bodies, and Gson handles everything else.
            Retrofit.Builder()
                .baseUrl(Koklass.instance.getString(R.string.base_url))
                .client(OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ApiService::class.java)
        }
    }

    /**
     * Typed nullable, but it always returns the non-null shared service.
     */
    val apiService: ApiService? get() = service

    /**
     * For example, {"code":401,"message":"Bad token"} gives "Bad token". Empty text, JSON that is
     * not an object, or a missing message key all fall back to "Something went wrong."
     */
    fun getErrorMessage(json: String): String =
        try { JsonParser.parseString(json).asJsonObject.get("message").asString } catch (e: Exception) { "Something went wrong." }

    /**
     * Parses the same way as getErrorMessage. Any unreadable body or missing code gives 0, which
     * looks the same as a real code of 0.
     */
    fun getErrorCode(json: String): Int =
        try { JsonParser.parseString(json).asJsonObject.get("code").asInt } catch (e: Exception) { 0 }

    /**
     * Serialises the object with a new default Gson and labels the body application/json.
     */
    fun getGlobalUtils(request: Any): RequestBody = Gson().toJson(request).toRequestBody("application/json".toMediaTypeOrNull())
}
