public final class Logic {

    /** A display node starts shown (state 1); CodeTables.setActive hides it. */
    public static void initDisplay(Resource node) {
        node.state = 1;
    }

    /**
     * Starts the game: the root takes the keys until a screen does; the global interface (the
     * model's type-196 node, resource 0: the game's screens) is loaded, and its first field, the
     * start page, is opened.
     */
    public static void start(Resource root) {
        Engine.attachTo(root, root);
        Resource ui = (Resource) ((Resource) root.refs[10]).refs[9];
        CodeTables.initialize(ui);
        // If the interface is still unresolved after initialize, no start page opens, and the root
        // keeps the keys.
        if (!CodeEmitter.isResolved(ui)) {
            return;
        }
        Screens.open((Resource) GameState.getSlot(0, (Resource) ((Resource) ui.refs[0]).refs[0]), null);
    }
}
