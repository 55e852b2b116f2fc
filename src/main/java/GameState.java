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
        // A node with no parent is left as it is.
        if (parent == null) {
            return;
        }
        // The node is marked for redraw while it still hangs in the tree.
        CodeTables.markForRedraw(node);
        int head = CodeTables.firstChildRef(parent);
        // refs[head] of the parent is its first child, and siblings link through refs[0]. The node
        // must be in the chain, since the walk does not stop at its end.
        if (parent.refs[head] == node) {
            parent.refs[head] = node.refs[0];
        } else {
            Resource before = (Resource) parent.refs[head];
            while (before.refs[0] != node) {
                before = (Resource) before.refs[0];
            }
            before.refs[0] = node.refs[0];
        }
        // Both links are cleared, so the node hangs nowhere.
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
        // The cache slot comes from the low 15 bits of the key, taken before the language is
        // added. So every language of a text table shares one slot. values[0] keeps the full key,
        // so after a change of language the old handle no longer matches and a new one takes the
        // slot.
        int id = key & 0x7FFF;
        if (key < 0) {
            key |= World.getLanguage() << 8;
        }
        Resource handle = cache[id];
        // A handle is replaced here, never reused for another key. Holders of the replaced handle
        // keep it, and its release leaves the new slot alone.
        if (handle == null || handle.values[0] != key) {
            handle = new Resource(118);
            handle.values[0] = key;
            handle.values[2] = id;
            // The handle is cached even when the archive has no record of the key. It then stays
            // without content (refs[0] null) and without state 6.
            readResource(key, (Resource) manager.refs[0], handle);
            cache[id] = handle;
        }
        // Every load counts a holder, the first one included, and each needs a matching
        // releaseNode.
        handle.values[1]++;
        return handle;
    }

    // reads the record of the key into the handle: its bytes become the handle's byte source
    // (refs[1]) and the value they hold its content (refs[0])
    private static void readResource(int key, Resource archive, Resource handle) {
        // The directory is a flat int array of triples: key, offset in the archive stream, length
        // in bytes. With no directory nothing is read.
        int[] directory = (int[]) archive.refs[0];
        if (directory == null) {
            return;
        }
        for (int i = 0; i < directory.length; i += 3) {
            if (directory[i] == key) {
                Resource stream = (Resource) archive.refs[2];
                World.seek(directory[i + 1], stream);
                // The whole record is copied into memory first, so its values are then read from
                // the byte array and not from the stream.
                byte[] bytes = new byte[directory[i + 2]];
                for (int k = 0; k < bytes.length; k++) {
                    bytes[k] = CodeTables.getByte(stream);
                }
                Resource source = new Resource(3);
                // The source is a byte-array node, which readFully reads from its cursor
                // values[1], starting at 0.
                Core.allocateArrays((short) 185, 1, 0, 2, source);
                source.refs[0] = bytes;
                handle.refs[1] = source;
                // a screen of the record loads its layout while the record is read
                java.util.Vector outer = recordNodes;
                recordNodes = new java.util.Vector();
                handle.refs[0] = readValue((byte) -1, true, false, handle);
                recordNodes = outer;
                // State 6 is set only after the whole value is read, so a handle seen ready always
                // has its content.
                handle.state = 6;
                return;
            }
        }
    }

    /**
     * Key of a level record: level (case) 0 to 11 and grade. Levels 0 and 1 ignore the grade; for
     * levels 2 to 11 a grade of 2 or 1 picks its own id and any other grade the base id. Any
     * other level keeps the starting id, which is also the level-2 base.
     */
    public static int makeKey(int level, int grade) {
        int resourceId = 3309669;
        switch (level) {
            case 0:
                resourceId = 3178593;
                break;
            case 1:
                resourceId = 3244131;
                break;
            case 2:
                if (grade == 2) {
                    resourceId = 3440745;
                    break;
                }
                if (grade == 1) {
                    resourceId = 3375207;
                    break;
                }
                resourceId = 3309669;
                break;
            case 3:
                if (grade == 2) {
                    resourceId = 3637359;
                    break;
                }
                if (grade == 1) {
                    resourceId = 3571821;
                    break;
                }
                resourceId = 3506283;
                break;
            case 4:
                if (grade == 2) {
                    resourceId = 3833973;
                    break;
                }
                if (grade == 1) {
                    resourceId = 3768435;
                    break;
                }
                resourceId = 3702897;
                break;
            case 5:
                if (grade == 2) {
                    resourceId = 4030587;
                    break;
                }
                if (grade == 1) {
                    resourceId = 3965049;
                    break;
                }
                resourceId = 3899511;
                break;
            case 6:
                if (grade == 2) {
                    resourceId = 4227201;
                    break;
                }
                if (grade == 1) {
                    resourceId = 4161663;
                    break;
                }
                resourceId = 4096125;
                break;
            case 7:
                if (grade == 2) {
                    resourceId = 4423815;
                    break;
                }
                if (grade == 1) {
                    resourceId = 4358277;
                    break;
                }
                resourceId = 4292739;
                break;
            case 8:
                if (grade == 2) {
                    resourceId = 4620429;
                    break;
                }
                if (grade == 1) {
                    resourceId = 4554891;
                    break;
                }
                resourceId = 4489353;
                break;
            case 9:
                if (grade == 2) {
                    resourceId = 4817043;
                    break;
                }
                if (grade == 1) {
                    resourceId = 4751505;
                    break;
                }
                resourceId = 4685967;
                break;
            case 10:
                if (grade == 2) {
                    resourceId = 5013657;
                    break;
                }
                if (grade == 1) {
                    resourceId = 4948119;
                    break;
                }
                resourceId = 4882581;
                break;
            case 11:
                if (grade == 2) {
                    resourceId = 5210271;
                    break;
                }
                if (grade == 1) {
                    resourceId = 5144733;
                    break;
                }
                resourceId = 5079195;
                break;
            default:
                break;
        }
        return resourceId;
    }

    /** Gives a handle back; the last holder's release takes it out of the cache. */
    public static void releaseNode(Resource handle) {
        // Null and anything that is not a handle are ignored.
        if (handle == null || handle.typeCode != 118) {
            return;
        }
        handle.values[1]--;
        // At zero or below the handle leaves the cache, and the next load of the key reads the
        // archive again.
        if (handle.values[1] <= 0) {
            Resource[] cache = (Resource[]) ((Resource) ((Resource) getRoot().refs[10]).refs[8]).refs[1];
            // The slot is cleared only when it still holds this handle. A newer handle of the same
            // id, for another key or language, stays cached.
            if (cache[handle.values[2]] == handle) {
                cache[handle.values[2]] = null;
            }
        }
    }

    /**
     * Reads one value of a record (the format is described at World.openArchive). The tag and the
     * two flags are what the caller expects; the record itself says what it holds.
     */
    public static Object readValue(byte tag, boolean expected, boolean shared, Resource in) {
        int n;
        // The first byte is the kind of the value. An unknown kind yields null, with nothing
        // further read.
        switch (CodeTables.getByte(in)) {
            case 1:
                return readNodeRecord(in);
            case 2: {
                n = CodeTables.readShort(in);
                // The array is one byte longer than the text, so it ends in a 0 terminator, as a
                // new Java array is zeroed.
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
                // There are n + 1 values: field -1 comes first at refs[0] and field i at refs[i +
                // 1], the layout getSlot reads.
                Core.allocateArrays((short) 3, n + 1, 0, 2, content);
                for (int i = 0; i <= n; i++) {
                    content.refs[i] = readValue(tag, expected, shared, in);
                }
                return content;
            }
            case 8: {
                byte[] chars = new byte[CodeTables.readShort(in)];
                readFully(chars, 0, chars.length, in);
                return new String(chars);
            }
            case 9: {
                short type = CodeTables.readShort(in);
                // The argument count is a single byte. Counts of 8 and 3 pick their own
                // constructors, and any other count the two-argument one.
                int[] args = new int[CodeTables.getByte(in)];
                for (int i = 0; i < args.length; i++) {
                    args[i] = CodeTables.readInt(in);
                }
                if (args.length == 8) {
                    return new Resource(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], type);
                }
                return args.length == 3 ? new Resource(args[0], args[1], args[2], type) : new Resource(args[0], args[1], type);
            }
            case 10: {
                Resource[] nodes = new Resource[CodeTables.readShort(in)];
                for (int i = 0; i < nodes.length; i++) {
                    // Each element is a nested value that must yield a Resource, such as a node, a
                    // typed record or a back reference. Any other kind fails the cast.
                    nodes[i] = (Resource) readValue(tag, expected, shared, in);
                }
                return nodes;
            }
            case 11: {
                int[][] rows = new int[CodeTables.readShort(in)][];
                for (int i = 0; i < rows.length; i++) {
                    // Each row is a nested value, normally an int array (kind 6).
                    rows[i] = (int[]) readValue(tag, expected, shared, in);
                }
                return rows;
            }
            case 12:
                // This is a back reference: the index of a node already made while reading this
                // record, counted from 0 in making order.
                return recordNodes.elementAt(CodeTables.readShort(in));
            case 13: {
                short index = CodeTables.readShort(in);
                // the texts stay loaded while the records that show them are read
                load(-2134835036);
                ByteText text = new ByteText(CodeEmitter.getTextByIndex(index));
                // The text is kept with its index so that rereadTexts can replace its bytes in
                // place while the same object stays in the record.
                shownTexts.put(text, new Integer(index));
                return text;
            }
            case 15: {
                // shared with the record that holds it, which stays loaded
                Resource handle = load(CodeTables.readInt(in));
                // The short is the field index, so -1 reads refs[0] of that record's content.
                return getSlot(CodeTables.readShort(in), (Resource) handle.refs[0]);
            }
            case 14: {
                int[] cells = (int[]) readValue(tag, expected, shared, in);
                // Java evaluates arguments left to right, so the three shorts are read in record
                // order, after the cells.
                return new Resource(cells, CodeTables.readShort(in), CodeTables.readShort(in), CodeTables.readShort(in));
            }
            default:
                return null;
        }
    }

    // the texts of table 164 that the records of the game hold (kind 13), with their index, for
    // rereadTexts; a new root (Core.init) starts it anew
    public static java.util.Hashtable shownTexts;

    /** After a change of language: the texts the records hold are read again, and the screen is drawn anew. */
    public static void rereadTexts() {
        Resource texts = load(-2134835036);
        for (java.util.Enumeration e = shownTexts.keys(); e.hasMoreElements();) {
            ByteText text = (ByteText) e.nextElement();
            text.data = new ByteText(CodeEmitter.getTextByIndex(((Integer) shownTexts.get(text)).intValue())).data;
        }
        releaseNode(texts);
        // the screen on top shows its soft keys in the new language
        Resource top = (Resource) getRoot().refs[8];
        while (top != null && top.refs[0] != null) {
            top = (Resource) top.refs[0];
        }
        if (top != null) {
            CodeEmitter.updateSoftKeys(top);
        }
        CodeTables.markDirty(getRoot());
    }

    // the nodes of the record being read, in the order they were made, for kind 12
    private static java.util.Vector recordNodes = new java.util.Vector();

    private static Resource readNodeRecord(Resource in) {
        // The node goes into recordNodes before its fields are read, so a kind-12 value among them
        // can refer to the node itself.
        Resource node = new Resource(CodeTables.readShort(in));
        recordNodes.addElement(node);
        short code = node.typeCode;
        // The loop walks up the class chain to the first base with a fixed header. Reaching the
        // top (-1) means the node reads no header.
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
        // Fields are sparse: a count byte, then for each an index byte and a value. refs grows to
        // index + 1 when needed, keeping what the constructor put there.
        for (int n = CodeTables.getByte(in); n > 0; n--) {
            int i = CodeTables.getByte(in);
            if (i >= node.refs.length) {
                Object[] refs = new Object[i + 1];
                System.arraycopy(node.refs, 0, refs, 0, node.refs.length);
                node.refs = refs;
            }
            Object value = readValue((byte) -1, true, false, in);
            // a list (Vector) the node's constructor made takes the nodes the record gives it
            if (node.refs[i] instanceof java.util.Vector && value instanceof Resource[]) {
                for (int k = 0; k < ((Resource[]) value).length; k++) {
                    ((java.util.Vector) node.refs[i]).addElement(((Resource[]) value)[k]);
                }
            } else {
                node.refs[i] = value;
            }
        }
        // an image: its PNG bytes (refs[1]) become the Image the painter draws
        if (node.refs.length > 1 && node.refs[1] instanceof byte[] && ((byte[]) node.refs[1])[0] == (byte) 0x89) {
            // 0x89 is the first byte of the PNG signature. This runs after the refs are read and
            // before the ints and shorts.
            BlockDecoder.decodeImage((byte[]) node.refs[1], node);
        }
        // Ints come in the same sparse form, four bytes each, and values grows the same way.
        for (int n = CodeTables.getByte(in); n > 0; n--) {
            int i = CodeTables.getByte(in);
            if (i >= node.values.length) {
                int[] values = new int[i + 1];
                System.arraycopy(node.values, 0, values, 0, node.values.length);
                node.values = values;
            }
            node.values[i] = CodeTables.readInt(in);
        }
        // Shorts come likewise, two bytes each, and slots grows the same way.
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
        switch (in.typeCode) {
            case 26:
                try {
                    // read may return fewer bytes than asked, so it loops. At the end of the
                    // stream (-1) the rest of b stays as it was, and any exception ends the read
                    // the same way without reaching the caller.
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
                // This throws when fewer than len bytes are left after the cursor. The cursor
                // moves only after the copy.
                System.arraycopy((byte[]) in.refs[0], in.values[1], b, off, len);
                in.values[1] += len;
        }
    }

    /** Makes the sound's Player from its bytes (refs[0]) of the content type in refs[1], realized, in refs[2]. */
    public static void preparePlayer(Resource sound) {
        try {
            // The player is realized here. Any failure, such as bad bytes or an unsupported type,
            // leaves refs[2] null, and isReadyFor tries again on its next call.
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

    /**
     * The first check of a case's report (CodeEmitter.computeFlags, beside isSecondOptionSet and
     * CodeTables.isReady): the first entry of its triple, the suspect, is set, that is right
     * (RatingAdapter.isFirstOptionSet, the name the result screen 239 gives it). Whether the case
     * holds its level (refs[10]), as it was read, is true of every case that is reported.
     */
    public static boolean isSuspectSet(Resource node) {
        return RatingAdapter.isFirstOptionSet(node);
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
        // ch & 0xff makes the byte unsigned: (byte) 0xE9, which is -23, indexes entry 233 and not
        // a negative one.
        return ((byte[]) font.refs[2])[ch & 0xff] & 0xff;
    }

    /** The width a character takes in a line of the style's font. */
    public static int charWidth(Resource layout, byte ch, boolean first, boolean last, boolean styled, Resource font) {
        return BlockDecoder.glyphAdvance(ch, first, last, styled, font);
    }

    /** Where a text of this width starts in a box of the given width: alignment 1 centres, 2 right-aligns. */
    public static int alignOffset(byte align, short box, short width) {
        switch (align) {
            case 1:
                // With a box of 100 and a width of 40, the text is centred at 30 or right-aligned
                // at 60. A text wider than the box gets a negative offset.
                return (box - width) / 2;
            case 2:
                return box - width;
            default:
                return 0;
        }
    }

    /** Draws length characters of the text from start at x, y through the render context. */
    public static void drawChars(Resource context, ByteText text, short x, short y, short width, int start, int length, Resource style) {
        Resource font = (Resource) style.refs[4];
        short[] glyphs = (short[]) font.refs[3];
        short height = ((byte[]) font.refs[0])[1];
        // The loop stops after length characters or at the first 0 byte, whichever comes first.
        for (int i = start; i < start + length && text.data[i] != 0; i++) {
            int glyph = charIndex(text.data[i], font);
            // A character not in the font (255) draws nothing but still advances x.
            if (glyph != 255) {
                // The glyph is cut from the strip at x = glyphs[3g], with width glyphs[3g + 1] and
                // the font height from header byte 1.
                CodeTables.drawClippedImage((Resource) font.refs[4], x, y, glyphs[3 * glyph], (short) 0, glyphs[3 * glyph + 1], height, false, false, context);
            }
            x += BlockDecoder.glyphAdvance(text.data[i], i == start, i == start + length - 1, true, font);
        }
    }

    /**
     * Replaces every occurrence of the marker byte text in the text by label number index of the
     * talking entity: the text whose id stands in column index of the entity's current table row
     * (the same row getTableString reads its line from).
     */
    public static void replaceLabelMarkers(ByteText text, ByteText marker, int index, Resource entity) {
        // refs[0].refs[1] of the entity holds the table rows, and refs[1].values[0] the current
        // row index.
        int[] row = ((int[][]) ((Resource) entity.refs[0]).refs[1])[((Resource) entity.refs[1]).values[0]];
        int at;
        // Each search starts again from the beginning of the text. The length replaced is the
        // marker's length up to its terminator.
        while ((at = CodeTables.indexOfSequence(marker, text)) != -1) {
            ViewUtil.replaceRange(at, CodeEmitter.getTextByIndex(row[index]), CodeEmitter.indexOfNull(marker.data), text);
        }
    }

    /** Appends the widget as the last child of the container. */
    public static void appendTo(Resource widget, Resource container) {
        CodeTables.addChild(container, widget);
    }

    /**
     * Offers the action code of a chosen entry to the owner and then to its ancestors, as the
     * select event (-125) does for a list item, until one of them takes it: a dialog takes it as
     * its result. Any other code is a command, sent as an event from the owner (the screen of an
     * action bar or of the case tabs), which Screens.command takes at the root.
     */
    public static boolean applyCode(int code, Resource owner) {
        // The owner is offered the code first, then each ancestor up to the root.
        for (Resource node = owner; node != null; node = BlockDecoder.getParent(node)) {
            if (Game.tryAction(code, node)) {
                return true;
            }
        }
        // No dialog took the code, so it goes out as an event. The method answers true either way.
        sendEvent(code, owner);
        return true;
    }

    /**
     * Base layout step of the link screens (class 120): the layout's root widget (field 0 of the
     * content, kept in refs[9]) becomes the screen's child; each screen then attaches its own
     * parts into it.
     */
    public static void attachRoot(Resource screen) {
        CodeTables.addChild(screen, (Resource) screen.refs[9]);
    }

    /**
     * Gives a text label its style (refs[3]: layout in refs[0], font in refs[4]), lays its text out
     * again and makes the label as tall as its lines, so that its height matches the new style.
     */
    public static void setLabelStyle(Resource style, Resource label) {
        label.refs[3] = style;
        CodeTables.layoutText(label);
        // The height is the line count (slots[1]) times the line height, so 3 lines at 12 give 36.
        // It is read after layoutText has run with the new style.
        RatingAdapter.setSize(BlockDecoder.getWidth(label), label.slots[1] * getLineHeight(label), label);
    }

    /**
     * Key release on a dialog screen (class 49): offered to its message box (refs[10]) and to its
     * question (refs[11]) while the screen is enabled, as the key press is (forwardKey).
     */
    public static boolean checkAction(int eventCode, Resource screen) {
        return Views.isSwitchedOn(screen)
                && (CodeTables.canAct(eventCode, (Resource) screen.refs[10])
                || CodeTables.canAct(eventCode, (Resource) screen.refs[11]));
    }

    /** Moves the selection of a board one step in the direction (0 up, 1 down, 2 left, 3 right). */
    public static void moveSelection(int direction, Resource board) {
        CodeEmitter.tryMove(direction, true, board);
    }

    /**
     * Starts a transition forward from time 0 at normal speed; the reverse of reverseTransition, which
     * plays it back from a given time.
     */
    public static void startTransition(Resource transition) {
        CodeEmitter.registerUnique(transition);
        transition.values[2] = 0;
        Ui.setColor(65536, transition);
        transition.mode = 0;
        BlockDecoder.storeAt(0, 0, transition);
        CodeTables.markDirty(transition);
    }

    /** Brings the node back to its first scroll position. */
    public static void scrollToStart(Resource node) {
        switch (node.typeCode) {
            case 123:
            case 211:
                // The node moves back by the offsets it keeps, so both end at 0. Types 123 and 211
                // keep them in cursor and flags, all others in flags and slots[0].
                GameLogic.moveBy((short) -node.cursor, (short) -node.flags, node);
                return;
            default:
                GameLogic.moveBy((short) -node.flags, (short) -node.slots[0], node);
                return;
        }
    }

    /**
     * Starts the move of a crime-map panel between the two rectangles updateLayout has just set:
     * values[1] restarts the transition time and the panel joins the nodes updated every frame.
     */
    public static void startMove(Resource panel) {
        panel.values[1] = 0;
        CodeEmitter.registerUnique(panel);
    }

    /**
     * Once the action bar (type 191) is reset and its entries are set, it is put in force: it
     * takes the keys from then on (CodeTables.canAct asks BlockDecoder.isActive of it).
     */
    public static void commitState(Resource bar) {
        bar.state = 1;
    }

    /** Gives a sprite view (type 184) its sprite sheet; the frame is then picked by setFrameIndex. */
    public static void setSpriteSheet(Resource sprite, Resource view) {
        view.refs[3] = sprite;
        CodeTables.markForRedraw(view);
    }

    /** Grows the text's array, keeping its bytes, so that length bytes and a terminator fit. */
    public static void ensureCapacity(int length, ByteText text) {
        // The array only grows, never shrinks. A length of 10 needs 11 bytes, and an array of 11
        // or more is kept as it is.
        if (text.data.length < length + 1) {
            byte[] grown = new byte[length + 1];
            System.arraycopy(text.data, 0, grown, 0, text.data.length);
            text.data = grown;
        }
    }

    /** First of the count entries whose name (refs[1]) equals the name; null when none does. */
    public static Resource findMatch(Resource[] entries, int count, ByteText name, Resource owner) {
        // Lengths up to the terminator are compared first, then the bytes. The compare is
        // case-sensitive, and normalize lowers letters for a compare without case.
        int length = CodeEmitter.indexOfNull(name.data);
        for (int i = 0; i < count; i++) {
            Resource entry = entries[i];
            // Null entries among the first count are skipped.
            if (entry == null) {
                continue;
            }
            byte[] entryName = ((ByteText) entry.refs[1]).data;
            if (CodeEmitter.indexOfNull(entryName) != length) {
                continue;
            }
            int k = 0;
            while (k < length && entryName[k] == name.data[k]) {
                k++;
            }
            if (k == length) {
                return entry;
            }
        }
        return null;
    }

    /** Node before the given one in the owner's list (head refs[3], next links refs[0]); null for the head. */
    public static Resource findPrevious(Resource node, Resource owner) {
        Resource previous = null;
        // The method returns null both for the head and for a node that is not in the list.
        for (Resource item = (Resource) owner.refs[3]; item != null && item != node; item = (Resource) item.refs[0]) {
            previous = item;
        }
        return previous;
    }


    /** The case's level content (refs[10]): its refs[3] lists the entities of the case. */
    public static Resource getLevelContent(Resource caseNode) {
        return (Resource) caseNode.refs[10];
    }

    /** The room view's scroll, as an x offset for its marker: the panorama is shifted left by state. */
    public static int getScrollOffset(Resource view) {
        return -view.state;
    }

    /**
     * A count kept by the node: for the case table (type 92) the stars of its selected case (none
     * selected gives 0), reached through the case-selection state (163); for other nodes values[0].
     */
    public static int getCount(Resource node) {
        switch (node.typeCode) {
            case 163:
                return getCount((Resource) node.refs[1]);
            case 92:
                // -1 means no case is selected.
                if (node.values[0] == -1) {
                    return 0;
                }
                // refs[2] holds the stars of each case, by the case's index.
                return ((int[]) node.refs[2])[node.values[0]];
            default:
                return node.values[0];
        }
    }

    /** Head of a queue (refs[1], the node CodeTables.popHead takes off); null when it is empty. */
    public static Resource getCurrent(Resource queue) {
        return (Resource) queue.refs[1];
    }

    /**
     * Entry i of a node: for a case's level content (type 42) unit i of its unit list (Vector in
     * refs[4]), for lists and icon sheets item i of their array in refs[4].
     */
    public static Resource getItem(int index, Resource node) {
        if (node.typeCode == 42) {
            return (Resource) ((java.util.Vector) node.refs[4]).elementAt(index);
        }
        return ((Resource[]) node.refs[4])[index];
    }

    /** Kind of a character's state (type 10, reached through refs[1] from its wrappers). */
    public static int getKind(Resource node) {
        if (node.typeCode != 10) {
            // Wrappers are followed through refs[1] until a type-10 node is reached.
            return getKind((Resource) node.refs[1]);
        }
        return node.values[1];
    }

    /** Line height of a text label: the font height of its style. */
    public static short getLineHeight(Resource label) {
        return (short) CodeTables.getFirstLength((Resource) label.refs[3]);
    }

    /** Answer i (0..2) of a question (type 88): the i-th child of its box. */
    public static Resource getPart(int index, Resource question) {
        return CodeTables.childAt(index, (Resource) question.refs[2]);
    }

    /** Step reached by a character's state (values[5]: 0 unseen, then 1 and 2). */
    public static int getPhase(Resource node) {
        return node.values[5];
    }

    /** State of the sound's player (refs[2]), such as 400 while it plays. */
    public static int getPlayerState(Resource sound) {
        return ((javax.microedition.media.Player) sound.refs[2]).getState();
    }

    /**
     * The case-selection state (type 163) of the game model: its refs[0] keeps the loaded data of
     * the selected case until it is released.
     */
    public static Resource getSession(Resource root) {
        return (Resource) ((Resource) root.refs[10]).refs[14];
    }

    /** The case's triple (refs[8], type 21). */
    public static Resource getTriple(Resource caseNode) {
        return (Resource) caseNode.refs[8];
    }

    /** Checks the entry of the list menu (refs[15]) whose key is the given one, and unchecks the others. */
    public static void checkKeyEntry(short key, Resource screen) {
        int index = SoftKeyHandler.indexForKey(key, screen);
        Resource list = (Resource) screen.refs[15];
        for (int i = 0; i < list.values[1]; i++) {
            Nodes.setChecked(i == index, getItem(i, list));
        }
    }

    /**
     * The notes of the suspects screen (121) for entry index of its list (refs[19]; updateSelection
     * shows its portrait): the clues filed into the note list (155) of the entry's suspect (its
     * cursor, 7 the general list) among the case's notes (refs[4], 166), a line each, or field 32
     * of the layout when there are none. They go into the text of the notes list (refs[18], item
     * 0), as tall as its lines, shown from the top (refs[23], its view) with the scroll bar
     * (refs[17]) they need.
     */
    public static void showNotes(int index, Resource screen) {
        // The cursor is taken as a signed byte: a cursor of 255 becomes -1.
        int suspect = (byte) Screens.itemAt(index, (Resource) screen.refs[19]).cursor;
        java.util.Vector lists = (java.util.Vector) ((Resource) ((Resource) ((Resource) getRoot().refs[10]).refs[13]).refs[4]).refs[0];
        ByteText notes = new ByteText();
        for (int i = 0; i < lists.size(); i++) {
            Resource list = (Resource) lists.elementAt(i);
            // Lists of other suspects add nothing. Within a list, clues are joined by a newline,
            // with none before the first.
            for (int k = 0; list.values[1] == suspect && k < list.values[0]; k++) {
                if (k > 0) {
                    CodeTables.appendBytes(CodeTables.toByteText("\n").data, notes);
                }
                CodeTables.appendBytes(CodeEmitter.getClueText(((int[]) list.refs[0])[k]).data, notes);
            }
        }
        // An empty result shows the layout's field 32 in its place.
        if (CodeEmitter.indexOfNull(notes.data) == 0) {
            notes = new ByteText((ByteText) getSlot(32, (Resource) screen.refs[6]));
        }
        Resource text = Screens.itemAt(0, (Resource) screen.refs[18]);
        CodeTables.assignText(notes, text);
        // The size is set after the text is assigned, from its line count (slots[1]) times the
        // line height.
        RatingAdapter.setSize(BlockDecoder.getWidth(text), (short) (text.slots[1] * getLineHeight(text)), text);
        scrollToStart((Resource) screen.refs[23]);
        CodeTables.invalidateLayout((Resource) screen.refs[17]);
    }

    /** The case ended with time left on its clock (CodeEmitter.getTimeLeft: the time left, at least 0). */
    public static boolean isComplete(Resource caseNode) {
        return CodeEmitter.getTimeLeft(caseNode) > 0;
    }

    /**
     * The map grid of the case (type 114: units, their links and the 12 x 12 link weights in
     * refs[5]). It is built from the level when the level is loaded and kept, unsaved, first in
     * the level content's small list (refs[2]).
     */
    public static Resource getMapGrid(Resource caseNode) {
        return (Resource) ((java.util.Vector) ((Resource) caseNode.refs[10]).refs[2]).elementAt(0);
    }

    /** Whether the audio (16) was already paused (state), kept while a pause request pauses it, so a resume can put it back. */
    public static boolean isPaused(Resource audio) {
        return audio.state != 0;
    }

    /** Whether one of the four players of the sound cache is the sound of this key (keys compare by identity, as in playSound). */
    public static boolean contains(String key, Resource owner) {
        Resource pool = (Resource) CodeTables.getAudio().refs[0];
        Resource[] players = (Resource[]) pool.refs[0];
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].refs[1] == key) {
                return true;
            }
        }
        return false;
    }

    /** Int i of the node's int array (refs[0]): the three numbers of a character's state or of a triple. */
    public static int getIntAt(int index, Resource node) {
        return ((int[]) node.refs[0])[index];
    }

    /** Puts the replacement in place of the length bytes found at start; nothing when the marker was not found (-1). */
    public static void replaceIfFound(int start, ByteText replacement, int length, ByteText text) {
        if (start != -1) {
            ViewUtil.replaceRange(start, replacement, length, text);
        }
    }

    /**
     * Whether a type code is the class cls or one of its subclasses: the code walks up
     * CodeTables.codeTable (each entry is the parent class, -1 at the top) until it meets cls.
     */
    public static boolean isSubtypeOf(short code, short cls) {
        // Codes outside the table end the walk, so -1 and out-of-range codes answer false. A code
        // equal to cls answers true before any lookup.
        while (code >= 0 && code < CodeTables.codeTable.length) {
            if (code == cls) {
                return true;
            }
            code = CodeTables.codeTable[code];
        }
        return false;
    }

    /** A rectangle as four shorts: x, y, width, height. */
    public static short[] makeRect(short x, short y, short width, short height) {
        short[] rect = new short[4];
        rect[0] = x;
        rect[1] = y;
        rect[2] = width;
        rect[3] = height;
        return rect;
    }

    public static int sumInts(int[] values) {
        int sum = 0;
        for (int i = 0; i < values.length; i++) {
            // The sum wraps past Integer.MAX_VALUE with no error, and an empty array gives 0.
            sum += values[i];
        }
        return sum;
    }

    /**
     * Reads the flag that CodeTables.markSlot sets: an action bar (191) keeps its entries as
     * "still open" flags that markSlot clears, the flag table (23) keeps the 13 achievements in
     * refs[0], and any other node keeps int flags in refs[7].
     */
    public static boolean isUnlocked(int index, Resource node) {
        switch (node.typeCode) {
            case 191:
                // The bar keeps "still open" flags, so the value is inverted: a cleared flag reads
                // as unlocked.
                return !((boolean[]) node.refs[3])[index];
            case 23:
                return ((boolean[]) node.refs[0])[index];
            default:
                return ((int[]) node.refs[7])[index] != 0;
        }
    }

    /**
     * Takes the lock shared by the game thread and the other threads: a thread waits while the
     * other side holds it, then counts itself in lockCounts (game thread at 1, any other at 0),
     * as GameLogic.releaseLock counts it out. A thread may take it again while it holds it.
     */
    public static void acquireLock() {
        // Side 1 is the game thread, and side 0 every other thread.
        int own = Thread.currentThread() != CodeTables.gameMidlet.thread ? 0 : 1;
        while (true) {
            synchronized (CodeTables.lock) {
                // Only the other side's count is checked, so a thread that already holds the lock
                // takes it again at once. Each take must be matched by a release.
                if (CodeTables.lockCounts[1 - own] <= 0) {
                    CodeTables.lockCounts[own]++;
                    return;
                }
            }
            // The yield is outside the synchronized block, so the other side can take the monitor
            // to count itself out.
            Thread.yield();
        }
    }

    /** Takes the item at the index out of the list and out of the display tree; later items move up. */
    public static void removeAt(Resource list, int index) {
        Resource[] items = (Resource[]) list.refs[4];
        // The item is detached while it is still in the array, and later items then shift down one
        // place.
        detach(items[index]);
        for (int i = index; i < list.values[1] - 1; i++) {
            items[i] = items[i + 1];
        }
        list.values[1]--;
        // The freed last slot is cleared, so the list keeps no second reference to the moved item.
        items[list.values[1]] = null;
    }

    /** Puts the node into the parent's child chain just before anchor, a child of that parent. */
    public static void moveBefore(Resource node, Resource anchor, Resource parent) {
        // The node is detached first, so it is never in the chain twice, even when it already sits
        // in the same parent.
        detach(node);
        int head = CodeTables.firstChildRef(parent);
        if (parent.refs[head] == anchor) {
            parent.refs[head] = node;
        } else {
            Resource before = (Resource) parent.refs[head];
            // anchor must be in the parent's chain, since the walk follows refs[0] until it meets
            // it.
            while (before.refs[0] != anchor) {
                before = (Resource) before.refs[0];
            }
            before.refs[0] = node;
        }
        // refs[0] is the next sibling and refs[1] the parent, the two links detach clears.
        node.refs[0] = anchor;
        node.refs[1] = parent;
        CodeTables.markForRedraw(node);
    }

    /** Lower-cases the ASCII letters of the text in place, so names compare without case. */
    public static void normalize(ByteText text) {
        byte[] data = text.data;
        for (int i = 0; i < data.length && data[i] != 0; i++) {
            // Only A to Z change; every other byte is kept as it is.
            if (data[i] >= 'A' && data[i] <= 'Z') {
                data[i] = (byte) (data[i] + ('a' - 'A'));
            }
        }
    }

    /**
     * The script entry at a position. A tutorial keeps no script of its own: the ten-step one
     * (190, its steps 0-9, 10 meaning "waiting") runs CodeTables.layoutScript and the seven-step
     * one (93, 8 meaning "waiting") runs CodeTables.compactLayoutScript.
     */
    public static int readAt(int position, Resource tutorial) {
        switch (tutorial.typeCode) {
            case 190:
                return CodeTables.layoutScript[position];
            default:
                return CodeTables.compactLayoutScript[position];
        }
    }

    /**
     * The scroll (x in out[0], y in out[1]) that brings a node into the viewport it scrolls in: an
     * edge before the viewport's start moves it to the start, one past its end to the end; a node
     * inside moves nothing.
     */
    public static void computeAlign(short[] out, Resource node, boolean started, Resource viewport) {
        short[] end = new short[2];
        Screens.measureOffset(out, node, false, viewport);
        Screens.measureOffset(end, node, true, viewport);
        for (int i = 0; i < 2; i++) {
            // On each axis a negative start offset wins, else a positive end offset, else 0. A
            // start of -5 gives -5; a start of 3 with an end of 8 gives 8; a start of 3 with an
            // end of -2 gives 0.
            out[i] = out[i] < 0 ? out[i] : end[i] > 0 ? end[i] : 0;
        }
    }

    /** Makes key the node's chosen option (values[2]), the one applyChoice compares a new key with. */
    public static void setOption(int key, Resource node) {
        node.values[2] = key;
    }

    /** The More-games mode of the settings (type 178): 0 NULL, 1 static, 2 wap, 3 wapstatic. */
    public static void setModeIndex(int mode, Resource settings) {
        settings.values[4] = mode;
    }

    /**
     * Gives a node its tag byte, the code an item stands for (such as -40, buy, on a menu mark,
     * or -48/-49 on the sound item): slots[4], where CodeEmitter.getCategory reads it, a type-51
     * wrapper passing it on to refs[0] as getCategory does.
     */
    public static void setTag(byte tag, Resource node) {
        if (node.typeCode == 51) {
            setTag(tag, (Resource) node.refs[0]);
            return;
        }
        // slots grows to five, keeping its values, so a node with a shorter array can take a tag
        // too.
        if (node.slots.length < 5) {
            short[] slots = new short[5];
            System.arraycopy(node.slots, 0, slots, 0, node.slots.length);
            node.slots = slots;
        }
        node.slots[4] = tag;
    }

    /**
     * Writes a flag as a byte (1 set, 0 clear) at the write position of a node being saved:
     * encodeNode's boolean fields (writeBoolean), which CodeEmitter.readBoolean reads back.
     */
    public static void writeFlag(byte flag, Resource node) {
        Game.writeByte(flag, node);
    }

    /**
     * Opens or closes one direction of an action bar (191). Of the pair of fields of the bar's
     * layout, the first is the entry canAct looks up (open while its slots[1] is set) and the
     * second is the icon shown while it is open.
     */
    public static void setDirectionOpen(int entry, int icon, boolean open, Resource bar) {
        Resource content = (Resource) ((Resource) bar.refs[1]).refs[0];
        ((Resource) getSlot(entry, content)).slots[1] = (short) (open ? 1 : 0);
        CodeTables.setActive(open, (Resource) getSlot(icon, content));
    }

    /** A row of the list changed height: the rows' container (refs[2]) grows or shrinks by the change. */
    public static void updateRowSize(int newHeight, short oldHeight, Resource list) {
        Resource rows = (Resource) list.refs[2];
        // With rows 200 tall and one row going from 30 to 45, the container becomes 215.
        RatingAdapter.setSize(BlockDecoder.getWidth(rows), CodeTables.getHeight(rows) + newHeight - oldHeight, rows);
    }

    /**
     * Whether the selected case (values[0]) of the case table (92; the case-selection state 163
     * holds it in refs[1]) is still locked: refs[1] keeps 1 for a locked case, 0 once unlocked.
     * With no case selected (-1) nothing is locked, as getCount then counts no stars.
     */
    public static boolean isEmptySlot(Resource table) {
        if (table.typeCode == 163) {
            return isEmptySlot((Resource) table.refs[1]);
        }
        // With no case selected nothing reads as locked, which matches getCount's 0.
        if (table.values[0] == -1) {
            return false;
        }
        return ((int[]) table.refs[1])[table.values[0]] != 0;
    }

    /** Marks a node as changed (state 1) or as clean again (state 0), as CodeEmitter.markDirty marks it. */
    public static void setDirty(boolean dirty, Resource node) {
        node.state = (short) (dirty ? 1 : 0);
    }

    /**
     * Sets the index a node keeps: a command (59) keeps it in the last of its four ints (the
     * other kinds fill 0 to 2 directly), a save blob (19) its byte position and a list its item
     * count (values[1]).
     */
    public static void setIndex(int index, Resource node) {
        switch (node.typeCode) {
            case 59:
                ((int[]) node.refs[0])[3] = index;
                break;
            default:
                node.values[1] = index;
                break;
        }
    }

    /**
     * This is the same as setIndex(int, Resource) with the arguments swapped.
     */
    public static void setIndex(Resource node, int index) {
        setIndex(index, node);
    }

    /** A byte index is the tag of a display node, such as the -48/-49 of the sound item. */
    public static void setIndex(byte tag, Resource node) {
        // A byte argument picks this overload over the int one, so setIndex((byte) -48, node) sets
        // a tag and not values[1]. An int argument sets the index.
        setTag(tag, node);
    }

    /**
     * Puts a room view (41) into a view mode (values[4]); mode 1 scrolls by values[3] a step. The
     * view then takes the elapsed time every frame (clue.update: CodeTables.tick), which places
     * and shows the portrait of the person in the room; the shade attach lays over the room
     * (refs[10]) stays only while the view has no mode (0).
     */
    public static void setViewMode(int mode, Resource view) {
        view.values[4] = mode;
        CodeEmitter.registerUnique(view);
        // The shade is shown in mode 0 only and hidden in any other mode.
        CodeTables.setActive(mode == 0, (Resource) view.refs[10]);
    }

    /** The case's current room: the level's room at the index its values[1] holds. */
    public static Resource getCurrentRoom(Resource caseNode) {
        return CodeTables.getSelected((Resource) caseNode.refs[10]);
    }

    /** A dialog 169 reads its three numbers from the case's current item again, as when it was made. */
    public static void reload(Resource dialog) {
        Resource item = Board.getPersonTalkedTo((Resource) ((Resource) getRoot().refs[10]).refs[13]);
        int[] numbers = new int[3];
        // The three ints are copied into a new array, so later changes to the item's ints do not
        // reach the dialog.
        for (int i = 0; i < 3; i++) {
            numbers[i] = getIntAt(i, item);
        }
        dialog.refs[7] = numbers;
    }

    /**
     * Sets the time of a dialog's text box (state): the dialog takes input again only once the
     * box's state has come to its cursor.
     */
    public static void updateTimer(int time, Resource box) {
        // The time is cut to a short, so values past 32767 wrap.
        box.state = (short) time;
    }

    /** The dialog's text box starts over, before the page it shows changes. */
    public static void refreshEntry(Resource box) {
        updateTimer(0, box);
    }

    /** The text of a child of a box's frame (refs[2]): a bordered frame keeps its label as child 6. */
    public static void setLabel(ByteText text, int child, Resource box) {
        CodeTables.assignText(text, CodeTables.childAt(child, (Resource) box.refs[2]));
    }

    /** The text of a title box's caption label (refs[3], the second child of its frame). */
    public static void setCaption(ByteText text, Resource box) {
        CodeTables.assignText(text, (Resource) box.refs[3]);
    }

    /**
     * Sets up a crime map (55, 193) in its screen: the screen is the parent its cells and panels
     * are made under (refs[3]), the case's map grid the grid it lays out (refs[5]); with both in
     * place CodeTables.initSlots gives it its layout resource and its per-cell arrays.
     */
    public static void setupBoard(Resource screen, Resource grid, Resource board) {
        board.refs[3] = screen;
        board.refs[5] = grid;
        CodeTables.initSlots(board);
    }

    /**
     * Binds the views every board lays out from its layout resource (refs[1]): field 0 is the
     * board's own view (refs[2]), field 1 the frame (refs[11]) and field 2 the area the cells
     * are drawn in, centred in the frame (refs[12]); the suspects' marks (refs[4], the sheet 195
     * CodeTables.initSlots makes for every board) take their pictures, which the cells show.
     */
    public static void bindBoardViews(Resource board) {
        Resource content = (Resource) ((Resource) board.refs[1]).refs[0];
        board.refs[2] = getSlot(0, content);
        board.refs[11] = getSlot(1, content);
        board.refs[12] = getSlot(2, content);
        CodeEmitter.buildNode((Resource) board.refs[4]);
    }

    /** Sends an event with no argument to a node; it goes up the display tree until handled. */
    public static void sendEvent(int code, Resource node) {
        CodeEmitter.bubbleEvent(node, code, 0, node);
    }

    /**
     * Sets the suspect and the weapon placed on crime-map cell i of the case (the unit's values[1]
     * and values[2], 6 and 9 for none), the pair Screens.getCellSuspect and Widgets.getCellWeapon read.
     */
    public static void placeOnCell(int cell, int suspect, int weapon, Resource caseNode) {
        Resource unit = getItem(cell, (Resource) caseNode.refs[10]);
        unit.values[1] = suspect;
        unit.values[2] = weapon;
    }

    /** Whether an entity of the case has been taken: event 22 sets its mode to 1. */
    public static boolean isOwned(Resource entity) {
        return entity.mode != 0;
    }

    /**
     * The second check of a case report: the case (2) asks its triple (21, refs[8]), whose second
     * entry is set once it is no longer -1 (the third is CodeTables.isReady's).
     */
    public static boolean isSecondOptionSet(Resource node) {
        if (node.typeCode == 2) {
            return isSecondOptionSet((Resource) node.refs[8]);
        }
        return ((int[]) node.refs[0])[1] != -1;
    }

    /** A screen takes input once its root widget (refs[9]) is in the display and shown. */
    public static boolean isVisibleNode(Resource screen) {
        Resource view = (Resource) screen.refs[9];
        return view != null && BlockDecoder.getParent(view) != null && BlockDecoder.isActive(view);
    }

    /**
     * A language entry of the language menu (47) was ticked: its key (a language code, as
     * World.getLanguage gives it) becomes the language, which the career's save blob takes (as the
     * options do), the menu ticks that entry alone, and the texts are refreshed (event -67 to the
     * model's refresh sink, as the language code does).
     */
    public static void selectLanguage(int code, Resource menu) {
        CodeEmitter.setLanguage((short) code);
        // The language is set before the career part is saved.
        GameLogic.savePart(0, (Resource) ((Resource) getRoot().refs[10]).refs[6]);
        checkKeyEntry((short) code, menu);
        // The refresh event goes out last, after the menu's ticks are set.
        sendEvent(-67, (Resource) ((Resource) getRoot().refs[10]).refs[7]);
    }

    /** Draws the characters of the text from start at x on the line of the render context (CodeTables.renderContext). */
    public static void renderRange(ByteText text, int start, int length, int x, Resource style) {
        drawChars(CodeTables.renderContext, text, (short) x, (short) 0, (short) 0, start, length, style);
    }

    /** The gap kept between two columns of a panel; the same in every language. */
    public static int columnGap(Resource language) {
        return 10;
    }

    /**
     * Event 18 to a case's event hub (type 213): it notes in values[0] (-1 at first, saved with the
     * case) which of its three parts has something to show first: the command ring (132), the hints
     * or tutorial, or the clock (CodeTables.findActiveIndex), -1 when none has.
     */
    public static void storeActiveIndex(Resource hub) {
        hub.values[0] = CodeTables.findActiveIndex(hub);
    }

    /**
     * Shows text id of table 164 in the popup of the report (52: refs[15], a 110 made to show
     * itself, whose box's part 1 is its message): the report's hint (46), or a tutorial's; the
     * report is its only caller. An empty text (or no text) opens nothing.
     */
    public static void showPopupText(int id, Resource screen) {
        // A negative id looks up no text.
        ByteText text = id < 0 ? null : CodeEmitter.getTextByIndex(id);
        if (text == null || CodeEmitter.indexOfNull(text.data) == 0) {
            return;
        }
        Resource popup = (Resource) screen.refs[15];
        // The text is set before the popup is switched on.
        showPart(text, 1, popup);
        CodeTables.setActive(true, popup);
    }

    /**
     * The box of a popup (110, refs[2]) shows one of its parts (World.showOnlyPart, as each dialog
     * of a case shows its own), with the text in the part's child 1: part 1 is the plain message.
     */
    public static void showPart(ByteText text, int part, Resource popup) {
        World.showOnlyPart(part, popup);
        CodeTables.assignText(text, CodeTables.childAt(1, CodeTables.childAt(part, (Resource) popup.refs[2])));
    }

    /**
     * The soft keys of the in-case screen follow the phase of the case (its values[1], which the
     * case's opcodes set, CodeEmitter.applyOpcode), where no dialog gives its own: a message in
     * the popup (5) has OK (11); in the room, Back (11) leaves.
     */
    public static void applyPhaseKeys(int phase, Resource screen) {
        if (phase == 5) {
            GameLogic.setSoftKeys(6, 11, 3, 0, screen);
        } else {
            GameLogic.setSoftKeys(3, 0, 1, 11, screen);
        }
    }
}
