public final class TreeUtil {

    /**
     * The map cell the case remembers as chosen: the byte in its mode (applyChoice stores it),
     * -1 when none is.
     */
    public static int getChosenCell(Resource caseNode) {
        // The byte cast keeps only the low eight bits and sign-extends them, so a stored 0xFF
        // reads as -1.
        return (byte) caseNode.mode;
    }

    /** Whether a node may be released: it does not hold the input focus. */
    public static boolean isReleasable(Resource node) {
        return !CodeTables.isFocused(node);
    }

    /** The frame of a sample track at a time: the time wraps round the track's frame count (meta[3]). */
    public static int wrapIndex(int time, short[] meta) {
        int frame = time % meta[3];
        // Java's % keeps the dividend's sign: time -1 with 10 frames gives -1, which this turns
        // into 9.
        if (frame < 0) {
            frame += meta[3];
        }
        return frame;
    }

    /**
     * The character state linked to another at a step: among the three entries of the holder
     * (refs[0]), the first of another kind (GameLogic.getValueByType) that has reached the same
     * step (values[4] of its type-10 state); null when none has.
     */
    public static Resource findOtherAtStep(int kind, int step, Resource holder) {
        Resource[] entries = (Resource[]) holder.refs[0];
        // Empty entries are skipped; the lowest matching slot wins.
        for (int i = 0; i < 3; i++) {
            if (entries[i] != null && GameLogic.getValueByType(entries[i]) != kind
                    && CodeEmitter.getStateStep(entries[i]) == step) {
                return entries[i];
            }
        }
        return null;
    }
}
