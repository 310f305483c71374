/*
 * Holds the two extension schemas: the lite one is built directly, and the full one is loaded by
 * reflection once, when the class loads.
 */
package com.google.android.gms.internal.firebase_auth_api;

final class ExtensionSchemas {
    private static final ExtensionSchema LITE_SCHEMA = new ExtensionSchemaLite();
    private static final ExtensionSchema FULL_SCHEMA;

    static {
        ExtensionSchema schema = null;
        try {
            schema = (ExtensionSchema) Class.forName("com.google.protobuf.ExtensionSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // without the full runtime the schema stays null
        }
        FULL_SCHEMA = schema;
    }

    /**
     * Callers of full() need the full runtime present; without it this throws
     * IllegalStateException on each call instead of returning null.
     */
    static ExtensionSchema full() {
        ExtensionSchema schema = ExtensionSchemas.FULL_SCHEMA;
        if (schema == null) {
            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
        }
        return schema;
    }

    static ExtensionSchema lite() {
        return LITE_SCHEMA;
    }
}
