package com.fenvoto.lang.reflect;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Caches each class's public declared methods under soft references so repeated lookups skip
 * reflection.
 */
public class MethodCache {

    /**
     * Weak keys let cached classes be unloaded; the synchronized wrapper guards access from
     * findMethod.
     */
    private static final Map methodCache = Collections
            .synchronizedMap(new WeakHashMap());

    /**
     * cannot construct
     */
    private MethodCache() {
    }

    /**
     * Finds the first public method matching 'name' and 'argsLen' (and
     * 'argsType', if given) in the given class and its superclasses, then in
     * the interfaces of the given class.
     */

    public static Method findMethod(final Class clazz, final String name,
            final int argsLen, final Class[] argsType) {

        // A null name never matches, so the lookup ends early with null.
        if (name == null) {
            return null;
        }

        // Walks the class and then each superclass; the first match in declaration order wins.
        Class sclass = clazz;
        while (sclass != null) {
            final Method[] methods = getPublicMethods(sclass);
            for (int i = 0; i < methods.length; i++) {
                final Method method = methods[i];
                // Non-public methods were nulled out by getPublicMethods, so those slots are
                // skipped.
                if (method == null) {
                    continue;
                }
                final Class[] params = method.getParameterTypes();
                if (!method.getName().equals(name)
                        || (params.length != argsLen)) {
                    continue;
                }
                // Parameter types are compared only when argsType is given and argsLen is
                // positive; otherwise name and arity alone decide the match.
                if ((argsType != null) && (argsLen > 0)) {
                    boolean broken = false;
                    for (int j = 0; j < argsLen; j++) {
                        // Exact class identity is required, so a subtype or boxed type does not
                        // count as a match.
                        if (params[j] != argsType[j]) {
                            broken = true;
                        }
                    }
                    if (broken) {
                        continue;
                    }
                }
                return method;
            }

            sclass = sclass.getSuperclass();
        }

        // Process their interfaces if no result was found yet
        final Class[] infs = clazz.getInterfaces();
        Method method = null;
        for (int i = 0; i < infs.length; i++) {
            // Interfaces are searched without argsType, so here only name and arity are compared.
            method = findMethod(infs[i], name, argsLen, null);
            if (method != null) {
                return method;
            }
        }
        return null;
    }

    /**
     * Returns the list of public methods for given class. Returned method list
     * is in same order as returned by <code>Class.getDeclaredMethods()</code>,
     * with non-public methods replaced by <code>null</code>.
     */
    public static synchronized Method[] getPublicMethods(final Class clazz) {
        // A soft reference the collector has cleared yields null, and the methods are then
        // reloaded.
        Reference ref = (Reference) methodCache.get(clazz);
        if (ref != null) {
            final Method[] methods = (Method[]) ref.get();
            if (methods != null) {
                return methods;
            }
        }

        final Method[] methods = (Method[]) AccessController
                .doPrivileged(new PrivilegedAction() {
                    @Override
                    public Object run() {
                        // Run privileged so the reflective call is allowed under a security
                        // manager.
                        return clazz.getDeclaredMethods();
                    }
                });

        for (int i = 0; i < methods.length; i++) {
            final Method method = methods[i];
            if (!Modifier.isPublic(method.getModifiers())) {
                // Nulling keeps each index aligned with getDeclaredMethods() while hiding
                // non-public members; callers must skip nulls.
                methods[i] = null;
            }
        }

        ref = new SoftReference(methods);
        methodCache.put(clazz, ref);
        return methods;
    }
}
