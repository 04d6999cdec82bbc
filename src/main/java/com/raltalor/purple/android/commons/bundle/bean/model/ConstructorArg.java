/*
 * XML binding model for one constructor-arg element of a bean. It carries a type, value and ref as
 * attributes, one nested bean element, or an array element holding bean entries. The convenience
 * constructors set type to "bean" or "string" to match what they store, while the list constructor
 * leaves type null and only fills the array. The array is read through an unmodifiable view and is
 * replaced only by copying.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ConstructorArg implements Serializable {

    @Attribute(name = "type", required = false)
    private String mType;

    @Attribute(name = "value", required = false)
    private String mValue;

    @Attribute(name = "ref", required = false)
    private String mRef;

    /**
     * Not inline, so the beans sit inside a wrapping array element, one bean entry each.
     */
    @ElementList(entry = "bean", inline = false, name = "array", required = false)
    private List<Bean> mArray;

    @Element(name = "bean", required = false)
    private Bean mBean;

    public ConstructorArg() {
        // defaults
        mArray = new ArrayList<>();
    }

    public ConstructorArg(Bean bean) {
        this();
        mType = "bean";
        mBean = bean;
    }

    public ConstructorArg(String value) {
        this();
        mType = "string";
        mValue = value;
    }

    /**
     * Copies the given list; the type stays null here.
     */
    public ConstructorArg(List<Bean> array) {
        this();
        mArray = new ArrayList<>(array);
    }

    public List<Bean> getArray() {
        return Collections.unmodifiableList(mArray);
    }

    public Bean getBean() {
        return mBean;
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
        return String.format("ConstructorArg[type=%s, value=%s, ref=%s, array=%s, bean=%s]", mType,
                mValue, mRef, mArray, mBean);
    }

}
