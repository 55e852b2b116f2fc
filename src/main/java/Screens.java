public final class Screens {

    /** Packs three 0..255 components into one 0xRRGGBB colour value for Ui.setColor. */
    public static int colorOf(int red, int green, int blue) {
        // Each component is masked to 8 bits so that an out-of-range value cannot spill into its
        // neighbour. For example, (255, 128, 0) gives 0xFF8000, and a red of 300 counts as 44.
        return (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
    }

    /**
     * Vertical counterpart of CodeEmitter.createItem: a border piece for the run of rows first..last
     * on the line left of the given column. It is stored at board.refs[6][values[0]]; the caller
     * advances values[0].
     */
    public static void createSegment(int column, int first, int last, Resource board) {
        ((Resource[]) board.refs[6])[board.values[0]] = new Resource(180);
        Resource piece = ((Resource[]) board.refs[6])[board.values[0]];
        CodeTables.addChild((Resource) board.refs[12], piece);
        // The piece is centred on the grid line. With cellSize 20, cellHeight 4, column 3 and rank
        // 0, x is 60 - 2 = 58.
        CodeEmitter.setPosition((short) (column * CodeTables.getCellSize(board) - CodeTables.getCellHeight(board) / 2 + board.rank),
                (short) (first * CodeTables.getCellSize(board) - CodeTables.getCellHeight(board) / 2 + board.count), piece);
        // Rows 2..4 with cellSize 20 and cellHeight 4 give 20 * 3 + 4 = 64. That is half a line's
        // thickness past each end.
        RatingAdapter.setSize(CodeTables.getCellHeight(board),
                (short) (CodeTables.getCellSize(board) * (last - first + 1) + CodeTables.getCellHeight(board)), piece);
        Ui.setColor(Screens.colorOf(0, 0, 0), piece);
    }

    /**
     * Height the board reserves for its cells: the content height (stage), plus the 64 pixels by
     * which layoutBoard enlarges the frame of a type-193 board.
     */
    public static short getBoardHeight(Resource board) {
        if (board.typeCode == 193) {
            // The 64 has to match the amount by which layoutBoard enlarges a type-193 frame, or
            // the cells and the frame disagree.
            return (short) (board.stage + 64);
        }
        return board.stage;
    }

    /** Content height of a board view, set by layoutBoard next to the content width in limit. */
    public static short getContentHeight(Resource view) {
        return view.stage;
    }

    /**
     * Extent of a scroll list's content along its scroll axis: vertical lists (slots[1] set) use
     * the height of their content, horizontal ones its span.
     */
    public static short getContentSize(Resource list) {
        if (list.slots[1] != 0) {
            return Nodes.computeContentHeight(list);
        }
        return CodeTables.computeSpan(list);
    }

    /** The running clock of the game model (type 220, seconds in values[0]). */
    public static Resource getClock(Resource root) {
        return (Resource) ((Resource) root.refs[10]).refs[19];
    }

    /**
     * Icon of entry index on a sheet (types 195 and 107): the entry's image gets the bytes of its
     * variant (two byte arrays per entry) and is returned.
     */
    public static Resource iconAt(int index, int variant, Resource sheet) {
        // Each entry has two byte arrays. Entry 3, variant 1 reads array 7. Variant must be 0 or
        // 1, and the image is decoded again on every call.
        BlockDecoder.decodeImage(((byte[][]) sheet.refs[3])[index * 2 + variant], ((Resource[]) sheet.refs[4])[index]);
        return ((Resource[]) sheet.refs[4])[index];
    }

    /** The screen shown on top: the root's last child. */
    public static Resource top() {
        Resource screen = (Resource) GameState.getRoot().refs[8];
        // The walk follows refs[0] from the root's refs[8] until refs[0] is null. The node where
        // it stops is the top.
        while (screen.refs[0] != null) {
            screen = (Resource) screen.refs[0];
        }
        return screen;
    }

    /** Item i of a list; the list keeps its items in refs[4] and their count in values[1]. */
    public static Resource itemAt(int index, Resource list) {
        return ((Resource[]) list.refs[4])[index];
    }

    /** Gives a text node its style (a text keeps its style in refs[3]; the style's refs[4] is the font). */
    public static void setTextStyle(Resource style, Resource text) {
        text.refs[3] = style;
    }

    /** Updates the border pieces made by this layout (board.refs[6], values[0] of them). */
    public static void redrawBorders(Resource board) {
        // Only the first values[0] slots hold pieces of the current layout.
        for (int i = 0; i < board.values[0]; i++) {
            BlockDecoder.updateNode(((Resource[]) board.refs[6])[i]);
        }
    }

    /** Drops the border pieces of an earlier layout so that the next one starts at values[0] = 0. */
    public static void removeBorders(Resource board) {
        Resource[] pieces = (Resource[]) board.refs[6];
        // A board that has no piece array yet still gets its count reset below.
        if (pieces != null) {
            for (int i = 0; i < board.values[0]; i++) {
                if (pieces[i] != null) {
                    GameState.detach(pieces[i]);
                    // The slot is cleared so that a later removal does not detach the same piece
                    // twice.
                    pieces[i] = null;
                }
            }
        }
        board.values[0] = 0;
    }

    /** Stores a rectangle as entries 4..7 (x, y, width, height) of the view's int array in refs[1]. */
    public static void storeBounds(short x, short y, short width, short height, Resource view) {
        int[] entries = (int[]) view.refs[1];
        entries[4] = x;
        entries[5] = y;
        entries[6] = width;
        entries[7] = height;
    }

    /**
     * Offset of a node's leading edge (trailing when the flag is set) from the same edge of the
     * viewport it scrolls in, as x in out[0] and y in out[1]. The node's position is taken through
     * its parents up to the viewport, each less its own scroll, as markDirty does; a negative
     * leading or positive trailing offset means content lies outside the viewport.
     */
    public static void measureOffset(short[] out, Resource node, boolean trailing, Resource viewport) {
        int x = GameState.getX(node);
        int y = BlockDecoder.getY(node);
        Resource parent = BlockDecoder.getParent(node);
        // The walk stops at the viewport or at the top. If the viewport is not an ancestor, its
        // own scroll is still subtracted below.
        while (parent != null && parent != viewport) {
            // Each parent's scroll is subtracted: flags for x and slots[0] for y.
            x += GameState.getX(parent) - parent.flags;
            y += BlockDecoder.getY(parent) - parent.slots[0];
            parent = BlockDecoder.getParent(parent);
        }
        x -= viewport.flags;
        y -= viewport.slots[0];
        if (trailing) {
            // A node at x 300 with width 40 in a viewport 240 wide gives 100. Its trailing edge
            // lies 100 pixels past the viewport's right edge.
            x += BlockDecoder.getWidth(node) - BlockDecoder.getWidth(viewport);
            y += CodeTables.getHeight(node) - CodeTables.getHeight(viewport);
        }
        // The cast to short wraps offsets that fall outside its range.
        out[0] = (short) x;
        out[1] = (short) y;
    }


    /**
     * The other member of a pair group (type 95): the item of the parent (its items in refs[0],
     * CodeEmitter.getSize of them) that is not self; self when the parent holds no other item.
     */
    public static Resource getOtherMember(Resource self, Resource parent, Resource group) {
        Resource[] items = (Resource[]) parent.refs[0];
        for (int i = 0; i < CodeEmitter.getSize(parent); i++) {
            // Empty slots are skipped. The first other item found is returned.
            if (items[i] != null && items[i] != self) {
                return items[i];
            }
        }
        return self;
    }

    /**
     * Default handling of a list (165) for an event its own cases leave: a key press or repeat
     * along the list's axis (up/down when slots[1] marks it vertical, left/right otherwise)
     * selects the next shown item that way and reports the change (-111); a text list (230)
     * scrolls on up/down. Anything else is left to the parents.
     */
    public static boolean handleDefault(Resource self, int event, int data, Resource target) {
        // A text list scrolls only on a press (-120), not on a repeat. Keys 1 and 2 are up and
        // down.
        if (target.typeCode == 230 && event == -120 && (data == 1 || data == 2)) {
            // a text list (230) scrolls its view a line's height at a time within its content
            Resource view = (Resource) target.refs[7];
            int maxScroll = Math.max(0, getContentSize(target) - Views.getViewSize(target));
            // With content 200 and a view of 120, the maximum scroll is 80. From 72, a step down
            // gives 88, which is held at 80, so the view moves by 8.
            int scroll = Math.max(0, Math.min(maxScroll, view.slots[0] + (data == 1 ? -16 : 16)));
            GameLogic.moveBy((short) 0, (short) (scroll - view.slots[0]), view);
            CodeTables.updateScrollBars(target);
            // The change is reported even when the scroll was already at an end and did not move.
            CodeEmitter.bubbleEvent(target, -111, data, target);
            return true;
        }
        if (target.typeCode != 165 || (event != -120 && event != -119)) {
            return false;
        }
        boolean vertical = target.slots[1] != 0;
        int step;
        // A vertical list steps on 1 (back) and 2 (forward), a horizontal one on 3 and 4. Any
        // other key goes to the parents.
        if (data == (vertical ? 1 : 3)) {
            step = -1;
        } else if (data == (vertical ? 2 : 4)) {
            step = 1;
        } else {
            return false;
        }
        Resource[] items = (Resource[]) target.refs[4];
        // The search starts next to the selection in values[2] and skips items whose slots[1] is
        // 0. It does not wrap at either end, so running off an end returns false. With no
        // selection (-1), a backward step never enters the loop.
        for (int i = target.values[2] + step; i >= 0 && i < target.values[1]; i += step) {
            if (items[i].slots[1] != 0) {
                CodeTables.selectItem(i, target.slots[5] != 0, target);
                CodeEmitter.bubbleEvent(target, -111, data, target);
                return true;
            }
        }
        return false;
    }

    /**
     * Suspect placed on crime-map cell i of the case: the unit (type 0) the level (refs[10]) keeps
     * for the cell holds it in values[1], 6 for none; Widgets.getCellWeapon reads the weapon of the
     * same unit. The layer argument is 0 at every call.
     */
    public static int getCellSuspect(int cell, int layer, Resource caseNode) {
        // The layer is not read.
        return GameState.getItem(cell, (Resource) caseNode.refs[10]).values[1];
    }

    /**
     * Opens a screen over the one it is opened from (its owner, kept in refs[4] as a dialog keeps
     * the node it serves): its life-cycle runs (initialize; once its resources are loaded,
     * buildNode), it is shown as the root's last child with the soft-key labels (fields 16 and 17
     * of the shared widgets, resource 2) and their commands, which its layout (layoutScreen) may
     * change; then it takes the keys and is activated.
     */
    public static void open(Resource screen, Resource owner) {
        // The owner is stored before initialize, so it is set even when the screen is not yet
        // resolved.
        screen.refs[4] = owner;
        CodeTables.initialize(screen);
        // Until its resources are resolved, the screen stays off the display and nothing below
        // runs.
        if (!CodeEmitter.isResolved(screen)) {
            return;
        }
        CodeEmitter.buildNode(screen);
        Resource widgets = (Resource) GameState.load(65538).refs[0];
        screen.refs[8] = GameState.getSlot(16, widgets);
        screen.refs[7] = GameState.getSlot(17, widgets);
        // The screen takes the root's size before it is added, so it covers the whole display.
        RatingAdapter.setSize(BlockDecoder.getWidth(GameState.getRoot()), CodeTables.getHeight(GameState.getRoot()), screen);
        CodeTables.addChild(GameState.getRoot(), screen);
        CodeTables.setActive(true, screen);
        GameState.attachRoot(screen);
        // show runs before layoutScreen so the layout can replace the soft-key labels it adds.
        // onActivate runs last, once the screen is laid out.
        show(screen);
        CodeTables.layoutScreen(screen);
        CodeTables.onActivate(screen);
    }

    // the screen on top shows the soft-key labels with its commands and takes the keys: its list
    // when it has one, or the selected item of a list whose items take them (slots[5]); a screen
    // of the case (kinds 30 to 38, BUILT) then runs its "shown" step (resetState: the in-case
    // screen puts its action bar in force and marks the tab of the screen last left); the menus
    // have none (their slots[1] is the leaf flag of setupEntry, not a transition's)
    private static void show(Resource screen) {
        // Both soft-key labels go into the container in refs[9]. Showing a screen again re-adds
        // them there.
        CodeTables.addChild((Resource) screen.refs[9], (Resource) screen.refs[8]);
        CodeTables.addChild((Resource) screen.refs[9], (Resource) screen.refs[7]);
        if (screen.values[0] >= 30 && screen.values[0] <= 38) {
            CodeTables.resetState(screen);
            // and the step of the case's tutorial, if it runs one
            CodeTables.showHint(screen);
        }
        // after the shown step, whose soft keys (none while a tab is marked) last until its
        // transition ends, which is at once here
        CodeEmitter.updateSoftKeys(screen);
        Resource list = listOf(screen);
        // a text screen (its scroll bar, 204, in refs[15]) takes the keys at its text list
        if (list != null && list.typeCode == 204) {
            list = (Resource) screen.refs[14];
        }
        // Keys go to the list only when it is a 165 or a 230. Any other list, or none, leaves the
        // keys with the screen itself.
        Engine.attachTo(list != null && (list.typeCode == 165 || list.typeCode == 230) ? list : screen, GameState.getRoot());
        // The selection is restored only for a list whose items take keys and which has a
        // selection (values[2] >= 0).
        if (list != null && list.typeCode == 165 && list.slots[5] != 0 && list.values[2] >= 0) {
            CodeTables.selectItem(list.values[2], true, list);
        }
    }

    // the list of a list screen (refs[15]); a help page (212, 224: 15 refs) and the load-case
    // screen (36: 10 refs) have none, the result (239) keeps its stars there (an array); the
    // suspects (121) choose with their list of people (refs[19]), the notes (194) with their
    // rows (refs[14])
    private static Resource listOf(Resource screen) {
        if (screen.typeCode == 121 || screen.typeCode == 194) {
            return (Resource) screen.refs[screen.typeCode == 121 ? 19 : 14];
        }
        // The length test guards screens with 15 refs or fewer. The instanceof test rejects an
        // array there, such as the result's stars, and null.
        return screen.refs.length > 15 && screen.refs[15] instanceof Resource ? (Resource) screen.refs[15] : null;
    }

    /**
     * Closes a screen: it leaves the display, the root keeps its kind as the screen last left
     * (values[0], which the layouts of 39, 52 and 61 read through CodeEmitter.getSize), and the
     * screen it was opened from is shown again.
     */
    public static void close(Resource screen) {
        Resource owner = (Resource) screen.refs[4];
        // A screen without an owner is left as it is, and close does nothing.
        if (owner != null) {
            // The kind is recorded on the root before the screen leaves the display.
            GameState.getRoot().values[0] = screen.values[0];
            CodeTables.relink(null, screen);
            if (screen.typeCode == 121) {
                // the small marks of the people (refs[21]), made for this screen, leave the places
                // of its layout (fields 14-19), which stays loaded for the next one
                for (int i = 0; i < 6; i++) {
                    CodeTables.relink(null, ((Resource[]) screen.refs[21])[i]);
                }
            }
            // The owner is shown again before the layout of the closed screen is let go below.
            show(owner);
            if (screen.typeCode == 96 && owner.values[0] == 20) {
                // the options opened from the in-case menu dropped the language from their list,
                // their layout's (layoutScreen 96): the layout is read again for the next time
                Resource layout = (Resource) screen.refs[5];
                // The labels' container comes off before the layout is released.
                GameState.detach((Resource) screen.refs[9]);
                GameState.releaseNode(layout);
                screen.refs[5] = GameState.load(layout.values[0]);
            }
            if (screen.typeCode == 238) {
                // the case list's layout is let go, so that the next list reads it again: the
                // rows of the cases opened since (a result, a hidden code) lose the "locked"
                // label and code the old list gave them
                GameState.releaseNode((Resource) screen.refs[5]);
            }
        }
    }

    /**
     * A command that no node below the root took, from the screen that sent it: Menu (-14) opens
     * the in-case menu (kind 20), whose Back opens the in-case screen again; the in-case
     * screen (61) takes those of its case first (inCase); 37 (select)
     * sends the code of the selected entry of the screen's list (of More games, 167, its marks in
     * refs[22]), 11 (back; -59 and -60 on the language menu) closes the screen, the entries of the
     * options (96) switch the sound (-48, -49) and step the volume (24, 25), and the kind of a
     * screen of the global interface
     * (resource 0) opens that screen over this one. The screens of the cases are built in code,
     * their kind being the code that opens them: 29 the case list (238, over the case
     * selection), 30 to 38 those of BUILT (37 selects on the menus, on a case screen it opens
     * 194). The notes (194) take their OK (56, crossOut), the crime map (106) its FIRE (80,
     * placeOnMap), the report (52) its FIRE (86, report) and OK (85), the result (239) Select
     * and Back (result); Back from a tab (-60) or the report (-13) opens the in-case screen again.
     */
    public static boolean command(int code, Resource screen) {
        // With a dialog open over the in-case screen (refs[20]), Menu skips this branch and
        // reaches inCase below, where the dialog takes it as its result.
        if (code == -14 && (screen.typeCode != 61 || screen.refs[20] == null)) {
            // Menu opens the in-case menu, the screen of kind 20: the one code that is not the
            // kind of the screen it opens. A dialog of the case takes it as its result, closes and
            // hands it back here, where the case takes it (inCase): back in its room, the menu
            // takes the place of the in-case screen, as the report does; with the report due (the
            // time is up), the menu opens over the report
            if (screen.typeCode == 61) {
                inCase(code, screen);
                // If inCase left the in-case screen on top, that screen is left and the menu opens
                // over its owner. Otherwise the menu opens over whatever is on top now, such as
                // the report.
                if (top() == screen) {
                    Resource owner = (Resource) screen.refs[4];
                    leave(screen);
                    screen = owner;
                } else {
                    screen = top();
                }
            }
            // From here on, Menu is looked up as the screen kind 20 in the resource loop at the
            // end.
            code = 20;
        }
        // Back from a menu that lies over the report is not caught here. It reaches the general
        // Back below, which closes only the menu, so the report shows again.
        if (code == 11 && screen.values[0] == 20 && ((Resource) screen.refs[4]).typeCode != 52) {
            // Back from the in-case menu opens the in-case screen again in its place
            Resource owner = (Resource) screen.refs[4];
            close(screen);
            // 35 is the kind of the in-case screen (BUILT[5], 61).
            GameState.sendEvent(35, owner);
            return true;
        }
        // A code that inCase does not take goes on to the general handling below.
        if (screen.typeCode == 61 && inCase(code, screen)) {
            return true;
        }
        if (screen.typeCode == 194 && code == 56) {
            crossOut(screen);
            return true;
        }
        if (screen.typeCode == 106 && code == 80) {
            placeOnMap(screen);
            return true;
        }
        if (screen.typeCode == 52 && code == 86) {
            report(screen);
            return true;
        }
        if (screen.typeCode == 52 && code == 85) {
            // OK on the report's message box (refs[10], open while a tutorial runs) closes it
            // and the popup (refs[15]); the soft keys are the report's again
            CodeTables.setStatus(false, (Resource) screen.refs[10]);
            CodeTables.setActive(false, (Resource) screen.refs[15]);
            CodeEmitter.updateSoftKeys(screen);
            return true;
        }
        if (screen.typeCode == 239 && (code == 37 || code == 11)) {
            result(screen);
            return true;
        }
        // 37 selects on the menus; on the screens of a case it is the notes tab (194's kind)
        if (code == 37 && (screen.values[0] < 30 || screen.values[0] > 38)) {
            Resource list = screen.typeCode == 167 ? (Resource) screen.refs[22] : listOf(screen);
            // No list, a list that is not a 165, or no selection leaves the command untaken.
            if (list == null || list.typeCode != 165 || list.values[2] < 0) {
                return false;
            }
            // The code of the selected entry is handled as a new command from this screen.
            GameState.sendEvent(CodeEmitter.getCategory(itemAt(list.values[2], list)), screen);
            return true;
        }
        if ((code == -60 || code == -13) && screen.values[0] >= 30 && screen.values[0] <= 38) {
            // back from a tab or the report: the in-case screen is opened again in their place;
            // the footer they share with it (resource 15) loses their text
            Resource owner = (Resource) screen.refs[4];
            CodeClassifier.clearText((Resource) screen.refs[12]);
            close(screen);
            GameState.sendEvent(35, owner);
            return true;
        }
        // This Back is shared by every screen, including -59 and -60 from the language menu.
        if (code == 11 || code == -59 || code == -60) {
            close(screen);
            return true;
        }
        Resource model = (Resource) GameState.getRoot().refs[10];
        if (code == -48 || code == -49) {
            // the sound entry of the options: -48 (the sound is off) turns it on, -49 off
            ((Resource) model.refs[11]).state = (short) (code == -48 ? 1 : 0);
            BlockDecoder.silenceSound((Resource) model.refs[11]);
        } else if (code == 24 || code == 25) {
            // the volume entries: the volume keys' step up or down
            CodeEmitter.handleKey(code, false, GameState.getRoot());
        }
        // After either change, the options screen is rebuilt to show the new state and then
        // activated again.
        if (code == -48 || code == -49 || code == 24 || code == 25) {
            Core.rebuild(screen);
            GameLogic.updateSoundItem(screen);
            CodeTables.onActivate(screen);
            return true;
        }
        // There is no return here. 36 also falls in 30..38 below, which opens the load-case screen
        // (BUILT[6]) over the case list.
        if (code == 36 && screen.typeCode == 238) {
            // the case chosen on the case list is selected, and the loader of its level (197)
            // is what the load-case screen waits for; the level of the case played before is
            // given back, so that the case is read afresh when it is played again
            Resource selection = (Resource) model.refs[14];
            // The old loader is let go before a new one takes its place.
            GameState.releaseNode((Resource) selection.refs[0]);
            GameLogic.setSlot(((Resource) screen.refs[15]).values[2], (Resource) selection.refs[1]);
            selection.refs[0] = new Resource(CodeEmitter.getId(selection), CodeEmitter.getCategory(selection), 197);
        }
        if (code == 29) {
            // A fresh case list is built from the case selection every time.
            open(new Resource((Resource) model.refs[14], 238), screen);
            return true;
        }
        if (code >= 30 && code <= 38) {
            // one tab (crime map 30, suspects 31, notes 37) takes the place of another, and a tab
            // or the report (34) that of the in-case screen: the screens of a case share the
            // parts of their layouts (the boards' view, the tabs, the popup), which one screen
            // shows at a time
            if ((code == 30 || code == 31 || code == 37) && (screen.values[0] == 30 || screen.values[0] == 31 || screen.values[0] == 37)
                    || (code == 30 || code == 31 || code == 37 || code == 34) && screen.typeCode == 61) {
                Resource owner = (Resource) screen.refs[4];
                // The in-case screen goes through leave, which also disposes its parts. Tabs are
                // simply closed.
                if (screen.typeCode == 61) {
                    leave(screen);
                } else {
                    close(screen);
                }
                screen = owner;
            }
            // The kind minus 30 indexes BUILT. For example, 34 opens 52, the report.
            open(new Resource(BUILT[code - 30]), screen);
            return true;
        }
        Resource ui = (Resource) model.refs[9];
        Object[] screens = ((Resource) ((Resource) ui.refs[0]).refs[0]).refs;
        // from field 1 on: field 0 is the start page (kind 0, shown by Logic.start), and 0 is the
        // code of a soft key that does nothing (updateSoftKeys's 3/0)
        for (int i = 2; i < screens.length; i++) {
            // The first screen whose kind equals the code is opened.
            if (((Resource) screens[i]).values[0] == code) {
                open((Resource) screens[i], screen);
                return true;
            }
        }
        return false;
    }

    /**
     * The commands of the in-case screen (61), which its action bar (191), its soft keys and the
     * dialog open over it send, by the phase of the case (values[1], which the dialog of each
     * step sets as it is built, CodeEmitter.applyOpcode). A dialog open over the screen (refs[20],
     * ready once values[1] is 3, clue.update) takes the code as its result (CodeTables.setDialogResult),
     * hands it back to the screen (BlockDecoder.sendResult) and closes (dispose). In the room
     * (6): 26 opens the talk (169) with the person there (the level's refs[0], Board.getPersonTalkedTo, see
     * present), which takes its time (28); 9 the question (60): their clue (refs[2][3] of their
     * state) is filed into the notes (CodeTables.fileClueUnderNames) and shown, and the case hears
     * it (22, the id of the person asked); once asked, 12 (as the talk's 29) shows their answer
     * again (162); 14 the move (34), whose board (refs[17]) the keys choose on; its Select (37)
     * goes there (opcode 31: the time of the route; 9 the room arrived in) and the screen opens
     * again for the new room; 34 the report prompt (79), whose OK (26) opens the report; 11
     * leaves the case. A dialog's result (the case in its phase) or OK on the popup brings the
     * case back to the room, the talk's OK (by the person's kind, CodeEmitter.updateSoftKeys) going
     * on to what it names; when the time is up (CodeTables.updateState 176), the report is due,
     * the move saying it first in the popup. The tabs (30, 31, 37) and the report (34 out of the
     * room) take the place of the screen (command).
     */
    private static boolean inCase(int code, Resource screen) {
        // Codes below -99 are key events.
        if (code < -99) {
            // a key event that no node took is no command
            return false;
        }
        Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
        Resource level = (Resource) caseNode.refs[10];
        Resource board = (Resource) screen.refs[17];
        Resource popup = (Resource) screen.refs[16];
        Resource dialog = (Resource) screen.refs[20];
        int phase = CodeEmitter.getValue(caseNode);
        Resource person = Board.getPersonTalkedTo(caseNode);
        if (dialog != null) {
            // no code reaches a dialog still coming up, and Select on the room the case is in
            // leaves the move open
            if (dialog.values[1] != 3 || dialog.typeCode == 34 && code == 37 && board.values[2] == level.values[1]) {
                return true;
            }
            // The screen drops the dialog before handing it the result, so codes arriving later no
            // longer reach it.
            screen.refs[20] = null;
            CodeTables.setActive(false, popup);
            boolean moved = dialog.typeCode == 34 && code == 37;
            if (moved) {
                // The route's time is charged from the current room to the chosen one (values[2])
                // before the case enters the new room.
                CodeEmitter.applyOpcode(31, level.values[1], board.values[2], caseNode);
                CodeEmitter.applyOpcode(9, board.values[2], 0, caseNode);
                // A move that uses up the time counts as no move. The board is closed, and the
                // screen is not reopened.
                moved = !timeUp(caseNode);
            }
            if (!moved) {
                CodeTables.setActive(false, board);
            }
            // The dialog gets its result before it is disposed.
            Game.tryAction(code, dialog);
            CodeTables.dispose(dialog);
            if (moved) {
                // the screen is opened again for the room the case is in now
                Resource owner = (Resource) screen.refs[4];
                leave(screen);
                GameState.sendEvent(35, owner);
            }
            return true;
        }
        // These codes are left to command: the tabs, 37 outside phase 11, and 34 outside the room.
        if (code == 30 || code == 31 || code == 37 && phase != 11 || code == 34 && phase != 6) {
            return false;
        }
        if (phase != 6) {
            // the result of a dialog, closed now, or OK on the popup's message
            CodeTables.setActive(false, popup);
            if (timeUp(caseNode)) {
                if (phase == 11) {
                    say(CodeEmitter.getTextByIndex(440), screen);
                    return true;
                }
                // Once the time is up outside phase 11, the report opens.
                return command(34, screen);
            }
            if (phase == 11 && code == 37) {
                return true;
            }
            // OK on the report prompt (phase 1, code 26) opens the report.
            if (phase == 1 && code == 26) {
                return command(34, screen);
            }
            CodeEmitter.applyOpcode(0, 0, 0, caseNode);
            // Only the talk (phase 2) goes on with 9, 26 or 29 to the next dialog below. Every
            // other result ends back in the room.
            if (phase != 2 || code != 9 && code != 26 && code != 29) {
                CodeTables.updateState((Resource) screen.refs[14]);
                GameState.applyPhaseKeys(6, screen);
                return true;
            }
        }
        // a dialog holds the screen's message box (refs[10], whose keys come first while it is
        // open), the layout of its box (the popup's) and the box
        Resource message = (Resource) screen.refs[10];
        Resource layout = (Resource) popup.refs[1];
        // With no one in the room, the talk is refused with text 438.
        if (code == 26 && person == null) {
            say(CodeEmitter.getTextByIndex(438), screen);
        } else if (code == 26) {
            int suspect = GameLogic.getValueByType(person);
            Resource talk = new Resource(message, layout, popup, null, CodeTables.childAt(8, (Resource) popup.refs[2]), screen,
                    CodeTables.childAt(8, (Resource) popup.refs[2]), 169);
            // The talk's time is charged before the check, so a talk that uses up the time shows
            // text 440 instead of the greeting.
            CodeEmitter.applyOpcode(28, suspect, 0, caseNode);
            ByteText greeting = new ByteText(CodeEmitter.getTextByIndex(439));
            // The marker in the greeting takes text 21 + suspect.
            World.replaceMarker(greeting, CodeTables.toByteText("[NB]"), CodeEmitter.getTextByIndex(21 + suspect));
            openDialog(talk, timeUp(caseNode) ? CodeEmitter.getTextByIndex(440) : greeting, 8, screen);
        } else if (code == 9 && person != null) {
            Resource question = new Resource(message, layout, popup, null, screen, 60);
            int clue = ((int[]) person.refs[2])[3];
            CodeTables.fileClueUnderNames(GameLogic.getValueByType(person), clue);
            person.values[7] = 2;
            CodeEmitter.applyOpcode(22, CodeEmitter.getId(BlockDecoder.getNodeByIndex(GameLogic.getValueByType(person), level)), 0, caseNode);
            // The clue is filed and the case hears of it even when the time runs out and text 440
            // is shown instead.
            openDialog(question, timeUp(caseNode) ? CodeEmitter.getTextByIndex(440) : CodeEmitter.getClueText(clue), 5, screen);
        } else if ((code == 12 || code == 29) && person != null) {
            // The clue is shown again without being filed a second time.
            openDialog(new Resource(message, layout, popup, null, screen, 162), CodeEmitter.getClueText(((int[]) person.refs[2])[3]), 5, screen);
        } else if (code == 14) {
            Resource move = new Resource(message, layout, popup, null, board, CodeTables.childAt(9, (Resource) popup.refs[2]), screen, 34);
            openDialog(move, null, 9, screen);
            // the board shows at once: its transition, which nothing plays here, lets it go
            CodeEmitter.removeFromList((Resource) board.refs[28]);
            CodeTables.applyChoice(level.values[1], board);
        } else if (code == 34) {
            Resource part = CodeTables.childAt(4, (Resource) popup.refs[2]);
            openDialog(new Resource(message, layout, popup, null, part, part, screen, null, 79), CodeEmitter.getTextByIndex(441), 4, screen);
        } else {
            if (code != 11) {
                return false;
            }
            // out of the case: the label of the footer the case screens share (resource 15)
            // loses its text, such as a tutorial's step (whose footer, 226, takes no text itself)
            CodeClassifier.clearText((Resource) ((Resource) screen.refs[12]).refs[3]);
            leave(screen);
            // the statistics are saved with its time (CodeTables.markForRedraw)
            GameLogic.savePart(1, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[6]);
        }
        return true;
    }

    // a dialog of the case opens over the in-case screen: its box, the popup (110, refs[16]),
    // shows the dialog's part (World.showOnlyPart) with the text; the screen keeps it (refs[20])
    // and its keys reach it once it has run its shown step (resetState: values[1] 1, its soft
    // keys busy) and come up (values[1] 3, with its own soft keys: clue.update)
    private static void openDialog(Resource dialog, ByteText text, int part, Resource screen) {
        // The screen holds the dialog before its shown step runs, so inCase finds it from the
        // first code on.
        screen.refs[20] = dialog;
        // A dialog without text (the move) leaves the popup's part as it is.
        if (text != null) {
            GameState.showPart(text, part, (Resource) screen.refs[16]);
        }
        CodeTables.setActive(true, (Resource) screen.refs[16]);
        CodeTables.resetState(dialog);
    }

    // the time of the case (176, refs[3]) is up once its units are spent (updateState 176)
    private static boolean timeUp(Resource caseNode) {
        // The time is brought up to date before its state is read, so the answer reflects the
        // present moment.
        CodeTables.updateState((Resource) caseNode.refs[3]);
        return ((Resource) caseNode.refs[3]).state != 0;
    }

    /**
     * The in-case screen shows a room: the person there, if any, is the one the case is with (the
     * level's refs[0], Board.getPersonTalkedTo), whom the action bar's Right asks (updateState 191).
     */
    public static void present(Resource screen) {
        Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
        Resource level = (Resource) caseNode.refs[10];
        int suspect = CodeEmitter.personInRoom(GameState.getCurrentRoom(caseNode));
        // 6 means no one is in the room, and the level's refs[0] becomes null. Otherwise it holds
        // that person's refs[1].
        level.refs[0] = suspect == 6 ? null : BlockDecoder.getNodeByIndex(suspect, level).refs[1];
        // The action bar is updated for the person just found.
        CodeTables.updateState((Resource) screen.refs[14]);
    }

    // the notes (194): OK (56, its left soft key, and FIRE) crosses out the suspect (rows of 56 to
    // 61), weapon (62 to 70) or room (71 to 78) of the chosen row, or puts it back: the case's
    // flag of it (refs[1], refs[2], refs[0]; CodeEmitter.isAllowed) turns over, the rows show
    // their marks again (refreshAllChildren), the footer says it (updateDescription), and the
    // case hears it (opcode 34: the row, 0 when crossed out), as the tutorial's step 4 awaits
    private static void crossOut(Resource screen) {
        Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
        Resource list = (Resource) screen.refs[14];
        int category = CodeEmitter.getCategory(itemAt(list.values[2], list));
        // Categories 56..61 use refs[1], 62..70 use refs[2] and 71..78 use refs[0]. For example,
        // 64 flips entry 2 of refs[2]. The category must lie in 56..78.
        boolean[] flags = (boolean[]) caseNode.refs[category <= 61 ? 1 : category <= 70 ? 2 : 0];
        int index = category - (category <= 61 ? 56 : category <= 70 ? 62 : 71);
        flags[index] = !flags[index];
        CodeTables.refreshAllChildren(screen);
        CodeEmitter.updateDescription(screen);
        // The case hears the row index and the flag as it stands after the flip.
        CodeEmitter.applyOpcode(34, list.values[2], flags[index] ? 1 : 0, caseNode);
    }

    /**
     * FIRE (80) on the crime map (106): on the room selected on its board (55, values[2]) it
     * opens the room's panel, where Up and Down step the suspect or the weapon and Left and Right
     * switch between them (CodeTables.canHandle 55, while the board is being changed, slots[2],
     * and the cell is, its state); FIRE again puts them in the room: the cell keeps them
     * one-based (0 none, CodeEmitter.updatePlacement), the level's unit as the case's answer
     * (GameState.placeOnCell: 6 no suspect, 9 no weapon), and the case hears of it (opcode 32,
     * which the tutorial 190 waits for). The panel shows at once, without its move (the cell
     * leaves the per-frame list at the next frame, clue.update).
     */
    private static void placeOnMap(Resource screen) {
        Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
        Resource board = (Resource) screen.refs[14];
        int unit = board.values[2];
        Resource cell = ((Resource[]) board.refs[16])[unit];
        // While the board is not being edited, FIRE opens the panel. Once it is, FIRE commits the
        // choice.
        if (board.slots[2] == 0) {
            RatingAdapter.setEditing(true, board);
            CodeTables.setActive(true, cell);
            CodeEmitter.updateLayout(1, cell);
        } else {
            // The cell counts from one, so cell value 3 places suspect 2. A 0 becomes 6 (no
            // suspect) or 9 (no weapon).
            GameState.placeOnCell(unit, cell.values[0] > 0 ? cell.values[0] - 1 : 6, cell.values[2] > 0 ? cell.values[2] - 1 : 9, caseNode);
            CodeEmitter.updateLayout(0, cell);
            CodeTables.relink(null, (Resource) cell.refs[21]);
            CodeTables.setActive(false, cell);
            RatingAdapter.setEditing(false, board);
            CodeTables.refreshCell(unit, board);
            // the panel, gone, reached past the cell: the whole screen is drawn again
            CodeTables.markDirty(screen);
            CodeEmitter.applyOpcode(32, unit, 0, caseNode);
        }
        CodeEmitter.updateDescription(screen);
    }

    /**
     * FIRE (86) on the report (52): the answer is the room chosen on its board (193, values[2]),
     * with the suspect and the weapon placed there on the crime map. Of the case's triple (refs[8],
     * 21: suspect, room, weapon, as the result screen reads them) the parts that match the
     * level's answer (refs[5]) are kept and the others are -1 (CodeEmitter.computeFlags counts
     * them, BlockDecoder.starsFor makes them stars); the result (38, 239) takes the place of the
     * report.
     */
    private static void report(Resource screen) {
        Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
        Resource level = (Resource) caseNode.refs[10];
        int unit = ((Resource) screen.refs[16]).values[2];
        // The order is suspect, room, weapon, matching the level's answer.
        int[] given = {getCellSuspect(unit, 0, caseNode), CodeEmitter.getId(GameState.getItem(unit, level)), Widgets.getCellWeapon(unit, 0, caseNode)};
        int[] answer = (int[]) ((Resource) level.refs[5]).refs[0];
        int[] kept = (int[]) ((Resource) caseNode.refs[8]).refs[0];
        for (int i = 0; i < 3; i++) {
            // Given {2, 5, 1} against the answer {2, 4, 1}, the triple keeps {2, -1, 1}.
            kept[i] = given[i] == answer[i] ? given[i] : -1;
        }
        Resource owner = (Resource) screen.refs[4];
        close(screen);
        // 38 opens the result (BUILT[8], 239) over the report's owner.
        GameState.sendEvent(38, owner);
    }

    /**
     * Select (37) or Back (11) on the result (239) turns its page (values[5]: the verdict, then
     * the editor's word, which opens the next tier when the stars reach it, CodeEmitter
     * buildResultText); after the last page the case's stars go into the career (the case
     * table's stars, the career's refs[4], kept at their best), the statistics count them (the
     * case's 223 variant 2, which puts the case in the room, phase 6), and the case list is made
     * again over the main menu, with the stars and the cases open now; it saves the career and
     * the statistics, into which the time of the case goes (CodeTables.markForRedraw).
     */
    private static void result(Resource screen) {
        // There are two pages. The first press reaches page 1. The second press reaches 2 and
        // finishes the case.
        screen.values[5]++;
        if (screen.values[5] < 2) {
            SoftKeyHandler.updateCounter(screen);
            return;
        }
        Resource model = (Resource) GameState.getRoot().refs[10];
        Resource table = (Resource) ((Resource) model.refs[14]).refs[1];
        // storeMax keeps the larger of the stored stars and the new ones.
        CodeTables.storeMax(table.values[0], BlockDecoder.starsFor(CodeEmitter.computeFlags((Resource) model.refs[13])),
                (int[]) table.refs[2]);
        CodeEmitter.applyOpcode(2, 0, 0, (Resource) model.refs[13]);
        Resource cases = (Resource) screen.refs[4];
        Resource menu = (Resource) cases.refs[4];
        // the footer it shares with the case screens (resource 15) loses its caption
        CodeClassifier.clearText((Resource) screen.refs[10]);
        // The result closes before the case list. The menu then gets 29, which builds a new list
        // over it.
        close(screen);
        close(cases);
        GameState.sendEvent(29, menu);
    }

    // the in-case screen is closed, its case back in the room (phase 6); its parts that took
    // the time every frame (the room view, the move board, the action bar) are taken out of the
    // root's update list
    private static void leave(Resource screen) {
        // The case returns to the room (opcode 0) before its parts are disposed and the screen
        // closes.
        CodeEmitter.applyOpcode(0, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
        CodeTables.dispose((Resource) screen.refs[18]);
        CodeTables.dispose((Resource) screen.refs[17]);
        CodeTables.dispose((Resource) screen.refs[14]);
        close(screen);
    }

    // the popup of the in-case screen (110, refs[16]) shows the text (part 1 of its box) until
    // OK (phase 5, as the question dialog 60 sets it)
    private static void say(ByteText text, Resource screen) {
        Resource popup = (Resource) screen.refs[16];
        GameState.showPart(text, 1, popup);
        CodeTables.setActive(true, popup);
        Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
        // The case enters the phase in which the popup waits for OK. The soft keys then follow
        // whatever phase that gives.
        CodeEmitter.applyOpcode(15, 0, 0, caseNode);
        GameState.applyPhaseKeys(CodeEmitter.getValue(caseNode), screen);
    }

    // the screens built in code, by kind from 30: crime map, suspects, 179, 28, report, in-case
    // screen, load case, suspicions, result
    private static final int[] BUILT = {106, 121, 179, 28, 52, 61, 36, 194, 239};

    /** The room kept around a board label; the same in every language. */
    public static int paddingFor(Resource language) {
        // The language is not read, and the result is always 2.
        return 2;
    }

    /** The width of a board's frame border; the same in every language. */
    public static int measureFrame(Resource language) {
        // The language is not read, and the result is always 2.
        return 2;
    }
}
