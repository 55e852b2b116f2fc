import java.util.Vector;
import javax.microedition.media.Player;

public final class CodeEmitter
{
    /**
     * Assumes n2 <= n3. For example clamp(300, 0, 255) returns 255.
     */
    public static int clamp(int n, final int n2, final int n3) {
        if (n < n2) {
            n = n2;
        } else if (n > n3) {
            n = n3;
        }
        return n;
    }
    
    public static void registerUnique(final Resource resource) {
        final Resource elements = (Resource) GameState.current().refs[6];
        boolean contains = false;
        // Adds only if the object is not already in the list. indexOf compares with equals, so an
        // equal object also counts as present.
        if (((Vector) elements.refs[0]).indexOf(resource) >= 0) {
            contains = true;
        }
        if (!contains) {
            ((Vector) elements.refs[0]).addElement(resource);
        }
    }
    
    // Character class flags for a single byte.
    public static int classifyByte(final byte b) {
        short n;
        if (b == 0) {
            n = 14;
        } else if (b == 32 || b == 29 || b == -83 || b == 9) {
            n = 14;
        } else if (b == 13 || b == 10 || b == 13) {
            n = 30;
        } else if (b == 31) {
            n = 32;
        } else if (b == 13) {
            n = 30;
        } else {
            final int n2 = b & 0xFF;
            // Bytes other than the listed control and space codes are grouped by unsigned value:
            // digits 48..57, ASCII letters, and 192..255 are separate from the punctuation ranges.
            if (n2 <= 47) {
                n = 2180;
            } else if (n2 <= 57) {
                n = 1156;
            } else if (n2 <= 64) {
                n = 2180;
            } else if (n2 <= 90) {
                n = 644;
            } else if (n2 <= 96) {
                n = 2180;
            } else if (n2 <= 122) {
                n = 644;
            } else if (n2 <= 191) {
                n = 2180;
            } else if (n2 <= 255) {
                n = 644;
            } else {
                n = 2180;
            }
        }
        return n;
    }
    
    public static short getItemCode(final Resource resource) {
        // Type 209 always yields 0. Otherwise the code depends on the secondary buffer's tick,
        // with 114 as the fallback.
        if (resource.tick != 209) {
            final short tick = BlockDecoder.getSecondaryBuffer(GameState.current()).tick;
            short n;
            if (tick == 35) {
                n = 128;
            } else if (tick == 44) {
                n = 102;
            } else if (tick == 74 || tick == 84) {
                n = 112;
            } else if (tick == 140) {
                n = 108;
            } else {
                n = 114;
            }
            return n;
        }
        return 0;
    }
    
    public static void markDirty(final Resource resource) {
        resource.state = 1;
    }
    
    public static void flushPending(final Resource resource) {
        final ByteText byteText = new ByteText(BlockDecoder.getBytes(12, resource));
        final int id = getId(GameState.getTarget((Resource) ((Resource) GameState.current().refs[10]).refs[13]));
        // Keeps replacing until tryAddEntry finds neither marker, so every occurrence is
        // substituted before the text is stored.
        while (tryAddEntry(byteText, id)) {}
        GameState.setText(byteText, (Resource) resource.refs[3]);
    }
    
    public static int offsetFor(final int n, final boolean b) {
        int n2;
        if (b) {
            // The flag selects which of the two base offsets is added to n.
            n2 = n + 34;
        } else {
            n2 = n + 26;
        }
        return n2;
    }
    
    public static void refreshView(final boolean b, final Resource resource) {
        // Type 157 forwards to refs[0] recursively until another type is reached.
        if (resource.tick != 157) {
            GameState.beginUpdate();
            if (b) {
                resource.stage = 0;
            }
            final Resource resource2 = (Resource) resource.refs[0];
            // beginUpdate is called twice and each call is paired with an endUpdate, so the player
            // is released and prepared inside the inner section and looping is set before the
            // outer one closes.
            GameState.beginUpdate();
            BlockDecoder.releasePlayer(resource2);
            GameState.preparePlayer(resource2);
            endUpdate();
            CodeTables.setVolume(resource);
            // Looping follows state: a non-zero state means looping.
            BlockDecoder.setPlayerLooping((boolean) (resource.state != 0), resource);
            endUpdate();
        } else {
            refreshView(b, (Resource) resource.refs[0]);
        }
    }
    
    public static int indexOfNull(final byte[] array) {
        int n = 0;
        // No length check is made, so the array must hold a zero byte or this throws at the end.
        // The result is the length of the zero-terminated text.
        while (array[n] != 0) {
            ++n;
        }
        return n;
    }
    
    public static void enqueue2(final Resource resource, final Resource resource2) {
        // Appends resource to the queue in resource2, with refs[0] the head and refs[1] the tail.
        // An empty queue makes it both head and tail. values[0] counts entries in both cases.
        if ((Resource) resource2.refs[0] == null) {
            resource2.refs[0] = resource;
            resource2.refs[1] = resource;
        }
        else {
            // The new node's refs[4] points at the old tail, so links run backward from the tail.
            resource.refs[4] = (Resource) resource2.refs[1];
            resource2.refs[1] = resource;
        }
        final Resource resource3 = resource2;
        resource3.values[0] += 1;
    }
    
    public static Resource findById(final int n, final Resource resource) {
        Resource resource2 = null;
        // Scans the whole list, so when several entries share the id the last one wins. Returns
        // null when none matches.
        for (int i = 0; i < ((Vector) resource.refs[3]).size(); ++i) {
            if (getId((Resource) ((Vector) resource.refs[3]).elementAt((int) (i))) == n) {
                resource2 = (Resource) ((Vector) resource.refs[3]).elementAt((int) (i));
            }
        }
        return resource2;
    }
    
    public static void removeFromList(final Resource resource) {
        final Resource list = (Resource) GameState.current().refs[6];
        // The slot is nulled rather than removed, so the indexes of other entries stay the same.
        // state 1 marks the list changed.
        final int indexOf = ((Vector) list.refs[0]).indexOf(resource);
        if (indexOf >= 0) {
            ((Vector) list.refs[0]).setElementAt((Object) null, indexOf);
            list.state = 1;
        }
    }
    
    public static int sizeOf(final Resource resource) {
        int n = 0;
        switch (resource.tick) {
        default: {
            n = resource.values[0];
            break;
        }
        case 176:
            n = 2;
            break;
        case 53:
        case 93:
        case 190: {
            n = 4;
            break;
        }
        case 130: {
            n = 1;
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
            n = resource.values[1];
            break;
        case 63: {
            n = resource.values[0];
            break;
        }
        case 132:
            n = 0;
            break;
        }
        return n;
    }
    
    private static boolean allChildrenReady(final Resource resource) {
        int n;
        // All three of refs[10..12] must be resolved, and refs[5] must be non-null and resolved.
        if (isResolved((Resource) resource.refs[10]) && isResolved((Resource) resource.refs[11]) && isResolved((Resource) resource.refs[12])) {
            final Resource resource2 = (Resource) resource.refs[5];
            if (resource2 != null && isResolved(resource2)) {
                n = 1;
            }
            else {
                n = 0;
            }
        }
        else {
            n = 0;
        }
        return n != 0;
    }
    
    public static int computeFlags(final Resource resource) {
        // Result codes: 6 or 5 when all three checks hold (6 when complete), 3 loaded and active,
        // 2 loaded and ready, 4 active and ready, 1 any one alone, 0 none.
        final boolean loaded = GameState.isLoaded(resource);
        final boolean active = BlockDecoder.isActive(resource);
        final boolean ready = CodeTables.isReady(resource);
        int n = 0;
        if (loaded && active && ready) {
            if (GameState.isComplete(resource)) {
                n = 6;
            }
            else {
                n = 5;
            }
        }
        else if (loaded && active) {
            n = 3;
        }
        else if (loaded && ready) {
            n = 2;
        }
        else if (active && ready) {
            n = 4;
        }
        else if (loaded || active || ready) {
            n = 1;
        }
        return n;
    }
    
    public static void writeAt(final int n, final int n2) {
        // The column is stored one-based: n2 + 1.
        BlockDecoder.setEntry(n, n2 + 1, (Resource) ((Resource) ((Resource) GameState.current().refs[10]).refs[13]).refs[4]);
    }
    
    public static void applyAttr(final Resource resource, final int n) {
        registerUnique(resource);
        resource.values[2] = n;
        GameState.setColor(-65536, resource);
        resource.mode = 0;
        BlockDecoder.storeAt(0, 0, resource);
        GameState.invalidate(resource);
    }
    
    // Grid lookup: cells are stored row by row, values[2] ints per cell.
    public static boolean isSet(final int n, final int n2, final Resource resource) {
        boolean set;
        final boolean b = (set = false);
        Label_0140: {
            if (n2 >= 0 && n2 < resource.values[0]) {
                if (n < 0 || n >= resource.values[3]) {
                    break Label_0140;
                }
                // Row-major cell index: row n2 times the row width values[3], plus column n. For
                // example row 2, column 3 with width 10 gives cell 23.
                final int n3 = n2 * resource.values[3] + n;
                boolean b2 = true;
                Label_0131: {
                    // The flag is the second int of the cell, at values[2] * cell + 1. Both
                    // coordinates are range-checked first, so out-of-range cells report false
                    // instead of throwing.
                    if (((int[]) resource.refs[4])[resource.values[2] * n3 + 1] != 1) {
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
    
    public static void initialize(final Resource resource) {
        GameState.attach(resource, GameState.current());
        CodeTables.activate(resource);
        final Resource c = GameState.current();
        // slots[2] is a run-once guard: the rule walk runs only the first time.
        if (c.slots[2] == 0) {
            final Resource resource2 = (Resource) c.refs[5];
            if (resource2 != null) {
                walkRules(resource2, -115, -1, resource2);
            }
            c.slots[2] = 1;
        }
        quitApp(CodeTables.clueSecond);
    }
    
    public static void releaseLink(final Resource resource) {
        // The channel's player is disposed and its reference cleared only when the value is not
        // -1.
        if (CodeTables.getValueOf(resource) != -1) {
            final Resource channel = GameState.getChannel(GameState.current());
            if ((Resource) channel.refs[0] != null) {
                GameState.dispose((Resource) channel.refs[0]);
                channel.refs[0] = null;
            }
        }
    }
    
    /**
     * Looks for the first marker and, only when it is absent, appends the second marker to the
     * pattern and searches again. Returns whether anything was replaced, which is what ends the
     * caller's loop.
     */
    public static boolean tryAddEntry(final ByteText byteText, final int n) {
        final ByteText byteText2 = new ByteText(makeByteString((byte) -81));
        int n2 = CodeTables.indexOf(byteText2, byteText);
        if (n2 != -1) {
            // The replaced span is as long as the pattern up to its zero terminator.
            GameState.replace(n2, textFor(offsetFor(n, false)), indexOfNull(byteText2.bytes), byteText);
        }
        else {
            CodeTables.appendBytes(makeByteString((byte) -80), byteText2);
            n2 = CodeTables.indexOf(byteText2, byteText);
            if (n2 != -1) {
                GameState.replace(n2, textFor(offsetFor(n, true)), indexOfNull(byteText2.bytes), byteText);
            }
        }
        return n2 != -1;
    }
    
    public static int lookupCode(final int n, final int n2) {
        // Any n outside 0..5 returns 181. Otherwise n2 == 1 picks the first of each pair.
        int n4 = 181;
        switch (n) {
            case 0: {
                int n3;
                if (n2 == 1) {
                    n3 = 851994;
                }
                else {
                    n3 = 557073;
                }
                n4 = n3;
                break;
            }
            case 1: {
                int n5;
                if (n2 == 1) {
                    n5 = 917532;
                }
                else {
                    n5 = 589842;
                }
                n4 = n5;
                break;
            }
            case 2: {
                int n6;
                if (n2 == 1) {
                    n6 = 950301;
                }
                else {
                    n6 = 622611;
                }
                n4 = n6;
                break;
            }
            case 3: {
                int n7;
                if (n2 == 1) {
                    n7 = 786456;
                }
                else {
                    n7 = 655380;
                }
                n4 = n7;
                break;
            }
            case 4: {
                int n8;
                if (n2 == 1) {
                    n8 = 819225;
                }
                else {
                    n8 = 688149;
                }
                n4 = n8;
                break;
            }
            case 5: {
                int n10;
                if (n2 == 1) {
                    n10 = 884763;
                }
                else {
                    n10 = 720918;
                }
                n4 = n10;
                break;
            }
        }
        return n4;
    }
    
    /**
     * Removes resource from the singly linked list owned by resource2, where refs[3] is the head,
     * refs[2] the tail and refs[0] each node's next link.
     */
    public static void unlinkFrom(final Resource resource, final Resource resource2) {
        final Resource next = (Resource) resource.refs[0];
        final Resource previous = GameState.findPrevious(resource, resource2);
        // A removed node with no successor was the tail, so the tail moves back to its
        // predecessor.
        if (next == null) {
            resource2.refs[2] = previous;
        }
        if (previous != null) {
            previous.refs[0] = next;
        }
        else {
            resource2.refs[3] = next;
        }
        resource.refs[0] = null;
        CodeTables.updateBounds(resource);
    }
    
    public static int getValue(final Resource resource) {
        int n = 0;
        switch (resource.tick) {
        case 15: {
            n = ((int[]) resource.refs[0])[resource.values[0]];
            break;
        }
        case 2: {
            n = resource.values[1];
            break;
        }
        default: {
            n = resource.values[0];
            break;
        }
        }
        return n;
    }
    
    public static void applyToRoot(final Resource resource) {
        if (resource.tick != 5) {
            applyToRoot((Resource) resource.refs[6]);
        }
        else {
            BlockDecoder.setBounds((short) 0, (short) 0, BlockDecoder.getWidth((Resource) resource.refs[2]), CodeTables.getHeight((Resource) resource.refs[2]), resource);
        }
    }
    
    public static short layoutItem(final Resource resource, final Resource resource2, int n, final short n2, final short n3, final boolean b, final Resource resource3) {
        short n4 = n2;
        final short[] array = (short[]) resource.refs[1];
        // eight shorts per item
        final int base = n << 3;
        final short n5 = array[base + 6];
        final short n6 = array[base + 4];
        if (b) {
            n4 -= n6;
        }
        drawSprite(n, resource2, n4, n3, n5, array[base + 7], false, false, false, (boolean) (false), resource);
        // Returns the x position just past this item: the start plus the two width fields. When b
        // is set the item is shifted left by array[base+4] first, so the result is n2 +
        // array[base+6].
        return (short)(n4 + (n5 + n6));
    }
    
    private static boolean hasPairedState(final Resource resource) {
        boolean b;
        // When values[2] is not 2 the check passes without looking at refs[11].
        if (resource.values[2] == 2) {
            final boolean b2 = ((Resource) resource.refs[11]).values[1] == 2;
            b = b2;
        }
        else {
            b = true;
        }
        return b;
    }
    
    private static void setLevel(final short mode, final Resource resource) {
        short mode2;
        // Clamps to 0..255: a value above 255 becomes 255 and a negative one becomes 0, and the
        // same level goes to both mode and stage.
        if (mode > 255) {
            mode2 = 255;
        }
        else {
            mode2 = mode;
        }
        short mode3;
        if (mode < 0) {
            mode3 = 0;
        }
        else {
            mode3 = mode2;
        }
        resource.mode = mode3;
        resource.stage = resource.mode;
        // Only the first element of refs[1] gets its volume refreshed.
        for (int i = 0; i < 1; ++i) {
            CodeTables.setVolume(((Resource[]) resource.refs[1])[i]);
        }
    }
    
    public static short totalDepth(final Resource resource) {
        final Resource resource2 = (Resource) resource.refs[1];
        short limit;
        if (resource2 != null) {
            // Adds this node's limit to the parent chain's total, minus the parent's slots[0].
            // Recursion ends at a node whose refs[1] is null, so the chain must not loop.
            limit = (short)(resource.limit + totalDepth(resource2) - resource2.slots[0]);
        }
        else {
            limit = resource.limit;
        }
        return limit;
    }
    
    // The search key packs both shorts into one int.
    public static int binarySearch(final short n, final short n2, final Resource resource) {
        // Key = n in the high 16 bits, n2's low 16 bits below; e.g. n=1, n2=2 gives 0x00010002.
        // Entries are compared as signed ints, so refs[1] rows must be sorted ascending by column
        // 0 in that signed order, and a negative n sorts first.
        final int n3 = (n2 & 0xFFFF) | (n << 16 & 0xFFFF0000);
        int i = 0;
        // state is used here as the entry count; with state 0 the loop never runs and the result
        // is -1.
        int state = resource.state - 1;
        while (i <= state) {
            // The shift halves the sum of two non-negative indices, so the midpoint stays between
            // i and state.
            final int n4 = (i + state) >> 1;
            final int n5 = ((int[][]) resource.refs[1])[n4][0];
            if (n3 == n5) {
                return n4;
            }
            if (n3 < n5) {
                state = n4 - 1;
            }
            else {
                i = n4 + 1;
            }
        }
        return -1;
    }
    
    public static boolean isPlaying(final Resource resource) {
        boolean b = false;
        final Resource resource2 = (Resource) resource.refs[0];
        // The player state is read only when a player object exists. Only state 400 counts as
        // playing.
        if (resource2 != null && (Player) resource2.refs[2] != null) {
            b = false;
            GameState.beginUpdate();
            if (resource2 != null) {
                b = false;
                if (GameState.getPlayerState(resource2) == 400) {
                    b = true;
                }
            }
            endUpdate();
        }
        return b;
    }
    
    public static void setFlag(final boolean b, final Resource resource) {
        // Acts only when slots[1] is set and the requested value differs from slots[2], so
        // repeating the same value does nothing.
        if (resource.slots[1] != 0 && (b ? 1 : 0) != resource.slots[2]) {
            GameState.setEnabled(b, resource);
            walkRules(resource, -125, b ? 1 : 0, resource);
        }
    }
    
    public static void setValue(final int n, final Resource resource) {
        switch (resource.tick) {
        case 21: {
            ((int[]) resource.refs[0])[2] = n;
            break;
        }
        case 0: {
            resource.values[2] = n;
            break;
        }
        default: {
            resource.values[1] = n;
            break;
        }
        }
    }
    
    public static void setAllFlags(final boolean b, final Resource resource) {
        CodeTables.setActive((boolean) (b), ((Resource[]) resource.refs[27])[0]);
        CodeTables.setActive((boolean) (b), ((Resource[]) resource.refs[27])[1]);
        CodeTables.setActive((boolean) (b), ((Resource[]) resource.refs[27])[2]);
        CodeTables.setActive((boolean) (b), ((Resource[]) resource.refs[27])[3]);
    }
    
    public static int getId(final Resource resource) {
        int n = 0;
        switch (resource.tick) {
        default: {
            n = resource.values[1];
            break;
        }
        case 21: {
            n = ((int[]) resource.refs[0])[1];
            break;
        }
        case 0: {
            n = resource.values[0];
            break;
        }
        }
        return n;
    }
    
    public static short getPosition(final Resource resource) {
        short n;
        if (resource.tick != 193) {
            n = BlockDecoder.getWidth((Resource) resource.refs[11]);
        }
        else {
            // Type 193 measures from refs[2], less the secondary buffer's offset. Other types use
            // refs[11].
            n = (short)(BlockDecoder.getWidth((Resource) resource.refs[2]) - GameState.getOffset(BlockDecoder.getSecondaryBuffer(GameState.current())));
        }
        return n;
    }
    
    public static void updateStep(final Resource resource, final Resource resource2, final Resource resource3) {
        final int j = GameState.getPhase(resource);
        if (j == 0) {
            resource.values[5] = 1;
        }
        else if (j == 1) {
            resource.values[5] = 2;
            if (CodeTables.canUpdate(resource, (Resource) resource2, (Resource) resource3)) {
                updateChildren(resource, resource2, resource3);
            }
        }
    }
    
    private static boolean hasTarget(final int n, final Resource resource) {
        boolean b = false;
        if (CodeTables.isEnabled(resource)) {
            b = hasFlag2(n, (Resource) resource.refs[10]) || hasFlag2(n, (Resource) resource.refs[11]);
        }
        return b;
    }
    
    public static boolean containsByte(final byte b, final Resource resource) {
        int n = 0;
        // Scans only up to the first zero byte; bytes after the terminator are never compared, and
        // a buffer without a zero throws.
        while (((ByteText) resource.refs[0]).bytes[n] != 0) {
            final ByteText byteText = (ByteText) resource.refs[0];
            final int n4 = n;
            n++;
            if (byteText.bytes[n4] == b) {
                return true;
            }
        }
        return false;
    }
    
    public static int getSize(final Resource resource) {
        int n = 0;
        switch (resource.tick) {
        default: {
            n = resource.values[0];
            break;
        }
        case 225: {
            n = resource.values[0];
            break;
        }
        case 66: {
            n = resource.values[0];
            break;
        }
        }
        return n;
    }
}
