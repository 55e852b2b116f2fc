import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameLogic {
    public static void updateCounters(int counter, Resource res) {
        if(counter == 1) {
            Resource res1 = (Resource)((Resource)res.refs[1]).refs[1];
	    int savedSlot = CodeTables.getValueOf(res1);
            byte marks = 0;
            int sum = 0;
            boolean reachedEmpty = false;
            // The loop scans slots 0..11 in order and stops at the first slot Core reports as
            // finished; later slots are not counted.
            for(int j = 0; reachedEmpty == false && j < 12; j++) {
                // This moves the shared cursor of res1 to slot j; the original index is saved in
                // savedSlot beforehand and restored after the loop.
                setSlot(j, res1);
                if(!GameState.isEmptySlot(res1)) {
                    int progress = GameState.getCount(res1);
                    sum += progress;
                    if(progress > 0) {
                        // Each slot with positive progress adds 4 to marks, so with 12 slots marks
                        // never exceeds 48 and fits in a byte.
                        marks += 4;
                    }
                } else {
                    reachedEmpty = true;
                }
            }

            ((int[])res.refs[4])[1] = sum;
	    res.state = marks;
            ((int[])res.refs[4])[0] = (((int[])res.refs[4])[1] * 100) / 48;
            // This restores the slot that was selected before the scan, so the caller sees no
            // change in the cursor.
            setSlot(savedSlot, res1);
        } else if(counter == 4) {
            int timeLeft = CodeEmitter.getTimeLeft((Resource)res.refs[0]);
            // Only a decrease in the time left is added to the time played (index 4); when it
            // grows, only the stored time left is updated.
            if(res.values[0] > timeLeft) {
                ((int[])res.refs[4])[4] += res.values[0] - timeLeft;
            }
            res.values[0] = timeLeft;
        }
    }

    public static void initObjects(Resource res) {
        Resource res1 = (Resource)res.refs[6];
        res.refs[9] = (Resource)GameState.getSlot(0, res1);
        res1.values[1] = 3;
        res.refs[11] = (ByteText)GameState.getSlot(-1, (Resource)res.refs[6]);
        res.refs[10] = GameState.load(65538);
        if(res.slots[1] != 0) {
            Resource res7 = (Resource)((Resource)res.refs[10]).refs[0];
            res.refs[13] = (Resource)GameState.getSlot(18, res7);
            res.refs[12] = (Resource)GameState.getSlot(19, res7);
        }
    }

    /**
     * Indexes outside 0..11 are ignored, and the current value is returned unchanged, so callers
     * can read the cursor by passing -1.
     */
    public static int setSlot(int slot, Resource res) {
        if(slot >= 0 && slot < 12) {
            res.values[0] = slot;
        }
        return res.values[0];
    }

    public static void savePart(int i, Resource res) {
        Resource res1 = (Resource)res.refs[0];
	Resource root = GameState.getRoot();
	switch(i) {
	  case 0:
	      Resource res3 = (Resource)((Resource)root.refs[10]).refs[17];
              Engine.attachTo(Engine.getChildAndReset(0, res1), res3);
              break;
          case 1:
              Resource res5 = (Resource)((Resource)root.refs[10]).refs[18];
              Engine.attachTo(Engine.getChildAndReset(1, res1), res5);
              break;
	  case 2:
	      CodeTables.saveCaseSelection((Resource)((Resource)root.refs[10]).refs[14]);
              break;
	  case 3:
	      Resource res8 = (Resource)((Resource)root.refs[10]).refs[0];
              Engine.attachTo(Engine.getChildAndReset(3, res1), res8);
              break;
        }
    }

    public static void shiftChars(int start, int count, ByteText text)
    {
        // This shifts a zero-terminated byte string left by count, overwriting count bytes at start. The
        // terminator is copied too, and the loop stops right after it. The array must hold a 0 at
        // or after start + count.
        do {
            text.data[start] = text.data[start + count];
        } while(text.data[start++] != 0);
    }

    public static void releaseLock()
    {
        // Index 1 is decremented when the calling thread is gameMidlet's thread, and index 0
        // otherwise, so each counter must be released from the thread that took it.
        CodeTables.lockCounts[Thread.currentThread() != CodeTables.gameMidlet.thread ? 0 : 1]--;
    }

    public static void showPopup(Resource res, boolean flag) {
        if(res.slots[1] != 0) {
            short s = res.slots[3];
            // Slot 3 selects one of two fixed horizontal positions, 116 or 130.
            int i = s==0 ? 116 : 130;
            short[] size = pair(BlockDecoder.getWidth(res), Engine.getSpan(res));
            CodeEmitter.setPosition((short)i, size[1], res);
            CodeEmitter.layoutPopupFrame(res, i, 0, false, true);
            Resource res1 = CodeTables.childAt(1, res);
            boolean flag1 = false;
            // flag1 is only true when the caller asks for it and slot 3 is zero.
            if(flag && s == 0) {
                flag1 = true;
            }
            CodeEmitter.styleLabel(res1, s != 0, false, false, flag1);
            CodeTables.markDirty(res);
        }
    }

    public static ByteText getTableString(int i, Resource res) {
        if(i == 7) {
            CodeTables.distributeRecord(getValueByType((Resource)res.refs[1]), ((int[][])((Resource)res.refs[0]).refs[1])[((Resource)res.refs[1]).values[0]][i]);
        }
        return CodeTables.withLabels(new ByteText(CodeEmitter.getTextByIndex(((int[][])((Resource)res.refs[0]).refs[1])[((Resource)res.refs[1]).values[0]][i])), res);
    }

    public static boolean swapFlag(boolean flag, Resource res) {
	boolean oldFlag = res.state!=0;
	res.state = (short) (flag ? 1 : 0);
	return oldFlag;
    }

    public static void drawSprite(int frame, Resource context, short left, short top,
            short areaWidth, short areaHeight, boolean flipX, boolean flipY, boolean tileX,
            boolean tileY, Resource sprite) {
        // Each frame takes 8 shorts in refs[1]: 0..3 are the source rectangle, 4..5 the offset,
        // and 6..7 the full frame size. Frame 2 starts at index 16.
        int offset = frame<<3;
	short[] frames = (short[])sprite.refs[1];
        // When mirrored, the offset is measured from the far edge. For example, a size of 20, an
        // offset of 3 and a width of 10 give x = left + 7.
        short x = flipX ? (short)(left+frames[offset+6]-frames[offset+4]-frames[offset+2]) : (short)(left+frames[offset+4]);
        short y = flipY ? (short)(top+frames[offset+7]-frames[offset+5]-frames[offset+3]) : (short)(top+frames[offset+5]);
        // A clipped paint is used when either tileX or tileY is set; otherwise the image is drawn
        // directly with the mirror flags.
        if(tileX || tileY){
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

    public static Resource getPortrait(int i, Resource res)
    {
        // While the node at refs[11] is present, the requested index is forced to 2.
        if((Resource)((Resource)((Resource)res.refs[10]).refs[13]).refs[11] != null) {
            i = 2;
        }
        // The cached node is rebuilt only when it is absent or its count no longer matches i;
        // otherwise the same instance is returned.
        if((Resource)((Resource)res.refs[10]).refs[1] == null) {
            ((Resource)res.refs[10]).refs[1] = createPortrait(i);
        } else if(GameState.getCount((Resource)((Resource)res.refs[10]).refs[1]) != i) {
            ((Resource)res.refs[10]).refs[1] = null;
            ((Resource)res.refs[10]).refs[1] = createPortrait(i);
        }
        return (Resource)((Resource)res.refs[10]).refs[1];
    }

    public static short getScreenWidth() {
        return 176;
    }

    public static Resource getFrame(int i, Resource res) {
        // Only the low 15 bits of i select the frame.
        return ((Resource[])res.refs[1])[NodeOps.extractBits(i, 32767, 0)];
    }

    public static void updateChoices(Resource res) {
	((Resource)res.refs[6]).mode = 1;
	for(int j = 0; j < 3; j++) {
	    Resource res2 = Engine.getGeneralNotes((Resource)((Resource)GameState.getRoot().refs[10]).refs[13]);
	    boolean flag = CodeTables.containsValue(((int[])res.refs[7])[j], res2);
	    ((int[])((Resource)res.refs[6]).refs[7])[j] = ((flag) ? 0 : 1);
	    CodeTables.setSlot(j, ((flag) ? 0 : 29), (Resource)res.refs[6]);
	}
    }

    public static int computeHeight(int levels[])
    {
        int i = 4;
        // This returns the code for one index below the first nonzero level, or 4 when all 12
        // levels are zero. A nonzero level at index 0 passes -1.
        for(int k = 0; k < 12; k++) {
        if(levels[k] != 0) {
                i = CodeTables.bucketOf(k - 1);
        break;
        }
        }
        return i;
    }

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
        // 9999 is used as an unset marker in the state, mode and slot fields.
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

    public static void destroyTree(boolean flag, Resource res)
    {
	// The listed types only detach from the root. All other types also recurse through the sibling
	// chain starting at refs[3] and then run the -122 rules.
	switch(res.typeCode)
	{
	  default:
              if(!flag) {
		  Resource root = GameState.getRoot();
                  // When not flagged, a node that is the root's current refs[4] hands that link
                  // back to the root before it is torn down.
                  if((Resource)root.refs[4]==res) {
		      Engine.attachTo(root, GameState.getRoot());
		  }
	      }
	      for(Resource res2 = (Resource)res.refs[3]; res2 != null; res2 = (Resource)res2.refs[0]) {
		  destroyTree(flag, res2);
	      }
	      CodeEmitter.bubbleEvent(res, -122, flag?1:0, res);
	      return;

	  case 171:
	  case 31:
	  case 117:
	  case 180:
	  case 184:
	      if(!flag) {
		  Resource root1 = GameState.getRoot();
		  if((Resource)root1.refs[4]==res) {
		      Engine.attachTo(root1, GameState.getRoot());
		  }
	      }
	      return;
	}
    }

    public static void setFrameIndex(int i, Resource res) {
        Resource sprite = (Resource)res.refs[3];
        if(sprite != null) {
            // The index wraps modulo the number of 8-short frames. With 5 frames, i = 7 gives 2. A
            // negative i stays negative.
            i %= ((short[])sprite.refs[1]).length/8;
            res.values[0] = i;
            short width = ((short[])sprite.refs[1])[(i<<3)+6];
            short height = ((short[])sprite.refs[1])[(i<<3)+7];
            // A nonzero flags or slots[0] keeps the node's current width or height instead of the
            // frame's size.
            if(res.flags != 0) {
                width = BlockDecoder.getWidth(res);
            }
            if(res.slots[0] != 0) {
                height = Engine.getSpan(res);
            }
            RatingAdapter.setSize(width, height, res);
        }
    }

    public static void setClipRect(int x, int y, int width, int height, Resource res) {
        ((Graphics)res.refs[7]).setClip(x, y, width, height);
    }

    public static void setActiveState(boolean flag, Resource res) {
        CodeEmitter.setFlag(flag, res);
        NodeOps.reselect(res.values[2], res);
    }

    public static void updateSoundItem(Resource res) {
	short i = ((Resource)((Resource)GameState.getRoot().refs[10]).refs[11]).state;
	Resource res2 = (Resource)GameState.getSlot(5, (Resource)res.refs[6]);
	// A root state of 0 selects index -48, and any other state selects -49. refreshToggles
	// compares against -48 afterwards.
	GameState.setIndex((i==0)?(byte)-48:(byte)-49, res2);
	refreshToggles(res);
    }

    public static void layoutItems(int i, Resource res)
    {
        Resource res2 = CodeTables.childAt(i, (Resource)res.refs[14]);
        RatingAdapter.setSize(BlockDecoder.getWidth(res2), (short)36, res2);

	CodeEmitter.setPosition(GameState.getX(res2),
                (short)(BlockDecoder.getY(res2) - 18), res2);
        // countNodes is re-evaluated on every pass. Children are placed 18 below the depth the
        // parent is given here, which is 18 above its own depth.
        for(int j = 0; j < CodeEmitter.countNodes(res2); j++) {
            Resource res4 = CodeTables.childAt(j, res2);
            CodeEmitter.setPosition(GameState.getX(res4),
                    (short)(BlockDecoder.getY(res4) + 18), res4);
        }

    }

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
            setSoftKeys(firstText, firstCode, secondText, secondCode, (Resource)res.refs[4]);
            return;
        }
    }

    public static int mapKeyCode(int keyCode, MainCanvas source) {
        // Direct keycodes are checked first. Later duplicates of 42, 35 and 99999 never match
        // because earlier branches return first.
        if(keyCode == 1) return 1; // UP
        else if(keyCode == 6) return 2; // DOWN
        else if(keyCode == 2) return 3; // LEFT
        else if(keyCode == 5) return 4; // RIGHT
        else if(keyCode == 99999) return 22;
        else if(keyCode == -8) return 23;
        else if(keyCode == 42) return 17; // *
        else if(keyCode == 35) return 18; // #
        else if(keyCode == -5) return 20;
        else if(keyCode == -6) return 26;
        else if(keyCode == -9996) return 26;
        else if(keyCode == -7) return 27;
        else if(keyCode == -9997) return 27;
	else if(keyCode == 42) return 17;
	else if(keyCode == 35) return 18;
	else if(keyCode == 48) return 7; // 0
	else if(keyCode == 49) return 8; // 1
	else if(keyCode == 50) return 9; // 2
	else if(keyCode == 51) return 10; // 3
	else if(keyCode == 52) return 11; // 4
	else if(keyCode == 53) return 12; // 5
	else if(keyCode == 54) return 13; // 6
	else if(keyCode == 55) return 14; // 7
	else if(keyCode == 56) return 15; // 8
	else if(keyCode == 57) return 16; // 9
	else if(keyCode == -10) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 99999) return 0;
	else if(keyCode == 0) return 0;

        // Unmatched codes fall back to the canvas game action. Any exception, including an invalid
        // keycode, yields 0.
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
        return 0; // Other keys.
    }

    public static void releaseItems(Resource res) {
        if((Resource[])res.refs[14] != null)
        {
            // A count of 0 in values[5] is treated as 1, so at least slot 0 is released. Both
            // arrays must be at least that long.
            int i = res.values[5]!=0 ? res.values[5] : 1;

	    for(int j = 0; j < i; j++) {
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

    public static void saveCase(Resource res) {
        Resource store = (Resource)((Resource)((Resource)GameState.getRoot().refs[10]).refs[6]).refs[0];
        Resource res2 = Engine.getChildAndReset(4, store);
        Engine.attachTo(res2, (Resource)((Resource)GameState.getRoot().refs[10]).refs[13]);
        Actions.updateFlag(true, res2);
        res2.values[1] = Engine.getWrittenSize(res2);
    }

    public static Resource getNthChild(Resource res1) {
        return Engine.getChildAndReset(res1.values[2], res1);
    }

    public static boolean launchBrowser(ByteText browserApp, boolean flag, Resource res) {
	ByteText browserAppText = RatingAdapter.getAppProperty(browserApp);
	ByteText nullText = CodeTables.toByteText("NULL");
	// A property equal to "NULL", or an empty one, means there is nothing to launch.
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
	// Launching only happens when Browser-Launch-Enabled is exactly "1".
	if(enabledStr != null && enabledStr.equals("1")) {
	    try {
		// With flag set, the URL is stored and the app quits without a platform call. Otherwise it
		// quits only if platformRequest returns true, which means the app must exit first.
		if(flag) {
		    midlet.needsPlatformRequest = true;
		    midlet.platformUrl = browserAppStr;
		    CodeEmitter.quitApp(midlet);
		} else {
		    if(midlet.platformRequest(browserAppStr)) {
			CodeEmitter.quitApp(midlet);
		    }
		}
		// Success means no exception was thrown, even if platformRequest returned false.
		success = true;
	    } catch (Throwable tImpl) {}
	}

	return success;
    }

    public static ByteText makeByteString(byte b) {
	// The result is one byte plus a 0 terminator.
	byte bytes[] = new byte[2];
	bytes[0] = b;
	bytes[1] = 0;
	return new ByteText(bytes);
    }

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
        Resource res2 = CodeTables.childAt(0, Screens.itemAt(index, list));
        ByteText text;
        // Index 0x16 + focused is the default, and 0x14 + focused replaces it when isLeft is set.
        text = (ByteText)GameState.getSlot(0x16 + focused, (Resource)((Resource)panel.refs[4]).refs[0]);
        if(isLeft) {
            text = (ByteText)GameState.getSlot(0x14 + focused, (Resource)((Resource)panel.refs[4]).refs[0]);
        }
        CodeTables.assignText(text, res2);
    }

    public static void setPaused(boolean flag, Resource res) {
        // The call does nothing unless the paused state actually changes.
        if((flag?1:0) != res.slots[1]) {
            if(!flag) {
                // When unpausing, a pending change in slots[2] is cleared and the -125 rules run
                // before the flags are updated.
                if(res.slots[2] != 0) {
                    Ui.setEnabled(false, res);
                    CodeEmitter.bubbleEvent(res, -125, 3, res);
                }
                BlockDecoder.setSelected(false, false, res);
            }
            res.slots[1] = (short)(flag ? 1 : 0);
	    CodeEmitter.bubbleEvent(res, -126, flag?1:0, res);
            if(res.slots[1] == 0 && CodeTables.isFocused(res)) {
                Engine.attachTo(res, GameState.getRoot());
            }
        }
    }

    public static void resetIndex(int i, Resource res) {
        NodeOps.setIntAt(i, -1, res);
    }

    public static int getDefaultSize() {
        return 4;
    }

    public static void detachParent(Resource res) {
        res.refs[0] = null;
    }

    public static void updateIconState(int idx, int mapped, Resource res) {
	int kind;
        // A set entry in refs[3] always wins with kind 3. Otherwise a mapped value of 4 gives 1, a
        // match gives 2, and anything else gives 3.
        if(((boolean[])res.refs[3])[idx]) {
            kind = 3;
        } else if(mapped == 4) {
            kind = 1;
        } else if(idx == mapped) {
            kind = 2;
        } else {
            kind = 3;
        }

        Resource table = (Resource)GameState.getSlot(kind, (Resource)((Resource)res.refs[1]).refs[0]);
	Resource board = GameState.getPart(idx, res);
	int desired = 2;
	// Cell 1 registers three ancestors, and every other cell registers two.
	if(idx == 1) desired = 3;
	for(int i5 = 0; i5 < desired; i5++) {
	    GameState.setSpriteSheet(table, CodeTables.childAt(i5, board));
	}
    }

    public static boolean enqueue(Resource item, Resource queue) {
        // values[0] is the count and values[2] the last written index, in a ring buffer. The call
        // returns false when full and leaves it unchanged.
        if(queue.values[0] == ((Resource[])queue.refs[0]).length) {
            return false;
        } else {
            queue.values[0]++;
            // The write index wraps. With a length of 4 and an index of 3, the next write goes to
            // 0.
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
            return getValueByType((Resource)res.refs[1]);

        }
    }

    public static void copyAttributes(Resource in, Resource node) {
        CodeTables.readHeader(in, node);
        Resource res4 = (Resource)GameState.readValue((byte)-20, true, false, in);
        node.refs[2] = res4;
        byte bits = CodeTables.getByte(in);
	// Bits 0..3 of the header byte map to flags, slots[0], count and cursor, in that order.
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
            processTick((Resource)res.refs[0]);
            break;

	  default:
	    if(((Resource)res.refs[0])!=null)
            {
                // Without a player in the child's refs[2], nothing is flushed or released.
                if((Player)((Resource)res.refs[0]).refs[2]==null) {
                    return;
                }
                GameState.acquireLock();
                // releaseLock runs on both paths after the flush, so each tick that reaches this
                // point releases exactly once.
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
        // The slot must hold an Integer; anything else throws ClassCastException.
        return ((Integer)GameState.getSlot(i, res)).intValue();
    }

    public static void refreshBoard(Resource res) {
        NodeOps.refreshUnits(res);
        // This selects the remembered index when one exists (not -1), and otherwise dispatches a
        // default event.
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

    public static int mapIcon(int i)
    {
        int iconIndex = 7;
	if(i==0) iconIndex = 8;
        if(i==2) iconIndex = 6;
        if(i==4) iconIndex = 9;
	return iconIndex;
    }

    public static boolean containsCode(int id, Resource res3) {
	for(int j = 0; j < ((Vector)((Resource)res3.refs[10]).refs[3]).size(); j++) {
	    if(CodeTables.getValueCount((Resource)((Vector)((Resource)res3.refs[10]).refs[3]).elementAt(j)) == id) {
		return true;
	    }
        }
       	return false;
    }

    public static void refreshToggles(Resource screen) {
        Resource item = (Resource)GameState.getSlot(5, (Resource)screen.refs[6]);
        Resource mark;
	mark = CodeTables.childAt(2, item);
	Engine.refreshView(item, mark, CodeEmitter.getCategory(item)==-48);
	item = (Resource)GameState.getSlot(6, (Resource)screen.refs[6]);
	mark = CodeTables.childAt(2, item);
	Engine.refreshView(item, mark, CodeEmitter.getCategory(item)==-57);
    }

    public static boolean readFlag(Resource res1) {
	return CodeTables.getByte(res1)!=0;
    }

    public static boolean containsIdentifier(int id, Resource res3) {
        for(int i = 0; i < ((Vector)((Resource)res3.refs[10]).refs[3]).size(); i++) {
            if(CodeEmitter.getId((Resource)((Vector)((Resource)res3.refs[10]).refs[3]).elementAt(i)) == id) {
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

    public static void buildChildren(Resource res2) {
        Resource res1 = (Resource)res2.refs[6];
        res2.refs[9] = (Resource)GameState.getSlot(0, res1);
        res1.values[1] = 3;
        CodeEmitter.buildNode((Resource)res2.refs[11]);
        CodeEmitter.buildNode((Resource)res2.refs[12]);
        CodeEmitter.buildNode((Resource)res2.refs[10]);
    }

    public static void shutdown(Resource node) {
        Engine.clearItems((Resource)node.refs[10]);
        CodeEmitter.applyOpcode(18, 0, 0, (Resource)((Resource)GameState.getRoot().refs[10]).refs[13]);
        Engine.releaseMedia(node);
        CodeTables.setControlActive(true, (Resource)node.refs[11]);
        NodeOps.rewindNode(node);
    }

    public static void setTextOffset(short offset, Resource res) {
        res.mode = offset;
	CodeEmitter.setPosition(res.mode, BlockDecoder.getY((Resource)res.refs[3]), (Resource)res.refs[3]);
	// Dropping below the negative of the minimum height sets values[0] to 2000 and the state to 1.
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
