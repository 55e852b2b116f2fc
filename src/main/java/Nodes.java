public final class Nodes {

    /** Length of a saved record's header: the int checksum of the body at offset 0. */
    public static int headerSize() {
        return 4;
    }

    /**
     * Height of a vertical list's content: from the top of its first item to the bottom of its
     * last one (CodeTables.computeSpan measures the width the same way).
     */
    public static short computeContentHeight(Resource list) {
        Resource last = Views.getLastItem(list);
        // The span is measured from the first item's top, so an offset first item is not counted.
        // For example, a first item at y 10 and a last item at y 90 with height 20 give 100.
        return (short) (BlockDecoder.getY(last) + CodeTables.getHeight(last) - BlockDecoder.getY(CodeTables.getFirstItem(list)));
    }

    /**
     * Checks a check box (76) or clears it: the state (slots[5], -1 before the first change) is
     * redrawn and the box sends the toggle event (-128) up its chain.
     */
    public static void setChecked(boolean checked, Resource box) {
        short flag = (short) (checked ? 1 : 0);
        // Only a real change redraws the box and sends the event. The first call always counts,
        // because -1 is neither 0 nor 1.
        if (box.slots[5] != flag) {
            box.slots[5] = flag;
            CodeTables.markForRedraw(box);
            CodeTables.sendToggle(checked, box);
        }
    }
}
