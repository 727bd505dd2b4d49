package com.zendesk.util;

/**
 * Stand-in for the StringUtils of Zendesk's java-common, which no registry here serves: only the
 * member that the app calls.
 */
public class StringUtils {

    /**
     * True for a non-empty text of digits only.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
