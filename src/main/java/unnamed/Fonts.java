package unnamed;

import javax.microedition.lcdui.Font;

// Shared font utilities for size and metrics
public final class Fonts {

    public static int baseSize = 40;

    /**
     * Font with the platform default face and style; 0x08 is the small size constant.
     */
    public static final Font font = Font.getFont(0, 0, 0x08);

    /**
     * Used as the per-line pixel step for all panel text layout.
     */
    public static int lineHeight = font.getHeight();

}
