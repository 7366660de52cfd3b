/*
 * Version compares dotted numbers part by part as integers and rejects other text.
 */
package com.alravik.bonnie.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    @Test
    public void comparesPartsAsNumbers() {
        // 10 beats 9 numerically, though "1.10" sorts before "1.9" as text. In 4.2.198 against 4.3
        // the second part decides, a trailing ".0" does not change equality, and any version ranks
        // above null.
        assertTrue(new Version("1.10").compareTo(new Version("1.9")) > 0);
        assertTrue(new Version("4.2.198").compareTo(new Version("4.3")) < 0);
        assertEquals(new Version("1.2"), new Version("1.2.0"));
        assertEquals(1, new Version("1.0").compareVersion(null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsTextThatIsNotDottedDigits() {
        // "-beta" is not dotted digits, so the constructor throws.
        new Version("1.2-beta");
    }
}
