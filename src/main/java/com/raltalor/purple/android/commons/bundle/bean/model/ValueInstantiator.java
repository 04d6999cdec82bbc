/*
 * Builds a value of the class given at construction, either from a single argument or through the
 * no-argument constructor, and returns null with a logged warning when that fails.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueInstantiator {

    private static final Logger logger = LoggerFactory.getLogger(ValueInstantiator.class);

    private final Class<?> type;

    public ValueInstantiator(Class<?> type) {
        this.type = type;
    }

    /**
     * With arguments, only Uri, Integer and String are handled. A Uri needs exactly one String
     * argument. An Integer parses args[0], which must be a String, so "42" gives 42 while "abc"
     * gives null. A String takes args[0] as text. Any other type gives null.
     */
    public Object instantiate(Object... args) {
        try {
            if (args.length > 0) {
                if (Uri.class.equals(type)) {
                    if (args.length == 1 && args[0] instanceof String) {
                        return Uri.parse(String.valueOf(args[0]));
                    } else {
                        throw new InstantiationException("invalid arguments for ctor");
                    }
                } else if (Integer.class.equals(type)) {
                    return Integer.valueOf((String) args[0]);
                } else if (String.class.equals(type)) {
                    return String.valueOf(args[0]);
                } else {
                    throw new InstantiationException("unknown type");
                }
            } else {
                return type.newInstance();
            }
        } catch (IllegalAccessException | NumberFormatException | InstantiationException e) {
            logger.warn(e.getMessage(), e);
            return null;
        }
    }
}
