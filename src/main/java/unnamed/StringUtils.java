package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class StringUtils
{
    static {
        new StringUtils();
    }
    
    public static String[] split(final String string, final String separator) {
        final Vector<String> vector = new Vector<String>();
        int i = 0;
        // Matches are searched after the end of the previous one, so separators never overlap; an
        // empty separator would loop without advancing.
        for (int n = string.indexOf(separator); n < string.length() && n != -1; n = string.indexOf(separator, n + separator.length())) {
            vector.addElement(string.substring(i, n));
            i = n + separator.length();
        }
        // The rest after the last separator is the last piece; for "a,b" with "," the pieces are
        // "a" and "b", and a string without the separator comes back whole.
        vector.addElement(string.substring(i));
        final String[] array = new String[vector.size()];
        for (int j = 0; j < vector.size(); ++j) {
            array[j] = vector.elementAt(j);
        }
        return array;
    }
    
    /**
     * Returns lines of s, each no wider than maxWidth where possible, preferring to break after
     * separator; an empty separator breaks on width alone.
     */
    public static Vector wrapText(String s, final Font font, final int maxWidth, final String separator) {
        final Vector<String> vector = new Vector<String>();
        int width = 0;
        boolean endsOnSeparator = false;
        while (!s.equals("")) {
            // Grows the line one character at a time until the font width of the next prefix would
            // exceed maxWidth or the text runs out.
            while (font.substringWidth(s, 0, width + 1) <= maxWidth) {
                if (!separator.equals("")) {
                    // Breaks right after the separator character, counting it in width so the next
                    // line starts past it.
                    if (s.substring(width, width + 1).equals(separator)) {
                        ++width;
                        endsOnSeparator = true;
                        break;
                    }
                    endsOnSeparator = false;
                }
                ++width;
                if (width >= s.length()) {
                    break;
                }
            }
            // a line ending on the separator drops the separator itself
            if (endsOnSeparator) {
                vector.addElement(s.substring(0, width - 1));
            }
            else {
                vector.addElement(s.substring(0, width));
            }
            if (width >= s.length()) {
                s = "";
            }
            else {
                s = s.substring(width);
            }
            width = 0;
        }
        return vector;
    }
}
