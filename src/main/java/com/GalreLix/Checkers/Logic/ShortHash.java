/*
 * Turns a string into a short fingerprint: the SHA-256 digest of its UTF-8 bytes, cut to the first
 * 8 bytes and Base64-encoded, which always gives 12 characters ending in one '=' pad. Null input
 * returns null.
 */
package com.GalreLix.Checkers.Logic;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class ShortHash
{
    private static MessageDigest digest;

    public static String hashShort(String input)
    {
        if (input == null)
            return null;

        // The MessageDigest is created on first use and then reused, with a reset before every
        // digest.
        if (digest == null)
        {
            try
            {
                digest = MessageDigest.getInstance("SHA-256");
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new RuntimeException(e);
            }
        }

        digest.reset();
        byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
        hash = Arrays.copyOf(hash, 8);

        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }
}
