package com.quarolor.quarolor.secure.widget;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Turns a drawn pattern into the value stored as the gesture password.
 */
public class LockPatternUtil {

    /**
     * SHA-1 of the cell indexes (row * 3 + column, in drawing order), returned as the ASCII bytes
     * of its lowercase hex digits, so that new String(bytes) is the same text under any charset
     * and can be stored in preferences. A null or empty pattern gives an empty array.
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return new byte[0];
        }
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            cells[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(cells);
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString().getBytes(Charset.forName("US-ASCII"));
        } catch (NoSuchAlgorithmException e) {
            return cells;
        }
    }
}
