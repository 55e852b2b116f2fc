import java.io.InputStream;

public final class World {

    /**
     * Opens the resource archive named by the type-17 entry (refs[1]) as a type-26 stream in
     * refs[2], and reads its directory into refs[0].
     *
     * The archive is one stream of bytes cut into part files "/NAME.0", "/NAME.1", ... in the
     * JAR, each as long as the part size of the header:
     *   int partSize, int total        the header (partSize 0: a single part)
     *   int count, then count times    the directory; offsets count from the first byte
     *     int key, int offset, int length   after the header
     *   the records
     * A record is one value, read by GameState.readValue: a byte kind, then
     *   0 null; 1 a node; 2 ByteText: short n, n bytes; 3 short[]: short n, n shorts;
     *   4 byte[]: int n, n bytes; 5 Integer: int; 6 int[]: short n, n ints;
     *   7 a field table (a resource's content): short n, then the values of fields -1 to n - 1;
     *   8 String: short n, n bytes; 9 a screen: short type, byte n, n ints (kind, key of its
     *   layout and, for some types, more), built with the Resource constructor of n ints and the
     *   type; 10 Resource[]: short n, n values;
     *   11 int[][]: short n, n values (int[]); 12 the node made i-th (short i) in this record;
     *   13 a copy of text i (short i) of the texts (table 164) in the language that is set;
     *   14 a grid of rooms (type 114): its cells (a value, int[]), then short stride, width and
     *   height, built with its constructor; 15 field i (short i) of the record of a key (int),
     *   shared with that record, which stays loaded.
     * A node is a short type code, built with new Resource(type); display classes then read
     * their own body (containers readNode, 117 copyAttributes, 180 readHeader and its colours,
     * any other display class readHeader); then come byte n and n times (byte index, value) for
     * refs, byte n and n times (byte index, int) for values, byte n and n times (byte index,
     * short) for slots. A Resource[] given for a ref that holds a Vector made by the node's
     * constructor (the lists of a level, 42, or of a unit, 0) is added to that Vector. Numbers
     * are big-endian. Text tables (keys with bit 31 set) are stored once per language, with the
     * language code in bits 8 to 15 of the key.
     */
    public static void openArchive(Resource entry) {
        Resource stream = new Resource((ByteText) entry.refs[1], 26);
        entry.refs[2] = stream;
        // Without an input stream the archive could not be opened, and refs[0] gets no directory.
        if (stream.refs[2] == null) {
            return;
        }
        // The directory follows the header: a count, then key, offset and length for each entry,
        // three ints apiece.
        int count = readWordPair(stream);
        int[] directory = new int[3 * count];
        for (int i = 0; i < directory.length; i++) {
            directory[i] = readWordPair(stream);
        }
        entry.refs[0] = directory;
    }

    // an int read through getByte, so that the stream position keeps count
    private static int readWordPair(Resource stream) {
        // The high half is read first, as Java evaluates left to right, and the low half is masked
        // so its sign does not spread: shorts 1 and -32768 give 0x00018000.
        return CodeTables.readShort(stream) << 16 | CodeTables.readShort(stream) & 0xffff;
    }

    /**
     * Moves a type-26 stream to the offset (counted from the first byte after the header),
     * opening the first part again when the offset lies behind the position.
     */
    public static void seek(int offset, Resource stream) {
        // Positions (values[2]) count from the first byte of the whole stream, header included, so
        // offset 0 is byte 8.
        int target = offset + 8;
        // The part streams only move forward, so a target behind the position starts again from
        // part 0.
        if (target < stream.values[2]) {
            BlockDecoder.closeStream(stream);
            stream.values[0] = 0;
            stream.values[2] = 0;
            stream.values[4] = Math.min(stream.values[1], stream.values[3]);
            Core.openStream(0, stream);
        }
        try {
            while (stream.values[2] < target) {
                // At the end of the open part the next part file is opened; with 48-byte parts,
                // target 108 lies 12 bytes into part 2.
                if (stream.values[2] >= stream.values[4]) {
                    BlockDecoder.closeStream(stream);
                    ++stream.values[0];
                    BlockDecoder.openResource(stream.values[0], stream);
                }
                // The skip never goes past the end of the open part, so the position and the open
                // part stay in step.
                long skipped = ((InputStream) stream.refs[2]).skip(Math.min(target, stream.values[4]) - stream.values[2]);
                // A skip that makes no progress ends the seek where it is, so the loop cannot
                // spin; an exception ends it the same way.
                if (skipped <= 0) {
                    return;
                }
                stream.values[2] += (int) skipped;
            }
        } catch (Exception ignored) {
        }
    }

    /** The language that is set (the type-125 node of the game model). */
    public static short getLanguage() {
        return ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[10]).state;
    }

    /**
     * Links a screen to its layout resource: the handle goes to refs[5] (BaseSetup.bindLayoutContent binds
     * its content); the kind is the screen's id (values[0], which CodeEmitter.kindOf reads).
     */
    public static void setupLink(int kind, int key, Resource screen) {
        screen.values[0] = kind;
        screen.refs[5] = GameState.load(key);
    }

    /** The same for list screens; a leaf list takes one selectable level only (slots[1]). */
    public static void setupEntry(int kind, int key, boolean leaf, Resource screen) {
        setupLink(kind, key, screen);
        screen.slots[1] = (short) (leaf ? 1 : 0);
    }

    /** A new text: the text followed by the bytes (up to their zero). */
    public static ByteText joinText(byte[] bytes, ByteText text) {
        return CodeTables.appendBytes(bytes, new ByteText(text));
    }

    /** Puts the text in place of the first occurrence of the marker in the message. */
    public static void replaceMarker(ByteText message, ByteText marker, ByteText text) {
        int at = CodeTables.indexOfSequence(marker, message);
        // A message without the marker is left as it is.
        if (at != -1) {
            ViewUtil.replaceRange(at, text, CodeEmitter.indexOfNull(marker.data), message);
        }
    }

    /** Pushes a value on an int stack (type 15): values[0] is the index of its top, -1 when empty. */
    public static void pushValue(int value, Resource stack) {
        // The top index is raised before the write, so on an empty stack (-1) the first value goes
        // to index 0; the caller keeps pushes within the length of refs[0].
        stack.values[0]++;
        ((int[]) stack.refs[0])[stack.values[0]] = value;
    }

    /**
     * Links the units of two touching cells (column, row) of a grid (type 114): the weight between
     * them (refs[5]) becomes 1 both ways, and each unit notes the cell where it meets the other,
     * the door the route drawing goes through (getCell / CodeEmitter.getByteAt).
     */
    public static void linkCells(int column1, int row1, int column2, int row2, Resource grid) {
        int first = CodeEmitter.unitAt(column1, row1, grid);
        int second = CodeEmitter.unitAt(column2, row2, grid);
        ((int[][]) grid.refs[5])[first][second] = 1;
        ((int[][]) grid.refs[5])[second][first] = 1;
        // Each unit records the cell on its own side of the border.
        addDoorCell(first, second, column1, row1, grid);
        addDoorCell(second, first, column2, row2, grid);
    }

    // The first cell found for a unit pair goes to refs[0] (column) and refs[1] (row), the latest
    // one to refs[2] and refs[3]; the grid then takes the middle of the two as the door.
    private static void addDoorCell(int unit, int other, int column, int row, Resource grid) {
        // -1 marks a pair with no door cell yet. Columns and rows are kept as bytes, so they must
        // fit in -128 to 127; a third cell for a pair replaces the second.
        if (((byte[][]) grid.refs[0])[unit][other] == -1) {
            ((byte[][]) grid.refs[0])[unit][other] = (byte) column;
            ((byte[][]) grid.refs[1])[unit][other] = (byte) row;
        } else {
            ((byte[][]) grid.refs[2])[unit][other] = (byte) column;
            ((byte[][]) grid.refs[3])[unit][other] = (byte) row;
        }
    }

    /**
     * Puts the entries of a node back to their starting values: a route table (217) has no
     * distance yet (1000, below the 1001 computeShortestPaths takes as unreachable) and no
     * predecessor (-1); the clue tally (208) counts from 0 with its cursor at 0; the hint store
     * (130) has shown no hint (-1) and none is pending (6); a command (59) has no field set (-1).
     */
    public static void resetEntries(Resource node) {
        // Any other type code is left as it is.
        switch (node.typeCode) {
            case 217: {
                int[] distances = (int[]) node.refs[0];
                int[] previous = (int[]) node.refs[1];
                // previous is indexed like distances, so it must be at least as long.
                for (int i = 0; i < distances.length; i++) {
                    distances[i] = 1000;
                    previous[i] = -1;
                }
                return;
            }
            case 208: {
                int[] counts = (int[]) node.refs[0];
                for (int i = 0; i < counts.length; i++) {
                    counts[i] = 0;
                }
                node.values[0] = 0;
                return;
            }
            case 130: {
                int[] shown = (int[]) node.refs[0];
                for (int i = 0; i < shown.length; i++) {
                    shown[i] = -1;
                }
                node.values[0] = 6;
                return;
            }
            case 59: {
                int[] fields = (int[]) node.refs[0];
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = -1;
                }
                return;
            }
        }
    }

    /** A dialog's text box shows its part n (child n of the box's view, refs[2]) and hides the others. */
    public static void showOnlyPart(int part, Resource box) {
        CodeTables.layoutSlots((Resource) box.refs[2], 1, part, box);
    }
}
