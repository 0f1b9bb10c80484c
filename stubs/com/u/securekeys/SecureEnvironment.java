package com.u.securekeys;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * Stand-in for the SecureKeys library, whose native decoder can't load here. A key is looked up
 * in ProcessedMap by the SHA-256 of its name, as the library does; the stored values don't decode
 * without the library's key, so a present key's value comes from securekeys.properties beside this
 * file, or from the system property of the same name. A key that is not stored gives "".
 */
public final class SecureEnvironment {
    private static Properties settings;

    private SecureEnvironment() {
    }

    public static String getString(String key) {
        if (!ProcessedMap.retrieve().containsKey(sha256(key)))
            return "";
        return System.getProperty(key, settings().getProperty(key, ""));
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = SecureEnvironment.class.getResourceAsStream("securekeys.properties")) {
                settings.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return settings;
    }

    private static String sha256(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes(Charset.forName("UTF-8"))))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
