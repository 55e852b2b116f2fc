/*
 * Static helpers over a tree of Resource nodes, each method reading and writing the untyped refs,
 * values, slots, state and mode fields by fixed index. They tally per-slot progress into an int
 * array, cache a portrait node, map key codes to action numbers, and draw sprite frames from a
 * table of eight shorts per frame. They also pass attach and running-state changes through sibling
 * chains with bubbled events, and save parts of the root's data under children of a store node.
 * Many methods reach shared data through GameState.getRoot() and its refs[10] node, so that node
 * must already be built. processTick shows the locking order: GameState.acquireLock first, then
 * releaseLock on the same thread on each path.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameLogic {
    /**
     * Counter 1 recomputes the progress totals from the table at res.refs[1].refs[1], and counter
     * 4 accumulates elapsed time; any other counter leaves res untouched.
     */
    public static void updateCounters(int counter, Resource res) {
        if(counter == 1) {
            Resource caseTable = (Resource)((Resource)res.refs[1]).refs[1];
	    int savedSlot = CodeTables.getValueOf(caseTable);
            // marks grows by 4 for each counted slot with positive progress, so its most is 12 * 4
            // = 48, which still fits in a byte.
            byte marks = 0;
            int sum = 0;
            boolean reachedEmpty = false;
            // The loop scans slots 0..11 in order and stops at the first slot isEmptySlot reports as
            // locked; later slots are not counted.
            for(int j = 0; reachedEmpty == false && j < 12; j++) {
                // This moves the shared cursor of caseTable to slot j; the original index is saved in
                // savedSlot beforehand and restored after the loop.
                setSlot(j, caseTable);
                if(!GameState.isEmptySlot(caseTable)) {
                    int progress = GameState.getCount(caseTable);
                    sum += progress;
                    if(progress > 0) {
                        marks += 4;
                    }
                } else {
                    reachedEmpty = true;
                }
            }

            ((int[])res.refs[4])[1] = sum;
	    // With five slots showing progress before the first locked one, the state becomes 20.
	    res.state = marks;
            ((int[])res.refs[4])[0] = (((int[])res.refs[4])[1] * 100) / 48;
            // setSlot ignores values outside 0..11, so if savedSlot is out of range the cursor
            // stays on the last slot scanned.
            setSlot(savedSlot, caseTable);
        } else if(counter == 4) {
            int timeLeft = CodeEmitter.getTimeLeft((Resource)res.refs[0]);
            // Only a decrease in the time left is added to the time played (index 4); when it
            // grows, only the stored time left is updated.
            if(res.values[0] > timeLeft) {
                ((int[])res.refs[4])[4] += res.values[0] - timeLeft;
            }
            // The reading is kept for the next call; stored 50 and now 44 adds 6 to index 4, while
            // a later reading of 60 adds nothing and just replaces the stored value.
            res.values[0] = timeLeft;
        }
    }

    /**
     * The order matters: refs[9] and refs[11] come from the content node before loading, and
     * refs[12] and refs[13] come from the node that GameState.load just placed in refs[10].
     */
    public static void initObjects(Resource screen) {
        Resource content = (Resource)screen.refs[6];
        screen.refs[9] = GameState.getSlot(0, content);
        content.values[1] = 3;
        screen.refs[11] = GameState.getSlot(-1, (Resource)screen.refs[6]);
        screen.refs[10] = GameState.load(65538);
        // When slots[1] is 0, refs[12] and refs[13] keep whatever they held before this call.
        if(screen.slots[1] != 0) {
            Resource widgets = (Resource)((Resource)screen.refs[10]).refs[0];
            screen.refs[13] = GameState.getSlot(18, widgets);
            screen.refs[12] = GameState.getSlot(19, widgets);
        }
    }

    /**
     * Returns the cursor held in values[0]; a slot of 12 or -1 leaves it unchanged and returns the
     * old value.
     */
    public static int setSlot(int slot, Resource res) {
        if(slot >= 0 && slot < 12) {
            res.values[0] = slot;
        }
        return res.values[0];
    }

    /**
     * Parts 0, 1 and 3 attach a subtree of root.refs[10] to the store child with the same index,
     * reset first by getChildAndReset; part 2 writes the case selection without the store; any
     * other part does nothing.
     */
    public static void savePart(int part, Resource res) {
        Resource store = (Resource)res.refs[0];
	Resource root = GameState.getRoot();
	switch(part) {
	  case 0:
	      Resource career = (Resource)((Resource)root.refs[10]).refs[17];
              Engine.attachTo(Engine.getChildAndReset(0, store), career);
              break;
          case 1:
              Resource stats = (Resource)((Resource)root.refs[10]).refs[18];
              Engine.attachTo(Engine.getChildAndReset(1, store), stats);
              break;
	  case 2:
	      CodeTables.saveCaseSelection((Resource)((Resource)root.refs[10]).refs[14]);
              break;
	  case 3:
	      Resource flagTable = (Resource)((Resource)root.refs[10]).refs[0];
              Engine.attachTo(Engine.getChildAndReset(3, store), flagTable);
              break;
        }
    }

    public static void shiftChars(int start, int count, ByteText text)
    {
        // This shifts a zero-terminated byte string left by count, overwriting count bytes at start. The
        // terminator is copied too, and the loop stops right after it. The array must hold a 0 at
        // or after start + count.
        do {
            // For "abcd" with start 1 and count 2, data[1] takes 'd', then data[2] takes the
            // terminator and the loop ends, leaving "ad".
            text.data[start] = text.data[start + count];
        } while(text.data[start++] != 0);
    }

    public static void releaseLock()
    {
        // Index 1 is decremented when the calling thread is gameMidlet's thread, and index 0
        // otherwise, so each counter must be released from the thread that took it.
        CodeTables.lockCounts[Thread.currentThread() != CodeTables.gameMidlet.thread ? 0 : 1]--;
    }

    /**
     * Nothing happens unless slots[1] is non-zero; slots[3] then picks an x of 116 when zero and
     * 130 otherwise, and the node's span is used as the y.
     */
    public static void showPopup(Resource res, boolean flag) {
        if(res.slots[1] != 0) {
            short s = res.slots[3];
            int i = s==0 ? 116 : 130;
            short[] size = pair(BlockDecoder.getWidth(res), Engine.getSpan(res));
            CodeEmitter.setPosition((short)i, size[1], res);
            CodeEmitter.layoutPopupFrame(res, i, 0, false, true);
            Resource label = CodeTables.childAt(1, res);
            boolean flag1 = false;
            // flag1 is true only when flag is set and slots[3] is 0.
            if(flag && s == 0) {
                flag1 = true;
            }
            CodeEmitter.styleLabel(label, s != 0, false, false, flag1);
            CodeTables.markDirty(res);
        }
    }

    /**
     * The row is res.refs[1].values[0] and the table is the int[][] at res.refs[0].refs[1]; for
     * row 2 and column 4 the cell table[2][4] is the text index looked up. Column 7 also files a
     * clue under that cell, using getValueByType of refs[1].
     */
    public static ByteText getTableString(int column, Resource res) {
        if(column == 7) {
            CodeTables.fileClueUnderNames(getValueByType((Resource)res.refs[1]), ((int[][])((Resource)res.refs[0]).refs[1])[((Resource)res.refs[1]).values[0]][column]);
        }
        return CodeTables.withLabels(new ByteText(CodeEmitter.getTextByIndex(((int[][])((Resource)res.refs[0]).refs[1])[((Resource)res.refs[1]).values[0]][column])), res);
    }

    /**
     * Any non-zero state counts as true, and the new state is always stored as exactly 0 or 1.
     */
    public static boolean swapFlag(boolean flag, Resource res) {
	boolean oldFlag = res.state!=0;
	res.state = (short) (flag ? 1 : 0);
	return oldFlag;
    }

    /**
     * Each frame uses eight shorts: indices 0 to 3 go to the drawing call, 4 and 5 offset the
     * frame from left and top, 6 and 7 are the extent mirrored against, and 2 and 3 are subtracted
     * when mirroring.
     */
    public static void drawSprite(int frame, Resource context, short left, short top,
            short areaWidth, short areaHeight, boolean flipX, boolean flipY, boolean tileX,
            boolean tileY, Resource sprite) {
        // Shifting by 3 multiplies by 8, so frame 3 starts at index 24.
        int offset = frame<<3;
	short[] frames = (short[])sprite.refs[1];
        // When mirrored, the offset is measured from the far edge. For example, a size of 20, an
        // offset of 3 and a width of 10 give x = left + 7.
        short x = flipX ? (short)(left+frames[offset+6]-frames[offset+4]-frames[offset+2]) : (short)(left+frames[offset+4]);
        short y = flipY ? (short)(top+frames[offset+7]-frames[offset+5]-frames[offset+3]) : (short)(top+frames[offset+5]);
        // A clipped paint is used when either tileX or tileY is set; otherwise the image is drawn
        // directly with the mirror flags.
        if(tileX || tileY){
	    // The clipped path gets x and y back as offsets from left and top, together with the whole
	    // area bounds; the flip flags are not passed on it.
	    NodeOps.paintClipped((Resource)sprite.refs[0], frames[offset+6],
                            frames[offset+7], (short)(x-left), (short)(y-top),
                            frames[offset+0], frames[offset+1],
                            frames[offset+2], frames[offset+3],
                            left, top, areaWidth, areaHeight, context);
        } else {
            CodeTables.drawClippedImage((Resource)sprite.refs[0], x, y,
                            frames[offset], frames[offset+1],
                            frames[offset+2], frames[offset+3],
                            flipX, flipY, context);
        }
    }

    /**
     * The portrait is cached at res.refs[10].refs[1], so repeated calls with the same index share
     * one instance.
     */
    public static Resource getPortrait(int index, Resource res)
    {
        // A non-null refs[11] on the node at res.refs[10].refs[13] replaces the requested index
        // with 2.
        if(((Resource)((Resource)res.refs[10]).refs[13]).refs[11] != null) {
            index = 2;
        }
        // The cached node is rebuilt only when it is absent or its count no longer matches index;
        // otherwise the same instance is returned.
        if(((Resource)res.refs[10]).refs[1] == null) {
            ((Resource)res.refs[10]).refs[1] = createPortrait(index);
        } else if(GameState.getCount((Resource)((Resource)res.refs[10]).refs[1]) != index) {
            ((Resource)res.refs[10]).refs[1] = null;
            ((Resource)res.refs[10]).refs[1] = createPortrait(index);
        }
        return (Resource)((Resource)res.refs[10]).refs[1];
    }

    /**
     * A fixed 176 is returned, whatever canvas is in use.
     */
    public static short getScreenWidth() {
        return 176;
    }

    /**
     * The index goes through NodeOps.extractBits with 32767 and 0 before it selects from the
     * Resource array at refs[1].
     */
    public static Resource getFrame(int i, Resource res) {
        return ((Resource[])res.refs[1])[NodeOps.extractBits(i, 32767, 0)];
    }

    /**
     * Each of three choices is marked available (1, slot value 29) when its id from res.refs[7] is
     * missing from the general notes, and unavailable (0, slot value 0) when it is found.
     */
    public static void updateChoices(Resource res) {
	((Resource)res.refs[6]).mode = 1;
	for(int j = 0; j < 3; j++) {
	    Resource notes = Engine.getGeneralNotes((Resource)((Resource)GameState.getRoot().refs[10]).refs[13]);
	    boolean noted = CodeTables.containsValue(((int[])res.refs[7])[j], notes);
	    ((int[])((Resource)res.refs[6]).refs[7])[j] = ((noted) ? 0 : 1);
	    CodeTables.setSlot(j, ((noted) ? 0 : 29), (Resource)res.refs[6]);
	}
    }

    /**
     * The first non-zero entry decides the tier through bucketOf(k - 1), so a hit at k = 0 passes
     * -1; all-zero levels give 4. The array needs at least 12 entries.
     */
    public static int getCareerTier(int levels[])
    {
        int tier = 4;
        for(int k = 0; k < 12; k++) {
        if(levels[k] != 0) {
                tier = CodeTables.bucketOf(k - 1);
        break;
        }
        }
        return tier;
    }

    /**
     * res fills both refs[0] and refs[3], and res1 fills refs[5]; the 48- and 12-entry arrays
     * start empty, with values[2] set to 12 to match the smaller one, and the four 9999 values act
     * as not-yet-set markers.
     */
    public static void initComponent(Resource res, Resource res1, Resource res2) {
        res2.refs[0] = res;
        res2.refs[8] = null;
        res2.refs[10] = new Resource[12];
        res2.refs[6] = null;
        res2.refs[9] = null;
        res2.refs[7] = new Resource[48];
        res2.refs[3] = res;
        res2.refs[5] = res1;
        res2.values[2] = 12;
        res2.state = 9999;
        res2.mode = 9999;
        res2.slots[0] = 9999;
        res2.slots[1] = 9999;
        for(int i = 0; i < 48; i++) {
                ((Resource[])res2.refs[7])[i] = null;
        }
        for(int j = 0; j < 12; j++) {
                ((Resource[])res2.refs[10])[j] = null;
        }
    }

    public static void notifyAttached(boolean attached, Resource res)
    {
	// The listed types only detach from the root. All other types also recurse through the sibling
	// chain starting at refs[3] and then run the -122 rules.
	switch(res.typeCode)
	{
	  default:
              if(!attached) {
		  Resource root = GameState.getRoot();
                  // When detached, a node that is the root's current refs[4] hands that link
                  // back to the root before it is detached.
                  if(root.refs[4]==res) {
		      // Here the root is attached to itself.
		      Engine.attachTo(root, GameState.getRoot());
		  }
	      }
	      // Children are reached from refs[3] through each child's refs[0]; each subtree is
	      // handled first, so descendants get their -122 event before this node does.
	      for(Resource child = (Resource)res.refs[3]; child != null; child = (Resource)child.refs[0]) {
		  notifyAttached(attached, child);
	      }
	      // The event value is 1 when attached and 0 when detached.
	      CodeEmitter.bubbleEvent(res, -122, attached?1:0, res);
	      return;

	  case 171:
	  case 31:
	  case 117:
	  case 180:
	  case 184:
	      if(!attached) {
		  Resource root1 = GameState.getRoot();
		  if(root1.refs[4]==res) {
		      Engine.attachTo(root1, GameState.getRoot());
		  }
	      }
	      return;
	}
    }

    public static void setFrameIndex(int frame, Resource res) {
        Resource sprite = (Resource)res.refs[3];
        if(sprite != null) {
            // The index wraps modulo the number of 8-short frames. With 5 frames, frame = 7 gives 2. A
            // negative frame stays negative.
            frame %= ((short[])sprite.refs[1]).length/8;
            res.values[0] = frame;
            short width = ((short[])sprite.refs[1])[(frame<<3)+6];
            short height = ((short[])sprite.refs[1])[(frame<<3)+7];
            // A non-zero flags takes the width from the node instead of the frame, and a non-zero
            // slots[0] does the same for the height.
            if(res.flags != 0) {
                width = BlockDecoder.getWidth(res);
            }
            if(res.slots[0] != 0) {
                height = Engine.getSpan(res);
            }
            RatingAdapter.setSize(width, height, res);
        }
    }

    /**
     * The Graphics in refs[7] must already be set, since it is cast and used directly.
     */
    public static void setClipRect(int x, int y, int width, int height, Resource res) {
        ((Graphics)res.refs[7]).setClip(x, y, width, height);
    }

    /**
     * The flag is set before the reselect, so reselect of values[2] sees the new enabled state.
     */
    public static void setActiveState(boolean enabled, Resource res) {
        CodeEmitter.setFlag(enabled, res);
        NodeOps.reselect(res.values[2], res);
    }

    public static void updateSoundItem(Resource res) {
	// The sound state is read from the node at root.refs[10].refs[11].
	short soundState = ((Resource)((Resource)GameState.getRoot().refs[10]).refs[11]).state;
	Resource soundItem = (Resource)GameState.getSlot(5, (Resource)res.refs[6]);
	// A root state of 0 selects index -48, and any other state selects -49. refreshToggles
	// compares against -48 afterwards.
	GameState.setIndex((soundState==0)?(byte)-48:(byte)-49, soundItem);
	// refreshToggles then redraws the marks of both slot 5 and slot 6 to match.
	refreshToggles(res);
    }

    /**
     * The item gets a height of 36 and moves up 18, and each child moves down the same 18; an item
     * at y 100 goes to 82, and a child at y 10 goes to 28.
     */
    public static void layoutItems(int i, Resource res)
    {
        Resource item = CodeTables.childAt(i, (Resource)res.refs[14]);
        RatingAdapter.setSize(BlockDecoder.getWidth(item), (short)36, item);

	CodeEmitter.setPosition(GameState.getX(item),
                (short)(BlockDecoder.getY(item) - 18), item);
        for(int j = 0; j < CodeEmitter.countNodes(item); j++) {
            Resource child = CodeTables.childAt(j, item);
            CodeEmitter.setPosition(GameState.getX(child),
                    (short)(BlockDecoder.getY(child) + 18), child);
        }

    }

    /**
     * In the default case the first text and code go to the node at refs[8] and the second pair to
     * refs[7].
     */
    public static void setSoftKeys(int firstText, int firstCode, int secondText, int secondCode, Resource res) {
        switch(res.typeCode) {
          default:
            ByteText firstLabel = CodeEmitter.getTextByIndex(firstText);
            ByteText secondLabel = CodeEmitter.getTextByIndex(secondText);
            CodeTables.assignText(firstLabel, (Resource)res.refs[8]);
            NodeOps.setCode(firstCode, (Resource)res.refs[8]);
            CodeTables.assignText(secondLabel, (Resource)res.refs[7]);
            NodeOps.setCode(secondCode, (Resource)res.refs[7]);
            return;

          // These types forward the call to the node at refs[4].
          case 122:
          case 34:
          case 60:
          case 79:
          case 162:
          case 169:
          case 202:
          case 215:
            // Forwarding repeats down the refs[4] chain until a node of a default type is reached.
            setSoftKeys(firstText, firstCode, secondText, secondCode, (Resource)res.refs[4]);
            return;
        }
    }

    /**
     * Results are 1 to 4 for directions, 7 to 16 for digits 0 to 9, 17 for star, 18 for pound, 20
     * for select, and 22, 23, 26 and 27 for the listed special codes; KEY_NUM5 gives 12, and -6
     * and -9996 both give 26.
     */
    public static int mapKeyCode(int keyCode, MainCanvas source) {
        // Direct keycodes are checked first. Later duplicates of KEY_STAR, KEY_POUND and 99999 never match
        // because earlier branches return first.
        if(keyCode == 1) return 1; // UP
        else if(keyCode == 6) return 2; // DOWN
        else if(keyCode == 2) return 3; // LEFT
        else if(keyCode == 5) return 4; // RIGHT
        else if(keyCode == 99999) return 22;
        else if(keyCode == -8) return 23;
        else if(keyCode == Canvas.KEY_STAR) return 17;
        else if(keyCode == Canvas.KEY_POUND) return 18;
        else if(keyCode == -5) return 20;
        else if(keyCode == -6) return 26;
        else if(keyCode == -9996) return 26;
        else if(keyCode == -7) return 27;
        else if(keyCode == -9997) return 27;
	else if(keyCode == Canvas.KEY_STAR) return 17;
	else if(keyCode == Canvas.KEY_POUND) return 18;
	else if(keyCode == Canvas.KEY_NUM0) return 7;
	else if(keyCode == Canvas.KEY_NUM1) return 8;
	else if(keyCode == Canvas.KEY_NUM2) return 9;
	else if(keyCode == Canvas.KEY_NUM3) return 10;
	else if(keyCode == Canvas.KEY_NUM4) return 11;
	else if(keyCode == Canvas.KEY_NUM5) return 12;
	else if(keyCode == Canvas.KEY_NUM6) return 13;
	else if(keyCode == Canvas.KEY_NUM7) return 14;
	else if(keyCode == Canvas.KEY_NUM8) return 15;
	else if(keyCode == Canvas.KEY_NUM9) return 16;
	else if(keyCode == -10) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 0) return 0;

        // A code with no direct match falls back to the canvas game action; keyCode 0 returns
        // earlier and never reaches this call.
        try {
            switch(source.getGameAction(keyCode)) {
            case Canvas.UP:
                return 1; // UP
            case Canvas.LEFT:
                return 3; // LEFT
            case Canvas.DOWN:
                return 2; // DOWN
            case Canvas.RIGHT:
                return 4; // RIGHT
            case Canvas.FIRE:
                return 20;
            }
        } catch(Exception _ex) {
        }
        // Any exception from getGameAction is swallowed and also ends here, so an unknown or
        // invalid code yields 0.
        return 0; // Other keys.
    }

    /**
     * refs[14] and refs[22] are parallel arrays; values[5] sets how many entries are released, and
     * a value of 0 means 1. refs[22] must hold at least that many entries whenever refs[14] is
     * set.
     */
    public static void releaseItems(Resource res) {
        if(res.refs[14] != null)
        {
            int count = res.values[5]!=0 ? res.values[5] : 1;

	    for(int j = 0; j < count; j++) {
	        // Items from refs[14] are unlinked and disposed, while their partners in refs[22] are
	        // only unlinked.
	        CodeTables.relink(null, ((Resource[])res.refs[14])[j]);
		CodeTables.dispose(((Resource[])res.refs[14])[j]);
		((Resource[])res.refs[14])[j] = null;
		CodeTables.relink(null, ((Resource[])res.refs[22])[j]);

		((Resource[])res.refs[22])[j] = null;
	    }
            res.refs[14] = null;
            res.refs[22] = null;
        }
    }

    public static boolean hasItem(int i, Resource res)
    {
	return BlockDecoder.getNodeByIndex(i, (Resource)res.refs[10])!=null;
    }

    /**
     * Store child 4 is reset, the case node at root.refs[10].refs[13] is attached to it, and its
     * written size is then recorded in values[1], so the size is taken after the attach.
     */
    public static void saveCase(Resource res) {
        Resource store = (Resource)((Resource)((Resource)GameState.getRoot().refs[10]).refs[6]).refs[0];
        Resource blob = Engine.getChildAndReset(4, store);
        Engine.attachTo(blob, (Resource)((Resource)GameState.getRoot().refs[10]).refs[13]);
        Actions.setHoldsData(true, blob);
        blob.values[1] = Engine.getWrittenSize(blob);
    }

    /**
     * The child index is taken from list.values[2].
     */
    public static Resource getNthChild(Resource list) {
        return Engine.getChildAndReset(list.values[2], list);
    }

    /**
     * Returns false when the property named by browserApp reads "NULL" or is empty, and also
     * unless the Browser-Launch-Enabled property is exactly "1".
     */
    public static boolean launchBrowser(ByteText browserApp, boolean flag, Resource res) {
	ByteText browserAppText = RatingAdapter.getAppProperty(browserApp);
	ByteText nullText = CodeTables.toByteText("NULL");
	if(BlockDecoder.equalsText(nullText, browserAppText)) {
	    return false;
	} else
	if(browserAppText.data[0] == 0) {
	    return false;
	}

        clue midlet = CodeTables.gameMidlet;
	String browserAppStr =
	    Core.readString(browserAppText, 0, CodeEmitter.indexOfNull(browserAppText.data));
	boolean success = false;
	String enabledStr;
	ByteText enabledText = RatingAdapter.getAppProperty(CodeTables.toByteText("Browser-Launch-Enabled"));
	enabledStr =
	    Core.readString(enabledText, 0, CodeEmitter.indexOfNull(enabledText.data));
	if(enabledStr != null && enabledStr.equals("1")) {
	    try {
		// When flag is set the URL is stored on the midlet for a later request and the app quits
		// at once; otherwise platformRequest runs now, and the app quits only when it returns
		// true, which in MIDP means the MIDlet must exit first.
		if(flag) {
		    midlet.needsPlatformRequest = true;
		    midlet.platformUrl = browserAppStr;
		    CodeEmitter.quitApp(midlet);
		} else {
		    if(midlet.platformRequest(browserAppStr)) {
			CodeEmitter.quitApp(midlet);
		    }
		}
		// success becomes true whether or not the app quits; only a Throwable from the calls above
		// leaves it false.
		success = true;
	    } catch (Throwable tImpl) {}
	}

	return success;
    }

    /**
     * Gives a one-character zero-terminated text; a b of 0 gives an empty string.
     */
    public static ByteText makeByteString(byte b) {
	byte bytes[] = new byte[2];
	bytes[0] = b;
	bytes[1] = 0;
	return new ByteText(bytes);
    }

    /**
     * Values 0 to 3 map to themselves, and anything else gives -1.
     */
    public static int mapLevel(int i) {
	int level;
	switch(i) {
	  case 0: level = 0; break;
	  case 1: level = 1; break;
	  case 2: level = 2; break;
	  case 3: level = 3; break;
	  default: level = -1; break;
	}
	return level;
    }

    public static void setItemLabel(Resource list, int index, boolean isLeft, int focused, Resource panel) {
        // the label (child 0) of item index of the list
        Resource label = CodeTables.childAt(0, Screens.itemAt(index, list));
        ByteText text;
        // Index 0x16 + focused is the default, and 0x14 + focused replaces it when isLeft is set.
        text = (ByteText)GameState.getSlot(0x16 + focused, (Resource)((Resource)panel.refs[4]).refs[0]);
        if(isLeft) {
            text = (ByteText)GameState.getSlot(0x14 + focused, (Resource)((Resource)panel.refs[4]).refs[0]);
        }
        CodeTables.assignText(text, label);
    }

    public static void setRunningState(boolean running, Resource res) {
        // The call does nothing unless the running state actually changes.
        if((running?1:0) != res.slots[1]) {
            if(!running) {
                // When stopping, a pending change in slots[2] is cleared and the -125 rules run
                // before the flags are updated.
                if(res.slots[2] != 0) {
                    Ui.setEnabled(false, res);
                    CodeEmitter.bubbleEvent(res, -125, 3, res);
                }
                BlockDecoder.setSelected(false, false, res);
            }
            res.slots[1] = (short)(running ? 1 : 0);
	    // slots[1] is updated before the -126 event, so handlers see the new running state.
	    CodeEmitter.bubbleEvent(res, -126, running?1:0, res);
            // Only after stopping is a node that is still focused attached to the root.
            if(res.slots[1] == 0 && CodeTables.isFocused(res)) {
                Engine.attachTo(res, GameState.getRoot());
            }
        }
    }

    /**
     * Writes -1 at position i.
     */
    public static void resetIndex(int i, Resource res) {
        NodeOps.setIntAt(i, -1, res);
    }

    public static int getLineThickness() {
        return 4;
    }

    /**
     * Only refs[0] is cleared; any other links the node holds are kept.
     */
    public static void detachParent(Resource res) {
        res.refs[0] = null;
    }

    /**
     * An answered idx (refs[3][idx] true) gives kind 3, a mapped value of 4 gives 1, a match of
     * idx and mapped gives 2, and anything else gives 3; idx 2 with mapped 2, not yet answered,
     * gives 2.
     */
    public static void updateIconState(int idx, int mapped, Resource res) {
	int kind;
        if(((boolean[])res.refs[3])[idx]) {
            kind = 3;
        } else if(mapped == 4) {
            kind = 1;
        } else if(idx == mapped) {
            kind = 2;
        } else {
            kind = 3;
        }

        Resource sheet = (Resource)GameState.getSlot(kind, (Resource)((Resource)res.refs[1]).refs[0]);
	Resource answer = GameState.getPart(idx, res);
	int desired = 2;
	// Answer 1 gives the sheet to three of its children, every other answer to two.
	if(idx == 1) desired = 3;
	for(int i = 0; i < desired; i++) {
	    GameState.setSpriteSheet(sheet, CodeTables.childAt(i, answer));
	}
    }

    /**
     * This is a ring buffer where values[0] is the count and values[2] the last written index,
     * advanced before the write; with length 4 and index 3, the next item goes to index 0. A full
     * queue returns false and the item is not stored.
     */
    public static boolean enqueue(Resource item, Resource queue) {
        if(queue.values[0] == ((Resource[])queue.refs[0]).length) {
            return false;
        } else {
            queue.values[0]++;
            queue.values[2] = (queue.values[2]+1) % ((Resource[])queue.refs[0]).length;
            ((Resource[])queue.refs[0])[queue.values[2]] = item;
            return true;
        }
    }

    public static int getValueByType(Resource res) {
        switch(res.typeCode) {
          default:
            return res.values[0];

          case 155:
            return res.values[1];

          case 21:
            return ((int[])res.refs[0])[0];

          case 10:
            return res.values[8];

          case 0:
            return res.values[1];

          case 90:
            // Type 90 takes the value of the node at refs[1], by that node's own type.
            return getValueByType((Resource)res.refs[1]);

        }
    }

    /**
     * The reads must stay in this order because they consume the input in sequence: header, value,
     * then one flag byte whose bits 0 to 3 set flags, slots[0], count and cursor; a byte of 5 sets
     * flags and count only.
     */
    public static void copyAttributes(Resource in, Resource node) {
        CodeTables.readHeader(in, node);
        node.refs[2] = GameState.readValue((byte)-20, true, false, in);
        byte bits = CodeTables.getByte(in);
	node.flags = (bits&1)!=0 ? (short)1 : 0;
	node.slots[0] = (bits&2)!=0 ? (short)1 : 0;
        node.count = (bits&4)!=0 ? (short)1 : 0;
        node.cursor = (bits&8)!=0 ? (short)1 : 0;
    }

    public static void processTick(Resource res) {
        switch(res.typeCode)
        {
          case 45:
            res.values[2] = 0;
            res.mode = 1;
            break;

          case 157:
            // Type 157 passes the tick to the node at refs[0] and uses that node's type.
            processTick((Resource)res.refs[0]);
            break;

	  default:
	    if(res.refs[0]!=null)
            {
                // This return happens before the lock is taken, so no release is owed.
                if(((Resource)res.refs[0]).refs[2]==null) {
                    return;
                }
                GameState.acquireLock();
                // The lock is released on both paths, and the sound is reloaded only while it is
                // playing or a start is pending.
                if(!CodeEmitter.isPlaying(res) && !Engine.isStartPending(res)) {
                    releaseLock();
                    break;
                }
                CodeEmitter.reloadSound(true, res);
                releaseLock();
            }
            break;
        }
    }

    public static int getInt(int i, Resource res) {
        // The slot must hold an Integer; any other object throws ClassCastException, and null
        // throws NullPointerException.
        return ((Integer)GameState.getSlot(i, res)).intValue();
    }

    public static void refreshBoard(Resource res) {
        NodeOps.refreshUnits(res);
        // A chosen cell of -1 means no choice, and the no-selection report is shown instead.
        if(TreeUtil.getChosenCell((Resource)((Resource)GameState.getRoot().refs[10]).refs[13]) != -1) {
            CodeTables.applyChoice(TreeUtil.getChosenCell((Resource)((Resource)GameState.getRoot().refs[10]).refs[13]), res);
        } else {
            NodeOps.reportNoSelection(res);
        }
    }

    public static short[] pair(short a, short b) {
        short pair[] = new short[2];
        pair[0] = a;
        pair[1] = b;
        return pair;
    }

    public static void moveBy(short dx, short dy, Resource res) {
	switch(res.typeCode) {
	  default:
            // In the default case the deltas go to flags and slots[0], and the node is marked
            // dirty; short sums wrap on overflow.
            res.flags += dx;
            res.slots[0] += dy;
	    CodeTables.markDirty(res);
            break;

          // For these types the deltas go to cursor and flags instead, and the bounds are not
          // updated.
          case 123:
          case 211:
            res.cursor += dx;
            res.flags += dy;
            break;
        }
    }

    /**
     * 0 gives 8, 2 gives 6, 4 gives 9, and every other value gives 7.
     */
    public static int mapIcon(int i)
    {
        int iconIndex = 7;
	if(i==0) iconIndex = 8;
        if(i==2) iconIndex = 6;
        if(i==4) iconIndex = 9;
	return iconIndex;
    }

    /**
     * The Vector at caseNode.refs[10].refs[3] is scanned in order, and the first element whose
     * value count equals id ends the search.
     */
    public static boolean containsCode(int id, Resource caseNode) {
	for(int j = 0; j < ((Vector)((Resource)caseNode.refs[10]).refs[3]).size(); j++) {
	    if(CodeTables.getValueCount((Resource)((Vector)((Resource)caseNode.refs[10]).refs[3]).elementAt(j)) == id) {
		return true;
	    }
        }
       	return false;
    }

    public static void refreshToggles(Resource screen) {
        // Slot 5 is shown as on when its category is -48, and slot 6 when its category is -57;
        // child 2 of each item is the mark being refreshed.
        Resource item = (Resource)GameState.getSlot(5, (Resource)screen.refs[6]);
        Resource mark;
	mark = CodeTables.childAt(2, item);
	Engine.refreshView(item, mark, CodeEmitter.getCategory(item)==-48);
	item = (Resource)GameState.getSlot(6, (Resource)screen.refs[6]);
	mark = CodeTables.childAt(2, item);
	Engine.refreshView(item, mark, CodeEmitter.getCategory(item)==-57);
    }

    public static boolean readFlag(Resource in) {
	// Consumes one byte from the input; any non-zero byte counts as true.
	return CodeTables.getByte(in)!=0;
    }

    public static boolean containsIdentifier(int id, Resource caseNode) {
        for(int i = 0; i < ((Vector)((Resource)caseNode.refs[10]).refs[3]).size(); i++) {
            // This works like containsCode, but it compares each element's id instead of its value
            // count.
            if(CodeEmitter.getId((Resource)((Vector)((Resource)caseNode.refs[10]).refs[3]).elementAt(i)) == id) {
	        return true;
	    }
	}
	return false;
    }

    public static boolean isModeZero(Resource res)
    {
	return res.mode==0;
    }

    public static short getStatus(Resource res) {
        return res.mode;
    }

    /**
     * The first three steps repeat those of initObjects; the node build order is then refs[11],
     * refs[12], refs[10].
     */
    public static void buildChildren(Resource screen) {
        Resource content = (Resource)screen.refs[6];
        screen.refs[9] = GameState.getSlot(0, content);
        content.values[1] = 3;
        CodeEmitter.buildNode((Resource)screen.refs[11]);
        CodeEmitter.buildNode((Resource)screen.refs[12]);
        CodeEmitter.buildNode((Resource)screen.refs[10]);
    }

    /**
     * Items are cleared and opcode 18 is applied to the case node at root.refs[10].refs[13] before
     * the media is released and the control at refs[11] is reactivated, and the node is rewound
     * last.
     */
    public static void shutdown(Resource node) {
        Engine.clearItems((Resource)node.refs[10]);
        CodeEmitter.applyOpcode(18, 0, 0, (Resource)((Resource)GameState.getRoot().refs[10]).refs[13]);
        Engine.releaseMedia(node);
        CodeTables.setControlActive(true, (Resource)node.refs[11]);
        NodeOps.rewindNode(node);
    }

    public static void setTextOffset(short offset, Resource res) {
        res.mode = offset;
	// The node at refs[3] moves to the new x and keeps its own y.
	CodeEmitter.setPosition(res.mode, BlockDecoder.getY((Resource)res.refs[3]), (Resource)res.refs[3]);
	// Dropping below the negative of the text width sets values[0] to 2000 and the state to 1.
	if(res.mode < -CodeTables.getTextWidth((Resource)res.refs[3])) {
	    res.values[0] = 2000;
	    res.state = 1;
	}
    }

    /** The portrait node (type 210) of character i, its resources asked for. */
    public static Resource createPortrait(int index) {
        Resource portrait = new Resource(index, 210);
        CodeTables.initialize(portrait);
        return portrait;
    }
}
