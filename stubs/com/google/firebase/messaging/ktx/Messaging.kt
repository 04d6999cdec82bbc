// Small replacement for firebase-messaging-ktx (not served here): the `Firebase.messaging`
// extension, handing on to firebase-messaging's FirebaseMessaging.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

/** The [FirebaseMessaging] instance of the default app. */
val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
