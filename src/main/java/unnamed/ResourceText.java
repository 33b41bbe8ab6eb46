package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceText
{
    private static InputStream input = null;
    private String text = null;
    
    public ResourceText(final String s) {
        // The stream is kept in a static field, so constructing two of these at once shares it.
        ResourceText.input = this.getClass().getResourceAsStream(s);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            for (int n = ResourceText.input.read(); n != -1; n = ResourceText.input.read()) {
                stream.write(n);
            }
            ResourceText.input.close();
        }
        catch (IOException ex) {
            System.out.println(ex.toString());
        }
        String s2 = "";
        try {
            s2 = new String(stream.toByteArray(), "UTF-8");
            stream.close();
        }
        catch (Exception ex2) {
            System.out.println(ex2.toString());
        }
        // Decoding failure leaves the text empty rather than null.
        this.text = s2.trim();
    }
    
    public final String getValue(final String s) {
        String b = null;
        if ((b = this.text) == null && b == "") {
            return "";
        }
        // Finds the first "key=" at the start of a line, so a key that ends another key's name
        // does not match it.
        int n = ("\n" + this.text).indexOf("\n" + s + "=");
        // The line end is searched from the match, accepting either CRLF or LF, or the end of the
        // text for the last line.
        int n2 = this.text.indexOf("\r\n", n);
        if (n2 < 0) {
            n2 = this.text.indexOf("\n", n);
        }
        if (n2 < 0) {
            n2 = this.text.length();
        }
        String validValue = "";
        // A missing key yields an empty string.
        if (n >= 0) {
            validValue = validValue + this.text.substring(n + s.length() + 1, n2);
        }
        return validValue;
    }
}
