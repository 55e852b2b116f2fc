import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class CodeTables {
    public static int[] codeTableA;
    public static clue primaryClue;
    public static clue secondaryClue;
    public static int[] codeTableB;
    public static Resource rootNode;
    public static short[] shortTable;
    public static short shortCode;
    public static boolean enabled;
    public static int tableCount;

    public static void applyMode(Resource node, Resource target, boolean plain) {
        int mode = 1;
        if (plain) {
            mode = 0;
        }
        // Mode is 0 for plain and 1 otherwise, plus 2 when marked, giving 0 to 3.
        if (isMarked(node)) {
            mode += 2;
        }
        CodeEmitter.setMode(mode, target);
    }

    public static void confirmSelection(Resource node) {
        node.active = 0;
        setVisible(false, (Resource) ((Resource) GameState.getScene().refs[10]).refs[9]);
        resetField((Resource) node.refs[2]);
        // Only selection type 3 copies the source's value or text into the label; other types just
        // get hidden and their field reset.
        if (node.values[1] == 3) {
            Resource source = resolve((Resource) ((Resource) GameState.getScene().refs[10]).refs[13]);
            if (CodeEmitter.getType(source) == 3) {
                ByteText text = BlockDecoder.getText(source);
                Resource label = (Resource) node.refs[0];
                CodeEmitter.setLabelValue(text, 4, getValue(source), label);
                setVisible(false, (Resource) node.refs[1]);
                setVisible(false, (Resource) node.refs[7]);
            } else if (CodeEmitter.getType(source) == 5) {
                ByteText text = BlockDecoder.getText(source);
                Resource label = (Resource) node.refs[0];
                CodeEmitter.setLabelSource(text, 1, CodeEmitter.getSource(source), label);
            }
            CodeEmitter.refresh(node);
            CodeEmitter.repaint(node);
        }
    }

    public static int countEmptySlots(Resource node) {
        int count = 0;
        for (int i = 0; i < 3; i++) {
            if (((int[]) node.refs[7])[i] == 0) {
                count++;
            }
        }
        return count;
    }

    public static void applyOffset(Resource node) {
        // Runs only once per positive offset: setting it to -1 afterwards blocks a second shift.
        if (((Resource) node.refs[3]).values[0] > 0) {
            Resource point = new Resource(BlockDecoder.getScreen(GameState.getScene()).values[0], 220);
            point.values[0] = point.values[0] - ((Resource) node.refs[3]).values[0];
            Resource target = (Resource) node.refs[2];
            int sum = target.values[0] + point.values[0];
            target.values[0] = sum;
            ((Resource) node.refs[3]).values[0] = -1;
        }
    }

    public static void stopAll(Resource node) {
        GameState.beginUpdate();
        for (int i = 0; i < 1; i++) {
            CodeEmitter.stopNode(((Resource[]) node.refs[1])[i]);
        }
        CodeEmitter.endUpdate();
    }

    public static void positionLabel(int side, Resource label, Resource panel) {
        int direction = 1;
        int factor = 1;
        // Side 2 mirrors the label: it moves left instead of right and centres it on the right
        // three quarters.
        if (side == 2) {
            direction = -1;
            factor = 3;
        }
        int y = getHeight((Resource) panel.refs[2]) - 60;
        int minY = -12 + getHeight((Resource) panel.refs[2]) - getHeight(label);
        // y is at least 60 above the panel bottom and never above 12 below where the label would
        // overlap the bottom.
        if (y <= minY) {
            y = minY;
        }
        if (panel.values[3] == 0) {
            CodeEmitter.setPosition((short) ((factor * BlockDecoder.getWidth((Resource) panel.refs[2]) / 2 - BlockDecoder.getWidth(label)) / 2 + direction * GameState.measure(BlockDecoder.getLayout(GameState.getScene())) / 2), (short) y, label);
            return;
        }
        CodeEmitter.setPosition((short) ((BlockDecoder.getWidth((Resource) panel.refs[2]) - direction * BlockDecoder.getWidth((Resource) panel.refs[21]) / 2 - BlockDecoder.getWidth(label)) / 2), (short) y, label);
    }

    public static int findActiveIndex(Resource node) {
        int found = -1;
        for (int i = 0; i < 3; i++) {
            Resource entry = ((Resource[]) node.refs[0])[i];
            short tick = entry.tick;
            short active;
            if (tick != 130) {
                if (tick != 176) {
                    if (tick != 190) {
                        if (tick != 132) {
                            if (entry.values[3] != 8) {
                                active = 1;
                            } else {
                                active = 0;
                            }
                        } else {
                            active = entry.active;
                        }
                    } else if (entry.values[3] != 10) {
                        active = 1;
                    } else {
                        active = 0;
                    }
                } else {
                    active = entry.active;
                }
            } else if (entry.values[0] != 6 && ((Resource) ((Resource) GameState.getScene().refs[10]).refs[17]).active != 0) {
                active = 1;
            } else {
                active = 0;
            }
            if (active != 0) {
                found = i;
                break;
            }
        }
        return found;
    }

    public static void assignText(ByteText text, Resource node) {
        // Only type 51 forwards; the recursion ends at the first child that is of another type.
        if (node.tick != 51) {
            node.refs[5] = text;
            int length = CodeEmitter.indexOfNull(((ByteText) node.refs[5]).bytes);
            node.values[0] = length;
            CodeEmitter.reset(node);
            BlockDecoder.updateText(node);
            short start;
            // This condition can only be true if shortValues[1] is both at most 0 and above 0,
            // which never happens, so start is always 0.
            if (0 >= node.shortValues[1] && node.shortValues[1] > 0) {
                start = (short) (node.shortValues[1] - 1);
            } else {
                start = 0;
            }
            node.shortValues[0] = start;
            layoutText(node);
            return;
        }
        // this node type forwards the text to its first child
        assignText(text, childAt(0, (Resource) node.refs[0]));
    }

    public static int findRange(short value, Resource node) {
        int index;
        // Linear scan for the first boundary greater than value; the table in refs[8] must end
        // with an entry above any value passed in, or the scan runs off the array.
        for (index = 0; value >= ((short[]) node.refs[8])[index + 1]; index++) {}
        return index;
    }

    private static void initSlots(Resource node) {
        Resource header = GameState.createNode(294921);
        node.refs[1] = header;
        Resource grid = new Resource((Resource) node.refs[3], 195);
        node.refs[4] = grid;
        initGrid((Resource) node.refs[4]);
        int size = ((Resource) node.refs[5]).values[3] * ((Resource) node.refs[5]).values[0];
        node.refs[9] = new Resource[size];
        // Both slot arrays hold one entry per cell, rows times columns from the node in refs[5],
        // starting empty.
        for (int i = 0; i < ((Resource[]) node.refs[9]).length; i++) {
            ((Resource[]) node.refs[9])[i] = null;
        }
        node.refs[6] = new Resource[size];
        for (int i = 0; i < ((Resource[]) node.refs[6]).length; i++) {
            ((Resource[]) node.refs[6])[i] = null;
        }
    }

    public static ByteText appendBytes(byte[] suffix, ByteText text) {
        // The copy is length + 1 bytes of the suffix so its terminator is carried over;
        // ensureCapacity must leave room for it.
        int length = CodeEmitter.indexOfNull(text.bytes);
        int suffixLength = CodeEmitter.indexOfNull(suffix);
        GameState.ensureCapacity(length + suffixLength, text);
        CodeEmitter.copyInto(text.bytes, suffix, length, 0, suffixLength + 1);
        return text;
    }

    public static void queueEvent(int value, int request, clue player) {
        // Once stopping or suspended, only request 4 gets through; after closed is set, every
        // request is dropped, including 4.
        if (!player.stopping && !player.suspended || request == 4) {
            if (player.closed) {
                return;
            }
            switch (request) {
                case 0:
                case 1:
                    // A pending flag is consumed by the first request 0 or 1. A request 1 arriving
                    // while the last request was nonzero is then only recorded, not queued.
                    if (player.pending) {
                        player.pending = false;
                        if (request == 1 && player.lastRequest != 0) {
                            player.lastRequest = request;
                            return;
                        }
                    }
                    break;
                case 2:
                    {
                        // Request 2 marks the player as stopping, saves the audio state, pauses,
                        // and empties the queue before enqueuing itself, so it lands first in an
                        // empty queue.
                        player.stopping = true;
                        player.savedState = GameState.captureState(getAudio());
                        BlockDecoder.setPaused(true, getAudio());
                        if (rootNode.refs[4] == null) {
                            Resource root = rootNode;
                            Resource channel = new Resource(146);
                            root.refs[4] = channel;
                        }
                        synchronized (player.queue) {
                            player.queueSize = 0;
                            // The break inside the synchronized block leaves the switch, not just
                            // the block, so control never falls into case 4.
                            break;
                        }
                    }
                case 4:
                    {
                        getAudio();
                        GameState.setRunning(false, getAudio());
                        player.closed = true;
                        break;
                    }
                default:
                    break;
            }
            int accept = 1;
            synchronized (player.queue) {
                // each request type has its own limit on the queue length
                switch (request) {
                    case 0:
                        // Request 0 is accepted only below 5 queued entries, 2 and 4 below 8, and
                        // the rest below 6, so lower-priority requests leave room for stop and
                        // close. The queue array must hold at least 8 entries.
                        if (player.queueSize >= 5) {
                            accept = 0;
                        }
                        break;
                    case 2:
                    case 4:
                        if (player.queueSize >= 8) {
                            accept = 0;
                        }
                        break;
                    default:
                        if (player.queueSize >= 6) {
                            accept = 0;
                        }
                        break;
                }
                if (accept != 0) {
                    player.lastRequest = request;
                    // low 32 bits hold the value, high bits the request
                    player.queue[player.queueSize++] = value & 0xffffffffL | (long) request << 32;
                }
            }
            return;
        }
    }

    public static void layoutSelected(Resource node) {
        Resource scene = GameState.getScene();
        int index;
        if (((Resource) node.refs[0]).values[0] == 2) {
            index = 0;
        } else {
            index = 1;
        }
        Resource child = CodeEmitter.getChild(index, scene);
        Resource container = (Resource) node.refs[1];
        Resource anchor = (Resource) node.refs[0];
        short tick = child.tick;
        if (tick != 95) {
            if (tick != 233) {
                if (CodeEmitter.getMode(container) == 0) {
                    CodeEmitter.layoutRow(container, anchor, child);
                    return;
                }
                if (CodeEmitter.getMode(container) == 1) {
                    layoutColumn(container, anchor, child);
                    return;
                }
                if (CodeEmitter.getMode(container) == 2) {
                    GameState.layoutGrid(container, anchor, child);
                }
            } else if (CodeEmitter.getMode(container) == 0) {
                CodeEmitter.layoutRow(container, anchor, child);
                return;
            }
        } else {
            if (CodeEmitter.getMode(container) == 0) {
                CodeEmitter.layoutRow(container, anchor, child);
                return;
            }
            if (CodeEmitter.getMode(container) == 1) {
                layoutColumn(container, anchor, child);
                return;
            }
            if (CodeEmitter.getMode(container) == 2) {
                GameState.layoutGrid(container, anchor, child);
                return;
            }
        }
    }

    public static byte getByte(Resource res) {

        switch (res.tick) {
            case 26:  // 0x1a
                // Type 26 streams through a chain of resources: once the position in values[2]
                // reaches the length in values[4], the current stream is closed and the next id
                // (values[0] + 1) is opened before reading.
                if (res.values[2] >= res.values[4]) {
                    BlockDecoder.closeStream(res);
                    ++res.values[0];
                    BlockDecoder.openResource(res.values[0], res);
                }
                byte[] buffer = (byte[]) res.refs[0];

                try {

                    int read;
                    // A read of 0 bytes is retried; only a positive count or end of stream (-1)
                    // leaves the loop.
                    do {
                        read = ((InputStream) res.refs[2]).read(buffer, 0, 1);
                        if (read >= 1) {
                            break;
                        }
                    } while (read >= 0);

                    // Reached on every path out of the read loop: the break and a -1 (end of
                    // stream) both fall through to it, and the empty catch swallows it along with
                    // any read failure, so buffer[0] keeps whatever byte it held before and the
                    // position still advances by one.
                    throw new IOException();
                } catch (Exception ex) {
                }

                ++res.values[2];
                return buffer[0];
            case 118:
                // Type 118 delegates to the wrapped resource in refs[1], so its cursor, not this
                // one, advances.
                return getByte((Resource) res.refs[1]);
            default:
                // Any other type reads from an in-memory byte array at the cursor in values[1],
                // advancing it by one; there is no bounds check, so reading past the end throws
                // ArrayIndexOutOfBoundsException.
                return ((byte[]) res.refs[0])[res.values[1]++];
        }
    }

    public static void sendToggle(boolean on, Resource node) {
        int value;
        if (on) {
            value = 1;
        } else {
            value = 0;
        }
        CodeEmitter.sendEvent(node, -128, value, node);
    }

    public static int readInt(Resource res) {
        short tick = res.tick;
        if (tick != 26) {
            if (tick != 118) {
                if (tick != 19) {
                    byte[] data = (byte[]) res.refs[0];
                    int pos = res.values[1];
                    // Big-endian: bytes 12 34 56 78 give 0x12345678. Each byte is masked with 0xff
                    // so a negative byte does not sign-extend over the higher bits.
                    int value = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8
                            | data[pos + 3] & 0xff;
                    res.values[1] = res.values[1] + 4;
                    return value;
                }
                // Two 16-bit words, high word first; the second is masked so its sign bit cannot
                // clear the high half. Java evaluates the left operand first, so the read order is
                // guaranteed.
                return GameState.readWord(res) << 16 | GameState.readWord(res) & 0xffff;
            }
            return readInt((Resource) res.refs[1]);
        }
        byte[] buffer = (byte[]) res.refs[0];
        // Type 26 reads through the stream into the shared one-byte-or-larger buffer in refs[0],
        // which must hold at least 4 bytes.
        GameState.readFully(buffer, 0, 4, res);
        return (buffer[0] & 0xff) << 24 | (buffer[1] & 0xff) << 16 | (buffer[2] & 0xff) << 8 | buffer[3] & 0xff;
    }

    public static boolean isAtEnd(Resource node) {
        if (node.values[6] == node.values[2]) {
            return true;
        }
        return false;
    }

    public static void initTable(int[] size, Resource node) {
        node.refs[3] = new short[3];
        node.refs[4] = new short[3];
        node.refs[5] = new short[3];
        node.refs[2] = new short[3];
        node.refs[0] = new int[3];
        node.values[0] = -1;
        node.format = 1;
        int[] sizeCopy = new int[3];
        sizeCopy[0] = size[0];
        sizeCopy[1] = size[1];
        sizeCopy[2] = size[2];
        node.refs[1] = sizeCopy;
        short[] rect = GameState.makeRect((short) 0, (short) 0, (short) size[0], (short) size[1]);
        node.refs[6] = rect;
        node.values[1] = size[0];
    }

    public static boolean containsKey(Resource node) {
        return GameState.contains(getKey((Resource) node.refs[8]), node);
    }

    public static void setActive(boolean on, Resource node) {
        short tick = node.tick;
        if (tick != 88) {
            if (tick != 145) {
                Resource marker = (Resource) node.refs[3];
                boolean showMarker;
                // The marker is shown only for kinds 0, 7, 8 and 9 while active; it is hidden
                // whenever the node is inactive.
                if (on && (node.values[0] == 7 || node.values[0] == 9 || node.values[0] == 8 || node.values[0] == 0)) {
                    showMarker = true;
                } else {
                    showMarker = false;
                }
                setVisible(showMarker, marker);
                node.active = (short) (on ? 1 : 0);
                setVisible(on, (Resource) node.refs[2]);
                return;
            }
            node.active = (short) (on ? 1 : 0);
            setVisible(on, (Resource) node.refs[2]);
            return;
        }
        node.active = (short) (on ? 1 : 0);
        for (int i = 0; i < 3; i++) {
            CodeEmitter.setEnabled(on, GameState.getPart(i, node));
        }
    }

    public static void storeMax(int index, int value, int[] values) {
        // Keeps the larger of the stored and new value; equal values leave the entry unchanged.
        if (value <= values[index]) {
            value = values[index];
        }
        values[index] = value;
    }

    public static void updateScroll(Resource node) {
        Resource list = childAt(1, (Resource) node.refs[1]);
        short space = (short) (getHeight(list) - (getHeight(childAt(0, list)) + getHeight(childAt(1, list))));
        BlockDecoder.setSize(BlockDecoder.getWidth((Resource) node.refs[2]), space, (Resource) node.refs[2]);
        // The scroll bar appears only when scrolling is on and there are more items than fit.
        if (((Resource) node.refs[1]).values[1] != 0 && GameState.getItemCount((Resource) node.refs[1]) > BlockDecoder.getCapacity((Resource) node.refs[1])) {
            setVisible(true, node);
            enableScroll(node);
            return;
        }
        setVisible(false, node);
    }

    public static void positionIcon(Resource node) {
        Resource icon = BlockDecoder.getIcon((Resource) node.refs[4]);
        CodeEmitter.setPosition((short) (BlockDecoder.getWidth((Resource) node.refs[2]) - 53 + 0), (short) (BlockDecoder.getTop((Resource) node.refs[11]) + getHeight((Resource) node.refs[2]) - 3 - getHeight(icon) + 0), icon);
    }

    public static void disposeAll(Resource[] nodes, int count, Resource owner) {
        // Only the first count entries are disposed; each is nulled so a second call skips it.
        for (int i = 0; i < count; i++) {
            if (nodes[i] != null) {
                GameState.dispose(nodes[i]);
                nodes[i] = null;
            }
        }
    }

    public static int countWords(Resource node) {
        int count = 0;
        // The loop runs through index length, one past the last byte, so the terminator itself can
        // close a final word. Example: "ab cd" counts 2; leading separators add nothing.
        for (int i = 1; i < CodeEmitter.indexOfNull(((ByteText) node.refs[1]).bytes) + 1; i++) {
            // a word ends where a separator or the terminator follows a non-separator
            if ((CodeEmitter.isSeparator(((ByteText) node.refs[1]).bytes[node.values[0] + i], node) || ((ByteText) node.refs[1]).bytes[node.values[0] + i] == 0)
                    && !CodeEmitter.isSeparator(((ByteText) node.refs[1]).bytes[node.values[0] + i - 1], node)) {
                count++;
            }
        }
        return count;
    }

    private static void setFlag(boolean flag, Resource res) {
        if (flag) {
            GameState.writeFlag((byte) 1, res);
        } else {
            GameState.writeFlag((byte) 0, res);
        }
    }

    public static void resetPanel(Resource node) {
        if (node.tick != 113) {
            return;
        }
        BlockDecoder.setOffset(-64, (Resource) ((Resource) node.refs[10]).refs[7]);
        Resource slots = (Resource) ((Resource) node.refs[10]).refs[6];
        for (int i = 0; i < 4; i++) {
            CodeEmitter.clearSlot(i, slots);
        }
        selectEntry(1, (Resource) ((Resource) ((Resource) GameState.getScene().refs[10]).refs[6]).refs[0]);
    }

    public static void handleAction(Resource node) {
        short tick = node.tick;
        if (tick != 169) {
            if (tick != 60) {
                if (tick != 79) {
                    if (tick != 162) {
                        CodeEmitter.repaint(node);
                        return;
                    }
                    CodeEmitter.repaint(node);
                    showResult(node);
                    return;
                }
                CodeEmitter.repaint(node);
                clearNode((Resource) node.refs[0]);
                Resource target = (Resource) node.refs[6];
                applyParams(BlockDecoder.getParam(18, node), BlockDecoder.getParam(19, node), BlockDecoder.getParam(20, node), BlockDecoder.getParam(21, node), target);
                return;
            }
            CodeEmitter.repaint(node);
            GameState.rebuild(node);
            return;
        }
        CodeEmitter.repaint(node);
        GameState.reload(node);
    }

    public static short parseLocale(ByteText name) {
        // Names shorter than two bytes map to the default code 1 without being normalized.
        if (CodeEmitter.indexOfNull(name.bytes) < 2) {
            return 1;
        }
        GameState.normalize(name);
        // remove the first ' ', '_' and '-' from the name
        byte[] separators = new byte[3];
        separators[0] = 32;
        separators[1] = 95;
        separators[2] = 45;
        for (int s = 0; s < 3; s++) {
            byte separator = separators[s];
            int length = CodeEmitter.indexOfNull(name.bytes);
            int pos = 0;
            int found;
            while (true) {
                if (pos >= length) {
                    found = -1;
                    break;
                }
                if (name.bytes[pos] == separator) {
                    found = pos;
                    break;
                }
                pos++;
            }
            if (found != -1) {
                CodeEmitter.deleteChars(found, 1, name);
            }
        }
        // Full-name matches are checked before the name is cut to two letters, so "engb" and
        // "enus" get their own codes instead of the plain "en" code 6.
        if (BlockDecoder.equalsText(fromString("menu"), name)) {
            return 2;
        }
        if (BlockDecoder.equalsText(fromString("engb"), name)) {
            return 4102;
        }
        if (BlockDecoder.equalsText(fromString("enus"), name)) {
            return 8198;
        }
        // keep only the two-letter language code
        copyBuffer(substring(0, 2, name), name);
        if (BlockDecoder.equalsText(fromString("de"), name)) {
            return 5;
        }
        if (BlockDecoder.equalsText(fromString("en"), name)) {
            return 6;
        }
        if (BlockDecoder.equalsText(fromString("es"), name)) {
            return 7;
        }
        if (BlockDecoder.equalsText(fromString("fr"), name)) {
            return 9;
        }
        if (BlockDecoder.equalsText(fromString("it"), name)) {
            return 11;
        }
        if (BlockDecoder.equalsText(fromString("pt"), name)) {
            return 18;
        }
        return 1;
    }

    public static void advanceTo(int id, Resource node) {
        // advance runs at least once, so a current node that already matches is skipped; the loop
        // also stops when there is no current node.
        do {
            advance(node);
        } while (BlockDecoder.getCurrent(node) != null && CodeEmitter.getId(BlockDecoder.getCurrent(node)) != id);
    }

    public static void resetSelection(Resource node) {
        if (node.values[0] == 1) {
            Resource selection = (Resource) node.refs[1];
            selection.values[0] = -1;
            selection.values[1] = -1;
        }
        Resource target = findChild(2, (Resource) ((Resource) ((Resource) GameState.getScene().refs[10]).refs[6]).refs[0]);
        bindTo(target, (Resource) node.refs[1]);
        BlockDecoder.setShown(true, target);
    }

    public static Resource getSelected(Resource node) {
        return CodeEmitter.getItem(node.values[1], node);
    }

    private static void layoutRows(Resource list, int gap, int selected) {
        Resource content = childAt(0, list);
        short width = BlockDecoder.getWidth(list);
        short height = getHeight(list);
        int visibleHeight = height;
        list.refs[7] = content;
        // rowHeight is taken from row 0, so all rows are assumed equal in height; with zero rows
        // getRow(0) is still called.
        int rows = list.values[1];
        short rowHeight = getHeight(GameState.getRow(0, list));
        // Rows only fill the area if rows * rowHeight + (rows - 1) * gap fits. Example: height
        // 100, rowHeight 18, gap 2 gives step 20 and visibleHeight 100; height 95 gives 80, four
        // whole rows.
        if (rows * rowHeight + (rows - 1) * gap > height) {
            // cut the visible area down to whole rows
            int step = rowHeight + gap;
            visibleHeight = height / step * step;
        }
        BlockDecoder.setSize(width, (short) visibleHeight, content);
        int y = 0;
        for (int i = 0; i < rows; i++) {
            Resource row = GameState.getRow(i, list);
            CodeEmitter.setPosition((short) 0, (short) y, row);
            addChild(content, row);
            y += rowHeight + gap;
        }
        BlockDecoder.invalidateLayout(list);
        scrollTo(selected, false, list);
    }

    private static byte getCell(int row, int column, Resource node) {
        return ((byte[][]) node.refs[0])[row][column];
    }

    public static void selectTab(int index, boolean focus, boolean highlighted, boolean animated, Resource tabs) {
        int previous = tabs.values[2];
        tabs.values[2] = index;
        // The previous tab is deselected only when it was valid (non-negative) and differs from
        // the new one, so reselecting a tab keeps its state.
        if (previous >= 0 && previous != index) {
            BlockDecoder.setSelected(false, false, ((Resource[]) tabs.refs[4])[previous]);
        }
        Resource tab = ((Resource[]) tabs.refs[4])[index];
        attach(tab, false, (Resource) tabs.refs[7]);
        setStyle(true, highlighted, animated, tab);
        updateTabs(tabs);
        if (focus) {
            GameState.focus(tab, GameState.getScene());
        }
        // values[3] mirrors the selection only after updateTabs has run, so updateTabs still sees
        // the old values[3].
        tabs.values[3] = tabs.values[2];
    }

    public static void updateVolume(Resource sound) {
        // Type 157 forwards to the sound in refs[0]; any exception from the player or its controls
        // is swallowed and the volume left unchanged.
        if (sound.tick != 157) {
            try {
                GameState.beginUpdate();
                VolumeControl control = (VolumeControl) ((Player) ((Resource) sound.refs[0]).refs[2]).getControl("VolumeControl");
                if (control != null) {
                    getAudio();
                    // level and the root scale are multiplied by 100 and shifted down 16 bits, so
                    // scale is read as a 16.16 fixed-point fraction: level 1 with scale 0x10000
                    // gives 100.
                    control.setLevel(100 * sound.level * ((Resource) rootNode.refs[3]).scale >> 16);
                }
                CodeEmitter.endUpdate();
                return;
            } catch (Exception ex) {
                return;
            }
        }
        updateVolume((Resource) sound.refs[0]);
    }

    public static void readNode(Resource in, Resource node) {
        readHeader(in, node);
        node.code = readShort(in);
        short first = readShort(in);
        node.shortValues[0] = first;
        node.flag = (short) (CodeEmitter.readBoolean(in) ? 1 : 0);
        node.tag = getByte(in);
        short childCount = readShort(in);
        for (int i = 0; i < childCount; i++) {
            addChild(node, (Resource) GameState.readChild((byte) -58, true, false, in));
        }
    }

    public static Vector getVector(Resource node) {
        return (Vector) node.refs[2];
    }

    public static void setSlot(int index, int value, Resource node) {
        ((int[]) node.refs[6])[index] = value;
    }

    public static void showResult(Resource node) {
        Resource source = resolve((Resource) ((Resource) GameState.getScene().refs[10]).refs[13]);
        ByteText text = new ByteText(GameState.getLabel(source));
        if (GameState.getState(source) == 1) {
            CodeEmitter.setState(20, false, (Resource) ((Resource) GameState.getScene().refs[10]).refs[11]);
            assignText(text, CodeEmitter.getSource(source));
        }
        Resource label = (Resource) node.refs[0];
        CodeEmitter.setLabelSource(text, 1, CodeEmitter.getSource(source), label);
        CodeEmitter.repaint(node);
    }

    public static ByteText copyBuffer(ByteText wrapper, ByteText dst) {
        CodeEmitter.setText(wrapper.bytes, 0, CodeEmitter.indexOfNull(wrapper.bytes), dst);
        return dst;
    }

    public static void readHeader(Resource in, Resource node) {
        node.scale = readShort(in);
        node.level = readShort(in);
        node.extent = readShort(in);
        node.format = readShort(in);
        int active;
        // Only the lowest bit of the flag byte decides active; the other bits are ignored.
        if ((getByte(in) & 1) != 0) {
            active = 1;
        } else {
            active = 0;
        }
        node.active = (short) active;
    }
}
