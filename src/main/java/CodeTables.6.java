/**
 * Static helpers for node layout, state resets and input handling.
 */
public final class CodeTables {

    public static int[] codeTableA;

    public static clue clueFirst;

    public static clue clueSecond;

    public static int[] indexBuffer;

    public static short[] shortBuffer;

    public static int[] intBuffer;

    public static Resource childSlots;

    public static Resource cursorNode;

    public static Resource rootNode;

    public static short cursor;

    /**
     * Advances the scrolling state of a node by the elapsed time and repositions
     * its children accordingly.
     *
     * @param elapsed  the elapsed time (at least 1 is used)
     * @param self     the node being ticked
     */
    public static void tick(int elapsed, Resource self) {
        // Forcing a minimum of 1 makes every tick add time, so a zero or negative elapsed value
        // still moves the accumulator toward the next step.
        if (elapsed <= 0) {
            elapsed = 1;
        }
        // accumulated time is consumed in steps of 6, the remainder is kept
        self.values[9] += elapsed;
        // With 6-unit steps, values[9] = 4 plus elapsed 9 gives 13, so 2 steps are consumed and 1
        // is carried into the next tick.
        int quantums = self.values[9] / 6;
        self.values[9] = self.values[9] % 6;
        if (self.values[4] == 1) {
            // In mode 1 the target cursor moves by values[3] per step and is kept between 0 and
            // the node's extra width.
            self.cursor = (short)CodeEmitter.clamp(self.cursor + quantums * self.values[3], 0,
                CodeEmitter.getExtraWidth(self));
        }
        // The shown state moves toward the cursor by one unit per step and never passes it.
        if (self.state != self.cursor) {
            int dir = self.cursor < self.state ? -1 : 1;
            self.state = (short)(self.state + dir * quantums);
            // If the step went past the cursor, state is snapped back onto it. For example, state
            // 4 and cursor 5 with 3 steps gives 7, which becomes 5.
            if ((dir > 0 && self.state > self.cursor) || (dir < 0 && self.state < self.cursor)) {
                self.state = self.cursor;
            }
        }
        // The state is clamped again because the extra width may have shrunk since the cursor was
        // last set.
        self.state = (short)CodeEmitter.clamp(self.state, 0, CodeEmitter.getExtraWidth(self));
        Resource childContainer = (Resource)self.refs[11];
        // The child container is shifted left by the state, which is what makes the contents
        // scroll.
        CodeEmitter.setPosition((short)-self.state,
            BlockDecoder.getDepth((Resource)self.refs[11]), childContainer);
        // Modes 6 and 7 are treated as one group here. That group controls whether refs[9] is
        // active and whether its vector is refreshed below.
        boolean isPerfect = self.values[4] == 6 || self.values[4] == 7;
        setActive(isPerfect, (Resource)self.refs[9]);
        Resource labelChild = (Resource)self.refs[12];
        if (labelChild != null) {
            if (self.values[4] == 1 || self.values[4] == 2) {
                Resource child = (Resource)self.refs[12];
                int extraWidth = CodeEmitter.getExtraWidth(self);
                int horizPos;
                // With no extra width there is nothing to scroll and the formula below would
                // divide by zero. The label is instead centred between mode and slots[3], minus
                // half its height value.
                if (extraWidth == 0) {
                    horizPos = (self.mode + self.slots[3]) / 2 - self.state
                        - BlockDecoder.getHeightValue((Resource)self.refs[12]) / 2;
                } else {
                    // The label is interpolated from slots[3] at state 0 to mode at full scroll.
                    // For example, mode 10, slots[3] 50, extra width 20 and state 5 gives 10 +
                    // 40*15/20 = 40, and the state and half-height are then subtracted.
                    horizPos = self.mode
                        + (self.slots[3] - self.mode)
                            * (extraWidth - self.state)
                            / extraWidth
                        - self.state - BlockDecoder.getHeightValue((Resource)self.refs[12]) / 2;
                }
                CodeEmitter.setPosition((short)horizPos,
                    (short)(getBottom((Resource)self.refs[2]) - getBottom((Resource)self.refs[12])),
                    child);
            } else if (self.values[4] == 6) {
                Resource child = (Resource)self.refs[12];
                CodeEmitter.setPosition(
                    (short)(peekShort(self) - BlockDecoder.getHeightValue((Resource)self.refs[12])
                        + GameState.getBonus(self)),
                    (short)(getBottom((Resource)self.refs[2]) - getBottom((Resource)self.refs[12])),
                    child);
            } else if (self.values[4] == 7) {
                Resource child = (Resource)self.refs[12];
                // Mode 7 mirrors the mode 6 placement from the right edge, with 176 used as the
                // total span.
                CodeEmitter.setPosition(
                    (short)(176 - peekShort(self) - GameState.getBonus(self)),
                    (short)(getBottom((Resource)self.refs[2]) - getBottom((Resource)self.refs[12])),
                    child);
            }
            Resource resource2 = (Resource)self.refs[12];
            // The label is shown only in modes 1, 2, 6 and 7, and hidden in every other mode.
            setActive(self.values[4] == 1 || isPerfect || self.values[4] == 2, resource2);
            if (isPerfect) {
                BlockDecoder.updateVector(
                    (short[])GameState.findEntry(6, (Resource)((Resource)self.refs[1]).refs[0]),
                    (Resource)self.refs[9]);
            }
        }
        if (self.values[4] == 9 || self.values[4] == 5 || self.values[4] == 4
            || self.values[4] == 8) {
            CodeEmitter.applyToRoot(self);
        }
        // values[6] of -1 means the label is skipped, and only values below 6 reposition it.
        if (self.values[6] < 6 && self.values[6] != -1) {
            positionLabel(self);
            if (self.values[4] == 5 || self.values[4] == 8) {
                Resource labelContainer = (Resource)self.refs[4];
                setActive(true, (Resource)labelContainer.refs[2]);
                BlockDecoder.updateNode((Resource)labelContainer.refs[2]);
            } else {
                refreshChild((Resource)self.refs[4]);
            }
        }
        // Bounds are updated last so they cover every position change made above.
        updateBounds((Resource)self.refs[2]);
    }

    /**
     * Replaces every marker value 100 in the given row of the node's 12-column
     * table with 1.
     *
     * @param slotIndex  the row to clear
     * @param boardData  the node holding the table
     */
    public static void clearMarks(int slotIndex, Resource boardData) {
        for (int slot = 0; slot < 12; slot++) {
            // Only the exact value 100 is rewritten. Other values in the row are left as they are,
            // and slotIndex must be a valid row.
            if (((int[][])boardData.refs[5])[slotIndex][slot] == 100) {
                ((int[][])boardData.refs[5])[slotIndex][slot] = 1;
            }
        }
    }

    /**
     * Passes an input event to the node, or to the child node that handles it
     * for the node's type.
     *
     * @param eventCode the input event
     * @param target    the node receiving the event
     * @return true if the event was handled
     */
    public static boolean canAct(int eventCode, Resource target) {
        // Dispatch depends on the node type held in tick. Types not listed here do not handle the
        // event.
        switch (target.tick) {
            case 28: {
                // The event is passed to the child only while the child's state is non-zero. The
                // && short-circuit skips the recursive call otherwise.
                return ((Resource)target.refs[10]).state != 0 && canAct(eventCode, (Resource)target.refs[10]);
            }
            case 37:
            case 89:
            case 227: {
                return false;
            }
            case 49:
            case 52:
            case 106:
            case 121:
            case 128:
            case 194: {
                return GameState.checkAction(eventCode, target);
            }
            case 61: {
                boolean handled = false;
                boolean modeThree = ((Resource)target.refs[20]).values[1] == 3;
                // Children are asked only in mode 3 or while refs[16] is active. Any node can
                // still fall back to its own checkAction.
                if (modeThree || BlockDecoder.isActive((Resource)target.refs[16])) {
                    // The refs[10] child's result counts only while refs[16] is inactive. Even so,
                    // the child receives the event whenever its state is non-zero.
                    handled = ((Resource)target.refs[10]).state != 0
                        && canAct(eventCode, (Resource)target.refs[10])
                        && !BlockDecoder.isActive((Resource)target.refs[16]);
                    if (!handled) {
                        handled = canAct(eventCode, (Resource)target.refs[20]);
                    }
                    if (!handled) {
                        handled = canAct(eventCode, (Resource)target.refs[11]);
                    }
                }
                return handled || GameState.checkAction(eventCode, target);
            }
            case 88: {
                if (target.state != 0) {
                    switch (eventCode) {
                        case 8:
                        case 9:
                        case 10: {
                            // Events 8, 9 and 10 map to slots 0, 1 and 2. A slot flagged true in
                            // refs[3] is skipped but still counts as handled.
                            int slotIndex = eventCode - 8;
                            if (!((boolean[])target.refs[3])[slotIndex]) {
                                Resource emitter = (Resource)target.refs[0];
                                GameState.applyCode(
                                    (int)CodeEmitter.resolveByteValue(GameState.getItemAt(slotIndex, target)),
                                    emitter);
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
            case 147: {
                return canAct(eventCode, (Resource)target.refs[21]);
            }
            case 179: {
                return ((Resource)target.refs[10]).state != 0 && canAct(eventCode, (Resource)target.refs[10]);
            }
            case 191: {
                if (BlockDecoder.isActive(target)) {
                    int eventToEmit = -1;
                    // Events 1 to 4 are remapped to the entry keys 2, 6, 8 and 4. Any other event
                    // leaves -1 and is not handled.
                    switch (eventCode) {
                        case 1: {
                            eventToEmit = 2;
                            break;
                        }
                        case 2: {
                            eventToEmit = 6;
                            break;
                        }
                        case 3: {
                            eventToEmit = 8;
                            break;
                        }
                        case 4: {
                            eventToEmit = 4;
                            break;
                        }
                    }
                    if (eventToEmit != -1) {
                        Resource linkedCode = (Resource)GameState.findEntry(eventToEmit,
                            (Resource)((Resource)target.refs[1]).refs[0]);
                        // An entry whose slots[1] is zero is treated as empty and nothing is
                        // emitted.
                        if (linkedCode.slots[1] != 0) {
                            return GameState.applyCode(
                                (int)CodeEmitter.resolveByteValue(linkedCode),
                                (Resource)target.refs[0]);
                        }
                    }
                }
                return false;
            }
            case 202: {
                boolean countIsTwo = BlockDecoder.getCount((Resource)target.refs[0]) == 2;
                // Up and down are ignored while the count is 2 or while refs[0] has a non-zero
                // state.
                if (!countIsTwo && ((Resource)target.refs[0]).state == 0) {
                    switch (eventCode) {
                        case 3:
                        case 4: {
                            GameState.refreshEntry((Resource)target.refs[2]);
                            Resource button = (Resource)target.refs[2];
                            boolean isUp = eventCode == 4;
                            // Event 4 raises values[5] and event 3 lowers it, keeping it within 0
                            // to values[2]-1. The jump is emitted even when the value was already
                            // at the limit.
                            if (isUp) {
                                button.values[5]++;
                                if (button.values[5] >= button.values[2]) {
                                    button.values[5] = button.values[2] - 1;
                                }
                            } else {
                                button.values[5]--;
                                if (button.values[5] < 0) {
                                    button.values[5] = 0;
                                }
                            }
                            CodeEmitter.emitJump(target);
                            return true;
                        }
                    }
                }
                return false;
            }
            case 215: {
                if (((Resource)target.refs[5]).values[0] == 0) {
                    switch (eventCode) {
                        case 3:
                        case 4: {
                            // There is no break after this call, but the switch ends here. Events
                            // 3 and 4 reset the timer only while refs[5].values[0] is 0, and the
                            // event is passed to refs[5] in every case.
                            GameState.updateTimer(0, (Resource)target.refs[2]);
                        }
                    }
                }
                return canAct(eventCode, (Resource)target.refs[5]);
            }
            case 222: {
                if (target.state != 0 && (eventCode == 1 || eventCode == 2 || eventCode == 5 || eventCode == 6)) {
                    return dispatchCommand((Resource)target.refs[2], -121, eventCode,
                        (Resource)target.refs[6]);
                }
                return false;
            }
            case 238: {
                return canAct(eventCode, (Resource)target.refs[21]);
            }
        }
        return false;
    }

    /**
     * Checks whether the selection index can move in the given direction.
     *
     * @param moveType       0 to move up, 1 to move down
     * @param selectorEntity the selector node
     * @return true if the selection can move in the given direction
     */
    public static boolean canMove(int moveType, Resource selectorEntity) {
        switch (moveType) {
            case 0: {
                // Move type 0 compares against values[2]-1, the same upper bound that event 4 uses
                // in canAct. Move type 1 tests the floor of 0.
                return selectorEntity.values[5] < selectorEntity.values[2] - 1;
            }
            case 1: {
                return selectorEntity.values[5] > 0;
            }
        }
        return false;
    }

    /**
     * Puts a node back into its initial state according to its type.
     *
     * @param self the node to reset
     */
    public static void resetState(Resource self) {
        // Types listed with a return are finished inside the switch. Only types not listed fall
        // through to the generic pending clears at the end.
        switch (self.tick) {
            case 28:
            case 36:
            case 37:
            case 89:
            case 120:
            case 179:
            case 227:
            case 239:
                return;
            case 34: {
                setActive(true, (Resource)self.refs[6]);
                CodeEmitter.setEdgeInsets(3, 0, 7, -14, self);
                CodeEmitter.registerUnique(self);
                self.values[1] = 1;
                resetState((Resource)self.refs[6]);
                return;
            }
            case 49:
            case 121:
            case 128:
            case 194: {
                CodeEmitter.setEdgeInsets(3, 0, 3, 0, self);
                return;
            }
            case 52: {
                // The stream index is read once for each comparison. At most one of the three
                // flags can be true, so codeType is 0, 1 or 2 here, and 3 cannot be reached inside
                // the branch.
                boolean bIs2 = BlockDecoder.getStreamIndex(GameState.getRoot())
                    == 30;
                boolean cIs2 = BlockDecoder.getStreamIndex(GameState.getRoot())
                    == 31;
                boolean hIs2 = BlockDecoder.getStreamIndex(GameState.getRoot())
                    == 37;
                if (bIs2 || cIs2 || hIs2) {
                    CodeEmitter.setEdgeInsets(3, 0, 3, 0, self);
                    self.values[2] = 2;
                    int codeType = bIs2 ? 0 : (cIs2 ? 1 : (hIs2 ? 2 : 3));
                    selectSlot(codeType, (Resource)self.refs[11]);
                    Resource slotResource = (Resource)self.refs[11];
                    slotResource.values[1] = 1;
                    slotResource.values[0] = 0;
                    CodeEmitter.registerUnique(slotResource);
                }
                return;
            }
            case 55:
            case 193: {
                setActive(true, (Resource)self.refs[23]);
                setActive(true, (Resource)self.refs[22]);
                self.values[6] = 0;
                self.values[5] = 0;
                return;
            }
            case 60:
            case 79:
            case 122:
            case 162:
            case 169:
            case 202:
            case 215: {
                CodeEmitter.setEdgeInsets(3, 0, 7, -14, self);
                CodeEmitter.registerUnique(self);
                self.values[1] = 1;
                return;
            }
            case 61: {
                boolean bIs = BlockDecoder.getStreamIndex(GameState.getRoot())
                    == 30;
                boolean cIs = BlockDecoder.getStreamIndex(GameState.getRoot())
                    == 31;
                boolean hIs = BlockDecoder.getStreamIndex(GameState.getRoot())
                    == 37;
                if (bIs || cIs || hIs) {
                    CodeEmitter.setEdgeInsets(3, 0, 3, 0, self);
                    self.values[2] = 2;
                    int codeType = bIs ? 0 : (cIs ? 1 : (hIs ? 2 : 3));
                    selectSlot(codeType, (Resource)self.refs[11]);
                    BlockDecoder.updateNode((Resource)self.refs[11]);
                    Resource slotResource = (Resource)self.refs[11];
                    slotResource.values[1] = 1;
                    slotResource.values[0] = 0;
                    CodeEmitter.registerUnique(slotResource);
                }
                return;
            }
            case 70:
            case 115:
            case 142:
            case 168:
            case 181:
            case 188:
            case 203:
            case 212:
            case 224: {
                if (self.slots[1] != 0) {
                    GameState.clearPending((Resource)self.refs[12]);
                }
                return;
            }
            case 106: {
                CodeEmitter.setEdgeInsets(3, 0, 3, 0, self);
                resetState((Resource)self.refs[14]);
                return;
            }
            case 110: {
                CodeEmitter.registerUnique(self);
                GameState.clearPending((Resource)self.refs[3]);
                self.values[0] = 0;
                self.values[1] = 250;
                setActive(true, (Resource)self.refs[2]);
                return;
            }
            case 191: {
                // values[0] acts as a once-only flag: the reset runs only while it is 0, and it is
                // set to 1 before the state is committed.
                if (self.values[0] == 0) {
                    Resource srcRes = (Resource)GameState.getRoot().refs[10];
                    Resource srcItems = (Resource)srcRes.refs[11];
                    CodeEmitter.setFlag(15, false, srcItems);
                    updateState(self);
                    CodeEmitter.registerUnique(self);
                    GameState.clearPending((Resource)self.refs[4]);
                    self.values[0] = 1;
                    GameState.commitState(self);
                }
                return;
            }
            case 209: {
                setActive(false, (Resource)self.refs[11]);
                setActive(true, (Resource)self.refs[32]);
                setActive(false, (Resource)self.refs[25]);
                GameState.clearPending((Resource)self.refs[28]);
                return;
            }
        }
        // This is the generic reset: pending work on refs[12] and refs[19] is cleared only when
        // the matching slot flag is set.
        if (self.slots[1] != 0) {
            GameState.clearPending((Resource)self.refs[12]);
        }
        if (self.slots[2] != 0) {
            GameState.clearPending((Resource)self.refs[19]);
        }
    }

    /**
     * Sets the title text and the three segment texts of a node, resizes the
     * node and its children to fit the title and lays out the segments.
     *
     * @param titleText    the title text
     * @param firstText    text of segment 0
     * @param secondText   text of segment 1
     * @param thirdText    text of segment 2
     * @param targetBranch the node to lay out
     */
    public static void placeChildren(ByteText titleText, ByteText firstText, ByteText secondText, ByteText thirdText, Resource targetBranch) {
        enableLayout(true, targetBranch);
        Resource centerBracket = getAncestor(0, (Resource)targetBranch.refs[2]);
        Resource leftGroup = getAncestor(4, centerBracket);
        int leftIdx = CodeEmitter.indexInParent(leftGroup);
        Resource prevGroup = BlockDecoder.getParentOf(leftGroup);
        // detach while the text is replaced, reattach at the old position afterwards
        setChildList(null, leftGroup);
        attachInput(new ByteText(titleText), leftGroup);
        short pairedVal = leftGroup.slots[1];
        short pairedGroup = CodeEmitter.pair(BlockDecoder.getHeightValue(centerBracket),
            getBottom(centerBracket))[1];
        // The window height is the line count times the span, plus 2 units of padding at the top
        // and bottom. For example, 3 lines with a span of 10 gives 34.
        int windowHeight = pairedVal * GameState.getSpan(leftGroup) + 2 + 2;
        GameState.setSize(windowHeight, pairedGroup, targetBranch);
        BlockDecoder.setPosition(
            CodeEmitter.pair(BlockDecoder.getHeightValue(centerBracket),
                getBottom(centerBracket))[0],
            (short)windowHeight, centerBracket);
        Resource leftHalf = getAncestor(0, centerBracket);
        Resource rightHalf = getAncestor(1, centerBracket);
        Resource halfWidth = getAncestor(2, centerBracket);
        Resource rightWidth = getAncestor(3, centerBracket);
        BlockDecoder.setPosition(
            CodeEmitter.pair(BlockDecoder.getHeightValue(halfWidth),
                getBottom(halfWidth))[0],
            (short)(windowHeight - CodeEmitter.pair(BlockDecoder.getHeightValue(leftHalf),
                getBottom(leftHalf))[1]),
            halfWidth);
        CodeEmitter.setPosition(
            CodeEmitter.pair(GameState.getOffsetX(halfWidth),
                BlockDecoder.getDepth(halfWidth))[0],
            CodeEmitter.pair(BlockDecoder.getHeightValue(leftHalf),
                getBottom(leftHalf))[1],
            halfWidth);
        BlockDecoder.setPosition(
            CodeEmitter.pair(BlockDecoder.getHeightValue(rightWidth),
                getBottom(rightWidth))[0],
            (short)(windowHeight - CodeEmitter.pair(BlockDecoder.getHeightValue(rightHalf),
                getBottom(rightHalf))[1]),
            rightWidth);
        setChildList(prevGroup, leftGroup);
        // Reattaching appends the group at the end, so it is moved back to its old index unless it
        // was already last or had no index.
        if (leftIdx != -1 && leftIdx != CodeEmitter.countNodes(prevGroup) - 1) {
            GameState.moveAfter(leftGroup, getAncestor(leftIdx, prevGroup), prevGroup);
        }
        // The title group is centred vertically inside the new window height.
        CodeEmitter.setPosition(
            CodeEmitter.pair(GameState.getOffsetX(leftGroup),
                BlockDecoder.getDepth(leftGroup))[0],
            (short)((windowHeight - CodeEmitter.pair(BlockDecoder.getHeightValue(leftGroup),
                getBottom(leftGroup))[1]) / 2),
            leftGroup);
        Resource rightGroupForRange = getAncestor(1, (Resource)targetBranch.refs[2]);
        CodeEmitter.setPosition(
            CodeEmitter.pair(GameState.getOffsetX(rightGroupForRange),
                BlockDecoder.getDepth(rightGroupForRange))[0],
            (short)windowHeight,
            rightGroupForRange);
        CodeEmitter.layoutSegment(0, firstText, targetBranch);
        CodeEmitter.layoutSegment(1, secondText, targetBranch);
        CodeEmitter.layoutSegment(2, thirdText, targetBranch);
        // When mode is non-zero, the node keeps its own copies of the three segment texts in
        // refs[3..5].
        if (targetBranch.mode != 0) {
            targetBranch.refs[3] = null;
            targetBranch.refs[4] = null;
            targetBranch.refs[5] = null;
            ByteText delimA = new ByteText(firstText);
            targetBranch.refs[3] = delimA;
            ByteText delimB = new ByteText(secondText);
            targetBranch.refs[4] = delimB;
            ByteText delimC = new ByteText(thirdText);
            targetBranch.refs[5] = delimC;
        }
        BlockDecoder.arrangeSegments(targetBranch);
    }

    /**
     * Adds the two default labels to the given text and returns it.
     *
     * @param targetNode the text to add the labels to
     * @param prevText   the node passed on to the label insertion
     * @return the given text
     */
    public static ByteText withDefaults(ByteText targetNode, Resource prevText) {
        // The two default labels come from fixed byte codes and are inserted at indexes 0 and 1.
        ByteText label0 = new ByteText(CodeEmitter.makeByteString((byte)-74));
        ByteText label1 = new ByteText(CodeEmitter.makeByteString((byte)-73));
        GameState.addLabel(targetNode, label0, 0, prevText);
        GameState.addLabel(targetNode, label1, 1, prevText);
        return targetNode;
    }

    /**
     * Places the four frame pieces around the given rectangle, or hides them
     * when the node is not in the matching state.
     *
     * @param x          left edge of the rectangle
     * @param y          top edge of the rectangle
     * @param width      width of the rectangle
     * @param height     height of the rectangle
     * @param targetNode the node holding the frame pieces
     */
    public static void positionSlots(short x, short y, short width, short height, Resource targetNode) {
        // Nodes other than type 5 delegate to refs[6] until a type 5 node is found.
        if (targetNode.tick != 5) {
            positionSlots(x, y, width, height, (Resource)targetNode.refs[6]);
            return;
        }
        if ((Resource[])targetNode.refs[5] != null) {
            // The four pieces are shown only when both mode and state are non-zero. Otherwise all
            // four are hidden.
            if (targetNode.mode != 0 && targetNode.state != 0) {
                setActive(true, ((Resource[])targetNode.refs[5])[0]);
                CodeEmitter.setPosition((short)0, (short)0,
                    ((Resource[])targetNode.refs[5])[0]);
                BlockDecoder.setPosition(
                    BlockDecoder.getHeightValue((Resource)targetNode.refs[2]), y,
                    ((Resource[])targetNode.refs[5])[0]);
                BlockDecoder.setPosition(
                    BlockDecoder.getHeightValue((Resource)targetNode.refs[2]), y,
                    ((Resource[])targetNode.refs[4])[0]);
                setActive(true, ((Resource[])targetNode.refs[5])[1]);
                CodeEmitter.setPosition((short)0, y,
                    ((Resource[])targetNode.refs[5])[1]);
                BlockDecoder.setPosition(x, height,
                    ((Resource[])targetNode.refs[5])[1]);
                // The (y % 2) terms shift the refs[4] pieces up by one when a coordinate is odd
                // and add that one back to their size. For example, y = 7 offsets the piece by -1
                // and makes it 1 taller.
                CodeEmitter.setPosition((short)0, (short)-(y % 2),
                    ((Resource[])targetNode.refs[4])[1]);
                BlockDecoder.setPosition(x, (short)(height + (y % 2)),
                    ((Resource[])targetNode.refs[4])[1]);
                setActive(true, ((Resource[])targetNode.refs[5])[2]);
                CodeEmitter.setPosition((short)0, (short)(y + height),
                    ((Resource[])targetNode.refs[5])[2]);
                // The bottom piece fills the space from y + height to the container's bottom.
                BlockDecoder.setPosition(
                    BlockDecoder.getHeightValue((Resource)targetNode.refs[2]),
                    (short)(getBottom((Resource)targetNode.refs[2]) - y - height),
                    ((Resource[])targetNode.refs[5])[2]);
                CodeEmitter.setPosition((short)0, (short)-((y + height) % 2),
                    ((Resource[])targetNode.refs[4])[2]);
                BlockDecoder.setPosition(
                    BlockDecoder.getHeightValue((Resource)targetNode.refs[2]),
                    (short)(getBottom((Resource)targetNode.refs[2])
                        - y - height + (y + height) % 2),
                    ((Resource[])targetNode.refs[4])[2]);
                setActive(true, ((Resource[])targetNode.refs[5])[3]);
                CodeEmitter.setPosition((short)(x + width), y,
                    ((Resource[])targetNode.refs[5])[3]);
                // The right piece fills the space from x + width to the container's width.
                BlockDecoder.setPosition(
                    (short)(BlockDecoder.getHeightValue((Resource)targetNode.refs[2])
                        - x - width),
                    height,
                    ((Resource[])targetNode.refs[5])[3]);
                CodeEmitter.setPosition((short)-((x + width) % 2), (short)-(y % 2),
                    ((Resource[])targetNode.refs[4])[3]);
                BlockDecoder.setPosition(
                    (short)(BlockDecoder.getHeightValue((Resource)targetNode.refs[2])
                        - x - width + (x + width) % 2),
                    (short)(height + y % 2),
                    ((Resource[])targetNode.refs[4])[3]);
                return;
            }
            for (int _slot = 0; _slot < 4; _slot++) {
                setActive(false, ((Resource[])targetNode.refs[5])[_slot]);
            }
        }
    }

    /**
     * Walks up the parent chain of the node and, if its topmost ancestor is the
     * root, updates the node's bounds and tears it down.
     *
     * @param animated   passed on to the teardown
     * @param targetNode the node to check
     */
    private static void refreshFromRoot(boolean animated, Resource targetNode) {
        Resource previous;
        Resource current = targetNode;
        // The loop stops once there are no more parents, so previous ends up holding the topmost
        // ancestor, which is the node itself if it has no parent.
        do {
            previous = current;
            current = BlockDecoder.getParentOf(current);
        } while (current != null);
        // Nodes not attached under the root are left untouched. Bounds are updated before the tree
        // is destroyed.
        if (previous == GameState.getRoot()) {
            updateBounds(targetNode);
            CodeEmitter.destroyTree(animated, targetNode);
        }
    }
}
