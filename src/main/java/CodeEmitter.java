/*
 * Static helpers that drive a tree of generic Resource nodes, each carrying a typeCode plus refs,
 * values, slots and a few short fields whose meaning depends on that type. Most methods switch on
 * typeCode: buildNode fills a node's references from its source data, attach adds its views under
 * a parent, isResolved reports readiness, deactivate undoes its effects, and handleKey,
 * bubbleEvent and applyOpcode route keys, events and script opcodes through the tree. Shared state
 * is reached through GameState.getRoot(), whose refs[10] holds, among others, the sound entry
 * (refs[11]), the current case (refs[13]) and the statistics node (refs[18]); initCase wires a
 * case node's children so that applyOpcode on the case fans out to them. Text helpers replace
 * one-byte markers in ByteText templates, and the sound helpers bracket MIDP Player calls with
 * GameState.acquireLock and GameLogic.releaseLock. A type code missing from one of these switches
 * falls to that switch's default branch.
 */
import java.util.Vector;
import javax.microedition.media.Player;

/**
 * Has no fields: every piece of state it reads or writes lives in the Resource nodes it is given
 * or reaches through GameState.getRoot(), so nothing here needs initialising before use.
 */
public final class CodeEmitter {
    /**
     * The root path refs[10].refs[11] is the sound entry that resetNode and buildResultText also
     * use; playSoundEffect skips all its work when that entry's state is 0, while updateState
     * still runs.
     */
    public static void resetView(Resource node) {
        // The state is updated before sound effect 2 is played on the shared root entry.
        CodeTables.updateState(node);
        playSoundEffect(2, false, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
    }

    /**
     * For a type 2 node, the case built by initCase, the time lives in the clock stored at
     * refs[3], so the call recurses once; any other node reads its own values[1] and reports a
     * negative count as 0, e.g. values[1] = -4 returns 0 and values[1] = 90 returns 90.
     */
    public static int getTimeLeft(Resource node) {
        if (node.typeCode != 2) {
            return node.values[1] < 0 ? 0 : node.values[1];
        }
        return getTimeLeft((Resource) node.refs[3]);
    }

    /**
     * direction is passed straight to findNearestMatch (0 and 2 scan backwards, 1 and 3 forwards)
     * and select decides whether a found cell becomes the board's selection; the result is whether
     * one was found.
     */
    public static boolean tryMove(int direction, boolean select, Resource node) {
        short kind = node.typeCode;
        // Kinds 55 and 193 refuse the move while slots[2] is nonzero. Every other kind always goes
        // to findNearestMatch.
        if (kind == 55 || kind == 193) {
            return node.slots[2] != 0 ? false : CodeEmitter.findNearestMatch(direction, select, node);
        }
        return CodeEmitter.findNearestMatch(direction, select, node);
    }

    public static boolean isBuyUri(ByteText name, Resource settings) {
        ByteText key = CodeTables.toByteText("MG_BUYURI_");
        // appendBytes adds its first argument to the end of the second, so the looked-up property
        // name is "MG_BUYURI_" followed by the bytes of name; isPropertySet only reports whether
        // that property has a value.
        boolean linked = BlockDecoder.isPropertySet(RatingAdapter.getAppProperty(CodeTables.appendBytes(name.data, key)));
        // settings.values[0] equal to 2 forces false whatever the property says; the property has
        // already been read by this point either way.
        return settings.values[0] == 2 ? false : linked;
    }

    // Walks both chains towards each other until they meet; the sign of depthDiff picks which side advances.
    public static void moveChain(Resource node, Resource otherNode, int depthDiff) {
        // The recursion ends only when both references are the same object; if following
        // getParent from both sides never reaches a shared node, the calls never end.
        if (node == otherNode) {
            return;
        }
        int next = depthDiff;
        Resource leftNode = null;
        // When depthDiff is zero or negative, the first side steps one node along its chain and its old
        // node's flag is cleared. depthDiff moves one step toward zero. If that step lands on otherNode,
        // otherNode's flag is set at once.
        if (depthDiff <= 0) {
            CodeEmitter.setFlag(false, node);
            node = BlockDecoder.getParent(node);
            next = depthDiff + 1;
            if (node == otherNode) {
                CodeEmitter.setFlag(true, otherNode);
            }
        }
        // When depthDiff is zero or positive, the second side steps instead. With depthDiff equal to zero both
        // sides step in the same call. The node being left is kept in leftNode so its flag can be set
        // after the deeper calls return.
        if (depthDiff >= 0) {
            leftNode = otherNode;
            otherNode = BlockDecoder.getParent(otherNode);
            next--;
        }
        // next is depthDiff moved one step toward zero, or left at 0 when both sides stepped:
        // depthDiff -2 gives -1, 3 gives 2, and 0 gives 0 + 1 - 1 = 0, so each call shortens the
        // gap until both chains advance together.
        moveChain(node, otherNode, next);
        // Flags on the second side are set as the recursion unwinds, so the node nearest the
        // meeting point is flagged first and the starting otherNode last.
        if (leftNode != null) {
            CodeEmitter.setFlag(true, leftNode);
        }
    }

    public static final int getCanvasHeight(MainCanvas canvas) {
        return canvas.getHeight();
    }

    /**
     * refs[19] must hold a node whose refs[0] is a slot source; slot 0 of it is the short[] colour
     * that buildNode hands to BlockDecoder.setFillColor for kinds 55 and 193.
     */
    public static short[] getBoardColor(Resource node) {
        return (short[]) GameState.getSlot(0, (Resource) ((Resource) node.refs[19]).refs[0]);
    }

    public static boolean fillSuspectName(ByteText text, int suspect) {
        // The marker is a one-byte string from makeByteString; the length of the span to replace
        // is measured with indexOfNull, which has no bound, so that string must end in a 0 byte.
        ByteText marker = new ByteText(GameLogic.makeByteString((byte) -79));
        int textIndex = CodeTables.indexOfSequence(marker, text);
        if (textIndex != -1) {
            // suspect == 7 maps to index 27, and any other suspect maps to suspect + 21. For example, suspect = 3 gives
            // 24.
            ViewUtil.replaceRange(textIndex, CodeEmitter.getTextByIndex(suspect == 7 ? 27 : suspect + 21), indexOfNull(marker.data), text);
        }
        // Only the first occurrence is replaced per call; returning whether one was found lets
        // updateDescription loop with while (fillSuspectName(...)) {} until none is left.
        return textIndex != -1;
    }

    /**
     * x is shifted by the node's cursor (getOffset) and y by its flags before Views.setBounds;
     * e.g. cursor 10, flags 4, x 5 and y 7 give bounds at (15, 11). The sums are cast to short, so
     * values past 32767 wrap.
     */
    public static void setRect(short x, short y, short width, short height, Resource node) {
        Views.setBounds((short) (CodeEmitter.getOffset(node) + x), (short) (y + node.flags), width, height, node);
    }

    /**
     * A node counts as detached when it has no refs[0] yet is still either active or holding
     * something in refs[3]; a node with refs[0] set is never detached.
     */
    public static boolean isDetached(Resource node) {
        return node.refs[0] == null && (BlockDecoder.isActive(node) || node.refs[3] != null);
    }

    /**
     * category is compared with wrapByte of each item's category in slots 0 to 5 of refs[15]; the
     * first match wins, and no match also returns 0, the same result as a match in slot 0.
     */
    public static int indexOfValue(int category, Resource node) {
        for (int slot = 0; slot < 6; slot++) {
            if (category == CodeTables.wrapByte(CodeEmitter.getCategory(GameState.getItem(slot, (Resource) node.refs[15])))) {
                return slot;
            }
        }
        return 0;
    }

    /**
     * The node loaded by key is borrowed only for the read: the text is taken from slot clue of
     * its refs[0] and the node is released before returning, so the caller gets the ByteText
     * fetched while it was held.
     */
    public static ByteText getClueText(int clue) {
        Resource resourceBorrowNode = GameState.load(-2134638427);
        ByteText byteText = (ByteText) GameState.getSlot(0 + clue, (Resource) resourceBorrowNode.refs[0]);
        GameState.releaseNode(resourceBorrowNode);
        return byteText;
    }

    /**
     * values[0] is advanced before every read, so the opcode at the starting position is never
     * tested; the loop stops on the first -127 or -123 after it and leaves both values[0] and
     * values[1] on that opcode. E.g. from 4, with -127 first at 7, both end at 7. There is no end
     * check, so the script must contain one of the two.
     */
    public static void skipCommands(Resource node) {
        int opcode;
        do {
            node.values[0] = node.values[0] + 1;
            opcode = GameState.readAt(node.values[0], node);
        } while (opcode != -127 && opcode != -123);
        node.values[1] = node.values[0];
    }

    public static int unitAt(int column, int row, Resource grid) {
        // The table index is values[2] * (row * values[3] + column). For example, values[2]=2,
        // values[3]=10, column=4 and row=3 give 2 * 34 = 68. There is no bounds check, so indexes
        // outside the array throw.
        int entry = ((int[]) grid.refs[4])[grid.values[2] * (row * grid.values[3] + column)];
        // Stored entries are one above the unit number so that 0 can mean an empty cell: a stored
        // 5 returns 4 and a stored 0 returns -1, the value findNearestMatch skips.
        return entry == 0 ? -1 : entry - 1;
    }

    public static ByteText getTextByIndex(int index) {
        // Same borrow, read and release order as getClueText, but with a different node key.
        Resource resourceBorrowNode = GameState.load(-2134835036);
        ByteText byteText = (ByteText) GameState.getSlot(index, (Resource) resourceBorrowNode.refs[0]);
        GameState.releaseNode(resourceBorrowNode);
        return byteText;
    }

    public static short getMaxSize() {
        return (short) 21;
    }

    /**
     * The language or mode is written into the root's refs[10].refs[10] first, and only then are
     * the texts reread, so the reread sees the new setting.
     */
    public static void setLanguage(short language) {
        CodeTables.setLanguageOrMode(language, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[10]);
        GameState.rereadTexts();
    }

    /**
     * The shared sound entry is silenced before the node is cleared.
     */
    public static void resetNode(Resource node) {
        BlockDecoder.silenceSound((Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
        BlockDecoder.clearNode(node);
    }

    /**
     * nodes[nodeIndex] is added under whatever view sits in slot slot of the layout in refs[6];
     * nodeIndex must lie inside nodes.
     */
    public static void linkChild(Resource[] nodes, int nodeIndex, int slot, Resource node) {
        CodeTables.addChild((Resource) GameState.getSlot(slot, (Resource) node.refs[6]), nodes[nodeIndex]);
    }

    // Fills the node's reference slots from its source data, depending on the node kind.
    public static void buildNode(Resource node) {
        // Most kinds read GameState.getSlot(i, refs[1].refs[0]), slot i of the node's source data,
        // while others read the layout in refs[6] or the sources in refs[4], refs[5], refs[17],
        // refs[19] or refs[20]. Kinds that recurse call buildNode on child nodes in a fixed order,
        // so every ref they recurse into must already hold a node.
        switch (node.typeCode) {
            case 5:
                node.refs[3] = GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            // Kind 12 takes source slots 0 to 4 and 13 into single refs, not in slot order (slot 1
            // goes to refs[8], slot 2 to refs[5]); attach later adds refs[2] and hides refs[2],
            // refs[5] and refs[6].
            case 12:
                node.refs[2] = GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[5] = GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[3] = GameState.getSlot(3, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[4] = GameState.getSlot(4, (Resource) ((Resource) node.refs[1]).refs[0]);
                // Source slots 5 to 12 fill the eight entries of the array already in refs[7];
                // e.g. i = 3 reads slot 8.
                for (int i = 0; i < 8; i++) {
                    ((Resource[]) node.refs[7])[i] = (Resource) GameState.getSlot(5 + i, (Resource) ((Resource) node.refs[1]).refs[0]);
                }
                node.refs[6] = GameState.getSlot(13, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[8] = GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 28:
                // Kinds 28, 37, 89, 120, 179, 227 and 239 all begin by taking slot 0 of the layout
                // in refs[6] into refs[9] and then setting the layout's values[1] to 3; kind 28
                // then builds refs[11], refs[12] and refs[10] in that order.
                node.refs[9] = GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                buildNode((Resource) node.refs[11]);
                buildNode((Resource) node.refs[12]);
                buildNode((Resource) node.refs[10]);
                return;
            case 32:
                GameState.bindBoardViews(node);
                return;
            case 36:
                // the load-case screen shows the view of its layout (field 0) while the level loads
                node.refs[9] = GameState.getSlot(0, (Resource) node.refs[6]);
                return;
            // Kind 71 needs no setup.
            case 71:
                return;
            case 37:
                node.refs[9] = GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                node.refs[10] = GameState.getSlot(3, (Resource) node.refs[6]);
                return;
            case 41:
                // Kind 41 fills the frame (refs[2]) and the panorama (refs[11]) first, because the
                // next two lines measure refs[11].
                node.refs[2] = GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[11] = GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[9] = GameState.getSlot(3, (Resource) ((Resource) node.refs[1]).refs[0]);
                // slots[3] and mode are percentages of the panorama width: source ints 4 and 5
                // times getWidth(refs[11]) over 100, e.g. 25 on a width of 320 gives 80. attach
                // uses slots[3] and mode to place the marker in refs[12].
                node.slots[3] = (short) ((GameLogic.getInt(4, (Resource) ((Resource) node.refs[1]).refs[0]) * BlockDecoder.getWidth((Resource) node.refs[11])) / 100);
                node.mode = (short) ((GameLogic.getInt(5, (Resource) ((Resource) node.refs[1]).refs[0]) * BlockDecoder.getWidth((Resource) node.refs[11])) / 100);
                // refs[6] is built before the item count is read; isResolved for kind 41 checks
                // refs[1], refs[5] and refs[6].
                buildNode((Resource) node.refs[6]);
                // values[2] is the item count; refs[15] is replaced by a new array of that size,
                // filled from source slots 8 onward, e.g. 3 items read slots 8, 9 and 10. A
                // negative count throws NegativeArraySizeException, and layout adds these items to
                // the panorama later.
                node.values[2] = GameLogic.getInt(7, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[15] = new Resource[node.values[2]];
                for (int item = 0; item < node.values[2]; item++) {
                    ((Resource[]) node.refs[15])[item] = (Resource) GameState.getSlot(8 + item, (Resource) ((Resource) node.refs[1]).refs[0]);
                }
                // refs[4] is built only when values[6] is below 6 and not -1; attach repeats the
                // same test before attaching refs[4], so the two stay in step.
                if (node.values[6] < 6 && node.values[6] != -1) {
                    buildNode((Resource) node.refs[4]);
                }
                // refs[8] and refs[7] are optional; each is used only when present.
                if (node.refs[8] != null) {
                    CodeTables.rebuildView(node);
                }
                if (node.refs[7] != null) {
                    node.refs[13] = GameState.getSlot(2, (Resource) ((Resource) node.refs[7]).refs[0]);
                    node.refs[14] = GameState.getSlot(3, (Resource) ((Resource) node.refs[7]).refs[0]);
                }
                // refs[5] is built last, after all of the room's own slots are set.
                buildNode((Resource) node.refs[5]);
                return;
            case 49:
            case 128:
                GameLogic.buildChildren(node);
                return;
            case 52:
                GameLogic.buildChildren(node);
                buildNode((Resource) node.refs[14]);
                buildNode((Resource) node.refs[15]);
                buildNode((Resource) node.refs[16]);
                return;
            case 55:
            case 193:
                GameState.bindBoardViews(node);
                // Source slots 3 to 6 of refs[19]'s data go into refs[13], refs[14], refs[15] and
                // refs[24]; slot 1 goes to refs[25] only after the colour is applied.
                node.refs[13] = GameState.getSlot(3, (Resource) ((Resource) node.refs[19]).refs[0]);
                node.refs[14] = GameState.getSlot(4, (Resource) ((Resource) node.refs[19]).refs[0]);
                node.refs[15] = GameState.getSlot(5, (Resource) ((Resource) node.refs[19]).refs[0]);
                node.refs[24] = GameState.getSlot(6, (Resource) ((Resource) node.refs[19]).refs[0]);
                // The board colour comes from refs[19], so refs[19] must already be set for kinds 55 and
                // 193.
                BlockDecoder.setFillColor(getBoardColor(node), (Resource) node.refs[21]);
                // The coloured view in refs[21] starts hidden.
                CodeTables.setActive(false, (Resource) node.refs[21]);
                node.refs[25] = GameState.getSlot(1, (Resource) ((Resource) node.refs[19]).refs[0]);
                // All twelve cell nodes of refs[16] are built, so that array must hold at least
                // twelve entries; updatePlacement later writes suspect and weapon numbers into the
                // same cells.
                for (int cell = 0; cell < 12; cell++) {
                    buildNode(((Resource[]) node.refs[16])[cell]);
                }
                buildNode((Resource) node.refs[18]);
                buildNode((Resource) node.refs[17]);
                // The four entries in refs[27] come from slots 0 to 3 of refs[20]'s data; attach
                // adds them under refs[12] hidden and setAllFlags switches all four together.
                for (int i4 = 0; i4 < 4; i4++) {
                    ((Resource[]) node.refs[27])[i4] = (Resource) GameState.getSlot(i4, (Resource) ((Resource) node.refs[20]).refs[0]);
                }
                return;
            case 61:
                GameLogic.buildChildren(node);
                // For kind 61, slots 3 and 4 of refs[5]'s data become refs[22] and refs[21];
                // deactivate updates both when values[2] is 3.
                node.refs[22] = GameState.getSlot(3, (Resource) ((Resource) node.refs[5]).refs[0]);
                node.refs[21] = GameState.getSlot(4, (Resource) ((Resource) node.refs[5]).refs[0]);
                buildNode((Resource) node.refs[17]);
                buildNode((Resource) node.refs[18]);
                buildNode((Resource) node.refs[14]);
                buildNode((Resource) node.refs[15]);
                buildNode((Resource) node.refs[16]);
                buildNode((Resource) node.refs[19]);
                return;
            case 65:
            case 226:
                // refs[4] is the same object as refs[2], and refs[3] is child 1 of it; attach
                // positions refs[4] as the footer.
                node.refs[2] = GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[4] = node.refs[2];
                node.refs[3] = CodeTables.childAt(1, (Resource) node.refs[4]);
                return;
            case 70:
                BlockDecoder.bindTextScreen(node);
                node.refs[19] = GameState.getSlot(9, (Resource) node.refs[6]);
                // characterData is the source of refs[17]; slot 0 of it is the portrait node and
                // slot 2 its image bytes.
                Resource characterData = (Resource) ((Resource) node.refs[17]).refs[0];
                node.refs[18] = GameState.getSlot(0, characterData);
                CodeTables.relink((Resource) node.refs[19], (Resource) node.refs[18]);
                // A frame shorter than the portrait hangs it from its top (alignment 2), otherwise
                // the portrait stands on its bottom (8); both put it at the right.
                if (CodeTables.getHeight((Resource) node.refs[19]) < CodeTables.getHeight((Resource) node.refs[18])) {
                    CodeTables.setAlignment((Resource) node.refs[18], 2);
                } else {
                    CodeTables.setAlignment((Resource) node.refs[18], 8);
                }
                // The portrait keeps the x that setAlignment gave it and moves 14 down from its y.
                setPosition(GameState.getX((Resource) node.refs[18]), (short) (BlockDecoder.getY((Resource) node.refs[18]) + 14), (Resource) node.refs[18]);
                CodeTables.setActive(true, (Resource) node.refs[18]);
                // The image bytes from slot 2 are decoded into the portrait's own refs[2] after
                // the portrait is made visible.
                BlockDecoder.decodeImage((byte[]) GameState.getSlot(2, characterData), (Resource) ((Resource) node.refs[18]).refs[2]);
                return;
            case 88:
            case 145:
                node.refs[2] = GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 89:
            case 120:
                node.refs[9] = GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                return;
            case 106:
                GameLogic.buildChildren(node);
                buildNode((Resource) node.refs[14]);
                return;
            case 107:
                // Nine entries with four source slots each: slot 4w is entry w, and slots 4w+2 and
                // 4w+3 are its two byte arrays, stored at 2w and 2w+1 of refs[3]; e.g. weapon 3
                // reads slots 12, 14 and 15. Slot 4w+1 is not read here.
                for (int weapon = 0; weapon < 9; weapon++) {
                    ((Resource[]) node.refs[4])[weapon] = (Resource) GameState.getSlot(0 + (weapon * 4), (Resource) ((Resource) node.refs[1]).refs[0]);
                    for (int weaponVariant = 0; weaponVariant < 2; weaponVariant++) {
                        ((byte[][]) node.refs[3])[(weapon * 2) + weaponVariant] = (byte[]) GameState.getSlot(2 + (weapon * 4) + weaponVariant, (Resource) ((Resource) node.refs[1]).refs[0]);
                    }
                }
                return;
            case 110:
                node.refs[2] = GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[3] = GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 115:
            case 212:
            case 224:
                BlockDecoder.bindHelpPage(node);
                return;
            case 116:
                node.refs[2] = GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[3] = GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[5] = GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[4] = GameState.getSlot(3, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[6] = GameState.getSlot(4, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[7] = GameState.getSlot(5, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 121:
                GameLogic.buildChildren(node);
                // Slot 21 of the layout is the area every suspect portrait is relinked into, so
                // all six share one place and are shown one at a time through setActive.
                Resource portraitArea = (Resource) GameState.getSlot(21, (Resource) node.refs[6]);
                buildNode((Resource) node.refs[15]);
                // For each of the six suspects, the portrait from slot 0 of its data gets the
                // image bytes of slot 2, is placed in portraitArea at x = (area width - portrait
                // width) / 2, e.g. (176 - 96) / 2 = 40, and hidden; a new type 117 icon from
                // Screens.iconAt is relinked into layout slot 14 + suspect with alignment 7.
                for (int suspect = 0; suspect < 6; suspect++) {
                    Resource suspectData = (Resource) ((Resource[]) node.refs[16])[suspect].refs[0];
                    ((Resource[]) node.refs[20])[suspect] = (Resource) GameState.getSlot(0, suspectData);
                    BlockDecoder.decodeImage((byte[]) GameState.getSlot(2, suspectData), (Resource) ((Resource[]) node.refs[20])[suspect].refs[2]);
                    CodeTables.relink(portraitArea, ((Resource[]) node.refs[20])[suspect]);
                    // Each item is centred within portraitArea by half the height difference. For
                    // example, (100 - 60) / 2 = 20.
                    setPosition((short) ((BlockDecoder.getWidth(portraitArea) - BlockDecoder.getWidth(((Resource[]) node.refs[20])[suspect])) / 2), (short) 0, ((Resource[]) node.refs[20])[suspect]);
                    CodeTables.setActive(false, ((Resource[]) node.refs[20])[suspect]);
                    Resource iconSlot = (Resource) GameState.getSlot(14 + suspect, (Resource) node.refs[6]);
                    ((Resource[]) node.refs[21])[suspect] = new Resource(117);
                    BlockDecoder.showImage(Screens.iconAt(suspect, 0, (Resource) node.refs[15]), ((Resource[]) node.refs[21])[suspect]);
                    CodeTables.relink(iconSlot, ((Resource[]) node.refs[21])[suspect]);
                    CodeTables.setAlignment(((Resource[]) node.refs[21])[suspect], 7);
                }
                node.refs[19] = GameState.getSlot(3, (Resource) node.refs[6]);
                node.refs[18] = GameState.getSlot(4, (Resource) node.refs[6]);
                node.refs[23] = GameState.getSlot(6, (Resource) node.refs[6]);
                // refs[17] is a new type 204 node made from child 2 of refs[18] and built at once,
                // so buildNode's case 204 runs on it.
                node.refs[17] = new Resource(CodeTables.childAt(2, (Resource) node.refs[18]), 204);
                buildNode((Resource) node.refs[17]);
                return;
            case 142:
            case 168:
            case 181:
            case 203:
                BlockDecoder.bindTextScreen(node);
                return;
            case 147:
                BlockDecoder.bindListScreen(node);
                buildNode((Resource) node.refs[21]);
                return;
            case 179:
                node.refs[9] = GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                buildNode((Resource) node.refs[11]);
                buildNode((Resource) node.refs[10]);
                return;
            case 188:
                GameLogic.initObjects(node);
                return;
            case 191:
                node.refs[2] = GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[4] = GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 194:
                GameLogic.buildChildren(node);
                node.refs[9] = GameState.getSlot(0, (Resource) ((Resource) node.refs[5]).refs[0]);
                node.refs[14] = GameState.getSlot(3, (Resource) ((Resource) node.refs[5]).refs[0]);
                return;
            case 195:
                // Six entries with three source slots each: slot 3m is entry m, and slots 3m+1 and
                // 3m+2 are its two byte arrays, stored at 2m and 2m+1 of refs[3]; e.g. mark 2
                // reads slots 6, 7 and 8.
                for (int mark = 0; mark < 6; mark++) {
                    ((Resource[]) node.refs[4])[mark] = (Resource) GameState.getSlot(0 + (mark * 3), (Resource) ((Resource) node.refs[1]).refs[0]);
                    for (int markVariant = 0; markVariant < 2; markVariant++) {
                        ((byte[][]) node.refs[3])[(mark * 2) + markVariant] = (byte[]) GameState.getSlot(((mark * 3) + 0) + markVariant + 1, (Resource) ((Resource) node.refs[1]).refs[0]);
                    }
                }
                return;
            case 199:
                // Kind 199 reads three sources: slot 2 of refs[1]'s data, slots 3 to 10 of
                // refs[4]'s and slots 2 and 3 of refs[5]'s; isResolved for 199 checks exactly
                // these three refs.
                node.refs[3] = GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[21] = GameState.getSlot(3, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[9] = GameState.getSlot(4, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[10] = GameState.getSlot(5, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[19] = GameState.getSlot(6, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[20] = GameState.getSlot(7, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[6] = GameState.getSlot(8, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[7] = GameState.getSlot(9, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[17] = GameState.getSlot(10, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[12] = GameState.getSlot(2, (Resource) ((Resource) node.refs[5]).refs[0]);
                node.refs[13] = GameState.getSlot(3, (Resource) ((Resource) node.refs[5]).refs[0]);
                return;
            case 204:
                // refs[0] becomes child 0 of the node in refs[2].
                node.refs[0] = CodeTables.childAt(0, (Resource) node.refs[2]);
                return;
            case 209:
                GameState.bindBoardViews(node);
                // Slots 6 to 9 of the source fill the four entries of refs[23]; the other refs
                // come from single slots out of order, and refs[16] and refs[15] come from slots
                // 22 and 21 of refs[17]'s data instead.
                for (int i10 = 0; i10 < 4; i10++) {
                    ((Resource[]) node.refs[23])[i10] = (Resource) GameState.getSlot(6 + i10, (Resource) ((Resource) node.refs[1]).refs[0]);
                }
                node.refs[22] = GameState.getSlot(24, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[13] = GameState.getSlot(10, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[14] = GameState.getSlot(11, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[34] = GameState.getSlot(4, (Resource) ((Resource) node.refs[1]).refs[0]);
                // refs[28] is the transition that deactivate reverses with 916 and that
                // isSelectable waits on.
                node.refs[28] = GameState.getSlot(44, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[29] = GameState.getSlot(45, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[32] = GameState.getSlot(17, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[25] = GameState.getSlot(18, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[26] = GameState.getSlot(19, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[18] = GameState.getSlot(20, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[31] = GameState.getSlot(21, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[30] = GameState.getSlot(22, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[20] = GameState.getSlot(23, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[16] = GameState.getSlot(22, (Resource) ((Resource) node.refs[17]).refs[0]);
                node.refs[15] = GameState.getSlot(21, (Resource) ((Resource) node.refs[17]).refs[0]);
                return;
            case 210:
                // Unlike the other kinds, 210 reads from refs[0]'s data and overwrites refs[1]
                // with slot 0 of it; attach then wraps refs[1] in refs[2].
                node.refs[1] = GameState.getSlot(0, (Resource) ((Resource) node.refs[0]).refs[0]);
                return;
            case 222:
                node.refs[2] = GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[5] = GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[4] = GameState.getSlot(3, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[8] = GameState.getSlot(4, (Resource) ((Resource) node.refs[1]).refs[0]);
                buildNode((Resource) node.refs[3]);
                return;
            case 227:
                node.refs[9] = GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                node.refs[10] = GameState.getSlot(3, (Resource) node.refs[6]);
                return;
            case 238:
                BlockDecoder.bindListScreen(node);
                buildNode((Resource) node.refs[21]);
                return;
            case 239:
                node.refs[9] = GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                buildNode((Resource) node.refs[10]);
                // Three entries in refs[11] come from layout slots 4 to 6; only the first gets the
                // image bytes of slot 3 decoded into its refs[2], and each is sized from its
                // refs[2]'s status and state. refs[13] takes slots 7 to 9 in the same loop.
                for (int i11 = 0; i11 < 3; i11++) {
                    ((Resource[]) node.refs[11])[i11] = (Resource) GameState.getSlot(4 + i11, (Resource) node.refs[6]);
                    if (i11 == 0) {
                        BlockDecoder.decodeImage((byte[]) GameState.getSlot(3, (Resource) node.refs[6]), (Resource) ((Resource[]) node.refs[11])[i11].refs[2]);
                    }
                    RatingAdapter.setSize(GameLogic.getStatus((Resource) ((Resource[]) node.refs[11])[i11].refs[2]), ((Resource) ((Resource[]) node.refs[11])[i11].refs[2]).state, ((Resource[]) node.refs[11])[i11]);
                    ((Resource[]) node.refs[13])[i11] = (Resource) GameState.getSlot(7 + i11, (Resource) node.refs[6]);
                }
                // refs[12] takes slots 11 to 14, refs[14] slot 10 and refs[15] slots 24 to 27.
                for (int i12 = 0; i12 < 4; i12++) {
                    ((Resource[]) node.refs[12])[i12] = (Resource) GameState.getSlot(11 + i12, (Resource) node.refs[6]);
                }
                node.refs[14] = GameState.getSlot(10, (Resource) node.refs[6]);
                for (int i13 = 0; i13 < 4; i13++) {
                    ((Resource[]) node.refs[15])[i13] = (Resource) GameState.getSlot(24 + i13, (Resource) node.refs[6]);
                }
                return;
            default:
                // Unlisted kinds bind a list screen as 147 and 238 do, but without building any
                // refs[21].
                BlockDecoder.bindListScreen(node);
                return;
        }
    }




    /**
     * Dispatches one opcode to a node according to its type tag; tags 2, 213, 176, 223, 190, 132
     * and 93 each have their own branch, and any other tag takes the final chain of checks.
     */
    public static void applyOpcode(int variant, int arg, int value, Resource self) {
        // The nested ifs read from the inside out: the innermost block serves every tag not
        // listed, followed by the branches for 93, 132, 190, 223, 176 and 213, and the code after
        // the outermost if serves tag 2, the case node.
        short tag = self.typeCode;
        if (tag != 2) {
            if (tag != 213) {
                if (tag != 176) {
                    if (tag != 223) {
                        if (tag != 190) {
                            if (tag != 132) {
                                if (tag != 93) {
                                    // For unlisted tags, variants 24, 8, 22, 27 and 28 return with
                                    // no effect, as does any variant not tested here; only the six
                                    // hint variants below can act.
                                    if (variant == 24) {
                                        return;
                                    }
                                    if (variant == 8) {
                                        return;
                                    }
                                    // Variants 9, 11, 23, 29, 30 and 3 only propagate a condition
                                    // when the node's own type is 130; each maps to a fixed
                                    // condition number from 0 to 5.
                                    if (variant == 9) {
                                        if (self.typeCode != 130) {
                                            return;
                                        }
                                        CodeClassifier.setPendingHint(4, self);
                                        return;
                                    }
                                    if (variant == 11) {
                                        if (self.typeCode != 130) {
                                            return;
                                        }
                                        CodeClassifier.setPendingHint(5, self);
                                        return;
                                    }
                                    if (variant == 23) {
                                        if (self.typeCode != 130) {
                                            return;
                                        }
                                        CodeClassifier.setPendingHint(2, self);
                                        return;
                                    }
                                    if (variant == 22) {
                                        return;
                                    }
                                    if (variant == 27) {
                                        return;
                                    }
                                    if (variant == 29) {
                                        if (self.typeCode != 130) {
                                            return;
                                        }
                                        CodeClassifier.setPendingHint(1, self);
                                        return;
                                    }
                                    if (variant == 28) {
                                        return;
                                    }
                                    if (variant == 30) {
                                        if (self.typeCode != 130) {
                                            return;
                                        }
                                        CodeClassifier.setPendingHint(3, self);
                                        return;
                                    }
                                    if (variant == 3) {
                                        if (self.typeCode != 130) {
                                            return;
                                        }
                                        CodeClassifier.setPendingHint(0, self);
                                    }
                                    return;
                                }
                                boolean advance = false;
                                // Tag 93 advances only while values[3] is 8: variant 9 needs arg
                                // 1, 3 needs values[2] to be 6, 28 always advances, 22 needs arg
                                // 9, and 24 needs the opcode at values[0] to be -128. With
                                // values[3] not 8 nothing changes.
                                if (self.values[3] == 8) {
                                    if (variant == 9) {
                                        if (arg == 1) {
                                            advance = true;
                                        }
                                    } else if (variant == 3) {
                                        if (self.values[2] == 6) {
                                            advance = true;
                                        }
                                    } else if (variant == 28) {
                                        advance = true;
                                    } else if (variant == 22) {
                                        if (arg == 9) {
                                            advance = true;
                                        }
                                    } else if (variant == 24 && GameState.readAt(self.values[0], self) == -128) {
                                        advance = true;
                                    }
                                }
                                // Advancing copies values[2] into values[3] before end runs, so
                                // end always sees the new step. The start (24), at the -128 that
                                // opens region 0 (shown before it), goes on past that region to
                                // region 1, and counts both: the runner shows region k of its
                                // script while it awaits step k + 1 (the report prompt, 3, is
                                // step 6, after region 5's "your report"); then the step after
                                // the one done is awaited (values[2]), the runner listening again
                                // (values[3] back to 8), and the screen on top shows it.
                                if (advance) {
                                    self.values[3] = self.values[2];
                                    CodeEmitter.skipCommands(self);
                                    if (variant == 24) {
                                        CodeEmitter.skipCommands(self);
                                        self.values[3]++;
                                    }
                                    // E.g. values[2] = 4 advanced by variant 9 skips once and
                                    // leaves values[2] = 5; values[2] = 0 advanced by variant 24
                                    // skips twice, values[3] goes from 0 to 1, and values[2]
                                    // becomes 2.
                                    self.values[2] = self.values[3] + 1;
                                    self.values[3] = 8;
                                    CodeTables.showHint(Screens.top());
                                }
                                return;
                            }
                            if (variant == 24) {
                                boolean dismiss;
                                // Tag 132 with variant 24 sets state to 1 when refs[0].values[0]
                                // is nonzero and the current command,
                                // refs[0].refs[0][refs[0].values[1]], is not of kind 7; otherwise
                                // it does nothing.
                                if (((Resource) self.refs[0]).values[0] == 0) {
                                    dismiss = false;
                                } else {
                                    Resource target = (Resource) self.refs[0];
                                    if (CodeClassifier.getCommandKind(((Resource[]) target.refs[0])[target.values[1]]) != 7) {
                                        dismiss = true;
                                    } else {
                                        dismiss = false;
                                    }
                                }
                                if (dismiss) {
                                    self.state = 1;
                                    return;
                                }
                            } else {
                                // Each variant builds a command node, fills its parameters and queues it
                                if (variant == 5) {
                                    // Command word 0 is the command number chosen by the variant
                                    // (5 gives 1, 10 gives 6, 13 gives 4, 14 gives 3, 21 gives 5,
                                    // 22 gives 2, 28 gives 0); words 1 and 2 carry arg and value
                                    // where used, and variant 22 passes arg through
                                    // GameState.setIndex instead. saveCase is called right after
                                    // every enqueue on refs[0].
                                    Resource command = CodeTables.obtainNode(self);
                                    ((int[]) command.refs[0])[0] = 1;
                                    ((int[]) command.refs[0])[1] = arg;
                                    GameLogic.enqueue(command, (Resource) self.refs[0]);
                                    GameLogic.saveCase(command);
                                    return;
                                }
                                if (variant == 10) {
                                    Resource command = CodeTables.obtainNode(self);
                                    ((int[]) command.refs[0])[0] = 6;
                                    GameLogic.enqueue(command, (Resource) self.refs[0]);
                                    GameLogic.saveCase(command);
                                    return;
                                }
                                if (variant == 13) {
                                    Resource command = CodeTables.obtainNode(self);
                                    ((int[]) command.refs[0])[0] = 4;
                                    ((int[]) command.refs[0])[1] = arg;
                                    ((int[]) command.refs[0])[2] = value;
                                    GameLogic.enqueue(command, (Resource) self.refs[0]);
                                    GameLogic.saveCase(command);
                                    return;
                                }
                                if (variant == 14) {
                                    Resource command = CodeTables.obtainNode(self);
                                    ((int[]) command.refs[0])[0] = 3;
                                    ((int[]) command.refs[0])[1] = arg;
                                    GameLogic.enqueue(command, (Resource) self.refs[0]);
                                    GameLogic.saveCase(command);
                                    return;
                                }
                                if (variant == 21) {
                                    Resource command = CodeTables.obtainNode(self);
                                    ((int[]) command.refs[0])[0] = 5;
                                    GameLogic.enqueue(command, (Resource) self.refs[0]);
                                    GameLogic.saveCase(command);
                                    return;
                                }
                                if (variant == 22) {
                                    Resource command = CodeTables.obtainNode(self);
                                    ((int[]) command.refs[0])[0] = 2;
                                    GameState.setIndex(arg, command);
                                    GameLogic.enqueue(command, (Resource) self.refs[0]);
                                    GameLogic.saveCase(command);
                                    return;
                                }
                                if (variant == 28) {
                                    Resource command = CodeTables.obtainNode(self);
                                    ((int[]) command.refs[0])[0] = 0;
                                    ((int[]) command.refs[0])[1] = arg;
                                    GameLogic.enqueue(command, (Resource) self.refs[0]);
                                    GameLogic.saveCase(command);
                                }
                            }
                            return;
                        }
                        boolean advance = false;
                        // Tag 190 advances only while values[3] is 10, and each variant is tied to
                        // steps in values[2]: 8 to step 1, 3 to step 8, 11 to step 7, 32 to steps
                        // 2, 5 and 6, 27 to step 3, and 34 to step 4 with arg 6 and value 0, while
                        // 24 needs the opcode -128 at values[0].
                        if (self.values[3] == 10) {
                            if (variant == 8) {
                                if (self.values[2] == 1) {
                                    advance = true;
                                }
                            } else if (variant == 3) {
                                if (self.values[2] == 8) {
                                    advance = true;
                                }
                            } else if (variant == 11) {
                                if (self.values[2] == 7) {
                                    advance = true;
                                }
                            } else if (variant == 32) {
                                if (self.values[2] == 2) {
                                    // Step 2 advances only when the case's first coordinate at
                                    // (2, 0) equals 3.
                                    if (Screens.getCellSuspect(2, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]) == 3) {
                                        advance = true;
                                    }
                                } else if (self.values[2] == 5) {
                                    // Step 5 needs the condition; when the follow-up also holds,
                                    // it additionally writes coordinate (1, 6) from the case's
                                    // second coordinate at (1, 0).
                                    if (CodeClassifier.roomOneHasWeapon()) {
                                        advance = true;
                                        if (CodeClassifier.roomOneHasSuspect()) {
                                            Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
                                            GameState.placeOnCell(1, 6, Widgets.getCellWeapon(1, 0, caseNode), caseNode);
                                        }
                                    }
                                } else if (self.values[2] == 6 && CodeClassifier.roomOneHasSuspect()) {
                                    advance = true;
                                }
                            } else if (variant == 24) {
                                if (GameState.readAt(self.values[0], self) == -128) {
                                    // Progress on the case is cleared before the step advances.
                                    clearProgress((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                                    advance = true;
                                }
                            } else if (variant == 27) {
                                if (self.values[2] == 3) {
                                    advance = true;
                                }
                            } else if (variant == 34 && self.values[2] == 4 && arg == 6 && value == 0) {
                                advance = true;
                                if (CodeClassifier.roomOneHasWeapon()) {
                                    Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
                                    GameState.placeOnCell(1, Screens.getCellSuspect(1, 0, caseNode), 9, caseNode);
                                }
                            }
                        }
                        // as tag 93: the start goes on to region 1, the next step is awaited,
                        // values[3] back to 10
                        if (advance) {
                            // Unlike tag 93, values[3] is not incremented after the second skip:
                            // values[2] = 0 advanced by variant 24 leaves values[2] = 1, and
                            // variant 3 from values[2] = 8 leaves 9.
                            self.values[3] = self.values[2];
                            CodeEmitter.skipCommands(self);
                            if (variant == 24) {
                                CodeEmitter.skipCommands(self);
                            }
                            self.values[2] = self.values[3] + 1;
                            self.values[3] = 10;
                            CodeTables.showHint(Screens.top());
                        }
                        return;
                    }
                    if (variant == 24) {
                        // Tag 223 works on the statistics node at the root's refs[10].refs[18],
                        // not on self: variants 24 and 31 update counters with 4, 2 with 1, 4 sets
                        // mode 7, 22 sets mode 5 and updates counters with 4, and 28 or 5 set mode
                        // 6 and update counters with 4.
                        GameLogic.updateCounters(4, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                        return;
                    }
                    if (variant != 28 && variant != 5) {
                        if (variant == 4) {
                            CodeTables.setMode(7, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                            return;
                        }
                        if (variant == 22) {
                            CodeTables.setMode(5, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                            GameLogic.updateCounters(4, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                            return;
                        }
                        if (variant == 31) {
                            GameLogic.updateCounters(4, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                            return;
                        }
                        if (variant == 2) {
                            GameLogic.updateCounters(1, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                            return;
                        }
                        if (variant == 25) {
                            // the case's start (CodeTables 36): the model's clock into the
                            // statistics' start (refs[3]), which 26 and each save fold in
                            Resource counter = (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]).refs[3];
                            counter.values[0] = Screens.getClock(GameState.getRoot()).values[0];
                            return;
                        }
                        if (variant == 26) {
                            // the session's end: its time goes into the play time (25 started it)
                            CodeTables.applyOffset((Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                        }
                        return;
                    }
                    CodeTables.setMode(6, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                    GameLogic.updateCounters(4, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                    return;
                }
                // Tag 176 is the clock: variants 6 and 28 take 2 and variant 22 takes 4 from
                // values[1] through decreaseCounter, which floors it at 0, variant 12 only updates
                // state, and variant 31 takes a map distance.
                if (variant == 6) {
                    CodeEmitter.decreaseCounter(2, self);
                    return;
                }
                if (variant == 12) {
                    CodeTables.updateState(self);
                    return;
                }
                if (variant == 22) {
                    CodeEmitter.decreaseCounter(4, self);
                    return;
                }
                if (variant == 28) {
                    CodeEmitter.decreaseCounter(2, self);
                    return;
                }
                if (variant == 31) {
                    Resource mapGrid = GameState.getMapGrid((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                    Resource table = new Resource((int[][]) mapGrid.refs[5], 12);
                    boolean sameRow;
                    // The table's values[0] is compared with arg and the table is rebuilt only
                    // when they differ.
                    if (table.values[0] == arg) {
                        sameRow = true;
                    } else {
                        sameRow = false;
                    }
                    if (!sameRow) {
                        table.values[0] = arg;
                        Core.rebuild(table);
                    }
                    // value indexes the rebuilt table; e.g. a distance of 7 costs 7 and one of 103
                    // costs 103 - 99 = 4.
                    int distance = ((int[]) table.refs[0])[value];
                    int cost = distance;
                    // Distances from 100 up cost only their excess over 99
                    if (distance >= 100) {
                        cost = distance - 99;
                    }
                    // The table is released before decreaseCounter, so its contents must be read before
                    // this line.
                    CodeClassifier.release(table);
                    CodeEmitter.decreaseCounter(cost, self);
                }
                return;
            }
            if (variant == 18) {
                // Tag 213 is the dispatcher initCase builds: variant 18 stores its active index,
                // and every other variant is passed to its three children, which initCase sets to
                // the command queue (132), the runner or hint store, and the clock (176).
                GameState.storeActiveIndex(self);
                return;
            }
            for (int i = 0; i < 3; i++) {
                applyOpcode(variant, arg, value, ((Resource[]) self.refs[0])[i]);
            }
            return;
        }
        if (variant == 17) {
            // Variant 17 drains the queue and then applies variant 24 to this same node, which
            // forwards 24 to the children; the loop at the end then forwards 17 to them as well.
            CodeTables.drainQueue(self);
            applyOpcode(24, 0, 0, self);
        } else if (variant == 0) {
            // Most variants only set values[1], the value getValue returns for type 2 and that
            // createChildren compares with 6; it is not the time getTimeLeft reports, which comes
            // from the clock.
            self.values[1] = 6;
        } else if (variant == 3) {
            self.values[1] = 1;
        } else if (variant == 1) {
            self.values[1] = 0;
        } else if (variant == 2) {
            self.values[1] = 6;
        } else if (variant == 20) {
            self.values[1] = 7;
        } else if (variant == 7) {
            self.values[1] = 2;
        } else if (variant == 9) {
            CodeTables.getSelected((Resource) self.refs[10]).state = 1;
        } else if (variant == 12) {
            self.values[1] = 4;
        } else if (variant == 15) {
            self.values[1] = 5;
        } else if (variant == 22) {
            // findById returns null when no entity has id arg, so the level must contain one.
            CodeEmitter.findById(arg, GameState.getLevelContent(self)).mode = 1;
        } else if (variant == 23) {
            self.values[1] = 9;
        } else if (variant == 29) {
            self.values[1] = 10;
        } else if (variant == 30) {
            self.values[1] = 11;
        } else if (variant == 31) {
            Resource panel = (Resource) self.refs[10];
            // The panel's values[1] is set before getSelected reads it.
            panel.values[1] = value;
            CodeTables.getSelected(panel);
        } else if (variant == 16) {
            self.values[1] = 4;
        }
        // Every tag 2 variant, including those handled above, is then forwarded to both children
        // in refs[7], which initCase sets to the dispatcher (213) and the type 223 node.
        for (int i = 0; i < 2; i++) {
            applyOpcode(variant, arg, value, ((Resource[]) self.refs[7])[i]);
        }
    }

    /**
     * Follows refs[0] through nodes with type 51 until it reaches a node of another type; that
     * node's slots[4] is the category. The case selection (163) gives the grade of its case
     * table (92, values[1]), which nothing sets yet: -1, the base level of a case.
     */
    public static byte getCategory(Resource node) {
        if (node.typeCode == 163) {
            return (byte) ((Resource) node.refs[1]).values[1];
        }
        if (node.typeCode != 51) {
            return (byte) node.slots[4];
        }
        return getCategory((Resource) node.refs[0]);
    }

    /**
     * Adds a node's views to the parent, with setup chosen by the node's type.
     */
    public static void attach(Resource parent, Resource node) {
        switch (node.typeCode) {
            // Kind 12 adds only refs[2] under the parent and hides it along with refs[6] and
            // refs[5], all filled by buildNode.
            case 12:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.setActive(false, (Resource) node.refs[2]);
                CodeTables.setActive(false, (Resource) node.refs[6]);
                CodeTables.setActive(false, (Resource) node.refs[5]);
                return;
            case 32:
                Board.layoutBoard(parent, node);
                return;
            case 41:
                {
                    CodeTables.addChild(parent, (Resource) node.refs[2]);
                    // A new type 180 overlay is placed at x 0 and the frame's y, sized 176 wide
                    // and as tall as the frame, and added visible.
                    Resource overlay = new Resource(180);
                    node.refs[10] = overlay;
                    setPosition((short) 0, BlockDecoder.getY((Resource) node.refs[2]), overlay);
                    RatingAdapter.setSize((short) 176, CodeTables.getHeight((Resource) node.refs[2]), overlay);
                    CodeTables.addChild(parent, (Resource) node.refs[10]);
                    CodeTables.setActive(true, (Resource) node.refs[10]);
                    // cursor becomes the panorama width minus the frame width, the same difference
                    // getExtraWidth returns; e.g. 480 - 176 = 304.
                    node.cursor = (short) (BlockDecoder.getWidth((Resource) node.refs[11]) - BlockDecoder.getWidth((Resource) node.refs[2]));
                    node.state = 0;
                    if (node.refs[12] != null) {
                        // The marker's x is slots[3] plus half its width, or, when the panorama
                        // fits the frame, the middle of slots[3] and mode plus half its width:
                        // slots[3] 80, mode 120 and width 10 give 105. Its y puts its bottom on
                        // the frame's bottom edge.
                        short x = (short) (node.slots[3] + BlockDecoder.getWidth((Resource) node.refs[12]) / 2);
                        // When the content fits in the frame, the marker is centred using mode
                        // instead of slots[3] alone.
                        if (BlockDecoder.getWidth((Resource) node.refs[11]) <= BlockDecoder.getWidth((Resource) node.refs[2])) {
                            x = (short) ((node.slots[3] + node.mode) / 2 + BlockDecoder.getWidth((Resource) node.refs[12]) / 2);
                        }
                        Resource marker = (Resource) node.refs[12];
                        setPosition(x, (short) (CodeTables.getHeight((Resource) node.refs[2]) - CodeTables.getHeight((Resource) node.refs[12])), marker);
                    }
                    if (node.values[6] < 6 && node.values[6] != -1) {
                        // refs[4] is attached under the frame, not the parent, on the same
                        // values[6] test buildNode used.
                        attach((Resource) node.refs[2], (Resource) node.refs[4]);
                        CodeTables.positionIcon(node);
                    }
                    // The room objects go into the panorama before the two buttons are added to
                    // the frame.
                    layout(node);
                    CodeTables.addChild((Resource) node.refs[2], (Resource) node.refs[13]);
                    Resource leftButton = (Resource) node.refs[13];
                    // Both buttons sit 5 from their side and at y = panorama height - button
                    // height + 5; e.g. 148 and 20 give 133. The right one's x is frame width -
                    // button width - 5.
                    setPosition((short) 5, (short) (CodeTables.getHeight((Resource) node.refs[11]) - (CodeTables.getHeight((Resource) node.refs[13]) - 6 + 1)), leftButton);
                    CodeTables.addChild((Resource) node.refs[2], (Resource) node.refs[14]);
                    Resource rightButton = (Resource) node.refs[14];
                    setPosition((short) (BlockDecoder.getWidth((Resource) node.refs[2]) - BlockDecoder.getWidth((Resource) node.refs[14]) - 5),
                            (short) (CodeTables.getHeight((Resource) node.refs[11]) - (CodeTables.getHeight((Resource) node.refs[14]) - 6 + 1)), rightButton);
                    attach((Resource) node.refs[2], (Resource) node.refs[5]);
                    // Slot 1 makes attachMarkers size a non-88 marker box to the frame's full
                    // height, or place a kind 88 strip at y 0 with height 184.
                    CodeEmitter.attachMarkers((Resource) node.refs[2], 1, (Resource) node.refs[6]);
                    return;
                }
            case 55:
            case 193:
                Board.layoutBoard(parent, node);
                // The four entries from refs[27] go under refs[12] hidden, and the node itself is
                // hidden after the board layout.
                for (int i = 0; i < 4; i++) {
                    CodeTables.addChild((Resource) node.refs[12], ((Resource[]) node.refs[27])[i]);
                    CodeTables.setActive(false, ((Resource[]) node.refs[27])[i]);
                }
                CodeTables.setActive(false, node);
                return;
            case 65:
            case 226:
                {
                    CodeTables.addChild(parent, (Resource) node.refs[2]);
                    CodeTables.addChild(parent, (Resource) node.refs[4]);
                    // values[0] is reset and the footer refs[4], the same object as refs[2], is
                    // placed at y = 208 - its height - 12; e.g. a 30 high footer goes to 166.
                    node.values[0] = 0;
                    Resource footer = (Resource) node.refs[4];
                    setPosition((short) 0, (short) (208 - CodeTables.getHeight((Resource) node.refs[4]) - 12), footer);
                    return;
                }
            case 107:
            case 195:
                return;
            case 110:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.setActive(false, node);
                return;
            case 116:
                CodeTables.addChild(parent, (Resource) node.refs[7]);
                CodeTables.setActive(false, (Resource) node.refs[7]);
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.updateState(node);
                return;
            case 145:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                // Kind 145 is added disabled with values[0] cleared before it is refreshed.
                Ui.setEnabled(false, node);
                node.values[0] = 0;
                CodeClassifier.refresh(node);
                return;
            case 191:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.updateState(node);
                return;
            case 199:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                ((Resource) node.refs[2]).count = 1;
                // Kind 199 adds refs[21] to the parent only when values[3] is nonzero, but
                // refs[12] and refs[13] are added under refs[21] in either case; the selections in
                // refs[6] and refs[7] are restored from values[0] and values[2].
                if (node.values[3] != 0) {
                    CodeTables.addChild(parent, (Resource) node.refs[21]);
                }
                node.state = 1;
                CodeTables.setSelection(node.values[0], false, (Resource) node.refs[6]);
                CodeTables.setSelection(node.values[2], false, (Resource) node.refs[7]);
                CodeTables.addChild((Resource) node.refs[21], (Resource) node.refs[12]);
                CodeTables.addChild((Resource) node.refs[21], (Resource) node.refs[13]);
                CodeTables.setActive(false, node);
                CodeTables.setActive(false, (Resource) node.refs[20]);
                CodeTables.setActive(false, (Resource) node.refs[10]);
                return;
            case 209:
                {
                    // Kind 209's frame goes to (0, 18) sized 176 x 148, and refs[11] is added
                    // under the unwrapped view of source slot 5 and sized to it, before the board
                    // layout runs.
                    setPosition((short) 0, (short) 18, (Resource) node.refs[2]);
                    RatingAdapter.setSize((short) 176, (short) 148, (Resource) node.refs[2]);
                    Resource source = CodeClassifier.unwrap((Resource) GameState.getSlot(5, (Resource) ((Resource) node.refs[1]).refs[0]));
                    CodeTables.addChild(source, (Resource) node.refs[11]);
                    Resource frame = (Resource) node.refs[11];
                    RatingAdapter.setSize(BlockDecoder.getWidth(source), CodeTables.getHeight(source), frame);
                    Board.layoutBoard(parent, node);
                    CodeTables.addChild((Resource) node.refs[2], (Resource) node.refs[32]);
                    CodeTables.setActive(false, (Resource) node.refs[32]);
                    // refs[21] becomes a new type 117 node placed under refs[31]; the node is then
                    // switched off through this class's setActive, which also stops refs[29] and
                    // hides refs[20].
                    Resource content = new Resource(117);
                    node.refs[21] = content;
                    CodeTables.addChild((Resource) node.refs[31], (Resource) node.refs[21]);
                    Resource background = (Resource) node.refs[18];
                    Ui.setColor(Screens.colorOf(0, 0, 0), background);
                    CodeEmitter.setActive(false, node);
                    return;
                }
            case 210:
                {
                    // Kind 210 wraps refs[1] in refs[2]: the wrapper takes refs[1]'s size and
                    // position, refs[1] goes inside it, and the wrapper is added hidden.
                    RatingAdapter.setSize(BlockDecoder.getWidth((Resource) node.refs[1]), CodeTables.getHeight((Resource) node.refs[1]), (Resource) node.refs[2]);
                    setPosition(GameState.getX((Resource) node.refs[1]), BlockDecoder.getY((Resource) node.refs[1]), (Resource) node.refs[2]);
                    CodeTables.addChild((Resource) node.refs[2], (Resource) node.refs[1]);
                    CodeTables.addChild(parent, (Resource) node.refs[2]);
                    CodeTables.setActive(false, (Resource) node.refs[2]);
                    return;
                }
            case 222:
                CodeEmitter.attachMarkers(parent, 0, (Resource) node.refs[3]);
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.setActive(false, (Resource) node.refs[2]);
                // refs[6] is made the same object as refs[2]; handleKey for 222 passes refs[6] to
                // applyCommand.
                node.refs[6] = node.refs[2];
                return;
            default:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                return;
        }
    }

    /**
     * Reads count shorts in order from source; count 0 returns an empty array and a negative count
     * throws.
     */
    public static short[] readShorts(int count, Resource source) {
        short[] result = new short[count];
        for (int i = 0; i < count; i++) {
            result[i] = CodeTables.readShort(source);
        }
        return result;
    }

    /**
     * Rebuilds the description text for the selected entry; the template used depends on the
     * node's type and on the selected kind.
     */
    public static void updateDescription(Resource self) {
        // Read from the inside out: the innermost block serves every type except 202, 121 and 194,
        // then come 194, 121 and finally 202 after the outermost if.
        short tag = self.typeCode;
        if (tag != 202) {
            if (tag != 121) {
                if (tag != 194) {
                    CodeClassifier.clearText((Resource) self.refs[12]);
                    // When the list in refs[14] has slots[2] 0, template 17 of the layout is used
                    // with every room marker replaced by the selected index in values[2]; if
                    // isSlotActive holds for that index, a space and text 100 + index are
                    // appended, e.g. index 3 appends text 103.
                    if (((Resource) self.refs[14]).slots[2] == 0) {
                        ByteText text = new ByteText((ByteText) GameState.getSlot(17, (Resource) self.refs[6]));
                        int index = ((Resource) self.refs[14]).values[2];
                        // Fill every placeholder in the template
                        while (CodeEmitter.replaceRoomMarker(text, index)) {}
                        Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
                        if (isSlotActive(((Resource) self.refs[14]).values[2], caseNode)) {
                            CodeTables.appendBytes(CodeTables.toByteText(" ").data, text);
                            CodeTables.appendBytes(getTextByIndex(100 + ((Resource) self.refs[14]).values[2]).data, text);
                        }
                        CodeTables.assignText(text, (Resource) self.refs[12]);
                        return;
                    }
                    Resource list = (Resource) self.refs[14];
                    // When slots[2] is nonzero, values[3] of the selected item picks the text: 1
                    // uses the primary templates and 2 the secondary templates. A lookup result of
                    // -1 falls back to the tertiary template.
                    if (list.slots[2] != 0 && ((Resource[]) list.refs[16])[list.values[2]].values[3] == 1) {
                        int primaryIndex = CodeClassifier.getSelectedSuspect((Resource) self.refs[14]);
                        if (primaryIndex != -1) {
                            ByteText text = new ByteText((ByteText) GameState.getSlot(15, (Resource) self.refs[6]));
                            while (CodeEmitter.fillSuspectName(text, primaryIndex)) {}
                            CodeTables.assignText(text, (Resource) self.refs[12]);
                            return;
                        }
                        ByteText text = new ByteText((ByteText) GameState.getSlot(18, (Resource) self.refs[6]));
                        int index = ((Resource) self.refs[14]).values[2];
                        while (CodeEmitter.replaceRoomMarker(text, index)) {}
                        CodeTables.assignText(text, (Resource) self.refs[12]);
                        return;
                    }
                    Resource selection = (Resource) self.refs[14];
                    // A selected item whose values[3] is neither 1 nor 2 assigns nothing, so the
                    // text stays as clearText left it.
                    if (selection.slots[2] != 0 && ((Resource[]) selection.refs[16])[selection.values[2]].values[3] == 2) {
                        int secondaryIndex = CodeClassifier.getSelectedWeapon((Resource) self.refs[14]);
                        if (secondaryIndex != -1) {
                            ByteText text = new ByteText((ByteText) GameState.getSlot(16, (Resource) self.refs[6]));
                            while (CodeTables.replaceWeaponMarker(text, secondaryIndex)) {}
                            CodeTables.assignText(text, (Resource) self.refs[12]);
                            return;
                        }
                        ByteText text = new ByteText((ByteText) GameState.getSlot(19, (Resource) self.refs[6]));
                        int index = ((Resource) self.refs[14]).values[2];
                        while (CodeEmitter.replaceRoomMarker(text, index)) {}
                        CodeTables.assignText(text, (Resource) self.refs[12]);
                    }
                    return;
                }
                CodeClassifier.clearText((Resource) self.refs[12]);
                int index = ((Resource) self.refs[14]).values[2];
                byte category = getCategory(GameState.getItem(index, (Resource) self.refs[14]));
                // Type 194: categories 56–61, 62–70 and 71–78 index separate flag arrays. The
                // offsets 6 and 6+9 turn the global index into a local one; for example, index 20
                // in the third group becomes 5.
                if (category >= 56 && category <= 61) {
                    int entryId = 10;
                    // Template 10 is used while the suspect's flag in the case's refs[1] is true,
                    // template 9 when it is false; the other two groups work the same with 12/11
                    // on refs[2] and 14/13 on refs[0].
                    if (!((boolean[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[1])[index]) {
                        entryId = 9;
                    }
                    ByteText text = new ByteText((ByteText) GameState.getSlot(entryId, (Resource) self.refs[6]));
                    while (CodeEmitter.fillSuspectName(text, index)) {}
                    CodeTables.assignText(text, (Resource) self.refs[12]);
                    return;
                }
                if (category >= 62 && category <= 70) {
                    int localIndex = index - 6;
                    int entryId = 12;
                    if (!((boolean[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[2])[localIndex]) {
                        entryId = 11;
                    }
                    ByteText text = new ByteText((ByteText) GameState.getSlot(entryId, (Resource) self.refs[6]));
                    while (CodeTables.replaceWeaponMarker(text, localIndex)) {}
                    CodeTables.assignText(text, (Resource) self.refs[12]);
                    return;
                }
                if (category >= 71 && category <= 78) {
                    int localIndex = index - 6 - 9;
                    int entryId = 14;
                    if (!((boolean[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[0])[localIndex]) {
                        entryId = 13;
                    }
                    ByteText text = new ByteText((ByteText) GameState.getSlot(entryId, (Resource) self.refs[6]));
                    while (CodeEmitter.replaceRoomMarker(text, localIndex)) {}
                    CodeTables.assignText(text, (Resource) self.refs[12]);
                }
                return;
            }
            int index = ((Resource) self.refs[19]).values[2];
            CodeClassifier.clearText((Resource) self.refs[12]);
            // Type 121: text is shown only while refs[10] has state 0; item offset 7 gets the
            // fixed entry 31 instead of a filled template.
            if (((Resource) self.refs[10]).state == 0) {
                if ((byte) GameState.getItem(index, (Resource) self.refs[19]).cursor != 7) {
                    ByteText text = new ByteText((ByteText) GameState.getSlot(30, (Resource) self.refs[6]));
                    while (CodeEmitter.fillSuspectName(text, index)) {}
                    CodeTables.assignText(text, (Resource) self.refs[12]);
                } else {
                    CodeTables.assignText(new ByteText((ByteText) GameState.getSlot(31, (Resource) self.refs[6])), (Resource) self.refs[12]);
                }
                // The selection is updated only while refs[10] is in state 0, the same condition
                // bubbleEvent checks for type 121.
                CodeTables.updateSelection(self);
            }
            return;
        }
        // The selected index of refs[2] doubles as an entity id: findById looks it up in the
        // case's level, and fillEntityText fills in text 67 + index.
        int selected = CodeTables.getSelectedIndex((Resource) self.refs[2]);
        // Type 202: owned entries use string 15, and all others use string 14.
        if (GameState.isOwned(CodeEmitter.findById(selected, GameState.getLevelContent((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13])))) {
            ByteText text = new ByteText(SoftKeyHandler.getString(15, self));
            CodeEmitter.fillEntityText(text, selected);
            CodeTables.assignText(text, (Resource) self.refs[3]);
            return;
        }
        ByteText text = new ByteText(SoftKeyHandler.getString(14, self));
        CodeEmitter.fillEntityText(text, selected);
        CodeTables.assignText(text, (Resource) self.refs[3]);
    }

    /**
     * A slot counts as active when its state is nonzero: unit index of the case's level (
     * an item of the level as GameState.getItem reads it, not a display child).
     */
    public static boolean isSlotActive(int index, Resource caseNode) {
        return GameState.getItem(index, (Resource) caseNode.refs[10]).state != 0;
    }



    // Offers the event to each node of the chain in turn until one of them handles it.
    public static void bubbleEvent(Resource target, int code, int arg, Resource node) {
        do {
            // current and node point at the same node during one pass; node is replaced by its
            // parent only at the end of the loop.
            Resource current = node;
            boolean handled;
            // Types listed here never call handleInput, but a false result still goes on to
            // applyCommand below, so they are not dead ends for the event.
            switch (node.typeCode) {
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
                        // -128 with arg 1 and a target whose type matches stage 76; it then marks
                        // state from the target's byte value and counts as handled.
                        if (!result && code == -128 && target instanceof Resource
                                && GameState.isSubtypeOf(target.typeCode, (short) 76) && arg == 1) {
                            GameState.selectLanguage(CodeTables.wrapByte(CodeEmitter.getCategory(target)), node);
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
                        // For the text screens, code -111 scrolls refs[15] and counts as handled
                        // without calling handleInput; any other code goes to handleInput.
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
                            // Unlike types 70/142/…, code -111 is not consumed here. Toggles
                            // are refreshed first and handleInput still decides the result.
                            GameLogic.refreshToggles(node);
                        }
                        handled = CodeTables.handleInput(target, code, arg, owner);
                        break;
                    }
                case 113:
                    handled = false;
                    // Code -109 quits through quitGame, which ends the application; every other
                    // code goes to Screens.command.
                    if (code == -109) {
                        quitGame(node);
                        handled = true;
                    } else {
                        handled = Screens.command(code, target);
                    }
                    break;
                case 121:
                    {
                        Resource owner = node;
                        boolean consumed = false;
                        // While refs[10] is in state 0, every event is first passed to
                        // applyCommand on refs[18]; on -111 the scroll of refs[17] is adjusted and
                        // the event counts as handled, and when the target is refs[19] the notes,
                        // description and scroll bars are refreshed first and the selection is
                        // stored as a byte in the case node's state.
                        if (((Resource) node.refs[10]).state == 0) {
                            CodeTables.applyCommand(target, code, arg, (Resource) node.refs[18]);
                            if (code == -111) {
                                if (target == node.refs[19]) {
                                    CodeTables.updateSelection(node);
                                    GameState.showNotes(((Resource) node.refs[19]).values[2], node);
                                    CodeTables.updateScrollBars((Resource) node.refs[18]);
                                    CodeEmitter.updateDescription(node);
                                    ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).state =
                                            (byte) ((Resource) node.refs[19]).values[2];
                                }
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
                        // handleInput has already run, and its result is returned unless a mark
                        // is chosen (below). The block only refreshes the form when code -127 with
                        // arg 1 hits the selected entry.
                        if (code == -127 && arg == 1) {
                            int index = ((Resource) node.refs[15]).values[2];
                            // An index of -1 means nothing is selected, and itemAt is never
                            // called with it.
                            if (index != -1 && target == Screens.itemAt(index, (Resource) node.refs[15])) {
                                Resource owner = node;
                                Resource entry = ((Resource[]) node.refs[21])[index];
                                Resource form = (Resource) node.refs[6];
                                Resource colorBox = (Resource) GameState.getSlot(36, form);
                                BlockDecoder.setFillColor((short[]) entry.refs[4], colorBox);
                                Resource firstTextSlot = (Resource) GameState.getSlot(9, form);
                                CodeTables.assignText(new ByteText((ByteText) entry.refs[3]), firstTextSlot);
                                Resource secondTextSlot = (Resource) GameState.getSlot(10, form);
                                CodeTables.assignText(new ByteText((ByteText) entry.refs[2]), secondTextSlot);
                                Resource firstMark = (Resource) GameState.getSlot(6, form);
                                Resource secondMark = (Resource) GameState.getSlot(7, form);
                                Resource settings = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[12];
                                if (BlockDecoder.isActive(firstMark)) {
                                    // node and owner are the same node here, so both calls pass
                                    // the same list, refs[22], with 0.
                                    GameState.setIndex((Resource) node.refs[22], 0);
                                }
                                if (BlockDecoder.isActive(secondMark)) {
                                    GameState.setIndex((Resource) owner.refs[22], 0);
                                }
                                ByteText firstLabel = (ByteText) entry.refs[1];
                                // The first mark gets -40 only when settings.values[4] is nonzero,
                                // the settings are open and the game's buy property is set;
                                // otherwise its step is 0 and it is not inserted.
                                int firstStep = 0;
                                if (settings.values[4] != 0 && CodeTables.isOpenState(settings) && CodeEmitter.isBuyUri(firstLabel, settings)) {
                                    CodeTables.scratchNode();
                                    firstStep = -40;
                                }
                                GameState.setTag((byte) firstStep, firstMark);
                                int secondSlot = 0;
                                // secondSlot records whether the first mark took slot 0, so the
                                // second mark goes to slot 1 after it, or to slot 0 when it is
                                // alone.
                                if (firstStep != 0) {
                                    Resource list = (Resource) owner.refs[22];
                                    secondSlot = 1;
                                    BlockDecoder.insertAt(list, firstMark, 0);
                                }
                                ByteText secondLabel = (ByteText) entry.refs[1];
                                int secondStep = 0;
                                // The second mark gets -41 when open and the catalogue property
                                // matches, 0 when values[4] is 2, -34 otherwise, and stays 0 when
                                // values[4] is 0; it is inserted only with a nonzero step.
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
                                GameState.setTag((byte) secondStep, secondMark);
                                if (secondStep != 0) {
                                    BlockDecoder.insertAt((Resource) owner.refs[22], secondMark, secondSlot);
                                }
                                // values[1] of the list counts its entries: with any, entry 0 is
                                // selected and marked, entry 1 if present is unmarked, and
                                // refs[8]'s selection state turns on; with none it turns off.
                                if (((Resource) owner.refs[22]).values[1] > 0) {
                                    CodeTables.selectItem(0, true, (Resource) owner.refs[22]);
                                    BlockDecoder.setSelected(true, false, Screens.itemAt(0, (Resource) owner.refs[22]));
                                    if (((Resource) owner.refs[22]).values[1] > 1) {
                                        BlockDecoder.setSelected(false, false, Screens.itemAt(1, (Resource) owner.refs[22]));
                                    }
                                    CodeTables.setSelectionState(true, (Resource) owner.refs[8]);
                                } else {
                                    CodeTables.setSelectionState(false, (Resource) owner.refs[8]);
                                }
                                // layoutChain with width 0 sizes nothing and only hands the pieces
                                // of item 0 to attachIfFree with owner as host.
                                CodeEmitter.layoutChain(Screens.itemAt(0, (Resource) owner.refs[22]), 0, 0, owner);
                            }
                        }
                        // A chosen mark opens its link: the buy link (-40) or the catalogue (-41)
                        // of the game shown, the JAD's MG_BUYURI_ or MG_CATURI_ and its name.
                        if (code == -40 || code == -41) {
                            Resource entry = ((Resource[]) node.refs[21])[((Resource) node.refs[15]).values[2]];
                            GameLogic.launchBrowser(CodeTables.appendBytes(((ByteText) entry.refs[1]).data,
                                    CodeTables.toByteText(code == -40 ? "MG_BUYURI_" : "MG_CATURI_")), false, node);
                            result = true;
                        }
                        handled = result;
                        break;
                    }
                case 194:
                    {
                        Resource owner = node;
                        if (code == -111) {
                            // On -111 type 194 refreshes its children, description and bounds, and
                            // stores the selected index as a byte in the case node's stage;
                            // handleInput still decides the result.
                            CodeTables.refreshAllChildren(node);
                            CodeEmitter.updateDescription(node);
                            BlockDecoder.refreshBounds(node);
                            ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).stage =
                                    (byte) ((Resource) node.refs[14]).values[2];
                        }
                        handled = CodeTables.handleInput(target, code, arg, owner);
                        break;
                    }
                default:
                    handled = CodeTables.handleInput(target, code, arg, node);
                    break;
            }
            // The order is fixed: the node's own handler first, then applyCommand on the same
            // node, and only then the next node from getParent. The walk stops at the first true
            // result or when getParent returns null.
            if (handled) {
                return;
            }
            // applyCommand on the same node is the second chance before the parent is tried.
            if (CodeTables.applyCommand(target, code, arg, node)) {
                return;
            }
            node = BlockDecoder.getParent(node);
        } while (node != null);
    }

    public static int getStateStep(Resource node) {
        // Follows refs[1] until a node with type 10 is reached. The chain must end at such a node,
        // or a null reference is dereferenced.
        if (node.typeCode != 10) {
            return getStateStep((Resource) node.refs[1]);
        }
        return node.values[4];
    }

    public static void updateLayout(int mode, Resource panel) {
        // previousMode keeps the mode from before this call so that leaving mode 0 can swap the
        // rectangles back.
        int previousMode = panel.values[3];
        panel.values[3] = mode;
        // Mode 0 stores the content rectangle (refs[11] inside refs[2]) in slots[1], slots[2],
        // slots[3] and slots[0], moves refs[8] to the rectangle still held in limit, rank, count
        // and stage, and then stores the popup's rectangle there, 6 shorter at the top: a popup at
        // y 40, 100 high gives rank 46 and stage 94.
        if (panel.values[3] == 0) {
            short left = (short) (GameState.getX((Resource) panel.refs[2]) + GameState.getX((Resource) panel.refs[11]));
            panel.slots[1] = left;
            short top = (short) (BlockDecoder.getY((Resource) panel.refs[2]) + BlockDecoder.getY((Resource) panel.refs[11]));
            panel.slots[2] = top;
            short width = BlockDecoder.getWidth((Resource) panel.refs[11]);
            panel.slots[3] = width;
            short height = CodeTables.getHeight((Resource) panel.refs[11]);
            panel.slots[0] = height;
            setPosition(panel.limit, panel.rank, (Resource) panel.refs[8]);
            RatingAdapter.setSize(panel.count, panel.stage, (Resource) panel.refs[8]);
            panel.limit = GameState.getX((Resource) panel.refs[21]);
            panel.rank = (short) (BlockDecoder.getY((Resource) panel.refs[21]) + 6);
            panel.count = BlockDecoder.getWidth((Resource) panel.refs[21]);
            panel.stage = (short) (CodeTables.getHeight((Resource) panel.refs[21]) - 6);
            // leftColumn is (frame width / 2 - left box width) / 2 + gap / 2 and rightColumn is (3
            // * frame width / 2 - right box width) / 2 - gap / 2; a 176 frame, 40 wide boxes and
            // gap 10 give 29 and 107.
            short leftColumn = (short) ((BlockDecoder.getWidth((Resource) panel.refs[2]) / 2
                    - BlockDecoder.getWidth((Resource) panel.refs[14])) / 2
                    + GameState.columnGap(Ui.getLanguageNode(GameState.getRoot())) / 2);
            panel.slots[4] = leftColumn;
            short rightColumn = (short) ((3 * BlockDecoder.getWidth((Resource) panel.refs[2]) / 2
                    - BlockDecoder.getWidth((Resource) panel.refs[15])) / 2
                    - GameState.columnGap(Ui.getLanguageNode(GameState.getRoot())) / 2);
            panel.slots[5] = rightColumn;
            GameState.startMove(panel);
        } else {
            // Other modes relink the popup into the frame's parent, centre it over the frame and
            // put it 6 above the content's top.
            Resource popup = (Resource) panel.refs[21];
            CodeTables.relink(BlockDecoder.getParent((Resource) panel.refs[2]), popup);
            setPosition((short) (GameState.getX((Resource) panel.refs[2])
                            + (BlockDecoder.getWidth((Resource) panel.refs[2]) - BlockDecoder.getWidth((Resource) panel.refs[21])) / 2),
                    (short) (BlockDecoder.getY((Resource) panel.refs[2]) + BlockDecoder.getY((Resource) panel.refs[11]) - 6), popup);
            // Each list is reselected from its stored index; the label is rewritten only when that
            // index is 0, with mode 1 focusing the left list and other modes the right one.
            CodeTables.selectItem(panel.values[0], false, (Resource) panel.refs[6]);
            if (panel.values[0] == 0) {
                Resource leftList = (Resource) panel.refs[6];
                int selected = panel.values[0];
                int focused;
                if (panel.values[3] == 1) {
                    focused = 1;
                } else {
                    focused = 0;
                }
                GameLogic.setItemLabel(leftList, selected, true, focused, panel);
            }
            CodeTables.selectItem(panel.values[2], false, (Resource) panel.refs[7]);
            if (panel.values[2] == 0) {
                Resource rightList = (Resource) panel.refs[7];
                int selected = panel.values[2];
                int focused;
                if (panel.values[3] == 1) {
                    focused = 0;
                } else {
                    focused = 1;
                }
                GameLogic.setItemLabel(rightList, selected, false, focused, panel);
            }
            // Leaving mode 0 swaps the two rectangles back: refs[8] takes the content rectangle,
            // limit, rank, count and stage copy it, and the slots get the popup's, 6 shorter at
            // the top.
            if (previousMode == 0) {
                Resource content = (Resource) panel.refs[8];
                setPosition((short) (GameState.getX((Resource) panel.refs[2]) + GameState.getX((Resource) panel.refs[11])),
                        (short) (BlockDecoder.getY((Resource) panel.refs[2]) + BlockDecoder.getY((Resource) panel.refs[11])), content);
                RatingAdapter.setSize(BlockDecoder.getWidth((Resource) panel.refs[11]), CodeTables.getHeight((Resource) panel.refs[11]), content);
                panel.limit = GameState.getX((Resource) panel.refs[8]);
                panel.rank = BlockDecoder.getY((Resource) panel.refs[8]);
                panel.count = BlockDecoder.getWidth((Resource) panel.refs[8]);
                panel.stage = CodeTables.getHeight((Resource) panel.refs[8]);
                short left = GameState.getX((Resource) panel.refs[21]);
                panel.slots[1] = left;
                short top = (short) (BlockDecoder.getY((Resource) panel.refs[21]) + 6);
                panel.slots[2] = top;
                short width = BlockDecoder.getWidth((Resource) panel.refs[21]);
                panel.slots[3] = width;
                short height = (short) (CodeTables.getHeight((Resource) panel.refs[21]) - 6);
                panel.slots[0] = height;
                // Here leftColumn is (frame width - popup width / 2 - left box width) / 2 and
                // rightColumn is (frame width + popup width / 2 - right box width) / 2; a 176
                // frame, 120 popup and 40 wide boxes give 38 and 98.
                short leftColumn = (short) ((BlockDecoder.getWidth((Resource) panel.refs[2])
                        - BlockDecoder.getWidth((Resource) panel.refs[21]) / 2
                        - BlockDecoder.getWidth((Resource) panel.refs[14])) / 2);
                panel.slots[4] = leftColumn;
                short rightColumn = (short) ((BlockDecoder.getWidth((Resource) panel.refs[2])
                        + BlockDecoder.getWidth((Resource) panel.refs[21]) / 2
                        - BlockDecoder.getWidth((Resource) panel.refs[15])) / 2);
                panel.slots[5] = rightColumn;
                GameState.startMove(panel);
            }
        }
        // needsRelayout tests the panel's values[0] and values[2], the two stored selections; when
        // either is nonzero both column boxes are shown.
        if (needsRelayout(panel)) {
            BlockDecoder.showColumnBox(2, (Resource) panel.refs[15], panel);
            BlockDecoder.showColumnBox(1, (Resource) panel.refs[14], panel);
        }
        // Columns are positioned on every call, whatever the mode.
        BlockDecoder.positionColumns(panel);
    }

    public static short typeOffset(Resource node) {
        // Only type 193 gets an offset of 13; every other type gets 0.
        if (node.typeCode != 193) {
            return 0;
        }
        return 13;
    }

    // Puts the text into the row, resizes the row and its border pieces to fit, and moves the next row below it.
    public static void setRowText(int row, ByteText text, Resource list) {
        // The row number is mapped to a child index of refs[2]; the label is child 6 of the row,
        // after the six border pieces 0 to 5.
        int rowIndex = BlockDecoder.rowIndexFor(row);
        Resource rowNode = CodeTables.childAt(rowIndex, (Resource) list.refs[2]);
        Resource label = CodeTables.childAt(6, rowNode);
        int labelIndex = CodeEmitter.indexInParent(label);
        Resource labelParent = BlockDecoder.getParent(label);
        // The label's position among its siblings is recorded and it is unlinked before its text
        // changes, then relinked and moved back to that position further down.
        CodeTables.relink(null, label);
        CodeTables.assignText(new ByteText(text), label);
        short lineHeight = label.slots[1];
        short oldHeight = GameLogic.pair(BlockDecoder.getWidth(rowNode), CodeTables.getHeight(rowNode))[1];
        // newHeight is label.slots[1] times getLineHeight(label) plus 2 + 2; e.g. 12 and 3 give
        // 40. oldHeight was read before any resize, so updateRowSize gets both.
        int newHeight = lineHeight * GameState.getLineHeight(label) + 2 + 2;
        // previousRow is child rowIndex - 1, so the row needs a child before it.
        Resource previousRow = CodeTables.childAt(rowIndex - 1, (Resource) list.refs[2]);
        GameState.updateRowSize(newHeight, oldHeight, list);
        RatingAdapter.setSize(GameLogic.pair(BlockDecoder.getWidth(rowNode), CodeTables.getHeight(rowNode))[0], (short) newHeight, rowNode);
        // The row is placed right under the previous row: its y is the previous row's y plus that
        // row's height.
        setPosition(GameLogic.pair(GameState.getX(rowNode), BlockDecoder.getY(rowNode))[0],
                (short) (GameLogic.pair(GameState.getX(previousRow), BlockDecoder.getY(previousRow))[1]
                        + GameLogic.pair(BlockDecoder.getWidth(previousRow), CodeTables.getHeight(previousRow))[1]), rowNode);
        Resource topLeft = CodeTables.childAt(0, rowNode);
        Resource topRight = CodeTables.childAt(1, rowNode);
        Resource leftEdge = CodeTables.childAt(2, rowNode);
        Resource rightEdge = CodeTables.childAt(3, rowNode);
        Resource bottomLeft = CodeTables.childAt(4, rowNode);
        Resource bottomRight = CodeTables.childAt(5, rowNode);
        // Each side edge is as tall as newHeight minus its top and bottom corner heights and
        // starts under the top corner; e.g. 40 with 6 and 6 gives 28 from y 6. The right edge's x
        // is the left edge's width.
        RatingAdapter.setSize(GameLogic.pair(BlockDecoder.getWidth(leftEdge), CodeTables.getHeight(leftEdge))[0],
                (short) (newHeight - (GameLogic.pair(BlockDecoder.getWidth(topLeft), CodeTables.getHeight(topLeft))[1]
                        + GameLogic.pair(BlockDecoder.getWidth(bottomLeft), CodeTables.getHeight(bottomLeft))[1])), leftEdge);
        setPosition(GameLogic.pair(GameState.getX(leftEdge), BlockDecoder.getY(leftEdge))[0],
                GameLogic.pair(BlockDecoder.getWidth(topLeft), CodeTables.getHeight(topLeft))[1], leftEdge);
        RatingAdapter.setSize(GameLogic.pair(BlockDecoder.getWidth(rightEdge), CodeTables.getHeight(rightEdge))[0],
                (short) (newHeight - (GameLogic.pair(BlockDecoder.getWidth(topRight), CodeTables.getHeight(topRight))[1]
                        + GameLogic.pair(BlockDecoder.getWidth(bottomRight), CodeTables.getHeight(bottomRight))[1])), rightEdge);
        setPosition(GameLogic.pair(BlockDecoder.getWidth(leftEdge), CodeTables.getHeight(leftEdge))[0],
                GameLogic.pair(BlockDecoder.getWidth(topRight), CodeTables.getHeight(topRight))[1], rightEdge);
        // The bottom corners go under the edges, at top corner height plus edge height.
        setPosition(GameLogic.pair(GameState.getX(bottomLeft), BlockDecoder.getY(bottomLeft))[0],
                (short) (GameLogic.pair(BlockDecoder.getWidth(topLeft), CodeTables.getHeight(topLeft))[1]
                        + GameLogic.pair(BlockDecoder.getWidth(leftEdge), CodeTables.getHeight(leftEdge))[1]), bottomLeft);
        setPosition(GameLogic.pair(GameState.getX(bottomRight), BlockDecoder.getY(bottomRight))[0],
                (short) (GameLogic.pair(BlockDecoder.getWidth(topRight), CodeTables.getHeight(topRight))[1]
                        + GameLogic.pair(BlockDecoder.getWidth(rightEdge), CodeTables.getHeight(rightEdge))[1]), bottomRight);
        CodeTables.relink(labelParent, label);
        // Reinsertion is skipped when the label was the last child, because relink has already put
        // it at the end.
        if (labelIndex != -1 && labelIndex != countNodes(labelParent) - 1) {
            GameState.moveBefore(label, CodeTables.childAt(labelIndex, labelParent), labelParent);
        }
        // The label is centred vertically: y = (newHeight - label height) / 2, e.g. (40 - 36) / 2
        // = 2.
        setPosition(GameLogic.pair(GameState.getX(label), BlockDecoder.getY(label))[0],
                (short) ((newHeight - GameLogic.pair(BlockDecoder.getWidth(label), CodeTables.getHeight(label))[1]) / 2), label);
        // The next row follows the resized one only when the list's mode is 0 or its stage is 0.
        if (CodeTables.getMode(list) == 0 || list.stage == 0) {
            Resource nextRow = CodeTables.childAt(rowIndex + 1, (Resource) list.refs[2]);
            setPosition(GameLogic.pair(GameState.getX(nextRow), BlockDecoder.getY(nextRow))[0],
                    (short) (GameLogic.pair(GameState.getX(rowNode), BlockDecoder.getY(rowNode))[1] + newHeight), nextRow);
        }
    }

    /**
     * Same walk along refs[1] as getStateStep, returning values[7] of the first type 10 node; a
     * chain without one dereferences null.
     */
    public static int getQuestionState(Resource node) {
        if (node.typeCode != 10) {
            return getQuestionState((Resource) node.refs[1]);
        }
        return node.values[7];
    }

    public static boolean isResolved(Resource node) {
        // Readiness is computed recursively over each type's own references. Most branches pass
        // refs straight to isResolved without a null check, so those refs must be set.
        switch (node.typeCode) {
            case 5:
            case 71:
                // Types 5 and 71 are ready as soon as refs[2] is present; nothing deeper is
                // checked.
                if (node.refs[2] != null) {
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
                // Kinds 32 and 209 defer to CodeTables.areBothReady; kinds 55 and 193 use it too
                // and add refs[18], refs[17] and refs[19].
                return CodeTables.areBothReady(node);
            case 36:
                // Kind 36 also needs refs[0] of the root's refs[10].refs[14] to be resolved, a
                // dependency on shared state rather than on the node.
                if (isResolved((Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[14]).refs[0])) {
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
                // allChildrenReady checks refs[10], refs[11], refs[12] and a non-null, resolved
                // refs[5].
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
                if (node.refs[0] != null && isResolved((Resource) node.refs[0])) {
                    return true;
                }
                return false;
            case 106:
                if (isResolved((Resource) node.refs[14]) && allChildrenReady(node)) {
                    return true;
                }
                return false;
            case 118:
                // Type 118 is ready only in state 6.
                if ((byte) node.state == 6) {
                    return true;
                }
                return false;
            case 121:
                {
                    boolean ready = true;
                    int index = 0;
                    // The empty for loop tests ready before each step, so it stops at the first of
                    // the six nodes in refs[16] that is not resolved.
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

    public static ByteText buildResultText(Resource panel) {
        ByteText text = null;
        // flags is computeFlags of the current case, 0 to 6; the branches below use it as a text
        // offset or pass it to starsFor.
        int flags = computeFlags((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
        switch (panel.values[5]) {
            case 0:
                {
                    int code;
                    // A present refs[11] overrides the flags: 179 when its type is 190, and 157
                    // otherwise.
                    if (((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11] != null) {
                        if (((Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11]).typeCode != 190) {
                            code = 157;
                        } else {
                            code = 179;
                        }
                    } else if (flags == 6) {
                        code = 124;
                    } else {
                        // The text code is 119 + flags; e.g. flags 3 gives 122, and flags 5 gives
                        // 124, the same text as flags 6.
                        code = 119 + flags;
                    }
                    text = CodeEmitter.getTextByIndex(code);
                    Resource styleTarget = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[11];
                    int style;
                    // Flags 5 and 6 play sound 12 on the shared entry, lower flags sound 13.
                    if (flags >= 5) {
                        style = 12;
                    } else {
                        style = 13;
                    }
                    playSoundEffect(style, false, styleTarget);
                    break;
                }
            case 1:
                {
                    int level = -1;
                    Resource stats = (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[14]).refs[1];
                    int[] levels = (int[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[17]).refs[1];
                    int tier;
                    // Career tiers 0 to 3 map to tiers 1 to 4. Any other value gives -1, which
                    // tierThreshold still receives in the check below.
                    switch (GameLogic.getCareerTier(levels)) {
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
                    // The sum of the stats' refs[2] minus getCount(stats) plus the stars for the
                    // current flags must reach tierThreshold of the mapped tier; tier -1 is passed
                    // to tierThreshold unchanged.
                    if (GameState.sumInts((int[]) stats.refs[2]) - GameState.getCount(stats) + BlockDecoder.starsFor(flags)
                            >= BlockDecoder.tierThreshold(tier)) {
                        level = tier;
                        // the cases of that tier are opened in the career (as the cheat 112
                        // does), after a tutorial too: the real cases await
                        CodeTables.fillRange(level, 0, levels);
                    }
                    text = CodeEmitter.getTextByIndex(126);
                    // A present refs[11] replaces the text and ends the case before the promotion
                    // text, slot or flag checks.
                    if (((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11] != null) {
                        int code;
                        if (((Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11]).typeCode != 190) {
                            code = 158;
                        } else {
                            code = 180;
                        }
                        text = CodeEmitter.getTextByIndex(code);
                        break;
                    }
                    if (level != -1) {
                        playSoundEffect(10, false, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
                        ByteText message = new ByteText(CodeEmitter.getTextByIndex(125));
                        text = message;
                        // Tier names start at text 16: tier 1 uses 16 and tier 4 uses 19,
                        // replacing the one-byte marker in text 125.
                        ByteText tierName = CodeEmitter.getTextByIndex(16 + level - 1);
                        World.replaceMarker(message, new ByteText(GameLogic.makeByteString((byte) -78)), tierName);
                        break;
                    }
                    playSoundEffect(11, false, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
                    int levelKey = GameLogic.getCareerTier(levels);
                    // Without promotion, the loop looks among the 12 slots whose bucket equals the
                    // current career tier for one still open: scored 0 and not the current slot,
                    // or the current slot earning no stars. unavailable is 0 when one is found and
                    // 1 after all 12 fail.
                    int slot = 0;
                    int unavailable;
                    while (true) {
                        if (slot >= 12) {
                            unavailable = 1;
                            break;
                        }
                        if (levelKey == CodeTables.bucketOf(slot)) {
                            int currentFlags = computeFlags((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                            if (((int[]) stats.refs[2])[slot] == 0 && slot != stats.values[0]
                                    || slot == stats.values[0] && BlockDecoder.starsFor(currentFlags) == 0) {
                                unavailable = 0;
                                break;
                            }
                        }
                        slot++;
                    }
                    if (unavailable == 0 && requestedTier != -1) {
                        // The threshold is formatted into the last bytes of a 16-byte buffer:
                        // formatDecimal returns where the digits start and setText copies the 16 -
                        // start bytes from there, e.g. start 13 gives three digits.
                        int cost = BlockDecoder.tierThreshold(requestedTier);
                        ByteText message = new ByteText(CodeEmitter.getTextByIndex(128));
                        ByteText separator = new ByteText(GameLogic.makeByteString((byte) -72));
                        ByteText amount = new ByteText(CodeTables.toByteText(""));
                        byte[] digits = new byte[16];
                        int start = BlockDecoder.formatDecimal(digits, cost);
                        setText(digits, start, 16 - start, amount);
                        World.replaceMarker(message, separator, amount);
                        text = message;
                        break;
                    }
                    // With no open slot, or with tier -1, text 127 replaces 126 only when unlock 3
                    // of the root's refs[10].refs[0] is set; otherwise 126 stays.
                    if (GameState.isUnlocked(3, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[0])) {
                        text = CodeEmitter.getTextByIndex(127);
                    }
                    break;
                }
            // Any values[5] other than 0 or 1 returns null.
            default:
                break;
        }
        return text;
    }

    /**
     * target's refs[0] is cleared after the image data is loaded.
     */
    public static void storeBytes(Resource source, byte[] data, Resource target) {
        BlockDecoder.loadImageData((byte[]) source.refs[0], data, target);
        target.refs[0] = null;
    }

    public static void fillEntityText(ByteText text, int index) {
        ByteText marker = new ByteText(GameLogic.makeByteString((byte) -77));
        // The one-byte marker is replaced once by text 67 + index, e.g. index 2 uses text 69;
        // replaceIfFound receives -1 when the marker is absent.
        GameState.replaceIfFound(CodeTables.indexOfSequence(marker, text), CodeEmitter.getTextByIndex(67 + index), indexOfNull(marker.data), text);
    }



	public static void initCase(Resource level, Resource runner, Resource caseNode) {
		// Only type 2 gets the full setup. Any other container just stores level and runner in refs[1]
		// and refs[0].
		if(caseNode.typeCode != 2) {
			caseNode.refs[1] = (level);
			caseNode.refs[0] = (runner);
			return;
		}
		caseNode.refs[10] = (level);
		// This reads refs[10], so refs[10] must be assigned first.
		Resource clock = new Resource((int[]) ((Resource) caseNode.refs[10]).refs[1], 176);
		caseNode.refs[3] = (clock);
		// The three flag arrays are sized 6, 9 and 12, and updateDescription and isAllowed index
		// them after subtracting 0, 6 and 6 + 9 from a combined index.
		boolean suspectFlags[] = new boolean[6];
		for(int i = 0; i < 6; i++) {
			suspectFlags[i] = true;
		}
		caseNode.refs[1] = (suspectFlags);
		boolean weaponFlags[] = new boolean[9];
		for(int i = 0; i < 9; i++) {
			weaponFlags[i] = true;
		}
		caseNode.refs[2] = (weaponFlags);
		boolean roomFlags[] = new boolean[12];
		for(int i = 0; i < 12; i++) {
			roomFlags[i] = true;
		}
		caseNode.refs[0] = (roomFlags);
		// refs[4] is a type 166 node whose Vector gets a type 155 entry built from 7 and one for
		// each level entity whose type value is not 6; fileCaseClue files clues into it.
		caseNode.refs[4] = new Resource(166);
		((Vector) ((Resource) caseNode.refs[4]).refs[0]).addElement(new Resource(7, 155));
		Vector vector = (Vector) ((Resource) caseNode.refs[10]).refs[3];
		for(int i = 0; i < vector.size(); i++)
			if(GameLogic.getValueByType((Resource) vector.elementAt(i)) != 6) {
				((Vector) ((Resource) caseNode.refs[4]).refs[0]).addElement(new Resource(GameLogic.getValueByType((Resource) vector.elementAt(i)), 155));
			}
		// refs[5] (132) and the clock become children 0 and 2 of the dispatcher refs[9] (213), the
		// three nodes applyOpcode's tag 213 branch fans out over.
		caseNode.refs[5] = new Resource(132);
		caseNode.refs[9] = new Resource(213);
		((Resource[]) ((Resource) caseNode.refs[9]).refs[0])[2] = (Resource) caseNode.refs[3];
		((Resource[]) ((Resource) caseNode.refs[9]).refs[0])[0] = (Resource) caseNode.refs[5];
		caseNode.refs[11] = (runner);
		// runner may be null. In that case the second child comes from the global root at
		// refs[10].refs[17].refs[0] (the hint store).
		if(caseNode.refs[11] != null) {
			((Resource[]) ((Resource) caseNode.refs[9]).refs[0])[1] = (Resource) caseNode.refs[11];
		} else {
			Resource dispatcher = (Resource) caseNode.refs[9];
			Resource hintStore = (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10])
					.refs[17]).refs[0];
			((Resource[]) dispatcher.refs[0])[1] = hintStore;
		}
		// refs[7] holds the two top-level children in order: refs[9], then refs[6].
		caseNode.refs[7] = (new Resource[2]);
		for(int i = 0; i < ((Resource[]) caseNode.refs[7]).length; i++) {
			((Resource[]) caseNode.refs[7])[i] = null;
		}
		((Resource[]) caseNode.refs[7])[0] = (Resource) caseNode.refs[9];
		caseNode.refs[6] = new Resource(223);
		((Resource[]) caseNode.refs[7])[1] = (Resource) caseNode.refs[6];
		caseNode.refs[8] = new Resource(21);
		// state, stage and mode start at -1; bubbleEvent later stores selection indices in state
		// (type 121) and stage (type 194).
		caseNode.state = -1;
		caseNode.stage = -1;
		caseNode.mode = -1;
	}

	/**
	 * Undoes per-type effects when a resource is deactivated. The types listed first need no
	 * cleanup. Unknown types fall to default, which depends on slots[1] and slots[2].
	 */
	public static void deactivate(Resource node) {
		switch (node.typeCode) {
		case 28:
		case 36:
		case 37:
		case 89:
		case 120:
		case 179:
		case 227:
		case 239:
			break;
		case 34:
			// Kind 34 sends its result, deactivates refs[6] and then updates refs[5], in that
			// order.
			BlockDecoder.sendResult(node);
			// This recurses into the child. The child's type must not lead back here, or the
			// recursion would not end.
			deactivate((Resource) node.refs[6]);
			CodeTables.updateState((Resource) node.refs[5]);
			break;
		case 49:
		case 121:
		case 128:
		case 194:
			GameLogic.setSoftKeys(3, 0, 3, 0, node);
			break;
		case 52:
			// Kinds 52 and 61 with values[2] 1 reset the soft keys and zero the choice list's
			// values[0] and values[1] before registering it for updates.
			if(node.values[2] == 1) {
				GameLogic.setSoftKeys(3, 0, 3, 0, node);
				Resource reportChoices = (Resource) node.refs[11];
				reportChoices.values[1] = 0;
				reportChoices.values[0] = 0;
				registerUnique(reportChoices);
			}
			break;
		case 55:
		case 193:
			CodeTables.setActive(true, (Resource) node.refs[23]);
			CodeTables.setActive(true, (Resource) node.refs[22]);
			// values[5] becomes 1, so isSelectable reports false for 55 and 193 until it is 2
			// again.
			node.values[6] = 0;
			node.values[5] = 1;
			break;
		case 60:
		case 79:
		case 122:
		case 162:
		case 169:
		case 202:
		case 215:
			BlockDecoder.sendResult(node);
			break;
		case 61:
			if(node.values[2] == 1) {
				GameLogic.setSoftKeys(3, 0, 3, 0, node);
				BlockDecoder.updateNode((Resource) node.refs[11]);
				Resource caseChoices = (Resource) node.refs[11];
				caseChoices.values[1] = 0;
				caseChoices.values[0] = 0;
				registerUnique(caseChoices);
			} else if(node.values[2] == 3) {
				// values[2] 3 instead refreshes refs[22] and refs[21], shows refs[22], and resets
				// refs[12].
				BlockDecoder.updateNode((Resource) node.refs[22]);
				CodeTables.setActive(true, (Resource) node.refs[22]);
				BlockDecoder.updateNode((Resource) node.refs[21]);
				BlockDecoder.resetBlock((Resource) node.refs[12]);
			}
			break;
		case 70:
		case 142:
		case 181:
		case 203:
			// 833 is the time handed to reverseTransition for refs[12]; the same pair is used by
			// kinds 115, 168, 188, 212, 224 and the default branch.
			if(node.slots[1] != 0) {
				reverseTransition((Resource) node.refs[12], 833);
			}
			CodeTables.setActive(false, (Resource) node.refs[16]);
			break;
		case 106:
			GameLogic.setSoftKeys(3, 0, 3, 0, node);
			deactivate((Resource) node.refs[14]);
			break;
		case 110:
			// Kind 110 registers itself for updates, reverses refs[3] over 250, and sets values[0]
			// to -250 and values[1] to 0.
			registerUnique(node);
			reverseTransition((Resource) node.refs[3], 250);
			node.values[0] = -250;
			node.values[1] = 0;
			break;
		case 115:
		case 188:
		case 212:
		case 224:
			if(node.slots[1] != 0) {
				reverseTransition((Resource) node.refs[12], 833);
			}
			break;
		case 168:
			if(node.slots[1] != 0) {
				reverseTransition((Resource) node.refs[12], 833);
			}
			CodeTables.setActive(false, (Resource) node.refs[16]);
			// Both calls act on refs[16] with the same arguments.
			CodeTables.setActive(false, (Resource) node.refs[16]);
			break;
		case 191:
			// Kind 191 acts only in values[0] 2: sound 16, refs[4] reversed over 708, values[0]
			// becomes 3 and the node is released, so a second call does nothing.
			if(node.values[0] == 2) {
				playSoundEffect(16, false, (Resource) ((Resource) GameState.getRoot().refs[10])
						.refs[11]);
				registerUnique(node);
				reverseTransition((Resource) node.refs[4], 708);
				node.values[0] = 3;
				GameState.releaseNode(node);
			}
			break;
		case 209:
			CodeTables.setActive(false, (Resource) node.refs[11]);
			CodeTables.setActive(false, (Resource) node.refs[25]);
			// refs[28] is reversed with 916, the value isSelectable compares refs[28].values[2]
			// against for kind 209.
			reverseTransition((Resource) node.refs[28], 916);
			break;
		default:
			if(node.slots[1] != 0) {
				reverseTransition((Resource) node.refs[12], 833);
			}
			// A nonzero slots[2] hides refs[16] and refs[15] and reverses refs[19] with 750, the
			// threshold isSelectable's default branch waits on.
			if(node.slots[2] != 0) {
				CodeTables.setActive(false, (Resource) node.refs[16]);
				CodeTables.setActive(false, (Resource) node.refs[15]);
				reverseTransition((Resource) node.refs[19], 750);
			}
			break;
		}
	}

	public static void syncFlag(Resource node) {
		// A value of 12 in values[0] means there is no flag to sync.
		if(node.values[0] != 12) {
			NodeOps.setCode(node.values[0], (Resource) node.refs[4]);
		}
	}

	private static void decreaseCounter(int amount, Resource clock) {
		// Subtracts amount but clamps at zero. For example, a count of 3 minus 5 gives 0, not -2.
		int remaining = clock.values[1] - amount < 0 ? 0 : clock.values[1] - amount;
		clock.values[1] = (remaining);
	}

	/**
	 * Scans rows or columns of the grid in refs[5] for the cell nearest to a cell equal to
	 * values[2], skipping -1 and 8..11. Directions 0 and 2 step backward, 1 and 3 step forward. If
	 * apply is set, a found match is applied as the selection. Returns whether one was found.
	 */
	private static boolean findNearestMatch(int direction, boolean apply, Resource board) {
		int stopPos = 0;
		int startPos = 0;
		int step = 1;
		// bestDistance starts at the row count values[0] for directions 0 and 1 and at the row
		// width values[3] for 2 and 3.
		int bestDistance = ((Resource) board.refs[5]).values[0];
		switch (direction) {
		// Backward directions start at the last index and step -1; forward ones start at 0 and
		// step +1 towards stopPos.
		case 0:
			startPos = ((Resource) board.refs[5]).values[0] - 1;
			step = -1;
			break;
		case 1:
			stopPos = ((Resource) board.refs[5]).values[0] - 1;
			break;
		case 2:
			startPos = ((Resource) board.refs[5]).values[3] - 1;
			step = -1;
			bestDistance = ((Resource) board.refs[5]).values[3];
			break;
		case 3:
			stopPos = ((Resource) board.refs[5]).values[3] - 1;
			bestDistance = ((Resource) board.refs[5]).values[3];
			break;
		}
		int nearest = -1;
		// Directions 0 and 1 take each index below values[3] as the column and scan rows along it;
		// 2 and 3 take each index below values[0] as the row and scan columns.
		for(int line = 0; line < (direction == 1 || direction == 0 ? ((Resource) board.refs[5]).values[3]
				: ((Resource) board.refs[5]).values[0]); line++) {
			boolean anchorSeen = false;
			int anchorPos = -1;
			int lineDistance = direction == 1 || direction == 0 ? ((Resource) board.refs[5]).values[0] : ((Resource) board.refs[5]).values[3];
			int lineNearest = -1;
			int pos = startPos;
			// The do-while visits startPos first and stops before reaching stopPos, so forward
			// scans cover 0 to length - 2 and backward scans length - 1 down to 1; e.g. 6 rows
			// scanned forward visit rows 0 to 4.
			do {
				int cell = direction == 1 || direction == 0 ? unitAt(line, pos,
						(Resource) board.refs[5])
						: unitAt(pos, line, (Resource) board.refs[5]);
				if(!anchorSeen) {
					// The first cell equal to values[2] only sets anchorSeen, leaving anchorPos at
					// -1; each later equal cell moves the anchor to its position and drops the
					// line's candidate.
					anchorSeen = cell == board.values[2];
				} else if(cell == board.values[2]) {
					anchorPos = pos;
					lineDistance = direction == 1 || direction == 0 ? ((Resource) board.refs[5]).values[0]
							: ((Resource) board.refs[5]).values[3];
					lineNearest = -1;
				} else if(cell != board.values[2] && cell != -1 && cell != 8 && cell != 9
						&& cell != 10 && cell != 11
						&& (pos - anchorPos < 0 ? -(pos - anchorPos) : pos - anchorPos) < lineDistance) {
					// A cell becomes the candidate only when it differs from values[2], is not -1
					// or 8 to 11, and is strictly closer than the current line distance, so the
					// first of two equally near cells wins.
					lineNearest = cell;
					lineDistance = pos - anchorPos < 0 ? -(pos - anchorPos) : pos - anchorPos;
				}
				pos += step;
			} while(direction == 0 || direction == 2 ? pos > stopPos : pos < stopPos);
			// bestDistance starts at the scan-line length, so only a distance shorter than a full line
			// counts as a match.
			if(lineDistance < bestDistance) {
				bestDistance = lineDistance;
				nearest = lineNearest;
			}
		}

		boolean found = nearest != -1;
		if(found && apply) {
			// The match is passed to the int overload of setSelectionState only when apply is
			// true.
			CodeTables.setSelectionState(nearest, board);
		}
		return found;
	}

	public static void attachMarkers(Resource parent, int slot, Resource markers) {
		if(markers.typeCode != 88) {
			CodeTables.addChild(parent, (Resource) markers.refs[2]);
			((Resource) markers.refs[2]).count = 1;
			Resource box = (Resource) markers.refs[2];
			short width = BlockDecoder.getWidth(parent);
			short height = CodeTables.getHeight(parent);
			// When slot is 0, the marker box is 12 units shorter.
			int trim = slot != 0 ? 0 : 12;
			RatingAdapter.setSize(width, (short) (height - trim), box);
			// This builds four marker pairs: refs[5][i] is the holder and refs[4][i] its content,
			// which is made enabled and active.
			for(int i = 0; i < 4; i++) {
				((Resource[]) markers.refs[5])[i] = new Resource(160);
				((Resource[]) markers.refs[5])[i].count = 1;
				CodeTables.setActive(false, ((Resource[]) markers.refs[5])[i]);
				CodeTables.addChild((Resource) markers.refs[2],
						((Resource[]) markers.refs[5])[i]);
				((Resource[]) markers.refs[4])[i] = new Resource(117);
				BlockDecoder.showImage((Resource) markers.refs[3],
						((Resource[]) markers.refs[4])[i]);
				Ui.setEnabled(true,
						((Resource[]) markers.refs[4])[i]);
				CodeTables.setActive(true, ((Resource[]) markers.refs[4])[i]);
				CodeTables.addChild(((Resource[]) markers.refs[5])[i],
						((Resource[]) markers.refs[4])[i]);
			}

			return;
		}
		CodeTables.addChild(parent, (Resource) markers.refs[2]);
		GameLogic.setSlot(slot, markers);
		if(slot != 4) {
			// A type 88 marker box keeps its x: slot 4 puts it at y 171 with height 13, any other
			// slot at y 0 with height 184, so the slot 4 strip ends at the same 184.
			setPosition(GameState.getX((Resource) markers.refs[2]), (short) 0, (Resource) markers.refs[2]);
			RatingAdapter.setSize(BlockDecoder.getWidth((Resource) markers.refs[2]),
					(short) 184, (Resource) markers.refs[2]);
		} else {
			setPosition(GameState.getX((Resource) markers.refs[2]), (short) 171, (Resource) markers.refs[2]);
			RatingAdapter.setSize(BlockDecoder.getWidth((Resource) markers.refs[2]),
					(short) 13, (Resource) markers.refs[2]);
		}
	}

	public static int indexInParent(Resource child) {
		int index = -1;
		// Returns -1 when the child has no parent or is not among the countNodes children; the
		// first match stops the loop.
		Resource parent = BlockDecoder.getParent(child);
		if(parent != null) {
			short count = countNodes(parent);
			int j = 0;
			do {
				if(j >= count) {
					break;
				}
				if(CodeTables.childAt(j, parent) == child) {
					index = j;
				}
				j++;
			} while(index == -1);
		}
		return index;
	}

	/**
	 * Takes the six children from index first as three left/right pairs. Each left one is sized to width
	 * minus its right partner's width, which is placed after it. Nothing is sized when width <= 0.
	 */
	public static void layoutChain(Resource parent, int width, int first, Resource host) {
		// Children first to first + 5 are read in order as three left/right pairs.
		int next = first + 1;
		Resource firstLeft = CodeTables.childAt(first, parent);
		int index = next;
		next = index + 1;
		Resource firstRight = CodeTables.childAt(index, parent);
		index = next;
		next = index + 1;
		Resource secondLeft = CodeTables.childAt(index, parent);
		index = next;
		next = index + 1;
		Resource secondRight = CodeTables.childAt(index, parent);
		index = next;
		next = index + 1;
		Resource thirdLeft = CodeTables.childAt(index, parent);
		index = next;
		Resource thirdRight = CodeTables.childAt(index, parent);
		if(width > 0) {
			// The parent takes the full width; each left piece gets width minus its right
			// partner's width and the partner is placed at x = left piece width, keeping its own
			// y. E.g. width 100 and an 8 wide right piece give a 92 wide left piece and the right
			// one at 92.
			RatingAdapter.setSize((short) width,
					GameLogic.pair(BlockDecoder.getWidth(parent), CodeTables.getHeight(parent))[1], parent);
			RatingAdapter.setSize(
					(short) (width - GameLogic.pair(BlockDecoder.getWidth(firstRight), CodeTables.getHeight(firstRight))[0]),
					GameLogic.pair(BlockDecoder.getWidth(firstLeft), CodeTables.getHeight(firstLeft))[1], firstLeft);
			setPosition(GameLogic.pair(BlockDecoder.getWidth(firstLeft), CodeTables.getHeight(firstLeft))[0],
					GameLogic.pair(GameState.getX(firstRight), BlockDecoder.getY(firstRight))[1], firstRight);
			RatingAdapter.setSize(
					(short) (width - GameLogic.pair(BlockDecoder.getWidth(secondRight), CodeTables.getHeight(secondRight))[0]),
					GameLogic.pair(BlockDecoder.getWidth(secondLeft), CodeTables.getHeight(secondLeft))[1], secondLeft);
			setPosition(GameLogic.pair(BlockDecoder.getWidth(secondLeft), CodeTables.getHeight(secondLeft))[0],
					GameLogic.pair(GameState.getX(secondRight), BlockDecoder.getY(secondRight))[1], secondRight);
			RatingAdapter.setSize(
					(short) (width - GameLogic.pair(BlockDecoder.getWidth(thirdRight), CodeTables.getHeight(thirdRight))[0]),
					GameLogic.pair(BlockDecoder.getWidth(thirdLeft), CodeTables.getHeight(thirdLeft))[1], thirdLeft);
			setPosition(GameLogic.pair(BlockDecoder.getWidth(thirdLeft), CodeTables.getHeight(thirdLeft))[0],
					GameLogic.pair(GameState.getX(thirdRight), BlockDecoder.getY(thirdRight))[1], thirdRight);
		}
		// With a host, each of the six pieces is handed to attachIfFree; with null nothing is
		// attached.
		if(host != null) {
			BlockDecoder.attachIfFree(host, firstLeft);
			BlockDecoder.attachIfFree(host, firstRight);
			BlockDecoder.attachIfFree(host, secondLeft);
			BlockDecoder.attachIfFree(host, secondRight);
			BlockDecoder.attachIfFree(host, thirdLeft);
			BlockDecoder.attachIfFree(host, thirdRight);
		}
	}

	/**
	 * The last child's height plus its offset, minus the offset of the first child.
	 */
	public static short measureChildSpan(Resource container) {
		// E.g. a first child at offset 2 and a last child at offset 30 with height 10 give 38.
		Resource last = BlockDecoder.findLastChild(container);
		short offset = getOffset(last);
		offset = (short) (CodeTables.getHeight(last) + offset - getOffset(
				CodeTables.getFirstChild(container)));
		return offset;
	}

	/**
	 * Returns whether the key was consumed. Container types forward the key to child links, and
	 * only while the child's state is nonzero.
	 */
	public static boolean handleKey(int key, Resource node) {
		switch (node.typeCode) {
		// Kinds 28 and 179 pass the key to refs[10] only while its state is nonzero; a zero state
		// returns false.
		case 28:
			return ((Resource) node.refs[10]).state != 0
					&& handleKey(key, (Resource) node.refs[10]);

		case 49:
		case 52:
		case 106:
		case 121:
		case 128:
		case 194:
			// These container kinds forward to refs[10] and then refs[11] through forwardKey, only
			// while Views.isSwitchedOn holds.
			return forwardKey(key, node);

		case 61:
			{
				boolean flag = false;
				// refs[20] is the dialog open over the screen, if any
				if(node.refs[20] != null && ((Resource) node.refs[20]).values[1] == 3) {
					flag = ((Resource) node.refs[10]).state != 0
							&& handleKey(key, (Resource) node.refs[10]);
					if(!flag) {
						flag = handleKey(key, (Resource) node.refs[20]);
					}
					if(!flag) {
						flag = handleKey(key, (Resource) node.refs[11]);
					}
				}
				return flag || forwardKey(key, node);
			}

		case 147:
			return handleKey(key, (Resource) node.refs[21]);

		case 179:
			return ((Resource) node.refs[10]).state != 0
					&& handleKey(key, (Resource) node.refs[10]);

		case 215:
			if(((Resource) node.refs[5]).values[0] == 0) {
				// Keys 3 and 4 become events 33 and 34, but only when the counter in refs[5] is
				// zero.
				switch (key) {
				case 3:
					CodeTables.setDialogResult(33, node);
					return true;

				case 4:
					CodeTables.setDialogResult(34, node);
					return true;
				}
			}
			return false;

		case 222:
			{
				boolean flag = false;
				// While state is nonzero, keys 1, 2, 5 and 6 go to applyCommand as code -120 with
				// target refs[2] on refs[6], and every other key is consumed; state 0 consumes
				// none.
				if(node.state != 0) {
					if(key == 1 || key == 2 || key == 5 || key == 6) {
						flag = CodeTables.applyCommand(
								(Resource) node.refs[2],
								-120, key, (Resource) node.refs[6]);
					} else {
						flag = true;
					}
				}
				return flag;
			}

		case 238:
			return handleKey(key, (Resource) node.refs[21]);
		}
		return false;
	}

	public static void detachFirst(Resource node) {
		// The node in refs[0] is cleared before it is unlinked from its parent.
		BlockDecoder.clearNode((Resource) node.refs[0]);
		CodeTables.relink(null, (Resource) node.refs[0]);
	}

	private static void playSound(Resource channel) {
		// Type 157 channels forward to refs[0]; others own the sound node in refs[0], whose
		// refs[2] is the MIDP Player and refs[1] its key string.
		if(channel.typeCode != 157) {
			Resource sound = (Resource) channel.refs[0];
			// The slot search runs only when Game.getState is 200 and the sound already has a
			// player or GameState.isReadyFor allows it.
			if(Game.getState(sound) == 200
					&& (sound.refs[2] != null
							|| GameState.isReadyFor(sound))) {
				Resource cache = CodeTables.getAudio();
				boolean useEmptySlots = true;
				boolean done = false;
				// Each pass takes the lock; a Throwable inside sets useEmptySlots to false and the
				// loop repeats, so the retry only evicts occupied slots.
				while(!done) {
					GameState.acquireLock();
					loaded: {
						try {
							// Player state 300 is PREFETCHED; a sound already prefetched needs no
							// slot.
							if(((Player) sound.refs[2]).getState() != 300) {
								Resource pool = (Resource) cache.refs[0];
								String key = (String) sound.refs[1];
								boolean allowEmpty = useEmptySlots;
								int lowest = 0x7fffffff;
								int best = -1;
								Resource entries[] = (Resource[]) pool.refs[0];
								GameState.acquireLock();
								int i = 0;
								// take a free slot, otherwise evict the entry with the lowest order value,
								// preferring one with the same key
								while(true) {
									int slot;
									chosen: {
										if(i < 4) {
											if(entries[i] != null) {
												// The score is the slot's order stamp plus
												// 0x70000000 when the key differs (compared by
												// reference), so a same-key entry is evicted before
												// one with another key; e.g. stamp 5 with another
												// key and stamp 9 with the same key score 0x70000005
												// and 9, picking the latter.
												int score = ((int[]) pool.refs[1])[i]
														+ ((String) entries[i].refs[1] == key
																? 0
																: 0x70000000);
												if(score < lowest) {
													lowest = score;
													best = i;
												}
												i++;
												continue;
											}
											if(!allowEmpty) {
												i++;
												continue;
											}
											// An empty slot among the first four is taken at once
											// while empty slots are allowed.
											GameLogic.releaseLock();
											slot = i;
										} else if(best != -1) {
											Resource victim = entries[best];
											// The loop runs once, checking cache entry 0. If that
											// entry holds the victim, the victim's player is
											// deallocated and removed here, and two locks are
											// released: the inner lock plus the outer one taken before
											// the slot scan.
											for(int j = 0; j < 1; j++) {
												if((Resource) BlockDecoder.findSoundHolder(
														((Resource[]) CodeTables.getAudio().refs[1])[j])
																.refs[0] == victim) {
													GameState.acquireLock();
													try {
														CodeTables.removeChild(victim, (Resource) CodeTables.getAudio().refs[0]);
														((Player) victim.refs[2]).deallocate();
													} catch(Throwable _ex) {
													}
													GameLogic.releaseLock();
													GameLogic.releaseLock();
													slot = best;
													break chosen;
												}
											}
											// When the victim is not held by cache entry 0, it is
											// closed through BlockDecoder instead.
											BlockDecoder.closeNode(victim);
											GameLogic.releaseLock();
											slot = best;
										} else {
											// best is -1 here, so slot is -1 and the loop ends
											// without prefetching anything.
											GameLogic.releaseLock();
											slot = best;
										}
									}
									// Once a slot is chosen the player is prefetched before the
									// slot is written, so a failing prefetch leaves the sound out
									// of the cache and sends the loop into its retry.
									if(slot == -1) {
										break;
									}
									((Player) sound.refs[2]).prefetch();
									Resource target = (Resource) cache.refs[0];
									GameState.acquireLock();
									((Resource[]) target.refs[0])[slot] = sound;
									// Each stored slot gets the next counter value from
									// target.values[0]. Lower numbers are older, and the score in
									// the slot scan uses them to pick the oldest entry for eviction.
									int[] order = (int[]) target.refs[1];
									int stamp = target.values[0];
									target.values[0] = stamp + 1;
									order[slot] = stamp;
									GameLogic.releaseLock();
									break loaded;
								}
							}
							done = true;
						} catch(Throwable _ex) {
							useEmptySlots = false;
						}
					}
					// This matches the lock taken at the start of every pass of the outer loop.
					GameLogic.releaseLock();
				}
			}
			GameState.acquireLock();
			try {
				// Playback starts only for state 300, mode 0, and a volume above 0 (the cache's
				// stage). Errors from start() are swallowed so the lock just taken is always released.
				if(Game.getState(sound) == 300 && channel.mode == 0
						&& CodeTables.getAudio().stage != 0) {
					CodeTables.updateVolume(channel);
					if(channel.stage != 0) {
						channel.stage = 0;
					}
					((Player) sound.refs[2]).start();
				}
			} catch(Throwable _ex) {
			}
			GameLogic.releaseLock();
		} else {
			// For type 157 the call moves on to the linked channel, which must itself eventually
			// have a type other than 157.
			playSound((Resource) channel.refs[0]);
		}
	}

	public static int measureText(ByteText text, int start, int length, boolean styled,
			Resource ar) {
		// The fixed true is passed between styled and ar; measureText(text, style) calls this with
		// the whole 0-terminated text.
		return CodeTables.measureTextRun(text, start, length, styled, true, ar);
	}

	public static void updateSoftKeys(Resource screen) {
		// Every branch passes four fixed numbers to setSoftKeys and differs only in which set is
		// chosen; kind 61 changes nothing and 215 acts only while refs[0].state is 0.
		switch (screen.typeCode) {
		default:
			if(isSelectable(screen)) {
				GameLogic.setSoftKeys(5, 37, 1, 11, screen);
			} else {
				GameLogic.setSoftKeys(3, 0, 7, -14, screen);
			}
			break;

		case 52:
			if(((Resource) screen.refs[10]).state != 0) {
				if(!CodeTables.isSingle(
						(Resource) ((Resource) GameState.getRoot().refs[10])
								.refs[13])) {
					GameLogic.setSoftKeys(6, 85, 7, -14, screen);
				} else {
					GameLogic.setSoftKeys(6, 85, 1, -13, screen);
				}
			} else if(CodeTables.isSingle(
					(Resource) ((Resource) GameState.getRoot().refs[10])
							.refs[13])) {
				GameLogic.setSoftKeys(9, 86, 1, -13, screen);
			} else {
				GameLogic.setSoftKeys(9, 86, 7, -14, screen);
			}
			break;

		case 60:
			if(screen.state != 0) {
				GameLogic.setSoftKeys(3, 0, 7, -14, screen);
			} else if(CodeTables.isOpenState(
					Board.getPersonTalkedTo((Resource) ((Resource) GameState.getRoot().refs[10])
							.refs[13]))) {
				GameLogic.setSoftKeys(6, 27, 7, -14, screen);
			} else {
				GameLogic.setSoftKeys(6, 32, 7, -14, screen);
			}
			break;

		case 61:
			break;

		case 79:
			GameLogic.setSoftKeys(6, 26, 1, 11, screen);
			break;

		case 106:
			GameLogic.setSoftKeys(9, 80, 1, -60, screen);
			break;

		case 121:
			GameLogic.setSoftKeys(3, 0, 1, -60, screen);
			break;

		case 162:
			if(CodeTables.isOpenState(
					Board.getPersonTalkedTo((Resource) ((Resource) GameState.getRoot().refs[10])
							.refs[13]))) {
				GameLogic.setSoftKeys(6, 27, 7, -14, screen);
			} else {
				GameLogic.setSoftKeys(6, 11, 7, -14, screen);
			}
			break;

		case 169:
			{
				Resource item = Board.getPersonTalkedTo((Resource) ((Resource) GameState.getRoot().refs[10])
						.refs[13]);
				// getKind is tested in a fixed order: 3 first, then 5 with an open state, then 2,
				// then any open state, then 5, then everything else.
				if(GameState.getKind(item) == 3) {
					GameLogic.setSoftKeys(6, 31, 7, -14, screen);
				} else if(GameState.getKind(item) == 5 && CodeTables.isOpenState(item)) {
					GameLogic.setSoftKeys(6, 9, 7, -14, screen);
				} else if(GameState.getKind(item) == 2) {
					GameLogic.setSoftKeys(6, 26, 1, 11, screen);
				} else if(CodeTables.isOpenState(item)) {
					GameLogic.setSoftKeys(6, 29, 7, -14, screen);
				} else if(GameState.getKind(item) == 5) {
					GameLogic.setSoftKeys(6, 30, 7, -14, screen);
				} else {
					GameLogic.setSoftKeys(6, 11, 7, -14, screen);
				}
			}
			break;

		case 194:
			GameLogic.setSoftKeys(6, 56, 1, -60, screen);
			break;

		case 202:
			GameLogic.setSoftKeys(6, 16, 1, 11, screen);
			break;

		case 212:
		case 224:
			// a help page keeps its own soft keys (layoutScreen), also when it is shown again
			GameLogic.setSoftKeys(screen.values[8], screen.values[9], screen.values[5], screen.values[6], screen);
			break;

		case 215:
			if(((Resource) screen.refs[0]).state == 0) {
				GameLogic.setSoftKeys(0, 14, 7, -14, screen);
			}
			break;
		}
	}

	public static int codeForIndex(int index) {
		// Indexes 0 to 8 each map to one fixed code and any other index keeps 181.
		int code = 181;
		switch (index) {
		case 0:
			code = 1638450;
			break;

		case 1:
			code = 1769526;
			break;

		case 2:
			code = 1835064;
			break;

		case 3:
			code = 1671219;
			break;

		case 4:
			code = 1900602;
			break;

		case 5:
			code = 1703988;
			break;

		case 6:
			code = 1802295;
			break;

		case 7:
			code = 1867833;
			break;

		case 8:
			code = 1736757;
			break;
		}
		return code;
	}




    public static void applyLayout(Resource block, boolean focused, Resource theme) {
        // The block's children 0 to 3 are the number, label, section and header views.
        Resource num = CodeTables.childAt(0, block);
        Resource label = CodeTables.childAt(1, block);
        Resource section = CodeTables.childAt(2, block);
        Resource header = CodeTables.childAt(3, block);

        // Focused: text 17 measured in the layout's slot 22 style sets the width of both header
        // and label, and the section moves to the end of number plus label, with its own height as
        // its y.
        if (focused) {
            Resource focusedStyle = (Resource) GameState.getSlot(22, (Resource) theme.refs[6]);
            ByteText focusedText = CodeEmitter.getTextByIndex(17);
            short width = (short) measureText(focusedText, focusedStyle);
            RatingAdapter.setSize(width, CodeTables.getHeight(header), header);
            CodeTables.assignText(focusedText, header);
            RatingAdapter.setSize(width, CodeTables.getHeight(label), label);
            setPosition((short) (BlockDecoder.getWidth(num) + BlockDecoder.getWidth(label)), CodeTables.getHeight(section), section);
        } else {
            // Unfocused: the number, label and section use frames 0, 1 and 2 of the sprite in slot
            // 21 at the number's row height, laid side by side at x 0, numWidth and numWidth +
            // headerWidth; the label takes the header's width, measured from text 18 in the slot
            // 23 style.
            Resource style = (Resource) GameState.getSlot(23, (Resource) theme.refs[6]);
            Resource sprite = (Resource) GameState.getSlot(21, (Resource) theme.refs[6]);
            GameState.setSpriteSheet(sprite, num);
            GameLogic.setFrameIndex(0, num);
            // Both GameLogic.pair calls take the same arguments: index 1 supplies the row height rowHeight
            // shared by all three parts, and index 0 supplies num's width numWidth.
            short rowHeight = GameLogic.pair(BlockDecoder.getWidth(num), CodeTables.getHeight(num))[1];
            short numWidth = GameLogic.pair(BlockDecoder.getWidth(num), CodeTables.getHeight(num))[0];
            RatingAdapter.setSize(numWidth, rowHeight, num);
            setPosition((short) 0, (short) 0, num);

            ByteText text = CodeEmitter.getTextByIndex(18);
            short textWidth = (short) measureText(text, style);
            GameState.setLabelStyle(style, header);
            RatingAdapter.setSize(textWidth, CodeTables.getHeight(header), header);
            CodeTables.assignText(text, header);

            GameState.setSpriteSheet(sprite, label);
            GameLogic.setFrameIndex(1, label);
            short headerWidth = BlockDecoder.getWidth(header);
            label.flags = 1;
            RatingAdapter.setSize(headerWidth, rowHeight, label);
            setPosition(numWidth, (short) 0, label);

            GameState.setSpriteSheet(sprite, section);
            GameLogic.setFrameIndex(2, section);
            RatingAdapter.setSize(GameLogic.pair(BlockDecoder.getWidth(section), CodeTables.getHeight(section))[0], rowHeight, section);
            setPosition((short) (numWidth + headerWidth), (short) 0, section);
        }

        // The block becomes as wide as its three parts together.
        RatingAdapter.setSize((short) (BlockDecoder.getWidth(num) + BlockDecoder.getWidth(label) + BlockDecoder.getWidth(section)), CodeTables.getHeight(block), block);
    }

    public static int measureText(ByteText text, Resource style) {
        // The length is taken up to the first 0 byte.
        return measureText(text, 0, indexOfNull(text.data), true, style);
    }

    public static void updatePlacement(int i, Resource board) {
        Resource cell = ((Resource[]) board.refs[16])[i];
        int suspect;
        // Normal boards and a 193 with slots[4] set read the case's cells; a 193 with slots[4] 0
        // reads back what the cell already stores, so only the clamping below can change it, e.g.
        // a stored 8 becomes suspect 7, then -1, then 0.
        if (board.typeCode != 193) {
            suspect = Screens.getCellSuspect(i, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
        } else if (board.slots[4] != 0) {
            suspect = Screens.getCellSuspect(i, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
        } else {
            // This reads the stored 1-based suspect back as 0-based; the stored value is suspect + 1.
            suspect = ((Resource[]) board.refs[16])[i].values[0] - 1;
        }
        int weapon;
        if (board.typeCode != 193) {
            weapon = Widgets.getCellWeapon(i, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
        } else if (board.slots[4] != 0) {
            weapon = Widgets.getCellWeapon(i, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
        } else {
            weapon = ((Resource[]) board.refs[16])[i].values[2] - 1;
        }
        // A suspect of 6 or more or a weapon of 9 or more (none) becomes -1, so the stored 1-based
        // value becomes 0. For example, suspect = 7 stores 0 and suspect = 2 stores 3.
        int shownSuspect = suspect;
        if (suspect >= 6) shownSuspect = -1;
        int shownWeapon = weapon;
        if (weapon >= 9) shownWeapon = -1;
        cell.values[0] = shownSuspect + 1;
        cell.values[2] = shownWeapon + 1;
    }

    public static void setKeyMapping(int key, int code, Resource root) {
        // Clearing values[1] drops any held key before the mapping changes; handleKey reads
        // refs[7][key] and uses a nonzero entry in place of the key, so key must index refs[7].
        root.values[1] = 0;
        ((short[]) root.refs[7])[key] = (short) code;
    }

    public static void refreshItems(Resource caseNode) {
        Vector entities = (Vector) ((Resource) caseNode.refs[10]).refs[3];
        // For each entity of the level's refs[3] Vector whose type value is not 6,
        // fileClueUnderNames gets the type value of the node's refs[1] and index 3 of that
        // refs[1]'s int array; every AI in the entity's vector with nonzero state is then updated,
        // for type 6 entities too.
        for (int i = 0; i < entities.size(); i++) {
            Resource entity = (Resource) entities.elementAt(i);
            int kind = GameLogic.getValueByType(entity);
            if (kind != 6) {
                Resource n = BlockDecoder.getNodeByIndex(kind, (Resource) caseNode.refs[10]);
                CodeTables.fileClueUnderNames(GameLogic.getValueByType((Resource) n.refs[1]), ((int[]) ((Resource) n.refs[1]).refs[2])[3]);
                // The second unlock runs only when refs[11] is null and values[0] in refs[1] of the node is
                // not -1.
                int cr = caseNode.refs[11] != null ? 1 : 0;
                if (cr == 0) {
                    Resource h = BlockDecoder.getNodeByIndex(kind, (Resource) caseNode.refs[10]);
                    if (((Resource) h.refs[1]).values[0] != -1)
                        CodeTables.fileClueUnderNames(GameLogic.getValueByType((Resource) h.refs[1]),
                                ((int[][]) ((Resource) h.refs[0]).refs[1])[((Resource) h.refs[1]).values[0]][7]);
                }
            }
            Vector ai = CodeTables.getVector(entity);
            for (int k = 0; k < ai.size(); k++) {
                if (((Resource) ai.elementAt(k)).state != 0) BlockDecoder.updateNode((Resource) ai.elementAt(k));
            }
        }
    }

    public static void quitApp(final clue midlet) {
        // exiting is set first; then the help page is bound to CodeTables.cursorNode, audio
        // buffers are flushed and a collection is requested before any platform request.
        midlet.exiting = true;
        BlockDecoder.bindHelpPage(CodeTables.cursorNode);
        CodeTables.flushBuffers(CodeTables.getAudio());
        System.gc();

        // A platform request that throws is ignored, so notifyDestroyed is reached either way.
        if (midlet.needsPlatformRequest) {
            try {
                midlet.platformRequest(midlet.platformUrl);
            } catch (Exception ignore) {}
        }

        midlet.notifyDestroyed();
    }

    public static void createChildren(Resource screen) {
        BaseSetup.bindLayoutContent(screen);

        // refs[11] is a type 88 node and refs[10] a type 222; refs[12] is type 226 with a type 69
        // companion in refs[13] when the current case has a runner in its refs[11], and type 65
        // otherwise. Each is initialized right after creation.
        screen.refs[11] = new Resource(screen, 88);
        CodeTables.initialize((Resource) screen.refs[11]);

        if (((Resource) GameState.getRoot().refs[10]).refs[13] != null
            && ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11] != null) {
            screen.refs[12] = new Resource(screen, 226);
            screen.refs[13] = new Resource(screen, (Resource) screen.refs[12], 69);
        } else {
            screen.refs[12] = new Resource(screen, 65);
        }
        CodeTables.initialize((Resource) screen.refs[12]);

        screen.refs[10] = new Resource(screen, 222);
        CodeTables.initialize((Resource) screen.refs[10]);

        // Opcode 25 is applied to the case unless getValue, its values[1], is 6; on a type 2 node
        // it reaches the type 223 child, whose branch copies the clock's values[0] into the
        // statistics.
        if (((Resource) GameState.getRoot().refs[10]).refs[13] != null
            && getValue((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]) != 6) {
            applyOpcode(25, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
        }
    }

    // Strips "<n>" and "</>" style tags from the text and records where each style run starts.
    public static void parseMarkup(Resource textNode) {
        // Style runs from an earlier parse are dropped first, so a text of 3 bytes or fewer ends
        // with null refs[2] and refs[8].
        if (textNode.refs[2] != null) textNode.refs[2] = null;
        if (textNode.refs[8] != null) textNode.refs[8] = null;
        int originalLength = textNode.values[0];
        if (originalLength > 3) {
            // capacity is length / 4 + 2, e.g. 20 bytes give 7 entries for runs, starts and the
            // style stack.
            int capacity = (originalLength >> 2) + 2;
            byte[] styles = new byte[capacity];
            short[] starts = new short[capacity];
            ByteText copy = new ByteText((ByteText) textNode.refs[5]);
            int depth = 0;
            int textLength = indexOfNull(copy.data);
            byte[] stack = new byte[capacity];
            byte[] stripped = new byte[textLength];
            starts[0] = 0;
            int run = 1;
            styles[0] = 0;
            stack[0] = 0;
            short out = 0;
            // Scans the text once; a tag is exactly three bytes "<x>", where x is a digit (push
            // style x) or '/' (pop to the enclosing style). Other bytes, including a '<' that does
            // not form a tag, are copied to stripped and advance the output position out.
            for (short pos = 0; pos < (short) textLength; pos++) {
                // Worked trace of "ab<1>cd</>e": <1> at out 2 opens run 1 with style 1, </> at out
                // 4 opens run 2 back to style 0, and after "e" the end entry is 6, giving styles
                // 0, 1, 0, 0, starts 0, 2, 4, 6 and text "abcde".
                if ((pos + 3 <= (short) textLength) && (copy.data[pos] == '<') && (copy.data[pos + 2] == '>')) {
                    if (copy.data[pos + 1] == '/') {
                        // depth is the nesting depth and stack is the style stack. stack[0] = 0 is the base
                        // style, so popping at depth 1 returns to style 0.
                        depth--;
                        if ((starts[run - 1] != out) && (styles[run - 1] != stack[depth])) {
                            starts[run] = out;
                            styles[run++] = stack[depth];
                        } else {
                            styles[run - 1] = stack[depth];
                        }
                        pos += 2;
                    } else if ((copy.data[pos + 1] >= '0') && (copy.data[pos + 1] <= '9')) {
                        byte style = (byte) (copy.data[pos + 1] - '0');
                        // A run that would start where the previous one does only changes that
                        // run's style, so "<2>ab" keeps a single run.
                        if ((starts[run - 1] != out) && (styles[run - 1] != style)) {
                            starts[run] = out;
                            styles[run++] = style;
                        } else {
                            styles[run - 1] = style;
                        }
                        depth++;
                        stack[depth] = style;
                        pos += 2;
                    } else {
                        stripped[out++] = copy.data[pos];
                    }
                } else {
                    stripped[out++] = copy.data[pos];
                }
            }
            // The terminating run starts one past the last stripped byte: for out = 10 it stores 11.
            // styles[run] = 0 ends the style list.
            starts[run] = (short) (out + 1);
            int runs = run + 1;
            styles[run] = 0;
            // The stripped bytes are written back only when more than two runs exist; with two or
            // fewer the copy keeps its original bytes.
            if (runs > 2) {
                setText(stripped, 0, out, copy);
            }
            int m = (short) runs;
            textNode.refs[5] = copy;
            int length = indexOfNull(((ByteText) textNode.refs[5]).data);
            // values[0] becomes the length of the stored text.
            textNode.values[0] = length;
            // The style arrays are stored trimmed to exactly runs entries, and only with more than
            // two runs; otherwise refs[2] and refs[8] stay null.
            if (m > 2) {
                byte[] trimmedStyles = new byte[m];
                short[] trimmedStarts = new short[m];
                while (--m >= 0) {
                    trimmedStyles[m] = styles[m];
                    trimmedStarts[m] = starts[m];
                }
                textNode.refs[2] = trimmedStyles;
                textNode.refs[8] = trimmedStarts;
            }
        }
    }

    public static boolean isSameValue(int x1, int y1, int x2, int y2, Resource grid) {
        // Two empty cells compare equal, since both give -1.
        if (CodeEmitter.unitAt(x1, y1, grid) == CodeEmitter.unitAt(x2, y2, grid)) {
            return true;
        }
        return false;
    }

    public static void setText(byte[] source, int offset, int count, ByteText text) {
        text.data = null;
        // The buffer holds count bytes plus a terminating 0, even if copyBytes stops early at an
        // embedded 0.
        text.data = new byte[count + 1];
        copyBytes(text.data, source, 0, offset, count);
        text.data[text.data.length - 1] = 0;
    }

    public static boolean replaceNumberMarker(ByteText text, int value) {
        // Replaces only the first "[NB]" with new ByteText(value) and returns whether it was
        // found.
        ByteText marker = new ByteText(CodeTables.toByteText("[NB]"));
        int start = CodeTables.indexOfSequence(marker, text);
        if (start != -1) {
            ViewUtil.replaceRange(start, new ByteText(value), indexOfNull(marker.data), text);
        }
        if (start != -1) {
            return true;
        }
        return false;
    }

    public static void layoutPopupFrame(Resource popup, int width, int pieceIndex, boolean c, boolean d) {
        // The template node is loaded at the start and released only after the last template piece
        // is used.
        Resource loaded = GameState.load(65538);
        Resource templates = (Resource) loaded.refs[0];
        Resource pieces = CodeTables.childAt(pieceIndex, popup);
        short side = popup.slots[3];
        Resource frame = (Resource) GameState.getSlot(12, templates);
        // Template slot 12 is the default frame; slots[1] 0 picks 13, a nonzero side picks 11, and
        // otherwise c picks 13.
        if (popup.slots[1] == 0) {
            frame = (Resource) GameState.getSlot(13, templates);
        } else if (side != 0) {
            frame = (Resource) GameState.getSlot(11, templates);
        } else if (c) {
            frame = (Resource) GameState.getSlot(13, templates);
        }
        // With a side and d, template slot 15 is added to the top ancestor, 2 above the popup's
        // absolute y.
        if ((side != 0) && (d)) {
            Resource j = (Resource) GameState.getSlot(15, templates);
            CodeTables.addChild(BlockDecoder.getTopAncestor(popup), j);
            setPosition((short) 0, (short) (absoluteY(popup) - 2), j);
        }
        // The chain in child pieceIndex is sized to width with the frame as host, and its child 6
        // is stretched to the same width.
        CodeEmitter.layoutChain(pieces, width, 0, frame);
        Resource k = CodeTables.childAt(6, pieces);
        RatingAdapter.setSize((short) width, GameLogic.pair(BlockDecoder.getWidth(k), CodeTables.getHeight(k))[1], k);
        GameState.releaseNode(loaded);
    }

    public static void setPosition(short x, short y, Resource s) {
        // markForRedraw is called both before and after the position change, bracketing the move.
        CodeTables.markForRedraw(s);
        // For view nodes stage holds x and limit holds y; absoluteY reads limit.
        s.stage = x;
        s.limit = y;
        CodeTables.refreshIfStale(s);
        CodeTables.markForRedraw(s);
    }

    public static void updateChildren(Resource container, Resource anchor, Resource child) {
        switch (child.typeCode) {
            case 95:
                container.values[7] = 1;
                container.values[4] = 2;
                break;
            case 233:
                break;
            default:
                Resource[] entries = (Resource[]) anchor.refs[0];
                int next = 0;
                for (int i = 0; i < getSize(anchor); i++) {
                    Resource entry = entries[i];
                    // The entry matching container's type is marked values[4] = 2 and its node's values[3]
                    // is cleared. Every other entry is renumbered consecutively from 0 in
                    // values[0].
                    if (GameLogic.getValueByType(entry) == GameLogic.getValueByType(container)) {
                        container.values[7] = 1;
                        container.values[4] = 2;
                        BlockDecoder.getNodeByIndex(GameLogic.getValueByType(container), anchor).values[3] = 0;
                    } else {
                        entry.values[7] = 1;
                        entry.values[4] = 1;
                        entry.values[1] = 2;
                        BlockDecoder.getNodeByIndex(GameLogic.getValueByType(entry), anchor).values[0] = next++;
                    }
                }
        }
    }

    public static boolean handleKey(int key, boolean released, Resource root) {
        // Key 0 is ignored and reports false; every other key reports true.
        if (key == 0) return false;
        // Keys 24 and 25 change the volume by 51 on press and are swallowed on release; setLevel
        // clamps to 0..255, e.g. 230 + 51 gives 255.
        if (key == 24) {
            if (!released) {
                Resource cache = (Resource) CodeTables.rootNode.refs[3];
                setLevel((short) (cache.mode + 51), cache);
            }
            return true;
        }
        if (key == 25) {
            if (!released) {
                Resource audio = (Resource) CodeTables.rootNode.refs[3];
                setLevel((short) (audio.mode - 51), audio);
            }
            return true;
        }
        int mapped = key;
        // A nonzero entry in refs[7] replaces the key in the events, but the held key in values[1]
        // stays the raw key.
        if (((short[]) root.refs[7])[key] != 0) mapped = ((short[]) root.refs[7])[key];
        int held = root.values[1];
        Resource rules = (Resource) root.refs[4];
        // Releasing the held key clears it and sends -121; releasing another key only releases the
        // held one when slots[3] is set.
        if (released) {
            if (held == key) {
                root.values[1] = 0;
                bubbleEvent(rules, -121, mapped, rules);
            } else if (root.slots[3] != 0) {
                handleKey(held, true, root);
            }
        } else {
            // A press while another key is held first releases that key, and the new press is
            // handled only when slots[3] is 0.
            if (held != 0) {
                handleKey(held, true, root);
                if (root.slots[3] == 0) {
                    handleKey(key, false, root);
                }
            } else {
                // A fresh press stores the key, sets values[0] to Integer.MAX_VALUE and sends
                // -120, then -119 only if the rules node in refs[4] was not replaced while -120
                // was handled.
                root.values[1] = key;
                root.values[0] = Integer.MAX_VALUE;
                bubbleEvent(rules, -120, mapped, rules);
                if ((Resource) root.refs[4] == rules) {
                    bubbleEvent(rules, -119, mapped, rules);
                }
            }
        }
        return true;
    }

    public static void redrawNodes(Resource board) {
        // Only the first values[1] entries of refs[7] are updated.
        for (int i = 0; i < board.values[1]; i++) {
            BlockDecoder.updateNode(((Resource[]) board.refs[7])[i]);
        }
    }

    public static short countNodes(Resource container) {
        // Walks the list from refs[3] along each node's refs[0], the layout unlinkFrom edits; an
        // empty list gives 0.
        short count = 0;
        for (Resource node = (Resource) container.refs[3]; node != null; node = (Resource) node.refs[0]) {
            count++;
        }
        return count;
    }

    public static boolean isSelectable(Resource node) {
        switch (node.typeCode) {
            case 34:
                // Kinds 34 and 106 defer to the node in refs[6] and refs[14].
                return isSelectable((Resource) node.refs[6]);
            case 49:
            case 52:
            case 61:
            case 121:
            case 128:
            case 194:
                return hasPairedState(node);
            case 55:
            case 193:
                // deactivate sets values[5] to 1, so these boards are selectable only after
                // something sets it to 2.
                if (node.values[5] == 2) {
                    return true;
                }
                return false;
            case 60:
            case 79:
            case 122:
            case 162:
            case 169:
            case 202:
            case 215:
                Resource box = (Resource) node.refs[2];
                // A dialog box is selectable when its cursor equals its state.
                if (box.cursor == box.state) {
                    return true;
                }
                return false;
            case 70:
            case 115:
            case 142:
            case 168:
            case 181:
            case 188:
            case 203:
            case 212:
            case 224:
                return GameState.isVisibleNode(node);
            case 28:
            case 36:
            case 37:
            case 89:
            case 120:
            case 179:
            case 227:
            case 239:
                return true;
            case 106:
                return isSelectable((Resource) node.refs[14]);
            case 209:
                // While refs[28] is registered, kind 209 waits until its values[2] reaches 916,
                // the time deactivate gives its reverse transition.
                if (CodeTables.isRegistered((Resource) node.refs[28])) {
                    if (((Resource) node.refs[28]).values[2] < 916) {
                        return false;
                    }
                }
                return true;
            default:
                // The default branch waits on refs[19].values[2] reaching 750 when slots[2] is
                // set, and also needs the node visible.
                if (node.slots[2] != 0) {
                    if (((Resource) node.refs[19]).values[2] < 750) {
                        return false;
                    }
                }
                if (!GameState.isVisibleNode(node)) {
                    return false;
                }
                return true;
        }
    }

    /**
     * Copies at most length bytes and stops right after copying a 0 byte, so the terminator is included
     * if it comes within the first length bytes.
     */
    public static void copyBytes(byte[] dst, byte[] src, int dstPos, int srcPos, int length) {
        for (int i = 0; i < length; i++) {
            dst[dstPos + i] = src[srcPos + i];
            if (src[srcPos + i] == 0) return;
        }
    }

    public static void playSoundEffect(int sound, boolean looping, Resource sounds) {
        if (sounds.state != 0) {
            Resource channel = (Resource) sounds.refs[0];
            Resource bank = (Resource) sounds.refs[1];
            int slot = -1;
            // The mapping is not in order: sound values 6–21 map to template slots in a permuted
            // order. sound = 5 and any value above 21 leave slot at -1.
            switch (sound) {
                case 0:
                    slot = 0;
                    break;
                case 1:
                    slot = 1;
                    break;
                case 2:
                    slot = 2;
                    break;
                case 3:
                    slot = 3;
                    break;
                case 4:
                    slot = 4;
                    break;
                case 6:
                    slot = 8;
                    break;
                case 7:
                    slot = 9;
                    break;
                case 8:
                    slot = 10;
                    break;
                case 9:
                    slot = 11;
                    break;
                case 10:
                    slot = 7;
                    break;
                case 11:
                    slot = 12;
                    break;
                case 12:
                    slot = 13;
                    break;
                case 13:
                    slot = 14;
                    break;
                case 14:
                    slot = 17;
                    break;
                case 15:
                    slot = 5;
                    break;
                case 16:
                    slot = 6;
                    break;
                case 17:
                    slot = 18;
                    break;
                case 18:
                    slot = 19;
                    break;
                case 19:
                    slot = 20;
                    break;
                case 20:
                    slot = 15;
                    break;
                case 21:
                    slot = 16;
                    break;
            }
            // The channel's sound is taken from slot slot of the bank's data before looping is set
            // and playback is attempted; nothing at all happens while sounds.state is 0.
            BlockDecoder.setChannelSound((Resource) GameState.getSlot(slot, (Resource) ((Resource) bank.refs[0]).refs[0]), channel);
            BlockDecoder.setPlayerLooping(looping, (Resource) sounds.refs[0]);
            CodeEmitter.playSound((Resource) sounds.refs[0]);
        }
    }

    public static boolean isAllowed(Resource item) {
        // The list is the item's grandparent and row is the item's position in it by category
        // code; e.g. a code in 62..70 at row 8 reads weaponFlags[2]. The item is allowed exactly
        // when its flag is false.
        Resource list = BlockDecoder.getParent(BlockDecoder.getParent(item));
        boolean[] suspectFlags = (boolean[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[1];
        boolean[] weaponFlags = (boolean[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[2];
        boolean[] roomFlags = (boolean[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[0];
        byte category = CodeEmitter.getCategory(item);
        int row = CodeEmitter.indexOf(list, category);
        boolean marked = false;
        // Values 56–61, 62–70 and 71–78 index three separate flag arrays. The offsets 6 and 6 + 9
        // turn the combined index row into a position within each array. A value outside these
        // ranges is always allowed.
        if ((category >= 56) && (category <= 61)) {
            marked = suspectFlags[row];
        } else if ((category >= 62) && (category <= 70)) {
            marked = weaponFlags[(row - 6)];
        } else if ((category >= 71) && (category <= 78)) {
            marked = roomFlags[(row - 6 - 9)];
        }
        if (!marked) return true;
        return false;
    }

    public static int decrementCounter(Resource node) {
        // state is cleared and values[0] decremented; getValue then reports values[0] for most
        // types, the array entry at the new index for type 15 and values[1] for type 2.
        node.state = 0;
        node.values[0] = (node.values[0] - 1);
        return getValue(node);
    }

    public static void layoutText(ByteText text, Resource box) {
        box.state = 0;
        // The text is copied into the label refs[3], which is sized to its width and first line
        // length.
        CodeTables.assignText(new ByteText(text), (Resource) box.refs[3]);
        Resource label = (Resource) box.refs[3];
        RatingAdapter.setSize(CodeTables.getTextWidth((Resource) box.refs[3]), (short) CodeTables.getFirstLength((Resource) ((Resource) box.refs[3]).refs[3]), label);
        // values[1] becomes 2 when the text is wider than the box refs[4] (scrolling from offset
        // 0, registered for updates) and 1 otherwise (centred at (box width - text width) / 2,
        // e.g. (100 - 60) / 2 = 20).
        box.values[1] = (CodeTables.getTextWidth((Resource) box.refs[3]) > BlockDecoder.getWidth((Resource) box.refs[4]) ? 2 : 1);
        if (box.values[1] == 2) {
            box.values[0] = 0;
            registerUnique(box);
        } else {
            GameLogic.setTextOffset((short) ((BlockDecoder.getWidth((Resource) box.refs[4]) - CodeTables.getTextWidth((Resource) box.refs[3])) / 2), box);
        }
        GameState.setDirty(true, box);
    }

    public static int getExtraWidth(Resource view) {
        // The panorama width minus the frame width, the scroll range attach stores in cursor;
        // negative when the panorama is narrower.
        return (short) (BlockDecoder.getWidth((Resource) view.refs[11]) - BlockDecoder.getWidth((Resource) view.refs[2]));
    }

    public static int cycleState(Resource node) {
        // Type 163 delegates to refs[1]. Otherwise values[0] indexes the int array in refs[0]:
        // indexes 0 and 1 force 0, and for others a values[1] of -1 becomes the next of 0, 1, 2
        // after the stored entry, wrapping (stored 2 or -1 gives 0, stored 0 gives 1), and is
        // written back. Any other values[1] is returned unchanged.
        if (node.typeCode != 163) {
            if ((node.values[0] != 0) && (node.values[0] != 1)) {
                if (node.values[1] == -1) {
                    if (((int[]) node.refs[0])[node.values[0]] == -1) {
                        node.values[1] = 0;
                    } else {
                        node.values[1] = (((int[]) node.refs[0])[node.values[0]] + 1);
                        if (node.values[1] >= 3) {
                            node.values[1] = 0;
                        }
                    }
                    ((int[]) node.refs[0])[node.values[0]] = node.values[1];
                }
            } else {
                node.values[1] = 0;
                ((int[]) node.refs[0])[node.values[0]] = node.values[1];
            }
            return node.values[1];
        }
        return cycleState((Resource) node.refs[1]);
    }

    private static Resource createType(int kind) {
        // Kinds 0, 1 and 2 map to types 95, 50 and 233, which updateChildren tells apart; any
        // other kind returns null.
        Resource created = null;
        if (kind == 0) {
            created = new Resource(95);
        } else if (kind == 1) {
            created = new Resource(50);
        } else if (kind == 2) {
            created = new Resource(233);
        }
        return created;
    }

    public static void drawClipped(ByteText text, short x, short y, short boxWidth, short boxHeight, Resource style, byte align, int start, int length, short width, Resource context) {
        if (text.data[start] == 0) return;
        int visible = 0;
        // The glyph box is tested in screen space, x and y translated by the context's cursor and
        // flags, against the clip rectangle in limit, rank, count and stage; drawChars still gets
        // the untranslated x and y.
        short left = (short) (x + context.cursor);
        short top = (short) (y + context.flags);
        short clipLeft = context.limit;
        short clipTop = context.rank;
        short clipWidth = context.count;
        short clipHeight = context.stage;
        // A glyph box lying fully inside context's rectangle sets context.state to 1 while drawing. A box that
        // only partly overlaps is still drawn. A box with no overlap, or an empty string at start,
        // returns without drawing.
        if ((left >= clipLeft) && (top >= clipTop) && ((short) (left + boxWidth - 1)) <= ((short) (clipLeft + clipWidth - 1)) && ((short) (top + boxHeight - 1)) <= ((short) (clipTop + clipHeight - 1))) {
            context.state = 1;
            visible = 1;
        } else {
            // Partial overlap needs each box to reach past the other's start; e.g. a box at x 95,
            // 10 wide, overlaps a clip from 0 of width 100.
            if ((left + boxWidth > clipLeft) && (top + boxHeight > clipTop) && (clipLeft + clipWidth > left) && (clipTop + clipHeight > top)) visible = 1;
        }

        if (visible == 0) return;
        // The x is shifted by alignOffset for align inside boxWidth.
        GameState.drawChars(context, text, (short) (x + GameState.alignOffset(align, boxWidth, width)), y, width, start, length, style);
        // context.state is always reset to 0 after a draw, so the fully-inside flag lasts for only one
        // glyph.
        context.state = 0;
    }

    public static void drawText(ByteText text, int start, int length, Resource style) {
        GameState.renderRange(text, start, length, 0, style);
    }

    /**
     * The new type 180 node goes into refs[6] at values[0], which is not advanced here, and under
     * refs[12].
     */
    public static void createItem(int row, int first, int last, Resource board) {
        ((Resource[]) board.refs[6])[board.values[0]] = new Resource(180);
        CodeTables.addChild((Resource) board.refs[12], ((Resource[]) board.refs[6])[board.values[0]]);
        // x = first * cell - height / 2 + rank and width = cell * (last - first + 1) + height, so
        // the bar covers the cells with half a height past each end; e.g. cell 12, height 6, first
        // 2 and last 4 give x 21 + rank and width 42. y uses row and count the same way.
        setPosition((short) (first * CodeTables.getCellSize(board) - CodeTables.getCellHeight(board) / 2 + board.rank), (short) (row * CodeTables.getCellSize(board) - CodeTables.getCellHeight(board) / 2 + board.count), ((Resource[]) board.refs[6])[board.values[0]]);
        RatingAdapter.setSize((short) (CodeTables.getCellSize(board) * (last - first + 1) + CodeTables.getCellHeight(board)), CodeTables.getCellHeight(board), ((Resource[]) board.refs[6])[board.values[0]]);
        Ui.setColor(Screens.colorOf(0, 0, 0), ((Resource[]) board.refs[6])[board.values[0]]);
    }

    public static void setActive(boolean on, Resource node) {
        if (on) {
            // Switching on points slot 46 of the source at refs[20], keeps its values[0], zeroes
            // stage and mode and starts the transition in refs[29].
            Resource b = (Resource) GameState.getSlot(46, (Resource) ((Resource) node.refs[1]).refs[0]);
            final int c = b.values[0];
            b.refs[0] = node.refs[20];
            b.values[0] = c;
            b.stage = 0;
            b.mode = 0;
            GameState.startTransition((Resource) node.refs[29]);
        } else {
            // Switching off zeroes the transition's values[2], runs one tick with it, drops it
            // from the update list and hides refs[20].
            Resource transition = (Resource) node.refs[29];
            if (transition != null) {
                transition.values[2] = 0;
                GameLogic.processTick(transition);
                removeFromList(transition);
            }
            CodeTables.setActive(false, (Resource) node.refs[20]);
        }
    }

    public static boolean isState(int id, Resource node) {
        // Compares id with getId of GameLogic.getNthChild(refs[10]).
        if (getId(GameLogic.getNthChild((Resource) node.refs[10])) == id) return true;
        return false;
    }

    public static void styleLabel(Resource label, boolean a, boolean b, boolean c, boolean d) {
        Resource loaded = GameState.load(5439654);
        Resource templates = (Resource) loaded.refs[0];
        Resource g = (Resource) GameState.getSlot(0, templates);
        Resource h = (Resource) GameState.getSlot(4, templates);
        Resource i = (Resource) GameState.getSlot(5, templates);
        Resource j = (Resource) GameState.getSlot(3, templates);
        // a takes template 0 over c (template 5) and the default template 4; b and d then apply
        // templates 0 and 3 in that order. x becomes 18 with a and 4 without, and y the label's
        // height.
        if (a) {
            GameState.setLabelStyle(g, label);
        } else if (c) {
            GameState.setLabelStyle(i, label);
        } else {
            GameState.setLabelStyle(h, label);
        }
        if (b) {
            GameState.setLabelStyle(g, label);
        }
        if (d) {
            GameState.setLabelStyle(j, label);
        }
        setPosition((short) (a ? 18 : 4), CodeTables.getHeight(label), label);
        GameState.releaseNode(loaded);
    }



    /**
     * Assumes min <= max. For example clamp(300, 0, 255) returns 255.
     */
    public static int clamp(int value, final int min, final int max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }
    
    public static void registerUnique(final Resource resource) {
        final Resource elements = (Resource) GameState.getRoot().refs[6];
        boolean contains = false;
        // The Vector in the root's refs[6] gets the resource only when indexOf finds no equal
        // entry, so repeated registration leaves one entry.
        if (((Vector) elements.refs[0]).indexOf(resource) >= 0) {
            contains = true;
        }
        if (!contains) {
            ((Vector) elements.refs[0]).addElement(resource);
        }
    }
    
    // Character class flags for a single byte.
    public static int classifyByte(final byte b) {
        short classFlags;
        // 0, space, 29, -83 and tab give 14; CR and LF give 30 and 31 gives 32; other bytes go by
        // unsigned value: 48..57 give 1156, 65..90, 97..122 and 192..255 give 644, and the rest
        // 2180. E.g. (byte) -64 is 192 and gives 644.
        if (b == 0) {
            classFlags = 14;
        } else if (b == 32 || b == 29 || b == -83 || b == 9) {
            classFlags = 14;
        } else if (b == 13 || b == 10 || b == 13) {
            classFlags = 30;
        } else if (b == 31) {
            classFlags = 32;
        } else if (b == 13) {
            classFlags = 30;
        } else {
            final int code = b & 0xFF;
            if (code <= 47) {
                classFlags = 2180;
            } else if (code <= 57) {
                classFlags = 1156;
            } else if (code <= 64) {
                classFlags = 2180;
            } else if (code <= 90) {
                classFlags = 644;
            } else if (code <= 96) {
                classFlags = 2180;
            } else if (code <= 122) {
                classFlags = 644;
            } else if (code <= 191) {
                classFlags = 2180;
            } else if (code <= 255) {
                classFlags = 644;
            } else {
                classFlags = 2180;
            }
        }
        return classFlags;
    }
    
    public static short getReservedWidth(final Resource view) {
        // Type 209 always yields 0. Otherwise the width depends on the language node's type,
        // with 114 as the fallback.
        if (view.typeCode != 209) {
            final short type = Ui.getLanguageNode(GameState.getRoot()).typeCode;
            short width;
            if (type == 35) {
                width = 128;
            } else if (type == 44) {
                width = 102;
            } else if (type == 74 || type == 84) {
                width = 112;
            } else if (type == 140) {
                width = 108;
            } else {
                width = 114;
            }
            return width;
        }
        return 0;
    }
    
    public static void markDirty(final Resource resource) {
        resource.state = 1;
    }
    
    public static void flushPending(final Resource resource) {
        // String 12 of the resource is copied before replacement, and the room id comes from getId
        // of the case's triple.
        final ByteText byteText = new ByteText(SoftKeyHandler.getString(12, resource));
        final int id = getId(GameState.getTriple((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]));
        // Keeps replacing until replaceRoomMarker finds neither marker, so every occurrence is
        // substituted before the text is stored.
        while (replaceRoomMarker(byteText, id)) {}
        CodeTables.assignText(byteText, (Resource) resource.refs[3]);
    }
    
    public static int roomTextIndex(final int room, final boolean second) {
        int index;
        // The text of a room: 28 + room (36 + room, the second form, when the flag is set).
        // Adding 26 and 34 instead would give room 0 the text of suspect 5 (26) and room 1
        // that of no suspect (27, CodeEmitter.fillSuspectName): the rooms are moved past them.
        if (second) {
            // The flag selects which of the two base offsets is added to room.
            index = room + 36;
        } else {
            index = room + 28;
        }
        return index;
    }
    
    public static void reloadSound(final boolean rewind, final Resource channel) {
        if (channel.typeCode != 157) {
            GameState.acquireLock();
            if (rewind) {
                channel.stage = 0;
            }
            final Resource sound = (Resource) channel.refs[0];
            // acquireLock is called twice and each call is paired with a releaseLock, so the player
            // is released and prepared inside the inner section and looping is set before the
            // outer one closes.
            GameState.acquireLock();
            BlockDecoder.closeNode(sound);
            GameState.preparePlayer(sound);
            GameLogic.releaseLock();
            CodeTables.updateVolume(channel);
            BlockDecoder.setPlayerLooping(channel.state != 0, channel);
            GameLogic.releaseLock();
        } else {
            reloadSound(rewind, (Resource) channel.refs[0]);
        }
    }
    
    public static int indexOfNull(final byte[] array) {
        int length = 0;
        // There is no length check, so the array must contain a 0 byte; the result is the count of
        // bytes before it, e.g. 3 for "abc" followed by 0.
        while (array[length] != 0) {
            ++length;
        }
        return length;
    }
    
    public static void appendToQueue(final Resource node, final Resource owner) {
        // Appends node to the queue in owner, with refs[0] the head and refs[1] the tail.
        // An empty queue makes it both head and tail. values[0] counts entries in both cases.
        if (owner.refs[0] == null) {
            owner.refs[0] = node;
            owner.refs[1] = node;
        }
        else {
            // Each new node's refs[4] points at the node appended before it, so the chain runs
            // from the tail back to the head.
            node.refs[4] = owner.refs[1];
            owner.refs[1] = node;
        }
        owner.values[0] += 1;
    }
    
    public static Resource findById(final int id, final Resource level) {
        Resource found = null;
        // The whole Vector is scanned, so with duplicate ids the last match is returned; no match
        // returns null.
        for (int i = 0; i < ((Vector) level.refs[3]).size(); ++i) {
            if (getId((Resource) ((Vector) level.refs[3]).elementAt(i)) == id) {
                found = (Resource) ((Vector) level.refs[3]).elementAt(i);
            }
        }
        return found;
    }
    
    public static void removeFromList(final Resource resource) {
        final Resource list = (Resource) GameState.getRoot().refs[6];
        final int index = ((Vector) list.refs[0]).indexOf(resource);
        // The entry is replaced by null instead of removed, so the other entries keep their
        // indexes.
        if (index >= 0) {
            ((Vector) list.refs[0]).setElementAt(null, index);
            list.state = 1;
        }
    }
    
    public static int kindOf(final Resource resource) {
        int kind = 0;
        // Types 176, 130 and 132 give fixed kinds 2, 1 and 0, types 53, 93 and 190 give 4, and the
        // listed group reads values[1]; type 63 and all others read values[0].
        switch (resource.typeCode) {
        default: {
            kind = resource.values[0];
            break;
        }
        case 176:
            kind = 2;
            break;
        case 53:
        case 93:
        case 190: {
            kind = 4;
            break;
        }
        case 130: {
            kind = 1;
            break;
        }
        case 1:
        case 8:
        case 14:
        case 72:
        case 112:
        case 154:
        case 186:
        case 200:
            kind = resource.values[1];
            break;
        case 63: {
            kind = resource.values[0];
            break;
        }
        case 132:
            kind = 0;
            break;
        }
        return kind;
    }
    
    private static boolean allChildrenReady(final Resource resource) {
        int ready;
        if (isResolved((Resource) resource.refs[10]) && isResolved((Resource) resource.refs[11]) && isResolved((Resource) resource.refs[12])) {
            final Resource resource2 = (Resource) resource.refs[5];
            if (resource2 != null && isResolved(resource2)) {
                ready = 1;
            }
            else {
                ready = 0;
            }
        }
        else {
            ready = 0;
        }
        return ready != 0;
    }
    
    public static int computeFlags(final Resource resource) {
        final boolean loaded = GameState.isSuspectSet(resource);
        final boolean active = BlockDecoder.isActive(resource);
        final boolean ready = CodeTables.isReady(resource);
        int code = 0;
        // All three give 5, or 6 when the case is complete; two give 3, 2 or 4 depending on the
        // pair; one gives 1 and none 0. buildResultText turns the code into text 119 + flags.
        if (loaded && active && ready) {
            if (GameState.isComplete(resource)) {
                code = 6;
            }
            else {
                code = 5;
            }
        }
        else if (loaded && active) {
            code = 3;
        }
        else if (loaded && ready) {
            code = 2;
        }
        else if (active && ready) {
            code = 4;
        }
        else if (loaded || active || ready) {
            code = 1;
        }
        return code;
    }
    
    public static void fileCaseClue(final int suspect, final int clue) {
        // The clue is filed one-based: clue + 1.
        BlockDecoder.fileClue(suspect, clue + 1, (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[4]);
    }
    
    public static void reverseTransition(final Resource transition, final int time) {
        // The transition is registered at most once, restarted from time with mode 0 and colour
        // -65536, and stored at (0, 0) before being marked dirty.
        registerUnique(transition);
        transition.values[2] = time;
        Ui.setColor(-65536, transition);
        transition.mode = 0;
        BlockDecoder.storeAt(0, 0, transition);
        CodeTables.markDirty(transition);
    }
    
    // Grid lookup: cells are stored row by row, values[2] ints per cell.
    public static boolean isSet(final int column, final int row, final Resource grid) {
        boolean set;
        final boolean b = (set = false);
        Label_0140: {
            if (row >= 0 && row < grid.values[0]) {
                if (column < 0 || column >= grid.values[3]) {
                    break Label_0140;
                }
                // Row-major cell index: the row times the row width values[3], plus the column. For
                // example row 2, column 3 with width 10 gives cell 23.
                final int cell = row * grid.values[3] + column;
                boolean b2 = true;
                Label_0131: {
                    // The second int of the cell's entry (offset 1) must be 1; b is always false,
                    // so any other value gives false. Rows or columns out of range also give
                    // false.
                    if (((int[]) grid.refs[4])[grid.values[2] * cell + 1] != 1) {
                        final boolean b3 = b2 = b;
                        if (!b3) {
                            break Label_0131;
                        }
                    }
                    b2 = true;
                }
                set = b2;
            }
        }
        return set;
    }
    
    public static void quitGame(final Resource resource) {
        Engine.attachTo(resource, GameState.getRoot());
        CodeTables.onActivate(resource);
        final Resource root = GameState.getRoot();
        // root.slots[2] makes the -115 event go to the rules in refs[5] at most once, even if
        // quitGame runs again.
        if (root.slots[2] == 0) {
            final Resource rules = (Resource) root.refs[5];
            if (rules != null) {
                bubbleEvent(rules, -115, -1, rules);
            }
            root.slots[2] = 1;
        }
        quitApp(CodeTables.gameMidlet);
    }
    
    public static void releaseLink(final Resource resource) {
        // Only when the resource's value is not -1 is the session's refs[0] disposed and cleared.
        if (CodeTables.getValueOf(resource) != -1) {
            final Resource channel = GameState.getSession(GameState.getRoot());
            if (channel.refs[0] != null) {
                CodeTables.dispose((Resource) channel.refs[0]);
                channel.refs[0] = null;
            }
        }
    }
    
    public static boolean replaceRoomMarker(final ByteText text, final int room) {
        final ByteText marker = new ByteText(GameLogic.makeByteString((byte) -81));
        // The first marker uses the room's first text (28 + room); only when it is absent is the
        // second marker tried with the second text (36 + room). One replacement per call.
        int start = CodeEmitter.indexOf(marker, text);
        if (start != -1) {
            ViewUtil.replaceRange(start, CodeEmitter.getTextByIndex(roomTextIndex(room, false)), indexOfNull(marker.data), text);
        }
        else {
            CodeTables.copyBuffer(GameLogic.makeByteString((byte) -80), marker);
            start = CodeEmitter.indexOf(marker, text);
            if (start != -1) {
                ViewUtil.replaceRange(start, CodeEmitter.getTextByIndex(roomTextIndex(room, true)), indexOfNull(marker.data), text);
            }
        }
        return start != -1;
    }
    
    public static int lookupCode(final int index, final int form) {
        // Any index outside 0..5 returns 181. Otherwise form == 1 picks the first of each pair.
        int code = 181;
        switch (index) {
            case 0: {
                int n3;
                if (form == 1) {
                    n3 = 851994;
                }
                else {
                    n3 = 557073;
                }
                code = n3;
                break;
            }
            case 1: {
                int n5;
                if (form == 1) {
                    n5 = 917532;
                }
                else {
                    n5 = 589842;
                }
                code = n5;
                break;
            }
            case 2: {
                int n6;
                if (form == 1) {
                    n6 = 950301;
                }
                else {
                    n6 = 622611;
                }
                code = n6;
                break;
            }
            case 3: {
                int n7;
                if (form == 1) {
                    n7 = 786456;
                }
                else {
                    n7 = 655380;
                }
                code = n7;
                break;
            }
            case 4: {
                int n8;
                if (form == 1) {
                    n8 = 819225;
                }
                else {
                    n8 = 688149;
                }
                code = n8;
                break;
            }
            case 5: {
                int n10;
                if (form == 1) {
                    n10 = 884763;
                }
                else {
                    n10 = 720918;
                }
                code = n10;
                break;
            }
        }
        return code;
    }
    
    /**
     * Removes node from the singly linked list owned by owner, where refs[3] is the head,
     * refs[2] the tail and refs[0] each node's next link.
     */
    public static void unlinkFrom(final Resource node, final Resource owner) {
        final Resource next = (Resource) node.refs[0];
        final Resource previous = GameState.findPrevious(node, owner);
        // Removing the tail moves refs[2] back to the previous node, and removing the head moves
        // refs[3] on to the next; removing the only node leaves both null.
        if (next == null) {
            owner.refs[2] = previous;
        }
        if (previous != null) {
            previous.refs[0] = next;
        }
        else {
            owner.refs[3] = next;
        }
        node.refs[0] = null;
        CodeTables.markDirty(node);
    }
    
    public static int getValue(final Resource resource) {
        int value = 0;
        switch (resource.typeCode) {
        // Type 15 reads the int array in refs[0] at values[0], type 2 reads values[1], others
        // values[0].
        case 15: {
            value = ((int[]) resource.refs[0])[resource.values[0]];
            break;
        }
        case 2: {
            value = resource.values[1];
            break;
        }
        default: {
            value = resource.values[0];
            break;
        }
        }
        return value;
    }
    
    public static void applyToRoot(final Resource resource) {
        // Follows refs[6] until a type 5 node and gives it bounds at (0, 0) with its refs[2]'s
        // size; the chain must reach type 5.
        if (resource.typeCode != 5) {
            applyToRoot((Resource) resource.refs[6]);
        }
        else {
            Views.setBounds((short) 0, (short) 0, BlockDecoder.getWidth((Resource) resource.refs[2]), CodeTables.getHeight((Resource) resource.refs[2]), resource);
        }
    }
    
    public static short layoutItem(final Resource sprite, final Resource context, int frame, final short startX, final short y, final boolean applyOffset, final Resource resource3) {
        short x = startX;
        final short[] array = (short[]) sprite.refs[1];
        // eight shorts per item
        final int base = frame << 3;
        final short frameWidth = array[base + 6];
        final short offsetX = array[base + 4];
        if (applyOffset) {
            x -= offsetX;
        }
        GameLogic.drawSprite(frame, context, x, y, frameWidth, array[base + 7], false, false, false, false, sprite);
        // Returns the x position just past this item: the start plus the two width fields. When applyOffset
        // is set the item is shifted left by array[base+4] first, so the result is startX +
        // array[base+6].
        return (short)(x + (frameWidth + offsetX));
    }
    
    private static boolean hasPairedState(final Resource resource) {
        boolean paired;
        // values[2] 2 needs refs[11].values[1] to be 2; any other values[2] counts as paired.
        if (resource.values[2] == 2) {
            paired = ((Resource) resource.refs[11]).values[1] == 2;
        }
        else {
            paired = true;
        }
        return paired;
    }
    
    public static void setLevel(final short requested, final Resource audio) {
        short capped;
        // requested is clamped to 0..255, e.g. -51 gives 0 and 306 gives 255; mode and stage both
        // take it and the first channel in refs[1] refreshes its volume.
        if (requested > 255) {
            capped = 255;
        }
        else {
            capped = requested;
        }
        short level;
        if (requested < 0) {
            level = 0;
        }
        else {
            level = capped;
        }
        audio.mode = level;
        audio.stage = audio.mode;
        for (int i = 0; i < 1; ++i) {
            CodeTables.updateVolume(((Resource[]) audio.refs[1])[i]);
        }
    }
    
    public static short absoluteY(final Resource resource) {
        final Resource parent = (Resource) resource.refs[1];
        short limit;
        if (parent != null) {
            // Adds each ancestor's limit and subtracts its slots[0]; e.g. limit 20 in a parent at
            // 50 with slots[0] 10 gives 60.
            limit = (short)(resource.limit + absoluteY(parent) - parent.slots[0]);
        }
        else {
            limit = resource.limit;
        }
        return limit;
    }
    
    // The search key packs both shorts into one int.
    public static int binarySearch(final short left, final short right, final Resource font) {
        // Key = left in the high 16 bits, right's low 16 bits below; e.g. left=1, right=2 gives 0x00010002.
        // Entries are compared as signed ints, so refs[1] rows must be sorted ascending by column
        // 0 in that signed order, and a negative left sorts first.
        final int key = (right & 0xFFFF) | (left << 16 & 0xFFFF0000);
        int low = 0;
        // the font's state is the entry count; with state 0 the loop never runs and the result
        // is -1.
        int high = font.state - 1;
        while (low <= high) {
            // The shift halves the sum of two non-negative indices, so the midpoint stays between
            // low and high.
            final int mid = (low + high) >> 1;
            final int entry = ((int[][]) font.refs[1])[mid][0];
            if (key == entry) {
                return mid;
            }
            if (key < entry) {
                high = mid - 1;
            }
            else {
                low = mid + 1;
            }
        }
        return -1;
    }
    
    public static boolean isPlaying(final Resource channel) {
        boolean playing = false;
        final Resource sound = (Resource) channel.refs[0];
        // A missing sound or player reads as not playing; otherwise the player state is read under
        // the lock and 400 means playing.
        if (sound != null && sound.refs[2] != null) {
            playing = false;
            GameState.acquireLock();
            if (sound != null) {
                playing = false;
                if (GameState.getPlayerState(sound) == 400) {
                    playing = true;
                }
            }
            GameLogic.releaseLock();
        }
        return playing;
    }
    
    public static void setFlag(final boolean on, final Resource resource) {
        // Acts only when slots[1] is nonzero and slots[2] differs from the requested state; it
        // then enables or disables the node and bubbles -125 with 1 or 0 from the node itself.
        if (resource.slots[1] != 0 && (on ? 1 : 0) != resource.slots[2]) {
            Ui.setEnabled(on, resource);
            bubbleEvent(resource, -125, on ? 1 : 0, resource);
        }
    }
    
    public static void setValue(final int value, final Resource resource) {
        switch (resource.typeCode) {
        // Type 21 stores at index 2 of its int array, type 0 in values[2], others in values[1].
        case 21: {
            ((int[]) resource.refs[0])[2] = value;
            break;
        }
        case 0: {
            resource.values[2] = value;
            break;
        }
        default: {
            resource.values[1] = value;
            break;
        }
        }
    }
    
    public static void setAllFlags(final boolean on, final Resource resource) {
        // The four nodes are the refs[27] entries buildNode fills for kinds 55 and 193.
        CodeTables.setActive(on, ((Resource[]) resource.refs[27])[0]);
        CodeTables.setActive(on, ((Resource[]) resource.refs[27])[1]);
        CodeTables.setActive(on, ((Resource[]) resource.refs[27])[2]);
        CodeTables.setActive(on, ((Resource[]) resource.refs[27])[3]);
    }
    
    /**
     * The person in a room of the case (a unit of the level, 0): the first of the people there
     * (refs[2]), 6 when nobody is; the unit's own suspect (values[1]) is the one the player puts
     * there on the crime map.
     */
    public static int personInRoom(Resource unit) {
        Vector present = (Vector) unit.refs[2];
        return present.isEmpty() ? 6 : GameLogic.getValueByType((Resource) present.elementAt(0));
    }

    public static int getId(final Resource resource) {
        int id = 0;
        // Type 21 reads index 1 of its int array, type 0 values[0], type 163
        // CodeTables.getValueOf, others values[1].
        switch (resource.typeCode) {
        default: {
            id = resource.values[1];
            break;
        }
        case 21: {
            id = ((int[]) resource.refs[0])[1];
            break;
        }
        case 0: {
            id = resource.values[0];
            break;
        }
        case 163: {
            // the case selection: the selected case of its case table (92)
            id = CodeTables.getValueOf(resource);
            break;
        }
        }
        return id;
    }
    
    public static short getVisibleWidth(final Resource view) {
        short width;
        if (view.typeCode != 193) {
            width = BlockDecoder.getWidth((Resource) view.refs[11]);
        }
        else {
            // Type 193 measures from refs[2], less the language node's offset. Other types use
            // refs[11].
            width = (short)(BlockDecoder.getWidth((Resource) view.refs[2]) - CodeEmitter.getOffset(Ui.getLanguageNode(GameState.getRoot())));
        }
        return width;
    }
    
    public static void updateStep(final Resource container, final Resource anchor, final Resource child) {
        final int phase = GameState.getPhase(container);
        // Phase 0 sets values[5] to 1; phase 1 sets 2 and updates the children only when
        // checkSiblings agrees; other phases change nothing.
        if (phase == 0) {
            container.values[5] = 1;
        }
        else if (phase == 1) {
            container.values[5] = 2;
            if (CodeTables.checkSiblings(container, anchor, child)) {
                updateChildren(container, anchor, child);
            }
        }
    }
    
    private static boolean forwardKey(final int key, final Resource resource) {
        boolean consumed = false;
        if (Views.isSwitchedOn(resource)) {
            // refs[11] is tried only when refs[10] did not consume the key.
            consumed = CodeEmitter.handleKey(key, (Resource) resource.refs[10]) || CodeEmitter.handleKey(key, (Resource) resource.refs[11]);
        }
        return consumed;
    }
    
    public static boolean containsByte(final byte b, final Resource resource) {
        int pos = 0;
        // Scans refs[0]'s text up to its 0 byte, so a search for 0 itself returns false.
        while (((ByteText) resource.refs[0]).data[pos] != 0) {
            final ByteText byteText = (ByteText) resource.refs[0];
            final int at = pos;
            pos++;
            if (byteText.data[at] == b) {
                return true;
            }
        }
        return false;
    }
    
    public static int getSize(final Resource resource) {
        // Every branch reads values[0].
        int size = 0;
        switch (resource.typeCode) {
        default: {
            size = resource.values[0];
            break;
        }
        case 225: {
            size = resource.values[0];
            break;
        }
        case 66: {
            size = resource.values[0];
            break;
        }
        }
        return size;
    }

    public static boolean readBoolean(Resource in) {
        // Any nonzero byte reads as true.
        return CodeTables.getByte(in) != 0;
    }

    // Same search as CodeTables.indexOfSequence (pattern first, then the text searched); the name
    // is kept because the other two-argument indexOf forms share it.
    public static int indexOf(ByteText pattern, ByteText text) {
        return CodeTables.indexOfSequence(pattern, text);
    }

    // Row, in the list, of the entry with this code byte (56..78 in the suspicions list): the
    // lookup RatingAdapter.findIndex does for the same list and codes.
    public static int indexOf(Resource list, byte code) {
        return RatingAdapter.findIndex(list, code);
    }

    // Position of the value in the node's short[] list (refs[0]), -1 when it is not listed.
    public static int indexOf(short value, Resource list) {
        short[] values = (short[]) list.refs[0];
        // The first position holding the value wins.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    // Route on the move map: a unit can be passed when the case knows it (the map shows it without "?").
    public static boolean isRoomPossible(int unit, Resource caseNode) {
        return Actions.isRoomPossible(unit, caseNode);
    }

    // Tutorial script opcode -126: the message text goes into the hint box (65/226), centred or scrolling.
    public static void setHintText(ByteText text, Resource box) {
        layoutText(text, box);
    }

    /**
     * Row of the link between two units of a grid (type 114): refs[1] holds the averaged link
     * positions by unit pair, -1 where the units do not touch.
     */
    public static byte getByteAt(int from, int to, Resource grid) {
        return ((byte[][]) grid.refs[1])[from][to];
    }

    // The node's offset (cursor); for the render context it is the x translation, flags the y one.
    public static short getOffset(Resource node) {
        return node.cursor;
    }

    // A crime-map cell (199) takes the time and layout keys only while it is active.
    public static boolean isActiveCell(Resource cell) {
        return cell.state != 0;
    }

    // Room view (41): the objects of the room (refs[15], values[2] of them) go into the panorama
    // (refs[11]), so they scroll with it.
    public static void layout(Resource view) {
        for (int i = 0; i < view.values[2]; i++) {
            Resource object = ((Resource[]) view.refs[15])[i];
            if (object != null) {
                CodeTables.addChild((Resource) view.refs[11], object);
            }
        }
    }

    // A crime-map cell re-places its suspect and weapon icons when it holds either of them.
    public static boolean needsRelayout(Resource cell) {
        return cell.values[0] != 0 || cell.values[2] != 0;
    }

    // The first entity of a level (its refs[3] list), null for an empty list.
    public static Resource first(Resource level) {
        Vector entities = (Vector) level.refs[3];
        if (entities.size() == 0) {
            return null;
        }
        return (Resource) entities.elementAt(0);
    }

    // The whole screen is queued for redrawing.
    public static void repaint() {
        CodeTables.markDirty(GameState.getRoot());
    }

    // The label shows the text with its "[NB]" replaced by the value; the text itself is not changed.
    public static void setLabelValue(ByteText text, int style, int value, Resource label) {
        ByteText shown = new ByteText(text);
        replaceNumberMarker(shown, value);
        GameState.setLabel(shown, style, label);
    }

    // Stops a sound channel's player; a 157 channel forwards to its sound (refs[0]).
    public static void stopSound(Resource channel) {
        if (channel.typeCode == 157) {
            stopSound((Resource) channel.refs[0]);
            return;
        }
        Resource sound = (Resource) channel.refs[0];
        if (sound != null && sound.refs[2] != null) {
            // Errors from stop() are swallowed; a channel without a sound or player does nothing.
            try {
                ((Player) sound.refs[2]).stop();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Empties the crime map of a case before the crime-map tutorial starts: no suspect (6) and
     * no weapon (9) placed in any unit of its level.
     */
    public static void clearProgress(Resource caseNode) {
        // The count is the size of the level's refs[4] Vector; each index from 0 to count - 1 gets
        // placeOnCell(i, 6, 9).
        int units = ((Vector) ((Resource) caseNode.refs[10]).refs[4]).size();
        for (int i = 0; i < units; i++) {
            GameState.placeOnCell(i, 6, 9, caseNode);
        }
    }

    /** The view (refs[2]) an event source of type 5 shows itself in. */
    public static Resource viewOf(Resource source) {
        return (Resource) source.refs[2];
    }

    /** The label shows the text, and the source's view (where the source shows itself) is shown with it. */
    public static void setLabelSource(ByteText text, int style, Resource view, Resource label) {
        GameState.setLabel(new ByteText(text), style, label);
        CodeTables.setActive(true, view);
    }
}
