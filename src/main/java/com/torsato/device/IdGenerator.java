package com.torsato.device;

import java.util.UUID;

public class IdGenerator {
    /**
     * A new random id, 32 hex characters
     */
    public static String generate(String key) {
        return CryptoHelper.encode(key + UUID.randomUUID() + System.nanoTime());
    }
}
