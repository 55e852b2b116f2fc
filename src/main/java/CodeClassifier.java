public final class CodeClassifier {

    /** Empties a text node before its new text is built. */
    public static void clearText(Resource text) {
        CodeTables.assignText(new ByteText(), text);
    }

    /**
     * Suspect (0..5) on the board cell selected by values[2]; the cell keeps it one-based in
     * values[0], so 0 (none) and values past the six suspects give -1.
     */
    public static int getSelectedSuspect(Resource board) {
        int index = ((Resource[]) board.refs[16])[board.values[2]].values[0] - 1;
        // Only the upper bound needs a check, since an empty cell (0) already gives -1.
        if (index >= 6) {
            return -1;
        }
        return index;
    }

    /** Weapon (0..8) on the selected board cell, one-based in values[2]; -1 when there is none. */
    public static int getSelectedWeapon(Resource board) {
        // The selected cell holds its weapon one-based in its own values[2]; an empty cell (0)
        // gives -1, and so does any value past the nine weapons.
        int index = ((Resource[]) board.refs[16])[board.values[2]].values[2] - 1;
        if (index >= 9) {
            return -1;
        }
        return index;
    }

    /** Kind of a queued command (type 59): element 0 of its int array. */
    public static int getCommandKind(Resource command) {
        return ((int[]) command.refs[0])[0];
    }

    /** Tutorial check: a weapon lies in room 1 of the crime map (9 means none). */
    public static boolean roomOneHasWeapon() {
        return Widgets.getCellWeapon(1, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]) != 9;
    }

    /** Tutorial check: a suspect is placed in room 1 of the crime map (6 means none). */
    public static boolean roomOneHasSuspect() {
        return Screens.getCellSuspect(1, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]) != 6;
    }

    /**
     * Hint store (type 130): a hint whose entry in refs[0] is still -1 (never shown) becomes the
     * pending one in values[0]; 6 there means none is pending.
     */
    public static void setPendingHint(int hint, Resource hints) {
        // A hint already shown leaves the pending one as it is. A later unshown hint replaces an
        // earlier pending one.
        if (((int[]) hints.refs[0])[hint] == -1) {
            hints.values[0] = hint;
        }
    }

    /**
     * Shows a widget's content again: a text (31) is broken into lines anew for its current style
     * (and remembers the style it was laid out for), a three-way selector (145) shows its value,
     * and a dialog is redrawn with its own refresh.
     */
    public static void refresh(Resource node) {
        switch (node.typeCode) {
            case 31:
                // The text must be updated before it is laid out. Its width is read back into
                // slots[2] only after layout.
                BlockDecoder.updateText(node);
                CodeTables.layoutText(node);
                node.slots[2] = BlockDecoder.getWidth(node);
                return;
            case 145:
                BlockDecoder.refreshValue(node);
                return;
            default:
                CodeTables.refreshDialog(node);
                return;
        }
    }

    /**
     * Lets go of a node that has done its work: a route table (217) drops its arrays once its
     * path has been read; any other node (a dialog whose result is set) is closed.
     */
    public static void release(Resource node) {
        switch (node.typeCode) {
            case 217:
                // Only the three arrays are dropped; the node itself and its values stay.
                node.refs[0] = null;
                node.refs[1] = null;
                node.refs[2] = null;
                return;
            default:
                ViewUtil.close(node);
                return;
        }
    }

    /** Follows forwarding nodes (51 through refs[0], 204 through refs[2]) to the display node. */
    public static Resource unwrap(Resource node) {
        // The chain may be any length, but it must end in a node of another type or this never
        // returns.
        switch (node.typeCode) {
            case 51:
                return unwrap((Resource) node.refs[0]);
            case 204:
                return unwrap((Resource) node.refs[2]);
            default:
                return node;
        }
    }
}
