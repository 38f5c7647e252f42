// Stand-in for Firebase's Kotlin entry point (the -ktx modules are not served): the receiver of the analytics and crashlytics extensions.
package com.google.firebase.ktx

object Firebase
