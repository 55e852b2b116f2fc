public final class RatingAdapter {

    /** Sets width and height of a display node; like setPosition, the old and new bounds are both refreshed. */
    public static void setSize(int width, int height, Resource node) {
        // Marking before the change covers the old bounds. Marking again after it covers the new
        // ones.
        CodeTables.markForRedraw(node);
        node.rank = (short) width;
        node.mode = (short) height;
        CodeTables.markForRedraw(node);
    }

    /** Puts a content node (a picture) into the target container, taking it from any earlier one. */
    public static void bindContent(Resource content, Resource target) {
        CodeTables.relink(target, content);
    }

    /**
     * Row of the list whose entry carries the code (menu codes such as -33, categories 56..78), or
     * -1. The list keeps its entries in refs[4] and their count in values[1]; an entry's code is
     * the byte the walk of the rules reads from it.
     */
    public static int findIndex(Resource list, int code) {
        Resource[] items = (Resource[]) list.refs[4];
        // The count in values[1] bounds the search, not the array length. The first match wins.
        for (int i = 0; i < list.values[1]; i++) {
            if (CodeEmitter.getCategory(items[i]) == code) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Day number of a calendar node (type 67: year, month 1..12, day, ...), so that the difference
     * of two is the number of days between them. The year is counted from March, which puts the
     * leap day at its end.
     */
    public static int getDay(Resource date) {
        int[] fields = (int[]) date.refs[0];
        int year = fields[0];
        int month = fields[1];
        // January and February count as months 13 and 14 of the year before. For example, 2000-01
        // becomes 1999-13.
        if (month <= 2) {
            year--;
            month += 12;
        }
        // The month term gives the days from March 1 to the start of the month. Month 3 gives 0,
        // month 4 gives (153+2)/5 = 31, and month 14 gives (1683+2)/5 = 337. The year terms add
        // one leap day every 4 years, except centuries that are not multiples of 400.
        return 365 * year + year / 4 - year / 100 + year / 400 + (153 * (month - 3) + 2) / 5 + fields[2];
    }

    /**
     * Scrolls a room view (type 41) straight to the given offset: the target (cursor) and the
     * shown offset (state) both take it, kept within the scrollable width, and the content moves.
     */
    public static void setCursor(short offset, Resource view) {
        // The offset is clamped before it is stored, so state copies a value that is already in
        // range. The content then moves to minus that offset.
        view.cursor = (short) CodeEmitter.clamp(offset, 0, CodeEmitter.getExtraWidth(view));
        view.state = view.cursor;
        Resource content = (Resource) view.refs[11];
        CodeEmitter.setPosition((short) -view.state, BlockDecoder.getY(content), content);
    }

    /**
     * Fills a cheat rule: the first length key codes form its prefix (refs[0], length in
     * values[0]), digits more keys give its number (values[2]), and values[1] is its slot in the
     * rule table, which is also its group.
     */
    public static void setFields(int slot, int[] keys, int length, int digits, Resource rule) {
        // Only the first length keys are copied, so keys must hold at least that many. The rest
        // are not kept.
        int[] prefix = new int[length];
        for (int i = 0; i < length; i++) {
            prefix[i] = keys[i];
        }
        rule.refs[0] = prefix;
        rule.values[0] = length;
        rule.values[1] = slot;
        rule.values[2] = digits;
    }

    /** Opens (true) or closes the cell editing of a board (55/193); keys only move between cells while closed. */
    public static void setEditing(boolean editing, Resource board) {
        board.slots[2] = (short) (editing ? 1 : 0);
    }

    /**
     * Makes a sprite view keep the width (flags) and the height (slots[0]) it is given instead of
     * the size of its frame, so it stretches.
     */
    public static void setStretched(boolean stretched, Resource view) {
        // One flag drives both axes. A view is stretched in both directions or in neither.
        short keep = (short) (stretched ? 1 : 0);
        view.flags = keep;
        view.slots[0] = keep;
    }

    /** A JAD/manifest property of the running MIDlet as text; a missing property gives an empty text. */
    public static ByteText getAppProperty(ByteText name) {
        // The name is read only up to the position that indexOfNull gives.
        String value = CodeTables.gameMidlet.getAppProperty(new String(name.data, 0, CodeEmitter.indexOfNull(name.data)));
        if (value == null) {
            return new ByteText();
        }
        return CodeTables.toByteText(value);
    }

    /**
     * The first check of a case report: the case (2) asks its triple (21, refs[8]), whose first
     * entry is set once it is no longer -1 (GameState.isSecondOptionSet checks the second).
     */
    public static boolean isFirstOptionSet(Resource node) {
        if (node.typeCode == 2) {
            // A case hands the question to its triple, so the check always ends on an int array.
            return isFirstOptionSet((Resource) node.refs[8]);
        }
        return ((int[]) node.refs[0])[0] != -1;
    }

    /** Sets entry index of the case table (the 92 node under a case selection, 163) to the value. */
    public static void setTableEntry(int index, int value, Resource selection) {
        ((int[]) ((Resource) selection.refs[1]).refs[0])[index] = value;
    }

    /** The code of the menu entry the tutorial's current step points at (its script at values[1]). */
    public static int getMenuId(Resource tutorial) {
        return GameState.readAt(tutorial.values[1], tutorial);
    }
}
