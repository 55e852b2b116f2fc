public final class GameState {

    /** The root node (type 113): the game model hangs at refs[10], and it tops the display tree. */
    public static Resource getRoot() {
        return CodeTables.rootNode;
    }

    /**
     * Field index of a loaded resource's content. The content keeps field i at refs[i + 1], so
     * the field -1 that some screens read stands at refs[0].
     */
    public static Object getSlot(int index, Resource content) {
        return content.refs[index + 1];
    }

    /** x of a display node. */
    public static short getX(Resource node) {
        return node.stage;
    }

    /** Takes the node out of its parent's child chain. */
    public static void detach(Resource node) {
        Resource parent = BlockDecoder.getParent(node);
        if (parent == null) {
            return;
        }
        CodeTables.refundCost(node);
        int head = CodeTables.firstChildRef(parent);
        if (parent.refs[head] == node) {
            parent.refs[head] = node.refs[0];
        } else {
            Resource before = (Resource) parent.refs[head];
            while (before.refs[0] != node) {
                before = (Resource) before.refs[0];
            }
            before.refs[0] = node.refs[0];
        }
        node.refs[0] = null;
        node.refs[1] = null;
    }
}
