package com.lormevio.common.codec;

import android.util.Base64;

/**
 * Base64 decoding, e.g. of the image-code picture sent by the server.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static byte[] decode(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
