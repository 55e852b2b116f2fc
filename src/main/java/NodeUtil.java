public final class NodeUtil {

    /** Whether a node is idle: it is not in the root's per-frame update list. */
    public static boolean isIdle(Resource node) {
        return !CodeTables.isRegistered(node);
    }

    /** Marks item slot of a list as the chosen one or not. */
    public static void markChosen(int slot, int chosen, Resource list) {
        // Only the slot that equals chosen is marked. Calling this for every slot leaves one item
        // chosen, or none if chosen matches no slot.
        BlockDecoder.setSelected(slot == chosen, false, CodeTables.childAt(slot, list));
    }

    /** Takes the node's view (refs[2]) out of the container, undoing CodeEmitter.attach(container, node). */
    public static void unlink(Resource container, Resource node) {
        Resource view = (Resource) node.refs[2];
        // A view that has no parent or sits in another container is left where it is.
        if (view != null && BlockDecoder.getParent(view) == container) {
            GameState.detach(view);
        }
    }
}
