// Stand-in for the sign-in SDK (its bundled protobuf's lite extension schema): only the members the app's code calls.
package com.google.android.gms.internal.firebase_auth_api;

final class ExtensionSchemaLite implements ExtensionSchema {
}
