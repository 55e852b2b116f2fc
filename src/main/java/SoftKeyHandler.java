public final class SoftKeyHandler {

    /**
     * Hooks the soft-key bar (type 91) and its key table (type 62) to the UI refresh sink (type
     * 81), whose two links carry the refresh events on to them.
     */
    public static void connect(Resource bar, Resource keys, Resource sink) {
        // The sink's links are positional: refs[0] must be the bar and refs[1] the key table, or
        // refresh events reach the wrong one.
        sink.refs[0] = bar;
        sink.refs[1] = keys;
    }

    /** Title of a link screen: the ByteText its layout keeps in field -1. */
    public static ByteText getTitle(Resource screen) {
        return (ByteText) GameState.getSlot(-1, (Resource) screen.refs[6]);
    }

    /**
     * Whether suspect i (0..5) is one of the case's, the people of its level (GameLogic.hasItem):
     * the notes (194) and the suspects (121) show a row for each. Whether one is still possible
     * is the case's flag (refs[1]), which crossing out clears (CodeEmitter.isAllowed).
     */
    public static boolean isCaseSuspect(int index, Resource caseNode) {
        return GameLogic.hasItem(index, caseNode);
    }

    /** Whether weapon i (0..8) is one of the case's: a level names no weapons, so all nine are. */
    public static boolean isCaseWeapon(int index, Resource caseNode) {
        // Any index below the length of the flag array in refs[2] counts; with nine flags, 0..8
        // are true.
        return index < ((boolean[]) caseNode.refs[2]).length;
    }

    /** Whether room i (0..7) is one of the case's: a unit of its level (refs[10]) is that room. */
    public static boolean isCaseRoom(int index, Resource caseNode) {
        java.util.Vector units = (java.util.Vector) ((Resource) caseNode.refs[10]).refs[4];
        for (int i = 0; i < units.size(); i++) {
            // values[0] of a unit is its room index; an empty unit list gives false.
            if (((Resource) units.elementAt(i)).values[0] == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row of the screen's list (refs[15]) whose entry carries the key code; the first row when
     * none does, so the result is always a valid selection.
     */
    public static int indexForKey(int key, Resource screen) {
        int index = RatingAdapter.findIndex((Resource) screen.refs[15], key);
        // A key that no row carries falls back to row 0 instead of a negative index.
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
        // Clearing leaves values[7] unchanged, and setting one toggle twice counts it twice.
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
        if (screen.typeCode == 239) {
            ByteText text = CodeEmitter.buildResultText(screen);
            // With no text built, the page keeps the text it had; the screen is still marked dirty
            // below.
            if (text != null) {
                CodeTables.assignText(text, (Resource) screen.refs[14]);
            }
        }
        CodeTables.markDirty(screen);
    }

    /**
     * The row of the list (refs[14]) that a group of screen 194 starts on, before the screen
     * selects its row: it is left unselected (a row keeps its look from an earlier showing, the
     * layout being loaded once); -1 marks none.
     */
    public static void deselectRow(int row, Resource screen) {
        // Any negative row, not just -1, leaves every row as it is.
        if (row >= 0) {
            BlockDecoder.setSelected(false, false, Screens.itemAt(row, (Resource) screen.refs[14]));
        }
    }
}
