/*
 * Removes the common indent of a multi-line text block, dropping a blank first and last line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TextTemplates {
    private TextTemplates() {
    }

    public static String stripIndent(String text) {
        List<String> lines = new ArrayList<>();
        LineIterator it = new LineIterator(text);
        while (it.hasNext()) lines.add((String) it.next());
        // The indent is the smallest count of leading whitespace over non-blank lines; blank lines
        // do not affect it.
        int indent = Integer.MAX_VALUE;
        for (String line : lines) {
            if (StringUtils.isBlank(line)) continue;
            int n = 0;
            while (n < line.length() && Character.isWhitespace(line.charAt(n))) n++;
            indent = Math.min(indent, n);
        }
        // If every line is blank, MAX_VALUE would remain, so it is reset to 0 here.
        if (indent == Integer.MAX_VALUE) indent = 0;
        int from = !lines.isEmpty() && StringUtils.isBlank(lines.get(0)) ? 1 : 0;
        // If the only line is blank, from has already skipped it, and the size check stops to from
        // counting it a second time.
        int to = lines.size() > from && StringUtils.isBlank(lines.get(lines.size() - 1)) ? lines.size() - 1 : lines.size();
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            String line = lines.get(i);
            if (i > from) sb.append('\n');
            // Each line loses indent characters, of whatever kind, and a line no longer than
            // indent becomes empty. For example, lines "", "    a", "      b", "" give "a\n  b".
            sb.append(line.length() > indent ? line.substring(indent) : "");
        }
        return sb.toString();
    }
}
