public final class Actions {

    /**
     * A child's state change (toggle, flag change, pause, enable, destroy) reaches a view before
     * its own handling: the area of the child is redrawn. A soft key let go (the view's label in
     * refs[8] or refs[7] toggled off; pressed, it is toggled on for the press and its repeat)
     * sends the label's command up from the view.
     */
    public static void handleChildChange(Resource child, int command, int parameter, Resource view) {
        // Redrawn for every change, before the soft-key check.
        CodeTables.markForRedraw(child);
        // -128 with parameter 0 is the let-go; views with fewer than nine refs have no soft-key
        // labels to check.
        if (command == -128 && parameter == 0 && view.refs.length > 8 && (child == view.refs[8] || child == view.refs[7])) {
            GameState.sendEvent(CodeEmitter.getCategory(child), view);
        }
    }

    /**
     * Takes the oldest entry out of a ring buffer (type 225: entries in refs[0], count in
     * values[0], read index in values[1]; GameLogic.enqueue writes after values[2]); null when
     * it is empty.
     */
    public static Resource dequeue(Resource ring) {
        if (ring.values[0] == 0) {
            return null;
        }
        Resource[] entries = (Resource[]) ring.refs[0];
        Resource entry = entries[ring.values[1]];
        // Clearing the slot stops the ring from keeping the entry. The read index wraps, so with
        // four slots it goes from 3 to 0.
        entries[ring.values[1]] = null;
        ring.values[1] = (ring.values[1] + 1) % entries.length;
        ring.values[0]--;
        return entry;
    }

    /** Whether a save blob holds data (flags; a blob that was never written or read holds none). */
    public static boolean holdsData(Resource blob) {
        return blob.flags != 0;
    }

    /**
     * Whether room i of the case is still possible (the case's 12 room flags, refs[0]): the move
     * map shows such a room plainly and routes through it.
     */
    public static boolean isRoomPossible(int room, Resource caseNode) {
        return ((boolean[]) caseNode.refs[0])[room];
    }

    /** The room the career drew for its case set-up (values[1], 0 to 7), kept in its save. */
    public static short getDrawnRoom(Resource career) {
        return (short) career.values[1];
    }

    /**
     * Marks a save blob as holding data (flags) that has changed since it was last saved (state,
     * which CodeTables.syncRecordStore looks for and clears once the blob is written).
     */
    public static void setHoldsData(boolean on, Resource blob) {
        short flag = (short) (on ? 1 : 0);
        blob.flags = flag;
        // Both flags are set: holding data, and changed since the last save.
        blob.state = flag;
    }

    /** Writes an int, high byte first (CodeTables.readInt reads it back). */
    public static void writeInt(int value, Resource out) {
        // High byte first: 0x01020304 goes out as 1, 2, 3, 4.
        Game.writeByte((byte) (value >> 24), out);
        Game.writeByte((byte) (value >> 16), out);
        Game.writeByte((byte) (value >> 8), out);
        Game.writeByte((byte) value, out);
    }
}
