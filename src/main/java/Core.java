public final class Core {

    /** Gives the node its type code and its three arrays: object refs, short slots and int values. */
    public static void allocateArrays(short code, int nRefs, int nSlots, int nValues, Resource node) {
        // Any earlier arrays are replaced by fresh ones, zeroed and null-filled.
        node.typeCode = code;
        node.refs = new Object[nRefs];
        node.slots = new short[nSlots];
        node.values = new int[nValues];
    }

    /** Opens part `part` of a type-26 stream: the file named by its path (refs[1]) and the number. */
    public static void openStream(int part, Resource stream) {
        ByteText path = (ByteText) stream.refs[1];
        // The name is the path up to its terminator with the decimal part number appended, so path
        // "/d" and part 3 open "/d3".
        String name = readString(path, 0, CodeEmitter.indexOfNull(path.data)) + part;
        // This is null when no resource has that name, and it is stored as is.
        stream.refs[2] = Core.class.getResourceAsStream(name);
    }

    /** The bytes of the text from start, length of them, as a String. */
    public static String readString(ByteText text, int start, int length) {
        // The bytes are decoded with the platform's default encoding.
        return new String(text.data, start, length);
    }

    // the generator behind nextRandom, made on first use (CLDC 1.1 seeds it from the clock)
    private static java.util.Random random;

    /**
     * A random int. Callers take it `% n` as an index when they pass false, so it is then never
     * negative; true gives the whole int range.
     */
    public static int nextRandom(boolean signed) {
        if (random == null) {
            random = new java.util.Random();
        }
        int value = random.nextInt();
        // The unsigned shift clears the sign bit, giving 0 to 2^31-1. For example -2 becomes
        // 0x7FFFFFFF.
        return signed ? value : value >>> 1;
    }

    /**
     * Works out a route table (type 217) again from its start room (values[0]): distances and
     * predecessors go back to "none" and the shortest paths over its weights are computed; the
     * options (96) show the volume again.
     */
    public static void rebuild(Resource node) {
        switch (node.typeCode) {
            case 217:
                // The entries must go back to none before the paths are computed again.
                World.resetEntries(node);
                CodeTables.computeShortestPaths(node);
                return;
            case 96: {
                // the options show the volume (the audio's level, 0-255 in steps of 51) as a bar
                // of five (field 7); at 0 the entry that lowers it (field 6) stands for off (-57)
                short level = CodeTables.getAudio().mode;
                Resource bar = (Resource) GameState.getSlot(7, (Resource) node.refs[6]);
                for (int i = 0; i < 5; i++) {
                    // One step of the bar lights for every 51 of level. For example 153 lights the
                    // first three, and 255 lights all five.
                    CodeTables.setActive(i < level / 51, CodeTables.childAt(i, bar));
                }
                GameState.setIndex((byte) (level == 0 ? -57 : 25), (Resource) GameState.getSlot(6, (Resource) node.refs[6]));
                return;
            }
        }
    }

    /**
     * The part every dialog (34, 60, 79, 122, 162, 169, 202, 215) shares: refs[0] the resource it
     * holds (released when it is disposed), refs[1] its layout, refs[2] its text box, refs[3] the
     * content cleared when it is disposed and refs[4] the node it serves, which receives its
     * result (BlockDecoder.sendResult) and its soft-key labels.
     */
    public static void initDialog(Resource data, Resource layout, Resource box, Resource content, Resource owner,
            Resource dialog) {
        dialog.refs[0] = data;
        dialog.refs[1] = layout;
        dialog.refs[2] = box;
        dialog.refs[3] = content;
        dialog.refs[4] = owner;
    }

    /**
     * Sets up a node of the root's class (153, and the root 113 itself): a display node as large
     * as the screen. The root registers itself in rootNode, with the list of nodes that are
     * updated every frame (refs[6], a type-45 list) and its key remap table (refs[7]). The root
     * has no sibling, and its refs[0] names the part that runs the game: the root itself, which
     * setRunning pauses and switches off when the game closes.
     */
    public static void init(Resource node) {
        Logic.initDisplay(node);
        node.rank = GameLogic.getScreenWidth();
        node.mode = 208;
        if (node.typeCode == 113) {
            // Only the root registers itself and gets the list and remap table. Other nodes of
            // this class get just the display fields.
            CodeTables.rootNode = node;
            node.refs[0] = node;
            node.refs[6] = new Resource(45);
            // The table has 28 entries, so the key codes mapped below (20, 26, 27) fall inside it.
            node.refs[7] = new short[28];
            // Each time the root is set up, it starts a new, empty table of shown texts.
            GameState.shownTexts = new java.util.Hashtable();
            // FIRE (20) and the left soft key (26) give the select argument (5) the screens
            // take, the right soft key (27) the other one (6)
            CodeEmitter.setKeyMapping(20, 5, node);
            CodeEmitter.setKeyMapping(26, 5, node);
            CodeEmitter.setKeyMapping(27, 6, node);
        }
    }
}
