import java.util.Vector;

public final class CodeEmitter {

    public static void applyLayout(Resource block, boolean focused, Resource theme) {
        Resource num = CodeTables.getAncestor(0, block);
        Resource label = CodeTables.getAncestor(1, block);
        Resource section = CodeTables.getAncestor(2, block);
        Resource header = CodeTables.getAncestor(3, block);

        if (focused) {
            Resource place = (Resource) GameState.findTemplate(22, (Resource) theme.refs[6]);
            ByteText field = BlockDecoder.getGlobalEntry(17);
            short width = (short) measureText(field, place);
            BlockDecoder.setSize(width, GameState.getHeight(header), header);
            CodeTables.attachInput(field, header);
            BlockDecoder.setSize(width, CodeTables.getHeight(label), label);
            setPosition((short) (BlockDecoder.getWidth(num) + BlockDecoder.getWidth(label)), BlockDecoder.getHeight(section), section);
        } else {
            Resource ext = (Resource) GameState.findTemplate(23, (Resource) theme.refs[6]);
            Resource etc = (Resource) GameState.findTemplate(21, (Resource) theme.refs[6]);
            GameState.copyState(etc, num);
            setFrameIndex(0, num);
            // Both readShortArray calls take the same arguments: index 1 supplies the row height e
            // shared by all three parts, and index 0 supplies num's width g.
            short e = readShortArray(BlockDecoder.getWidth(num), CodeTables.getHeight(num))[1];
            short g = readShortArray(BlockDecoder.getWidth(num), CodeTables.getHeight(num))[0];
            BlockDecoder.setSize(g, e, num);
            setPosition((short) 0, (short) 0, num);

            ByteText t = BlockDecoder.getGlobalEntry(18);
            short i = (short) measureText(t, ext);
            GameState.attachTemplate(ext, header);
            BlockDecoder.setSize(i, GameState.getHeight(header), header);
            CodeTables.attachInput(t, header);

            GameState.copyState(etc, label);
            setFrameIndex(1, label);
            short hh = BlockDecoder.getWidth(header);
            label.flags = 1;
            BlockDecoder.setSize(hh, e, label);
            setPosition(g, (short) 0, label);

            GameState.copyState(etc, section);
            setFrameIndex(2, section);
            BlockDecoder.setSize(readShortArray(BlockDecoder.getWidth(section), CodeTables.getHeight(section))[0], e, section);
            setPosition((short) (g + hh), (short) 0, section);
        }

        // The block's width is the sum of the three part widths; the block's height is unchanged.
        BlockDecoder.setSize((short) (BlockDecoder.getWidth(num) + BlockDecoder.getWidth(label) + BlockDecoder.getWidth(section)), CodeTables.getHeight(block), block);
    }

    public static int measureText(ByteText a, Resource b) {
        return resolveEntry(a, 0, indexOfNull(a.data), true, b);
    }

    public static void updateBounds(int i, Resource s) {
        Resource b = ((Resource[]) s.refs[16])[i];
        int mx;
        if (s.tick != 193) {
            mx = GameState.getCellX(i, 0, (Resource) ((Resource) GameState.currentState().refs[10]).refs[13]);
        } else if (s.slots[4] != 0) {
            mx = GameState.getCellX(i, 0, (Resource) ((Resource) GameState.currentState().refs[10]).refs[13]);
        } else {
            // This reads the stored 1-based coordinate back as 0-based; the stored value is x + 1.
            mx = ((Resource[]) s.refs[16])[i].values[0] - 1;
        }
        int my;
        if (s.tick != 193) {
            my = GameState.getCellY(i, 0, (Resource) ((Resource) GameState.currentState().refs[10]).refs[13]);
        } else if (s.slots[4] != 0) {
            my = GameState.getCellY(i, 0, (Resource) ((Resource) GameState.currentState().refs[10]).refs[13]);
        } else {
            my = ((Resource[]) s.refs[16])[i].values[2] - 1;
        }
        // A cell index past the grid (x 6 or more, y 9 or more) becomes -1, so the stored 1-based
        // value becomes 0. For example, mx = 7 stores 0 and mx = 2 stores 3.
        int x1 = mx;
        if (mx >= 6) x1 = -1;
        int y1 = my;
        if (my >= 9) y1 = -1;
        b.values[0] = x1 + 1;
        b.values[2] = y1 + 1;
    }

    public static void setSlotValue(int i, int v, Resource s) {
        // Assigning a mapping also clears the currently held key in values[1].
        s.values[1] = 0;
        ((short[]) s.refs[7])[i] = (short) v;
    }

    public static void refreshItems(Resource s) {
        Vector a = (Vector) ((Resource) s.refs[10]).refs[3];
        for (int i = 0; i < a.size(); i++) {
            Resource b = (Resource) a.elementAt(i);
            int t = getValueByType(b);
            if (t != 6) {
                Resource n = BlockDecoder.getNodeByIndex(t, (Resource) s.refs[10]);
                CodeTables.unlockIconsFor(getValueByType((Resource) n.refs[1]), ((int[]) ((Resource) n.refs[1]).refs[2])[3]);
                // The second unlock runs only when refs[11] is null and the node's values[0] is
                // not -1.
                int cr = (Resource) s.refs[11] != null ? 1 : 0;
                if (cr == 0) {
                    Resource h = BlockDecoder.getNodeByIndex(t, (Resource) s.refs[10]);
                    if (((Resource) h.refs[1]).values[0] != -1)
                        CodeTables.unlockIconsFor(getValueByType((Resource) h.refs[1]),
                                ((int[][]) ((Resource) h.refs[0]).refs[1])[((Resource) h.refs[1]).values[0]][7]);
                }
            }
            Vector ai = CodeTables.getItems(b);
            for (int k = 0; k < ai.size(); k++) {
                if (((Resource) ai.elementAt(k)).state != 0) GameState.refreshNode((Resource) ai.elementAt(k));
            }
        }
    }

    /**
     * Cursor state and buffers are cleared before the optional platform request. A failing request
     * is ignored so that notifyDestroyed still runs.
     */
    private static void quitApp(final clue midlet) {
        midlet.exiting = true;
        CodeTables.resetCursor(CodeTables.cursorNode);
        CodeTables.flushBuffers(CodeTables.getCache());
        System.gc();

        if (midlet.needsPlatformRequest) {
            try {
                midlet.platformRequest(midlet.platformUrl);
            } catch (Exception ignore) {}
        }

        midlet.notifyDestroyed();
    }

    public static void createChildren(Resource v) {
        BlockDecoder.linkToResource(v);

        Resource a = new Resource(v, 88);
        v.refs[11] = a;
        CodeTables.initState((Resource) v.refs[11]);

        // When the current state's node and its refs[11] both exist, two children are built, types
        // 226 and 69, with 69 parented to 226. Otherwise a single type-65 child goes in refs[12].
        if ((Resource) ((Resource) GameState.currentState().refs[10]).refs[13] != null
            && (Resource) ((Resource) ((Resource) GameState.currentState().refs[10]).refs[13]).refs[11] != null) {
            Resource b = new Resource(v, 226);
            v.refs[12] = b;
            Resource c = new Resource(v, (Resource) v.refs[12], 69);
            v.refs[13] = c;
        } else {
            Resource d = new Resource(v, 65);
            v.refs[12] = d;
        }
        CodeTables.initState((Resource) v.refs[12]);

        Resource e = new Resource(v, 222);
        v.refs[10] = e;
        CodeTables.initState((Resource) v.refs[10]);

        if ((Resource) ((Resource) GameState.currentState().refs[10]).refs[13] != null
            && getValue((Resource) ((Resource) GameState.currentState().refs[10]).refs[13]) != 6) {
            applyOpcode(25, 0, 0, (Resource) ((Resource) GameState.currentState().refs[10]).refs[13]);
        }
    }

    // Strips "<n>" and "</>" style tags from the text and records where each style run starts.
    public static void parseMarkup(Resource s) {
        // Previous run tables are dropped first, so they stay null when the new text has fewer
        // than three runs or is too short.
        if ((byte[]) s.refs[2] != null) s.refs[2] = null;
        if ((short[]) s.refs[8] != null) s.refs[8] = null;
        int a = s.values[0];
        // Texts of three bytes or fewer are left untouched and keep their previous length value.
        if (a > 3) {
            // Run arrays are sized from the original length: a length of 12 gives 12/4 + 2 = 5
            // slots. Each tag takes at least three bytes, so this leaves room for the starting run
            // and the closing terminator.
            int b = (a >> 2) + 2;
            byte[] c = new byte[b];
            short[] d = new short[b];
            ByteText e = new ByteText((ByteText) s.refs[5]);
            int f = 0;
            int i = indexOfNull(e.data);
            byte[] j = new byte[b];
            byte[] k = new byte[i];
            d[0] = 0;
            int g = 1;
            c[0] = 0;
            j[0] = 0;
            short h = 0;
            // Scans the text once; a tag is exactly three bytes "<x>", where x is a digit (push
            // style x) or '/' (pop to the enclosing style). Other bytes, including a '<' that does
            // not form a tag, are copied to k and advance the output position h.
            for (short l = 0; l < (short) i; l++) {
                if ((l + 3 <= (short) i) && (e.data[l] == '<') && (e.data[l + 2] == '>')) {
                    if (e.data[l + 1] == '/') {
                        // f is the nesting depth and j is the style stack. j[0] = 0 is the base
                        // style, so popping at depth 1 returns to style 0.
                        f--;
                        // A new run starts only if text has been emitted since the last run began
                        // and the style changes. Otherwise the previous run's style is
                        // overwritten, so adjacent tags never produce empty runs.
                        if ((d[g - 1] != h) && (c[g - 1] != j[f])) {
                            d[g] = h;
                            c[g++] = j[f];
                        } else {
                            c[g - 1] = j[f];
                        }
                        l += 2;
                    } else if ((e.data[l + 1] >= '0') && (e.data[l + 1] <= '9')) {
                        byte n = (byte) (e.data[l + 1] - '0');
                        if ((d[g - 1] != h) && (c[g - 1] != n)) {
                            d[g] = h;
                            c[g++] = n;
                        } else {
                            c[g - 1] = n;
                        }
                        f++;
                        j[f] = n;
                        l += 2;
                    } else {
                        k[h++] = e.data[l];
                    }
                } else {
                    k[h++] = e.data[l];
                }
            }
            // The terminating run starts one past the last stripped byte: for h = 10 it stores 11.
            // c[g] = 0 ends the style list.
            d[g] = (short) (h + 1);
            int runs = g + 1;
            c[g] = 0;
            // With two runs or fewer, no tag changed the style, so the copy keeps its original
            // bytes and no run arrays are stored.
            if (runs > 2) {
                setText(k, 0, h, e);
            }
            // The run arrays are trimmed to exactly runs entries before they are stored in refs[2]
            // and refs[8].
            int m = (short) runs;
            s.refs[5] = e;
            int length = indexOfNull(((ByteText) s.refs[5]).data);
            s.values[0] = length;
            if (m > 2) {
                byte[] o = new byte[m];
                short[] p = new short[m];
                while (--m >= 0) {
                    o[m] = c[m];
                    p[m] = d[m];
                }
                s.refs[2] = o;
                s.refs[8] = p;
            }
        }
    }

    public static boolean isSameValue(int a, int b, int c, int d, Resource s) {
        if (sampleValue(a, b, s) == sampleValue(c, d, s)) {
            return true;
        }
        return false;
    }

    public static void setText(byte[] a, int b, int c, ByteText d) {
        d.data = null;
        // The buffer holds c bytes plus a terminating 0, even if copyBytes stops early at an
        // embedded 0.
        d.data = new byte[c + 1];
        copyBytes(d.data, a, 0, b, c);
        d.data[d.data.length - 1] = 0;
    }

    public static boolean replaceAfterMarker(ByteText a, int b) {
        ByteText c = new ByteText(CodeTables.encodeString("[NB]"));
        int d = CodeTables.indexOfText(c, a);
        if (d != -1) {
            GameState.replaceMatch(d, new ByteText(b), indexOfNull(c.data), a);
        }
        if (d != -1) {
            return true;
        }
        return false;
    }

    public static void drawItem(Resource s, int a, int b, boolean c, boolean d) {
        Resource e = GameState.loadTemplate(65538);
        // Template 65538 is loaded for this draw only and released at the end.
        Resource f = (Resource) e.refs[0];
        Resource g = CodeTables.getAncestor(b, s);
        short h = s.slots[3];
        Resource i = (Resource) GameState.findTemplate(12, f);
        // Template 13 is chosen when slots[1] is zero or c is set; template 11 is chosen when
        // slots[3] is nonzero; otherwise template 12 is used. The slots[1] check takes precedence.
        if (s.slots[1] == 0) {
            i = (Resource) GameState.findTemplate(13, f);
        } else if (h != 0) {
            i = (Resource) GameState.findTemplate(11, f);
        } else if (c) {
            i = (Resource) GameState.findTemplate(13, f);
        }
        if ((h != 0) && (d)) {
            Resource j = (Resource) GameState.findTemplate(15, f);
            CodeTables.copyNode(BlockDecoder.getPrimaryNode(s), j);
            setPosition((short) 0, (short) (totalDepth(s) - 2), j);
        }
        placeLabel(g, a, 0, i);
        Resource k = CodeTables.getAncestor(6, g);
        BlockDecoder.setSize((short) a, readShortArray(BlockDecoder.getWidth(k), CodeTables.getHeight(k))[1], k);
        GameState.releaseNode(e);
    }

    public static void setPosition(short a, short b, Resource s) {
        // refundCost is called both before and after the position change, bracketing the move.
        CodeTables.refundCost(s);
        s.stage = a;
        s.limit = b;
        CodeTables.setSelectionState(s);
        CodeTables.refundCost(s);
    }

    public static void updateChildren(Resource v, Resource a, Resource b) {
        final short j = b.tick;
        switch (j) {
            case 95:
                v.values[7] = 1;
                v.values[4] = 2;
                break;
            case 233:
                break;
            default:
                Resource[] x = (Resource[]) a.refs[0];
                int y = 0;
                for (int i = 0; i < getSize(a); i++) {
                    Resource z = x[i];
                    // The entry matching v's type is marked values[4] = 2 and its node's values[3]
                    // is cleared. Every other entry is renumbered consecutively from 0 in
                    // values[0].
                    if (getValueByType(z) == getValueByType(v)) {
                        v.values[7] = 1;
                        v.values[4] = 2;
                        BlockDecoder.getNodeByIndex(getValueByType(v), a).values[3] = 0;
                    } else {
                        z.values[7] = 1;
                        z.values[4] = 1;
                        z.values[1] = 2;
                        BlockDecoder.getNodeByIndex(getValueByType(z), a).values[0] = y++;
                    }
                }
        }
    }

    /**
     * Key 24 and key 25 shift the main node's level by ±51 on press only. A release of either
     * returns true with no change.
     */
    public static boolean handleKey(int a, boolean b, Resource s) {
        if (a == 0) return false;
        if (a == 24) {
            if (!b) {
                Resource c = (Resource) CodeTables.mainNode.refs[3];
                setLevel((short) (c.mode + 51), c);
            }
            return true;
        }
        if (a == 25) {
            if (!b) {
                Resource d = (Resource) CodeTables.mainNode.refs[3];
                setLevel((short) (d.mode - 51), d);
            }
            return true;
        }
        int e = a;
        // Nonzero entries in the refs[7] table remap the key code sent to the rules. A zero entry
        // leaves the key as is.
        if (((short[]) s.refs[7])[a] != 0) e = ((short[]) s.refs[7])[a];
        int f = s.values[1];
        Resource g = (Resource) s.refs[4];
        // On release, the rules receive -121 only for the key that is held. A different key
        // releases the held key first when slots[3] is set.
        if (b) {
            if (f == a) {
                s.values[1] = 0;
                walkRules(g, -121, e, g);
            } else if (s.slots[3] != 0) {
                handleKey(f, true, s);
            }
        } else {
            // Pressing a second key first releases the held key. The new key is then pressed, but
            // only when slots[3] is zero, which bounds the recursion to one extra level.
            if (f != 0) {
                handleKey(f, true, s);
                if (s.slots[3] == 0) {
                    handleKey(a, false, s);
                }
            } else {
                // values[0] is set to Integer.MAX_VALUE when a key is first pressed.
                s.values[1] = a;
                s.values[0] = Integer.MAX_VALUE;
                walkRules(g, -120, e, g);
                // The -119 event is sent only if the -120 handler left refs[4] pointing at the
                // same node.
                if ((Resource) s.refs[4] == g) {
                    walkRules(g, -119, e, g);
                }
            }
        }
        return true;
    }

    public static void releaseAll(Resource s) {
        for (int i = 0; i < s.values[1]; i++) {
            BlockDecoder.updateNode(((Resource[]) s.refs[7])[i]);
        }
    }

    public static short countNodes(Resource a) {
        short d = 0;
        // Counts the nodes linked through refs[0], starting at refs[3]. An empty chain returns 0.
        for (Resource c = (Resource) a.refs[3]; c != null; c = (Resource) c.refs[0]) {
            d++;
        }
        return d;
    }

    public static boolean isSelectable(Resource s) {
        switch (s.tick) {
            case 34:
                return isSelectable((Resource) s.refs[6]);
            case 49:
            case 52:
            case 61:
            case 121:
            case 128:
            case 194:
                return hasPairedState(s);
            case 55:
            case 193:
                if (s.values[5] == 2) {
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
                Resource b = (Resource) s.refs[2];
                if (b.cursor == b.state) {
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
                return GameState.isVisibleNode(s);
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
                return isSelectable((Resource) s.refs[14]);
            case 209:
                if (CodeTables.hasNode((Resource) s.refs[28])) {
                    if (((Resource) s.refs[28]).values[2] < 916) {
                        return false;
                    }
                }
                return true;
            default:
                if (s.slots[2] != 0) {
                    if (((Resource) s.refs[19]).values[2] < 750) {
                        return false;
                    }
                }
                if (!GameState.isVisibleNode(s)) {
                    return false;
                }
                return true;
        }
    }

    /**
     * Copies at most e bytes and stops right after copying a 0 byte, so the terminator is included
     * if it comes within the first e bytes.
     */
    public static void copyBytes(byte[] a, byte[] b, int c, int d, int e) {
        for (int i = 0; i < e; i++) {
            a[c + i] = b[d + i];
            if (b[d + i] == 0) return;
        }
    }

    public static void applyStyle(int i, boolean flag, Resource s) {
        if (s.state != 0) {
            Resource a = (Resource) s.refs[0];
            Resource b = (Resource) s.refs[1];
            int c = -1;
            // The mapping is not in order: i values 6–21 map to template slots in a permuted
            // order. i = 5 and any value above 21 leave c at -1.
            switch (i) {
                case 0:
                    c = 0;
                    break;
                case 1:
                    c = 1;
                    break;
                case 2:
                    c = 2;
                    break;
                case 3:
                    c = 3;
                    break;
                case 4:
                    c = 4;
                    break;
                case 6:
                    c = 8;
                    break;
                case 7:
                    c = 9;
                    break;
                case 8:
                    c = 10;
                    break;
                case 9:
                    c = 11;
                    break;
                case 10:
                    c = 7;
                    break;
                case 11:
                    c = 12;
                    break;
                case 12:
                    c = 13;
                    break;
                case 13:
                    c = 14;
                    break;
                case 14:
                    c = 17;
                    break;
                case 15:
                    c = 5;
                    break;
                case 16:
                    c = 6;
                    break;
                case 17:
                    c = 18;
                    break;
                case 18:
                    c = 19;
                    break;
                case 19:
                    c = 20;
                    break;
                case 20:
                    c = 15;
                    break;
                case 21:
                    c = 16;
                    break;
            }
            BlockDecoder.setParent((Resource) GameState.findTemplate(c, (Resource) ((Resource) b.refs[0]).refs[0]), a);
            BlockDecoder.setPlayerLooping(flag, (Resource) s.refs[0]);
            ensurePlaying((Resource) s.refs[0]);
        }
    }

    public static boolean isAllowed(Resource a) {
        Resource b = BlockDecoder.selectChild(BlockDecoder.selectChild(a));
        boolean[] c = (boolean[]) ((Resource) ((Resource) GameState.currentState().refs[10]).refs[13]).refs[1];
        boolean[] d = (boolean[]) ((Resource) ((Resource) GameState.currentState().refs[10]).refs[13]).refs[2];
        boolean[] e = (boolean[]) ((Resource) ((Resource) GameState.currentState().refs[10]).refs[13]).refs[0];
        byte f = resolveByteValue(a);
        int g = BlockDecoder.indexOf(b, f);
        boolean h = false;
        // Values 56–61, 62–70 and 71–78 index three separate flag arrays. The offsets 6 and 6 + 9
        // turn the combined index g into a position within each array. A value outside these
        // ranges is always allowed.
        if ((f >= 56) && (f <= 61)) {
            h = c[g];
        } else if ((f >= 62) && (f <= 70)) {
            h = d[(g - 6)];
        } else if ((f >= 71) && (f <= 78)) {
            h = e[(g - 6 - 9)];
        }
        if (!h) return true;
        return false;
    }

    public static int decrementCounter(Resource s) {
        s.state = 0;
        s.values[0] = (s.values[0] - 1);
        return getValue(s);
    }

    public static void layoutText(ByteText a, Resource s) {
        s.state = 0;
        Resource b = (Resource) s.refs[3];
        CodeTables.attachInput(new ByteText(a), b);
        Resource c = (Resource) s.refs[3];
        BlockDecoder.setSize(CodeTables.getLayoutWidth((Resource) s.refs[3]), (short) CodeTables.getFirstLength((Resource) ((Resource) s.refs[3]).refs[3]), c);
        // Text wider than refs[4] switches to mode 2, which resets the offset and registers the
        // node. Otherwise the text is centred: a width of 100 holding 60 gives an offset of 20.
        s.values[1] = (CodeTables.getLayoutWidth((Resource) s.refs[3]) > BlockDecoder.getWidth((Resource) s.refs[4]) ? 2 : 1);
        if (s.values[1] == 2) {
            s.values[0] = 0;
            registerUnique(s);
        } else {
            setHeight((short) ((BlockDecoder.getWidth((Resource) s.refs[4]) - CodeTables.getLayoutWidth((Resource) s.refs[3])) / 2), s);
        }
        GameState.markUpdated(true, s);
    }

    public static int getExtraWidth(Resource s) {
        return (short) (BlockDecoder.getWidth((Resource) s.refs[11]) - BlockDecoder.getWidth((Resource) s.refs[2]));
    }

    /**
     * Type 163 delegates to refs[1]. For other types, index 0 or 1 always resets to 0. Other
     * indices cycle 0 → 1 → 2 → 0 only when values[1] is -1; a stored -1 restarts the cycle at 0.
     */
    public static int cycleState(Resource s) {
        if (s.tick != 163) {
            if ((s.values[0] != 0) && (s.values[0] != 1)) {
                if (s.values[1] == -1) {
                    if (((int[]) s.refs[0])[s.values[0]] == -1) {
                        s.values[1] = 0;
                    } else {
                        s.values[1] = (((int[]) s.refs[0])[s.values[0]] + 1);
                        if (s.values[1] >= 3) {
                            s.values[1] = 0;
                        }
                    }
                    ((int[]) s.refs[0])[s.values[0]] = s.values[1];
                }
            } else {
                s.values[1] = 0;
                ((int[]) s.refs[0])[s.values[0]] = s.values[1];
            }
            return s.values[1];
        }
        return cycleState((Resource) s.refs[1]);
    }

    private static Resource createType(int a) {
        Resource b = null;
        if (a == 0) {
            b = new Resource(95);
        } else if (a == 1) {
            b = new Resource(50);
        } else if (a == 2) {
            b = new Resource(233);
        }
        return b;
    }

    public static void drawClipped(ByteText a, short b, short c, short d, short e, Resource s, byte f, int g, int h, short i, Resource j) {
        if (a.data[g] == 0) return;
        int l = 0;
        short m = (short) (b + j.cursor);
        short n = (short) (c + j.flags);
        short o = j.limit;
        short p = j.rank;
        short q = j.count;
        short r = j.stage;
        // A glyph box lying fully inside j's rectangle sets j.state to 1 while drawing. A box that
        // only partly overlaps is still drawn. A box with no overlap, or an empty string at g,
        // returns without drawing.
        if ((m >= o) && (n >= p) && ((short) (m + d - 1)) <= ((short) (o + q - 1)) && ((short) (n + e - 1)) <= ((short) (p + r - 1))) {
            j.state = 1;
            l = 1;
        } else {
            if ((m + d > o) && (n + e > p) && (o + q > m) && (p + r > n)) l = 1;
        }

        if (l == 0) return;
        GameState.renderGlyph(j, a, (short) (b + GameState.glyphWidth(f, d, i)), c, i, g, h, s);
        // j.state is always reset to 0 after a draw, so the fully-inside flag lasts for only one
        // glyph.
        j.state = 0;
    }

    public static void drawText(ByteText a, int b, int c, Resource s) {
        GameState.renderRange(a, b, c, 0, s);
    }

    private static void createItem(int a, int b, int c, Resource s) {
        ((Resource[]) s.refs[6])[s.values[0]] = new Resource(180);
        CodeTables.copyNode((Resource) s.refs[12], ((Resource[]) s.refs[6])[s.values[0]]);
        Resource d = ((Resource[]) s.refs[6])[s.values[0]];
        setPosition((short) (b * CodeTables.getCellWidth(s) - CodeTables.getCellHeight(s) / 2 + s.rank), (short) (a * BlockDecoder.getTimeout(s) - CodeTables.getCellHeight(s) / 2 + s.count), d);
        Resource e = ((Resource[]) s.refs[6])[s.values[0]];
        BlockDecoder.setSize((short) (CodeTables.getCellWidth(s) * (c - b + 1) + CodeTables.getCellHeight(s)), CodeTables.getCellHeight(s), e);
        Resource f = ((Resource[]) s.refs[6])[s.values[0]];
        BlockDecoder.applyDelta(GameState.defaultSpacing(0, 0, 0), f);
    }

    public static void setActive(boolean a, Resource s) {
        if (a) {
            Resource b = (Resource) GameState.findTemplate(46, (Resource) ((Resource) s.refs[1]).refs[0]);
            final int c = b.values[0];
            b.refs[0] = (Resource) s.refs[20];
            b.values[0] = c;
            b.stage = 0;
            b.mode = 0;
            GameState.clearLayer((Resource) s.refs[29]);
        } else {
            ((Resource) s.refs[29]).values[2] = 0;
            Resource d = (Resource) s.refs[29];
            if (d != null) {
                processTick(d);
                removeFromList(d);
            }
            CodeTables.setActive(false, (Resource) s.refs[20]);
        }
    }

    public static boolean isState(int a, Resource s) {
        if (getId(getNthChild((Resource) s.refs[10])) == a) return true;
        return false;
    }

    public static void drawFrame(Resource v, boolean a, boolean b, boolean c, boolean d) {
        Resource e = GameState.loadTemplate(5439654);
        Resource f = (Resource) e.refs[0];
        Resource g = (Resource) GameState.findTemplate(0, f);
        Resource h = (Resource) GameState.findTemplate(4, f);
        Resource i = (Resource) GameState.findTemplate(5, f);
        Resource j = (Resource) GameState.findTemplate(3, f);
        if (a) {
            GameState.attachTemplate(g, v);
        } else if (c) {
            GameState.attachTemplate(i, v);
        } else {
            GameState.attachTemplate(h, v);
        }
        if (b) {
            GameState.attachTemplate(g, v);
        }
        if (d) {
            GameState.attachTemplate(j, v);
        }
        setPosition((short) (a ? 18 : 4), BlockDecoder.getHeight(v), v);
        GameState.releaseNode(e);
    }

}
