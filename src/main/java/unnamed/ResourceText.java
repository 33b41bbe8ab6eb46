/*
 * Loads a classpath resource as UTF-8 text, trims the surrounding whitespace, and looks up values
 * in its key=value lines. The constructor reads the whole resource byte by byte through the static
 * input field, which every instance shares. getValue then searches the stored text on each call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceText
{
    private static InputStream input = null;
    private String text = null;
    
    public ResourceText(final String path) {
        ResourceText.input = this.getClass().getResourceAsStream(path);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // A read error is printed and ends reading, and the bytes already read are kept.
            for (int n = ResourceText.input.read(); n != -1; n = ResourceText.input.read()) {
                stream.write(n);
            }
            ResourceText.input.close();
        }
        catch (IOException ex) {
            System.out.println(ex.toString());
        }
        String content = "";
        try {
            content = new String(stream.toByteArray(), "UTF-8");
            stream.close();
        }
        catch (Exception ex2) {
            System.out.println(ex2.toString());
        }
        this.text = content.trim();
    }
    
    public final String getValue(final String key) {
        if (this.text == null && this.text == "") {
            return "";
        }
        // Finds the first "key=" at the start of a line, so a key that ends another key's name
        // does not match it.
        int start = ("\n" + this.text).indexOf("\n" + key + "=");
        // start equals the key's index in text, because the match begins at the newline just
        // before the key. For text "a=1\nb=2" and key "b", start is 4 and the value runs from
        // index 6 to the line end, giving "2".
        int end = this.text.indexOf("\r\n", start);
        if (end < 0) {
            end = this.text.indexOf("\n", start);
        }
        if (end < 0) {
            end = this.text.length();
        }
        String validValue = "";
        // A missing key leaves start at -1 and returns an empty string.
        if (start >= 0) {
            validValue = validValue + this.text.substring(start + key.length() + 1, end);
        }
        return validValue;
    }
}
