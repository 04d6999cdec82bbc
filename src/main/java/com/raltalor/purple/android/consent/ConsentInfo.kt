/*
 * A vendor's consent: its own grant plus one flag per purpose id.
 */
package com.raltalor.purple.android.consent

data class ConsentInfo(
    val vendorId: String,
    val vendorGrant: Boolean,
    val purposeGrants: Map<String, Boolean>,
)
