public final class BlockDecoder {

    /** y of a display node. */
    public static short getY(Resource node) {
        return node.limit;
    }

    /** Width of a display node. */
    public static short getWidth(Resource node) {
        return node.rank;
    }

    /** The display parent (refs[1]); the root tops the tree and has none. */
    public static Resource getParent(Resource node) {
        if (node == CodeTables.rootNode) {
            return null;
        }
        return (Resource) node.refs[1];
    }
}
