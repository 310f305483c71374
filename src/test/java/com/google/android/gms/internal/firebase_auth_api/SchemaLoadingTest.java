package com.google.android.gms.internal.firebase_auth_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SchemaLoadingTest {

    @Test
    public void liteSchemaServedAndFullSchemaNeedsTheFullRuntime() {
        assertTrue(ll.b() instanceof kl);
        assertSame(ll.b(), ll.b());
        IllegalStateException e = assertThrows(IllegalStateException.class, ll::a);
        assertEquals("Protobuf runtime is not correctly loaded.", e.getMessage());
    }
}
