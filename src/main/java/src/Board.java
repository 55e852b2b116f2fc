public final class Board {

    // Lays out the cells, unit labels, borders and separators of a board from its grid (slot 5).
    private static void layoutBoard(Node root, Node board) {
        Widgets.copyNodeTo(root, (Node) board.slots[2]);
        Widgets.setVisible(false, board);
        registerUnique(board);

        short configIndex = board.type;
        if (configIndex != 193) {
            if (configIndex == 55) {
                Screens.resetBoard(board);
            }
        } else {
            Node target = (Node) board.slots[12];
            Ui.setSize(
                (short) (Ui.getHeightValue((Node) board.slots[12]) + 2 * Screens.measureFrame(Ui.getSecondaryBuffer(Screens.currentScreen()))),
                (short) (Widgets.getCellY((Node) board.slots[12]) + 64),
                target
            );
            Screens.resetBoard(board);
            Widgets.setVisible(false, (Node) board.slots[25]);
        }

        Node parentBuffer = (Node) board.slots[12];
        setPosition(
            (short) (((Ui.getHeightValue((Node) board.slots[11]) - Ui.getHeightValue((Node) board.slots[12]))) / 2),
            (short) (((Widgets.getCellY((Node) board.slots[11]) - Widgets.getCellY((Node) board.slots[12]))) / 2),
            parentBuffer
        );

        // Column bounds start at the grid width (values[3]) and row bounds at its height
        // (values[0]), so the first occupied cell always lowers them. If no cell is occupied, min
        // stays above max and the content size below comes out zero or negative.
        short minCol = (short) ((Node) board.slots[5]).values[3];
        short maxCol = 0;
        short minRow = (short) ((Node) board.slots[5]).values[0];
        short maxRow = 0;

        // Per-unit bounding boxes, indexed by the unit id returned from cellIndex. That id must
        // stay below 12, or the writes at the end of the cell loop go out of range.
        int[] nodeMinCol = new int[12];
        int[] nodeMinRow = new int[12];
        int[] nodeMaxCol = new int[12];
        int[] nodeMaxRow = new int[12];

        int idx = 0;
        while (idx < 12) {
            nodeMinCol[idx] = ((Node) board.slots[5]).values[3];
            nodeMinRow[idx] = ((Node) board.slots[5]).values[0];
            nodeMaxCol[idx] = 0;
            nodeMaxRow[idx] = 0;
            idx++;
        }

        short x = 0;
        // x walks rows (bound values[0]) and y walks columns (bound values[3]). cellIndex takes
        // the column first, so the argument order here is reversed on purpose.
        while (x < ((Node) board.slots[5]).values[0]) {
            short y = 0;
            while (y < ((Node) board.slots[5]).values[3]) {
                int targetIdx = cellIndex((int) y, (int) x, (Node) board.slots[5]);
                // A negative index marks a cell that belongs to no unit. Such cells take no part
                // in the content bounds or the unit boxes.
                if (targetIdx > -1) {
                    if (y < minCol) minCol = y;
                    if (x < minRow) minRow = x;
                    if (y > maxCol) maxCol = y;
                    if (x > maxRow) maxRow = x;

                    // The backing node is created only for cells outside isInRange whose unit slot
                    // is not yet used. Type 209 gets a fresh node in slot 33; every other type
                    // compiles into the unit from slot 16.
                    if (!Ui.isInRange(y, x, (Node) board.slots[5]) && !Ui.isSlotUsed(targetIdx, board)) {
                        if (board.type != 209) {
                            compileNode((Node) board.slots[12], ((Node[]) board.slots[16])[targetIdx]);
                        } else {
                            ((Node[]) board.slots[33])[targetIdx] = new Node(160);
                            Widgets.copyNodeTo((Node) board.slots[12], ((Node[]) board.slots[33])[targetIdx]);
                        }
                    }

                    if (y < nodeMinCol[targetIdx]) nodeMinCol[targetIdx] = y;
                    if (x < nodeMinRow[targetIdx]) nodeMinRow[targetIdx] = x;
                    if (y > nodeMaxCol[targetIdx]) nodeMaxCol[targetIdx] = y;
                    if (x > nodeMaxRow[targetIdx]) nodeMaxRow[targetIdx] = x;
                }
                y = (short) (y + 1);
            }
            x = (short) (x + 1);
        }

        // Width spans the occupied columns inclusive. For example, minCol 2, maxCol 5 and a cell
        // width of 20 give 4 * 20 = 80.
        int contentWidth = ((int) (maxCol - minCol + 1)) * Widgets.cellWidth(board);
        int contentHeight = ((int) (maxRow - minRow + 1)) * Ui.getTimeout(board);

        board.width = (short) contentWidth;
        board.height = (short) contentHeight;

        // This uses maxCol + minCol + 1, not the span, so the leading empty columns count twice:
        // once through this subtraction and once more when each cell adds col * cellWidth. For
        // example, a frame 200 wide, cell width 20, minCol 1 and maxCol 3 give (200 - 100) / 2 =
        // 50, and column 1 then starts at 70.
        int offsetX = (Ui.getHeightValue((Node) board.slots[12]) - Widgets.cellWidth(board) * ((int) (maxCol + minCol + 1))) / 2;
        // The vertical offset also subtracts the part of the board height above the content, then
        // adds the board's spacing.
        int offsetY = (Widgets.getCellY((Node) board.slots[12]) - (Screens.getBoardHeight(board) - board.height) - Ui.getTimeout(board) * ((int) (maxRow + minRow + 1))) / 2 + getSpacingFor(board);

        board.marginX = (short) offsetX;
        board.marginY = (short) offsetY;
        board.firstColumn = minCol;
        board.firstRow = minRow;
        // originX/originY repeat the centring offset of slot 12 inside slot 11 that was applied
        // above. The origin array mirrors them.
        board.originX = (short) ((Ui.getHeightValue((Node) board.slots[11]) - Ui.getHeightValue((Node) board.slots[12])) / 2);
        board.originY = (short) ((Widgets.getCellY((Node) board.slots[11]) - Widgets.getCellY((Node) board.slots[12])) / 2);
        board.origin[0] = board.originX;
        board.origin[1] = board.originY;

        idx = 0;
        while (idx < 12) {
            int minCol2 = nodeMinCol[idx];
            int minRow2 = nodeMinRow[idx];
            int maxCol2 = nodeMaxCol[idx];
            int maxRow2 = nodeMaxRow[idx];

            if (board.type != 209) {
                boolean isActive = Ui.isSlotUsed(idx, board);
                if (isActive) {
                    Node unit = ((Node[]) board.slots[16])[idx];

                    // The unit frame widens by the screen padding on both sides and rises 5 pixels
                    // above its first row, so it encloses its cells with a margin.
                    short offX = (short) (board.marginX + minCol2 * Widgets.cellWidth(board) - Screens.paddingFor(Ui.getSecondaryBuffer(Screens.currentScreen())));
                    short offY = (short) (board.marginY + minRow2 * Ui.getTimeout(board) - 5);
                    short spanW = (short) ((maxCol2 - minCol2 + 1) * Widgets.cellWidth(board) + 2 * Screens.paddingFor(Ui.getSecondaryBuffer(Screens.currentScreen())));
                    short spanH = (short) ((maxRow2 - minRow2 + 1) * Ui.getTimeout(board) + 5);

                    setPosition(offX, offY, (Node) unit.slots[2]);
                    Ui.setSize(spanW, spanH, (Node) unit.slots[2]);

                    updateBounds(idx, board);
                    Widgets.refreshCell(idx, board);

                    Node unitContainer = ((Node[]) board.slots[16])[idx];

                    ByteText labelText = textFor(labelIdFor(idx, false));
                    // The label chip and the text nodes are built only while slot 18 is still
                    // empty, so a second layout pass reuses them instead of adding duplicates.
                    boolean unitNeedsLayout = (Node) unitContainer.slots[18] == null;
                    if (unitNeedsLayout) {
                        int labelW = measureText(labelText, (Node) unitContainer.slots[3]);
                        short padding = (short) Screens.paddingFor(Ui.getSecondaryBuffer(Screens.currentScreen()));

                        Node chip = new Node(180);
                        unitContainer.slots[11] = chip;
                        Widgets.copyNodeTo((Node) unitContainer.slots[2], (Node) unitContainer.slots[11]);
                        Ui.setColor(Screens.colorOf(0, 0, 0), (Node) unitContainer.slots[11]);
                        // The chip sits along the bottom edge of the unit frame, one frame height
                        // plus 4 up from the bottom, and is inset by the padding.
                        setPosition(padding, (short) (Widgets.getCellY((Node) unitContainer.slots[2]) - (Widgets.getFrameHeight((Node) unitContainer.slots[3]) + 4)), (Node) unitContainer.slots[11]);
                        Ui.setSize(
                            (short) (Ui.getHeightValue((Node) unitContainer.slots[2]) - 2 * Screens.paddingFor(Ui.getSecondaryBuffer(Screens.currentScreen()))),
                            (short) Widgets.getFrameHeight((Node) unitContainer.slots[3]),
                            (Node) unitContainer.slots[11]
                        );

                        Node textWrap = new Node(31);
                        unitContainer.slots[18] = textWrap;
                        Screens.linkParent((Node) unitContainer.slots[3], (Node) unitContainer.slots[18]);
                        Widgets.attachInput(labelText, (Node) unitContainer.slots[18]);
                        Widgets.copyNodeTo((Node) unitContainer.slots[2], (Node) unitContainer.slots[18]);
                        // The label is centred in the padded width: padding + (frameWidth -
                        // 2*padding - labelWidth) / 2.
                        setPosition(
                            (short) (padding + (Ui.getHeightValue((Node) unitContainer.slots[2]) - 2 * Screens.paddingFor(Ui.getSecondaryBuffer(Screens.currentScreen())) - labelW) / 2),
                            (short) (Widgets.getCellY((Node) unitContainer.slots[2]) - (Widgets.getFrameHeight((Node) unitContainer.slots[3]) + 4)),
                            (Node) unitContainer.slots[18]
                        );
                        Ui.setSize(Ui.getHeightValue((Node) unitContainer.slots[2]), (short) Widgets.getFrameHeight((Node) unitContainer.slots[3]), (Node) unitContainer.slots[18]);

                        // Slots 8 and 16 hold hidden copies of the chip and text, placed relative
                        // to the selected child of the unit frame.
                        Node chip2 = new Node(180);
                        unitContainer.slots[8] = chip2;
                        Widgets.copyNodeTo(Ui.selectChild((Node) unitContainer.slots[2]), (Node) unitContainer.slots[8]);
                        Widgets.setVisible(false, (Node) unitContainer.slots[8]);
                        Ui.setColor(Screens.colorOf(0, 0, 0), (Node) unitContainer.slots[8]);
                        setPosition(
                            (short) (Screens.getCellX((Node) unitContainer.slots[2]) + Screens.getCellX((Node) unitContainer.slots[11])),
                            (short) (Ui.getDepth((Node) unitContainer.slots[2]) + Ui.getDepth((Node) unitContainer.slots[11])),
                            (Node) unitContainer.slots[8]
                        );
                        Ui.setSize(Ui.getHeightValue((Node) unitContainer.slots[11]), Widgets.getCellY((Node) unitContainer.slots[11]), (Node) unitContainer.slots[8]);

                        Node textWrap2 = new Node(31);
                        unitContainer.slots[16] = textWrap2;
                        Screens.linkParent((Node) unitContainer.slots[3], (Node) unitContainer.slots[16]);
                        Widgets.attachInput(labelText, (Node) unitContainer.slots[16]);
                        Widgets.copyNodeTo(Ui.selectChild((Node) unitContainer.slots[2]), (Node) unitContainer.slots[16]);
                        Widgets.setVisible(false, (Node) unitContainer.slots[16]);
                        setPosition(
                            (short) (Screens.getCellX((Node) unitContainer.slots[2]) + Screens.getCellX((Node) unitContainer.slots[18])),
                            (short) (Ui.getDepth((Node) unitContainer.slots[2]) - Ui.getDepth((Node) unitContainer.slots[18])),
                            (Node) unitContainer.slots[16]
                        );
                        Ui.setSize(Ui.getHeightValue((Node) unitContainer.slots[18]), Screens.getCellHeight((Node) unitContainer.slots[18]), (Node) unitContainer.slots[16]);
                    }
                }
            } else {
                boolean isActive = Ui.isSlotUsed(idx, board);
                if (isActive) {
                    Node unit = ((Node[]) board.slots[33])[idx];
                    setPosition(
                        (short) (board.marginX + minCol2 * Widgets.cellWidth(board)),
                        (short) (board.marginY + minRow2 * Ui.getTimeout(board)),
                        unit
                    );
                    Ui.setSize(
                        (short) ((maxCol2 - minCol2 + 1) * Widgets.cellWidth(board)),
                        (short) ((maxRow2 - minRow2 + 1) * Ui.getTimeout(board)),
                        ((Node[]) board.slots[33])[idx]
                    );

                    // A flagged unit that is not the selected one gets no label node and only has
                    // its input handled.
                    if (hasFlag(idx, (Node) ((Node) Screens.currentScreen().slots[10]).slots[13])
                        && idx != getId(Screens.getSelectedNode((Node) ((Node) Screens.currentScreen().slots[10]).slots[13]))) {
                        Widgets.handleInput(idx, (Node) board.slots[5]);
                    } else {
                        ((Node[]) board.slots[27])[idx] = new Node(31);
                        Widgets.copyNodeTo(((Node[]) board.slots[33])[idx], ((Node[]) board.slots[27])[idx]);
                        ByteText labelText;
                        if (idx == getId(Screens.getSelectedNode((Node) ((Node) Screens.currentScreen().slots[10]).slots[13]))) {
                            Screens.linkParent((Node) board.slots[15], ((Node[]) board.slots[27])[idx]);
                            // The selected unit shows fixed text 139 under slot 15. Any other unit
                            // shows "?" under slot 16.
                            labelText = textFor(139);
                            Widgets.handleInput(idx, (Node) board.slots[5]);
                        } else {
                            Screens.linkParent((Node) board.slots[16], ((Node[]) board.slots[27])[idx]);
                            labelText = Widgets.textOf("?");
                            Node grid = (Node) board.slots[5];
                            int other = 0;
                            // For units shown as "?", every link value of 1 in this unit's row of
                            // the grid table is raised to 100.
                            while (other < 12) {
                                if (((int[][]) grid.slots[5])[idx][other] == 1) {
                                    ((int[][]) grid.slots[5])[idx][other] = 100;
                                }
                                other++;
                            }
                        }
                        int labelW = measureText(labelText, (Node) board.slots[16]);
                        Widgets.attachInput(labelText, ((Node[]) board.slots[27])[idx]);
                        setPosition(
                            (short) ((Ui.getHeightValue(((Node[]) board.slots[33])[idx]) - labelW) / 2),
                            (short) ((Widgets.getCellY(((Node[]) board.slots[33])[idx]) - Widgets.getFrameHeight((Node) board.slots[16])) / 2),
                            ((Node[]) board.slots[27])[idx]
                        );
                        Ui.setSize(
                            (short) labelW,
                            (short) Widgets.getFrameHeight((Node) board.slots[16]),
                            ((Node[]) board.slots[27])[idx]
                        );
                    }
                }
            }
            idx++;
        }

        int rowLine = 0;
        // The loop runs to rowLine == height inclusive, so the bottom edge of the grid gets a
        // border too. On that extra pass currentIdx is -1.
        while (rowLine <= ((Node) board.slots[5]).values[0]) {
            int start = -1;
            int end = -1;
            int colStep = 0;
            while (colStep < ((Node) board.slots[5]).values[3]) {
                int currentIdx = rowLine == ((Node) board.slots[5]).values[0] ? -1 : cellIndex(colStep, rowLine, (Node) board.slots[5]);

                // A cell breaks the current horizontal border run unless it lies in the first row
                // with a real unit other than 12, or the cell above is not blocked and both cells
                // are not set and not in range.
                boolean blocked = !(rowLine == 0 && currentIdx != -1 && currentIdx != 12
                    || !Widgets.isBlockedAt(colStep, rowLine - 1, currentIdx, board)
                    && (!isSet(colStep, rowLine, (Node) board.slots[5]) || !isSet(colStep, rowLine - 1, (Node) board.slots[5]))
                    && (!Ui.isInRange(colStep, rowLine, (Node) board.slots[5]) || !Ui.isInRange(colStep, rowLine - 1, (Node) board.slots[5])));

                if (blocked) {
                    // Type 209 also draws a grey divider one cell wide at each break between two
                    // in-range cells.
                    if (board.type == 209
                        && rowLine < ((Node) board.slots[5]).values[0]
                        && Ui.isInRange(colStep, rowLine, (Node) board.slots[5])
                        && Ui.isInRange(colStep, rowLine - 1, (Node) board.slots[5])
                        && !Widgets.isBlockedAt(colStep, rowLine - 1, currentIdx, board)) {
                        ((Node[]) board.slots[6])[board.values[0]] = new Node(180);
                        Widgets.copyNodeTo((Node) board.slots[12], ((Node[]) board.slots[6])[board.values[0]]);
                        Node shadow = ((Node[]) board.slots[6])[board.values[0]];
                        setPosition(
                            (short) (board.marginX + colStep * Widgets.cellWidth(board) - Ui.getDefaultValue() / 2),
                            (short) (board.marginY + rowLine * Ui.getTimeout(board) - Ui.getDefaultValue() / 2),
                            shadow
                        );
                        Ui.setSize(
                            (short) (Widgets.cellWidth(board) + Ui.getDefaultValue()),
                            Ui.getDefaultValue(),
                            ((Node[]) board.slots[6])[board.values[0]]
                        );
                        Ui.setColor(Screens.colorOf(64, 64, 64), ((Node[]) board.slots[6])[board.values[0]]);
                        board.values[0] = board.values[0] + 1;
                    }
                    // A break closes any open run [start, end] into a horizontal item.
                    if (start >= 0 && end >= 0) {
                        createItem(rowLine, start, end, board);
                        board.values[0] = board.values[0] + 1;
                    }
                    start = -1;
                    end = -1;
                } else {
                    if (start < 0) {
                        start = colStep;
                    }
                    // After start has been set this always holds, so end tracks the last column of
                    // the run.
                    if (start >= 0) {
                        end = colStep;
                    }
                }

                // Joint sprites are placed only on real grid rows and only inside unit cells.
                if (rowLine != ((Node) board.slots[5]).values[0] && currentIdx != -1) {
                    boolean bothUsed = isSet(colStep, rowLine, (Node) board.slots[5]);
                    if (bothUsed && isSet(colStep, rowLine + 1, (Node) board.slots[5])
                        && !Widgets.isBlockedAt(colStep, rowLine + 1, currentIdx, board)) {
                        Widgets.addPlacedSprite(
                            (short) (board.marginX + colStep * Widgets.cellWidth(board) + Widgets.cellGap(board) % 2),
                            (short) (board.marginY + (rowLine + 1) * Ui.getTimeout(board)),
                            false, false, board
                        );
                        Widgets.addPlacedSprite(
                            (short) (board.marginX + (colStep + 1) * Widgets.cellWidth(board) - Widgets.cellGap(board) / 2),
                            (short) (board.marginY + (rowLine + 1) * Ui.getTimeout(board)),
                            false, false, board
                        );
                        Widgets.addPlacedSprite(
                            (short) (board.marginX + colStep * Widgets.cellWidth(board) - Widgets.cellGap(board) / 2),
                            (short) (board.marginY + (rowLine + 1) * Ui.getTimeout(board)),
                            true, false, board
                        );
                    }
                    if (bothUsed && isSet(colStep + 1, rowLine, (Node) board.slots[5])
                        && !Widgets.isBlockedAt(colStep + 1, rowLine, currentIdx, board)) {
                        Widgets.addPlacedSprite(
                            (short) (board.marginX + (colStep + 1) * Widgets.cellWidth(board)),
                            (short) (board.marginY + rowLine * Ui.getTimeout(board) + Widgets.cellGap(board) / 2),
                            false, true, board
                        );
                        Widgets.addPlacedSprite(
                            (short) (board.marginX + (colStep + 1) * Widgets.cellWidth(board)),
                            (short) (board.marginY + (rowLine + 1) * Ui.getTimeout(board) - Widgets.cellGap(board) / 2),
                            false, true, board
                        );
                        Widgets.addPlacedSprite(
                            (short) (board.marginX + (colStep + 1) * Widgets.cellWidth(board)),
                            (short) (board.marginY + rowLine * Ui.getTimeout(board)),
                            true, true, board
                        );
                    }

                    if (board.type != 209) {
                        if (board.type != 32) {
                            // The cell key is row-major: col + width * row. For example, col 3 in
                            // row 2 of a 5-wide grid gives 13.
                            int cellKey = colStep + ((Node) board.slots[5]).values[3] * rowLine;
                            ((Node[]) board.slots[26])[cellKey] = new Node(117);
                            Widgets.copyNodeTo((Node) board.slots[12], ((Node[]) board.slots[26])[cellKey]);
                            setPosition(
                                (short) (board.marginX + colStep * Widgets.cellWidth(board)),
                                (short) (board.marginY + rowLine * Ui.getTimeout(board)),
                                ((Node[]) board.slots[26])[cellKey]
                            );
                            Ui.setSize(Widgets.cellWidth(board), Ui.getTimeout(board), ((Node[]) board.slots[26])[cellKey]);
                            Ui.setEnabled(true, ((Node[]) board.slots[26])[cellKey]);
                            // Cells inside isInRange attach to slot 13. Other cells attach to
                            // their unit's target.
                            Node parent = Ui.isInRange(colStep, rowLine, (Node) board.slots[5])
                                ? (Node) board.slots[13]
                                : Ui.selectTarget(currentIdx, board);
                            Ui.attachChild(parent, ((Node[]) board.slots[26])[cellKey]);
                        }
                    } else {
                        int cellKey = colStep + ((Node) board.slots[5]).values[3] * rowLine;
                        int shadowIdx = colStep + ((Node) board.slots[5]).values[3] * rowLine;
                        ((Node[]) board.slots[8])[shadowIdx] = new Node(180);
                        Widgets.copyNodeTo((Node) board.slots[12], ((Node[]) board.slots[8])[shadowIdx]);
                        setPosition(
                            (short) (board.marginX + colStep * Widgets.cellWidth(board)),
                            (short) (board.marginY + rowLine * Ui.getTimeout(board)),
                            ((Node[]) board.slots[8])[shadowIdx]
                        );
                        Ui.setSize(Widgets.cellWidth(board), Ui.getTimeout(board), ((Node[]) board.slots[8])[shadowIdx]);
                        if (!Ui.isInRange(colStep, rowLine, (Node) board.slots[5])) {
                            Ui.setColor(Screens.colorOf(255, 255, 255), ((Node[]) board.slots[8])[cellKey]);
                            ((Node[]) board.slots[24])[cellKey] = new Node(117);
                            Widgets.copyNodeTo((Node) board.slots[12], ((Node[]) board.slots[24])[cellKey]);
                            setPosition(
                                (short) (board.marginX + colStep * Widgets.cellWidth(board)),
                                (short) (board.marginY + rowLine * Ui.getTimeout(board)),
                                ((Node[]) board.slots[24])[cellKey]
                            );
                            Ui.setSize(Widgets.cellWidth(board), Ui.getTimeout(board), ((Node[]) board.slots[24])[cellKey]);
                            Ui.setEnabled(true, ((Node[]) board.slots[24])[cellKey]);
                            Ui.attachChild((Node) board.slots[13], ((Node[]) board.slots[24])[cellKey]);
                        } else {
                            // In-range cells of type 209 copy the vector from their unit in slot
                            // 10, so currentIdx must be a valid unit index here.
                            Ui.updateVector((short[]) ((Node[]) board.slots[10])[currentIdx].slots[2], ((Node[]) board.slots[8])[cellKey]);
                        }
                    }
                }

                colStep++;
            }

            // A run that is still open at the end of the row is flushed so the last segment is not
            // lost.
            if (start >= 0 && end >= 0) {
                createItem(rowLine, start, end, board);
                board.values[0] = board.values[0] + 1;
            }

            rowLine++;
        }

        int colLine = 0;
        // This mirrors the row pass for vertical borders and includes the right edge. Its dividers
        // look at the next column (colLine + 1) rather than the previous one.
        while (colLine <= ((Node) board.slots[5]).values[3]) {
            int start = -1;
            int end = -1;
            int rowStep = 0;
            while (rowStep < ((Node) board.slots[5]).values[0]) {
                int currentIdx = colLine == ((Node) board.slots[5]).values[3] ? -1 : cellIndex(colLine, rowStep, (Node) board.slots[5]);

                boolean blocked = !(colLine == 0 && currentIdx != -1 && currentIdx != 12
                    || !Widgets.isBlockedAt(colLine - 1, rowStep, currentIdx, board)
                    && (!isSet(colLine, rowStep, (Node) board.slots[5]) || !isSet(colLine - 1, rowStep, (Node) board.slots[5]))
                    && (!Ui.isInRange(colLine, rowStep, (Node) board.slots[5]) || !Ui.isInRange(colLine - 1, rowStep, (Node) board.slots[5])));

                if (blocked) {
                    if (board.type == 209
                        && rowStep < ((Node) board.slots[5]).values[0]
                        && colLine + 1 < ((Node) board.slots[5]).values[3]
                        && Ui.isInRange(colLine, rowStep, (Node) board.slots[5])
                        && Ui.isInRange(colLine + 1, rowStep, (Node) board.slots[5])
                        && !Widgets.isBlockedAt(colLine + 1, rowStep, currentIdx, board)) {
                        ((Node[]) board.slots[6])[board.values[0]] = new Node(180);
                        Widgets.copyNodeTo((Node) board.slots[12], ((Node[]) board.slots[6])[board.values[0]]);
                        Node shadow = ((Node[]) board.slots[6])[board.values[0]];
                        setPosition(
                            (short) (board.marginX + (colLine + 1) * Widgets.cellWidth(board) - Ui.getDefaultValue() / 2),
                            (short) (board.marginY + rowStep * Ui.getTimeout(board) + Ui.getDefaultValue() / 2 + Ui.getDefaultValue() % 2),
                            shadow
                        );
                        Ui.setSize(Ui.getDefaultValue(), (short) (Ui.getTimeout(board) + Ui.getDefaultValue()), ((Node[]) board.slots[6])[board.values[0]]);
                        Ui.setColor(Screens.colorOf(64, 64, 64), ((Node[]) board.slots[6])[board.values[0]]);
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

            if (start >= 0 && end >= 0) {
                Screens.createSegment(colLine, start, end, board);
                board.values[0] = board.values[0] + 1;
            }

            colLine++;
        }

        // Release runs only after every node has been created, and it applies to every type before
        // the early return.
        releaseAll(board);
        Screens.releaseSlots(board);

        if (board.type != 209) {
            return;
        }

        // Type 209 refreshes the unit nodes only after the whole layout is done.
        int visitIdx = 0;
        while (visitIdx < 12) {
            if (Ui.isSlotUsed(visitIdx, board)) {
                Ui.updateNode(((Node[]) board.slots[33])[visitIdx]);
            }
            visitIdx++;
        }
    }

    // Nodes of type 2 defer to the node in slot 10; any other node yields slot 0.
    public static Node findRoot(Node node) {
        // Recursion follows slot 10 through each chain of type-2 nodes. A cycle made only of
        // type-2 nodes would never end.
        return (node.type != 2)
            ? (Node) node.slots[0]
            : findRoot((Node) node.slots[10]);
    }
}
