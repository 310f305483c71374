package com.google.android.gms.internal.firebase_auth_api;

final class ll {
    private static final il a = new kl();
    private static final il b;

    static {
        il schema = null;
        try {
            schema = (il) Class.forName("com.google.protobuf.ExtensionSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // without the full runtime the schema stays null
        }
        b = schema;
    }

    static il a() {
        il schema = ll.b;
        if (schema == null) {
            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
        }
        return schema;
    }

    static il b() {
        return a;
    }
}
