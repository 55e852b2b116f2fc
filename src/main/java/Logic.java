public final class Logic {

    /** A display node starts shown (state 1); CodeTables.setActive hides it. */
    public static void initDisplay(Resource node) {
        node.state = 1;
    }

    /**
     * Starts the game: the root takes the keys until a page does; the global interface (the
     * model's type-196 node, resource 0) is loaded and put on screen, and its first field, the
     * start page, is opened (-115) as the current link.
     */
    public static void start(Resource root) {
        Engine.attachTo(root, root);
        Resource ui = (Resource) ((Resource) root.refs[10]).refs[9];
        CodeTables.initialize(ui);
        if (!CodeEmitter.isResolved(ui)) {
            return;
        }
        CodeTables.setActive(true, ui);
        Resource page = (Resource) GameState.getSlot(0, (Resource) ((Resource) ui.refs[0]).refs[0]);
        CodeEmitter.walkRules(page, -115, -1, page);
    }
}
