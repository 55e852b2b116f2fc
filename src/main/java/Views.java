public final class Views {

    /**
     * The entry of a table node (type 66: entries in refs[0], lookup tables in refs[2]) that the
     * table-th lookup table gives for the value.
     */
    public static Resource lookupEntry(int value, int table, Resource parent) {
        // The lookup table turns the value into a position in the entry array; both indexes must
        // lie inside their arrays.
        int index = ((int[][]) parent.refs[2])[table][value];
        return ((Resource[]) parent.refs[0])[index];
    }

    /**
     * The last item of a scrolling list: the content container in refs[7] holds the items, so its
     * last child is where the content ends (CodeTables.getFirstItem gives the first one).
     */
    public static Resource getLastItem(Resource list) {
        Resource content = (Resource) list.refs[7];
        // Items count from 0, so with 3 items the last one is child 2.
        return CodeTables.childAt(CodeEmitter.countNodes(content) - 1, content);
    }

    /** How much of a list shows along its scroll axis: the height of its content area (refs[7]), or the width for a horizontal list. */
    public static short getViewSize(Resource list) {
        if (list.slots[1] != 0) {
            return CodeTables.getHeight((Resource) list.refs[7]);
        }
        return BlockDecoder.getWidth((Resource) list.refs[7]);
    }

    /**
     * Height a map view shows of its content: its frame (refs[11]), or for the report map (193)
     * its own view, as CodeEmitter.getVisibleWidth measures the width.
     */
    public static short getVisibleHeight(Resource view) {
        if (view.typeCode != 193) {
            return CodeTables.getHeight((Resource) view.refs[11]);
        }
        return CodeTables.getHeight((Resource) view.refs[2]);
    }

    /** Whether a display node is shown (state), the flag setActive sets. */
    public static boolean isSwitchedOn(Resource node) {
        return node.state != 0;
    }

    /**
     * The bytes of the newest record of the named RecordStore, or null when the store cannot be
     * opened or read. Without a buffer the record comes in a new array; otherwise it is copied
     * into the buffer from offset on.
     */
    public static byte[] readRecord(ByteText name, byte[] buffer, int offset, boolean create) {
        javax.microedition.rms.RecordStore store = null;
        byte[] data = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(Core.readString(name, 0, CodeEmitter.indexOfNull(name.data)), create);
            // The newest record is taken to have the id just below the next one to be given out;
            // if that record was deleted, getRecord throws and null comes back.
            int id = store.getNextRecordID() - 1;
            if (buffer == null) {
                data = store.getRecord(id);
            } else {
                // A buffer too short from offset on makes getRecord throw, which also ends in
                // null.
                store.getRecord(id, buffer, offset);
                data = buffer;
            }
        } catch (Exception e) {
            data = null;
        }
        // The store is closed whether or not reading worked; a failing close does not change the
        // result.
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception ignored) {
        }
        return data;
    }

    /** Places and sizes a node; a list holder (5) places its view. */
    public static void setBounds(short x, short y, short width, short height, Resource node) {
        if (node.typeCode == 5) {
            setBounds(x, y, width, height, (Resource) node.refs[2]);
            return;
        }
        CodeEmitter.setPosition(x, y, node);
        RatingAdapter.setSize(width, height, node);
    }

    /**
     * Puts an icon into a column box of a crime-map cell (199: 1 the suspect's box, refs[14]; 2
     * the weapon's, refs[15]): the box draws the image (its refs[2]) at the image's size; null
     * empties the box.
     */
    public static void setCellIcon(int column, Resource icon, Resource cell) {
        Resource box = (Resource) (column == 1 ? cell.refs[14] : cell.refs[15]);
        // Marked both before and after the change, so the area of the old image and that of the
        // new size are both redrawn. A null icon leaves the box at its old size.
        CodeTables.markForRedraw(box);
        box.refs[2] = icon;
        if (icon != null) {
            // an image node keeps its width in mode and its height in state (BlockDecoder.decodeImage)
            RatingAdapter.setSize(icon.mode, icon.state, box);
        }
        CodeTables.markForRedraw(box);
    }

    /**
     * Checksum of length bytes of a record from start: the header of a saved record keeps it,
     * and loading compares it with the body read back.
     */
    public static long checksum(byte[] data, int start, int length) {
        long sum = 0;
        for (int i = start; i < start + length; i++) {
            // Bytes count as 0 to 255: {1, 2} gives 1 * 31 + 2 = 33. An overflow of the long wraps
            // the same way on saving and on loading.
            sum = sum * 31 + (data[i] & 0xff);
        }
        return sum;
    }
}
