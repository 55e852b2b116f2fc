public final class Ui {

    /**
     * The language node of the root (refs[9], the marker Resource(235) puts there for the
     * language that is set); layouts read per-language widths and paddings from its type.
     */
    public static Resource getLanguageNode(Resource root) {
        return (Resource) root.refs[9];
    }

    /**
     * Whether a cell (column, row) of a grid (type 114) is in range: inside the grid, with the
     * marker 2 in the second int of the cell (isSet tests the marker 1).
     */
    public static boolean isInRange(int column, int row, Resource grid) {
        // Bounds are checked first, so a cell outside the grid reads as out of range instead of
        // indexing into a neighbouring row.
        if (row < 0 || row >= grid.values[0] || column < 0 || column >= grid.values[3]) {
            return false;
        }
        // Cells are row-major with values[2] ints each: with 2 ints and 4 columns, cell (1, 2)
        // tests index 2*(2*4+1)+1 = 19.
        return ((int[]) grid.refs[4])[grid.values[2] * (row * grid.values[3] + column) + 1] == 2;
    }

    /**
     * Whether a unit of a board has its node: the move map (209) makes one in refs[33], the other
     * boards attach the unit's cell (refs[16]) into the board area.
     */
    public static boolean isSlotUsed(int unit, Resource board) {
        if (board.typeCode == 209) {
            return ((Resource[]) board.refs[33])[unit] != null;
        }
        return BlockDecoder.getParent((Resource) ((Resource[]) board.refs[16])[unit].refs[2]) != null;
    }

    /**
     * The container the cells of a unit go into: the one that holds the unit's view, so the cells
     * share the board's coordinates with it.
     */
    public static Resource getUnitContainer(int unit, Resource board) {
        return BlockDecoder.getParent((Resource) ((Resource[]) board.refs[16])[unit].refs[2]);
    }

    /**
     * Gives a filled box (type 180) the colour 0xRRGGBB (any alpha byte is ignored). A transition
     * (45) takes the value as its speed instead, 16.16 fixed point: 65536 runs it forward, -65536
     * back (GameState.startTransition, CodeEmitter.reverseTransition).
     */
    public static void setColor(int color, Resource box) {
        // A transition takes the raw int and is not marked for redraw.
        if (box.typeCode == 45) {
            box.values[1] = color;
            return;
        }
        short[] rgb = (short[]) box.refs[2];
        // Shifting and then masking drops the alpha byte: 0x80336699 gives 51, 102, 153.
        rgb[0] = (short) (color >> 16 & 0xff);
        rgb[1] = (short) (color >> 8 & 0xff);
        rgb[2] = (short) (color & 0xff);
        CodeTables.markForRedraw(box);
    }

    /**
     * Enables a node or not. A node with three slots keeps it in slots[2] (the flag
     * CodeEmitter.setFlag compares, and the -125 rules then hear); a selector (145) shows its view
     * only while enabled; a smaller display node keeps it in count, the flag a holder is given
     * next to its enabled content (CodeEmitter.attachMarkers).
     */
    public static void setEnabled(boolean on, Resource node) {
        short flag = (short) (on ? 1 : 0);
        // A selector keeps the flag in state and returns before the redraw mark.
        if (node.typeCode == 145) {
            node.state = flag;
            CodeTables.setActive(on, (Resource) node.refs[2]);
            return;
        }
        // The slot count, not the type, decides where the flag goes.
        if (node.slots.length > 2) {
            node.slots[2] = flag;
        } else {
            node.count = flag;
        }
        CodeTables.markForRedraw(node);
    }
}
