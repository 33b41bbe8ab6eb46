package unnamed;

import javax.microedition.lcdui.Font;

// Shared font utilities for size and metrics
public final class Fonts {

    public static int framePeriod = 40;

    /**
     * Font with the platform default face and style, in the small size.
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Used as the per-line pixel step for all panel text layout.
     */
    public static int lineHeight = font.getHeight();

}
