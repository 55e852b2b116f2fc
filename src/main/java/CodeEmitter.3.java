public final class CodeEmitter {

    // Offers the event to each node of the chain in turn until one of them handles it.
    public static void walkRules(Resource target, int code, int arg, Resource node) {
        do {
            Resource current = node;
            boolean handled;
            // Ticks listed here never call handleInput, but a false result still goes on to
            // dispatchCommand below, so they are not dead ends for the event.
            switch (node.tick) {
                case 31:
                case 54:
                case 76:
                case 117:
                case 124:
                case 153:
                case 160:
                case 165:
                case 171:
                case 180:
                case 184:
                case 230:
                    handled = false;
                    break;
                case 47:
                    {
                        boolean result = CodeTables.handleInput(target, code, arg, node);
                        // This is a fallback used only when handleInput declined. It needs code
                        // -128 with arg 1 and a target whose tick matches stage 76; it then marks
                        // state from the target's byte value and counts as handled.
                        if (!result && code == -128 && target instanceof Resource
                                && GameState.matchesStage(((Resource) target).tick, (short) 76) && arg == 1) {
                            GameState.markState(CodeTables.wrapByte(resolveByteValue(target)), node);
                            result = true;
                        }
                        handled = result;
                        break;
                    }
                case 70:
                case 142:
                case 168:
                case 181:
                case 203:
                    {
                        boolean consumed = false;
                        // Code -111 is taken here by scrolling refs[15]. handleInput is then not
                        // called, so this node always reports it handled.
                        if (code == -111) {
                            CodeTables.adjustScroll((Resource) current.refs[15]);
                            consumed = true;
                        }
                        if (!consumed && !CodeTables.handleInput(target, code, arg, current)) {
                            handled = false;
                            break;
                        }
                        handled = true;
                        break;
                    }
                case 94:
                    handled = false;
                    break;
                case 96:
                    {
                        Resource owner = node;
                        if (code == -111) {
                            // Unlike ticks 70/142/…, code -111 is not consumed here. Constraints
                            // are applied first and handleInput still decides the result.
                            applyConstraints(node);
                        }
                        handled = CodeTables.handleInput(target, code, arg, owner);
                        break;
                    }
                case 113:
                    handled = false;
                    if (code == -109) {
                        initialize(node);
                        handled = true;
                    }
                    break;
                case 121:
                    {
                        Resource owner = node;
                        boolean consumed = false;
                        // Commands reach refs[18] only while refs[10].state is 0. In any other
                        // state this node just falls through to handleInput.
                        if (((Resource) node.refs[10]).state == 0) {
                            CodeTables.dispatchCommand(target, code, arg, (Resource) node.refs[18]);
                            if (code == -111) {
                                // The relayout runs only when the event targets refs[19]. Its
                                // values[2] is narrowed to a byte when stored as the root's state,
                                // so values outside -128..127 wrap.
                                if (target == (Resource) node.refs[19]) {
                                    CodeTables.refreshLayout(node);
                                    GameState.setCounter(((Resource) node.refs[19]).values[2], node);
                                    BlockDecoder.layoutChildren((Resource) node.refs[18]);
                                    emitJump(node);
                                    ((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[13]).state =
                                            (byte) ((Resource) node.refs[19]).values[2];
                                }
                                // This scroll runs for every -111 seen while state is 0, whether
                                // or not the target was refs[19], and it stops handleInput from
                                // running.
                                CodeTables.adjustScroll((Resource) owner.refs[17]);
                                consumed = true;
                            }
                        }
                        if (!consumed && !CodeTables.handleInput(target, code, arg, owner)) {
                            handled = false;
                            break;
                        }
                        handled = true;
                        break;
                    }
                case 167:
                    {
                        boolean result = CodeTables.handleInput(target, code, arg, node);
                        // handleInput has already run, and its result is returned whatever this
                        // block does. The block only refreshes the form when code -127 with arg 1
                        // hits the selected entry.
                        if (code == -127 && arg == 1) {
                            int index = ((Resource) node.refs[15]).values[2];
                            // An index of -1 means nothing is selected, and lookupNode is never
                            // called with it.
                            if (index != -1 && target == GameState.lookupNode(index, (Resource) node.refs[15])) {
                                Resource owner = node;
                                Resource entry = ((Resource[]) node.refs[21])[index];
                                Resource form = (Resource) node.refs[6];
                                Resource vectorSlot = (Resource) GameState.findSlot(36, form);
                                BlockDecoder.updateVector((short[]) entry.refs[4], vectorSlot);
                                Resource firstTextSlot = (Resource) GameState.findSlot(9, form);
                                CodeTables.attachInput(new ByteText((ByteText) entry.refs[3]), firstTextSlot);
                                Resource secondTextSlot = (Resource) GameState.findSlot(10, form);
                                CodeTables.attachInput(new ByteText((ByteText) entry.refs[2]), secondTextSlot);
                                Resource firstMark = (Resource) GameState.findSlot(6, form);
                                Resource secondMark = (Resource) GameState.findSlot(7, form);
                                Resource settings = (Resource) ((Resource) GameState.currentRoot().refs[10]).refs[12];
                                // Either active mark resets refs[22] to index 0 before the steps
                                // are recomputed.
                                if (BlockDecoder.isActive(firstMark)) {
                                    GameState.setIndex((Resource) node.refs[22], 0);
                                }
                                if (BlockDecoder.isActive(secondMark)) {
                                    GameState.setIndex((Resource) owner.refs[22], 0);
                                }
                                ByteText firstLabel = (ByteText) entry.refs[1];
                                int firstStep = 0;
                                // The first step is -40 only when values[4] is nonzero, the
                                // settings are open and the label can be placed; otherwise it is 0
                                // and the mark stays out of the list.
                                if (settings.values[4] != 0 && CodeTables.isOpenState(settings) && canPlace(firstLabel, settings)) {
                                    CodeTables.scratchNode();
                                    firstStep = -40;
                                }
                                GameState.setStep((byte) firstStep, firstMark);
                                int aligned = 0;
                                // aligned records whether the first mark took slot 0, so the
                                // second mark goes to slot 1 after it, or to slot 0 when it is
                                // alone.
                                if (firstStep != 0) {
                                    Resource list = (Resource) owner.refs[22];
                                    aligned = 1;
                                    BlockDecoder.alignTo(list, firstMark, 0);
                                }
                                ByteText secondLabel = (ByteText) entry.refs[1];
                                int secondStep = 0;
                                // With values[4] zero there is no second step. With 2 there is
                                // also none unless the URI matches. Any other nonzero value gives
                                // -34 when there is no match.
                                if (settings.values[4] != 0) {
                                    if (CodeTables.isOpenState(settings) && BlockDecoder.matchesCatUri(secondLabel, settings)) {
                                        CodeTables.scratchNode();
                                        secondStep = -41;
                                    } else if (settings.values[4] == 2) {
                                        secondStep = 0;
                                    } else {
                                        secondStep = -34;
                                    }
                                }
                                GameState.setStep((byte) secondStep, secondMark);
                                if (secondStep != 0) {
                                    BlockDecoder.alignTo((Resource) owner.refs[22], secondMark, aligned);
                                }
                                // values[1] is the item count of the list. The first item is
                                // flagged one way and the second, only if it exists, the other
                                // way; selection is enabled only when there is at least one item.
                                if (((Resource) owner.refs[22]).values[1] > 0) {
                                    CodeTables.configure(0, true, (Resource) owner.refs[22]);
                                    BlockDecoder.setFlags(true, false, GameState.lookupNode(0, (Resource) owner.refs[22]));
                                    if (((Resource) owner.refs[22]).values[1] > 1) {
                                        BlockDecoder.setFlags(false, false, GameState.lookupNode(1, (Resource) owner.refs[22]));
                                    }
                                    CodeTables.setSelectionState(true, (Resource) owner.refs[8]);
                                } else {
                                    CodeTables.setSelectionState(false, (Resource) owner.refs[8]);
                                }
                                BlockDecoder.placeAt(GameState.lookupNode(0, (Resource) owner.refs[22]), 0, 0, owner);
                            }
                        }
                        handled = result;
                        break;
                    }
                case 194:
                    {
                        Resource owner = node;
                        if (code == -111) {
                            CodeTables.clearAll(node);
                            emitJump(node);
                            BlockDecoder.refreshBounds(node);
                            ((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[13]).stage =
                                    (byte) ((Resource) node.refs[14]).values[2];
                        }
                        handled = CodeTables.handleInput(target, code, arg, owner);
                        break;
                    }
                default:
                    handled = CodeTables.handleInput(target, code, arg, node);
                    break;
            }
            // The order is fixed: the node's own handler first, then dispatchCommand on the same
            // node, and only then the next node from selectChild. The walk stops at the first true
            // result or when selectChild returns null.
            if (handled) {
                return;
            }
            if (CodeTables.dispatchCommand(target, code, arg, node)) {
                return;
            }
            node = BlockDecoder.selectChild(node);
        } while (node != null);
    }

    public static int getRootValue4(Resource node) {
        // Follows refs[1] until a node with tick 10 is reached. The chain must end at such a node,
        // or a null reference is dereferenced.
        if (node.tick != 10) {
            return getRootValue4((Resource) node.refs[1]);
        }
        return node.values[4];
    }

    public static void updateLayout(int mode, Resource panel) {
        // The new mode is stored before branching, so the else branch reads the new mode through
        // values[3] while previousMode keeps the old one.
        int previousMode = panel.values[3];
        panel.values[3] = mode;
        if (panel.values[3] == 0) {
            short left = (short) (GameState.getX((Resource) panel.refs[2]) + GameState.getX((Resource) panel.refs[11]));
            panel.slots[1] = left;
            short top = (short) (BlockDecoder.getDepth((Resource) panel.refs[2]) + BlockDecoder.getDepth((Resource) panel.refs[11]));
            panel.slots[2] = top;
            short width = BlockDecoder.getHeightValue((Resource) panel.refs[11]);
            panel.slots[3] = width;
            short height = CodeTables.getBottom((Resource) panel.refs[11]);
            panel.slots[0] = height;
            // Pushes the saved limit/rank/count/stage to refs[8] before they are overwritten with
            // the popup box. This order keeps the old bounds.
            setPosition(panel.limit, panel.rank, (Resource) panel.refs[8]);
            BlockDecoder.setPosition(panel.count, panel.stage, (Resource) panel.refs[8]);
            panel.limit = GameState.getX((Resource) panel.refs[21]);
            // The popup box is inset by 6 at the top and by 6 in its bottom value; for example,
            // depth 100 gives rank 106.
            panel.rank = (short) (BlockDecoder.getDepth((Resource) panel.refs[21]) + 6);
            panel.count = BlockDecoder.getHeightValue((Resource) panel.refs[21]);
            panel.stage = (short) (CodeTables.getBottom((Resource) panel.refs[21]) - 6);
            // The left column is (panelHeight/2 - h14)/2 + scale/2. For example, 200, 40 and 10
            // give (100-40)/2+5 = 35.
            short leftColumn = (short) ((BlockDecoder.getHeightValue((Resource) panel.refs[2]) / 2
                    - BlockDecoder.getHeightValue((Resource) panel.refs[14])) / 2
                    + GameState.scaleOf(BlockDecoder.getSecondaryBuffer(GameState.currentRoot())) / 2);
            panel.slots[4] = leftColumn;
            // The right column is mirrored in the other half: (3*200/2 - 40)/2 - 10/2 = 130 - 5 =
            // 125.
            short rightColumn = (short) ((3 * BlockDecoder.getHeightValue((Resource) panel.refs[2]) / 2
                    - BlockDecoder.getHeightValue((Resource) panel.refs[15])) / 2
                    - GameState.scaleOf(BlockDecoder.getSecondaryBuffer(GameState.currentRoot())) / 2);
            panel.slots[5] = rightColumn;
            GameState.commit(panel);
        } else {
            Resource popup = (Resource) panel.refs[21];
            CodeTables.linkTo(BlockDecoder.selectChild((Resource) panel.refs[2]), popup);
            Resource popupBox = (Resource) panel.refs[21];
            // Centres the popup horizontally on refs[2]. A width of 200 against 120 puts it 40 in
            // from the left, and 6 above the content's depth.
            setPosition((short) (GameState.getX((Resource) panel.refs[2])
                            + (BlockDecoder.getHeightValue((Resource) panel.refs[2]) - BlockDecoder.getHeightValue((Resource) panel.refs[21])) / 2),
                    (short) (BlockDecoder.getDepth((Resource) panel.refs[2]) + BlockDecoder.getDepth((Resource) panel.refs[11]) - 6), popupBox);
            CodeTables.configure(panel.values[0], false, (Resource) panel.refs[6]);
            if (panel.values[0] == 0) {
                Resource leftList = (Resource) panel.refs[6];
                int selected = panel.values[0];
                int focused;
                // The two lists take opposite focus: mode 1 focuses the left list, and any other
                // mode focuses the right.
                if (panel.values[3] == 1) {
                    focused = 1;
                } else {
                    focused = 0;
                }
                applyPalette(leftList, selected, true, focused, panel);
            }
            CodeTables.configure(panel.values[2], false, (Resource) panel.refs[7]);
            if (panel.values[2] == 0) {
                Resource rightList = (Resource) panel.refs[7];
                int selected = panel.values[2];
                int focused;
                if (panel.values[3] == 1) {
                    focused = 0;
                } else {
                    focused = 1;
                }
                applyPalette(rightList, selected, false, focused, panel);
            }
            // The content box and saved bounds are restored only when leaving mode 0. Going
            // between other modes keeps the current ones.
            if (previousMode == 0) {
                Resource content = (Resource) panel.refs[8];
                setPosition((short) (GameState.getX((Resource) panel.refs[2]) + GameState.getX((Resource) panel.refs[11])),
                        (short) (BlockDecoder.getDepth((Resource) panel.refs[2]) + BlockDecoder.getDepth((Resource) panel.refs[11])), content);
                Resource contentBox = (Resource) panel.refs[8];
                BlockDecoder.setPosition(BlockDecoder.getHeightValue((Resource) panel.refs[11]), CodeTables.getBottom((Resource) panel.refs[11]), contentBox);
                panel.limit = GameState.getX((Resource) panel.refs[8]);
                panel.rank = BlockDecoder.getDepth((Resource) panel.refs[8]);
                panel.count = BlockDecoder.getHeightValue((Resource) panel.refs[8]);
                panel.stage = CodeTables.getBottom((Resource) panel.refs[8]);
                short left = GameState.getX((Resource) panel.refs[21]);
                panel.slots[1] = left;
                short top = (short) (BlockDecoder.getDepth((Resource) panel.refs[21]) + 6);
                panel.slots[2] = top;
                short width = BlockDecoder.getHeightValue((Resource) panel.refs[21]);
                panel.slots[3] = width;
                short height = (short) (CodeTables.getBottom((Resource) panel.refs[21]) - 6);
                panel.slots[0] = height;
                // The left column is (H - popup/2 - h14)/2. For example, 200, 120 and 40 give
                // (200-60-40)/2 = 50.
                short leftColumn = (short) ((BlockDecoder.getHeightValue((Resource) panel.refs[2])
                        - BlockDecoder.getHeightValue((Resource) panel.refs[21]) / 2
                        - BlockDecoder.getHeightValue((Resource) panel.refs[14])) / 2);
                panel.slots[4] = leftColumn;
                // The right column is (H + popup/2 - h15)/2. For example, 200, 120 and 40 give
                // (200+60-40)/2 = 110.
                short rightColumn = (short) ((BlockDecoder.getHeightValue((Resource) panel.refs[2])
                        + BlockDecoder.getHeightValue((Resource) panel.refs[21]) / 2
                        - BlockDecoder.getHeightValue((Resource) panel.refs[15])) / 2);
                panel.slots[5] = rightColumn;
                GameState.commit(panel);
            }
        }
        if (needsRelayout(panel)) {
            CodeTables.setEntry(2, (Resource) panel.refs[15], panel);
            CodeTables.setEntry(1, (Resource) panel.refs[14], panel);
        }
        BlockDecoder.positionColumns(panel);
    }

    public static short typeOffset(Resource node) {
        // Only tick 193 gets an offset of 13; every other tick gets 0.
        if (node.tick != 193) {
            return 0;
        }
        return 13;
    }

    // Puts the text into the row, resizes the row and its border pieces to fit, and moves the next row below it.
    public static void setRowText(int row, ByteText text, Resource list) {
        int rowIndex = BlockDecoder.rowIndexFor(row);
        Resource rowNode = CodeTables.childAt(rowIndex, (Resource) list.refs[2]);
        Resource label = CodeTables.childAt(6, rowNode);
        int labelIndex = indexOfChild(label);
        Resource labelParent = BlockDecoder.selectChild(label);
        // The label is detached while its text changes and is reattached at the end, at its old
        // child index if it had one.
        CodeTables.linkTo(null, label);
        CodeTables.attachInput(new ByteText(text), label);
        short lineHeight = label.slots[1];
        short oldHeight = pairOf(BlockDecoder.getHeightValue(rowNode), CodeTables.getBottom(rowNode))[1];
        // The row fits the wrapped text with 2 of padding above and below. For example, a line
        // height of 12 and 3 lines give 12*3+4 = 40.
        int newHeight = lineHeight * GameState.lineCount(label) + 2 + 2;
        // This reads row rowIndex-1, so the row being set must not be the first child used by
        // rowIndexFor.
        Resource previousRow = CodeTables.childAt(rowIndex - 1, (Resource) list.refs[2]);
        // The list is told the old and new heights before the row itself is resized.
        GameState.updateRowSize(newHeight, oldHeight, list);
        BlockDecoder.setPosition(pairOf(BlockDecoder.getHeightValue(rowNode), CodeTables.getBottom(rowNode))[0], (short) newHeight, rowNode);
        // The row is placed directly under the previous row: its top is the previous row's top
        // plus the previous row's height.
        setPosition(pairOf(GameState.getX(rowNode), BlockDecoder.getDepth(rowNode))[0],
                (short) (pairOf(GameState.getX(previousRow), BlockDecoder.getDepth(previousRow))[1]
                        + pairOf(BlockDecoder.getHeightValue(previousRow), CodeTables.getBottom(previousRow))[1]), rowNode);
        Resource topLeft = CodeTables.childAt(0, rowNode);
        Resource topRight = CodeTables.childAt(1, rowNode);
        Resource leftEdge = CodeTables.childAt(2, rowNode);
        Resource rightEdge = CodeTables.childAt(3, rowNode);
        Resource bottomLeft = CodeTables.childAt(4, rowNode);
        Resource bottomRight = CodeTables.childAt(5, rowNode);
        // The side edges fill the height left between the corners. For example, 40 - (4+4) = 32.
        BlockDecoder.setPosition(pairOf(BlockDecoder.getHeightValue(leftEdge), CodeTables.getBottom(leftEdge))[0],
                (short) (newHeight - (pairOf(BlockDecoder.getHeightValue(topLeft), CodeTables.getBottom(topLeft))[1]
                        + pairOf(BlockDecoder.getHeightValue(bottomLeft), CodeTables.getBottom(bottomLeft))[1])), leftEdge);
        setPosition(pairOf(GameState.getX(leftEdge), BlockDecoder.getDepth(leftEdge))[0],
                pairOf(BlockDecoder.getHeightValue(topLeft), CodeTables.getBottom(topLeft))[1], leftEdge);
        BlockDecoder.setPosition(pairOf(BlockDecoder.getHeightValue(rightEdge), CodeTables.getBottom(rightEdge))[0],
                (short) (newHeight - (pairOf(BlockDecoder.getHeightValue(topRight), CodeTables.getBottom(topRight))[1]
                        + pairOf(BlockDecoder.getHeightValue(bottomRight), CodeTables.getBottom(bottomRight))[1])), rightEdge);
        setPosition(pairOf(BlockDecoder.getHeightValue(leftEdge), CodeTables.getBottom(leftEdge))[0],
                pairOf(BlockDecoder.getHeightValue(topRight), CodeTables.getBottom(topRight))[1], rightEdge);
        setPosition(pairOf(GameState.getX(bottomLeft), BlockDecoder.getDepth(bottomLeft))[0],
                (short) (pairOf(BlockDecoder.getHeightValue(topLeft), CodeTables.getBottom(topLeft))[1]
                        + pairOf(BlockDecoder.getHeightValue(leftEdge), CodeTables.getBottom(leftEdge))[1]), bottomLeft);
        setPosition(pairOf(GameState.getX(bottomRight), BlockDecoder.getDepth(bottomRight))[0],
                (short) (pairOf(BlockDecoder.getHeightValue(topRight), CodeTables.getBottom(topRight))[1]
                        + pairOf(BlockDecoder.getHeightValue(rightEdge), CodeTables.getBottom(rightEdge))[1]), bottomRight);
        CodeTables.linkTo(labelParent, label);
        // Reinsertion is skipped when the label was the last child, because linkTo has already put
        // it at the end.
        if (labelIndex != -1 && labelIndex != countNodes(labelParent) - 1) {
            GameState.moveBefore(label, CodeTables.childAt(labelIndex, labelParent), labelParent);
        }
        // The label is centred vertically within the new row height.
        setPosition(pairOf(GameState.getX(label), BlockDecoder.getDepth(label))[0],
                (short) ((newHeight - pairOf(BlockDecoder.getHeightValue(label), CodeTables.getBottom(label))[1]) / 2), label);
        // The next row is pushed down only in layout mode 0 or when the list's stage is 0.
        if (CodeTables.layoutMode(list) == 0 || list.stage == 0) {
            Resource nextRow = CodeTables.childAt(rowIndex + 1, (Resource) list.refs[2]);
            setPosition(pairOf(GameState.getX(nextRow), BlockDecoder.getDepth(nextRow))[0],
                    (short) (pairOf(GameState.getX(rowNode), BlockDecoder.getDepth(rowNode))[1] + newHeight), nextRow);
        }
    }

    public static int getRootValue7(Resource node) {
        if (node.tick != 10) {
            return getRootValue7((Resource) node.refs[1]);
        }
        return node.values[7];
    }

    public static boolean isResolved(Resource node) {
        // Readiness is computed recursively over each tick's own references. Most branches pass
        // refs straight to isResolved without a null check, so those refs must be set.
        switch (node.tick) {
            case 5:
            case 71:
                // Ticks 5 and 71 are ready as soon as refs[2] is present; nothing deeper is
                // checked.
                if ((Resource) node.refs[2] != null) {
                    return true;
                }
                return false;
            case 12:
            case 65:
            case 88:
            case 107:
            case 110:
            case 116:
            case 145:
            case 191:
            case 195:
            case 226:
                return isResolved((Resource) node.refs[1]);
            case 28:
                {
                    Resource child = (Resource) node.refs[5];
                    if (child != null && isResolved(child) && isResolved((Resource) node.refs[11])
                            && isResolved((Resource) node.refs[12]) && isResolved((Resource) node.refs[10])) {
                        return true;
                    }
                    return false;
                }
            case 32:
            case 209:
                return CodeTables.areBothReady(node);
            case 36:
                if (isResolved((Resource) ((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[14]).refs[0])) {
                    Resource child = (Resource) node.refs[5];
                    if (child != null && isResolved(child)) {
                        return true;
                    }
                }
                return false;
            case 37:
            case 89:
            case 120:
            case 227:
                {
                    Resource child = (Resource) node.refs[5];
                    if (child != null && isResolved(child)) {
                        return true;
                    }
                    return false;
                }
            case 41:
                if (isResolved((Resource) node.refs[1]) && isResolved((Resource) node.refs[5]) && isResolved((Resource) node.refs[6])) {
                    return true;
                }
                return false;
            case 49:
            case 128:
            case 194:
                return allChildrenReady(node);
            case 52:
                if (allChildrenReady(node) && isResolved((Resource) node.refs[14]) && isResolved((Resource) node.refs[15])
                        && isResolved((Resource) node.refs[16])) {
                    return true;
                }
                return false;
            case 55:
            case 193:
                if (CodeTables.areBothReady(node) && isResolved((Resource) node.refs[18]) && isResolved((Resource) node.refs[17])
                        && isResolved((Resource) node.refs[19])) {
                    return true;
                }
                return false;
            case 61:
                if (allChildrenReady(node) && isResolved((Resource) node.refs[14]) && isResolved((Resource) node.refs[15])
                        && isResolved((Resource) node.refs[19]) && isResolved((Resource) node.refs[16])
                        && isResolved((Resource) node.refs[17]) && isResolved((Resource) node.refs[18])) {
                    return true;
                }
                return false;
            case 63:
                if ((Resource) node.refs[0] != null && isResolved((Resource) node.refs[0])) {
                    return true;
                }
                return false;
            case 106:
                if (isResolved((Resource) node.refs[14]) && allChildrenReady(node)) {
                    return true;
                }
                return false;
            case 118:
                // Tick 118 is ready only in state 6.
                if ((byte) node.state == 6) {
                    return true;
                }
                return false;
            case 121:
                {
                    boolean ready = true;
                    int index = 0;
                    // Checks the six entries of refs[16] and stops at the first one that is not
                    // ready.
                    for (; ready && index < 6; ready &= isResolved(((Resource[]) node.refs[16])[index]), index++) {}
                    if (ready && allChildrenReady(node) && isResolved((Resource) node.refs[15])) {
                        return true;
                    }
                    return false;
                }
            case 147:
                if (isResolved((Resource) node.refs[21])) {
                    Resource child = (Resource) node.refs[5];
                    if (child != null && isResolved(child)) {
                        return true;
                    }
                }
                return false;
            case 178:
                {
                    Resource child = (Resource) node.refs[0];
                    if (child != null && isResolved(child)) {
                        return true;
                    }
                    return false;
                }
            case 179:
                if (isResolved((Resource) node.refs[10]) && isResolved((Resource) node.refs[11])) {
                    Resource child = (Resource) node.refs[5];
                    if (child != null && isResolved(child)) {
                        return true;
                    }
                }
                return false;
            case 196:
                {
                    Resource child = (Resource) node.refs[0];
                    if (child != null && isResolved(child)) {
                        return true;
                    }
                    return false;
                }
            case 197:
                return isResolved((Resource) node.refs[0]);
            case 199:
                if (isResolved((Resource) node.refs[1]) && isResolved((Resource) node.refs[4]) && isResolved((Resource) node.refs[5])) {
                    return true;
                }
                return false;
            case 222:
                if (isResolved((Resource) node.refs[1]) && isResolved((Resource) node.refs[3])) {
                    return true;
                }
                return false;
            case 238:
                if (isResolved((Resource) node.refs[21])) {
                    Resource child = (Resource) node.refs[5];
                    if (child != null && isResolved(child)) {
                        return true;
                    }
                }
                return false;
            default:
                {
                    Resource child = (Resource) node.refs[5];
                    if (child != null && isResolved(child)) {
                        return true;
                    }
                    return false;
                }
        }
    }

    public static ByteText selectJumpOpcode(Resource panel) {
        ByteText text = null;
        int flags = computeFlags((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[13]);
        switch (panel.values[5]) {
            case 0:
                {
                    int code;
                    // A present refs[11] overrides the flags: 179 when its tick is 190, and 157
                    // otherwise.
                    if ((Resource) ((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[13]).refs[11] != null) {
                        if (((Resource) ((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[13]).refs[11]).tick != 190) {
                            code = 157;
                        } else {
                            code = 179;
                        }
                    } else if (flags == 6) {
                        code = 124;
                    } else {
                        // Flags 6 map to 124. Other values are offset from 119; for example, flags
                        // 2 give 121.
                        code = 119 + flags;
                    }
                    text = makeCodeText(code);
                    Resource styleTarget = (Resource) ((Resource) GameState.currentRoot().refs[10]).refs[11];
                    int style;
                    // Flags of 5 or more use style 12; lower flags use 13.
                    if (flags >= 5) {
                        style = 12;
                    } else {
                        style = 13;
                    }
                    applyStyle(style, false, styleTarget);
                    break;
                }
            case 1:
                {
                    int level = -1;
                    Resource stats = (Resource) ((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[14]).refs[1];
                    int[] levels = (int[]) ((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[17]).refs[1];
                    int tier;
                    // Heights 0 to 3 map to tiers 1 to 4. Any other height gives -1, which
                    // mapLevelOffset still receives in the check below.
                    switch (computeHeight(levels)) {
                        case 0:
                            tier = 1;
                            break;
                        case 1:
                            tier = 2;
                            break;
                        case 2:
                            tier = 3;
                            break;
                        case 3:
                            tier = 4;
                            break;
                        default:
                            tier = -1;
                            break;
                    }
                    int requestedTier = tier;
                    // A tier is granted when the sum less the count plus the columns for the flags
                    // reaches that tier's offset.
                    if (GameState.sumInts((int[]) stats.refs[2]) - GameState.getCount(stats) + BlockDecoder.columnsFor(flags)
                            >= BlockDecoder.mapLevelOffset(tier)) {
                        level = tier;
                    }
                    text = makeCodeText(126);
                    // A present refs[11] replaces the text and ends the case before the tier, slot
                    // or flag checks.
                    if ((Resource) ((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[13]).refs[11] != null) {
                        int code;
                        if (((Resource) ((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[13]).refs[11]).tick != 190) {
                            code = 158;
                        } else {
                            code = 180;
                        }
                        text = makeCodeText(code);
                        break;
                    }
                    if (level != -1) {
                        applyStyle(10, false, (Resource) ((Resource) GameState.currentRoot().refs[10]).refs[11]);
                        ByteText message = new ByteText(makeCodeText(125));
                        text = message;
                        // Tier names are fetched from index 16 + level - 1. For example, level 2
                        // reads 17.
                        ByteText tierName = GameState.fetchText(16 + level - 1);
                        BlockDecoder.joinText(message, new ByteText(makeByteString((byte) -78)), tierName);
                        break;
                    }
                    applyStyle(11, false, (Resource) ((Resource) GameState.currentRoot().refs[10]).refs[11]);
                    int levelKey = computeHeight(levels);
                    int slot = 0;
                    int unavailable;
                    // Scans the 12 slots for one at this level that is empty and not the current
                    // slot, or is the current slot with no columns. Finding one sets unavailable
                    // to 0.
                    while (true) {
                        if (slot >= 12) {
                            unavailable = 1;
                            break;
                        }
                        if (levelKey == CodeTables.levelOf(slot)) {
                            int currentFlags = computeFlags((Resource) ((Resource) GameState.currentRoot().refs[10]).refs[13]);
                            if (((int[]) stats.refs[2])[slot] == 0 && slot != stats.values[0]
                                    || slot == stats.values[0] && BlockDecoder.columnsFor(currentFlags) == 0) {
                                unavailable = 0;
                                break;
                            }
                        }
                        slot++;
                    }
                    if (unavailable == 0 && requestedTier != -1) {
                        int cost = BlockDecoder.mapLevelOffset(requestedTier);
                        ByteText message = new ByteText(makeCodeText(128));
                        ByteText separator = new ByteText(makeByteString((byte) -72));
                        ByteText amount = new ByteText(CodeTables.textOf(""));
                        byte[] digits = new byte[16];
                        // formatDecimal fills digits from the end of the 16-byte buffer, and the
                        // text takes the bytes from start to the end.
                        int start = BlockDecoder.formatDecimal(digits, cost);
                        setText(digits, start, 16 - start, amount);
                        BlockDecoder.joinText(message, separator, amount);
                        text = message;
                        break;
                    }
                    // Text 127 replaces 126 only when flag 3 is set. Otherwise 126 stays.
                    if (GameState.isFlagSet(3, (Resource) ((Resource) GameState.currentRoot().refs[10]).refs[0])) {
                        text = makeCodeText(127);
                    }
                    break;
                }
            default:
                break;
        }
        return text;
    }

    public static void storeBytes(Resource source, byte[] data, Resource target) {
        BlockDecoder.loadImageData((byte[]) source.refs[0], data, target);
        // refs[0] of the target is cleared after the image data is loaded into it.
        target.refs[0] = null;
    }

    public static void emitLoadInt(ByteText text, int index) {
        ByteText marker = new ByteText(makeByteString((byte) -77));
        // The code text is 67 + index; for example, index 2 gives 69.
        GameState.insertTexts(CodeTables.compareTexts(marker, text), makeCodeText(67 + index), makeCodeText(marker.length), text);
    }
}
