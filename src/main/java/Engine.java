public final class Engine {

    /**
     * Puts a node to a holder. Given the root, the node takes the input focus (root.refs[4], where
     * key events go); given a part of the game model, the save blob in the first argument takes
     * that part's data (CodeTables.encodeNode writes it at the blob's cursor).
     */
    public static void attachTo(Resource node, Resource holder) {
        // Only the root (113) takes the focus, and for it nothing is encoded.
        if (holder.typeCode == 113) {
            holder.refs[4] = node;
            return;
        }
        CodeTables.encodeNode(node, holder);
    }

    /** Empties a holder of items: the level (42) its entity and unit lists, a list its entries. */
    public static void clearItems(Resource holder) {
        if (holder.typeCode == 42) {
            ((java.util.Vector) holder.refs[3]).removeAllElements();
            ((java.util.Vector) holder.refs[4]).removeAllElements();
            return;
        }
        // Items are removed from the end, so removeAt shifts nothing. The loop stops at a count of
        // 0, and a list already at 0 or below is left as it is.
        while (holder.values[1] > 0) {
            GameState.removeAt(holder, holder.values[1] - 1);
        }
    }

    /** Save blob i of a record store (its blobs in refs[0]), with its cursor back at the start. */
    public static Resource getChildAndReset(int index, Resource store) {
        return CodeTables.selectEntry(index, store);
    }

    /** Bytes written into a save blob since its cursor (values[1]) was put back at the start. */
    public static int getWrittenSize(Resource blob) {
        return blob.values[1];
    }

    /**
     * The unit a node measures in: a board its cell width, a text its line height, any other
     * display node its height.
     */
    public static short getSpan(Resource node) {
        switch (node.typeCode) {
            case 32:
            case 55:
            case 193:
            case 209:
                return CodeTables.getCellSize(node);
            case 31:
                return GameState.getLineHeight(node);
            default:
                return CodeTables.getHeight(node);
        }
    }

    /** Whether a sound channel has a start pending (stage, which playing it clears). */
    public static boolean isStartPending(Resource channel) {
        return channel.stage != 0;
    }

    /**
     * The clue list of the case to check asked questions against: its general notes (the type-155
     * list of kind 7 in refs[4]).
     */
    public static Resource getGeneralNotes(Resource caseNode) {
        return CodeTables.findChildByType(7, (Resource) caseNode.refs[4]);
    }

    /** Shows a part of an item or hides it, and redraws the item. */
    public static void refreshView(Resource item, Resource part, boolean shown) {
        CodeTables.setActive(shown, part);
        CodeTables.markForRedraw(item);
    }

    /** Lets go of a channel's sound: its player stops and is closed (157 forwards to its channel). */
    public static void releaseMedia(Resource channel) {
        // A 157 only forwards: the channel in its refs[0] is stopped and closed in its place.
        if (channel.typeCode == 157) {
            releaseMedia((Resource) channel.refs[0]);
            return;
        }
        // The sound is stopped before its player node is closed.
        CodeEmitter.stopSound(channel);
        BlockDecoder.closeNode((Resource) channel.refs[0]);
    }
}
