public final class CodeTables {
    public static boolean enabled;
    public static int[] codeTableA;
    public static Object lock;
    public static int[] indexBuffer;
    public static short[] shortBuffer;
    public static int[] intBuffer;
    public static Resource childSlots;
    public static Resource rootNode;
    public static Resource cursorNode;
    public static short cursor;
    public static clue clueSecond;
    public static clue clueFirst;

    static {
    enabled = true;
    lock = new Object();
    }

    /**
     * Routes a key press to the handler chosen by node.tick and returns true when the key was
     * consumed. Several cases recurse into a child held in node.refs, so the result depends on
     * which child accepts the key first.
     */
    public static boolean canHandle(int key, Resource node) {
        boolean result;

        switch (node.tick) {
        case 28:
            return ((Resource) node.refs[10]).state != 0 &&
                    canHandle(key, (Resource) node.refs[10]);
        case 34:
            // Keys 1 to 4 map to choice indexes 0 to 3; key 3, for example, selects index 2. They
            // only apply while the refs[0] child has state 0.
            if (((Resource) node.refs[0]).state == 0 && key >= 1 && key <= 4) {
                GameState.choose(key - 1, (Resource) node.refs[6]);
                CodeEmitter.applySelection(node);
                return true;
            }
            return false;
        case 52:
            boolean flag = false;
            // The direct choice on refs[16] is tried first; recursion into refs[16] happens only
            // when that did not consume the key, values[5] is 1, and the refs[10] child is idle.
            if (((Resource) node.refs[16]).flags[2] == 0 &&
                    ((Resource) node.refs[10]).state == 0 && 
                    BlockDecoder.isEnabled((Resource) node.refs[16])) 
            {
                if (key >= 1 && key <= 4) {
                    GameState.choose(key - 1, (Resource) node.refs[16]);
                    flag = true;
                }
            }
            if (!flag && node.values[5] == 1 &&
                    ((Resource) node.refs[10]).state == 0) 
            {
                flag = canHandle(key, (Resource) node.refs[16]);
            }
            // When nothing nested consumed the key, GameState.handleKey gets the last chance, and
            // its result decides the return value.
            if (!flag && !GameState.handleKey(key, node)) {
                return false;
            }
            return true;
        case 55:
        case 193:
            // Every key is refused unless flags[2] is set and the cell selected by values[2]
            // passes getRootValue. values[2] must be a valid index into the refs[16] array.
            if (node.flags[2] == 0 ||
                    !CodeEmitter.getRootValue(((Resource[]) node.refs[16])[node.values[2]]))
                return false;
            switch (key) {
            case 1:
                // Keys 1 and 2 move the selected cell's time in opposite directions, and keys 3
                // and 4 change its layout. Each path redraws only that cell afterwards.
                BlockDecoder.incrementTime(false, 
                        ((Resource[]) node.refs[16])[node.values[2]]);
                refreshCell(node.values[2], node);
                return true;
            case 2:
                BlockDecoder.incrementTime(true, 
                        ((Resource[]) node.refs[16])[node.values[2]]);
                refreshCell(node.values[2], node);
                return true;
            case 3:
                CodeEmitter.updateLayout(1, ((Resource[]) node.refs[16])[node.values[2]]);
                refreshCell(node.values[2], node);
                return true;
            case 4:
                CodeEmitter.updateLayout(2, ((Resource[]) node.refs[16])[node.values[2]]);
                refreshCell(node.values[2], node);
                return true;
            default:
                return false;
                }
        case 61:
            flag = false;
            // Nested handlers are consulted only when refs[20].values[1] is 3. They run in the
            // order refs[10] (only if active), refs[20], then refs[11], and the first to accept
            // stops the chain.
            if (((Resource) node.refs[20]).values[1] == 3) {
                if (((Resource) node.refs[10]).state != 0 && 
                        canHandle(key, (Resource) node.refs[10]))
                {
                    flag = true;
                }
                if (!flag) {
                    flag = canHandle(key, (Resource) node.refs[20]);
                }
                if (!flag) {
                    flag = canHandle(key, (Resource) node.refs[11]);
                }
            }
            if (!flag && !GameState.handleKey(key, node)) {
                return false;
            }
            return true;
        case 79:
            return canHandle(key, (Resource) node.refs[6]);
        case 106:
            boolean success = false;
            if (((Resource) node.refs[14]).flags[2] == 0 && 
                    ((Resource) node.refs[10]).state == 0 &&
                    BlockDecoder.isEnabled((Resource) node.refs[14])) 
            {
                if (key >= 1 && key <= 4) {
                    GameState.choose(key - 1, (Resource) node.refs[14]);
                    success = true;
                }
            }
            // The direct choice wins over the nested handlers. When none of them accepts, emitJump
            // is skipped and handleKey decides.
            if (!success) {
                success = canHandle(key, (Resource) node.refs[10]);
            }
            if (!success) {
                success = canHandle(key, (Resource) node.refs[14]);
            }
            // emitJump runs only after a nested or direct handler consumed the key, never when
            // handleKey alone accepted it.
            if (success) {
                CodeEmitter.emitJump(node);
            }
            if (!success && !GameState.handleKey(key, node)) {
                return false;
            }
            return true;
        case 121:
        case 194:
        case 128:
        case 49:
            return GameState.handleKey(key, node);
        case 145:
            result = false;
            switch (key) {
            case 1:
            case 2:
                if (GameState.isSelectable(node)) {
                    // Key 2 steps forward and key 1 steps back through the values 0, 1 and 2. A
                    // cycle mode of 2 always forces 0, because it is tested in the first branch.
                    // Cycle mode 1 keeps a forward step at 1 instead of moving to 2.
                    boolean forward = key == 2;
                    // Cycles the value through 0..2, clamped by the node's cycle mode
                    if (!forward && node.values[0] == 0 || getCycleMode(node) == 2) {
                        node.values[0] = 0;
                    } else if (forward && node.values[0] == 2 || getCycleMode(node) == 2) {
                        node.values[0] = 2;
                    } else {
                        int step = forward ? 1 : -1;
                        if (forward && getCycleMode(node) == 1 && node.values[0] == 1) {
                            node.values[0] = 1;
                        } else {
                            // The modulo keeps the forward step within 0..2. A backward step never
                            // reaches -1 here, because the value-0 case is caught by the first
                            // branch.
                            node.values[0] = (node.values[0] + step) % 3;
                        }
                    }
                    BlockDecoder.refreshValue(node);
                    result = true;
                }
                break;
            case 3:
            case 4:
            }
            return result;
        case 147:
            return canHandle(key, (Resource) node.refs[21]);
        case 169:
            return canHandle(key, (Resource) node.refs[6]);
        case 179:
            return ((Resource) node.refs[10]).state != 0 &&
                    canHandle(key, (Resource) node.refs[10]);
        case 222:
            // An inactive node (state 0) refuses all keys. Once active, keys 3 and 4 and any
            // unlisted key are consumed without further action.
            if (node.state == 0) {
                return false;
            }
            switch (key) {
            case 1:
            case 2:
            case 5:
            case 6:
                result = dispatchKey((Resource) node.refs[2], -119, key, 
                        (Resource) node.refs[6]);
                break;
            case 3:
            case 4:
            default:
                result = true;
            }
            return result;
        case 238:
            return canHandle(key, (Resource) node.refs[21]);
        default:
            return false;
        }
    }

    /**
     * Creates the scratch child of rootNode lazily on first call and returns the same instance
     * afterwards. rootNode must already be set.
     */
    public static Resource scratchNode() {
        Resource node = rootNode;
        if ((Resource) node.refs[1] == null) {
            Resource created = new Resource(143);
            node.refs[1] = created;
        }
        return (Resource) node.refs[1];
    }

    public static void applyChoice(int key, Resource node) {
        int i;
        int[] path;
        Resource board;
        int j;

        switch (node.tick) {
        case 32:
            GameState.setOption(key, node);
            break;
        case 209:
            GameState.setOption(key, node);
            // Clears every route piece across the whole width*height grid of refs[5] before a new
            // path is drawn, so stale segments never stay visible.
            if ((Resource[]) node.refs[19] != null) {
                for (i = 0; 
                        i < ((Resource) node.refs[5]).values[3] *
                        ((Resource) node.refs[5]).values[0];
                        i++)
                {
                    if (((Resource[]) node.refs[19])[i] != null) {
                        assignTarget(null, 
                                ((Resource[]) node.refs[19])[i]);
                        ((Resource[]) node.refs[19])[i] = null;
                    }
                    node.values[5] = 0;
                }
            }
            if ((Resource[]) node.refs[23] != null) {
                for (i = 0; i < 4; i++) {
                    if (((Resource[]) node.refs[23])[i] != null) {
                        assignTarget(null, ((Resource[]) node.refs[23])[i]);
                    }
                }
            }
            if ((Resource) node.refs[22] != null) {
                assignTarget(null, (Resource) node.refs[22]);
            }
            // The path is rebuilt only when the key differs from the current root id. If it
            // matches, only the glyph layout is refreshed.
            if (CodeEmitter.getId(GameState.getNodeValue((Resource) 
                    ((Resource) GameState.getRoot().refs[10]).refs[13])) != key) 
            {
                Resource layout = (Resource) node.refs[5];
                int currentId = CodeEmitter.getId(GameState.getNodeValue((Resource) 
                        ((Resource) GameState.getRoot().refs[10]).refs[13]));
                Resource route = new Resource((int[][]) layout.refs[5], 12);
                // The route is rebuilt only when its start id changed, to avoid recomputing an
                // already valid route.
                if (route.values[0] != currentId) {
                    route.values[0] = currentId;
                    rebuildNode(route);
                }
                // Each slot is filled with 1000 as an end marker. findAnswer overwrites slots from
                // the front, and the scan below counts them to find the path length j.
                path = new int[route.values[1]];
                for (i = 0; i < route.values[1]; i++) {
                    path[i] = 1000;
                }
                BlockDecoder.findAnswer(path, key, 0, route);
                BlockDecoder.finish(route);
                // If findAnswer filled no slot, j stays 0 and path[j - 1] below reads index -1. If
                // it filled every slot, the scan runs past the end of the array.
                for (j = 0; path[j] != 1000; j++);
                byte startCol = -1;
                byte startRow = -1;
                byte endCol = -1;
                byte endRow = -1;
                i = j;
                board = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
                node.values[6] = path[j - 1];
                // Walks the path backwards, drawing the segments between consecutive cells
                do {
                    // Walks from the last path cell back toward the start. At i == 0 the
                    // predecessor is the key itself, not a path entry.
                    int curVal = (--i == 0) ? key : path[i - 1];
                    int origVal = path[i];
                    // values[6] tracks the furthest cell along the route that is usable: either a
                    // free slot or an index that checkIndex accepts.
                    if (node.values[6] == origVal &&
                            (!BlockDecoder.isSlotUsed(origVal, node) ||
                            CodeEmitter.checkIndex(origVal, board)))
                    {
                        if (BlockDecoder.isSlotUsed(curVal, node) &&
                                curVal != node.values[2] &&
                                !CodeEmitter.checkIndex(curVal, board))
                        {
                            node.values[6] = origVal;
                        } else {
                            node.values[6] = curVal;
                        }
                    }
                    byte prevStartCol = startCol;
                    byte prevStartRow = startRow;
                    startCol = getColumnAt(origVal, curVal, 
                            (Resource) node.refs[5]);
                    startRow = BlockDecoder.getByteAt(origVal, curVal, 
                            (Resource) node.refs[5]);
                    // A connector is drawn only when the previous segment's end and this segment's
                    // start are both known (not -1) and differ.
                    if ((startCol != endCol || startRow != endRow) &&
                            startCol != -1 && startRow != -1 && endCol != -1 && endRow != -1)
                    {
                        // For a diagonal gap, two axis-aligned pieces form an L. The corner side
                        // depends on whether the previous segment was vertical at the same column.
                        if (startCol != endCol && startRow != endRow) {
                            if ((prevStartCol == endCol && prevStartRow > endRow) ||
                                    (prevStartCol == endCol && prevStartRow < endRow))
                            {
                                BlockDecoder.appendPiece(startCol, startRow, 
                                        endCol, startRow, node);
                                BlockDecoder.appendPiece(endCol, endRow, 
                                        endCol, startRow, node);
                            } else {
                                BlockDecoder.appendPiece(startCol, startRow, 
                                        startCol, endRow, node);
                                BlockDecoder.appendPiece(endCol, endRow, 
                                        startCol, endRow, node);
                            }
                        } else if (startCol != endCol || startRow != endRow) {
                            BlockDecoder.appendPiece(startCol, startRow, 
                                    endCol, endRow, node);
                        }
                    }
                    endCol = getColumnAt(curVal, origVal, 
                            (Resource) node.refs[5]);
                    endRow = BlockDecoder.getByteAt(curVal, origVal, 
                            (Resource) node.refs[5]);
                    BlockDecoder.appendPiece(startCol, startRow, endCol, endRow, node);
                    // At the path start, an arrow is placed in the direction of the last segment.
                    // Directions 0 to 3 are left, up, right and down, and the arrow is offset by
                    // half a cell (dx or dy) toward that side.
                    if (i == 0) {
                        int dir = 1;
                        int dx = 0;
                        int dy = 0;
                        if (endCol == startCol) {
                            if (endRow < startRow) {
                                dir = 1;
                                dy = -BlockDecoder.getTimeout(node);
                            } else {
                                dir = 3;
                                dy = BlockDecoder.getTimeout(node);
                            }
                        } else if (endRow == startRow) {
                            if (endCol < startCol) {
                                dir = 0;
                                dx = -getStep(node);
                            } else {
                                dir = 2;
                                dx = getStep(node);
                            }
                        }
                        assignTarget((Resource) node.refs[12], 
                                ((Resource[]) node.refs[23])[dir]);
                        Resource destSlot = ((Resource[]) node.refs[23])[dir];
                        // Centers the arrow in its cell. With a step of 20, a height of 9 and dx
                        // of 0, for example, the offset is (20 - 9) / 2 - 9 % 2, which is 5 - 1 =
                        // 4 pixels.
                        int newX = endCol * getStep(node) + 
                                node.rank + 
                                (getStep(node) - 
                                 BlockDecoder.getHeightValue(
                                         ((Resource[]) node.refs[23])[dir]) + dx) / 2 - 
                                BlockDecoder.getHeightValue(
                                        ((Resource[]) node.refs[23])[dir]) % 2;
                        int newY = endRow * BlockDecoder.getTimeout(node) + 
                                node.count + 
                                (BlockDecoder.getTimeout(node) - 
                                 getSlotSize(
                                         ((Resource[]) node.refs[23])[dir]) + dy) / 2 - 
                                getSlotSize(
                                        ((Resource[]) node.refs[23])[dir]) % 2;
                        CodeEmitter.setPosition((short) newX, (short) newY, destSlot);
                    }
                } while (i > 0);
                if (isAtEnd(node)) {
                    assignTarget(null, (Resource) node.refs[22]);
                } else {
                    assignTarget(((Resource[]) node.refs[33])[node.values[2]], 
                            (Resource) node.refs[22]);
                    setActive(true, (Resource) node.refs[22]);
                    Resource carSprite = (Resource) node.refs[22];
                    // Centers the car sprite inside the cell slot at values[2]. The position is
                    // relative to that slot, since assignTarget attaches the sprite to it.
                    int carX = (BlockDecoder.getHeightValue(
                            ((Resource[]) node.refs[33])[node.values[2]]) - 
                            BlockDecoder.getHeightValue(
                                    (Resource) node.refs[22])) / 2;
                    int carY = (getSlotSize(
                            ((Resource[]) node.refs[33])[node.values[2]]) - 
                            getSlotSize(
                                    (Resource) node.refs[22])) / 2;
                    CodeEmitter.setPosition((short) carX, (short) carY, carSprite);
                }
            }
            BlockDecoder.layoutGlyphs(node);
            break;
        default:
            // The root's mode byte changes only when the key differs from the current selection,
            // so re-choosing the same item keeps the mode unchanged.
            if (node.values[2] != key) {
                ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).mode = 
                        (byte) key;
            }
            GameState.setOption(key, node);
        }
    }

    public static int getValueOf(Resource node) {
        // Nodes with tick 163 delegate to their refs[1] child, which can recurse through a chain
        // of such nodes.
        return (node.tick != 163) ? node.values[0] : getValueOf((Resource) node.refs[1]);
    }

    public static void updateState(Resource node) {
        Resource root;
        int arg1;
        int arg2;
        int value;

        switch (node.tick) {
        case 69:
            resetFlagsRecursive((Resource) node.refs[0]);
            root = (Resource) 
                    ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11];
            refreshGroup(root);
            // Reads a script from the group, with values[1] as the cursor. -124 ends the script.
            // -125 is followed by two argument bytes to apply. -126 is followed by one index for
            // the refs[1] list. Any other code is skipped.
            while (GameState.readAt(root.values[1], root) != -124) {
                int[] v = root.values;
                int idx = root.values[1] + 1;
                v[1] = idx;
                value = GameState.readAt(idx, root);
                if (value == -125) {
                    v = root.values;
                    idx = root.values[1] + 1;
                    v[1] = idx;
                    arg1 = GameState.readAt(idx, root);
                    v = root.values;
                    idx = root.values[1] + 1;
                    v[1] = idx;
                    arg2 = GameState.readAt(idx, root);
                    Resource target = (Resource) node.refs[0];
                    // Tick-61 targets also forward argument 0 to their refs[14] child and argument
                    // 13 to their refs[19] child, after the normal apply.
                    if (target.tick != 61) {
                        BlockDecoder.applyTo(arg1, arg2, target);
                    } else {
                        BlockDecoder.applyTo(arg1, arg2, target);
                        if (arg1 == 0) {
                            applyValue(arg2, (Resource) target.refs[14]);
                        } else if (arg1 == 13) {
                            applyValue(arg2, (Resource) target.refs[19]);
                        }
                    }
                } else if (value == -126) {
                    Resource cp = (Resource) node.refs[1];
                    CodeEmitter.removeFromList(cp);
                    GameState.setDirty(false, cp);
                    cp = (Resource) node.refs[1];
                    v = root.values;
                    idx = root.values[1] + 1;
                    v[1] = idx;
                    arg1 = GameState.readAt(idx, root);
                    CodeEmitter.checkIndex(CodeEmitter.mapIndex(arg1), cp);
                }
            }
            break;
        case 176:
            // State becomes 1 only when values[0] is 0 or 1 and values[1] is not positive;
            // otherwise it becomes 0.
            int state = (node.values[0] != 0 && node.values[0] != 1 || 
                    node.values[1] > 0) ? 0 : 1;
            node.state = (short) state;
            break;
        case 191:
            Resource slot10 = (Resource) GameState.getSlot(10, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            Resource slot11 = (Resource) GameState.getSlot(11, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            Resource slot12 = (Resource) GameState.getSlot(12, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            Resource slot13 = (Resource) GameState.getSlot(13, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            Resource slot4 = (Resource) GameState.getSlot(4, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            int r = 0;
            int s = 0;
            Resource root13 = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
            if (getChild((Resource) root13.refs[10]) != null && 
                    CodeEmitter.getRootValue7(getChild((Resource) root13.refs[10])) == 2)
            {
                s = 1;
            }
            // s and r are mutually exclusive by root value (2 or not 2). Both are cleared when
            // flag 1 of refs[3] is set.
            if (s != 0 && !((boolean[]) node.refs[3])[1]) {
                s = 1;
            } else {
                s = 0;
            }
            Resource root7 = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
            if (getChild((Resource) root7.refs[10]) != null && 
                    CodeEmitter.getRootValue7(getChild((Resource) root7.refs[10])) != 2)
            {
                r = 1;
            }
            if (r != 0 && !((boolean[]) node.refs[3])[1]) {
                r = 1;
            } else {
                r = 0;
            }
            boolean r2 = !((boolean[]) node.refs[3])[2];
            boolean s2 = !((boolean[]) node.refs[3])[3];
            boolean r3 = !((boolean[]) node.refs[3])[0];
            setActive(s != 0 || r != 0, slot10);
            setActive(r2, slot11);
            setActive(s2, slot12);
            setActive(r3, slot13);
            if (s != 0) {
                GameState.setCell((byte) 12, slot4);
            } else if (r != 0) {
                GameState.setCell((byte) 9, slot4);
            }
            GameState.setBlock(4, 5, r != 0 || s != 0, node);
            GameState.setBlock(8, 9, s2, node);
            GameState.setBlock(6, 7, r2, node);
            GameState.setBlock(2, 3, r3, node);
            break;
        default:
            // Keeps the previous count in values[2], with -1 meaning no previous count. A drop in
            // the count takes the removal path, which decrements the saved count once and switches
            // the visible panels.
            node.values[2] = node.values[1];
            int k = CodeEmitter.countItems(
                    (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
            node.values[1] = k;
            if (node.values[2] != -1 && node.values[2] > node.values[1]) {
                node.values[2] = node.values[2] - 1;
                setActive(true, (Resource) node.refs[7]);
                setActive(false, (Resource) node.refs[3]);
                node.values[0] = 1;
                GameState.resetNode((Resource) node.refs[6]);
                node.values[3] = 0;
                CodeEmitter.registerUnique(node);
            } else {
                setActive(false, (Resource) node.refs[4]);
                layoutSlots((Resource) node.refs[5], node.values[1], 0, node);
            }
        }
    }

    public static int getSizeValue(Resource node) {
        // Tick-86 nodes keep their size in values[0]. Every other node reads element 3 of the int
        // array in refs[0].
        return (node.tick != 86) ? ((int[]) node.refs[0])[3] : node.values[0];
    }
}
