package com.raltalor.purple.android.entitlement

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class EmptyBodyConverterFactory : Converter.Factory() {
    /**
     * Wraps the next converter in the chain, so it must be registered before the converter that
     * does the real parsing.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        /* get the next converter in the sequence */
        val nextConverter = retrofit.nextResponseBodyConverter<Any?>(this, type, annotations)

        return EmptyBodyConverter(nextConverter)
    }

    private class EmptyBodyConverter(private val nextConverter: Converter<ResponseBody, *>) : Converter<ResponseBody, Any?> {
        override fun convert(value: ResponseBody): Any? {
            /* if the length of the body is zero, return null instead of handing it to the next converter */
            if (value.contentLength() == 0L) {
                return null
            } else {
                return nextConverter.convert(value)
            }
        }
    }
}
