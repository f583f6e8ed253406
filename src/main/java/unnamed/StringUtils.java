/*
 * Static string helpers (null-safe blank test, trimming, prefix/substring tests, splitting).
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StringUtils {
    /**
     * Protected rather than private so that StringExtensions can extend it.
     */
    protected StringUtils() {
    }

    /**
     * Null, empty and whitespace-only input all count as blank.
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Strips characters for which Character.isWhitespace is true from both ends. A null argument
     * throws.
     */
    public static CharSequence trim(CharSequence s) {
        int start = 0;
        int end = s.length();
        while (start < end && Character.isWhitespace(s.charAt(start))) start++;
        while (end > start && Character.isWhitespace(s.charAt(end - 1))) end--;
        return s.subSequence(start, end);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        // A null s gives false, but a null prefix throws. A prefix longer than s also gives false.
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) {
        String a = s.toString();
        String b = other.toString();
        // With ignoreCase, both sides are lowercased in the root locale, so the result does not
        // depend on the device language.
        return ignoreCase ? a.toLowerCase(Locale.ROOT).contains(b.toLowerCase(Locale.ROOT)) : a.contains(b);
    }

    public static int indexOf(CharSequence s, char c) {
        return s.toString().indexOf(c);
    }

    public static int lastIndexOf(CharSequence s, char c) {
        return s.toString().lastIndexOf(c);
    }

    /**
     * Null input also returns null, because parseInt throws NumberFormatException for null.
     */
    public static Integer parseIntOrNull(String s) {
        try {
            return Integer.valueOf(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String substringBefore(String s, char c) {
        int i = s.indexOf(c);
        // With no match, s itself is returned: ("a:b", ':') gives "a", and ("ab", ':') gives "ab".
        return i < 0 ? s : s.substring(0, i);
    }

    /** Splits at every delimiter (the first one in array order wins at each index), keeping empty parts. */
    public static List<String> split(CharSequence s, String[] delimiters) {
        String text = s.toString();
        List<String> parts = new ArrayList<>();
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            String hit = null;
            for (String d : delimiters) {
                if (d.length() > 0 && text.startsWith(d, i)) {
                    hit = d;
                    break;
                }
            }
            if (hit == null) {
                i++;
            } else {
                // Empty parts are kept: "a,,b" with {","} gives "a", "", "b". Because of the final
                // add, a trailing delimiter leaves one last empty part.
                parts.add(text.substring(start, i));
                i += hit.length();
                start = i;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
