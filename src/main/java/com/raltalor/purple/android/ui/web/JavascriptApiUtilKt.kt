/*
 * Shared JSON and error helpers for the JavaScript API layer. One Gson instance writes nulls,
 * leaves HTML characters unescaped and uses a nullable Boolean adapter. Parse helpers built on it
 * turn malformed JSON into null and log a warning. Throwables are mapped to ErrorResult codes for
 * reporting back to the page.
 */
@file:JvmName("JavascriptApiUtilKt")

package com.raltalor.purple.android.ui.web

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.di.util.UriUtils
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import mu.KotlinLogging

internal val logger = KotlinLogging.logger("JavaScriptApiUtil")

/**
 * Maps JSON null to Kotlin null, where a plain boolean read would throw; any other non-boolean
 * token still makes nextBoolean throw.
 */
private val booleanAdapter = object : TypeAdapter<Boolean?>() {
    override fun read(reader: JsonReader): Boolean? =
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            reader.nextBoolean()
        }

    override fun write(out: JsonWriter, value: Boolean?) {
        out.value(value)
    }
}
/**
 * Registered for the boxed java.lang.Boolean type, which is how nullable Boolean fields are seen
 * by reflection; serializeNulls keeps null fields in the output as explicit nulls.
 */
internal val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping()
    .registerTypeAdapter(Boolean::class.javaObjectType, booleanAdapter).create()

fun String.convertUrl(): String = UriUtils.stripScheme(this)

/** Parses [json] as a [T]; null, blank or malformed JSON give null (malformed JSON is logged). */
internal inline fun <reified T> Gson.fromJsonOrNull(json: String?): T? = try {
    fromJson(json, T::class.java)
} catch (e: JsonSyntaxException) {
    // The message object defers building the text until the logger actually emits a warning.
    logger.warn(JsonParseErrorMessage(json, e))
    null
}

internal inline fun <reified T> fromJsonOrNull(json: String?): T? = gson.fromJsonOrNull(json)

internal inline fun <reified T> String?.toObject(): T? = gson.fromJsonOrNull(this)

@Suppress("CyclomaticComplexMethod")
fun Throwable.toErrorResult(): ErrorResult = when (this) {
    is JavascriptApiException -> ErrorResult(code, this.message?.trim())
    is NetworkException, is SocketTimeoutException, is UnknownHostException -> ErrorResult(
        "NETWORK",
        this.message?.trim()
    )
    is IllegalArgumentException -> ErrorResult(
        "ILLEGAL_ARGUMENTS",
        this.message?.trim()
    )
    is CancellationException -> ErrorResult("CANCELLED", this.message?.trim())
    else -> ErrorResult("UNKNOWN", this.message?.trim())
}
