/*
 * Reduces a pattern to a lower-case hex SHA-1 string; the same cells in the same order always give
 * the same string, and an empty pattern still produces a hash.
 */
package com.server.auditor.ssh.client.pincode.pattern.widget;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Hashes a pattern: one byte per cell (row * 3 + column) in drawing order, SHA-1, lower-case hex.
 */
public final class PatternHasher {
    private PatternHasher() {
    }

    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Example: (0,0), (1,1), (2,2) becomes the bytes 0, 4, 8.
            cells[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(cells);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two digits per byte keep leading zeros, so the string is always 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
