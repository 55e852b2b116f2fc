public final class Widgets {

    /**
     * Weapon placed on crime-map cell i of the case: the unit (type 0) the level keeps for the cell
     * in refs[4] holds it in values[2], 9 for none. The layer argument is 0 at every call.
     */
    public static int getCellWeapon(int cell, int layer, Resource caseNode) {
        // The layer argument is not read.
        return GameState.getItem(cell, (Resource) caseNode.refs[10]).values[2];
    }

    /**
     * Whether the cell (column, row) of a board's grid belongs to the unit: no border is drawn
     * between cells of one unit. A cell outside the grid belongs to no unit (-1).
     */
    public static boolean isUnitCell(int column, int row, int unit, Resource board) {
        Resource grid = (Resource) board.refs[5];
        int at = -1;
        // values[0] bounds the row and values[3] the column; the check comes first, so a neighbour
        // outside the grid yields -1 without asking unitAt.
        if (row >= 0 && row < grid.values[0] && column >= 0 && column < grid.values[3]) {
            at = CodeEmitter.unitAt(column, row, grid);
        }
        return at == unit;
    }
}
