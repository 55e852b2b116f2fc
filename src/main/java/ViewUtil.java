public final class ViewUtil {

    /**
     * Gives a display node a style code: its tag byte (cursor), as GameState.setIndex gives the
     * sound item its icon set; the node is redrawn.
     */
    public static void applyStyle(byte style, Resource node) {
        node.cursor = style;
        CodeTables.markForRedraw(node);
    }

    /** Closes a node that has done its work: it is switched off (a list also switches off its entries). */
    public static void close(Resource node) {
        CodeTables.setActive(false, node);
    }

    /** Replaces the length bytes at start of the text with the replacement's bytes. */
    public static void replaceRange(int start, ByteText replacement, int length, ByteText text) {
        int total = CodeEmitter.indexOfNull(text.data);
        int inserted = CodeEmitter.indexOfNull(replacement.data);
        // Room for the kept bytes, the inserted ones and a closing zero, which a new array already
        // holds: replacing 2 bytes at 2 of "abcdef" with "XYZ" gives 6 - 2 + 3 + 1 = 8 bytes,
        // "abXYZef" and 0.
        byte[] result = new byte[total - length + inserted + 1];
        System.arraycopy(text.data, 0, result, 0, start);
        System.arraycopy(replacement.data, 0, result, start, inserted);
        System.arraycopy(text.data, start + length, result, start + inserted, total - start - length);
        text.data = result;
    }
}
