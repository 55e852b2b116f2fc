public final class CodeTables {

    /** Layout script: negative values are opcodes, the others their operands. */
    public static int[] layoutScript = {
            -128, -127, -126, 169,
            -124, -127, -126, 169,
            -125, 10, 0,
            -124, -127, -126, 170,
            -125, 10, 0,
            -124, -127, -126, 171,
            -125, 10, 0,
            -125, 10, 2,
            -124, -127, -126, 172,
            -125, 10, 0,
            -125, 10, 2,
            -124, -127, -126, 173,
            -125, 10, 0,
            -125, 10, 2,
            -124, -127, -126, 174,
            -125, 10, 0,
            -125, 10, 2,
            -124, -127, -126, 175,
            -125, 10, 0,
            -125, 10, 1,
            -125, 10, 2,
            -124, -127, -126, 176,
            -125, 0, 3,
            -125, 10, 0,
            -125, 10, 1,
            -125, 10, 2,
            -124, -127, -126, 177,
            -125, 0, 3,
            -125, 13, 0,
            -125, 13, 1,
            -125, 13, 2,
            -125, 10, 0,
            -125, 10, 1,
            -125, 10, 2,
            -124, -123
    };

    public static int[] compactLayoutScript = new int[]{
            -128, -127, -126, 149,
            -125, 0, 1,
            -124, -127, -126, 150,
            -125, 0, 0,
            -124, -127, -126, 151,
            -125, 0, 2,
            -124, -127, -126, 152,
            -125, 0, 1,
            -124, -127, -126, 153,
            -125, 0, 0,
            -124, -127, -126, 154,
            -125, 0, 3,
            -124, -127, -126, 155,
            -125, 0, 3,
            -125, 13, 0,
            -125, 13, 1,
            -125, 13, 2,
            -124, -123
    };

    public static short[] codeTable = {
            -1, 186, -1, -1, -1, 71, -1, 144, 186, -1,
            -1, -1, 71, 144, 186, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, 149, -1, 120, -1,
            -1, 171, 71, -1, 122, 74, 120, 89, -1, 144,
            -1, 71, -1, -1, 74, 43, -1, 144, 205, 120,
            104, -1, 49, 206, 160, 32, 144, -1, -1, -1,
            122, 49, -1, -1, -1, 71, -1, -1, -1, -1,
            181, 43, 186, -1, -1, -1, 160, -1, -1, 122,
            -1, 192, -1, -1, 74, -1, -1, 228, 71, 120,
            -1, 236, -1, 53, 160, 104, 144, -1, 144, -1,
            -1, -1, -1, -1, -1, -1, 128, 71, -1, -1,
            71, -1, 186, 153, -1, 188, 71, 171, -1, -1,
            160, 128, 43, -1, 160, -1, -1, -1, 49, -1,
            234, -1, 206, -1, -1, -1, -1, -1, -1, -1,
            74, -1, 181, -1, 188, 71, -1, 144, -1, -1,
            -1, -1, -1, 160, 186, -1, -1, -1, -1, -1,
            171, -1, 122, -1, -1, 230, -1, 144, 181, 122,
            -1, 43, -1, -1, -1, -1, 206, -1, -1, 120,
            171, 115, -1, -1, 117, 149, -1, -1, 120, 74,
            53, 71, -1, 55, 128, 71, -1, 175, 236, 71,
            186, -1, 122, 181, -1, 43, -1, -1, -1, 32,
            43, 123, 115, 148, 103, 122, -1, -1, -1, -1,
            -1, -1, 71, 148, 212, -1, 65, 89, 4, -1,
            160, 74, -1, 104, 206, -1, -1, 164, 144, 120
    };

    public static short[] codeList = {5, 6, 7, 9, 11, 18, 1};

    public static boolean enabled = true;

    public static Object lock = new Object();
    public static int counter = 1;
    public static Resource rootResource;
    public static Metrics handle;
    public static boolean dirty = true;
    public static Resource binding;
    public static Resource stack;
    public static short cursorPos = 0;
    public static clue cachedLayout;
    public static clue currentLayout;
    public static int[] frameBuf = new int[8];
    public static int[] rowBuf = new int[2];

    public static void relayout(Resource target) {
        Resource top = (Resource) target.refs[0];
        activate(top);
        Resource parent = BlockDecoder.getParent(top);
        if (parent != null) {
            // The target's second reference is only attached when the activated top node has a
            // parent.
            BlockDecoder.attachIfFree(parent, (Resource) target.refs[1]);
        }
    }

    public static void setStyle(short value, Resource node) {
        // Only nodes with tick 125 use the checked state path, and every other node just stores
        // the value in mode.
        if (node.tick != 125) {
            node.mode = value;
            return;
        }
        // A value that indexOf cannot find for this node falls back to state 6 instead of being
        // stored.
        if (GameState.indexOf(value, node) != -1) {
            node.state = value;
        } else {
            node.state = 6;
        }
    }

    public static void refreshIfStale(Resource started) {
        if (started.tick != 31) {
            return;
        }
        // A zero count skips the comparison, so an empty node is never refreshed here.
        if (started.count != 0) {
            // The refresh only runs when slot 2 no longer matches readSlot, which avoids extra
            // refresh calls.
            if (started.slots[2] != BlockDecoder.readSlot(started)) {
                BlockDecoder.refresh(started);
            }
        }
    }

    public static int writeBytes(Resource source, int length, byte[] target, int offset) {
        GameState.copyBytes(target, offset, length, (Resource) source.refs[1]);
        // The result is the offset just past the copied bytes, so calls can be chained to write
        // one block after another.
        return offset + length;
    }

    // Follows refs[4] until a node with tick 237 (byte 3 of its data) or 164 (zero).
    public static byte getFirstByte(Resource source) {
        // The loop has no depth limit, so a refs[4] chain that never reaches tick 237 or 164 never
        // returns, and a null link throws.
        while (true) {
            short owner = source.tick;
            if (owner != 237) {
                if (owner != 164) {
                    source = (Resource) source.refs[4];
                } else {
                    return (byte) 0;
                }
            } else {
                // The byte at index 3 is read, so refs[0] must hold a byte array of at least four
                // bytes.
                return ((byte[]) source.refs[0])[3];
            }
        }
    }

    public static Resource getCache() {
        // The cache is created lazily with 16 slots on first use, and later calls return the same
        // instance.
        Resource ref = (Resource) rootResource.refs[3];
        if (ref == null) {
            ref = new Resource(16);
            rootResource.refs[3] = ref;
        }
        return ref;
    }

    public static int intAt(int index, Resource node) {
        // This recurses through refs[1] until it reaches a tick 10 node, whose refs[1] holds the
        // int array.
        if (node.tick != 10) {
            return intAt(index, (Resource) node.refs[1]);
        }
        return ((int[]) node.refs[1])[index];
    }

    public static Resource resolveChild(Resource node) {
        // Tick 2 nodes forward the lookup to the node held in refs[10].
        if (node.tick != 2) {
            int index = CodeEmitter.indexOf(resolveTarget(node));
            Resource child;
            // Index 6 means "not found" here and in isChildReady, so it gives null or false
            // instead of a child.
            if (index == 6) {
                child = null;
            } else {
                child = BlockDecoder.childAt(index, node);
            }
            return child;
        }
        return resolveChild((Resource) node.refs[10]);
    }

    public static boolean isChildReady(int key, Resource node) {
        int index = CodeEmitter.indexOf(CodeEmitter.lookup(key, (Resource) node.refs[10]));
        if (index != 6) {
            return GameState.isReady(BlockDecoder.childAt(index, (Resource) node.refs[10]));
        }
        return false;
    }

    public static boolean isFirstIndex(int index, Resource node) {
        if (CodeEmitter.indexOf((Resource) CodeEmitter.first((Resource) node.refs[10]).refs[1]) == index) {
            return true;
        }
        return false;
    }

    // Writes the value into the slot range that belongs to the given group.
    public static void fillRange(int offset, int start, int[] data) {
        // The group selects a half-open slot range: 0 covers slots 0-1, 1 covers 2-4, 2 covers
        // 5-7, 3 covers 8-10, and 4 covers slot 11 alone, so data needs at least 12 entries.
        int count = 0;
        int end = 0;
        switch (offset) {
            case 0:
                count = 0;
                end = 2;
                break;
            // Any other group leaves both bounds at 0, so the loop does nothing and data is
            // unchanged.
            default:
                break;
            case 1:
                count = 2;
                end = 5;
                break;
            case 2:
                count = 5;
                end = 8;
                break;
            case 3:
                count = 8;
                end = 11;
                break;
            case 4:
                count = 11;
                end = 12;
                break;
        }
        // Every slot in the range gets the same value, for example group 1 with value 7 sets
        // data[2], data[3] and data[4] to 7.
        for (int idx = count; idx < end; ++idx) {
            data[idx] = start;
        }
    }

    public static short getCode() {
        return 155;
    }

    public static void reset(Resource started) {
        Resource r = (Resource) started.refs[2];
        // The flag is set before finish runs, so finish sees the flagged state.
        GameState.setFlag(true, (Resource) r.refs[6]);
        finish(started);
    }

    public static void applyAlign(Resource source, boolean started, Resource node) {
        short[] range = new short[2];
        GameState.computeAlign(range, source, started, node);
        CodeEmitter.moveBy(range[0], range[1], node);
    }

    public static int selectedLevel(Resource node) {
        // The level is reduced by one after the byte cast, so a level of 0 gives -1.
        return (byte) ((Resource[]) node.refs[15])[node.params[5]].level - 1;
    }

    public static void refreshAll(Resource started) {
        // The flag is switched on for the duration of applyState and switched off again
        // afterwards.
        BlockDecoder.applyFlag(true, (Resource) started.refs[16]);
        GameState.applyState(false, (Resource) started.refs[16]);
        BlockDecoder.applyFlag(false, (Resource) started.refs[16]);
    }

    private static short readCode(Resource node) {
        return (short) CodeEmitter.getInt(4, (Resource) ((Resource) node.refs[8]).refs[0]);
    }
}
