import javax.microedition.media.Player;
import javax.microedition.media.Manager;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class GameState {

    /** The root node (type 113): the game model hangs at refs[10], and it tops the display tree. */
    public static Resource getRoot() {
        return CodeTables.rootNode;
    }

    /**
     * Field index of a loaded resource's content. The content keeps field i at refs[i + 1], so
     * the field -1 that some screens read stands at refs[0].
     */
    public static Object getSlot(int index, Resource content) {
        return content.refs[index + 1];
    }

    /** x of a display node. */
    public static short getX(Resource node) {
        return node.stage;
    }

    /** Takes the node out of its parent's child chain. */
    public static void detach(Resource node) {
        Resource parent = BlockDecoder.getParent(node);
        if (parent == null) {
            return;
        }
        CodeTables.refundCost(node);
        int head = CodeTables.firstChildRef(parent);
        if (parent.refs[head] == node) {
            parent.refs[head] = node.refs[0];
        } else {
            Resource before = (Resource) parent.refs[head];
            while (before.refs[0] != node) {
                before = (Resource) before.refs[0];
            }
            before.refs[0] = node.refs[0];
        }
        node.refs[0] = null;
        node.refs[1] = null;
    }

    /**
     * The handle (type 118) of the resource with this key, its content in refs[0] once it is
     * ready (state 6). Handles stay in the resource manager's cache by id while they are held
     * (values[1] counts the holders), so a resource is read from the archive once. A text table
     * key (bit 31 set) is taken in the language that is set.
     */
    public static Resource load(int key) {
        Resource manager = (Resource) ((Resource) getRoot().refs[10]).refs[8];
        Resource[] cache = (Resource[]) manager.refs[1];
        int id = key & 0x7FFF;
        if (key < 0) {
            key |= World.getStage() << 8;
        }
        Resource handle = cache[id];
        if (handle == null || handle.values[0] != key) {
            handle = new Resource(118);
            handle.values[0] = key;
            handle.values[2] = id;
            readResource(key, (Resource) manager.refs[0], handle);
            cache[id] = handle;
        }
        handle.values[1]++;
        return handle;
    }

    // reads the record of the key into the handle: its bytes become the handle's byte source
    // (refs[1]) and the value they hold its content (refs[0])
    private static void readResource(int key, Resource archive, Resource handle) {
        int[] directory = (int[]) archive.refs[0];
        if (directory == null) {
            return;
        }
        for (int i = 0; i < directory.length; i += 3) {
            if (directory[i] == key) {
                Resource stream = (Resource) archive.refs[2];
                World.seek(directory[i + 1], stream);
                byte[] bytes = new byte[directory[i + 2]];
                for (int k = 0; k < bytes.length; k++) {
                    bytes[k] = CodeTables.getByte(stream);
                }
                Resource source = new Resource(3);
                Core.allocateArrays((short) 185, 1, 0, 2, source);
                source.refs[0] = bytes;
                handle.refs[1] = source;
                handle.refs[0] = readChild((byte) -1, true, false, handle);
                handle.state = 6;
                return;
            }
        }
    }

    /** Gives a handle back; the last holder's release takes it out of the cache. */
    public static void releaseNode(Resource handle) {
        if (handle == null || handle.tick != 118) {
            return;
        }
        handle.values[1]--;
        if (handle.values[1] <= 0) {
            Resource[] cache = (Resource[]) ((Resource) ((Resource) getRoot().refs[10]).refs[8]).refs[1];
            if (cache[handle.values[2]] == handle) {
                cache[handle.values[2]] = null;
            }
        }
    }

    /**
     * Reads one value of a record (the format is described at World.initRoot). The tag and the
     * two flags are what the caller expects; the record itself says what it holds.
     */
    public static Object readChild(byte tag, boolean expected, boolean shared, Resource in) {
        int n;
        switch (CodeTables.getByte(in)) {
            case 1:
                return readNodeRecord(in);
            case 2: {
                n = CodeTables.readShort(in);
                byte[] text = new byte[n + 1];
                readFully(text, 0, n, in);
                ByteText result = new ByteText();
                result.data = text;
                return result;
            }
            case 3:
                return CodeEmitter.readShorts(CodeTables.readShort(in), in);
            case 4: {
                byte[] bytes = new byte[CodeTables.readInt(in)];
                readFully(bytes, 0, bytes.length, in);
                return bytes;
            }
            case 5:
                return new Integer(CodeTables.readInt(in));
            case 6: {
                int[] ints = new int[CodeTables.readShort(in)];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = CodeTables.readInt(in);
                }
                return ints;
            }
            case 7: {
                n = CodeTables.readShort(in);
                Resource content = new Resource(3);
                Core.allocateArrays((short) 3, n + 1, 0, 2, content);
                for (int i = 0; i <= n; i++) {
                    content.refs[i] = readChild(tag, expected, shared, in);
                }
                return content;
            }
            case 8: {
                byte[] chars = new byte[CodeTables.readShort(in)];
                readFully(chars, 0, chars.length, in);
                return new String(chars);
            }
            default:
                return null;
        }
    }

    private static Resource readNodeRecord(Resource in) {
        Resource node = new Resource(CodeTables.readShort(in));
        short code = node.tick;
        while (code != 171 && code != 160 && code != 117 && code != 180 && code != -1) {
            code = CodeTables.codeTable[code];
        }
        if (code == 160) {
            CodeTables.readNode(in, node);
        } else if (code == 117) {
            GameLogic.copyAttributes(in, node);
        } else if (code == 180) {
            CodeTables.readHeader(in, node);
            CodeTables.readTriple(in, (short[]) node.refs[2]);
        } else if (code == 171) {
            CodeTables.readHeader(in, node);
        }
        for (int n = CodeTables.getByte(in); n > 0; n--) {
            int i = CodeTables.getByte(in);
            if (i >= node.refs.length) {
                Object[] refs = new Object[i + 1];
                System.arraycopy(node.refs, 0, refs, 0, node.refs.length);
                node.refs = refs;
            }
            node.refs[i] = readChild((byte) -1, true, false, in);
        }
        for (int n = CodeTables.getByte(in); n > 0; n--) {
            int i = CodeTables.getByte(in);
            if (i >= node.values.length) {
                int[] values = new int[i + 1];
                System.arraycopy(node.values, 0, values, 0, node.values.length);
                node.values = values;
            }
            node.values[i] = CodeTables.readInt(in);
        }
        for (int n = CodeTables.getByte(in); n > 0; n--) {
            int i = CodeTables.getByte(in);
            if (i >= node.slots.length) {
                short[] slots = new short[i + 1];
                System.arraycopy(node.slots, 0, slots, 0, node.slots.length);
                node.slots = slots;
            }
            node.slots[i] = CodeTables.readShort(in);
        }
        return node;
    }

    /**
     * Reads len bytes into b from off. A type-26 stream is read where it stands and leaves the
     * position count to the caller; a handle reads its byte source; a byte-array node copies
     * from its cursor (values[1]) on.
     */
    public static void readFully(byte[] b, int off, int len, Resource in) {
        switch (in.tick) {
            case 26:
                try {
                    while (len > 0) {
                        int read = ((InputStream) in.refs[2]).read(b, off, len);
                        if (read < 0) {
                            return;
                        }
                        off += read;
                        len -= read;
                    }
                } catch (Exception ignored) {
                }
                return;
            case 118:
                readFully(b, off, len, (Resource) in.refs[1]);
                return;
            default:
                System.arraycopy((byte[]) in.refs[0], in.values[1], b, off, len);
                in.values[1] += len;
        }
    }

    /** Makes the sound's Player from its bytes (refs[0]) of the content type in refs[1], realized, in refs[2]. */
    public static void preparePlayer(Resource sound) {
        try {
            Player player = Manager.createPlayer(new ByteArrayInputStream((byte[]) sound.refs[0]), (String) sound.refs[1]);
            player.realize();
            sound.refs[2] = player;
        } catch (Exception e) {
            sound.refs[2] = null;
        }
    }

    /** Whether the sound can play: its Player is made when it has none. */
    public static boolean isReadyFor(Resource sound) {
        if (sound.refs[2] == null) {
            preparePlayer(sound);
        }
        return sound.refs[2] != null;
    }

    /** Whether a saved record (type 185) came with data whose checksum held. */
    public static boolean hasData(Resource record) {
        return record.state != 0;
    }

    /** A case counts as loaded once it holds its level data (refs[10], set by initContainer). */
    public static boolean isLoaded(Resource node) {
        return node.refs[10] != null;
    }

    /** The text of an event source: the text whose id the source holds. */
    public static ByteText getText(Resource source) {
        return CodeEmitter.getTextByIndex(CodeEmitter.getId(source));
    }

    /**
     * The glyph of a character in a font. A font node holds: refs[0] a byte[] header (byte 0
     * above 3: refs[1] holds kerning rows; byte 1 the glyph height; byte 2 the spacing added
     * after each glyph), refs[1] the kerning rows (int[][], state counts them), refs[2] a byte[256]
     * with the glyph index of each character (255: not in the font), refs[3] a short[] with three
     * numbers a glyph (x in the strip, width, advance) and refs[4] the image node of the strip.
     */
    public static int charIndex(byte ch, Resource font) {
        return ((byte[]) font.refs[2])[ch & 0xff] & 0xff;
    }

    /** The width a character takes in a line of the style's font. */
    public static int charWidth(Resource layout, byte ch, boolean first, boolean last, boolean styled, Resource font) {
        return BlockDecoder.glyphAdvance(ch, first, last, styled, font);
    }

    /** Where a text of this width starts in a box of the given width: alignment 1 centres, 2 right-aligns. */
    public static int glyphWidth(byte align, short box, short width) {
        switch (align) {
            case 1:
                return (box - width) / 2;
            case 2:
                return box - width;
            default:
                return 0;
        }
    }

    /** Draws length characters of the text from start at x, y through the render context. */
    public static void renderGlyph(Resource context, ByteText text, short x, short y, short width, int start, int length, Resource style) {
        Resource font = (Resource) style.refs[4];
        short[] glyphs = (short[]) font.refs[3];
        short height = ((byte[]) font.refs[0])[1];
        for (int i = start; i < start + length && text.data[i] != 0; i++) {
            int glyph = charIndex(text.data[i], font);
            if (glyph != 255) {
                CodeTables.drawClippedImage((Resource) font.refs[4], x, y, glyphs[3 * glyph], (short) 0, glyphs[3 * glyph + 1], height, false, false, context);
            }
            x += BlockDecoder.glyphAdvance(text.data[i], i == start, i == start + length - 1, true, font);
        }
    }
}
