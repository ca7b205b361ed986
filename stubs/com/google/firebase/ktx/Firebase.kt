// Stand-in for Firebase KTX's Firebase: the receiver of the analytics and crashlytics accessors.
package com.google.firebase.ktx

object Firebase
