/*
 * Checks that Md5Utils.md5Hex gives the 32-character lowercase hexadecimal MD5 digest, both for a
 * string and for an empty byte array.
 */
package com.pelrorex.tryfits.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hashes FileUtils names downloaded files by. */
public class Md5UtilsTest {
    @Test
    public void md5HexGivesLowerCaseDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5Hex("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5Hex(new byte[0]));
    }
}
