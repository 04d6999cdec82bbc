/*
 * Describes which events, views, purchases and attributes are tracked: four nullable default flags
 * plus four maps keyed by name, holding an EventConfig or, for attributes, a TrackingOptions.
 * Instances come from JSON through Gson or from merge, which layers several configs so later ones
 * win. Getters expose read-only views of the maps, setters replace each map with a copy, and the
 * is methods turn a missing default flag into false.
 */
package com.raltalor.purple.android.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EventTrackingConfig {

    /**
     * Each default flag is boxed so null means not set; merge keeps an earlier value when a later
     * config leaves the flag null.
     */
    @SerializedName("eventsEnabledByDefault")
    private Boolean eventsEnabledByDefault;

    @SerializedName("viewsEnabledByDefault")
    private Boolean viewsEnabledByDefault;

    @SerializedName("purchasesEnabledByDefault")
    private Boolean purchasesEnabledByDefault;

    @SerializedName("attributesEnabledByDefault")
    private Boolean attributesEnabledByDefault;

    /**
     * Keyed by the name used in the JSON; merge and the setters copy the map but share the
     * EventConfig values themselves.
     */
    @SerializedName("events")
    private Map<String, EventConfig> events = new HashMap<>();

    @SerializedName("views")
    private Map<String, EventConfig> views = new HashMap<>();

    @SerializedName("purchases")
    private Map<String, EventConfig> purchases = new HashMap<>();

    /**
     * Attributes map to TrackingOptions rather than EventConfig, the type the TrackingPlugin
     * attribute methods take.
     */
    @SerializedName("attributes")
    private Map<String, TrackingOptions> attributes = new HashMap<>();

    /**
     * Walks the configs in argument order; each non-null flag overwrites the merged one and each
     * map entry is put by key, so a later config replaces a whole entry, never single fields of
     * it. Example: A has eventsEnabledByDefault=true and events {a→x}, B has null and {a→y, b→z};
     * merge(A, B) gives true and {a→y, b→z}. A null array, null elements or no arguments leave
     * null flags and empty maps.
     */
    public static EventTrackingConfig merge(final EventTrackingConfig... pConfigs) {
        final EventTrackingConfig newConfig = new EventTrackingConfig();

        final Map<String, EventConfig> events = new HashMap<>();
        final Map<String, EventConfig> views = new HashMap<>();
        final Map<String, EventConfig> purchases = new HashMap<>();
        final Map<String, TrackingOptions> attributes = new HashMap<>();

        if (null != pConfigs) {
            for (final EventTrackingConfig pConfig : pConfigs) {
                if (pConfig == null) continue;

                Boolean trackingEnabled = pConfig.getEventsEnabledByDefault();
                if (trackingEnabled != null) {
                    newConfig.setEventsEnabledByDefault(trackingEnabled);
                }

                trackingEnabled = pConfig.getViewsEnabledByDefault();
                if (trackingEnabled != null) {
                    newConfig.setViewsEnabledByDefault(trackingEnabled);
                }

                trackingEnabled = pConfig.getPurchasesEnabledByDefault();
                if (trackingEnabled != null) {
                    newConfig.setPurchasesEnabledByDefault(trackingEnabled);
                }

                trackingEnabled = pConfig.getAttributesEnabledByDefault();
                if (trackingEnabled != null) {
                    newConfig.setAttributesEnabledByDefault(trackingEnabled);
                }

                // Entries collect in local maps and are installed once at the end through the
                // setters, which copy them again.
                for (final Map.Entry<String, EventConfig> entry : pConfig.getEvents().entrySet()) {
                    events.put(entry.getKey(), entry.getValue());
                }
                for (final Map.Entry<String, EventConfig> entry : pConfig.getViews().entrySet()) {
                    views.put(entry.getKey(), entry.getValue());
                }
                for (final Map.Entry<String, EventConfig> entry : pConfig.getPurchases().entrySet()) {
                    purchases.put(entry.getKey(), entry.getValue());
                }
                for (final Map.Entry<String, TrackingOptions> entry : pConfig.getAttributes().entrySet()) {
                    attributes.put(entry.getKey(), entry.getValue());
                }
            }
        }

        newConfig.setEvents(events);
        newConfig.setViews(views);
        newConfig.setPurchases(purchases);
        newConfig.setAttributes(attributes);
        return newConfig;
    }

    /**
     * Read-only view of the current map; a later setAttributes swaps the field, so a view taken
     * earlier keeps showing the old map.
     */
    public Map<String, TrackingOptions> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * Raw flag, null when unset; isAttributesEnabledByDefault gives the defaulted boolean.
     */
    public Boolean getAttributesEnabledByDefault() {
        return attributesEnabledByDefault;
    }

    public Map<String, EventConfig> getEvents() {
        return Collections.unmodifiableMap(events);
    }

    public Boolean getEventsEnabledByDefault() {
        return eventsEnabledByDefault;
    }

    public Map<String, EventConfig> getPurchases() {
        return Collections.unmodifiableMap(purchases);
    }

    public Boolean getPurchasesEnabledByDefault() {
        return purchasesEnabledByDefault;
    }

    public Map<String, EventConfig> getViews() {
        return Collections.unmodifiableMap(views);
    }

    public Boolean getViewsEnabledByDefault() {
        return viewsEnabledByDefault;
    }

    /**
     * Compares all eight fields null-safely; hashCode folds the same fields in the same order with
     * factor 31, so equal configs hash alike.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final EventTrackingConfig that = (EventTrackingConfig) o;

        if (eventsEnabledByDefault != null ? !eventsEnabledByDefault.equals(that.eventsEnabledByDefault) : that.eventsEnabledByDefault != null)
            return false;
        if (viewsEnabledByDefault != null ? !viewsEnabledByDefault.equals(that.viewsEnabledByDefault) : that.viewsEnabledByDefault != null)
            return false;
        if (purchasesEnabledByDefault != null ? !purchasesEnabledByDefault.equals(that.purchasesEnabledByDefault) : that.purchasesEnabledByDefault != null)
            return false;
        if (attributesEnabledByDefault != null ? !attributesEnabledByDefault.equals(that.attributesEnabledByDefault) : that.attributesEnabledByDefault != null)
            return false;
        if (events != null ? !events.equals(that.events) : that.events != null) return false;
        if (views != null ? !views.equals(that.views) : that.views != null) return false;
        if (purchases != null ? !purchases.equals(that.purchases) : that.purchases != null) return false;
        return attributes != null ? attributes.equals(that.attributes) : that.attributes == null;

    }

    @Override
    public int hashCode() {
        int result = eventsEnabledByDefault != null ? eventsEnabledByDefault.hashCode() : 0;
        result = 31 * result + (viewsEnabledByDefault != null ? viewsEnabledByDefault.hashCode() : 0);
        result = 31 * result + (purchasesEnabledByDefault != null ? purchasesEnabledByDefault.hashCode() : 0);
        result = 31 * result + (attributesEnabledByDefault != null ? attributesEnabledByDefault.hashCode() : 0);
        result = 31 * result + (events != null ? events.hashCode() : 0);
        result = 31 * result + (views != null ? views.hashCode() : 0);
        result = 31 * result + (purchases != null ? purchases.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        return result;
    }

    /**
     * Null and false both give false; only an explicit true gives true, and the other three is
     * methods follow the same rule.
     */
    public boolean isAttributesEnabledByDefault() {
        return null != this.attributesEnabledByDefault ? this.attributesEnabledByDefault : false;
    }

    public boolean isEventsEnabledByDefault() {
        return null != this.eventsEnabledByDefault ? this.eventsEnabledByDefault : false;
    }

    public boolean isPurchasesEnabledByDefault() {
        return null != this.purchasesEnabledByDefault ? this.purchasesEnabledByDefault : false;
    }

    public boolean isViewsEnabledByDefault() {
        return null != this.viewsEnabledByDefault ? this.viewsEnabledByDefault : false;
    }

    /**
     * Copies the given map into a new HashMap, so later changes to the caller's map are not seen;
     * the argument must be non-null, since the HashMap copy constructor throws on null.
     */
    public void setAttributes(final Map<String, TrackingOptions> pAttributes) {
        this.attributes = new HashMap<>(pAttributes);
    }

    /**
     * Passing null returns the flag to not set, which the matching is method reads as false.
     */
    public void setAttributesEnabledByDefault(final Boolean pAttributesEnabledByDefault) {
        this.attributesEnabledByDefault = pAttributesEnabledByDefault;
    }

    public void setEvents(final Map<String, EventConfig> pEvents) {
        this.events = new HashMap<>(pEvents);
    }

    public void setEventsEnabledByDefault(final Boolean pEventsEnabledByDefault) {
        this.eventsEnabledByDefault = pEventsEnabledByDefault;
    }

    public void setPurchases(final Map<String, EventConfig> pPurchases) {
        this.purchases = new HashMap<>(pPurchases);
    }

    public void setPurchasesEnabledByDefault(final Boolean pPurchasesEnabledByDefault) {
        this.purchasesEnabledByDefault = pPurchasesEnabledByDefault;
    }

    public void setViews(final Map<String, EventConfig> pViews) {
        this.views = new HashMap<>(pViews);
    }

    public void setViewsEnabledByDefault(final Boolean pViewsEnabledByDefault) {
        this.viewsEnabledByDefault = pViewsEnabledByDefault;
    }
}
