/*
 * Empty abstract base type that the catalog entity classes extend.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

abstract class Entity
