/*
 * Loads a sprite animation from a binary resource plus either one image sheet cut into region
 * rectangles or one image per part, and draws the current frame of the current sequence with
 * Graphics.drawRegion. The constructor searches the static loadedSprites registry first, so
 * sprites built from the same sourceKey or path share parsed arrays and images instead of reading
 * them again. A sequence lists frame ids, each frame id picks a row of sequenceData, and each row
 * lists parts that point at a region or image with an offset and a transform. Callers pick a
 * sequence with setSequence, place the sprite with setX and setY, call draw, and step with
 * nextFrame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    /**
     * Combines a part's own transform code (row) with the sequence transform (column) into the
     * single code passed to drawRegion; for example flipTable[2][1] is 3.
     */
    private static int[][] flipTable = new int[][]{{0, 1, 2, 3, 4, 5, 6, 7}, {1, 0, 3, 2, 5, 4, 7, 6}, {2, 3, 0, 1, 6, 7, 4, 5}, {3, 2, 1, 0, 7, 6, 5, 4}, {4, 6, 5, 7, 0, 2, 1, 3}, {5, 7, 4, 6, 1, 3, 0, 2}, {6, 4, 7, 5, 2, 0, 3, 1}, {7, 5, 6, 4, 3, 1, 2, 0}};
    private static int[][] frameTransforms = new int[][]{{6, 5, 2, 1}, {7, 4, 3, 0}, {4, 7, 0, 3}, {5, 6, 1, 2}, {1, 2, 5, 6}, {0, 3, 4, 7}, {3, 0, 7, 4}, {2, 1, 6, 5}};
    /**
     * Key of the binary data resource; sprites with equal keys share frameData, sequenceData and
     * regionRects.
     */
    private String sourceKey;
    private String path;
    /**
     * One row per sequence: [0] row length, [1] frame count, [2] frame mode, [3] sequence
     * transform, then the frame entries, two shorts each in mode 1 and one otherwise.
     */
    private short[][] frameData;
    private int sequenceCount;
    /**
     * One row per frame id: [0] row length, [1] part count, [2] rect count, [3] point count,
     * [4..7] four header shorts, then four shorts per part (region or image index, x offset, y
     * offset, transform), four per rect and two per point.
     */
    private short[][] sequenceData;
    private int sequenceDataCount;
    /**
     * Source rectangles as x, y, width, height into the single image sheet; only filled when the
     * data does not use per-part images.
     */
    private short[][] regionRects;
    private int regionCount;
    private int sequenceIndex;
    private int frameIndex;
    private Image image;
    /**
     * Used instead of image when perFrameImages is set; a part's first short indexes this array.
     */
    private Image[] frameImages;
    private int[] frameIds;
    private boolean perFrameImages;
    private String baseName;
    private String extension;
    private int spriteFlags;
    private int x;
    private int y;
    private boolean loaded;
    private long timestamp;
    private boolean needsRefresh;
    private boolean enabled;
    /**
     * Holds every sprite that brought new data or a new image; constructors search it in insertion
     * order and take the first match.
     */
    private static Vector loadedSprites = new Vector();

    /**
     * Empties the shared registry so later constructors read data and images again; sprites
     * already built keep their arrays, and only this one drops its image.
     */
    public final void clearCache() {
        loadedSprites.removeAllElements();
        this.image = null;
    }

    /**
     * Reuses data whose sourceKey matches and an image whose path matches. It reads the data only
     * when no earlier sprite used the same sourceKey, and the image only when none used the path.
     */
    public Sprite(String sourceKey, String path) {
        boolean dataFound = false;
        boolean imageFound = false;
        this.sourceKey = sourceKey;
        this.path = path;

        // reuse data and images of sprites that were already loaded
        for (int i = 0; i < loadedSprites.size() && (!dataFound || !imageFound); ++i) {
            Sprite cached = (Sprite) loadedSprites.elementAt(i);
            if (!dataFound && cached.sourceKey.equals(sourceKey)) {
                dataFound = true;
                this.frameData = cached.frameData;
                this.sequenceCount = cached.sequenceCount;
                this.sequenceData = cached.sequenceData;
                this.sequenceDataCount = cached.sequenceDataCount;
                this.regionRects = cached.regionRects;
                this.regionCount = cached.regionCount;
                this.frameImages = cached.frameImages;
                this.frameIds = cached.frameIds;
                this.perFrameImages = cached.perFrameImages;
                this.baseName = cached.baseName;
                this.extension = cached.extension;
                this.spriteFlags = cached.spriteFlags;
            }

            // What an image match copies depends on perFrameImages. At this point that flag is
            // only true if a data match has already copied it from a cached sprite.
            if (!imageFound && cached.path.equals(path)) {
                imageFound = true;
                if (this.perFrameImages) {
                    this.baseName = cached.baseName;
                    this.extension = cached.extension;
                    this.frameImages = cached.frameImages;
                    this.frameIds = cached.frameIds;
                } else {
                    this.image = cached.image;
                }
            }
        }

        // A sprite that reused both data and image brings nothing new and stays out of the
        // registry.
        if (!imageFound || !dataFound) {
            loadedSprites.addElement(this);
        }

        if (!imageFound) {
            // Splits the path at its last dot, so "gfx/hero.png" gives baseName "gfx/hero" and
            // extension ".png". When no dot is found and extension is still null, the whole path
            // is the base and the extension is empty.
            if (this.perFrameImages) {
                for (int i = path.length() - 1; i >= 0; --i) {
                    if (path.charAt(i) == '.') {
                        this.extension = path.substring(i);
                        this.baseName = path.substring(0, i);
                        break;
                    }
                }

                if (this.extension == null) {
                    this.baseName = path;
                    this.extension = "";
                }

                // Arrays sized by regionCount are allocated empty here; nothing in this
                // constructor loads images into them.
                this.frameImages = new Image[this.regionCount];
                this.frameIds = new int[this.regionCount];
            } else {
                // A failed load only prints a message and leaves sheet null, which loadData then
                // stores as image.
                Image sheet = null;

                try {
                    sheet = Image.createImage(path);
                } catch (IOException e) {
                    System.out.println("can\'t load spx image\n");
                }

                this.loadData(sourceKey, sheet);
            }
        } else if (!dataFound) {
            // The image came from the registry but the data did not, so the data is parsed and the
            // shared image is kept.
            this.loadData(sourceKey, this.image);
        }

        // Set here as well because loadData catches its own exceptions and returns normally even
        // when parsing fails.
        this.loaded = true;
    }

    /**
     * Copies the playback position and shares, rather than copies, the parsed arrays and images of
     * other, so several sprites can play the same data at different frames; the result is always
     * marked loaded.
     */
    public Sprite(Sprite other) {
        this.sequenceCount = other.sequenceCount;
        this.sequenceDataCount = other.sequenceDataCount;
        this.regionCount = other.regionCount;
        this.frameData = other.frameData;
        this.sequenceData = other.sequenceData;
        this.regionRects = other.regionRects;
        this.frameImages = other.frameImages;
        this.perFrameImages = other.perFrameImages;
        this.sequenceIndex = other.sequenceIndex;
        this.frameIndex = other.frameIndex;
        this.image = other.image;
        this.x = other.x;
        this.y = other.y;
        this.loaded = other.loaded;
        this.timestamp = other.timestamp;
        this.needsRefresh = other.needsRefresh;
        this.enabled = other.enabled;
        this.loaded = true;
    }

    /**
     * Parses in a fixed order: magic int, version byte, flags byte, region table (absent for
     * per-part images), sequenceData rows, then frameData rows. Any exception, including a
     * resource that getResourceAsStream cannot find, is caught and printed, leaving the fields
     * read so far in place; image is only assigned after the whole read succeeds.
     */
    private void loadData(String resourceName, Image sheet) {
        try {
            InputStream resourceAsStream = this.getClass().getResourceAsStream(resourceName);
            DataInputStream stream = new DataInputStream(resourceAsStream);
            if (stream.readInt() != 1397772888) {
                throw new Exception("invalid SpriteX format\n");
            }

            if (stream.readByte() != 34) {
                throw new Exception("version no matching\n");
            }

            byte flags;
            // Bit 1 of the flags must be set. Bit 2 selects per-part images, and the stream then
            // holds no region table.
            if (((flags = stream.readByte()) & 1) != 1) {
                throw new Exception("byte sequence error\n");
            }

            if ((flags & 2) != 0) {
                this.perFrameImages = true;
            }

            this.regionCount = stream.readInt();
            if (!this.perFrameImages) {
                this.regionRects = new short[this.regionCount][4];

                for (int i = 0; i < this.regionCount; ++i) {
                    this.regionRects[i][0] = stream.readShort();
                    this.regionRects[i][1] = stream.readShort();
                    this.regionRects[i][2] = stream.readShort();
                    this.regionRects[i][3] = stream.readShort();
                }
            }

            this.sequenceDataCount = stream.readInt();
            this.sequenceData = new short[this.sequenceDataCount][];

            for (int i = 0; i < this.sequenceDataCount; ++i) {
                int partCount = stream.readInt();
                int rectCount = stream.readInt();
                int pointCount = stream.readInt();
                // Row size in shorts: 8 header shorts plus 4 per part, 4 per rect and 2 per point;
                // for example 2 parts, 1 rect and 3 points give 8 + 8 + 4 + 6 = 26.
                int length = 8 + (partCount << 2) + (rectCount << 2) + (pointCount << 1);
                this.sequenceData[i] = new short[length];
                // The counts are kept in the row itself, so draw reads the part count from [1]
                // without a separate array.
                this.sequenceData[i][0] = (short) length;
                this.sequenceData[i][1] = (short) partCount;
                this.sequenceData[i][2] = (short) rectCount;
                this.sequenceData[i][3] = (short) pointCount;
                this.sequenceData[i][4] = stream.readShort();
                this.sequenceData[i][5] = stream.readShort();
                this.sequenceData[i][6] = stream.readShort();
                this.sequenceData[i][7] = stream.readShort();

                int offset = 8;
                for (int j = 0; j < partCount; ++j) {
                    this.sequenceData[i][offset + 0] = stream.readShort();
                    this.sequenceData[i][offset + 1] = stream.readShort();
                    this.sequenceData[i][offset + 2] = stream.readShort();
                    this.sequenceData[i][offset + 3] = stream.readShort();
                    offset += 4;
                }

                for (int j = 0; j < rectCount; ++j) {
                    this.sequenceData[i][offset + 0] = stream.readShort();
                    this.sequenceData[i][offset + 1] = stream.readShort();
                    this.sequenceData[i][offset + 2] = stream.readShort();
                    this.sequenceData[i][offset + 3] = stream.readShort();
                    offset += 4;
                }

                for (int j = 0; j < pointCount; ++j) {
                    this.sequenceData[i][offset + 0] = stream.readShort();
                    this.sequenceData[i][offset + 1] = stream.readShort();
                    offset += 2;
                }
            }

            this.sequenceCount = stream.readInt();
            this.frameData = new short[this.sequenceCount][];

            for (int i = 0; i < this.sequenceCount; ++i) {
                int frameCount = stream.readInt();
                byte frameMode;
                int length;
                // Mode 1 stores two shorts per frame and any other mode one, so 5 frames give 4 +
                // 10 = 14 shorts in mode 1 and 4 + 5 = 9 otherwise.
                if ((frameMode = stream.readByte()) == 1) {
                    length = 4 + (frameCount << 1);
                } else {
                    length = frameCount + 4;
                }

                this.frameData[i] = new short[length];
                this.frameData[i][0] = (short) length;
                this.frameData[i][1] = (short) frameCount;
                this.frameData[i][2] = (short) frameMode;
                // Read as an int but kept as a short; draw takes the mirrored or rotated path
                // whenever this is not 0.
                this.frameData[i][3] = (short) stream.readInt();

                int offset = 4;
                if (frameMode == 1) {
                    for (int j = 0; j < frameCount; ++j) {
                        this.frameData[i][offset] = stream.readShort();
                        this.frameData[i][offset + 1] = stream.readShort();
                        offset += 2;
                    }
                } else {
                    for (int j = 0; j < frameCount; ++j) {
                        this.frameData[i][offset] = stream.readShort();
                        ++offset;
                    }
                }
            }

            this.image = sheet;
            this.loaded = true;
            resourceAsStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /**
     * Selecting the current sequence again does nothing and keeps the frame. A new valid index
     * rewinds to frame 0, and an index outside 0 to sequenceCount - 1 throws.
     */
    public final void setSequence(int sequence) {
        if (sequence != this.sequenceIndex) {
            if (sequence >= 0 && sequence < this.sequenceCount) {
                this.sequenceIndex = sequence;
                this.frameIndex = 0;
                this.needsRefresh = false;
            } else {
                throw new IndexOutOfBoundsException();
            }
        }
    }

    public final int getSequence() {
        return this.sequenceIndex;
    }

    /**
     * Rewinds the current sequence to frame 0; throws IndexOutOfBoundsException only when that
     * sequence has no frames.
     */
    public final void restartFrames(int frame) {
        if (0 >= this.getFrameCount()) {
            throw new IndexOutOfBoundsException();
        } else {
            this.frameIndex = 0;
            this.needsRefresh = false;
        }
    }

    public final int getFrame() {
        return this.frameIndex;
    }

    /**
     * Wraps to 0 after the last frame, so with 6 frames index 5 goes to 0. A sequence with 0
     * frames makes the modulo throw ArithmeticException.
     */
    public final void nextFrame() {
        this.frameIndex = (this.frameIndex + 1) % this.getFrameCount();
        this.needsRefresh = false;
    }

    /**
     * In mode 1 the frame id is the first short of each pair, so frame 2 reads index 8. In any
     * other mode frame 2 reads index 6.
     */
    private int currentFrameId() {
        if (this.frameData[this.sequenceIndex][2] == 1) {
            return this.frameData[this.sequenceIndex][4 + (this.frameIndex << 1)];
        } else {
            return this.frameData[this.sequenceIndex][4 + this.frameIndex];
        }
    }

    public final int getFrameCount() {
        return this.frameData[this.sequenceIndex][1];
    }

    /**
     * Edges are inclusive, so a part that only touches the clip rectangle still counts as visible
     * and is drawn.
     */
    private static boolean intersects(int x, int y, int width, int height, int clipX, int clipY, int clipWidth, int clipHeight) {
        return clipY + clipHeight >= y && clipY <= y + height && clipX + clipWidth >= x && clipX <= x + width;
    }

    /**
     * Draws nothing until loaded is set. Parts wholly outside the clip rectangle are skipped, and
     * the visibility test swaps width and height for transforms that turn the image sideways.
     */
    public final void draw(Graphics graphics) {
        int drawX = this.x;
        int drawY = this.y;
        if (graphics == null) {
            throw new NullPointerException();
        }

        if (this.loaded) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // With transform 0 each part is drawn at its stored offset with its own transform. Any
            // other value goes to the path below, which mirrors or rotates part positions around
            // the sprite origin.
            short transform = this.frameData[this.sequenceIndex][3];
            if (transform == 0) {
                int frameId = this.currentFrameId();
                short partCount = this.sequenceData[frameId][1];
                int offset = 8;

                for (int part = 0; part < partCount; ++part) {
                    if (this.perFrameImages) {
                        short imageIndex = this.sequenceData[frameId][offset + 0];
                        int partX = this.sequenceData[frameId][offset + 1] + drawX;
                        int partY = this.sequenceData[frameId][offset + 2] + drawY;
                        short partTransform = this.sequenceData[frameId][offset + 3];
                        int width = this.frameImages[imageIndex].getWidth();
                        int height = this.frameImages[imageIndex].getHeight();
                        int boundsWidth;
                        int boundsHeight;
                        // Bit 4 is set for transform codes 4 to 7, which drawRegion renders with
                        // width and height swapped, so the bounds are swapped to match.
                        if ((partTransform & 4) != 0) {
                            boundsWidth = height;
                            boundsHeight = width;
                        } else {
                            boundsWidth = width;
                            boundsHeight = height;
                        }

                        if (intersects(partX, partY, boundsWidth, boundsHeight, clipX, clipY, clipWidth, clipHeight)) {
                            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so partX and partY give
                            // the top-left of the region after its transform.
                            drawRegion(graphics, this.frameImages[imageIndex], 0, 0, width, height, partTransform, partX, partY, 20);
                        }
                    } else {
                        short regionIndex = this.sequenceData[frameId][offset + 0];
                        int partX = this.sequenceData[frameId][offset + 1] + drawX;
                        int partY = this.sequenceData[frameId][offset + 2] + drawY;
                        short partTransform = this.sequenceData[frameId][offset + 3];
                        short srcX = this.regionRects[regionIndex][0];
                        short srcY = this.regionRects[regionIndex][1];
                        short srcWidth = this.regionRects[regionIndex][2];
                        short srcHeight = this.regionRects[regionIndex][3];
                        short boundsWidth;
                        short boundsHeight;
                        if ((partTransform & 4) != 0) {
                            boundsWidth = srcHeight;
                            boundsHeight = srcWidth;
                        } else {
                            boundsWidth = srcWidth;
                            boundsHeight = srcHeight;
                        }

                        if (intersects(partX, partY, boundsWidth, boundsHeight, clipX, clipY, clipWidth, clipHeight)) {
                            drawRegion(graphics, this.image, srcX, srcY, srcWidth, srcHeight, partTransform, partX, partY, 20);
                        }
                    }

                    offset += 4;
                }
                return;
            }

            int frameId = this.currentFrameId();
            short partCount = this.sequenceData[frameId][1];
            int offset = 8;

            for (int part = 0; part < partCount; ++part) {
                if (this.perFrameImages) {
                    short imageIndex = this.sequenceData[frameId][offset + 0];
                    int partX = this.sequenceData[frameId][offset + 1] + drawX;
                    int partY = this.sequenceData[frameId][offset + 2] + drawY;
                    short partTransform = this.sequenceData[frameId][offset + 3];
                    int width = this.frameImages[imageIndex].getWidth();
                    int height = this.frameImages[imageIndex].getHeight();
                    int boundsWidth;
                    int boundsHeight;
                    if ((partTransform & 4) != 0) {
                        boundsWidth = height;
                        boundsHeight = width;
                    } else {
                        boundsWidth = width;
                        boundsHeight = height;
                    }

                    // relX and relY are the part's offset negated, so a part stored at +10 gives
                    // relX -10.
                    int relX = drawX - partX;
                    int relY = drawY - partY;
                    // One combined code flips the image itself the same way the switch below moves
                    // its position.
                    int combined = flipTable[partTransform][transform];
                    // move the part so it is mirrored/rotated around the sprite origin
                    switch (transform) {
                        case 1:
                            partY = drawY - (boundsHeight - relY);
                            break;
                        // For example, a part at offset +10 with bounds width 20 has relX -10, so
                        // partX becomes drawX - 30. Its span moves from drawX+10..drawX+30 to
                        // drawX-30..drawX-10, the mirror image about drawX.
                        case 2:
                            partX = drawX - (boundsWidth - relX);
                            break;
                        case 3:
                            partX = drawX - (boundsWidth - relX);
                            partY = drawY - (boundsHeight - relY);
                            break;
                        case 4:
                            partX = drawX - relY;
                            partY = drawY - relX;
                            break;
                        case 5:
                            partX = drawX - (boundsHeight - relY);
                            partY = drawY - relX;
                            break;
                        case 6:
                            partX = drawX - relY;
                            partY = drawY - (boundsWidth - relX);
                            break;
                        case 7:
                            partX = drawX - (boundsHeight - relY);
                            partY = drawY - (boundsWidth - relX);
                            break;
                        default:
                            break;
                    }

                    int finalWidth;
                    int finalHeight;
                    // The visibility size follows the combined code, not the part's own transform.
                    if ((combined & 4) != 0) {
                        finalWidth = height;
                        finalHeight = width;
                    } else {
                        finalWidth = width;
                        finalHeight = height;
                    }

                    if (intersects(partX, partY, finalWidth, finalHeight, clipX, clipY, clipWidth, clipHeight)) {
                        drawRegion(graphics, this.frameImages[imageIndex], 0, 0, width, height, combined, partX, partY, 20);
                    }

                    offset += 4;
                } else {
                    // The region-sheet branch repeats the same placement, with the source
                    // rectangle's size in place of the image size.
                    short regionIndex = this.sequenceData[frameId][offset + 0];
                    int partX = this.sequenceData[frameId][offset + 1] + drawX;
                    int partY = this.sequenceData[frameId][offset + 2] + drawY;
                    short partTransform = this.sequenceData[frameId][offset + 3];
                    short srcX = this.regionRects[regionIndex][0];
                    short srcY = this.regionRects[regionIndex][1];
                    short srcWidth = this.regionRects[regionIndex][2];
                    short srcHeight = this.regionRects[regionIndex][3];
                    short boundsWidth;
                    short boundsHeight;
                    if ((partTransform & 4) != 0) {
                        boundsWidth = srcHeight;
                        boundsHeight = srcWidth;
                    } else {
                        boundsWidth = srcWidth;
                        boundsHeight = srcHeight;
                    }

                    int relX = drawX - partX;
                    int relY = drawY - partY;
                    int combined = flipTable[partTransform][transform];
                    // move the part so it is mirrored/rotated around the sprite origin
                    switch (transform) {
                        case 1:
                            partY = drawY - (boundsHeight - relY);
                            break;
                        case 2:
                            partX = drawX - (boundsWidth - relX);
                            break;
                        case 3:
                            partX = drawX - (boundsWidth - relX);
                            partY = drawY - (boundsHeight - relY);
                            break;
                        case 4:
                            partX = drawX - relY;
                            partY = drawY - relX;
                            break;
                        case 5:
                            partX = drawX - (boundsHeight - relY);
                            partY = drawY - relX;
                            break;
                        case 6:
                            partX = drawX - relY;
                            partY = drawY - (boundsWidth - relX);
                            break;
                        case 7:
                            partX = drawX - (boundsHeight - relY);
                            partY = drawY - (boundsWidth - relX);
                            break;
                        default:
                            break;
                    }

                    short finalWidth;
                    short finalHeight;
                    if ((combined & 4) != 0) {
                        finalWidth = srcHeight;
                        finalHeight = srcWidth;
                    } else {
                        finalWidth = srcWidth;
                        finalHeight = srcHeight;
                    }

                    if (intersects(partX, partY, finalWidth, finalHeight, clipX, clipY, clipWidth, clipHeight)) {
                        drawRegion(graphics, this.image, srcX, srcY, srcWidth, srcHeight, combined, partX, partY, 20);
                    }

                    offset += 4;
                }
            }
        }
    }

    /**
     * Always passes anchor 20 to Graphics.drawRegion, whatever the anchor argument holds.
     */
    private static void drawRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, 20);
    }
}
