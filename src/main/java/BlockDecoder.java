import javax.microedition.lcdui.Image;
import java.io.InputStream;

public final class BlockDecoder {

    /** y of a display node. */
    public static short getY(Resource node) {
        return node.limit;
    }

    /** Width of a display node. */
    public static short getWidth(Resource node) {
        return node.rank;
    }

    /** The display parent (refs[1]); the root tops the tree and has none. */
    public static Resource getParent(Resource node) {
        if (node == CodeTables.rootNode) {
            return null;
        }
        return (Resource) node.refs[1];
    }

    /** Opens the next part of a type-26 stream; the part ends one part size further on. */
    public static void openResource(int part, Resource stream) {
        Core.openStream(part, stream);
        // The end is capped at values[1]: with values[1] 1000, values[3] 300 and values[4] 900,
        // the new end is 1000, not 1200.
        stream.values[4] = Math.min(stream.values[1], stream.values[4] + stream.values[3]);
    }

    public static void closeStream(Resource stream) {
        // A stream already closed (refs[2] null), or one that fails to close, is passed over;
        // refs[2] is null afterwards either way.
        try {
            ((InputStream) stream.refs[2]).close();
        } catch (Exception ignored) {
        }
        stream.refs[2] = null;
    }

    /** The advance of a character: its glyph's advance, plus the font's spacing unless it ends the run. */
    public static int glyphAdvance(byte ch, boolean leading, boolean trailing, boolean spaced, Resource font) {
        int glyph = GameState.charIndex(ch, font);
        // 255 is the no-glyph mark of the font map; such a byte takes no room, spacing included.
        if (glyph == 255) {
            return 0;
        }
        // Each glyph has three shorts (x, width, advance), so glyph 33 reads its advance at index
        // 101.
        int advance = ((short[]) font.refs[3])[3 * glyph + 2];
        if (spaced && !trailing) {
            // The spacing is the header's third byte, signed, and is left out after the last
            // character of a run.
            advance += ((byte[]) font.refs[0])[2];
        }
        return advance;
    }

    /** The glyph a character takes for kerning; the last of a run takes the same glyph. */
    public static int mapChar(byte ch, boolean last, Resource font) {
        return GameState.charIndex(ch, font);
    }

    /** Makes the image node's Image (refs[1]) from PNG bytes; its width goes to mode, its height to state. */
    public static void decodeImage(byte[] bytes, Resource image) {
        // Width and height are kept in mode and state so showImage can size a view without the
        // Image.
        Image decoded = Image.createImage(bytes, 0, bytes.length);
        image.refs[1] = decoded;
        image.mode = (short) decoded.getWidth();
        image.state = (short) decoded.getHeight();
    }

    /** An image whose bytes are kept in two parts: both, one after the other, make the PNG. */
    public static void loadImageData(byte[] first, byte[] second, Resource image) {
        byte[] bytes = new byte[first.length + second.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        // The second part follows the first: with 100 and 50 bytes, the PNG is 150 bytes long and
        // the second part starts at 100.
        System.arraycopy(second, 0, bytes, first.length, second.length);
        decodeImage(bytes, image);
    }

    /** Pauses the audio (16) or lets it go on (state): pausing stops what its channel plays. */
    public static void setPaused(boolean paused, Resource audio) {
        // State is set first; resuming only clears it and starts nothing again.
        audio.state = (short) (paused ? 1 : 0);
        if (paused) {
            // The channel is the first entry of the audio's node array in refs[1].
            CodeEmitter.stopSound(((Resource[]) audio.refs[1])[0]);
        }
    }

    /** A sound channel (157) takes the sound it plays: its player (46, refs[0]) keeps it in refs[0]. */
    public static void setChannelSound(Resource sound, Resource channel) {
        // Channels chained through refs[0] are followed to the first node that is not a channel.
        findSoundHolder(channel).refs[0] = sound;
    }

    /** Adds the node under the container only when it hangs under no parent yet. */
    public static void attachIfFree(Resource container, Resource node) {
        // A null node is ignored, and one that already has a parent stays where it is.
        if (node != null && getParent(node) == null) {
            CodeTables.addChild(container, node);
        }
    }

    /** The topmost display ancestor of the node (the root once the node is on screen). */
    public static Resource getTopAncestor(Resource node) {
        Resource top = node;
        // A node with no parent is its own top ancestor.
        for (Resource up = getParent(node); up != null; up = getParent(up)) {
            top = up;
        }
        return top;
    }

    /**
     * Writes the way back from the cell to the start of the route (values[0]) into path from
     * index on: each cell's predecessor (refs[1], filled by computeShortestPaths), ending with the
     * start itself. A cell without a predecessor (-1) ends the way.
     */
    public static void tracePath(int[] path, int cell, int index, Resource route) {
        int[] previous = (int[]) route.refs[1];
        // Stops at the start, when path is full, or below on a missing predecessor; the starting
        // cell itself is not written. With predecessors 5 to 3 to 0 and start 0, tracing from 5
        // writes 3 and then 0.
        while (cell != route.values[0] && index < path.length) {
            cell = previous[cell];
            if (cell < 0) {
                return;
            }
            path[index++] = cell;
        }
    }

    /** Writes the decimal digits of the value at the end of the buffer; the result is where they start. */
    public static int formatDecimal(byte[] digits, int value) {
        int at = digits.length;
        // Negated as a long, so Integer.MIN_VALUE gives 2147483648 instead of overflowing back to
        // itself.
        long rest = value < 0 ? -(long) value : value;
        // A do-while, so 0 still writes one digit. The buffer must take up to 11 bytes
        // ("-2147483648"); -42 in an 8-byte buffer fills bytes 5 to 7 and returns 5.
        do {
            digits[--at] = (byte) ('0' + (int) (rest % 10));
            rest /= 10;
        } while (rest != 0);
        if (value < 0) {
            digits[--at] = '-';
        }
        return at;
    }

    /**
     * The stars a case result is worth, from the flags of computeFlags: one for each of the three
     * findings (one alone 1; two of them 2, 3 or 4; all three 5) and a fourth when the case was
     * also complete (6).
     */
    public static int starsFor(int flags) {
        switch (flags) {
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            // Any other flag value, 0 included, is worth no stars.
            default:
                return 0;
        }
    }

    /**
     * The first case of a rank tier (1 to 4) in the groups 0-1 | 2-4 | 5-7 | 8-10 | 11 that
     * fillRange and bucketOf use; no tier (-1) gives 0.
     */
    public static int tierThreshold(int tier) {
        switch (tier) {
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 8;
            case 4:
                return 11;
            default:
                return 0;
        }
    }

    /** The child of a row list that holds the row: child 0 heads the list, so row r is child r + 1. */
    public static int rowIndexFor(int row) {
        return row + 1;
    }

    /** The frame (refs[2]) in which a portrait holder (type 210) shows its picture. */
    public static Resource getIcon(Resource holder) {
        return (Resource) holder.refs[2];
    }

    /**
     * The item whose type value (GameLogic.getValueByType) is the index, or null. A case's level
     * keeps its items in a Vector (refs[3]); the table types 66 and 225 keep them in an array
     * (refs[0]).
     */
    public static Resource getNodeByIndex(int index, Resource holder) {
        switch (holder.typeCode) {
            case 66:
            case 225: {
                Resource[] items = (Resource[]) holder.refs[0];
                // Only the first getSize entries are searched, never past the array; empty slots
                // are skipped and the first match wins.
                for (int i = 0; i < CodeEmitter.getSize(holder) && i < items.length; i++) {
                    if (items[i] != null && GameLogic.getValueByType(items[i]) == index) {
                        return items[i];
                    }
                }
                return null;
            }
            default: {
                // Every other type keeps its items in the Vector; here too the first match wins.
                java.util.Vector items = (java.util.Vector) holder.refs[3];
                for (int i = 0; i < items.size(); i++) {
                    Resource item = (Resource) items.elementAt(i);
                    if (GameLogic.getValueByType(item) == index) {
                        return item;
                    }
                }
                return null;
            }
        }
    }

    /**
     * Steps the open list of a crime-map cell (type 199) one entry on (forward) or back, round the
     * list: mode 1 (values[3]) the suspect in values[0] with its list in refs[6], mode 2 the weapon
     * in values[2] with its list in refs[7]. updateLayout then shows the new entry.
     */
    public static void cycleEntry(boolean forward, Resource cell) {
        int mode = cell.values[3];
        if (mode != 1 && mode != 2) {
            return;
        }
        int slot = mode == 1 ? 0 : 2;
        Resource list = (Resource) cell.refs[mode == 1 ? 6 : 7];
        int count = list.values[1];
        // An empty list is left alone, which also keeps % from dividing by zero.
        if (count <= 0) {
            return;
        }
        // Stepping back adds count - 1 instead of subtracting 1, so the result never goes
        // negative: with 4 entries, back from 0 gives 3.
        cell.values[slot] = (cell.values[slot] + (forward ? 1 : count - 1)) % count;
        CodeEmitter.updateLayout(mode, cell);
    }

    /** Sets or clears the skip flag of one of the three answers of a question (type 88, refs[3]). */
    public static void setSkipped(int slot, boolean flag, Resource question) {
        ((boolean[]) question.refs[3])[slot] = flag;
    }

    /** Sets the node's state flag: shown for a display node, changed (to be saved) for a save blob. */
    public static void setShown(boolean shown, Resource node) {
        node.state = (short) (shown ? 1 : 0);
    }

    /**
     * Whether the node is active, read the way CodeTables.setActive writes it for each type. For a
     * case (2) it is the second of the three report checks (as isReady is the third).
     */
    public static boolean isActive(Resource node) {
        switch (node.typeCode) {
            case 110:
                if (node.state == 0) {
                    // Type 110 in state 0 asks its delegate in refs[2]; otherwise the delegate's
                    // switch decides.
                    return isActive((Resource) node.refs[2]);
                }
                return Views.isSwitchedOn((Resource) node.refs[2]);
            case 204:
                return isActive((Resource) node.refs[0]);
            case 32:
            case 55:
            case 88:
            case 193:
            case 209:
                return isActive((Resource) node.refs[2]);
            case 5:
                return node.mode != 0;
            case 2:
                // a case: the second check of its report, whether the triple's second entry is set
                return isActive((Resource) node.refs[8]);
            case 21:
                // The triple's second entry is -1 until it is set.
                return ((int[]) node.refs[0])[1] != -1;
            default:
                return node.state != 0;
        }
    }

    /** Gives a filled box (type 180) the colour r, g, b (0 to 255, as readTriple reads them). */
    public static void setFillColor(short[] colour, Resource box) {
        short[] own = (short[]) box.refs[2];
        // When the colour is the same, nothing changes and nothing is redrawn.
        if (own[0] == colour[0] && own[1] == colour[1] && own[2] == colour[2]) {
            return;
        }
        // Copied into the box's own array, so later changes to the caller's array do not reach the
        // box.
        own[0] = colour[0];
        own[1] = colour[1];
        own[2] = colour[2];
        CodeTables.markForRedraw(box);
    }

    /**
     * Lets go of what the node holds open. A record (type 185, see loadRecord) that was written
     * (mode 1 or 2) first goes to its RecordStore: the checksum of the body into the header, then
     * the whole buffer as the newest record. A sound leaves the cache of prefetched players and
     * its Player is closed; GameState.preparePlayer makes a new one.
     */
    public static void closeNode(Resource node) {
        switch (node.typeCode) {
            case 185:
                // Only a written record with a buffer goes to the store; the buffer is let go and
                // state cleared in every case.
                if (node.mode != 0 && node.refs[0] != null) {
                    storeRecord(node);
                }
                node.refs[0] = null;
                node.state = 0;
                return;
            default: {
                javax.microedition.media.Player player = (javax.microedition.media.Player) node.refs[2];
                // A sound with no Player holds nothing open and stays in the cache as it is.
                if (player == null) {
                    return;
                }
                // Taken out of the prefetch cache before the Player is closed; a close that fails
                // is passed over, and refs[2] is cleared anyway.
                CodeTables.removeChild(node, (Resource) CodeTables.getAudio().refs[0]);
                try {
                    player.close();
                } catch (Throwable ignored) {
                }
                node.refs[2] = null;
                return;
            }
        }
    }

    // the written record into its store; a store that cannot be opened or written keeps its old record
    private static void storeRecord(Resource record) {
        byte[] data = (byte[]) record.refs[0];
        int head = Nodes.headerSize();
        // The checksum covers only the body after the header, so writing it into the first four
        // bytes, high byte first, does not change it.
        int check = (int) Views.checksum(data, head, data.length - head);
        data[0] = (byte) (check >> 24);
        data[1] = (byte) (check >> 16);
        data[2] = (byte) (check >> 8);
        data[3] = (byte) check;
        ByteText name = (ByteText) record.refs[2];
        javax.microedition.rms.RecordStore store = null;
        try {
            // The store is named by the text up to its terminating zero and is made when it does
            // not exist.
            store = javax.microedition.rms.RecordStore.openRecordStore(Core.readString(name, 0, CodeEmitter.indexOfNull(name.data)), true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                // With records already present, the newest (the id one below the next id) is
                // overwritten.
                store.setRecord(store.getNextRecordID() - 1, data, 0, data.length);
            }
        } catch (Exception ignored) {
        }
        // Closed in its own try, so a failed write still closes the store.
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads a save blob (type 19) back from a record, as encodeNode wrote it: an int flag (whether
     * the blob holds data) and its bytes. The blob then counts as unchanged.
     */
    public static void readNodeBody(Resource record, Resource blob) {
        // The read index goes back to 0 first; the flag and then the bytes are read in the order
        // encodeNode wrote them.
        GameState.setIndex(0, blob);
        Actions.setHoldsData(CodeTables.readInt(record) != 0, blob);
        GameState.readFully((byte[]) blob.refs[0], 0, CodeTables.countEntries(blob), record);
        // setHoldsData also set state to the flag; clearing it afterwards marks the blob as
        // unchanged.
        blob.state = 0;
    }

    /**
     * Plays a channel's sound over and over or once. A channel (type 157) passes it to its sound
     * node, which keeps the choice in state and sets it on the Player of its sound (refs[0]).
     */
    public static void setPlayerLooping(boolean looping, Resource channel) {
        if (channel.typeCode == 157) {
            // A channel passes the choice on to its sound node and keeps none itself.
            setPlayerLooping(looping, (Resource) channel.refs[0]);
            return;
        }
        // The choice is kept in state even while no Player exists.
        channel.state = (short) (looping ? 1 : 0);
        Resource sound = (Resource) channel.refs[0];
        if (sound == null || sound.refs[2] == null) {
            return;
        }
        // A loop count of -1 plays without end; a Player that rejects the call is passed over.
        try {
            ((javax.microedition.media.Player) sound.refs[2]).setLoopCount(looping ? -1 : 1);
        } catch (Throwable ignored) {
        }
    }

    /** Whether two texts hold the same bytes up to their terminating zero. */
    public static boolean equalsText(ByteText a, ByteText b) {
        int length = CodeEmitter.indexOfNull(a.data);
        // Different lengths up to the zero settle it without comparing bytes.
        if (length != CodeEmitter.indexOfNull(b.data)) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (a.data[i] != b.data[i]) {
                return false;
            }
        }
        return true;
    }

    /** Whether an application property names something: it is neither empty nor "NULL". */
    public static boolean isPropertySet(ByteText property) {
        // An empty text fails on its first byte, before the comparison with "NULL".
        return property.data[0] != 0 && !equalsText(CodeTables.toByteText("NULL"), property);
    }

    /**
     * Whether the entry has a category link: the property MG_CATURI_ with the entry's name, like
     * the buy link MG_BUYURI_ of isBuyUri, and like it never for settings whose values[0] is 2.
     */
    public static boolean matchesCatUri(ByteText name, Resource settings) {
        boolean linked = isPropertySet(RatingAdapter.getAppProperty(CodeTables.appendBytes(name.data, CodeTables.toByteText("MG_CATURI_"))));
        // The property is looked up either way; values[0] of 2 only overrides the answer.
        return settings.values[0] == 2 ? false : linked;
    }

    /**
     * Puts the item into the list (items in refs[4], their count in values[1]) at the index, later
     * items moving down, and shows it: in the display it goes before the item that now follows
     * it in the list's view (child 0), or last. A full list takes nothing more.
     */
    public static void insertAt(Resource list, Resource item, int index) {
        Resource[] items = (Resource[]) list.refs[4];
        int count = list.values[1];
        // A full list takes nothing and changes nothing.
        if (count == items.length) {
            return;
        }
        // An index past the end appends.
        if (index > count) {
            index = count;
        }
        // Moved from the end down, so no item is overwritten before it has moved: with 3 items and
        // index 1, items 2 and 1 go to 3 and 2.
        for (int i = count; i > index; i--) {
            items[i] = items[i - 1];
        }
        items[index] = item;
        list.values[1] = count + 1;
        Resource view = CodeTables.childAt(0, list);
        // After the shift, items[index + 1] is the item the new one now precedes.
        if (index < count) {
            GameState.moveBefore(item, items[index + 1], view);
        } else {
            CodeTables.addChild(view, item);
        }
        // The item is made active whether it went into the middle or at the end.
        CodeTables.setActive(true, item);
    }

    /**
     * Draws one straight piece of the route on a move map (type 209) from the middle of one cell
     * to the middle of another: a box (type 180) in the route colour (refs[34]) as thick as the
     * map's dividers, kept in refs[19] (values[5] counts them) and shown on the map layer
     * (refs[12]). A cell of -1 (no door between the rooms) draws nothing.
     */
    public static void appendPiece(byte fromCol, byte fromRow, byte toCol, byte toRow, Resource map) {
        Resource[] pieces = (Resource[]) map.refs[19];
        // A missing door or a full piece array draws nothing and leaves the count as it was.
        if (fromCol < 0 || fromRow < 0 || toCol < 0 || toRow < 0 || map.values[5] >= pieces.length) {
            return;
        }
        int cellWidth = CodeTables.getCellSize(map);
        // Cells are square: both sides come from getCellSize.
        int cellHeight = CodeTables.getCellSize(map);
        int thickness = GameLogic.getLineThickness();
        // Cell centres are measured from the map's origin (rank, count): with 16-pixel cells,
        // column 2's centre is 40 in from rank.
        int x1 = map.rank + fromCol * cellWidth + cellWidth / 2;
        int y1 = map.count + fromRow * cellHeight + cellHeight / 2;
        int x2 = map.rank + toCol * cellWidth + cellWidth / 2;
        int y2 = map.count + toRow * cellHeight + cellHeight / 2;
        Resource piece = new Resource(180);
        pieces[map.values[5]++] = piece;
        CodeTables.addChild((Resource) map.refs[12], piece);
        // The box spans both centres with half the thickness around them. From column 0 to 2 on
        // one row, with 16-pixel cells, thickness 2 and origin 0, it is 34 by 2 at (7, 7). A piece
        // between cells in different rows and columns fills their whole bounding box.
        CodeEmitter.setPosition((short) (Math.min(x1, x2) - thickness / 2), (short) (Math.min(y1, y2) - thickness / 2), piece);
        RatingAdapter.setSize(Math.abs(x2 - x1) + thickness, Math.abs(y2 - y1) + thickness, piece);
        // Without a route colour, the box keeps whatever colour it starts with.
        if (map.refs[34] != null) {
            setFillColor((short[]) map.refs[34], piece);
        }
    }

    /**
     * Lays the rooms of a move map (type 209) with their labels and the player marker back over
     * the route: each room's node (refs[33]) becomes the last child of its layer again, so the
     * route pieces added since lie under them.
     */
    public static void raiseRooms(Resource map) {
        Resource[] rooms = (Resource[]) map.refs[33];
        for (int i = 0; i < rooms.length; i++) {
            // Rooms that are missing or hang under no layer are skipped.
            Resource layer = rooms[i] == null ? null : getParent(rooms[i]);
            if (layer != null) {
                // Adding a child again puts it last, over the route pieces.
                CodeTables.addChild(layer, rooms[i]);
            }
        }
    }

    /**
     * Shows a list item or tab as chosen or not: what selectTab does to the tab it chooses
     * (CodeTables.applyFlagChanges: the flag in slots[3] and the rules -127 and -124 hear it),
     * without the animation.
     */
    public static void setSelected(boolean selected, boolean highlighted, Resource item) {
        // false: no animation.
        CodeTables.applyFlagChanges(selected, highlighted, false, item);
    }

    /**
     * Puts a column box of a crime-map cell (type 199: 1 the suspect's, refs[14]; 2 the weapon's,
     * refs[15]) over the cell's frame and popup, as the last child of the frame's parent; it is
     * shown only while that column holds an entry (values[0] or values[2], one-based, 0 none).
     */
    public static void showColumnBox(int column, Resource box, Resource cell) {
        Resource layer = getParent((Resource) cell.refs[2]);
        // A frame with no parent leaves the box where it is; only its visibility is set.
        if (layer != null) {
            CodeTables.addChild(layer, box);
        }
        // Column 1 reads values[0] and column 2 reads values[2]; a 0 hides the box.
        CodeTables.setActive(cell.values[column == 1 ? 0 : 2] != 0, box);
    }

    /**
     * Files a clue into the notes of a case (type 166, a Vector of note lists, type 155): into the
     * list of the suspect (values[1]; 7 the general list), once, while the list has room.
     */
    public static void fileClue(int suspect, int clue, Resource notes) {
        java.util.Vector lists = (java.util.Vector) notes.refs[0];
        for (int i = 0; i < lists.size(); i++) {
            Resource list = (Resource) lists.elementAt(i);
            // Only the first list of the suspect is used; a full list, or no list for the suspect,
            // files nothing.
            if (list.values[1] == suspect) {
                if (list.values[0] < ((int[]) list.refs[0]).length) {
                    CodeTables.addUniqueValue(clue, list);
                }
                return;
            }
        }
    }

    /**
     * Places the two column boxes of a crime-map cell (type 199) at the columns updateLayout
     * worked out: x at slots[4] and slots[5] from the frame (refs[2]), y centred in the box whose
     * top and height are slots[2] and slots[0].
     */
    public static void positionColumns(Resource cell) {
        Resource frame = (Resource) cell.refs[2];
        Resource left = (Resource) cell.refs[14];
        Resource right = (Resource) cell.refs[15];
        // Centred with integer division: top 10, height 30 and a 12-pixel box give y 19.
        CodeEmitter.setPosition((short) (GameState.getX(frame) + cell.slots[4]),
                (short) (cell.slots[2] + (cell.slots[0] - CodeTables.getHeight(left)) / 2), left);
        CodeEmitter.setPosition((short) (GameState.getX(frame) + cell.slots[5]),
                (short) (cell.slots[2] + (cell.slots[0] - CodeTables.getHeight(right)) / 2), right);
    }

    /** Takes every child out of a display container; other nodes hold no children. */
    public static void clearNode(Resource node) {
        if (node == null || !GameState.isSubtypeOf(node.typeCode, (short) 160)) {
            return;
        }
        int head = CodeTables.firstChildRef(node);
        // Each detach takes the first child out of refs[head]; the loop reads refs[head] again
        // until the container is empty.
        while (node.refs[head] != null) {
            GameState.detach((Resource) node.refs[head]);
        }
    }

    /** Silences the sound switch (type 119): its channel (refs[0]) stops playing. */
    public static void silenceSound(Resource sound) {
        CodeEmitter.stopSound((Resource) sound.refs[0]);
    }

    /**
     * Takes back the answers of a case (type 2): state, stage and mode (who, what, where) and the
     * triple of its report (refs[8], type 21) are -1 again, not yet set, as initCase leaves them.
     */
    public static void clearState(Resource caseNode) {
        caseNode.state = -1;
        caseNode.stage = -1;
        // -1 is the not-set value for all three, and for each answer of the triple.
        caseNode.mode = -1;
        Resource triple = (Resource) caseNode.refs[8];
        // A case without its report triple only has its own fields cleared.
        if (triple != null) {
            int[] answers = (int[]) triple.refs[0];
            for (int i = 0; i < answers.length; i++) {
                answers[i] = -1;
            }
        }
    }

    /**
     * Hands a dialog's result (values[0], set by setDialogResult) to the node the dialog serves
     * (refs[4], whose soft keys it also borrows) as an event.
     */
    public static void sendResult(Resource dialog) {
        GameState.sendEvent(dialog.values[0], (Resource) dialog.refs[4]);
    }

    /**
     * Has what the node shows drawn again: a display node its own area; a widget the view it
     * keeps in refs[2].
     */
    public static void updateNode(Resource node) {
        if (node == null) {
            return;
        }
        // Display nodes (subtypes of 171) are redrawn; a widget is followed through refs[2] until
        // one is reached, and anything else is left alone.
        if (GameState.isSubtypeOf(node.typeCode, (short) 171)) {
            CodeTables.markForRedraw(node);
        } else if (node.refs.length > 2 && node.refs[2] instanceof Resource) {
            updateNode((Resource) node.refs[2]);
        }
    }

    /** Stores the value in the node's values at the index. */
    public static void storeAt(int index, int value, Resource node) {
        node.values[index] = value;
    }

    /**
     * Queues a rectangle for redrawing in the dirty-rect list (CodeTables.dirtyRects), made on
     * first use: a type-40 node whose values[0] (32) is the room, values[1] the count, and refs[0]
     * a short[] of x, y, width, height for each rectangle. A rectangle inside one already queued
     * adds nothing; when the list is full the new one is merged into the last.
     */
    public static void insertRect(short x, short y, short width, short height, Resource list) {
        // An empty or negative rectangle queues nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (list == null) {
            // The new list is also kept in CodeTables.dirtyRects; its rectangle array is made on
            // first use, four shorts per place.
            list = new Resource(40);
            CodeTables.dirtyRects = list;
        }
        if (list.refs[0] == null) {
            list.refs[0] = new short[4 * list.values[0]];
        }
        short[] rects = (short[]) list.refs[0];
        int count = list.values[1];
        for (int i = 0; i < count; i++) {
            int at = 4 * i;
            // A rectangle wholly inside a queued one is dropped; one that only overlaps a queued
            // one, or contains it, is still added.
            if (rects[at] <= x && rects[at + 1] <= y && rects[at] + rects[at + 2] >= x + width
                    && rects[at + 1] + rects[at + 3] >= y + height) {
                return;
            }
        }
        // When the list is full, the new rectangle widens the last one to cover both: (0, 0, 10,
        // 10) and (20, 5, 5, 5) become (0, 0, 25, 10).
        if (count == list.values[0]) {
            int at = 4 * (count - 1);
            int left = Math.min(rects[at], x);
            int top = Math.min(rects[at + 1], y);
            int right = Math.max(rects[at] + rects[at + 2], x + width);
            int bottom = Math.max(rects[at + 1] + rects[at + 3], y + height);
            rects[at] = (short) left;
            rects[at + 1] = (short) top;
            rects[at + 2] = (short) (right - left);
            rects[at + 3] = (short) (bottom - top);
            return;
        }
        int at = 4 * count;
        rects[at] = x;
        rects[at + 1] = y;
        rects[at + 2] = width;
        rects[at + 3] = height;
        list.values[1] = count + 1;
    }

    /** The node that holds a channel's sound: a channel (type 157) passes on to its refs[0]. */
    public static Resource findSoundHolder(Resource channel) {
        Resource node = channel;
        // Follows the chain of channels through refs[0] to the first node of another type.
        while (node.typeCode == 157) {
            node = (Resource) node.refs[0];
        }
        return node;
    }

    /** The last child of a display container (the bottom of the span measureChildSpan measures), or null. */
    public static Resource findLastChild(Resource container) {
        Resource last = null;
        // Siblings are linked through refs[0]; the whole list is walked.
        for (Resource child = (Resource) container.refs[CodeTables.firstChildRef(container)]; child != null;
                child = (Resource) child.refs[0]) {
            last = child;
        }
        return last;
    }

    /**
     * Stacks the parts of a titled branch (placeChildren: the title window, then the three rows of
     * setRowText) in its column (refs[2]) from the top, each directly under the one before, and
     * makes the column and the branch as tall as the parts.
     */
    public static void arrangeSegments(Resource branch) {
        Resource column = (Resource) branch.refs[2];
        int y = 0;
        for (Resource part = (Resource) column.refs[3]; part != null; part = (Resource) part.refs[0]) {
            // Each part keeps its x while y grows by the heights: parts 20, 12, 12 and 12 tall
            // stand at 0, 20, 32 and 44, and the column becomes 56 tall.
            CodeEmitter.setPosition(GameState.getX(part), (short) y, part);
            y += CodeTables.getHeight(part);
        }
        // Both keep their widths; only the heights change.
        RatingAdapter.setSize(getWidth(column), y, column);
        RatingAdapter.setSize(getWidth(branch), y, branch);
    }

    /**
     * After the selection of a suspicions screen (type 194) changed: its list (refs[14]) scrolls
     * the chosen entry into view and shows its arrows for the new position.
     */
    public static void refreshBounds(Resource screen) {
        Resource list = (Resource) screen.refs[14];
        // Scrolled before the layout is marked again, so the next layout sees the new position.
        CodeTables.scrollToSelection(list);
        CodeTables.invalidateLayout(list);
    }

    /**
     * Puts a footer block (types 65 and 226) back to its first part, as buildNode and attach set
     * it up: the shown part (refs[4]) is the block's view again, refs[3] its second child, and
     * the count in values[0] starts over.
     */
    public static void resetBlock(Resource block) {
        block.refs[4] = block.refs[2];
        // Read from the refs[4] just set, so these two lines must stay in this order.
        block.refs[3] = CodeTables.childAt(1, (Resource) block.refs[4]);
        block.values[0] = 0;
    }

    /**
     * Shows an image node (its Image in refs[1], width in mode and height in state, see
     * decodeImage) in a view: the view takes it as its picture (refs[2]) and its size.
     */
    public static void showImage(Resource image, Resource view) {
        // Marked before the size changes, so the area the view covered up to now is drawn again
        // too.
        CodeTables.markForRedraw(view);
        view.refs[2] = image;
        RatingAdapter.setSize(image.mode, image.state, view);
    }

    /** Clears the old area of a text node (type 31) before its text is broken into lines again. */
    public static void updateText(Resource text) {
        CodeTables.markForRedraw(text);
    }

    /**
     * Shows the value of a three-way selector (type 145): option i of its view (refs[2]) is shown
     * while the option is open (refs[7]) and is the enabled one when it is the value (values[0]).
     */
    public static void refreshValue(Resource selector) {
        Resource view = (Resource) selector.refs[2];
        int[] open = (int[]) selector.refs[7];
        for (int i = 0; i < open.length; i++) {
            // Child i of the view is option i; there are as many options as refs[7] has entries.
            Resource option = CodeTables.childAt(i, view);
            CodeTables.setActive(open[i] != 0, option);
            // Enabled only for the option equal to values[0]; the others are disabled even while
            // shown.
            Ui.setEnabled(i == selector.values[0], option);
        }
    }

    /**
     * A tutorial step (script code -125) opens an option on its screen. Group 10 is the answers
     * of the screen's three-choice question (refs[11], type 88), which become selectable; the
     * in-case screen (61) passes groups 0 and 13 on to its action bar and selector itself.
     */
    public static void openOption(int group, int option, Resource screen) {
        if (group == 10) {
            Resource question = (Resource) screen.refs[11];
            // Only a question of type 88 is opened; option is the answer slot made selectable.
            if (question != null && question.typeCode == 88) {
                setSkipped(option, false, question);
            }
        }
    }

    // shared part of the screen bindings: the root view (field 0) in refs[9]; the shared widgets
    // (resource id 2) in refs[10], and when the screen has a transition (slots[1]) its two parts,
    // fields 18 and 19 of them, in refs[13] and refs[12] (as GameLogic.initObjects binds them)
    private static void bindLayout(Resource screen) {
        Resource content = (Resource) screen.refs[6];
        screen.refs[9] = GameState.getSlot(0, content);
        content.values[1] = 3;
        // 65538 is 2 * 0x8001, the key Gamelib gives record 2.
        screen.refs[10] = GameState.load(65538);
        // A screen with a single slot, or with slots[1] of 0, has no transition parts.
        if (screen.slots.length > 1 && screen.slots[1] != 0) {
            Resource widgets = (Resource) ((Resource) screen.refs[10]).refs[0];
            screen.refs[13] = GameState.getSlot(18, widgets);
            screen.refs[12] = GameState.getSlot(19, widgets);
        }
    }

    /**
     * Binds a list screen (types 7, 13, 39, 47, 56, 96, 98, 144, 147, 167, 238 and others) to its
     * layout: the shared parts (bindLayout), the menu list from field 1 in refs[15] and its
     * companion view from field 2 in refs[16]; a screen with a second transition (slots[2]) takes
     * it from field 3 into refs[19].
     */
    public static void bindListScreen(Resource screen) {
        bindLayout(screen);
        Resource content = (Resource) screen.refs[6];
        screen.refs[15] = GameState.getSlot(1, content);
        screen.refs[16] = GameState.getSlot(2, content);
        // As with slots[1], a shorter slots array means no second transition.
        if (screen.slots.length > 2 && screen.slots[2] != 0) {
            screen.refs[19] = GameState.getSlot(3, content);
        }
    }

    /**
     * Binds a scrolling text screen (types 70, 142, 168, 181, 203) to its layout: the shared parts
     * (bindLayout), the list from field 1 in refs[14], a scroll bar (type 204) on the track of the
     * list's bar (child 2 of its child 1) in refs[15], and field 2 in refs[16]. The list itself
     * goes into the scroll bar's refs[1] when the screen is laid out (layoutScreen).
     */
    public static void bindTextScreen(Resource screen) {
        bindLayout(screen);
        Resource content = (Resource) screen.refs[6];
        Resource list = (Resource) GameState.getSlot(1, content);
        screen.refs[14] = list;
        // The bar is built on a child of the list's child 1 and made ready by buildNode before the
        // screen keeps it.
        Resource bar = new Resource(CodeTables.childAt(2, CodeTables.childAt(1, list)), 204);
        CodeEmitter.buildNode(bar);
        screen.refs[15] = bar;
        screen.refs[16] = GameState.getSlot(2, content);
    }

    /**
     * Binds a help page (types 115, 212, 224) to its layout, the shared parts (bindLayout) and its
     * text list from field 1 in refs[14], and scrolls the list's view (child 0, where the text
     * goes) back to its first line. The cursor node of quitApp may be missing (null): then
     * nothing is to be done.
     */
    public static void bindHelpPage(Resource page) {
        if (page == null) {
            return;
        }
        bindLayout(page);
        Resource list = (Resource) GameState.getSlot(1, (Resource) page.refs[6]);
        page.refs[14] = list;
        GameState.scrollToStart(CodeTables.childAt(0, list));
    }
}
