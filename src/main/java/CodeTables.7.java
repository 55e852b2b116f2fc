import javax.microedition.rms.RecordStore;

public final class CodeTables {

    public static int[] codeTableA;
    public static clue clueFirst;
    public static clue clueSecond;
    public static int[] indexBuffer;
    public static short[] shortBuffer;

    public static Resource cursorNode;

    public static Object lock = new Object();

    public static Resource rootNode;

    public static short[] cachedShorts;

    public static short cursor;
    public static boolean dirty;
    public static int counter;


    public static boolean applyCommand(Resource self, int event, int data, Resource target) {
        Resource entry;
        boolean win;

        switch (target.tick) {
            case (short) 230: {
                return Screens.handleDefault(self, event, data, target);
            }
            case 76: {
                win = false;
                // Events -121 through -119 with data 5 toggle the check: -121 clears it and the
                // other two set it.
                if (event >= -121 && event <= -119 && data == 5) {
                    Nodes.setChecked(event != -121, target);
                    win = true;
                }
                return win;
            }
            case 165: {
                if (-124 == event) {
                    // Setting i to the count ends the loop, so only the first covered item is
                    // configured and dispatched.
                    for (int i = 0; i < target.values[1]; i++) {
                        Resource item = Screens.itemAt(i, target);
                        if (isCovered(self, item)) {
                            configure(i, target.slots[5] != 0, target);
                            Nodes.dispatch(target, -111, data, target);
                            // stop after the first match
                            i = target.values[1];
                        }
                    }
                }

                return Screens.handleDefault(self, event, data, target);
            }
            case 124: {
                Resource scroll;
                switch (event) {
                    case -118:
                        relink(null, self);
                        return true;
                    case -117: {
                        scroll = Screens.getScreen();
                        byte slotType = (byte) scroll.slots[4];
                        Resource linked;
                        if (slotType == 1) {
                            linked = (Resource) scroll.refs[5];
                        } else {
                            linked = (Resource) target.refs[4];
                        }
                        Resource tag0 = linked;
                        Resource tag1 = null;
                        if (linked != null) {
                            // The linked node's own partner is carried over only when target has
                            // none yet.
                            if (Views.linkedOf(target) == null) {
                                tag1 = Views.linkedOf(linked);
                            }
                            if (slotType == 1) {
                                // The previously linked node hears -116 before refs[5] is
                                // overwritten, so it can unlink its chain while it is still
                                // reachable.
                                Nodes.dispatch(tag0, -116, -1, target);
                                scroll.refs[5] = target;
                            } else if (slotType == 2) {
                                relink(null, tag0);
                            }
                            if (tag1 != null) {
                                relink(tag1, target);
                            }
                        }
                        // The screen's pending state is cleared only after the old link was
                        // notified and the new one recorded.
                        scroll.values[1] = 0;
                        Screens.attach(target, Screens.getScreen());
                        scroll.slots[4] = 0;
                        return true;
                    }
                    case -115: {
                        if ((Resource) target.refs[4] != null) {
                            relink(null, target);
                            Nodes.dispatch(self, event, data, (Resource) target.refs[4]);
                        } else {
                            scroll = Screens.getScreen();
                            Nodes.dispatch((Resource) scroll.refs[5], -116, -1, target);
                            scroll.refs[5] = target;
                            scroll.slots[4] = 0;
                            Resource screen = Screens.getScreen();
                            Resource head = (Resource) screen.refs[5];
                            // head is read from refs[5] just after it was set to target, so tag2
                            // is the node target is linked to.
                            Resource tag2 = (Resource) head.refs[4];
                            if (tag2 != null) {
                                Resource tag3 = Screens.getScreen();
                                tag3.slots[4] = 1;
                                Screens.attach(tag3, Screens.getScreen());
                                Nodes.dispatch((Resource) tag3.refs[5], -117, -3, tag2);
                            } else {
                                Screens.attach(screen, Screens.getScreen());
                                screen.refs[5] = null;
                                relink(null, head);
                            }
                        }
                        return true;
                    }
                    case -116: {
                        // unlink the chain from self up to target
                        scroll = self;
                        // Walks refs[4] from self toward target, clearing each link before
                        // notifying the unlinked entry with -118; if target is not on the chain
                        // the walk ends on a null entry and fails.
                        while (scroll != target) {
                            entry = scroll;
                            scroll = (Resource) scroll.refs[4];
                            entry.refs[4] = null;
                            Nodes.dispatch(entry, -118, -1, scroll);
                        }
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public static short nearestHandle(short handle) {
        short best = 1;
        // Scans six handles: an exact match returns at once, otherwise the last entry with equal
        // low 12 bits wins, and 1 is returned when none share them.
        for (int index = 0; index < 6; index++) {
            if (handle == shortBuffer[index]) {
                return shortBuffer[index];
            }
            if ((handle & 0xFFF) == (shortBuffer[index] & 0xFFF)) {
                best = shortBuffer[index];
            }
        }
        return best;
    }

    private static void linkNode(Resource self, Resource parent, Resource grandparent) {
        Resource tag2;
        Resource tag4;
        final Resource root;
        final Resource screen;
        final Resource[] items;
        switch (grandparent.tick) {
            case 95: {
                switch (Nodes.getRootValue4(self)) {
                    case 2: {
                        self.values[4] = 3;
                        break;
                    }
                    case 3: {
                        self.values[4] = 5;
                        break;
                    }
                    case 5: {
                        root = Screens.getScreen();
                        screen = (Resource) ((Resource) root.refs[10]).refs[13];
                        Nodes.postMessage(14, Nodes.getValueByType(Screens.resolveTarget(self, parent, grandparent)), 0, screen);
                        self.values[4] = 6;
                        // The extra state reset applies only when the resolved target already
                        // reached 6 from its own step.
                        if (Nodes.getRootValue4(Screens.resolveTarget(self, parent, grandparent)) == 6) {
                            self.values[7] = 3;
                            self.values[2] = 0;
                        }
                        tag4 = Screens.resolveTarget(self, parent, grandparent);
                        tag4.values[7] = 2;
                        tag4.values[1] = 2;
                    }
                }
                break;
            }
            default: {
                switch (Nodes.getRootValue4(self)) {
                    case 2: {
                        self.values[4] = 3;
                        break;
                    }
                    case 3: {
                        self.values[4] = 4;
                        break;
                    }
                    case 4: {
                        self.values[4] = 5;
                        break;
                    }
                    case 5: {
                        root = Screens.getScreen();
                        screen = (Resource) ((Resource) root.refs[10]).refs[13];
                        Nodes.postMessage(13, Nodes.getValueByType(Views.computeIndex(Nodes.getValueByType(self), 3, parent)), Nodes.getValueByType(Views.computeIndex(Nodes.getValueByType(self), 4, parent)), screen);
                        self.values[4] = 6;

                        items = (Resource[]) parent.refs[0];
                        // Every other item in the parent gets values[7] = 2 and the item with the
                        // same value as self is marked 1, so exactly the matching entries are
                        // flagged.
                        for (int index = 0; index < Nodes.getSize(parent); index++) {
                            tag2 = items[index];
                            if (Nodes.getValueByType(tag2) != Nodes.getValueByType(self)) {
                                tag2.values[7] = 2;
                            } else {
                                self.values[7] = 1;
                                self.values[1] = 1;
                            }
                        }
                    }
                }
            }
        }
    }

    public static void refreshChildren(Resource target) {
        for (int i = 0; i < target.values[0]; i++) {
            Views.setFlag(false, ((Resource[]) target.refs[0])[i]);
        }
    }

    public static void updateOffsets(int percentage, Resource view) {
        // Offsets are only recomputed when the content overflows horizontally or vertically.
        if (view.limit > Nodes.getPosition(view) - Nodes.getItemCode(view) || Screens.getContentHeight(view) > Views.getVisibleHeight(view)) {

            if (view.values[4] > 0 || (view.slots[0] != 9999 && view.slots[1] != 9999)) {
                // Eases state and mode toward the targets kept in slots 0 and 1 by values[4]/400
                // of the remaining distance, then clears the step so it is applied once; 9999 in a
                // slot marks no target.
                view.state += (view.values[4] * ((short) view.slots[0] - view.state)) / 400;
                view.mode += (view.values[4] * ((short) view.slots[1] - view.mode)) / 400;
                view.values[4] = 0;
            }

            // The minimum corners start at the grid size and the maximum at 0, so if no cell
            // matches, x1 > x2 and y1 > y2.
            short x1 = (short) ((Resource) view.refs[5]).values[3];
            short x2 = 0;
            short y1 = (short) ((Resource) view.refs[5]).values[0];
            short y2 = 0;

            // bounding box of the cells holding the requested value
            for (short y = 0; y < ((Resource) view.refs[5]).values[0]; y++) {
                for (short x = 0; x < ((Resource) view.refs[5]).values[3]; x++) {
                    if (Nodes.cellValueAt((int) x, (int) y, (Resource) view.refs[5]) == percentage) {

                        if (x < x1) {
                            x1 = x;
                        }
                        if (y < y1) {
                            y1 = y;
                        }
                        if (x > x2) {
                            x2 = x;
                        }
                        if (y > y2) {
                            y2 = y;
                        }
                    }
                }
            }

            if (view.limit > Nodes.getPosition(view) - Nodes.getItemCode(view)) {
                // Centres the span of matching columns: with limit 200, no spacing offset and
                // columns 2 to 4 at spacing 20 and cursor 0, the shift subtracts 20*(4+2+1)=140
                // before halving.
                short n = (short) ((((view.limit + (Nodes.getPosition(view) - Views.getWidth((Resource) view.refs[12]))) - (getSpacingOf(view) * ((x2 + x1) + 1 - (2 * view.cursor)))) / 2));
                view.slots[0] = n;
            } else {
                short n = Screens.getX((Resource) view.refs[12]);
                view.slots[0] = n;
            }

            if (Screens.getContentHeight(view) > Views.getVisibleHeight(view)) {
                short n = (short) (((Screens.getContentHeight(view) + (Views.getVisibleHeight(view) - getHeightOf((Resource) view.refs[12]))) - (Views.getRowSpacing(view) * ((y2 + y1) + 1 - (2 * view.flags)))) / 2);
                view.slots[1] = n;
            } else {
                short n = Views.getY((Resource) view.refs[12]);
                view.slots[1] = n;
            }
        }
    }

    public static void onEvent(int event, Resource target) {
        if (event == 15) {
            target.values[1] = 0;
        } else if (event == 17) {
            target.values[0] = 3;
        }
    }

    public static void loadRecord(ByteText origin, byte mode, int code, boolean activeMode, Resource target) {


        // A fresh four byte scratch buffer is set on every load, before any branch, so both the
        // create and read paths have it.
        target.refs[1] = new byte[4];
        target.mode = mode;
        target.values[3] = -1;

        ByteText label = new ByteText(origin);
        target.refs[2] = label;

        switch ((byte) target.mode) {
            case 1: // fall through
            // Modes 1 and 2 start a new record: the buffer holds the header plus code body bytes
            // and the read and write positions all begin just past the header.
            case 2: {
                int n2 = Nodes.headerSize();
                target.values[0] = n2 + code;
                target.refs[0] = new byte[target.values[0]];
                target.values[3] = n2;
                target.values[1] = n2;
                target.values[2] = n2;
                target.state = 1;
                break;
            }
            case 0: {
                if (target.values[3] < 0) {
                    ByteText reader = (ByteText) target.refs[2];
                    RecordStore store = null;
                    int num1 = 0;
                    try {
                        // The store is opened with create set, so a missing store is made empty;
                        // the size is taken from the record just before getNextRecordID, which is
                        // the newest one only if records were never deleted out of order.
                        store = RecordStore.openRecordStore(Screens.recordName(reader, 0, Nodes.recordSuffix(reader.state)), true);
                        num1 = store.getRecordSize(store.getNextRecordID() - 1);
                    } catch (Exception ignored) {
                    }
                    // Closing runs in its own try so a failed open or size lookup still gets the
                    // store closed when it was opened.
                    try {
                        if (store != null) {
                            store.closeRecordStore();
                        }
                    } catch (Exception ignored) {
                    }
                    // A failed open or an empty record leaves values[3] at -1, which makes
                    // values[0] negative and skips the buffer allocation below.
                    if (num1 > 0) {
                        target.values[3] = num1;
                    }
                }

                target.values[0] = target.values[3];
                if (target.values[0] > 0) {
                    target.refs[0] = new byte[target.values[0]];
                }

                // The buffer made above only marks that a record exists; it is replaced by the
                // bytes returned from readRecord.
                if ((byte[]) target.refs[0] != null) {
                    target.refs[0] = Views.readRecord((ByteText) target.refs[2], null, 0, false);
                    int n;
                    if ((byte[]) target.refs[0] == null) {
                        n = -1;
                    } else {
                        target.values[0] = ((byte[]) target.refs[0]).length;
                        target.values[3] = target.values[0];
                        target.values[2] = target.values[0];
                        target.values[1] = Nodes.headerSize();
                        n = target.values[0];
                    }
                    if (n != -1) {
                        n = 0;
                        // compare the checksum of the body with the one stored in the header
                        if (target.values[3] > Nodes.headerSize()) {
                            // The checksum covers only the body, from the end of the header up to
                            // values[2], which the branch above set to the full record length.
                            long check = Views.checksum((byte[]) target.refs[0], Nodes.headerSize(), target.values[2] - Nodes.headerSize());
                            target.values[1] = 0;
                            // The stored checksum is read with the read position at 0 so readInt
                            // takes it from the start of the header; the position is then put back
                            // to the end of the header for later reads.
                            n = (int) check == readInt(target) ? 1 : 0;
                            target.values[1] = Nodes.headerSize();
                        }
                        target.state = (short) n;
                        return;
                    }
                }
                // Reached when no record exists or readRecord returns null, so the record counts
                // as not loaded.
                target.state = 0;
            }
        }
    }

    public static boolean isOpenState(Resource target) {
        return target.values[4] == 2 || target.values[4] == 3;
    }

    public static void syncState(int index, boolean isDirection, Resource view, Resource target) {
        if (isDirection) {
            short x = 0;
            short y = 0;

            if (index == 1 || index == 2 || index == 3) {

                int[] speeds = (int[]) view.refs[1];
                // When state is nonzero the offsets in entries 4 and 5 are added to the base
                // values in entries 0 and 1.
                x = (short) ((byte) view.state != 0 ? speeds[0] + speeds[4] : speeds[0]);
                y = (short) ((byte) view.state != 0 ? speeds[1] + speeds[5] : speeds[1]);
            }

            switch (index) {
                case 1: {
                    Nodes.placeAt(x, y, target);
                    break;
                }
                case 2: {
                    Views.setSize(x, y, target);
                    break;
                }
                case 3: {
                    Views.setBounds(
                            (short) ((Screens.getX(target) + (Views.getWidth(target) >> 1)) - (x >> 1)),
                            (short) (Views.getY(target) + (getHeightOf(target) >> 1) - (y >> 1)),
                            x, y,
                            target);
                    break;
                }
                case 5: {
                    int[] speeds = (int[]) view.refs[1];
                    int n = (byte) view.state != 0 ? speeds[0] + speeds[4] : speeds[0];
                    // Only the low bit of the combined value decides the active flag.
                    boolean bool = (n & 1) != 0;
                    setActive(bool, target);
                    break;
                }
                case 4: {
                    short[] rect = getSegments(view);
                    Views.setBounds(rect[0], rect[1], rect[2], rect[3], target);
                    break;
                }
            }
            return;
        }
        switch (index) {
            // Without the direction flag the target's current values are stored back into the
            // view's entries 4 and 5, the reverse of the branch above.
            case 1: {
                ((int[]) view.refs[1])[4] = target.stage;
                ((int[]) view.refs[1])[5] = target.limit;
                break;
            }
            case 2: // fall through
            case 3: {
                ((int[]) view.refs[1])[4] = target.rank;
                ((int[]) view.refs[1])[5] = target.mode;
                break;
            }
            case 5: {
                ((int[]) view.refs[1])[4] = Views.isEnabled(target) ? 1 : 0;
                break;
            }
            case 4: {
                Screens.storeBounds(target.stage, target.limit, target.rank, target.mode, view);
            }
        }
    }

    public static short computeSpan(Resource view) {
        Resource displayView = Views.getContentNode((Resource) view);
        short base = getOffsetOf(displayView);
        return (short) ((Views.getWidth(displayView) + base) - getOffsetOf(getParentNode(view)));
    }

    public static void refreshCell(int index, Resource target) {
        int rawIndex;
        Resource sheet;
        int variant;
        Resource source;
        boolean[] table;
        Resource icon;

        rawIndex = ((Resource[]) target.refs[16])[index].values[0] - 1;
        table = (boolean[]) ((Resource) ((Resource) Screens.getScreen().refs[10]).refs[13]).refs[1];
        // Stored values are one based: 0 becomes -1 and clears the child, and values past the six
        // entries of the table are cleared too.
        if (rawIndex == -1 || rawIndex >= 6) {
            source = null;
            Views.setChild(1, source, ((Resource[]) target.refs[16])[index]);
        } else {
            source = ((Resource[]) target.refs[16])[index];
            sheet = (Resource) target.refs[4];
            variant = !table[rawIndex] && target.slots[3] != 0 ? 1 : 0;
            Views.setChild(1, Screens.iconAt(rawIndex, variant, sheet), source);
        }

        rawIndex = ((Resource[]) target.refs[16])[index].values[2] - 1;
        table = (boolean[]) ((Resource) ((Resource) Screens.getScreen().refs[10]).refs[13]).refs[2];
        // The second table has nine entries; the icon bytes sit two per entry, so entry r uses
        // rows 2r and 2r+1 picked by variant.
        if (rawIndex == -1 || rawIndex >= 9) {
            source = null;
            Views.setChild(2, source, ((Resource[]) target.refs[16])[index]);
        } else {
            source = ((Resource[]) target.refs[16])[index];
            sheet = (Resource) target.refs[18];
            // The variant sense is inverted from the first table: here 0 marks an unset entry when
            // slots[3] is on.
            variant = !table[rawIndex] && target.slots[3] != 0 ? 0 : 1;

            icon = null;
            if (rawIndex != -1 && rawIndex < 9) {
                Views.applyData(((byte[][]) sheet.refs[3])[rawIndex * 2 + variant], ((Resource[]) sheet.refs[4])[rawIndex]);
                icon = ((Resource[]) sheet.refs[4])[rawIndex];
            }
            Views.setChild(2, icon, source);
        }
    }

    public static void setAlignment(Resource target, int alignment) {
        switch (alignment) {
            case 0: {
                setCell(target, 0, 3);
                break;
            }
            case 1: {
                setCell(target, 0, 2);
                break;
            }
            case 2: {
                setCell(target, 0, 4);
                break;
            }
            case 3: {
                setCell(target, 2, 3);
                break;
            }
            case 4: {
                setCell(target, 2, 2);
                break;
            }
            case 5: {
                setCell(target, 2, 4);
                break;
            }
            case 6: {
                setCell(target, 1, 3);
                break;
            }
            case 7: {
                setCell(target, 1, 2);
                break;
            }
            case 8: {
                setCell(target, 1, 4);
                break;
            }
        }
    }

    public static void adjustScroll(Resource target) {
        // Nothing is moved unless scrolling is on and the content is larger than the view.
        if (((Resource) target.refs[1]).values[1] != 0 && Screens.getContentSize((Resource) target.refs[1]) > Views.getViewSize((Resource) target.refs[1])) {
            int n;
            // Free travel of the thumb is the track height minus the thumb height.
            int n2 = getHeightOf((Resource) target.refs[2]) - getHeightOf((Resource) target.refs[0]);
            Resource clue = (Resource) target.refs[1];
            short[] array = new short[2];
            Screens.measureOffset(array, getParentNode(clue), false, (Resource) clue.refs[7]);
            // scroll ratio in 16.16 fixed point
            if (clue.slots[1] != 0) {
                short scroll = Nodes.computeShift((Resource) clue);
                // Scroll ratio as 16.16 fixed point: with an offset of -30 and 60 pixels of
                // overflow the ratio is 30<<16/60 = 32768, half the track.
                n = getHeightOf((Resource) clue.refs[7]) >= scroll ? 0 : (int) (((long) -array[1] << 16) / (scroll - getHeightOf((Resource) clue.refs[7])));
            } else {
                short shift = computeSpan(clue);
                n = Views.getWidth((Resource) clue.refs[7]) >= shift ? 0 : (int) (((long) -array[0] << 16) / (shift - Views.getWidth((Resource) clue.refs[7])));
            }
            // The ratio times the free track length n2, shifted back by 16, gives the thumb
            // position; the cast to short and the clamp keep it within the track when the offset
            // overshoots.
            if ((n = (short) (n * n2 >> 16)) > n2) {
                n = n2;
            }
            Resource render = (Resource) target.refs[0];
            Nodes.placeAt(Screens.getX((Resource) target.refs[0]), (short) n, render);
        }
    }

    public static boolean isSingle(Resource target) {
        return ((Resource) target.refs[3]).values[0] != 2;
    }

    public static void updateScrollBars(Resource target) {
        switch (target.tick) {
            case (short) 165:
                if ((Resource) target.refs[5] != null) {
                    if (target.slots[3] == 0) {
                        int n = target.values[2];
                        int n2 = target.values[1] - 1;
                        int n3 = -1;
                        int n4 = -1;
                        // first and last items that are set
                        for (int i = 0; i < target.values[1]; i++) {
                            if (n4 == -1 && ((Resource[]) target.refs[4])[i].slots[1] != 0) {
                                n4 = i;
                            }
                            if (n3 == -1 && ((Resource[]) target.refs[4])[n2 - i].slots[1] != 0) {
                                n3 = n2 - i;
                            }
                            if ((n4 | n3) != -1) {
                                break;
                            }
                        }

                        // The forward arrow shows when the current index is before the last set
                        // item, the back arrow when it is after the first.
                        Nodes.setVisible(n < n3, (Resource) target.refs[5]);
                        Nodes.setVisible(n > n4, (Resource) target.refs[6]);
                    } else {
                        Nodes.setVisible(true, (Resource) target.refs[5]);
                        Nodes.setVisible(true, (Resource) target.refs[6]);
                    }
                }
                break;
            default:
                if ((Resource) target.refs[5] != null && target.values[1] > 0) {
                    short[] array = new short[2];
                    Resource sendTarget = (Resource) target.refs[7];
                    Screens.measureOffset(array, getParentNode(target), false, (Resource) sendTarget);
                    // Arrow visibility follows the sign of the measured vertical offset at each
                    // end of the content.
                    Nodes.setVisible(array[1] < 0, (Resource) target.refs[6]);
                    Resource sendTarget2 = (Resource) target.refs[7];
                    Screens.measureOffset(array, Views.getContentNode(target), true, (Resource) sendTarget2);
                    Nodes.setVisible(array[1] > 0, (Resource) target.refs[5]);
                }
        }
    }

    public static int getFirstLength(Resource target) {
        return ((byte[]) ((Resource) target.refs[4]).refs[0])[1];
    }

    public static void setActive(boolean active, Resource target) {
        switch (target.tick) {
            case 110: {
                if (target.state == 0) {
                    setActive(active, (Resource) target.refs[2]);
                } else if (Views.isEnabled((Resource) target.refs[2]) && !active) {
                    Nodes.finishOp(target);
                } else if (!Views.isEnabled((Resource) target.refs[2]) && active) {
                    resetState(target);
                }
                break;
            }
            case 204: {
                setActive(active, (Resource) target.refs[0]);
                setActive(active, (Resource) target.refs[2]);
                break;
            }
            case 209: {
                setActive(active, (Resource) target.refs[2]);
                setActive(active, (Resource) target.refs[32]);
                break;
            }
            case 196: {
                Resource entry = (Resource) Screens.elementAt(0, (Resource) ((Resource) target.refs[0]).refs[0]);
                if (active) {
                    relink(Screens.getScreen(), entry);
                    break;
                }
                relink(null, entry);
                break;
            }
            case 32: // fall through
            case 55: // fall through
            case 193: {
                setActive(active, (Resource) target.refs[2]);
                break;
            }
            case 5: {
                target.mode = (short) (active ? 1 : 0);
                if (target.mode == 0) {
                    // Turning off also turns off all four children; turning on leaves them as they
                    // are.
                    for (int i = 0; i < 4; i++) {
                        setActive(false, ((Resource[]) target.refs[5])[i]);
                    }
                }
                break;
            }
            case 88: {
                setActive(active, (Resource) target.refs[2]);
                setActive2(active, target);
                break;
            }
            default: {
                // Bounds are updated only when the state really changes; tick 31 enabled with a
                // nonzero count updates twice.
                if (target.state != (active ? (short) 1 : (short) 0)) {
                    target.state = (short) (active ? 1 : 0);
                    if (target.tick == 31 && Views.isEnabled(target) && target.count != 0) {
                        updateBounds(target);
                    }
                    updateBounds(target);
                }
                break;
            }
        }
    }
}
