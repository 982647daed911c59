// Stand-in for Firebase's KTX entry point (Firebase is not served from Maven Central).
package com.google.firebase.ktx

object Firebase
