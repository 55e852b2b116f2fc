/**
 * Builds the display nodes of a board from the unit grid held in refs[5], whose values[0] is its
 * row count and values[3] its column count. layoutBoard first clears and sizes the cell area
 * (refs[12]) and centres it in refs[11], then finds the bounding box of every cell that belongs to
 * a unit and centres that box, storing the offsets in rank and count for every later placement. It
 * then places up to 12 unit frames, runs one pass over the horizontal edges and one over the
 * vertical edges to emit runs, dividers, edge sprites and per-cell nodes, and finally redraws.
 * Type 209 boards get their own unit nodes, labels and dividers, plus a final step that re-adds
 * joints and updates the unit nodes. getPersonTalkedTo follows a chain of nodes to a stored
 * reference.
 */
public final class Board {

    // Lays out the cells, unit labels, borders and separators of a board from its grid (slot 5).
    public static void layoutBoard(Resource root, Resource board) {
        // The board's refs[2] node is put under root first, for every board type, before any child
        // of the board is touched.
        CodeTables.addChild(root, (Resource) board.refs[2]);
        // the boards share their layout (resource 9, loaded once): what another board laid out
        // in the area of the cells goes first
        BlockDecoder.clearNode((Resource) board.refs[12]);
        // The board is switched inactive here, and nothing later in this method switches it back
        // on.
        CodeTables.setActive(false, board);
        CodeEmitter.registerUnique(board);

        // Type 193 widens the cell area by twice the frame measure and adds 64 to its height, then
        // removes borders and deactivates refs[25]. Type 55 only removes borders, and other types
        // keep the cell area as it is.
        short boardType = board.typeCode;
        if (boardType != 193) {
            if (boardType == 55) {
                Screens.removeBorders(board);
            }
        } else {
            Resource target = (Resource) board.refs[12];
            // Example: a cell area 300 wide with a frame measure of 8 becomes 316 wide. This runs
            // before the centring step below, so the centring uses the enlarged size.
            RatingAdapter.setSize(
                (short) (BlockDecoder.getWidth((Resource) board.refs[12]) + 2 * Screens.measureFrame(Ui.getLanguageNode(GameState.getRoot()))),
                (short) (CodeTables.getHeight((Resource) board.refs[12]) + 64),
                target
            );
            Screens.removeBorders(board);
            CodeTables.setActive(false, (Resource) board.refs[25]);
        }

        Resource cellArea = (Resource) board.refs[12];
        // Centres the cell area inside refs[11]: with refs[11] 400 wide and the cell area 316
        // wide, x = (400 - 316) / 2 = 42.
        CodeEmitter.setPosition(
            (short) (((BlockDecoder.getWidth((Resource) board.refs[11]) - BlockDecoder.getWidth((Resource) board.refs[12]))) / 2),
            (short) (((CodeTables.getHeight((Resource) board.refs[11]) - CodeTables.getHeight((Resource) board.refs[12]))) / 2),
            cellArea
        );

        // Minimums start at the grid's row or column count and maximums at 0, so the first
        // occupied cell sets both ends of the box.
        short minCol = (short) ((Resource) board.refs[5]).values[3];
        short maxCol = 0;
        short minRow = (short) ((Resource) board.refs[5]).values[0];
        short maxRow = 0;

        // Per-unit bounding boxes, indexed by the unit id returned from unitAt. That id must
        // stay below 12, or the writes at the end of the cell loop go out of range.
        int[] nodeMinCol = new int[12];
        int[] nodeMinRow = new int[12];
        int[] nodeMaxCol = new int[12];
        int[] nodeMaxRow = new int[12];

        // Every unit box starts out empty in the same way. A unit with no cells keeps these start
        // values, and its box is only read later if isSlotUsed reports its slot.
        int idx = 0;
        while (idx < 12) {
            nodeMinCol[idx] = ((Resource) board.refs[5]).values[3];
            nodeMinRow[idx] = ((Resource) board.refs[5]).values[0];
            nodeMaxCol[idx] = 0;
            nodeMaxRow[idx] = 0;
            idx++;
        }

        short cellRow = 0;
        // cellRow walks rows (bound values[0]) and cellCol walks columns (bound values[3]). unitAt takes
        // the column first, so the argument order here is reversed on purpose.
        while (cellRow < ((Resource) board.refs[5]).values[0]) {
            short cellCol = 0;
            while (cellCol < ((Resource) board.refs[5]).values[3]) {
                // A negative id means the cell belongs to no unit, so that cell takes no part in
                // either bounding box and gets no container.
                int cellUnit = CodeEmitter.unitAt((int) cellCol, (int) cellRow, (Resource) board.refs[5]);
                if (cellUnit > -1) {
                    if (cellCol < minCol) minCol = cellCol;
                    if (cellRow < minRow) minRow = cellRow;
                    if (cellCol > maxCol) maxCol = cellCol;
                    if (cellRow > maxRow) maxRow = cellRow;

                    // The container goes under the cell area only for cells where isInRange is
                    // false and the unit's slot is not yet used. Type 209 makes a fresh node in
                    // refs[33] for the unit, while other types attach the existing container from
                    // refs[16].
                    if (!Ui.isInRange(cellCol, cellRow, (Resource) board.refs[5]) && !Ui.isSlotUsed(cellUnit, board)) {
                        if (board.typeCode != 209) {
                            CodeEmitter.attach((Resource) board.refs[12], ((Resource[]) board.refs[16])[cellUnit]);
                        } else {
                            ((Resource[]) board.refs[33])[cellUnit] = new Resource(160);
                            CodeTables.addChild((Resource) board.refs[12], ((Resource[]) board.refs[33])[cellUnit]);
                        }
                    }

                    if (cellCol < nodeMinCol[cellUnit]) nodeMinCol[cellUnit] = cellCol;
                    if (cellRow < nodeMinRow[cellUnit]) nodeMinRow[cellUnit] = cellRow;
                    if (cellCol > nodeMaxCol[cellUnit]) nodeMaxCol[cellUnit] = cellCol;
                    if (cellRow > nodeMaxRow[cellUnit]) nodeMaxRow[cellUnit] = cellRow;
                }
                cellCol = (short) (cellCol + 1);
            }
            cellRow = (short) (cellRow + 1);
        }

        // Example: occupied columns 2 to 5 with a cell size of 20 give a width of (5 - 2 + 1) * 20
        // = 80. The results are kept in limit and stage, and stage is read again when the vertical
        // offset is computed.
        int contentWidth = (maxCol - minCol + 1) * CodeTables.getCellSize(board);
        int contentHeight = (maxRow - minRow + 1) * CodeTables.getCellSize(board);

        board.limit = (short) contentWidth;
        board.stage = (short) contentHeight;

        // The box spans minCol*size to (maxCol+1)*size, so its centre is (minCol+maxCol+1)*size/2,
        // and this offset moves that centre to the middle of the cell area. Example: area 200,
        // size 20, columns 1 to 4 give (200 - 120) / 2 = 40, and the box runs from 60 to 140,
        // centred on 100.
        int offsetX = (BlockDecoder.getWidth((Resource) board.refs[12]) - CodeTables.getCellSize(board) * (maxCol + minCol + 1)) / 2;
        // The vertical offset works the same way, but it centres inside the area height minus the
        // part of the board height beyond stage, and then adds the board's spacing.
        int offsetY = (CodeTables.getHeight((Resource) board.refs[12]) - (Screens.getBoardHeight(board) - board.stage) - CodeTables.getCellSize(board) * (maxRow + minRow + 1)) / 2 + CodeTables.getSpacing(board);

        board.rank = (short) offsetX;
        board.count = (short) offsetY;
        // cursor and flags record the top-left occupied cell, while rank and count are the pixel
        // origin used by every placement below.
        board.cursor = minCol;
        board.flags = minRow;
        // state and mode repeat the centring offset of slot 12 inside slot 11 that was applied
        // above. slots[0] and slots[1] mirror them.
        board.state = (short) ((BlockDecoder.getWidth((Resource) board.refs[11]) - BlockDecoder.getWidth((Resource) board.refs[12])) / 2);
        board.mode = (short) ((CodeTables.getHeight((Resource) board.refs[11]) - CodeTables.getHeight((Resource) board.refs[12])) / 2);
        board.slots[0] = board.state;
        board.slots[1] = board.mode;

        idx = 0;
        while (idx < 12) {
            int unitMinCol = nodeMinCol[idx];
            int unitMinRow = nodeMinRow[idx];
            int unitMaxCol = nodeMaxCol[idx];
            int unitMaxRow = nodeMaxRow[idx];

            // Each unit's frame is placed from its own bounding box, measured from the same origin
            // as the whole board.
            if (board.typeCode != 209) {
                if (Ui.isSlotUsed(idx, board)) {
                    Resource unit = ((Resource[]) board.refs[16])[idx];

                    // The frame reaches one padding beyond the cells on the left and right, and 5
                    // above them. Example: rank 40, minCol 1, size 20, padding 4 give x = 56, and
                    // columns 1 to 2 give a width of 2*20 + 8 = 48.
                    short offX = (short) (board.rank + unitMinCol * CodeTables.getCellSize(board) - Screens.paddingFor(Ui.getLanguageNode(GameState.getRoot())));
                    short offY = (short) (board.count + unitMinRow * CodeTables.getCellSize(board) - 5);
                    short spanW = (short) ((unitMaxCol - unitMinCol + 1) * CodeTables.getCellSize(board) + 2 * Screens.paddingFor(Ui.getLanguageNode(GameState.getRoot())));
                    short spanH = (short) ((unitMaxRow - unitMinRow + 1) * CodeTables.getCellSize(board) + 5);

                    CodeEmitter.setPosition(offX, offY, (Resource) unit.refs[2]);
                    RatingAdapter.setSize(spanW, spanH, (Resource) unit.refs[2]);

                    CodeEmitter.updatePlacement(idx, board);
                    CodeTables.refreshCell(idx, board);

                    // unitContainer is read from the same refs[16] element as unit.
                    Resource unitContainer = ((Resource[]) board.refs[16])[idx];

                    ByteText labelText = CodeEmitter.getTextByIndex(CodeEmitter.roomTextIndex(idx, false));
                    // The label nodes are built only while refs[18] is null. A later call keeps
                    // the existing nodes and skips all the sizing and placement inside this block.
                    boolean unitNeedsLayout = unitContainer.refs[18] == null;
                    if (unitNeedsLayout) {
                        int labelW = CodeEmitter.measureText(labelText, (Resource) unitContainer.refs[3]);
                        short padding = (short) Screens.paddingFor(Ui.getLanguageNode(GameState.getRoot()));

                        // refs[11] is a black bar along the bottom of the frame, sized to the text
                        // height. Example: frame height 60 and text height 12 give y = 60 - 16 =
                        // 44.
                        unitContainer.refs[11] = new Resource(180);
                        CodeTables.addChild((Resource) unitContainer.refs[2], (Resource) unitContainer.refs[11]);
                        Ui.setColor(Screens.colorOf(0, 0, 0), (Resource) unitContainer.refs[11]);
                        CodeEmitter.setPosition(padding, (short) (CodeTables.getHeight((Resource) unitContainer.refs[2]) - (CodeTables.getFirstLength((Resource) unitContainer.refs[3]) + 4)), (Resource) unitContainer.refs[11]);
                        RatingAdapter.setSize(
                            (short) (BlockDecoder.getWidth((Resource) unitContainer.refs[2]) - 2 * Screens.paddingFor(Ui.getLanguageNode(GameState.getRoot()))),
                            (short) CodeTables.getFirstLength((Resource) unitContainer.refs[3]),
                            (Resource) unitContainer.refs[11]
                        );

                        // The text is centred within the padded width. Example: frame width 48,
                        // padding 4 and text width 20 give x = 4 + (48 - 8 - 20) / 2 = 14.
                        unitContainer.refs[18] = new Resource(31);
                        Screens.setTextStyle((Resource) unitContainer.refs[3], (Resource) unitContainer.refs[18]);
                        CodeTables.assignText(labelText, (Resource) unitContainer.refs[18]);
                        CodeTables.addChild((Resource) unitContainer.refs[2], (Resource) unitContainer.refs[18]);
                        CodeEmitter.setPosition(
                            (short) (padding + (BlockDecoder.getWidth((Resource) unitContainer.refs[2]) - 2 * Screens.paddingFor(Ui.getLanguageNode(GameState.getRoot())) - labelW) / 2),
                            (short) (CodeTables.getHeight((Resource) unitContainer.refs[2]) - (CodeTables.getFirstLength((Resource) unitContainer.refs[3]) + 4)),
                            (Resource) unitContainer.refs[18]
                        );
                        RatingAdapter.setSize(BlockDecoder.getWidth((Resource) unitContainer.refs[2]), (short) CodeTables.getFirstLength((Resource) unitContainer.refs[3]), (Resource) unitContainer.refs[18]);

                        // refs[8] and refs[16] copy the bar and the text into the frame's parent
                        // and start inactive. Each one's position is the frame's position plus the
                        // matching child's offset inside the frame.
                        unitContainer.refs[8] = new Resource(180);
                        CodeTables.addChild(BlockDecoder.getParent((Resource) unitContainer.refs[2]), (Resource) unitContainer.refs[8]);
                        CodeTables.setActive(false, (Resource) unitContainer.refs[8]);
                        Ui.setColor(Screens.colorOf(0, 0, 0), (Resource) unitContainer.refs[8]);
                        CodeEmitter.setPosition(
                            (short) (GameState.getX((Resource) unitContainer.refs[2]) + GameState.getX((Resource) unitContainer.refs[11])),
                            (short) (BlockDecoder.getY((Resource) unitContainer.refs[2]) + BlockDecoder.getY((Resource) unitContainer.refs[11])),
                            (Resource) unitContainer.refs[8]
                        );
                        RatingAdapter.setSize(BlockDecoder.getWidth((Resource) unitContainer.refs[11]), CodeTables.getHeight((Resource) unitContainer.refs[11]), (Resource) unitContainer.refs[8]);

                        unitContainer.refs[16] = new Resource(31);
                        Screens.setTextStyle((Resource) unitContainer.refs[3], (Resource) unitContainer.refs[16]);
                        CodeTables.assignText(labelText, (Resource) unitContainer.refs[16]);
                        CodeTables.addChild(BlockDecoder.getParent((Resource) unitContainer.refs[2]), (Resource) unitContainer.refs[16]);
                        CodeTables.setActive(false, (Resource) unitContainer.refs[16]);
                        CodeEmitter.setPosition(
                            (short) (GameState.getX((Resource) unitContainer.refs[2]) + GameState.getX((Resource) unitContainer.refs[18])),
                            (short) (BlockDecoder.getY((Resource) unitContainer.refs[2]) + BlockDecoder.getY((Resource) unitContainer.refs[18])),
                            (Resource) unitContainer.refs[16]
                        );
                        RatingAdapter.setSize(BlockDecoder.getWidth((Resource) unitContainer.refs[18]), CodeTables.getCellHeight((Resource) unitContainer.refs[18]), (Resource) unitContainer.refs[16]);
                    }
                    // the suspect and the weapon the cell holds show at rest in its frame
                    CodeEmitter.updateLayout(0, unitContainer);
                }
            } else {
                // Type 209 unit nodes cover exactly their cells, with no padding and no space for
                // a caption.
                if (Ui.isSlotUsed(idx, board)) {
                    Resource unit = ((Resource[]) board.refs[33])[idx];
                    CodeEmitter.setPosition(
                        (short) (board.rank + unitMinCol * CodeTables.getCellSize(board)),
                        (short) (board.count + unitMinRow * CodeTables.getCellSize(board)),
                        unit
                    );
                    RatingAdapter.setSize(
                        (short) ((unitMaxCol - unitMinCol + 1) * CodeTables.getCellSize(board)),
                        (short) ((unitMaxRow - unitMinRow + 1) * CodeTables.getCellSize(board)),
                        ((Resource[]) board.refs[33])[idx]
                    );

                    // Rooms that are still possible and are not the current room only have their
                    // marks cleared and get no label. Every other room gets a centred label: the
                    // current room gets text 139 with the refs[15] style, and the rest get "?".
                    if (Actions.isRoomPossible(idx, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13])
                        && idx != CodeEmitter.getId(GameState.getCurrentRoom((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]))) {
                        CodeTables.clearMarks(idx, (Resource) board.refs[5]);
                    } else {
                        ((Resource[]) board.refs[27])[idx] = new Resource(31);
                        CodeTables.addChild(((Resource[]) board.refs[33])[idx], ((Resource[]) board.refs[27])[idx]);
                        ByteText labelText;
                        if (idx == CodeEmitter.getId(GameState.getCurrentRoom((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]))) {
                            Screens.setTextStyle((Resource) board.refs[15], ((Resource[]) board.refs[27])[idx]);
                            labelText = CodeEmitter.getTextByIndex(139);
                            // The current room's marks are cleared as well, even though it is
                            // labelled.
                            CodeTables.clearMarks(idx, (Resource) board.refs[5]);
                        } else {
                            Screens.setTextStyle((Resource) board.refs[16], ((Resource[]) board.refs[27])[idx]);
                            labelText = CodeTables.toByteText("?");
                            // Row idx of the matrix in grid.refs[5] is scanned over 12 entries,
                            // and each entry equal to 1 becomes 100 while all other values stay
                            // unchanged.
                            Resource grid = (Resource) board.refs[5];
                            int other = 0;
                            while (other < 12) {
                                if (((int[][]) grid.refs[5])[idx][other] == 1) {
                                    ((int[][]) grid.refs[5])[idx][other] = 100;
                                }
                                other++;
                            }
                        }
                        // The width is measured with the refs[16] style in both branches, and the
                        // label is centred in its unit node using that width and the style's first
                        // length.
                        int labelW = CodeEmitter.measureText(labelText, (Resource) board.refs[16]);
                        CodeTables.assignText(labelText, ((Resource[]) board.refs[27])[idx]);
                        CodeEmitter.setPosition(
                            (short) ((BlockDecoder.getWidth(((Resource[]) board.refs[33])[idx]) - labelW) / 2),
                            (short) ((CodeTables.getHeight(((Resource[]) board.refs[33])[idx]) - CodeTables.getFirstLength((Resource) board.refs[16])) / 2),
                            ((Resource[]) board.refs[27])[idx]
                        );
                        RatingAdapter.setSize(
                            (short) labelW,
                            (short) CodeTables.getFirstLength((Resource) board.refs[16]),
                            ((Resource[]) board.refs[27])[idx]
                        );
                    }
                }
            }
            idx++;
        }

        // Runs over rows+1 horizontal lines, one above each row plus one below the last. On that
        // final line no cell is read, and currentIdx is -1.
        int rowLine = 0;
        while (rowLine <= ((Resource) board.refs[5]).values[0]) {
            int start = -1;
            int end = -1;
            int colStep = 0;
            while (colStep < ((Resource) board.refs[5]).values[3]) {
                int currentIdx = rowLine == ((Resource) board.refs[5]).values[0] ? -1 : CodeEmitter.unitAt(colStep, rowLine, (Resource) board.refs[5]);

                // Because && binds tighter than ||, this is: a first-row cell of a unit other than
                // 12, OR (the isUnitCell test on the cell above fails AND one of the two cells is
                // unset AND one of them is out of range). A column that matches extends the
                // current run, and any other column ends it.
                boolean blocked = !(rowLine == 0 && currentIdx != -1 && currentIdx != 12
                    || !Widgets.isUnitCell(colStep, rowLine - 1, currentIdx, board)
                    && (!CodeEmitter.isSet(colStep, rowLine, (Resource) board.refs[5]) || !CodeEmitter.isSet(colStep, rowLine - 1, (Resource) board.refs[5]))
                    && (!Ui.isInRange(colStep, rowLine, (Resource) board.refs[5]) || !Ui.isInRange(colStep, rowLine - 1, (Resource) board.refs[5])));

                if (blocked) {
                    // Type 209 draws a grey divider across the top of a column that ends a run,
                    // but only when both that cell and the one above are in range and isUnitCell
                    // fails for the cell above.
                    if (board.typeCode == 209
                        && rowLine < ((Resource) board.refs[5]).values[0]
                        && Ui.isInRange(colStep, rowLine, (Resource) board.refs[5])
                        && Ui.isInRange(colStep, rowLine - 1, (Resource) board.refs[5])
                        && !Widgets.isUnitCell(colStep, rowLine - 1, currentIdx, board)) {
                        ((Resource[]) board.refs[6])[board.values[0]] = new Resource(180);
                        // The divider is as long as a cell plus one line thickness and is centred
                        // on the grid line, so it starts half a thickness before the corner.
                        CodeTables.addChild((Resource) board.refs[12], ((Resource[]) board.refs[6])[board.values[0]]);
                        Resource divider = ((Resource[]) board.refs[6])[board.values[0]];
                        CodeEmitter.setPosition(
                            (short) (board.rank + colStep * CodeTables.getCellSize(board) - GameLogic.getLineThickness() / 2),
                            (short) (board.count + rowLine * CodeTables.getCellSize(board) - GameLogic.getLineThickness() / 2),
                            divider
                        );
                        RatingAdapter.setSize(
                            (short) (CodeTables.getCellSize(board) + GameLogic.getLineThickness()),
                            GameLogic.getLineThickness(),
                            ((Resource[]) board.refs[6])[board.values[0]]
                        );
                        Ui.setColor(Screens.colorOf(64, 64, 64), ((Resource[]) board.refs[6])[board.values[0]]);
                        // values[0] goes up after each divider and after each createItem call, so
                        // both kinds of node share one running count across both passes.
                        board.values[0] = board.values[0] + 1;
                    }
                    // Example: columns 1 to 3 match and column 4 does not, so createItem(rowLine,
                    // 1, 3) runs when column 4 is reached and the run is reset.
                    if (start >= 0 && end >= 0) {
                        CodeEmitter.createItem(rowLine, start, end, board);
                        board.values[0] = board.values[0] + 1;
                    }
                    start = -1;
                    end = -1;
                } else {
                    // end follows the last matching column. The second test always passes once the
                    // first one has set start.
                    if (start < 0) {
                        start = colStep;
                    }
                    if (start >= 0) {
                        end = colStep;
                    }
                }

                // Edge sprites and per-cell nodes are made only for real rows and only for cells
                // that belong to a unit.
                if (rowLine != ((Resource) board.refs[5]).values[0] && currentIdx != -1) {
                    boolean cellSet = CodeEmitter.isSet(colStep, rowLine, (Resource) board.refs[5]);
                    if (cellSet && CodeEmitter.isSet(colStep, rowLine + 1, (Resource) board.refs[5])
                        && !Widgets.isUnitCell(colStep, rowLine + 1, currentIdx, board)) {
                        // When both this cell and the one below are set and isUnitCell fails for
                        // the cell below, three sprites go on the bottom edge. Two sit half a cell
                        // height in from each end, and the third, with the first flag true, sits
                        // half a cell height left of the cell's left edge.
                        CodeTables.addPlacedSprite(
                            (short) (board.rank + colStep * CodeTables.getCellSize(board) + CodeTables.getCellHeight(board) / 2),
                            (short) (board.count + (rowLine + 1) * CodeTables.getCellSize(board)),
                            false, false, board
                        );
                        CodeTables.addPlacedSprite(
                            (short) (board.rank + (colStep + 1) * CodeTables.getCellSize(board) - CodeTables.getCellHeight(board) / 2),
                            (short) (board.count + (rowLine + 1) * CodeTables.getCellSize(board)),
                            false, false, board
                        );
                        CodeTables.addPlacedSprite(
                            (short) (board.rank + colStep * CodeTables.getCellSize(board) - CodeTables.getCellHeight(board) / 2),
                            (short) (board.count + (rowLine + 1) * CodeTables.getCellSize(board)),
                            true, false, board
                        );
                    }
                    // The same three sprites go on the right edge when the cell to the right is
                    // set and isUnitCell fails for it. These use the second flag true, and the
                    // flagged sprite sits at the top-right corner.
                    if (cellSet && CodeEmitter.isSet(colStep + 1, rowLine, (Resource) board.refs[5])
                        && !Widgets.isUnitCell(colStep + 1, rowLine, currentIdx, board)) {
                        CodeTables.addPlacedSprite(
                            (short) (board.rank + (colStep + 1) * CodeTables.getCellSize(board)),
                            (short) (board.count + rowLine * CodeTables.getCellSize(board) + CodeTables.getCellHeight(board) / 2),
                            false, true, board
                        );
                        CodeTables.addPlacedSprite(
                            (short) (board.rank + (colStep + 1) * CodeTables.getCellSize(board)),
                            (short) (board.count + (rowLine + 1) * CodeTables.getCellSize(board) - CodeTables.getCellHeight(board) / 2),
                            false, true, board
                        );
                        CodeTables.addPlacedSprite(
                            (short) (board.rank + (colStep + 1) * CodeTables.getCellSize(board)),
                            (short) (board.count + rowLine * CodeTables.getCellSize(board)),
                            true, true, board
                        );
                    }

                    // Types other than 209 and 32 get one enabled cell-sized node of kind 117 per
                    // unit cell, while type 32 gets no per-cell node.
                    if (board.typeCode != 209) {
                        if (board.typeCode != 32) {
                            // Cells are indexed row-major. Example: with 6 columns, the cell at
                            // column 2, row 3 has key 2 + 6*3 = 20.
                            int cellKey = colStep + ((Resource) board.refs[5]).values[3] * rowLine;
                            ((Resource[]) board.refs[26])[cellKey] = new Resource(117);
                            CodeTables.addChild((Resource) board.refs[12], ((Resource[]) board.refs[26])[cellKey]);
                            CodeEmitter.setPosition(
                                (short) (board.rank + colStep * CodeTables.getCellSize(board)),
                                (short) (board.count + rowLine * CodeTables.getCellSize(board)),
                                ((Resource[]) board.refs[26])[cellKey]
                            );
                            RatingAdapter.setSize(CodeTables.getCellSize(board), CodeTables.getCellSize(board), ((Resource[]) board.refs[26])[cellKey]);
                            Ui.setEnabled(true, ((Resource[]) board.refs[26])[cellKey]);
                            // After the node is put under the cell area, it is added again under
                            // refs[13] if the cell is in range, or under the unit's container if
                            // it is not.
                            Resource parent = Ui.isInRange(colStep, rowLine, (Resource) board.refs[5])
                                ? (Resource) board.refs[13]
                                : Ui.getUnitContainer(currentIdx, board);
                            CodeTables.addChild(parent, ((Resource[]) board.refs[26])[cellKey]);
                        }
                    } else {
                        int cellKey = colStep + ((Resource) board.refs[5]).values[3] * rowLine;
                        // shadowIdx is computed exactly like cellKey, so both index the same
                        // refs[8] slot.
                        int shadowIdx = colStep + ((Resource) board.refs[5]).values[3] * rowLine;
                        ((Resource[]) board.refs[8])[shadowIdx] = new Resource(180);
                        CodeTables.addChild((Resource) board.refs[12], ((Resource[]) board.refs[8])[shadowIdx]);
                        CodeEmitter.setPosition(
                            (short) (board.rank + colStep * CodeTables.getCellSize(board)),
                            (short) (board.count + rowLine * CodeTables.getCellSize(board)),
                            ((Resource[]) board.refs[8])[shadowIdx]
                        );
                        RatingAdapter.setSize(CodeTables.getCellSize(board), CodeTables.getCellSize(board), ((Resource[]) board.refs[8])[shadowIdx]);
                        // Type 209 gives every unit cell a cell-sized node in refs[8].
                        // Out-of-range cells turn white and also get an enabled refs[24] node
                        // under refs[13], while in-range cells take the fill colour stored for
                        // their unit in refs[10].
                        if (!Ui.isInRange(colStep, rowLine, (Resource) board.refs[5])) {
                            Ui.setColor(Screens.colorOf(255, 255, 255), ((Resource[]) board.refs[8])[cellKey]);
                            ((Resource[]) board.refs[24])[cellKey] = new Resource(117);
                            CodeTables.addChild((Resource) board.refs[12], ((Resource[]) board.refs[24])[cellKey]);
                            CodeEmitter.setPosition(
                                (short) (board.rank + colStep * CodeTables.getCellSize(board)),
                                (short) (board.count + rowLine * CodeTables.getCellSize(board)),
                                ((Resource[]) board.refs[24])[cellKey]
                            );
                            RatingAdapter.setSize(CodeTables.getCellSize(board), CodeTables.getCellSize(board), ((Resource[]) board.refs[24])[cellKey]);
                            Ui.setEnabled(true, ((Resource[]) board.refs[24])[cellKey]);
                            CodeTables.addChild((Resource) board.refs[13], ((Resource[]) board.refs[24])[cellKey]);
                        } else {
                            BlockDecoder.setFillColor((short[]) ((Resource[]) board.refs[10])[currentIdx].refs[2], ((Resource[]) board.refs[8])[cellKey]);
                        }
                    }
                }

                colStep++;
            }

            // A run that reaches the last column has not yet been ended by a non-matching column,
            // so it is emitted here.
            if (start >= 0 && end >= 0) {
                CodeEmitter.createItem(rowLine, start, end, board);
                board.values[0] = board.values[0] + 1;
            }

            rowLine++;
        }

        // The vertical pass mirrors the horizontal one with rows and columns swapped, and it emits
        // runs through createSegment instead of createItem. Its cells are indexed as (colLine,
        // rowStep).
        int colLine = 0;
        while (colLine <= ((Resource) board.refs[5]).values[3]) {
            int start = -1;
            int end = -1;
            int rowStep = 0;
            while (rowStep < ((Resource) board.refs[5]).values[0]) {
                int currentIdx = colLine == ((Resource) board.refs[5]).values[3] ? -1 : CodeEmitter.unitAt(colLine, rowStep, (Resource) board.refs[5]);

                boolean blocked = !(colLine == 0 && currentIdx != -1 && currentIdx != 12
                    || !Widgets.isUnitCell(colLine - 1, rowStep, currentIdx, board)
                    && (!CodeEmitter.isSet(colLine, rowStep, (Resource) board.refs[5]) || !CodeEmitter.isSet(colLine - 1, rowStep, (Resource) board.refs[5]))
                    && (!Ui.isInRange(colLine, rowStep, (Resource) board.refs[5]) || !Ui.isInRange(colLine - 1, rowStep, (Resource) board.refs[5])));

                if (blocked) {
                    // Unlike the horizontal pass, this divider tests the cell to the right
                    // (colLine+1), needs that column to exist, and is drawn on the next column's
                    // line.
                    if (board.typeCode == 209
                        && rowStep < ((Resource) board.refs[5]).values[0]
                        && colLine + 1 < ((Resource) board.refs[5]).values[3]
                        && Ui.isInRange(colLine, rowStep, (Resource) board.refs[5])
                        && Ui.isInRange(colLine + 1, rowStep, (Resource) board.refs[5])
                        && !Widgets.isUnitCell(colLine + 1, rowStep, currentIdx, board)) {
                        ((Resource[]) board.refs[6])[board.values[0]] = new Resource(180);
                        CodeTables.addChild((Resource) board.refs[12], ((Resource[]) board.refs[6])[board.values[0]]);
                        Resource divider = ((Resource[]) board.refs[6])[board.values[0]];
                        // The y shift is the thickness rounded up by half. Example: a thickness of
                        // 3 gives 3/2 + 3%2 = 2, while the horizontal divider moved back by 1.
                        CodeEmitter.setPosition(
                            (short) (board.rank + (colLine + 1) * CodeTables.getCellSize(board) - GameLogic.getLineThickness() / 2),
                            (short) (board.count + rowStep * CodeTables.getCellSize(board) + GameLogic.getLineThickness() / 2 + GameLogic.getLineThickness() % 2),
                            divider
                        );
                        RatingAdapter.setSize(GameLogic.getLineThickness(), (short) (CodeTables.getCellSize(board) + GameLogic.getLineThickness()), ((Resource[]) board.refs[6])[board.values[0]]);
                        Ui.setColor(Screens.colorOf(64, 64, 64), ((Resource[]) board.refs[6])[board.values[0]]);
                        board.values[0] = board.values[0] + 1;
                    }
                    if (start >= 0 && end >= 0) {
                        Screens.createSegment(colLine, start, end, board);
                        board.values[0] = board.values[0] + 1;
                    }
                    start = -1;
                    end = -1;
                } else {
                    if (start < 0) {
                        start = rowStep;
                    }
                    if (start >= 0) {
                        end = rowStep;
                    }
                }

                rowStep++;
            }

            // A run still open at the bottom row is emitted after the loop, and the shared counter
            // is advanced as it is in the horizontal pass.
            if (start >= 0 && end >= 0) {
                Screens.createSegment(colLine, start, end, board);
                board.values[0] = board.values[0] + 1;
            }

            colLine++;
        }

        // Redrawing runs only after every node has been created, and it applies to every type before
        // the early return.
        CodeEmitter.redrawNodes(board);
        Screens.redrawBorders(board);

        // Only type 209 continues past this point. All other types are finished once their borders
        // are redrawn.
        if (board.typeCode != 209) {
            return;
        }

        // The joints between two rooms (refs[7], values[1] of them) go over the cells laid after
        // them, so that the rooms show apart.
        for (int joint = 0; joint < board.values[1]; joint++) {
            CodeTables.addChild((Resource) board.refs[12], ((Resource[]) board.refs[7])[joint]);
        }

        // Each used slot's own type 209 unit node from refs[33] is updated, after the joints have
        // been re-added.
        int visitIdx = 0;
        while (visitIdx < 12) {
            if (Ui.isSlotUsed(visitIdx, board)) {
                BlockDecoder.updateNode(((Resource[]) board.refs[33])[visitIdx]);
            }
            visitIdx++;
        }
    }

    // Nodes of type 2 defer to the node in slot 10; any other node yields slot 0.
    public static Resource getPersonTalkedTo(Resource node) {
        // The recursion goes one level deeper for each type-2 node in the refs[10] chain, so the
        // chain must reach a node whose typeCode is not 2 before the method can return.
        return (node.typeCode != 2)
            ? (Resource) node.refs[0]
            : getPersonTalkedTo((Resource) node.refs[10]);
    }
}
