/*
 * Tests that EncryptionUtil.encrypted and decrypted round-trip a text under one password. With a
 * different password, decryption gives null.
 */
package com.teltelio.findip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionUtilTest {

    @Test
    public void decryptsWithTheSamePasswordOnly() {
        String secret = EncryptionUtil.encrypted("anna@example.com", "password1");
        assertNotEquals("anna@example.com", secret);
        assertEquals("anna@example.com", EncryptionUtil.decrypted(secret, "password1"));
        // "another1" is eight characters too, so this null comes from the wrong key and not from a
        // length refusal.
        assertNull(EncryptionUtil.decrypted(secret, "another1"));
        // A DES key takes eight bytes: a shorter password encrypts nothing.
        assertNull(EncryptionUtil.encrypted("anna@example.com", "short"));
    }
}
