/*
 * Provides two test helpers: fake() builds a java.lang.reflect.Proxy for any interface from one
 * answer function, and TestKiosk is a KioskBase whose abstract members all throw. The proxy
 * handles hashCode and equals itself, by identity, so its objects work as set members and map keys
 * without the answer function seeing those calls. Every other call goes to the answer function
 * with its method name and arguments. Only a null answer falls back to a default chosen by the
 * declared return type.
 */
package com.raltalor.purple.android

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.KioskBase
import java.lang.reflect.Proxy

/**
 * An interface whose calls [answer] takes by method name and arguments; what it leaves unanswered
 * (null) is false, 0 or an empty map where the method returns one of those, else null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> fake(type: Class<T>, answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args!![0]
            else -> answer(method.name, args ?: emptyArray()) ?: when (method.returnType) {
                // A proxy that returns null for a primitive return type makes the call throw
                // NullPointerException, so unanswered boolean, int and long calls get these zero
                // values instead.
                Boolean::class.javaPrimitiveType -> false
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                Map::class.java -> emptyMap<String, String>()
                // An unanswered toString returns the interface's simple name, for example
                // EntitlementManager, so printed values name their interface; any other String
                // method gives null.
                String::class.java -> if (method.name == "toString") type.simpleName else null
                else -> null
            }
        }
    } as T

/** A kiosk for tests that reach it only through the members they override; any other call fails. */
open class TestKiosk(app: Application) : KioskBase(app) {
    override fun getKioskSession() = TODO()
    override fun getKioskContentLoader() = TODO()
    override fun getKioskPermissions() = TODO()
    override fun getEntitlementManager() = TODO()
    override fun getKioskUrl() = TODO()
    override fun getKioskParameters(): Map<String, String> = TODO()
    override fun getNotices() = TODO()
    override fun getAccountManager() = TODO()
    override fun getContentDownloader() = TODO()
    override fun showFragment(fragment: Fragment) = TODO()
    override fun getKioskRouter() = TODO()
    override fun getKioskScreen() = TODO()
    override fun getKioskFragmentClass() = TODO()
    override suspend fun handleContentOpen(params: ContentOpenHandler.OpenContentParams, customMetadata: Bundle): Boolean = TODO()
}
