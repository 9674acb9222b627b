/*
 * Pins the exact string values of four constants in DimensionKeys' nested key classes, so changing
 * any of these values fails this test.
 */
package com.igexin.push.dimensions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DimensionKeysTest {
    @Test
    public void keysReadAsDocumented() {
        assertEquals("dim-2-3-1-1", DimensionKeys.ThirdLevelKeys.key311);
        assertEquals("dim-2-3-13-2", DimensionKeys.ThirdLevelKeys.key3132);
        assertEquals("dim-2-2-1-1", DimensionKeys.ThirdLevelKeys.key11);
        assertEquals("dim-2-1-10-1", DimensionKeys.FirstLevelKeys.key101);
    }
}
