// Stand-in for the sign-in SDK (its bundled protobuf's extension schema type): only the members the app's code calls.
package com.google.android.gms.internal.firebase_auth_api;

interface ExtensionSchema {
}
