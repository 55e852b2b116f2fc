public final class RatingAdapter {

    /** Sets width and height of a display node; like setPosition, the old and new bounds are both refreshed. */
    public static void setSize(int width, int height, Resource node) {
        CodeTables.refundCost(node);
        node.rank = (short) width;
        node.mode = (short) height;
        CodeTables.refundCost(node);
    }
}
