/*
 * XML binding model for a bean definition, read and written by the Simple XML framework. It holds
 * the id, class and refid attributes plus inline property and constructor-arg child elements, and
 * ignores unknown content because the root is not strict. The convenience constructors set either
 * id and class or a refid, and every constructor starts from empty lists. Lists are exposed only
 * as read-only views and are replaced only through setters that copy their input, so callers never
 * share the backing list.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Bean implements Serializable {

    /**
     * Inline means each constructor-arg element sits directly under the bean, with no wrapping
     * list element.
     */
    @ElementList(entry = "constructor-arg", inline = true, required = false)
    private List<ConstructorArg> mConstructorArgs;

    @Attribute(name = "refid", required = false)
    private String mReferencedBeanId;

    @Attribute(name = "id", required = false)
    private String mId;

    @Attribute(name = "class", required = false)
    private String mBeanClass;

    @ElementList(entry = "property", inline = true, required = false)
    private List<Property> mProperties;

    /**
     * Starting with empty lists gives the unmodifiable getters something to wrap when no children
     * were set.
     */
    public Bean() {
        // defaults
        mProperties = new ArrayList<>();
        mConstructorArgs = new ArrayList<>();
    }

    public Bean(String id, String beanClass) {
        this();
        mId = id;
        mBeanClass = beanClass;
    }

    public Bean(String referencedBeanId) {
        this();
        mReferencedBeanId = referencedBeanId;
    }

    public String getBeanClass() {
        return mBeanClass;
    }

    public List<ConstructorArg> getConstructorArgs() {
        return Collections.unmodifiableList(mConstructorArgs);
    }

    public String getId() {
        return mId;
    }

    public List<Property> getProperties() {
        return Collections.unmodifiableList(mProperties);
    }

    public String getReferencedBeanId() {
        return mReferencedBeanId;
    }

    public void setBeanClass(String beanClass) {
        mBeanClass = beanClass;
    }

    /**
     * Copies the argument, so later edits to the caller's list do not reach this bean; a null list
     * throws NullPointerException from the ArrayList copy constructor.
     */
    public void setConstructorArgs(List<ConstructorArg> constructorArgs) {
        mConstructorArgs = new ArrayList<>(constructorArgs);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setProperties(List<Property> properties) {
        mProperties = new ArrayList<>(properties);
    }

    public void setReferencedBeanId(String referencedBeanId) {
        mReferencedBeanId = referencedBeanId;
    }

    @Override
    public String toString() {
        return String
                .format("Bean[id=%s, beanClass=%s, properties=%s, constructorArgs=%s, referencedBeanId=%s]",
                        mId, mBeanClass, mProperties, mConstructorArgs, mReferencedBeanId);
    }

}
