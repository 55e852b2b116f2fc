import javax.microedition.lcdui.Canvas;

public final class CodeEmitter {
    public static void resetView(Resource node) {
        // The state is updated before the style is applied to the shared root entry.
        GameState.updateState(node);
        applyStyle(2, false, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
    }

    public static int resolveIndex(Resource node) {
        // Nodes of kind 2 forward to refs[3], so chains of them are followed recursively.
        if (node.tick != 2) {
            // Negative values are clamped to 0, so -3 resolves to 0.
            return node.values[1] < 0 ? 0 : node.values[1];
        }
        return resolveIndex((Resource) node.refs[3]);
    }

    public static boolean checkMove(int i, boolean z, Resource node) {
        short s = node.tick;
        // Kinds 55 and 193 refuse the move while slots[2] is nonzero. Every other kind always goes
        // to findBestMove.
        if (s == 55 || s == 193) {
            return node.slots[2] != 0 ? false : findBestMove(i, z, node);
        }
        return findBestMove(i, z, node);
    }

    public static boolean isBuyUri(ByteText byteText, Resource node) {
        ByteText textOf = CodeTables.textOf("MG_BUYURI_");
        // The property lookup runs even when values[0] is 2, because it is evaluated before the
        // test.
        boolean zCheckState = BlockDecoder.checkState(BlockDecoder.getAppProperty2(CodeTables.copyBuffer(byteText.data, textOf)));
        // values[0] == 2 forces false whatever the property says.
        return node.values[0] == 2 ? false : zCheckState;
    }

    // Walks both chains towards each other until they meet; the sign of i picks which side advances.
    public static void moveChain(Resource node, Resource node2, int i) {
        // The recursion ends only when both references are the same object; if following
        // selectChild from both sides never reaches a shared node, the calls never end.
        if (node == node2) {
            return;
        }
        int next = i;
        Resource node3 = null;
        // When i is zero or negative, the first side steps one node along its chain and its old
        // node's flag is cleared. i moves one step toward zero. If that step lands on node2,
        // node2's flag is set at once.
        if (i <= 0) {
            CodeTables.setFlagState(false, node);
            node = BlockDecoder.selectChild(node);
            next = i + 1;
            if (node == node2) {
                CodeTables.setFlagState(true, node2);
            }
        }
        // When i is zero or positive, the second side steps instead. With i equal to zero both
        // sides step in the same call. The node being left is kept in node3 so its flag can be set
        // after the deeper calls return.
        if (i >= 0) {
            node3 = node2;
            node2 = BlockDecoder.selectChild(node2);
            next--;
        }
        moveChain(node, node2, next);
        // Flags on the second side are set as the recursion unwinds, so the node nearest the
        // meeting point is flagged first and the starting node2 last.
        if (node3 != null) {
            CodeTables.setFlagState(true, node3);
        }
    }

    public static final int getCanvasHeight(Metrics metrics) {
        // metrics must actually be a Canvas, or the cast throws ClassCastException.
        return ((Canvas) metrics).getHeight();
    }

    public static short[] getTable(Resource node) {
        return (short[]) GameState.getSlot(0, (Resource) ((Resource) node.refs[19]).refs[0]);
    }

    public static boolean hasText(ByteText byteText, int i) {
        ByteText byteText2 = new ByteText(makeByteString((byte) -79));
        int textIndex = CodeTables.indexOfText(byteText2, byteText);
        // The text is replaced only when the search finds it, and the return value reports the
        // same test.
        if (textIndex != -1) {
            // i == 7 maps to index 27, and any other i maps to i + 21. For example, i = 3 gives
            // 24.
            GameState.replaceText(textIndex, GameState.mapIndex(i == 7 ? 27 : i + 21), indexOfNull(byteText2.data), byteText);
        }
        return textIndex != -1;
    }

    public static void setRect(short s, short s2, short s3, short s4, Resource node) {
        // x is shifted by the node's offset and y by node.flags, while width and height pass
        // through. The short casts wrap if a sum exceeds the short range.
        GameState.setBounds((short) (CodeTables.getOffset(node) + s), (short) (s2 + node.flags), s3, s4, node);
    }

    public static boolean isDetached(Resource node) {
        // A node counts as detached only when it has no refs[0] and is either visible or holds
        // refs[3].
        return ((Resource) node.refs[0]) == null && (BlockDecoder.isVisible(node) || ((Resource) node.refs[3]) != null);
    }

    public static int indexOfValue(int i, Resource node) {
        // Only the first six slots are searched.
        for (int i2 = 0; i2 < 6; i2++) {
            if (i == CodeTables.codeOf(resolveByteValue(GameState.getIntSlot(i2, (Resource) node.refs[15])))) {
                return i2;
            }
        }
        // A miss also returns 0, which cannot be told apart from a match in slot 0.
        return 0;
    }

    private static ByteText getTextAt(int i) {
        // Every borrow is paired with a release after the slot is read. The returned text is taken
        // from the borrowed node before it is released.
        Resource resourceBorrowNode = GameState.borrowNode(-2134638427);
        ByteText byteText = (ByteText) GameState.getSlot(0 + i, (Resource) resourceBorrowNode.refs[0]);
        GameState.releaseNode(resourceBorrowNode);
        return byteText;
    }

    public static void skipCommands(Resource node) {
        int opcode;
        // The position is advanced before each read, so the opcode at the starting position is
        // never examined. Nothing stops the loop except opcode -127 or -123.
        do {
            int[] iArr = node.values;
            iArr[0] = iArr[0] + 1;
            opcode = GameState.readOpcode(node.values[0], node);
        } while (opcode != -127 && opcode != -123);
        // values[1] is left at the position of the terminating opcode.
        node.values[1] = node.values[0];
    }

    public static int lookupSlot(int i, int i2, Resource node) {
        // The table index is values[2] * (i2 * values[3] + i). For example, values[2]=2,
        // values[3]=10, i=4 and i2=3 give 2 * 34 = 68. There is no bounds check, so indexes
        // outside the array throw.
        int i3 = ((int[]) node.refs[4])[node.values[2] * (i2 * node.values[3] + i)];
        // Stored entries are one-based and 0 marks an empty cell. Empty returns -1, and a stored 5
        // returns 4.
        return i3 == 0 ? -1 : i3 - 1;
    }

    public static ByteText getTextByIndex(int i) {
        // Same borrow, read and release order as getTextAt, but with a different node key.
        Resource resourceBorrowNode = GameState.borrowNode(-2134835036);
        ByteText byteText = (ByteText) GameState.getSlot(i, (Resource) resourceBorrowNode.refs[0]);
        GameState.releaseNode(resourceBorrowNode);
        return byteText;
    }

    public static short getMaxSize() {
        return (short) 21;
    }

    public static void applyLimit(short s) {
        CodeTables.setStyle(s, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[10]);
    }

    public static void resetNode(Resource node) {
        // The shared root entry is cleared before the node itself.
        BlockDecoder.clearRoot((Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
        GameState.clearNode(node);
    }

    public static void linkChild(Resource[] nodes, int i, int i2, Resource node) {
        BlockDecoder.attachChild((Resource) GameState.getSlot(i2, (Resource) node.refs[6]), nodes[i]);
    }

    // Fills the node's reference slots from its source data, depending on the node kind.
    public static void buildNode(Resource node) {
        switch (node.tick) {
            case 5:
                node.refs[3] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 12:
                node.refs[2] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[5] = (Resource) GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[3] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[4] = (Resource) GameState.getSlot(4, (Resource) ((Resource) node.refs[1]).refs[0]);
                for (int i = 0; i < 8; i++) {
                    ((Resource[]) node.refs[7])[i] = (Resource) GameState.getSlot(5 + i, (Resource) ((Resource) node.refs[1]).refs[0]);
                }
                node.refs[6] = (Resource) GameState.getSlot(13, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[8] = (Resource) GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 28:
                node.refs[9] = (Resource) GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                buildNode((Resource) node.refs[11]);
                buildNode((Resource) node.refs[12]);
                buildNode((Resource) node.refs[10]);
                return;
            case 32:
                GameState.resetFlags(node);
                return;
            case 36:
            // Kinds 36 and 71 need no setup.
            case 71:
                return;
            case 37:
                node.refs[9] = (Resource) GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                node.refs[10] = (Resource) GameState.getSlot(3, (Resource) node.refs[6]);
                return;
            case 41:
                node.refs[2] = (Resource) GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[11] = (Resource) GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[9] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[1]).refs[0]);
                // Both sizes are percentages of the height of refs[11]. For example, 50 with a
                // height of 240 gives 50 * 240 / 100 = 120. Integer division truncates.
                node.slots[3] = (short) ((getInt(4, (Resource) ((Resource) node.refs[1]).refs[0]) * BlockDecoder.getHeightValue((Resource) node.refs[11])) / 100);
                node.mode = (short) ((getInt(5, (Resource) ((Resource) node.refs[1]).refs[0]) * BlockDecoder.getHeightValue((Resource) node.refs[11])) / 100);
                buildNode((Resource) node.refs[6]);
                // values[2] sets both the array length and the number of slots copied, starting at
                // slot 8. A negative count throws when the array is created.
                node.values[2] = getInt(7, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[15] = new Resource[node.values[2]];
                for (int i2 = 0; i2 < node.values[2]; i2++) {
                    ((Resource[]) node.refs[15])[i2] = (Resource) GameState.getSlot(8 + i2, (Resource) ((Resource) node.refs[1]).refs[0]);
                }
                // refs[4] is built only for values[6] in 0..5 or below -1; -1 skips it.
                if (node.values[6] < 6 && node.values[6] != -1) {
                    buildNode((Resource) node.refs[4]);
                }
                if (((Resource) node.refs[8]) != null) {
                    CodeTables.refreshItemImage(node);
                }
                // The two extra references exist only when refs[7] is present.
                if (((Resource) node.refs[7]) != null) {
                    node.refs[13] = (Resource) GameState.getSlot(2, (Resource) ((Resource) node.refs[7]).refs[0]);
                    node.refs[14] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[7]).refs[0]);
                }
                buildNode((Resource) node.refs[5]);
                return;
            case 49:
            case 128:
                releaseChildren(node);
                return;
            case 52:
                releaseChildren(node);
                buildNode((Resource) node.refs[14]);
                buildNode((Resource) node.refs[15]);
                buildNode((Resource) node.refs[16]);
                return;
            case 55:
            case 193:
                GameState.resetFlags(node);
                // The slot references are filled before the child builds below, which may read
                // them.
                node.refs[13] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[19]).refs[0]);
                node.refs[14] = (Resource) GameState.getSlot(4, (Resource) ((Resource) node.refs[19]).refs[0]);
                node.refs[15] = (Resource) GameState.getSlot(5, (Resource) ((Resource) node.refs[19]).refs[0]);
                node.refs[24] = (Resource) GameState.getSlot(6, (Resource) ((Resource) node.refs[19]).refs[0]);
                // The table comes from refs[19], so refs[19] must already be set for kinds 55 and
                // 193.
                BlockDecoder.updateVector(getTable(node), (Resource) node.refs[21]);
                CodeTables.setActive(false, (Resource) node.refs[21]);
                node.refs[25] = (Resource) GameState.getSlot(1, (Resource) ((Resource) node.refs[19]).refs[0]);
                for (int i3 = 0; i3 < 12; i3++) {
                    buildNode(((Resource[]) node.refs[16])[i3]);
                }
                buildNode((Resource) node.refs[18]);
                buildNode((Resource) node.refs[17]);
                for (int i4 = 0; i4 < 4; i4++) {
                    ((Resource[]) node.refs[27])[i4] = (Resource) GameState.getSlot(i4, (Resource) ((Resource) node.refs[20]).refs[0]);
                }
                return;
            case 61:
                releaseChildren(node);
                node.refs[22] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[5]).refs[0]);
                node.refs[21] = (Resource) GameState.getSlot(4, (Resource) ((Resource) node.refs[5]).refs[0]);
                buildNode((Resource) node.refs[17]);
                buildNode((Resource) node.refs[18]);
                buildNode((Resource) node.refs[14]);
                buildNode((Resource) node.refs[15]);
                buildNode((Resource) node.refs[16]);
                buildNode((Resource) node.refs[19]);
                return;
            case 65:
            case 226:
                node.refs[2] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                // refs[4] starts as the same object as refs[2], and refs[3] is derived from it.
                node.refs[4] = (Resource) node.refs[2];
                node.refs[3] = CodeTables.getAncestor(1, (Resource) node.refs[4]);
                return;
            case 70:
                BlockDecoder.initLayers(node);
                node.refs[19] = (Resource) GameState.getSlot(9, (Resource) node.refs[6]);
                Resource resource = (Resource) ((Resource) node.refs[17]).refs[0];
                node.refs[18] = (Resource) GameState.getSlot(0, resource);
                CodeTables.linkTo((Resource) node.refs[19], (Resource) node.refs[18]);
                // A source smaller than the target aligns it with 2, otherwise with 8.
                if (CodeTables.getSize((Resource) node.refs[19]) < CodeTables.getSize((Resource) node.refs[18])) {
                    CodeTables.setAlignment((Resource) node.refs[18], 2);
                } else {
                    CodeTables.setAlignment((Resource) node.refs[18], 8);
                }
                // The vertical position is the target's depth plus 14.
                setPosition(GameState.getPosX((Resource) node.refs[18]), (short) (BlockDecoder.getDepth((Resource) node.refs[18]) + 14), (Resource) node.refs[18]);
                CodeTables.setActive(true, (Resource) node.refs[18]);
                BlockDecoder.writeBytes((byte[]) GameState.getSlot(2, resource), (Resource) ((Resource) node.refs[18]).refs[2]);
                return;
            case 88:
            case 145:
                node.refs[2] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 89:
            case 120:
                node.refs[9] = (Resource) GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                return;
            case 106:
                releaseChildren(node);
                buildNode((Resource) node.refs[14]);
                return;
            case 107:
                for (int i5 = 0; i5 < 9; i5++) {
                    ((Resource[]) node.refs[4])[i5] = (Resource) GameState.getSlot(0 + (i5 * 4), (Resource) ((Resource) node.refs[1]).refs[0]);
                    for (int i6 = 0; i6 < 2; i6++) {
                        ((byte[][]) node.refs[3])[(i5 * 2) + i6] = (byte[]) GameState.getSlot(2 + (i5 * 4) + i6, (Resource) ((Resource) node.refs[1]).refs[0]);
                    }
                }
                return;
            case 110:
                node.refs[2] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[3] = (Resource) GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 115:
            case 212:
            case 224:
                BlockDecoder.resetCursor(node);
                return;
            case 116:
                node.refs[2] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[3] = (Resource) GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[5] = (Resource) GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[4] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[6] = (Resource) GameState.getSlot(4, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[7] = (Resource) GameState.getSlot(5, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 121:
                releaseChildren(node);
                Resource resource2 = (Resource) GameState.getSlot(21, (Resource) node.refs[6]);
                buildNode((Resource) node.refs[15]);
                for (int i7 = 0; i7 < 6; i7++) {
                    Resource resource3 = (Resource) ((Resource[]) node.refs[16])[i7].refs[0];
                    ((Resource[]) node.refs[20])[i7] = (Resource) GameState.getSlot(0, resource3);
                    BlockDecoder.writeBytes((byte[]) GameState.getSlot(2, resource3), (Resource) ((Resource[]) node.refs[20])[i7].refs[2]);
                    CodeTables.linkTo(resource2, ((Resource[]) node.refs[20])[i7]);
                    // Each item is centred within resource2 by half the height difference. For
                    // example, (100 - 60) / 2 = 20.
                    setPosition((short) ((BlockDecoder.getHeightValue(resource2) - BlockDecoder.getHeightValue(((Resource[]) node.refs[20])[i7])) / 2), (short) 0, ((Resource[]) node.refs[20])[i7]);
                    CodeTables.setActive(false, ((Resource[]) node.refs[20])[i7]);
                    Resource resource4 = (Resource) GameState.getSlot(14 + i7, (Resource) node.refs[6]);
                    ((Resource[]) node.refs[21])[i7] = new Resource(117);
                    BlockDecoder.attachChild(GameState.getSlotAt(i7, 0, (Resource) node.refs[15]), ((Resource[]) node.refs[21])[i7]);
                    CodeTables.linkTo(resource4, ((Resource[]) node.refs[21])[i7]);
                    CodeTables.setAlignment(((Resource[]) node.refs[21])[i7], 7);
                }
                node.refs[19] = (Resource) GameState.getSlot(3, (Resource) node.refs[6]);
                node.refs[18] = (Resource) GameState.getSlot(4, (Resource) node.refs[6]);
                node.refs[23] = (Resource) GameState.getSlot(6, (Resource) node.refs[6]);
                // refs[17] is created here and then built, so it depends on refs[18] having been
                // assigned just above.
                node.refs[17] = new Resource(CodeTables.getAncestor(2, (Resource) node.refs[18]), 204);
                buildNode((Resource) node.refs[17]);
                return;
            case 142:
            case 168:
            case 181:
            case 203:
                BlockDecoder.initLayers(node);
                return;
            case 147:
                BlockDecoder.bindChildren(node);
                buildNode((Resource) node.refs[21]);
                return;
            case 179:
                node.refs[9] = (Resource) GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                buildNode((Resource) node.refs[11]);
                buildNode((Resource) node.refs[10]);
                return;
            case 188:
                initObjects(node);
                return;
            case 191:
                node.refs[2] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[4] = (Resource) GameState.getSlot(1, (Resource) ((Resource) node.refs[1]).refs[0]);
                return;
            case 194:
                releaseChildren(node);
                node.refs[9] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[5]).refs[0]);
                node.refs[14] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[5]).refs[0]);
                return;
            case 195:
                for (int i8 = 0; i8 < 6; i8++) {
                    ((Resource[]) node.refs[4])[i8] = (Resource) GameState.getSlot(0 + (i8 * 3), (Resource) ((Resource) node.refs[1]).refs[0]);
                    for (int i9 = 0; i9 < 2; i9++) {
                        ((byte[][]) node.refs[3])[(i8 * 2) + i9] = (byte[]) GameState.getSlot(((i8 * 3) + 0) + i9 + 1, (Resource) ((Resource) node.refs[1]).refs[0]);
                    }
                }
                return;
            case 199:
                node.refs[3] = (Resource) GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[21] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[9] = (Resource) GameState.getSlot(4, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[10] = (Resource) GameState.getSlot(5, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[19] = (Resource) GameState.getSlot(6, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[20] = (Resource) GameState.getSlot(7, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[6] = (Resource) GameState.getSlot(8, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[7] = (Resource) GameState.getSlot(9, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[17] = (Resource) GameState.getSlot(10, (Resource) ((Resource) node.refs[4]).refs[0]);
                node.refs[12] = (Resource) GameState.getSlot(2, (Resource) ((Resource) node.refs[5]).refs[0]);
                node.refs[13] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[5]).refs[0]);
                return;
            case 204:
                node.refs[0] = CodeTables.getAncestor(0, (Resource) node.refs[2]);
                return;
            case 209:
                GameState.resetFlags(node);
                for (int i10 = 0; i10 < 4; i10++) {
                    ((Resource[]) node.refs[23])[i10] = (Resource) GameState.getSlot(6 + i10, (Resource) ((Resource) node.refs[1]).refs[0]);
                }
                node.refs[22] = (Resource) GameState.getSlot(24, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[13] = (Resource) GameState.getSlot(10, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[14] = (Resource) GameState.getSlot(11, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[34] = (short[]) GameState.getSlot(4, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[28] = (Resource) GameState.getSlot(44, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[29] = (Resource) GameState.getSlot(45, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[32] = (Resource) GameState.getSlot(17, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[25] = (Resource) GameState.getSlot(18, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[26] = (Resource) GameState.getSlot(19, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[18] = (Resource) GameState.getSlot(20, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[31] = (Resource) GameState.getSlot(21, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[30] = (Resource) GameState.getSlot(22, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[20] = (Resource) GameState.getSlot(23, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[16] = (Resource) GameState.getSlot(22, (Resource) ((Resource) node.refs[17]).refs[0]);
                node.refs[15] = (Resource) GameState.getSlot(21, (Resource) ((Resource) node.refs[17]).refs[0]);
                return;
            case 210:
                node.refs[1] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[0]).refs[0]);
                return;
            case 222:
                node.refs[2] = (Resource) GameState.getSlot(0, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[5] = (Resource) GameState.getSlot(2, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[4] = (Resource) GameState.getSlot(3, (Resource) ((Resource) node.refs[1]).refs[0]);
                node.refs[8] = (Resource) GameState.getSlot(4, (Resource) ((Resource) node.refs[1]).refs[0]);
                buildNode((Resource) node.refs[3]);
                return;
            case 227:
                node.refs[9] = (Resource) GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                node.refs[10] = (Resource) GameState.getSlot(3, (Resource) node.refs[6]);
                return;
            case 238:
                BlockDecoder.bindChildren(node);
                buildNode((Resource) node.refs[21]);
                return;
            case 239:
                node.refs[9] = (Resource) GameState.getSlot(0, (Resource) node.refs[6]);
                ((Resource) node.refs[6]).values[1] = 3;
                buildNode((Resource) node.refs[10]);
                for (int i11 = 0; i11 < 3; i11++) {
                    ((Resource[]) node.refs[11])[i11] = (Resource) GameState.getSlot(4 + i11, (Resource) node.refs[6]);
                    if (i11 == 0) {
                        // Only the first of the three entries receives the bytes from slot 3, and
                        // this happens before its character is mapped.
                        BlockDecoder.writeBytes((byte[]) GameState.getSlot(3, (Resource) node.refs[6]), (Resource) ((Resource[]) node.refs[11])[i11].refs[2]);
                    }
                    BlockDecoder.mapCharacter(getStatus((Resource) ((Resource[]) node.refs[11])[i11].refs[2]), ((Resource) ((Resource[]) node.refs[11])[i11].refs[2]).state, ((Resource[]) node.refs[11])[i11]);
                    ((Resource[]) node.refs[13])[i11] = (Resource) GameState.getSlot(7 + i11, (Resource) node.refs[6]);
                }
                for (int i12 = 0; i12 < 4; i12++) {
                    ((Resource[]) node.refs[12])[i12] = (Resource) GameState.getSlot(11 + i12, (Resource) node.refs[6]);
                }
                node.refs[14] = (Resource) GameState.getSlot(10, (Resource) node.refs[6]);
                for (int i13 = 0; i13 < 4; i13++) {
                    ((Resource[]) node.refs[15])[i13] = (Resource) GameState.getSlot(24 + i13, (Resource) node.refs[6]);
                }
                return;
            default:
                // Any kind not listed falls back to binding its children.
                BlockDecoder.bindChildren(node);
                return;
        }
    }

}
