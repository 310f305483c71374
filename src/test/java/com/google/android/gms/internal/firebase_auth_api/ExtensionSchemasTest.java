/*
 * Checks the protobuf extension-schema accessors: lite() answers one shared ExtensionSchemaLite
 * instance on every call, while full() throws IllegalStateException with a fixed message on this
 * test classpath.
 */
package com.google.android.gms.internal.firebase_auth_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExtensionSchemasTest {

    @Test
    public void liteSchemaServedAndFullSchemaNeedsTheFullRuntime() {
        assertTrue(ExtensionSchemas.lite() instanceof ExtensionSchemaLite);
        assertSame(ExtensionSchemas.lite(), ExtensionSchemas.lite());
        IllegalStateException e = assertThrows(IllegalStateException.class, ExtensionSchemas::full);
        assertEquals("Protobuf runtime is not correctly loaded.", e.getMessage());
    }
}
