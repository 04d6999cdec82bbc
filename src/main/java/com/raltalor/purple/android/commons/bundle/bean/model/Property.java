/*
 * XML binding model for one property of a bean, carrying its value in one of several forms: a
 * value or ref attribute, a nested bean, an array of beans, or a map of beans keyed by name. Only
 * the name attribute is required, so parsing fails when it is missing, while every other part may
 * be absent. The array and map start empty and are shown only as unmodifiable views, and the
 * setters copy their input into a fresh ArrayList or HashMap.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Property implements Serializable {

    @Attribute(name = "name")
    private String mName;

    @Attribute(name = "type", required = false)
    private String mType;

    @Attribute(name = "value", required = false)
    private String mValue;

    @Attribute(name = "ref", required = false)
    private String mRef;

    @Element(name = "bean", required = false)
    private Bean mBean;

    @ElementList(entry = "bean", inline = false, name = "array", required = false)
    private List<Bean> mArray;

    /**
     * Serialized as a map element of entry children, each carrying its key in a key attribute and
     * its value as a Bean.
     */
    @ElementMap(name = "map", entry = "entry", key = "key", attribute = true, valueType = Bean.class, inline = false, required = false)
    private Map<String, Bean> mMap;

    public Property() {
        // defaults
        mArray = new ArrayList<>();
        mMap = new HashMap<>();
    }

    /**
     * Sets type to "string", matching the plain value it stores.
     */
    public Property(String name, String value) {
        this();
        mName = name;
        mValue = value;
        mType = "string";
    }

    public List<Bean> getArray() {
        return Collections.unmodifiableList(mArray);
    }

    public Bean getBean() {
        return mBean;
    }

    public Map<String, Bean> getMap() {
        return Collections.unmodifiableMap(mMap);
    }

    public String getName() {
        return mName;
    }

    public String getRef() {
        return mRef;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public void setArray(List<Bean> array) {
        mArray = new ArrayList<>(array);
    }

    public void setBean(Bean bean) {
        mBean = bean;
    }

    /**
     * The HashMap copy drops any ordering of the given map, and a null map throws
     * NullPointerException.
     */
    public void setMap(Map<String, Bean> map) {
        mMap = new HashMap<>(map);
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRef(String ref) {
        mRef = ref;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return String
                .format(Locale.ENGLISH,
                        "Property{mName='%s', mType='%s', mValue='%s', mRef='%s', mArray=%s, mBean=%s, mMap=%s}",
                        mName, mType, mValue, mRef, mArray, mBean, mMap);
    }

}
