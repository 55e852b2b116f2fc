public final class SoftKeyHandler {

    /**
     * Hooks the soft-key bar (type 91) and its key table (type 62) to the UI refresh sink (type
     * 81), whose two links carry the refresh events on to them.
     */
    public static void connect(Resource bar, Resource keys, Resource sink) {
        sink.refs[0] = bar;
        sink.refs[1] = keys;
    }

    /** Title of a link screen: the ByteText its layout keeps in field -1. */
    public static ByteText getTitle(Resource screen) {
        return (ByteText) GameState.getSlot(-1, (Resource) screen.refs[6]);
    }

    /** Whether suspect i (0..5) is still possible in the case (refs[1], all true at start). */
    public static boolean hasOption(int index, Resource caseNode) {
        return ((boolean[]) caseNode.refs[1])[index];
    }

    /** Whether weapon i (0..8) is still possible in the case (refs[2]). */
    public static boolean hasExtraOption(int index, Resource caseNode) {
        return ((boolean[]) caseNode.refs[2])[index];
    }

    /** Whether room i (0..7) is still possible in the case (refs[0], twelve units). */
    public static boolean hasSpecialOption(int index, Resource caseNode) {
        return ((boolean[]) caseNode.refs[0])[index];
    }

    /**
     * Row of the screen's list (refs[15]) whose entry carries the key code; the first row when
     * none does, so the result is always a valid selection.
     */
    public static int indexForKey(int key, Resource screen) {
        int index = RatingAdapter.findIndex((Resource) screen.refs[15], key);
        if (index < 0) {
            return 0;
        }
        return index;
    }

    /** Sets or clears the shown flag (slots[1]) of a list row; hidden rows are skipped by the list. */
    public static void showEntry(boolean shown, Resource row) {
        row.slots[1] = (short) (shown ? 1 : 0);
    }

    /**
     * Sets one of the result screen's toggles (a check box) and counts the set ones in the
     * screen's values[7].
     */
    public static void setToggle(Resource toggle, boolean set, Resource screen) {
        Nodes.setChecked(set, toggle);
        if (set) {
            screen.values[7] = screen.values[7] + 1;
        }
    }

    /** A dialog's text field: field index of the dialog's own resource (refs[0], the one its disposal releases). */
    public static ByteText getString(int index, Resource dialog) {
        return (ByteText) GameState.getSlot(index, (Resource) ((Resource) dialog.refs[0]).refs[0]);
    }

    /**
     * The screen's count (values[5]) changed: the screen is drawn again; the result (239) shows
     * the text of that page (refs[14]): the verdict (0), then the editor's word (1).
     */
    public static void updateCounter(Resource screen) {
        if (screen.tick == 239) {
            ByteText text = CodeEmitter.selectJumpOpcode(screen);
            if (text != null) {
                CodeTables.assignText(text, (Resource) screen.refs[14]);
            }
        }
        CodeTables.markDirty(screen);
    }

    /** Marks the row of the list (refs[14]) that a group of screen 194 starts on; -1 marks none. */
    public static void markItem(int row, Resource screen) {
        if (row >= 0) {
            BlockDecoder.setSelected(true, false, CodeTables.getAncestor(row, (Resource) screen.refs[14]));
        }
    }
}
