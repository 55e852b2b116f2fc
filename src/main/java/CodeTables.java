/*
 * Static helpers drive a tree of Resource nodes that make up the screens, saves and input of a
 * MIDP game, and nearly every method picks its work by the node's typeCode. initialize fills a
 * screen's refs with loaded resources and child nodes, and layoutScreen then reads those same
 * slots to place, size and fill the display; canHandle, canAct, handleInput and applyCommand route
 * key events down the same trees. encodeNode, decodeNode, loadRecord and syncRecordStore move game
 * state to and from the record store through byte buffers read with getByte, readShort and
 * readInt. Display changes go through addChild, relink and setActive, which end in markDirty
 * queuing clipped rectangles in dirtyRects. Shared state is reached through
 * GameState.getRoot().refs[10], the game model whose refs[13] is the current case, refs[14] the
 * case selection and refs[11] the sound node, and through rootNode's cached helper nodes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class CodeTables {

    /** Layout script: negative values are opcodes, the others their operands. */
    public static int[] layoutScript = {
            -128, -127, -126, 169,
            -124, -127, -126, 169,
            -125, 10, 0,
            -124, -127, -126, 170,
            -125, 10, 0,
            -124, -127, -126, 171,
            -125, 10, 0,
            -125, 10, 2,
            -124, -127, -126, 172,
            -125, 10, 0,
            -125, 10, 2,
            -124, -127, -126, 173,
            -125, 10, 0,
            -125, 10, 2,
            -124, -127, -126, 174,
            -125, 10, 0,
            -125, 10, 2,
            -124, -127, -126, 175,
            -125, 10, 0,
            -125, 10, 1,
            -125, 10, 2,
            -124, -127, -126, 176,
            -125, 0, 3,
            -125, 10, 0,
            -125, 10, 1,
            -125, 10, 2,
            -124, -127, -126, 177,
            -125, 0, 3,
            -125, 13, 0,
            -125, 13, 1,
            -125, 13, 2,
            -125, 10, 0,
            -125, 10, 1,
            -125, 10, 2,
            -124, -123
    };

    /**
     * A shorter script of the same form: seven steps, each with one -125 pair except the last,
     * which carries three more pairs, and the same -124, -123 ending.
     */
    public static int[] compactLayoutScript = new int[]{
            -128, -127, -126, 149,
            -125, 0, 1,
            -124, -127, -126, 150,
            -125, 0, 0,
            -124, -127, -126, 151,
            -125, 0, 2,
            -124, -127, -126, 152,
            -125, 0, 1,
            -124, -127, -126, 153,
            -125, 0, 0,
            -124, -127, -126, 154,
            -125, 0, 3,
            -124, -127, -126, 155,
            -125, 0, 3,
            -125, 13, 0,
            -125, 13, 1,
            -125, 13, 2,
            -124, -123
    };

    /**
     * Twenty-four rows of ten shorts, so valid indexes run from 0 to 239.
     */
    public static short[] codeTable = {
            -1, 186, -1, -1, -1, 71, -1, 144, 186, -1,
            -1, -1, 71, 144, 186, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, 149, -1, 120, -1,
            -1, 171, 71, -1, 122, 74, 120, 89, -1, 144,
            -1, 71, -1, -1, 74, 43, -1, 144, 205, 120,
            104, -1, 49, 206, 160, 32, 144, -1, -1, -1,
            122, 49, -1, -1, -1, 71, -1, -1, -1, -1,
            181, 43, 186, -1, -1, -1, 160, -1, -1, 122,
            -1, 192, -1, -1, 74, -1, -1, 228, 71, 120,
            -1, 236, -1, 53, 160, 104, 144, -1, 144, -1,
            -1, -1, -1, -1, -1, -1, 128, 71, -1, -1,
            71, -1, 186, 153, -1, 188, 71, 171, -1, -1,
            160, 128, 43, -1, 160, -1, -1, -1, 49, -1,
            234, -1, 206, -1, -1, -1, -1, -1, -1, -1,
            74, -1, 181, -1, 188, 71, -1, 144, -1, -1,
            -1, -1, -1, 160, 186, -1, -1, -1, -1, -1,
            171, -1, 122, -1, -1, 230, -1, 144, 181, 122,
            -1, 43, -1, -1, -1, -1, 206, -1, -1, 120,
            171, 115, -1, -1, 117, 149, -1, -1, 120, 74,
            53, 71, -1, 55, 128, 71, -1, 175, 236, 71,
            186, -1, 122, 181, -1, 43, -1, -1, -1, 32,
            43, 123, 115, 148, 103, 122, -1, -1, -1, -1,
            -1, -1, 71, 148, 212, -1, 65, 89, 4, -1,
            160, 74, -1, 104, 206, -1, -1, 164, 144, 120
    };

    /**
     * The same seven codes parseLocale returns, in the order of its checks: de, en, es, fr, it,
     * pt, then the fallback 1.
     */
    public static short[] codeList = {5, 6, 7, 9, 11, 18, 1};

    public static boolean enabled = true;

    public static Object lock = new Object();
    public static int counter = 1;
    /**
     * Holds lazily made helper nodes in its refs: refs[1] the scratch node, refs[2] the More games
     * labels, refs[3] the audio node and refs[4] a type-146 node from queueEvent. It is also the
     * one container whose first child sits at refs[8] (see firstChildRef).
     */
    public static Resource rootNode;
    public static MainCanvas gameCanvas;
    public static boolean dirty = true;
    public static Resource renderContext;
    public static Resource stack;
    public static short cursor = 0;
    public static clue clueFirst;
    public static clue gameMidlet;
    public static int[] frameBuf = new int[8];
    public static int[] rowBuf = new int[2];
    public static int[] codeTableA;
    public static int[] indexBuffer;
    public static short[] shortBuffer;
    public static short[] cachedShorts;
    public static int[] intBuffer;
    /**
     * Receives every rectangle that markDirty clips and passes to BlockDecoder.insertRect.
     */
    public static Resource dirtyRects;
    public static Resource cursorNode;
    // lock counts taken by the game thread (1) and by any other thread (0)
    public static int[] lockCounts = new int[2];

    /**
     * refs[0] is the node to activate and refs[1] the node to offer to its parent. onActivate runs
     * before the parent is looked up, and when the top node has no parent nothing is attached.
     */
    public static void relayout(Resource target) {
        Resource top = (Resource) target.refs[0];
        CodeTables.onActivate(top);
        Resource parent = BlockDecoder.getParent(top);
        if (parent != null) {
            BlockDecoder.attachIfFree(parent, (Resource) target.refs[1]);
        }
    }

    /**
     * Reached through setMode for nodes that are neither statistics nor display nodes. For type
     * 125 an accepted value lands in state, and 6 is the fallback when CodeEmitter.indexOf does
     * not find the value among the node's entries. resolveChild and isChildReady treat the same 6
     * as no index.
     */
    public static void setLanguageOrMode(short value, Resource node) {
        // Only nodes with type 125 use the checked state path, and every other node just stores
        // the value in mode.
        if (node.typeCode != 125) {
            node.mode = value;
            return;
        }
        if (CodeEmitter.indexOf(value, node) != -1) {
            node.state = value;
        } else {
            node.state = 6;
        }
    }

    /**
     * Only type-31 nodes with a nonzero count are checked; every other node returns without doing
     * anything.
     */
    public static void refreshIfStale(Resource node) {
        if (node.typeCode != 31) {
            return;
        }
        if (node.count != 0) {
            // The refresh only runs when slot 2 no longer matches getWidth, which avoids extra
            // refresh calls.
            if (node.slots[2] != BlockDecoder.getWidth(node)) {
                CodeClassifier.refresh(node);
            }
        }
    }

    /**
     * The bytes come from the stream node in refs[1], not from source itself. For example, offset
     * 10 and length 4 fill target[10] to target[13] and return 14.
     */
    public static int readBytes(Resource source, int length, byte[] target, int offset) {
        GameState.readFully(target, offset, length, (Resource) source.refs[1]);
        // The result is the offset just past the copied bytes, so calls can be chained to read
        // one block after another.
        return offset + length;
    }

    // Follows refs[4] until a node with type 237 (byte 3 of its data) or 164 (zero).
    public static byte getFirstByte(Resource source) {
        // The loop has no depth limit, so a refs[4] chain that never reaches type 237 or 164 never
        // returns, and a null link throws.
        while (true) {
            short type = source.typeCode;
            if (type != 237) {
                if (type != 164) {
                    source = (Resource) source.refs[4];
                } else {
                    return (byte) 0;
                }
            } else {
                return ((byte[]) source.refs[0])[3];
            }
        }
    }

    /**
     * The first call makes a type-16 node and stores it in rootNode.refs[3]; later calls return
     * that same node. updateVolume reads rootNode.refs[3] without going through this method, so
     * the node must already exist when it runs.
     */
    public static Resource getAudio() {
        Resource audio = (Resource) rootNode.refs[3];
        if (audio == null) {
            audio = new Resource(16);
            rootNode.refs[3] = audio;
        }
        return audio;
    }

    /**
     * index is not checked: it must fall inside the int array of the type-10 node that the refs[1]
     * chain reaches.
     */
    public static int intAt(int index, Resource node) {
        // This recurses through refs[1] until it reaches a type 10 node, whose refs[1] holds the
        // int array.
        if (node.typeCode != 10) {
            return intAt(index, (Resource) node.refs[1]);
        }
        return ((int[]) node.refs[1])[index];
    }

    /**
     * GameLogic.getValueByType turns the person talked to in node into a child index. Index 6
     * means no child and gives null; any other value walks childAt, which expects that many
     * siblings to exist.
     */
    public static Resource resolveChild(Resource node) {
        // Type 2 nodes forward the lookup to the node held in refs[10].
        if (node.typeCode != 2) {
            int index = GameLogic.getValueByType(Board.getPersonTalkedTo(node));
            Resource child;
            if (index == 6) {
                child = null;
            } else {
                child = CodeTables.childAt(index, node);
            }
            return child;
        }
        return resolveChild((Resource) node.refs[10]);
    }

    /**
     * The key is looked up by id in refs[10]. The entry's value picks a child of refs[10], and
     * that child's isReady decides the result; a value of 6 stands for no entry and gives false.
     */
    public static boolean isChildReady(int key, Resource node) {
        int index = GameLogic.getValueByType(CodeEmitter.findById(key, (Resource) node.refs[10]));
        if (index != 6) {
            return CodeTables.isReady(CodeTables.childAt(index, (Resource) node.refs[10]));
        }
        return false;
    }

    /**
     * Compares index with the value of the Resource held in refs[1] of the first element of
     * refs[10].
     */
    public static boolean isFirstIndex(int index, Resource node) {
        if (GameLogic.getValueByType((Resource) CodeEmitter.first((Resource) node.refs[10]).refs[1]) == index) {
            return true;
        }
        return false;
    }

    // Writes the value into the slot range that belongs to the given group.
    public static void fillRange(int group, int value, int[] data) {
        int begin = 0;
        int end = 0;
        // Groups cover slots 0-1, 2-4, 5-7, 8-10 and 11, the same grouping bucketOf returns for a
        // slot. Any other group leaves begin and end at 0 and writes nothing. Group 2 with value 0
        // clears data[5], data[6] and data[7], and data needs at least 12 entries for group 4.
        switch (group) {
            case 0:
                begin = 0;
                end = 2;
                break;
            default:
                break;
            case 1:
                begin = 2;
                end = 5;
                break;
            case 2:
                begin = 5;
                end = 8;
                break;
            case 3:
                begin = 8;
                end = 11;
                break;
            case 4:
                begin = 11;
                end = 12;
                break;
        }
        for (int idx = begin; idx < end; ++idx) {
            data[idx] = value;
        }
    }

    public static short getCode() {
        return 155;
    }

    public static void reset(Resource node) {
        // refs[2] must hold a Resource whose refs[6] takes the flag.
        Resource r = (Resource) node.refs[2];
        // The flag is set before release runs, so release sees the flagged state.
        CodeEmitter.setFlag(true, (Resource) r.refs[6]);
        CodeClassifier.release(node);
    }

    /**
     * computeAlign fills range with the x and y shift that brings item into the viewport, and the
     * viewport is moved by that shift. selectTab calls this with started false for the newly
     * chosen item.
     */
    public static void applyAlign(Resource item, boolean started, Resource viewport) {
        short[] range = new short[2];
        GameState.computeAlign(range, item, started, viewport);
        GameLogic.moveBy(range[0], range[1], viewport);
    }

    /**
     * values[5] picks an entry of the Resource array in refs[15]. The result is that entry's limit
     * cast to a byte, minus one, so limit 3 gives 2 and limit 0 gives -1.
     */
    public static int selectedLevel(Resource node) {
        return (byte) ((Resource[]) node.refs[15])[node.values[5]].limit - 1;
    }

    public static void refreshAll(Resource node) {
        // The flag is switched on for the duration of setActive and switched off again
        // afterwards.
        Ui.setEnabled(true, (Resource) node.refs[16]);
        CodeTables.setActive(false, (Resource) node.refs[16]);
        Ui.setEnabled(false, (Resource) node.refs[16]);
    }

    /**
     * Reads int field 4 of the node behind refs[8].refs[0] and narrows it to a short.
     */
    private static short readCode(Resource node) {
        return (short) GameLogic.getInt(4, (Resource) ((Resource) node.refs[8]).refs[0]);
    }


    /**
     * Static entry point that lays out or refreshes a screen Resource, choosing the work by its type
     * value; the static fields are shared state for all screens.
     */



	/**
	 * Dispatches on res.typeCode. Each case assumes the refs and values slots it reads were filled
	 * when the screen was built (case 22 fills them for one screen), so a cast or null error here
	 * means the screen was built with a different layout.
	 */
	public static void layoutScreen(Resource res) {
		// Cases 22, 54 and 178 do not call GameState.attachRoot; every other case calls it before
		// its own work.
		switch (res.typeCode) {
			// Lays the rows out with no gap and row values[5] selected, then queues a redraw of
			// field 5 of the screen's data in refs[6].
			case 7:
				GameState.attachRoot(res);
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				CodeTables.markDirty((Resource) GameState.getSlot(5, (Resource) res.refs[6]));
				return;

			// The same row layout as case 7, without the extra redraw.
			case 13:
			case 56:
			case 98:
				GameState.attachRoot(res);
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				return;

			// Fills the slots of res with fresh child nodes. Other code reads them back by slot
			// number, so moving one means changing every reader. The 19-entry array in refs[4] has
			// the same length as the rule slots that handleInput scans through the model's
			// refs[4].
			case 22: {
				res.refs[10] = new Resource(125);
				res.refs[11] = new Resource(119);
				res.refs[17] = new Resource(182);
				res.refs[0] = new Resource(23);
				res.refs[8] = new Resource(235);
				// the sound bank (resource 3): the sounds CodeEmitter.playSoundEffect plays, by slot
				((Resource) ((Resource) res.refs[11]).refs[1]).refs[0] = GameState.load(98307);
				res.refs[9] = new Resource(196);
				res.refs[6] = new Resource(187);
				res.refs[2] = new Resource(15);
				new Resource(20);
				res.refs[16] = new Resource(91);
				res.refs[15] = new Resource(62);
				res.refs[7] = new Resource(81);
				// SoftKeyHandler.connect links the three nodes made just above, so it must come
				// after they are created.
				SoftKeyHandler.connect((Resource) res.refs[16], (Resource) res.refs[15], (Resource) res.refs[7]);
				res.refs[5] = new Resource(208);
				res.refs[13] = new Resource(2);
				res.refs[14] = new Resource(163);
				res.refs[18] = new Resource((Resource) res.refs[14],
						(Resource) res.refs[13], 152);
				// dateSource's int array is read at fields 3, 4 and 5, so it must hold at least
				// six entries.
				Resource dateSource = new Resource(67);
				new Resource(
						RatingAdapter.getDay(new Resource(67)) - RatingAdapter.getDay(dateSource),
						((int[]) dateSource.refs[0])[3],
						((int[]) dateSource.refs[0])[4],
						((int[]) dateSource.refs[0])[5],
						220);
				res.refs[19] = new Resource(0, 220);

				res.refs[4] = new Resource[19];

				// refs[3] is a type-198 node whose int array holds 16, 15, 14, 13, with its count
				// 4 in values[2]. The array is made fresh after refs[1] is cleared.
				res.refs[3] = new Resource(198);
				int[] order = new int[4];
				order[0] = 16;
				order[1] = 15;
				order[2] = 14;
				order[3] = 13;
				Resource orderHolder = (Resource) res.refs[3];
				orderHolder.refs[1] = null;
				orderHolder.refs[1] = new int[4];
				orderHolder.values[2] = 4;
				for (int index = 0; index < 4; index++) {
					((int[]) orderHolder.refs[1])[index] = order[index];
				}

				// Each rule below gets four key codes, all inside the 7 to 16 range that
				// handleInput accepts as typed keys, and is stored in refs[4] at the slot
				// CodeEmitter.kindOf reports for it. The entry's type (154, 1, 14, 8, 200, 72 or
				// 112) decides what a full match does in handleInput: 154 sets the language, 1
				// changes a More games setting, 112 unlocks cases, and the others go to
				// Game.applyCheatGroup.
				int[] keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 16;
				Resource entry = new Resource(154);
				RatingAdapter.setFields(0, keys, 4, 2, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 11;
				entry = new Resource(1);
				RatingAdapter.setFields(9, keys, 4, 1, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 12;
				entry = new Resource(1);
				RatingAdapter.setFields(10, keys, 4, 1, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 13;
				entry = new Resource(1);
				RatingAdapter.setFields(11, keys, 4, 1, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 14;
				entry = new Resource(1);
				RatingAdapter.setFields(12, keys, 4, 1, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 16;
				keys[3] = 9;
				entry = new Resource(1);
				RatingAdapter.setFields(13, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 8;
				keys[1] = 8;
				keys[2] = 10;
				keys[3] = 11;
				entry = new Resource(14);
				RatingAdapter.setFields(14, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 11;
				keys[1] = 12;
				keys[2] = 11;
				keys[3] = 12;
				entry = new Resource(8);
				RatingAdapter.setFields(15, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 10;
				keys[1] = 11;
				keys[2] = 10;
				keys[3] = 11;
				entry = new Resource(200);
				RatingAdapter.setFields(16, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 11;
				keys[1] = 11;
				keys[2] = 12;
				keys[3] = 13;
				entry = new Resource(72);
				RatingAdapter.setFields(17, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				keys = new int[4];
				keys[0] = 12;
				keys[1] = 12;
				keys[2] = 7;
				keys[3] = 7;
				entry = new Resource(112);
				RatingAdapter.setFields(18, keys, 4, 2, entry);
				((Resource[]) res.refs[4])[CodeEmitter.kindOf(entry)] = entry;

				res.refs[12] = new Resource(178);
				// the More games settings: their record (resource 1), and the mode of the JAD's MG_Impl
				CodeTables.initialize((Resource) res.refs[12]);
				// The settings are laid out at once by case 178 below, which reads the MG_Impl
				// property and fills the line list from the record.
				CodeTables.layoutScreen((Resource) res.refs[12]);
				return;
			}

			case 28: {
				GameState.attachRoot(res);
				// values[5] is lowered by one, clamped at 0, while the parts are attached, and
				// raised again afterwards, so any call in between sees the lowered value. A
				// starting 0 ends as 1, and 3 ends as 3.
				res.values[5] = res.values[5] - 1;
				if (res.values[5] == -1) {
					res.values[5] = 0;
				}
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[11]);
				CodeTables.setActive(true, (Resource) res.refs[11]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				Resource titleBox = (Resource) res.refs[10];
				GameState.setLabel(SoftKeyHandler.getTitle(res), 6, titleBox);
				res.values[5] = res.values[5] + 1;
				return;
			}

			case 36: {
				GameState.attachRoot(res);
				// target is the case selection and session the root's session. The selection's id
				// and category form the load key for the level, in the same makeKey form that
				// initialize 197 uses.
				Resource target = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[14];
				Resource session = GameState.getSession(GameState.getRoot());
				// the level of the selected case and grade, the one the loader (197) in the
				// selection's refs[0] has read while the screen waited
				Resource loaded = GameState.load(
						GameState.makeKey(CodeEmitter.getId(target), CodeEmitter.getCategory(target)));
				// the loader's hold on the level is given back as the session takes its own
				dispose((Resource) session.refs[0]);
				session.refs[0] = loaded;
				RatingAdapter.setTableEntry(4, -1, target);
				return;
			}

			case 37:
				GameState.attachRoot(res);
				// SoftKeyHandler.updateCounter runs only for a positive values[5]. Sound effect 0
				// then plays on the model's sound node, and the list in refs[10] scrolls back to
				// its start.
				if (res.values[5] > 0) {
					SoftKeyHandler.updateCounter(res);
				}
				CodeEmitter.playSoundEffect(0, false, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
				GameState.scrollToStart((Resource) res.refs[10]);
				return;

			case 39: {
				GameState.attachRoot(res);
				int moreGamesOn;
				// The More games settings (the model's refs[12]) keep their mode in values[4].
				// Mode 0 removes menu entry -33; once it is gone findIndex gives a negative index,
				// so a second layout removes nothing.
				if (((Resource) ((Resource) GameState.getRoot().refs[10]).refs[12]).values[4] != 0) {
					moreGamesOn = 1;
				} else {
					moreGamesOn = 0;
				}
				if (moreGamesOn == 0) {
					int index = RatingAdapter.findIndex((Resource) res.refs[15], -33);
					if (index >= 0) {
						GameState.removeAt((Resource) res.refs[15], index);
					}
				}
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				CodeEmitter.playSoundEffect(3, false, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
				// getSize of the root gives the kind of the screen shown before. Coming from kind
				// 22 selects item 1 and scrolls it into view instead of keeping the stored
				// selection.
				if (CodeEmitter.getSize(GameState.getRoot()) == 22) {
					res.values[5] = 1;
					CodeTables.selectItem(res.values[5], false, (Resource) res.refs[15]);
					Resource list = (Resource) res.refs[15];
					CodeTables.updateScrollBars(list);
					scrollToSelection(list);
				}
				return;
			}

			case 47: {
				GameState.attachRoot(res);
				// The row for the current language is looked up with indexForKey and stored in
				// values[5] before the list is laid out, so the selection starts on it.
				short key = World.getLanguage();
				res.values[5] = SoftKeyHandler.indexForKey(key, res);
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				GameState.checkKeyEntry(key, res);
				// The soft key code in refs[7] is -60 for a screen of kind 19 and -59 for any
				// other.
				if (CodeEmitter.kindOf(res) == 19) {
					NodeOps.setCode(-60, (Resource) res.refs[7]);
					return;
				}
				NodeOps.setCode(-59, (Resource) res.refs[7]);
				return;
			}

			case 49:
			case 120:
				GameState.attachRoot(res);
				return;

			case 52: {
				GameState.attachRoot(res);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				GameState.setCaption(CodeEmitter.getTextByIndex(99), (Resource) res.refs[12]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[16]);
				CodeTables.setActive(true, (Resource) res.refs[16]);
				Resource iconBox = (Resource) res.refs[16];
				// the room the case is in (the level's values[1]); getMapGrid here is not the
				// grid the boards are made on (CodeEmitter.indexOf there), whose values[1] stays -1
				CodeTables.applyChoice(CodeEmitter.getId(
						(Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[10]), iconBox);
				RatingAdapter.setEditing(false, (Resource) res.refs[16]);
				CodeTables.setActive(true, (Resource) res.refs[16]);
				// refs[15] is attached and then given state 1 directly rather than through
				// setActive, so no redraw is queued for it here.
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[15]);
				((Resource) res.refs[15]).state = 1;
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[14]);
				CodeEmitter.attachMarkers((Resource) res.refs[9], 4, (Resource) res.refs[11]);
				// Popup menu 46 is the default. When the case has a tutorial in refs[11], the
				// tutorial's menu id replaces it, and showHint shows the tutorial's current step
				// first.
				int menuId = 46;
				if (((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11] != null) {
					menuId = RatingAdapter.getMenuId(
							(Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11]);
					showHint(res);
				}
				GameState.showPopupText(menuId, res);
				return;
			}

			case 54: {
				// The pane sprite pack is loaded into refs[7]. slots[1] picks style 29 when set
				// and 28 otherwise, and the left, middle and right panes use frames 0, 1 and 2 of
				// that style.
				res.refs[7] = GameState.load(2916441);
				Resource pack = (Resource) ((Resource) res.refs[7]).refs[0];
				int styleIndex;
				if (res.slots[1] != 0) {
					styleIndex = 29;
				} else {
					styleIndex = 28;
				}
				Resource style = (Resource) GameState.getSlot(styleIndex, pack);
				GameState.setSpriteSheet(style, (Resource) res.refs[4]);
				GameLogic.setFrameIndex(0, (Resource) res.refs[4]);
				// total is the bar's full height: 12 pixels for each row in values[0].
				int total = 12 * res.values[0];
				Resource leftPane = (Resource) res.refs[4];
				// The scaled size is recalculated and then thrown away, so this branch only has an
				// effect through any side effects of GameLogic.pair.
				if (total / GameLogic.pair(BlockDecoder.getWidth(leftPane), getHeight(leftPane))[1] == res.values[0]) {
					Resource scaledPane = (Resource) res.refs[4];
					GameLogic.pair(BlockDecoder.getWidth(scaledPane), getHeight(scaledPane));
				}
				res.count = 1;
				// offsetY moves the panes up by the scroll in values[1], modulo the frame height,
				// and paneHeight grows by the same amount so the bottom stays put. Scroll 30 with
				// frame height 12 gives offsetY -6 and paneHeight 12 * values[0] + 6.
				int scroll = res.values[1];
				Resource scrollPane = (Resource) res.refs[4];
				short offsetY = (short) -(scroll
						% GameLogic.pair(BlockDecoder.getWidth(scrollPane), getHeight(scrollPane))[1]);
				short paneHeight = (short) (12 * res.values[0] - offsetY);
				Resource sizedPane = (Resource) res.refs[4];
				short leftWidth = GameLogic.pair(BlockDecoder.getWidth(sizedPane), getHeight(sizedPane))[0];
				((Resource) res.refs[4]).slots[0] = 1;
				RatingAdapter.setSize(leftWidth, paneHeight, (Resource) res.refs[4]);
				CodeEmitter.setPosition((short) 0, offsetY, (Resource) res.refs[4]);
				GameState.setSpriteSheet(style, (Resource) res.refs[5]);
				GameLogic.setFrameIndex(1, (Resource) res.refs[5]);
				RatingAdapter.setStretched(true, (Resource) res.refs[5]);
				RatingAdapter.setSize((short) 144, paneHeight, (Resource) res.refs[5]);
				// The middle pane is stretched to 144 pixels and starts where the left pane's
				// frame width ends. The right pane is then placed at the middle pane's x plus its
				// width, so the three panes touch.
				CodeEmitter.setPosition(leftWidth, offsetY, (Resource) res.refs[5]);
				GameState.setSpriteSheet(style, (Resource) res.refs[6]);
				GameLogic.setFrameIndex(2, (Resource) res.refs[6]);
				((Resource) res.refs[6]).slots[0] = 1;
				Resource rightPane = (Resource) res.refs[6];
				Resource rightSource = (Resource) res.refs[6];
				RatingAdapter.setSize(
						GameLogic.pair(BlockDecoder.getWidth(rightSource), getHeight(rightSource))[0],
						paneHeight, rightPane);
				Resource placedPane = (Resource) res.refs[6];
				Resource middlePane = (Resource) res.refs[5];
				short middleX = GameLogic.pair(GameState.getX(middlePane), BlockDecoder.getY(middlePane))[0];
				Resource middleSource = (Resource) res.refs[5];
				CodeEmitter.setPosition((short) (middleX
						+ GameLogic.pair(BlockDecoder.getWidth(middleSource), getHeight(middleSource))[0]),
						offsetY, placedPane);
				// res ends 162 wide and paneHeight + offsetY tall, which works out to 12 *
				// values[0] whatever the scroll.
				RatingAdapter.setSize((short) 162, (short) (paneHeight + offsetY), res);
				addChild(res, (Resource) res.refs[4]);
				addChild(res, (Resource) res.refs[5]);
				addChild(res, (Resource) res.refs[6]);
				return;
			}

			case 61: {
				GameState.attachRoot(res);
				// refs[22] is hidden first, and refs[18] is attached in view mode 1 before its
				// cursor is set.
				CodeTables.setActive(false, (Resource) res.refs[22]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[18]);
				GameState.setViewMode(1, (Resource) res.refs[18]);
				int isScreen34;
				if (CodeEmitter.getSize(GameState.getRoot()) == 34) {
					isScreen34 = 1;
				} else {
					isScreen34 = 0;
				}
				int isScreen20;
				if (CodeEmitter.getSize(GameState.getRoot()) == 20) {
					isScreen20 = 1;
				} else {
					isScreen20 = 0;
				}
				int isScreen36;
				if (CodeEmitter.getSize(GameState.getRoot()) == 36) {
					isScreen36 = 1;
				} else {
					isScreen36 = 0;
				}
				// A screen laid out before (slots[1] set) restores the cursor saved in slots[2].
				// On a first layout the cursor is reapplied only when returning from screen kinds
				// 34, 20 or 36, whose flags are worked out just above.
				if (res.slots[1] != 0) {
					RatingAdapter.setCursor(res.slots[2], (Resource) res.refs[18]);
				} else if (isScreen34 != 0 || isScreen20 != 0 || isScreen36 != 0) {
					RatingAdapter.setCursor(((Resource) res.refs[18]).cursor, (Resource) res.refs[18]);
				}
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[14]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[15]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[16]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[19]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[17]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				CodeEmitter.attachMarkers((Resource) res.refs[9], 4, (Resource) res.refs[11]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				// The soft keys follow the case's phase, read from the model's refs[13].
				GameState.applyPhaseKeys(CodeEmitter.getValue(
						(Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]), res);
				// Setting slots[1] at the end makes the next layout take the restore branch above.
				res.slots[1] = 1;
				return;
			}

			case 89:
				GameState.attachRoot(res);
				if (res.values[5] > 0) {
					SoftKeyHandler.updateCounter(res);
				}
				return;

			case 96: {
				GameState.attachRoot(res);
				// The model's sound node is silenced before the list is rebuilt.
				BlockDecoder.silenceSound((Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
				Resource current = (Resource) res.refs[4];
				// With a kind-20 node in refs[4], menu entries -43 and -7 are removed before
				// Core.rebuild, each one only when findIndex finds it.
				if (current != null && CodeEmitter.kindOf(current) == 20) {
					int firstIndex = RatingAdapter.findIndex((Resource) res.refs[15], -43);
					if (firstIndex >= 0) {
						GameState.removeAt((Resource) res.refs[15], firstIndex);
					}
					int secondIndex = RatingAdapter.findIndex((Resource) res.refs[15], -7);
					if (secondIndex >= 0) {
						GameState.removeAt((Resource) res.refs[15], secondIndex);
					}
				}
				Core.rebuild(res);
				GameLogic.updateSoundItem(res);
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				return;
			}

			case 106: {
				GameState.attachRoot(res);
				// The map in refs[14] is attached and shown twice, once before and once after
				// applyChoice picks its cell.
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[14]);
				CodeTables.setActive(true, (Resource) res.refs[14]);
				int iconIndex;
				// A stored choice of -1 means none was saved yet
				if ((iconIndex = (byte) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).mode) == -1) {
					// the room the case is in, as on the report (52)
					iconIndex = CodeEmitter.getId(
							(Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[10]);
				}
				CodeTables.applyChoice(iconIndex, (Resource) res.refs[14]);
				CodeTables.setActive(true, (Resource) res.refs[14]);
				CodeEmitter.attachMarkers((Resource) res.refs[9], 0, (Resource) res.refs[11]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				CodeEmitter.updateDescription(res);
				showHint(res);
				return;
			}

			case 115:
				GameState.attachRoot(res);
				CodeTables.updateScrollBars((Resource) res.refs[14]);
				return;

			case 121: {
				GameState.attachRoot(res);
				CodeEmitter.attachMarkers((Resource) res.refs[9], 1, (Resource) res.refs[11]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				// values[7] counts the enabled options by adding to its current value, so it
				// starts from whatever the screen already held. Each of the six entries of
				// refs[19] is shown or hidden to match.
				for (int option = 0; option < 6; option++) {
					boolean enabled = SoftKeyHandler.isCaseSuspect(option,
							(Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
					if (enabled) {
						res.values[7] = res.values[7] + 1;
					}
					SoftKeyHandler.showEntry(enabled, Screens.itemAt(option, (Resource) res.refs[19]));
				}
				int selected;
				// The case's state byte is the stored choice. -1 means none was stored and selects
				// the last item, at index item count minus one.
				if ((selected = (byte) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).state) == -1) {
					selected = ((Resource) res.refs[19]).values[1] - 1;
				}
				CodeTables.selectItem(selected, false, (Resource) res.refs[19]);
				CodeTables.updateSelection(res);
				CodeEmitter.updateDescription(res);
				// The panel's refs[1] is pointed at the list in refs[18] before invalidateLayout,
				// so the scroll bar measures that list.
				Resource panel = (Resource) res.refs[17];
				panel.refs[1] = res.refs[18];
				invalidateLayout(panel);
				GameState.showNotes(((Resource) res.refs[19]).values[2], res);
				GameState.appendTo((Resource) GameState.getSlot(20, (Resource) res.refs[6]), (Resource) res.refs[9]);
				GameState.scrollToStart((Resource) res.refs[23]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				showHint(res);
				return;
			}

			case 128:
				GameState.attachRoot(res);
				return;

			case 144:
				GameState.attachRoot(res);
				return;

			case 147: {
				GameState.attachRoot(res);
				// Fields 5 and 6 of the data take the tags in values[9] and values[7]. The rest of
				// this case lays out a horizontal picker two items wide.
				Resource data = (Resource) res.refs[6];
				Resource firstCounter = (Resource) GameState.getSlot(5, data);
				Resource secondCounter = (Resource) GameState.getSlot(6, data);
				GameState.setTag((byte) res.values[9], firstCounter);
				GameState.setTag((byte) res.values[7], secondCounter);
				Resource list = (Resource) res.refs[15];
				int selected = res.values[5];
				Resource viewport = CodeTables.childAt(0, list);
				Resource arrows = CodeTables.childAt(1, list);
				Resource highlight = CodeTables.childAt(0, viewport);
				Resource firstItem = CodeTables.childAt(0, list);
				Resource leftArrow = CodeTables.childAt(0, arrows);
				Resource rightArrow = CodeTables.childAt(1, arrows);
				short listWidth = BlockDecoder.getWidth(list);
				short listHeight = getHeight(list);
				short itemWidth = BlockDecoder.getWidth(firstItem);
				short itemHeight = getHeight(firstItem);
				short itemY = BlockDecoder.getY(firstItem);
				short arrowWidth = BlockDecoder.getWidth(leftArrow);
				// arrowY centres the arrows on the item row: itemY 10, itemHeight 30 and arrow
				// height 10 give 20.
				int arrowY = itemY + (itemHeight - getHeight(leftArrow)) / 2;
				// The viewport is two items wide and centred: a list 176 wide with items 40 wide
				// places it at 48.
				CodeEmitter.setPosition((short) ((listWidth - 2 * itemWidth) / 2), (short) 0, viewport);
				RatingAdapter.setSize((short) (2 * itemWidth), itemHeight, viewport);
				// refs[5], refs[6] and refs[7] of a list are the forward arrow, the back arrow and
				// the viewport; updateScrollBars and scrollToSelection read these slots.
				list.refs[5] = rightArrow;
				list.refs[6] = leftArrow;
				list.refs[7] = viewport;
				RatingAdapter.setSize(listWidth, listHeight, arrows);
				CodeEmitter.setPosition((short) 0, (short) 0, arrows);
				CodeEmitter.setPosition((short) ((listWidth - arrowWidth) / 2), (short) arrowY, leftArrow);
				CodeEmitter.setPosition((short) ((listWidth - arrowWidth) / 2), (short) arrowY, rightArrow);
				int itemCount = list.values[1];
				int itemX = 0;
				// Items are moved into the viewport side by side, itemWidth apart. The highlight
				// takes item 0's x and width, and a text item (subtype of 31) is centred
				// vertically in its cell.
				for (int index = 0; index < itemCount; index++) {
					Resource item = CodeTables.childAt(index, list);
					addChild(viewport, item);
					CodeEmitter.setPosition((short) itemX, itemY, item);
					if (index == 0) {
						CodeEmitter.setPosition((short) itemX, BlockDecoder.getY(highlight), highlight);
						RatingAdapter.setSize(BlockDecoder.getWidth(item), getHeight(highlight), highlight);
					}
					itemX += itemWidth;
					Resource content = CodeTables.childAt(0, item);
					if (content instanceof Resource && GameState.isSubtypeOf(content.typeCode, (short) 31)) {
						Resource text = CodeTables.childAt(0, item);
						short textY = (short) ((itemHeight - getHeight(text)) / 2);
						CodeEmitter.setPosition(GameState.getX(text), textY, text);
					}
				}
				CodeTables.updateScrollBars(list);
				CodeTables.selectItem(selected, false, list);
				// values[8] names the data field whose text labels refs[21].
				ByteText label = (ByteText) GameState.getSlot(res.values[8], data);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[21]);
				GameState.setLabel(label, 2, (Resource) res.refs[21]);
				return;
			}

			case 167: {
				GameState.attachRoot(res);
				// Field 5 of the data is kept as refs[22], the header whose rows are reset near
				// the end of this case.
				Resource header = (Resource) GameState.getSlot(5, (Resource) res.refs[6]);
				res.refs[22] = header;
				Resource data = (Resource) res.refs[6];
				// The count comes from int field 11. Names start at field 12, descriptions at 16,
				// details at 20, pictures at 24 (or 28) and colours at 32, one field per entry, so
				// four entries fill each range.
				int entryCount = GameLogic.getInt(11, data);
				res.refs[21] = new Resource[entryCount];
				res.values[7] = entryCount;
				int offset;
				// The pictures shift four fields along when the value of the model's refs[17] is
				// 9.
				if (GameLogic.getValueByType((Resource) ((Resource) GameState.getRoot().refs[10]).refs[17]) == 9) {
					offset = 4;
				} else {
					offset = 0;
				}
				int variantOffset = offset;
				ByteText empty = new ByteText();
				for (int index = 0; index < entryCount; index++) {
					ByteText name = (ByteText) GameState.getSlot(12 + index, data);
					ByteText description = (ByteText) GameState.getSlot(16 + index, data);
					ByteText detail = (ByteText) GameState.getSlot(20 + index, data);
					Resource picture = (Resource) ((Resource) GameState.getSlot(24 + index + variantOffset, data)).refs[2];
					short[] colors = (short[]) GameState.getSlot(32 + index, data);
					((Resource[]) res.refs[21])[index] = new Resource(name, empty, detail, empty, colors, description,
							picture, 201);
				}
				Resource moreGames = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[12];
				ByteText[] gameNames = (ByteText[]) moreGames.refs[2];
				int gameCount = moreGames.values[2];
				Resource[] matches = new Resource[res.values[7]];
				int matchCount = 0;
				// Keeps only the entries whose names appear among the More games names, in that order,
				// packed into matches; matchCount becomes the new entry count in values[7].
				for (int index = 0; index < gameCount; index++) {
					Resource match = GameState.findMatch((Resource[]) res.refs[21], res.values[7], gameNames[index], res);
					if (match != null) {
						matches[matchCount++] = match;
					}
				}
				for (int index = 0; index < res.values[7]; index++) {
					if (GameState.findMatch(matches, res.values[7],
							(ByteText) ((Resource[]) res.refs[21])[index].refs[1], res) == null) {
						((Resource[]) res.refs[21])[index] = null;
					}
				}
				res.refs[21] = null;
				res.refs[21] = matches;
				res.values[7] = matchCount;
				Resource list = (Resource) res.refs[15];
				int shown = res.values[7];
				int slotCount = list.values[1];
				int limit = slotCount;
				if (shown > slotCount) {
					limit = shown;
				}
				int removed = 0;
				for (int index = 0; index < limit; index++) {
					if (index < shown) {
						Resource target = CodeTables.childAt(0, CodeTables.childAt(0, Screens.itemAt(index, list)));
						RatingAdapter.bindContent((Resource) ((Resource[]) res.refs[21])[index].refs[0], target);
					} else {
						GameState.removeAt(list, slotCount - removed - 1);
						removed++;
					}
				}
				list.values[1] = shown;
				setSelection((Resource) res.refs[22], 0, 0);
				int selected = res.values[5];
				Resource viewport = CodeTables.childAt(0, list);
				Resource arrows = CodeTables.childAt(1, list);
				Resource firstItem = Screens.itemAt(0, list);
				Resource leftArrow = CodeTables.childAt(0, arrows);
				Resource rightArrow = CodeTables.childAt(1, arrows);
				short listWidth = BlockDecoder.getWidth(list);
				short listHeight = getHeight(list);
				short itemWidth = BlockDecoder.getWidth(firstItem);
				short itemHeight = getHeight(firstItem);
				short itemY = BlockDecoder.getY(firstItem);
				short arrowWidth = BlockDecoder.getWidth(leftArrow);
				int arrowY = itemY + (itemHeight - getHeight(leftArrow)) / 2;
				int viewportX = (listWidth - itemWidth) / 2;
				CodeEmitter.setPosition((short) viewportX, (short) 0, viewport);
				RatingAdapter.setSize(itemWidth, itemHeight, viewport);
				list.refs[5] = rightArrow;
				list.refs[6] = leftArrow;
				list.refs[7] = viewport;
				RatingAdapter.setSize(listWidth, listHeight, arrows);
				CodeEmitter.setPosition((short) 0, (short) 0, arrows);
				CodeEmitter.setPosition((short) (viewportX - arrowWidth), (short) arrowY, leftArrow);
				CodeEmitter.setPosition((short) (viewportX + itemWidth), (short) arrowY, rightArrow);
				int itemCount = list.values[1];
				int itemX = 0;
				for (int index = 0; index < itemCount; index++) {
					Resource item = Screens.itemAt(index, list);
					addChild(viewport, item);
					CodeEmitter.setPosition((short) itemX, itemY, item);
					itemX += itemWidth;
					Resource content = CodeTables.childAt(0, item);
					if (content instanceof Resource && GameState.isSubtypeOf(content.typeCode, (short) 31)) {
						Resource text = CodeTables.childAt(0, item);
						short textY = (short) ((itemHeight - getHeight(text)) / 2);
						CodeEmitter.setPosition(GameState.getX(text), textY, text);
					}
				}
				CodeTables.updateScrollBars(list);
				CodeTables.selectItem(selected, false, list);
				return;
			}

			case 178: {
				Resource root = rootNode;
				if (root.refs[2] == null) {
					root.refs[2] = new Resource(207);
				}
				Resource labels = (Resource) root.refs[2];
				ByteText value = new ByteText(RatingAdapter.getAppProperty(CodeTables.toByteText("MG_Impl")));
				new ByteText(RatingAdapter.getAppProperty(CodeTables.toByteText("MG_Impl")));
				int length = CodeEmitter.indexOfNull(value.data);
				int start = 0;
				int end = length - 1;
				// Trim spaces, tabs and line breaks from both ends
				for (; start < length; start++) {
					byte ch = value.data[start];
					if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
						break;
					}
				}
				for (; end > start; end--) {
					byte ch = value.data[end];
					if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
						break;
					}
				}
				if (start > 0 || end < length - 1) {
					CodeTables.copyBuffer(CodeTables.subText(start, end - start + 1, value), value);
				}
				GameState.normalize(value);
				int mode;
				if (BlockDecoder.equalsText((ByteText) labels.refs[0], value)) {
					mode = 0;
				} else if (BlockDecoder.equalsText((ByteText) labels.refs[1], value)) {
					mode = 1;
				} else if (BlockDecoder.equalsText((ByteText) labels.refs[3], value)) {
					mode = 2;
				} else if (BlockDecoder.equalsText((ByteText) labels.refs[2], value)) {
					mode = 3;
				} else {
					mode = 0;
				}
				GameState.setModeIndex(mode, res);
				// the lines: the names of the games the More games screen shows, the fields of the
				// settings' record (resource 1), when the archive has it
				if (!CodeEmitter.isResolved(res)) {
					return;
				}
				Resource record = (Resource) ((Resource) res.refs[0]).refs[0];
				res.values[5] = record.refs.length - 1;
				res.values[2] = res.values[5];
				CodeTables.refreshLines(res);
				for (int line = 0; line < res.values[2]; line++) {
					((ByteText[]) res.refs[2])[line] = (ByteText) GameState.getSlot(line, record);
				}
				return;
			}

			case 179: {
				GameState.attachRoot(res);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[11]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				CodeTables.setActive(true, (Resource) res.refs[11]);
				Resource titleBox = (Resource) res.refs[10];
				GameState.setLabel(CodeEmitter.getTextByIndex(
						((Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[10]).values[0]),
						6, titleBox);
				CodeEmitter.playSoundEffect(4, false, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
				return;
			}

			case 188:
				GameState.attachRoot(res);
				return;

			case 194: {
				GameState.attachRoot(res);
				int firstOption = -1;
				res.values[9] = 0;
				for (int option = 0; option < 6; option++) {
					boolean enabled = SoftKeyHandler.isCaseSuspect(option,
							(Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
					int row = RatingAdapter.findIndex((Resource) res.refs[14], 56 + option);
					if (firstOption == -1 && enabled) {
						firstOption = row;
					}
					if (enabled) {
						res.values[9] = res.values[9] + 1;
					}
					SoftKeyHandler.showEntry(enabled, Screens.itemAt(row, (Resource) res.refs[14]));
				}
				res.values[6] = firstOption;
				int firstExtra = -1;
				res.values[10] = 0;
				for (int option = 0; option < 9; option++) {
					boolean enabled = SoftKeyHandler.isCaseWeapon(option,
							(Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
					int row = RatingAdapter.findIndex((Resource) res.refs[14], 62 + option);
					if (firstExtra == -1 && enabled) {
						firstExtra = row;
					}
					if (enabled) {
						res.values[10] = res.values[10] + 1;
					}
					SoftKeyHandler.showEntry(enabled, Screens.itemAt(row, (Resource) res.refs[14]));
				}
				res.values[7] = firstExtra;
				int firstSpecial = -1;
				res.values[8] = 0;
				for (int option = 0; option <= 7; option++) {
					boolean enabled = SoftKeyHandler.isCaseRoom(option,
							(Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
					int row = RatingAdapter.findIndex((Resource) res.refs[14], 71 + option);
					if (firstSpecial == -1 && enabled) {
						firstSpecial = row;
					}
					if (enabled) {
						res.values[8] = res.values[8] + 1;
					}
					SoftKeyHandler.showEntry(enabled, Screens.itemAt(row, (Resource) res.refs[14]));
				}
				res.values[5] = firstSpecial;
				CodeEmitter.attachMarkers((Resource) res.refs[9], 2, (Resource) res.refs[11]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				SoftKeyHandler.deselectRow(res.values[6], res);
				SoftKeyHandler.deselectRow(res.values[7], res);
				SoftKeyHandler.deselectRow(res.values[5], res);
				int rowCount = ((Resource) res.refs[14]).values[1];
				int rowY = 0;
				for (int row = 0; row < rowCount; row++) {
					Resource entry = Screens.itemAt(row, (Resource) res.refs[14]);
					CodeEmitter.setPosition((short) 0, (short) rowY, entry);
					if (entry.slots[1] != 0) {
						if (row == res.values[7] || row == res.values[5]) {
							rowY += 18;
						}
						rowY += getHeight(Screens.itemAt(row, (Resource) res.refs[14]));
					}
					CodeTables.setActive(entry.slots[1] != 0, entry);
				}
				Resource background = CodeTables.childAt(0, (Resource) res.refs[14]);
				Resource optionFrame = CodeTables.childAt(1, background);
				Resource extraHeader = CodeTables.childAt(2, background);
				Resource extraFrame = CodeTables.childAt(3, background);
				Resource specialHeader = CodeTables.childAt(4, background);
				Resource specialFrame = CodeTables.childAt(5, background);
				RatingAdapter.setSize(BlockDecoder.getWidth(optionFrame), (short) (res.values[9] * 18 + 2), optionFrame);
				CodeEmitter.setPosition(GameState.getX(extraHeader),
						(short) (18 + BlockDecoder.getY(optionFrame) + getHeight(optionFrame)), extraHeader);
				RatingAdapter.setSize(BlockDecoder.getWidth(extraFrame), (short) (res.values[10] * 18 + 2), extraFrame);
				CodeEmitter.setPosition(GameState.getX(extraFrame),
						(short) (BlockDecoder.getY(extraHeader) + getHeight(extraHeader)), extraFrame);
				// values[7] and values[5] are -1 when no option in their group is enabled, and no
				// row then goes down under the header.
				if (res.values[7] >= 0) {
					Resource firstExtraRow = Screens.itemAt(res.values[7], (Resource) res.refs[14]);
					CodeEmitter.setPosition(GameState.getX(firstExtraRow),
							(short) (BlockDecoder.getY(firstExtraRow) + 18), firstExtraRow);
				}
				CodeEmitter.setPosition(GameState.getX(specialHeader),
						(short) (18 + BlockDecoder.getY(extraFrame) + getHeight(extraFrame)), specialHeader);
				RatingAdapter.setSize(BlockDecoder.getWidth(specialFrame), (short) (res.values[8] * 18 + 2), specialFrame);
				CodeEmitter.setPosition(GameState.getX(specialFrame),
						(short) (BlockDecoder.getY(specialHeader) + getHeight(specialHeader)), specialFrame);
				if (res.values[5] >= 0) {
					Resource firstSpecialRow = Screens.itemAt(res.values[5], (Resource) res.refs[14]);
					CodeEmitter.setPosition(GameState.getX(firstSpecialRow),
							(short) (BlockDecoder.getY(firstSpecialRow) + 18), firstSpecialRow);
				}
				int selected;
				if ((selected = (byte) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).stage) == -1) {
					selected = res.values[6];
				}
				CodeTables.selectItem(selected, false, (Resource) res.refs[14]);
				CodeTables.refreshAllChildren(res);
				CodeEmitter.updateDescription(res);
				showHint(res);
				return;
			}

			case 212:
			case 224: {
				GameState.attachRoot(res);
				CodeTables.updateScrollBars((Resource) res.refs[14]);
				Resource data = (Resource) res.refs[6];
				Resource counter = (Resource) GameState.getSlot(5, data);
				CodeTables.assignText((ByteText) GameState.getSlot(res.values[10], data), counter);
				ByteText body = (ByteText) GameState.getSlot(res.values[7], data);
				Resource list = (Resource) res.refs[14];
				Resource viewport = CodeTables.childAt(0, list);
				Resource scrollBar = CodeTables.childAt(1, list);
				Resource upArrow = CodeTables.childAt(0, scrollBar);
				Resource downArrow = CodeTables.childAt(1, scrollBar);
				short listWidth = BlockDecoder.getWidth(list);
				short listHeight = getHeight(list);
				short barWidth = BlockDecoder.getWidth(upArrow);
				short arrowHeight = getHeight(upArrow);
				int viewWidth = listWidth;
				int viewHeight = listHeight;
				list.refs[5] = downArrow;
				list.refs[6] = upArrow;
				list.refs[7] = viewport;
				Resource textBox = ((Resource[]) list.refs[4])[0];
				addChild(viewport, textBox);
				RatingAdapter.setSize(listWidth, listHeight, textBox);
				CodeTables.assignText(body, textBox);
				short lineHeight = GameState.getLineHeight(textBox);
				int visibleLines = listHeight / lineHeight;
				// Show the scroll bar only when the text has more lines than fit
				if (textBox.slots[1] > visibleLines) {
					viewHeight = lineHeight * visibleLines;
					viewWidth = listWidth - barWidth;
					CodeEmitter.setPosition((short) (listWidth - barWidth), (short) 0, scrollBar);
					RatingAdapter.setSize(barWidth, (short) viewHeight, scrollBar);
					CodeEmitter.setPosition((short) 0, (short) 0, upArrow);
					CodeEmitter.setPosition((short) 0, (short) (viewHeight - arrowHeight), downArrow);
					RatingAdapter.setSize((short) viewWidth, (short) viewHeight, textBox);
				}
				RatingAdapter.setSize((short) viewWidth, (short) viewHeight, viewport);
				CodeTables.updateScrollBars(list);
				GameLogic.setSoftKeys(res.values[8], res.values[9], res.values[5], res.values[6], res);
				return;
			}

			case 227:
				GameState.attachRoot(res);
				if (res.values[5] > 0) {
					SoftKeyHandler.updateCounter(res);
				}
				GameState.scrollToStart((Resource) res.refs[10]);
				return;

			case 238: {
				GameState.attachRoot(res);
				int fewest = 4;
				for (int slot = 0; slot < 12; slot++) {
					// selects case slot in the case table (92) of the case selection (163)
					GameLogic.setSlot(slot, (Resource) ((Resource) res.refs[22]).refs[1]);
					int occupied;
					if (!GameState.isEmptySlot((Resource) res.refs[22])) {
						occupied = 1;
					} else {
						occupied = 0;
					}
					Resource row = GameState.getItem(slot, (Resource) res.refs[15]);
					if (occupied != 0) {
						Resource icons = CodeTables.childAt(2, row);
						int count = GameState.getCount((Resource) res.refs[22]);
						if (count < fewest) {
							res.values[5] = slot;
							fewest = count;
						}
						for (int icon = 0; icon < count; icon++) {
							CodeTables.setActive(true, CodeTables.childAt(icon, icons));
						}
					} else {
						Resource label = CodeTables.childAt(1, row);
						ByteText text = new ByteText(((ByteText) GameState.getSlot(6, (Resource) res.refs[6])).data);
						CodeTables.appendBytes(new ByteText(slot - 2 + 1).data, text);
						CodeTables.assignText(text, label);
						GameState.setTag((byte) 55, row);
						CodeTables.markDirty(row);
					}
				}
				CodeTables.selectItem(res.values[5], false, (Resource) res.refs[15]);
				Resource list = (Resource) res.refs[15];
				CodeTables.updateScrollBars(list);
				scrollToSelection(list);
				CodeTables.markDirty((Resource) res.refs[15]);
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[21]);
				return;
			}

			case 239: {
				GameState.attachRoot(res);
				res.values[6] = 0;
				res.values[5] = 0;
				CodeEmitter.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				Resource titleBox = (Resource) res.refs[10];
				GameState.setCaption(CodeEmitter.getTextByIndex(2), titleBox);
				SoftKeyHandler.updateCounter(res);
				GameState.scrollToStart((Resource) res.refs[14]);
				res.values[7] = 0;
				Resource character = (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[8];
				Resource nameLabel = ((Resource[]) res.refs[13])[1];
				CodeTables.assignText(CodeEmitter.getTextByIndex(CodeEmitter.roomTextIndex(CodeEmitter.getId(character), false)),
						nameLabel);
				Resource rankLabel = ((Resource[]) res.refs[13])[0];
				int rank = GameLogic.getValueByType(character);
				int rankTextId;
				if (rank == 7) {
					rankTextId = 27;
				} else {
					rankTextId = 21 + rank;
				}
				CodeTables.assignText(CodeEmitter.getTextByIndex(rankTextId), rankLabel);
				Resource classLabel = ((Resource[]) res.refs[13])[2];
				CodeTables.assignText(CodeEmitter.getTextByIndex(183 + CodeTables.getValueCount(character)), classLabel);
				Resource profile = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
				SoftKeyHandler.setToggle(((Resource[]) res.refs[15])[0], RatingAdapter.isFirstOptionSet(profile), res);
				SoftKeyHandler.setToggle(((Resource[]) res.refs[15])[1], GameState.isSecondOptionSet(profile), res);
				SoftKeyHandler.setToggle(((Resource[]) res.refs[15])[2], CodeTables.isReady(profile), res);
				Resource lastToggle = ((Resource[]) res.refs[15])[3];
				boolean topLevel;
				// the fourth star: all three right with time left (computeFlags, the report's
				// flags, not the phase of the case)
				if (CodeEmitter.computeFlags(profile) == 6) {
					topLevel = true;
				} else {
					topLevel = false;
				}
				SoftKeyHandler.setToggle(lastToggle, topLevel, res);
				setAlignment((Resource) GameState.getSlot(4, (Resource) res.refs[6]), 7);
				return;
			}

			default: {
				GameState.attachRoot(res);
				CodeTables.updateScrollBars((Resource) res.refs[14]);
				CodeTables.markDirty((Resource) res.refs[16]);
				Resource panel = (Resource) res.refs[15];
				panel.refs[1] = res.refs[14];
				invalidateLayout(panel);
				short screen = res.typeCode;
				if (screen != 142) {
					if (screen != 70) {
						if (screen != 203) {
							if (screen != 181) {
								short rowY = 0;
								int statIndex = 0;
								for (int row = 0; row < ((Resource) res.refs[14]).values[1]; row++) {
									Resource child = ((Resource[]) ((Resource) res.refs[14]).refs[4])[row];
									CodeEmitter.setPosition(GameState.getX(child), rowY, child);
									if (child instanceof Resource && GameState.isSubtypeOf(child.typeCode, (short) 31)) {
										ByteText line = new ByteText();
										CodeTables.appendBytes(((ByteText) GameState.getSlot(19 + statIndex, (Resource) res.refs[6])).data, line);
										ByteText value = new ByteText();
										if (statIndex == 1) {
											CodeTables.appendBytes(new ByteText(((int[]) ((Resource) res.refs[17]).refs[4])[1]).data, value);
											CodeTables.appendBytes(CodeTables.toByteText("/").data, value);
											CodeTables.appendBytes(new ByteText((int) (byte) ((Resource) res.refs[17]).state).data, value);
										} else if (statIndex == 2) {
											// Fixed-point ratio with 16 fraction bits
											int ratio = 0;
											if ((byte) ((Resource) res.refs[17]).state > 0) {
												ratio = (((int[]) ((Resource) res.refs[17]).refs[4])[1] * 4 << 16)
														/ (byte) ((Resource) res.refs[17]).state;
											}
											CodeTables.appendBytes(new ByteText(ratio, 16, 2).data, value);
											CodeTables.appendBytes(CodeTables.toByteText("/").data, value);
											CodeTables.appendBytes(new ByteText(4).data, value);
										} else if (statIndex == 3) {
											// Hours and minutes of the stored time in seconds
											Resource clock = (Resource) ((Resource) res.refs[17]).refs[2];
											int hours = clock.values[0] % 86400 / 3600;
											CodeTables.appendBytes(new ByteText(hours).data, value);
											CodeTables.appendBytes(CodeTables.toByteText(":").data, value);
											int minutes = clock.values[0] % 3600 / 60;
											if (minutes < 10) {
												CodeTables.appendBytes(CodeTables.toByteText("0").data, value);
											}
											CodeTables.appendBytes(new ByteText(minutes).data, value);
										} else if (statIndex == 4) {
											int totalSeconds = ((int[]) ((Resource) res.refs[17]).refs[4])[statIndex];
											int minutes = totalSeconds / 60;
											CodeTables.appendBytes(new ByteText(minutes).data, value);
											CodeTables.appendBytes(CodeTables.toByteText(":").data, value);
											int seconds = totalSeconds % 60;
											if (seconds < 10) {
												CodeTables.appendBytes(CodeTables.toByteText("0").data, value);
											}
											CodeTables.appendBytes(new ByteText(seconds).data, value);
										} else {
											CodeTables.appendBytes(new ByteText(((int[]) ((Resource) res.refs[17]).refs[4])[statIndex]).data, value);
										}
										CodeTables.appendBytes(value.data, line);
										CodeTables.assignText(line, child);
										statIndex++;
									}
									rowY += getHeight(child);
								}
							} else {
								CodeTables.layoutSequence(res);
							}
						} else {
							short rowY = 0;
							short rowHeight = 0;
							Resource container = CodeTables.childAt(0, (Resource) res.refs[14]);
							for (int row = 0; row < 13; row++) {
								boolean unlocked = GameState.isUnlocked(row,
										(Resource) ((Resource) GameState.getRoot().refs[10]).refs[0]);
								int titleStyleIndex = 12;
								int textStyleIndex = 10;
								int colorsIndex = 13;
								if (unlocked) {
									titleStyleIndex = 11;
									textStyleIndex = 9;
									colorsIndex = 14;
								}
								Resource titleStyle = (Resource) GameState.getSlot(titleStyleIndex, (Resource) res.refs[6]);
								Resource textStyle = (Resource) GameState.getSlot(textStyleIndex, (Resource) res.refs[6]);
								short[] colors = (short[]) GameState.getSlot(colorsIndex, (Resource) res.refs[6]);
								Resource title = (Resource) GameState.getSlot(54 + 2 * row, (Resource) res.refs[6]);
								Resource description = (Resource) GameState.getSlot(54 + (2 * row + 1), (Resource) res.refs[6]);
								Resource background = (Resource) GameState.getSlot(15 + row, (Resource) res.refs[6]);
								Resource frame = (Resource) GameState.getSlot(28 + row, (Resource) res.refs[6]);
								Resource icon = (Resource) GameState.getSlot(41 + row, (Resource) res.refs[6]);
								addChild(container, background);
								CodeEmitter.setPosition((short) 0, (short) (rowY + rowHeight), background);
								int locked;
								if (!unlocked) {
									locked = 1;
								} else {
									locked = 0;
								}
								int backgroundIndex = 7;
								if (locked != 0) {
									backgroundIndex = 8;
								}
								CodeEmitter.layoutChain(background, 0, 0,
										(Resource) GameState.getSlot(backgroundIndex, (Resource) res.refs[6]));
								addChild(container, title);
								CodeEmitter.setPosition(GameState.getX(title), (short) (rowY + rowHeight), title);
								GameState.setLabelStyle(titleStyle, title);
								// Rows 1..3 put the number 16, 26 or 38 in place of every [NB] in their
								// description; the loop repeats until replaceNumberMarker reports that
								// none are left.
								if (row == 1 || row == 2 || row == 3) {
									ByteText text = new ByteText((ByteText) description.refs[5]);
									if (row == 1) {
										while (CodeEmitter.replaceNumberMarker(text, 16)) {}
									} else if (row == 2) {
										while (CodeEmitter.replaceNumberMarker(text, 26)) {}
									} else {
										while (CodeEmitter.replaceNumberMarker(text, 38)) {}
									}
									CodeTables.assignText(text, description);
								}
								addChild(container, description);
								CodeEmitter.setPosition(GameState.getX(description),
										(short) (BlockDecoder.getY(title) + getHeight(title)), description);
								GameState.setLabelStyle(textStyle, description);
								short height = getHeight(description);
								if (height < getHeight(icon)) {
									height = getHeight(icon);
								}
								addChild(container, frame);
								RatingAdapter.setSize(BlockDecoder.getWidth(frame), height, frame);
								CodeEmitter.setPosition(GameState.getX(frame), BlockDecoder.getY(description), frame);
								BlockDecoder.setFillColor(colors, frame);
								CodeTables.markDirty(description);
								addChild(container, icon);
								CodeEmitter.setPosition(GameState.getX(frame),
										(short) (BlockDecoder.getY(description) + (getHeight(description) - getHeight(icon)) / 2),
										icon);
								CodeTables.setActive(unlocked, icon);
								rowY = BlockDecoder.getY(description);
								rowHeight = getHeight(frame);
							}
						}
					} else {
						Resource nameLabel = (Resource) GameState.getSlot(6, (Resource) res.refs[6]);
						Resource rankLabel = (Resource) GameState.getSlot(7, (Resource) res.refs[6]);
						short width = (short) (BlockDecoder.getWidth((Resource) res.refs[19])
								- BlockDecoder.getWidth((Resource) res.refs[18]) + 5);
						RatingAdapter.setSize(width, getHeight((Resource) res.refs[14]), CodeTables.childAt(0, (Resource) res.refs[14]));
						RatingAdapter.setSize(width, getHeight(nameLabel), nameLabel);
						RatingAdapter.setSize((short) (width - 5 - 4 - 3), getHeight(rankLabel), rankLabel);
						int textIndex = 38 + res.values[5];
						Resource strings = GameState.load(-2135031645);
						ByteText rankText = (ByteText) GameState.getSlot(textIndex, (Resource) strings.refs[0]);
						GameState.releaseNode(strings);
						CodeTables.assignText(rankText, rankLabel);
						Resource badge = (Resource) GameState.getSlot(8, (Resource) res.refs[6]);
						Resource badgeLabel = CodeTables.childAt(1, badge);
						int rank = res.values[5];
						int rankTextId;
						if (rank == 7) {
							rankTextId = 27;
						} else {
							rankTextId = 21 + rank;
						}
						CodeTables.assignText(CodeEmitter.getTextByIndex(rankTextId), badgeLabel);
						CodeEmitter.layoutChain(CodeTables.childAt(0, badge), width, 0, null);
						invalidateLayout((Resource) res.refs[15]);
						CodeTables.markDirty((Resource) res.refs[14]);
					}
				} else {
					Resource versionLabel = (Resource) GameState.getSlot(7, (Resource) res.refs[6]);
					ByteText dot = new ByteText(CodeTables.toByteText("."));
					ByteText version = new ByteText((byte) 1);
					CodeTables.appendBytes(dot.data, version);
					CodeTables.appendBytes(new ByteText((byte) 17).data, version);
					CodeTables.appendBytes(dot.data, version);
					CodeTables.appendBytes(new ByteText((short) 39).data, version);
					ByteText built = new ByteText(version);
					ByteText shown;
					// equalsText must compare the text content; a change to identity comparison
					// would make every label end in "-Error".
					if (BlockDecoder.equalsText(built, new ByteText(RatingAdapter.getAppProperty(CodeTables.toByteText("MIDlet-Version"))))) {
						shown = built;
					} else {
						CodeTables.appendBytes(CodeTables.toByteText("-Error").data, built);
						shown = built;
					}
					CodeTables.assignText(new ByteText(shown.data), versionLabel);
					CodeTables.layoutSequence(res);
				}
				Resource list = (Resource) res.refs[14];
				Resource viewport = CodeTables.childAt(0, list);
				Resource scrollBar = CodeTables.childAt(1, list);
				Resource upArrow = CodeTables.childAt(0, scrollBar);
				Resource downArrow = CodeTables.childAt(1, scrollBar);
				short listWidth = BlockDecoder.getWidth(list);
				short listHeight = getHeight(list);
				short barWidth = BlockDecoder.getWidth(upArrow);
				short arrowHeight = getHeight(upArrow);
				int viewWidth = listWidth;
				int viewHeight = listHeight;
				list.refs[5] = downArrow;
				list.refs[6] = upArrow;
				list.refs[7] = viewport;
				short lineHeight = 0;
				int childCount = list.values[1];
				int contentBottom = 0;
				for (int index = 0; index < childCount; index++) {
					Resource child = ((Resource[]) list.refs[4])[index];
					int bottom;
					if (child instanceof Resource && GameState.isSubtypeOf(child.typeCode, (short) 31)) {
						Resource textBox = ((Resource[]) list.refs[4])[index];
						bottom = BlockDecoder.getY(textBox) + getHeight(textBox);
						lineHeight = GameState.getLineHeight(textBox);
					} else {
						Resource other = ((Resource[]) list.refs[4])[index];
						short top = BlockDecoder.getY(other);
						bottom = getHeight(other) + top;
					}
					if (bottom > contentBottom) {
						contentBottom = bottom;
					}
				}
				int visibleLines = listHeight / lineHeight;
				if (contentBottom / lineHeight > visibleLines) {
					viewHeight = lineHeight * visibleLines;
					viewWidth = listWidth - barWidth;
					CodeEmitter.setPosition((short) (listWidth - barWidth), (short) 0, scrollBar);
					RatingAdapter.setSize(barWidth, (short) viewHeight, scrollBar);
					CodeEmitter.setPosition((short) 0, (short) 0, upArrow);
					CodeEmitter.setPosition((short) 0, (short) (viewHeight - arrowHeight), downArrow);
				}
				RatingAdapter.setSize((short) viewWidth, (short) viewHeight, viewport);
				CodeTables.updateScrollBars(list);
				invalidateLayout((Resource) res.refs[15]);
				Resource footer = (Resource) GameState.getSlot(-1, (Resource) res.refs[6]);
				short footerWidth = GameLogic.pair(BlockDecoder.getWidth(footer), getHeight(footer))[0];
				Resource firstChild = CodeTables.childAt(0, (Resource) res.refs[14]);
				RatingAdapter.setSize(footerWidth,
						GameLogic.pair(BlockDecoder.getWidth(firstChild), getHeight(firstChild))[1], footer);
				return;
			}
		}
	}



    public static void setEntry(Resource res, int index, int value) {
        ((int[]) res.refs[0])[index * 3 + 0] = value;
    }

    public static void setPrimaryValue(int value, Resource res) {
        if (res.typeCode != 0) {
            ((int[]) res.refs[0])[1] = value;
            return;
        }
        res.values[0] = value;
    }

    // Fills the slots of a resource according to its kind, creating child resources as needed.
    public static void initialize(Resource res) {
        switch (res.typeCode) {
            case 5:
                {
                    res.refs[1] = GameState.load(262152);
                    res.refs[4] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.refs[4]).length; k++) {
                        ((Resource[]) res.refs[4])[k] = null;
                    }
                    res.refs[5] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.refs[5]).length; k++) {
                        ((Resource[]) res.refs[5])[k] = null;
                    }
                    res.refs[2] = new Resource(160);
                    return;
                }
            case 12:
                {
                    res.refs[1] = GameState.load(1572912);
                    res.refs[7] = new Resource[8];
                    for (int k = 0; k < ((Resource[]) res.refs[7]).length; k++) {
                        ((Resource[]) res.refs[7])[k] = null;
                    }
                    return;
                }
            case 28:
                {
                    BaseSetup.bindLayoutContent(res);
                    res.refs[11] = new Resource(res, 110);
                    initialize((Resource) res.refs[11]);
                    res.refs[12] = new Resource(res, 65);
                    initialize((Resource) res.refs[12]);
                    res.refs[10] = new Resource(res, 222);
                    initialize((Resource) res.refs[10]);
                    return;
                }
            case 32:
                initGrid(res);
                return;
            case 36:
                BaseSetup.bindLayoutContent(res);
                // Reads GameState.getRoot() through slot 10, then slot 14, then slot 0 of that,
                // and initializes what it finds rather than res; each step must already hold a
                // Resource or the cast fails.
                initialize((Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[14]).refs[0]);
                return;
            case 37:
            case 89:
            case 120:
            case 227:
                BaseSetup.bindLayoutContent(res);
                return;
            case 41:
                {
                    int variant = res.values[1];
                    int resourceId = 181;
                    switch (variant) {
                        case 0:
                            resourceId = 1048608;
                            break;
                        case 1:
                            resourceId = 1114146;
                            break;
                        case 2:
                            resourceId = 1179684;
                            break;
                        case 3:
                            resourceId = 1245222;
                            break;
                        case 4:
                            resourceId = 1310760;
                            break;
                        case 5:
                            resourceId = 1376298;
                            break;
                        case 6:
                            resourceId = 1441836;
                            break;
                        case 7:
                            resourceId = 1507374;
                            break;
                        default:
                            break;
                    }
                    res.refs[1] = GameState.load(resourceId);
                    // An icon and its kind-210 child are set up only when values[6] is below 6 and
                    // not -1. Other negative values also pass this test and reach
                    // CodeEmitter.lookupCode.
                    if (res.values[6] < 6 && res.values[6] != -1) {
                        Resource icon = GameState.load(CodeEmitter.lookupCode(res.values[6], 1));
                        res.refs[8] = icon;
                        Resource iconChild = new Resource(res.values[6], 210);
                        res.refs[4] = iconChild;
                        initialize((Resource) res.refs[4]);
                    }
                    res.refs[7] = GameState.load(524304);
                    res.refs[5] = new Resource((Resource) res.refs[3], 12);
                    initialize((Resource) res.refs[5]);
                    res.refs[6] = new Resource((Resource) res.refs[3], 5);
                    initialize((Resource) res.refs[6]);
                    return;
                }
            case 49:
            case 128:
                CodeEmitter.createChildren(res);
                return;
            case 52:
                {
                    CodeEmitter.createChildren(res);
                    res.refs[14] = new Resource(res, 116);
                    initialize((Resource) res.refs[14]);
                    res.refs[15] = new Resource(res, 110);
                    initialize((Resource) res.refs[15]);
                    res.refs[16] = new Resource(res, GameState.getMapGrid((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]), 193);
                    initialize((Resource) res.refs[16]);
                    return;
                }
            case 54:
                {
                    res.refs[4] = new Resource(184);
                    res.refs[5] = new Resource(184);
                    res.refs[6] = new Resource(184);
                    return;
                }
            case 55:
            case 193:
                {
                    initGrid(res);
                    res.refs[19] = GameState.load(327690);
                    res.refs[16] = new Resource[12];
                    for (int k = 0; k < ((Resource[]) res.refs[16]).length; k++) {
                        ((Resource[]) res.refs[16])[k] = null;
                    }
                    for (int k = 0; k < 12; k++) {
                        ((Resource[]) res.refs[16])[k] = new Resource((Resource) res.refs[3], 199);
                        initialize(((Resource[]) res.refs[16])[k]);
                    }
                    res.refs[18] = new Resource((Resource) res.refs[3], 107);
                    initialize((Resource) res.refs[18]);
                    res.refs[17] = new Resource((Resource) res.refs[3], 5);
                    initialize((Resource) res.refs[17]);
                    res.refs[26] = new Resource[((Resource) res.refs[5]).values[3] * ((Resource) res.refs[5]).values[0]];
                    for (int k = 0; k < ((Resource[]) res.refs[26]).length; k++) {
                        ((Resource[]) res.refs[26])[k] = null;
                    }
                    // the joints at the doors, as the move board (209) has them
                    res.refs[7] = new Resource[6 * ((Resource[]) res.refs[26]).length];
                    res.refs[21] = new Resource(180);
                    res.refs[23] = new Resource(180);
                    res.refs[22] = new Resource(180);
                    res.refs[20] = GameState.load(524304);
                    res.refs[27] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.refs[27]).length; k++) {
                        ((Resource[]) res.refs[27])[k] = null;
                    }
                    return;
                }
            case 61:
                {
                    CodeEmitter.createChildren(res);
                    res.refs[14] = new Resource(res, 191);
                    initialize((Resource) res.refs[14]);
                    res.refs[15] = new Resource(res, 116);
                    initialize((Resource) res.refs[15]);
                    res.refs[19] = new Resource(res, 145);
                    initialize((Resource) res.refs[19]);
                    res.refs[16] = new Resource(res, 110);
                    initialize((Resource) res.refs[16]);
                    // Like case 52, the child's index is read from the Resource at slot 10, slot
                    // 13 of the current state. The same Resource is passed to GameState.getCurrentRoom
                    // below, and its primary and secondary values build the sixth child.
                    res.refs[17] = new Resource(res, GameState.getMapGrid((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]), 209);
                    initialize((Resource) res.refs[17]);
                    Resource room = GameState.getCurrentRoom((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                    int primary = CodeEmitter.getId(room);
                    int secondary = CodeEmitter.personInRoom(room);
                    res.refs[18] = new Resource(res, primary, secondary);
                    initialize((Resource) res.refs[18]);
                    return;
                }
            case 65:
            case 226:
                {
                    res.refs[1] = GameState.load(491535);
                    return;
                }
            case 70:
                {
                    BaseSetup.bindLayoutContent(res);
                    res.refs[17] = GameState.load(CodeEmitter.lookupCode(res.values[5], 1));
                    return;
                }
            case 71:
                return;
            case 88:
                {
                    res.refs[1] = GameState.load(360459);
                    return;
                }
            case 106:
                {
                    CodeEmitter.createChildren(res);
                    res.refs[14] = new Resource(res, GameState.getMapGrid((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]), 55);
                    initialize((Resource) res.refs[14]);
                    return;
                }
            case 107:
                {
                    res.refs[1] = GameState.load(1605681);
                    res.refs[4] = new Resource[9];
                    for (int k = 0; k < ((Resource[]) res.refs[4]).length; k++) {
                        ((Resource[]) res.refs[4])[k] = null;
                    }
                    res.refs[3] = new byte[18][];
                    for (int k = 0; k < ((byte[][]) res.refs[3]).length; k++) {
                        ((byte[][]) res.refs[3])[k] = null;
                    }
                    return;
                }
            case 110:
                {
                    res.refs[1] = GameState.load(1015839);
                    return;
                }
            case 115:
            case 142:
            case 168:
            case 181:
            case 188:
            case 203:
            case 212:
            case 224:
                BaseSetup.bindLayoutContent(res);
                return;
            case 116:
                {
                    res.refs[1] = GameState.load(196614);
                    return;
                }
            case 121:
                {
                    CodeEmitter.createChildren(res);
                    res.refs[15] = new Resource(res, 195);
                    initialize((Resource) res.refs[15]);
                    res.values[6] = -1;
                    res.refs[20] = new Resource[6];
                    for (int k = 0; k < ((Resource[]) res.refs[20]).length; k++) {
                        ((Resource[]) res.refs[20])[k] = null;
                    }
                    res.refs[16] = new Resource[6];
                    for (int k = 0; k < ((Resource[]) res.refs[16]).length; k++) {
                        ((Resource[]) res.refs[16])[k] = null;
                    }
                    res.refs[21] = new Resource[6];
                    for (int k = 0; k < ((Resource[]) res.refs[21]).length; k++) {
                        ((Resource[]) res.refs[21])[k] = null;
                    }
                    // Only slot 16 is filled, from CodeEmitter.lookupCode(k, 1) for k 0 to 5;
                    // slots 20 and 21 stay empty.
                    for (int k = 0; k < 6; k++) {
                        ((Resource[]) res.refs[16])[k] = GameState.load(CodeEmitter.lookupCode(k, 1));
                    }
                    return;
                }
            case 145:
                {
                    res.refs[1] = GameState.load(425997);
                    res.refs[7] = new int[3];
                    for (int k = 0; k < 3; k++) {
                        ((int[]) res.refs[7])[k] = 1;
                    }
                    res.refs[6] = new int[3];
                    for (int k = 0; k < 3; k++) {
                        ((int[]) res.refs[6])[k] = 0;
                    }
                    return;
                }
            case 147:
                {
                    BaseSetup.bindLayoutContent(res);
                    res.refs[21] = new Resource(res, 222);
                    initialize((Resource) res.refs[21]);
                    return;
                }
            case 178:
                {
                    Resource loaded = GameState.load(32769);
                    res.refs[0] = loaded;
                    return;
                }
            case 179:
                {
                    BaseSetup.bindLayoutContent(res);
                    res.refs[11] = new Resource(res, 110);
                    initialize((Resource) res.refs[11]);
                    res.refs[10] = new Resource(res, 222);
                    initialize((Resource) res.refs[10]);
                    return;
                }
            case 191:
                {
                    res.refs[1] = GameState.load(163845);
                    res.refs[3] = new boolean[4];
                    for (int k = 0; k < ((boolean[]) res.refs[3]).length; k++) {
                        ((boolean[]) res.refs[3])[k] = false;
                    }
                    return;
                }
            case 194:
                CodeEmitter.createChildren(res);
                return;
            case 195:
                {
                    res.refs[1] = GameState.load(983070);
                    res.refs[4] = new Resource[6];
                    for (int k = 0; k < ((Resource[]) res.refs[4]).length; k++) {
                        ((Resource[]) res.refs[4])[k] = null;
                    }
                    res.refs[3] = new byte[12][];
                    for (int k = 0; k < ((byte[][]) res.refs[3]).length; k++) {
                        ((byte[][]) res.refs[3])[k] = null;
                    }
                    return;
                }
            case 196:
                {
                    res.refs[0] = GameState.load(0);
                    return;
                }
            case 197:
                {
                    res.refs[0] = GameState.load(GameState.makeKey(res.values[0], res.values[1]));
                    return;
                }
            case 199:
                {
                    res.refs[1] = GameState.load(5439654);
                    res.refs[4] = GameState.load(2883672);
                    res.refs[5] = GameState.load(524304);
                    res.refs[2] = new Resource(160);
                    res.refs[14] = new Resource(117);
                    res.refs[15] = new Resource(117);
                    return;
                }
            case 209:
                {
                    initGrid(res);
                    res.refs[17] = GameState.load(5439654);
                    int cellCount = ((Resource) res.refs[5]).values[3] * ((Resource) res.refs[5]).values[0];
                    res.refs[8] = new Resource[cellCount];
                    for (int k = 0; k < ((Resource[]) res.refs[8]).length; k++) {
                        ((Resource[]) res.refs[8])[k] = null;
                    }
                    res.refs[33] = new Resource[12];
                    for (int k = 0; k < ((Resource[]) res.refs[33]).length; k++) {
                        ((Resource[]) res.refs[33])[k] = null;
                    }
                    res.refs[27] = new Resource[12];
                    for (int k = 0; k < ((Resource[]) res.refs[27]).length; k++) {
                        ((Resource[]) res.refs[27])[k] = null;
                    }
                    res.refs[24] = new Resource[cellCount];
                    for (int k = 0; k < ((Resource[]) res.refs[24]).length; k++) {
                        ((Resource[]) res.refs[24])[k] = null;
                    }
                    res.refs[19] = new Resource[cellCount];
                    for (int k = 0; k < ((Resource[]) res.refs[19]).length; k++) {
                        ((Resource[]) res.refs[19])[k] = null;
                    }
                    res.refs[23] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.refs[23]).length; k++) {
                        ((Resource[]) res.refs[23])[k] = null;
                    }
                    // the joints Board.layoutBoard draws at the doors (addPlacedSprite, counted in
                    // values[1]): at most six a cell, three to its right and three below it
                    res.refs[7] = new Resource[6 * cellCount];
                    return;
                }
            case 210:
                {
                    res.refs[0] = GameState.load(CodeEmitter.lookupCode(res.values[0], 0));
                    res.refs[2] = new Resource(160);
                    return;
                }
            case 222:
                {
                    res.refs[1] = GameState.load(229383);
                    res.refs[3] = new Resource((Resource) res.refs[0], 5);
                    initialize((Resource) res.refs[3]);
                    return;
                }
            case 238:
                {
                    BaseSetup.bindLayoutContent(res);
                    res.refs[21] = new Resource(res, 222);
                    initialize((Resource) res.refs[21]);
                    return;
                }
            case 239:
                {
                    BaseSetup.bindLayoutContent(res);
                    res.refs[10] = new Resource(res, 65);
                    initialize((Resource) res.refs[10]);
                    res.refs[13] = new Resource[3];
                    for (int k = 0; k < ((Resource[]) res.refs[13]).length; k++) {
                        ((Resource[]) res.refs[13])[k] = null;
                    }
                    res.refs[11] = new Resource[3];
                    for (int k = 0; k < ((Resource[]) res.refs[11]).length; k++) {
                        ((Resource[]) res.refs[11])[k] = null;
                    }
                    res.refs[12] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.refs[12]).length; k++) {
                        ((Resource[]) res.refs[12])[k] = null;
                    }
                    res.refs[15] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.refs[15]).length; k++) {
                        ((Resource[]) res.refs[15])[k] = null;
                    }
                    return;
                }
            default:
                BaseSetup.bindLayoutContent(res);
                return;
        }
    }

    /**
     * Shorthand for selectTab with the third argument false and the fourth true.
     */
    public static void selectItem(int index, boolean focus, Resource list) {
        CodeTables.selectTab(index, focus, false, true, list);
    }





    static 
    {
        enabled = true;
        lock = new Object();
    }



    //Writes the node's fields to the stream according to its type
    public static void encodeNode(Resource blob, Resource node)
    {
        int i;
        // Every nested encodeNode call dereferences node.typeCode, so every child passed down without
        // a null check must be non-null. Only refs[11] in the default branch is allowed to be
        // null.
        switch(node.typeCode)
        {
        case 23:
            for(i = 0; i < 13; i++)
                Game.writeByte((byte)(((boolean[])node.refs[0])[i] ? 1 : 0), blob);

            for(i = 0; i < 12; i++)
                Game.writeByte((byte)(((boolean[])node.refs[2])[i] ? 1 : 0), blob);

            for(i = 0; i < 12; i++)
                Game.writeByte((byte)(((boolean[])node.refs[3])[i] ? 1 : 0), blob);

            for(i = 0; i < 12; i++)
                Game.writeByte((byte)(((boolean[])node.refs[4])[i] ? 1 : 0), blob);

            for(i = 0; i < 12; i++)
                Game.writeByte((byte)(((boolean[])node.refs[1])[i] ? 1 : 0), blob);

            // This case closes with setHoldsData(true) and returns, as cases 152 and 182 do. The
            // cases that end in break write no such trailer.
            Actions.setHoldsData(true, blob);
            return;

        case 19:
            GameState.setIndex(0, node);
            Actions.writeInt(Actions.holdsData(node) ? 1 : 0, blob);
            Game.writeBytes((byte[])node.refs[0], CodeTables.countEntries(node), blob);
            node.state = 0;
            break;

        case 213: 
            Game.writeByte((byte)node.values[0], blob);
            break;

        case 219: 
            Game.writeByte((byte)node.values[1], blob);
            Game.writeByte((byte)node.values[0], blob);
            break;

        case 155: 
            Actions.writeInt(node.values[1], blob);
            Game.writeByte((byte)node.values[0], blob);
            for(i = 0; i < node.values[0]; i++)
                Actions.writeInt(((int[])node.refs[0])[i], blob);

            break;

        case 59: 
            for(i = 0; i < 4; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], blob);

            break;

        case 21:
            for(i = 0; i < 3; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], blob);

            break;

        case 190: 
            Actions.writeInt(node.values[0], blob);
            Game.writeByte((byte)node.values[2], blob);
            Game.writeByte((byte)node.values[3], blob);
            break;

        case 176: 
            Actions.writeInt(node.values[1], blob);
            Game.writeByte((byte)node.values[0], blob);
            writeBoolean(node.state != 0, blob);
            break;

        case 152: 
            markForRedraw(node);
            Game.writeByte((byte)node.state, blob);
            Actions.writeInt(((Resource) (node.refs[2])).values[0], blob);
            for(i = 0; i < 8; i++)
                Actions.writeInt(((int[])node.refs[4])[i], blob);

            Actions.setHoldsData(true, blob);
            return;

        case 132: 
            i = CodeEmitter.getSize((Resource)node.refs[0]);
            Game.writeByte((byte)i, blob);
            for(int j = 0; j < i; j++)
            {
                Resource element = Actions.dequeue((Resource)node.refs[0]);
                encodeNode(blob, element);
                GameLogic.enqueue(element, (Resource)node.refs[0]);
            }

            break;

        case 182: 
            Resource sound = GameState.getRoot();
            sound = (Resource) ((Resource)sound.refs[10]).refs[11];
            short soundOn = sound.state;

            short volume = Game.getVolume((Resource)sound.refs[0]);
            short language = World.getLanguage();
            short room = Actions.getDrawnRoom(node);
            writeBoolean(soundOn != 0, blob);
            Game.writeShort(volume, blob);
            Game.writeByte((byte)0, blob);
            writeBoolean(false, blob);
            Game.writeShort((short)0, blob);
            Game.writeShort((short)0, blob);
            writeBoolean(false, blob);
            Actions.writeInt(language, blob);
            Actions.writeInt(room, blob);
            writeBoolean(node.state != 0, blob);
            encodeNode(blob, (Resource) node.refs[0]);
            for(int k = 0; k < 12; k++)
                Game.writeByte((byte)((int[])node.refs[4])[k], blob);

            for(int k = 0; k < 12; k++)
                Game.writeByte((byte)((int[])node.refs[1])[k], blob);

            Actions.setHoldsData(true, blob);
            return;

        case 130: 
            for(i = 0; i < 7; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], blob);

            Game.writeByte((byte)node.values[0], blob);
            break;

        case 166: 
            for(i = 0; i < ((Vector) (node.refs[0])).size(); i++)
                encodeNode(blob, (Resource)((Vector) (node.refs[0])).elementAt(i));

            break;

        case 53:
            Actions.writeInt(node.values[0], blob);
            break;

        case 92:
            Game.writeByte((byte)node.values[0], blob);
            for(i = 0; i < 12; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], blob);

            break;

        case 86:
            Game.writeByte((byte)node.values[0], blob);
            writeBoolean(node.mode != 0, blob);
            break;

        case 42:
            Game.writeByte((byte)node.values[1], blob);
            for(i = 0; i < ((Vector) (node.refs[3])).size(); i++)
                encodeNode(blob, (Resource)((Vector) (node.refs[3])).elementAt(i));

            for(i = 0; i < ((Vector) (node.refs[4])).size(); i++)
                encodeNode(blob, (Resource)((Vector) (node.refs[4])).elementAt(i));

            break;

        case 0:
            encodeNode(blob, (Resource) (node.refs[0]));
            for(i = 0; i < ((Vector) (node.refs[2])).size(); i++)
                encodeNode(blob, (Resource)((Vector) (node.refs[2])).elementAt(i));

            Game.writeByte((byte)node.values[1], blob);
            writeBoolean(node.state != 0, blob);
            return;

        case 93:
            Actions.writeInt(node.values[0], blob);
            Game.writeByte((byte)node.values[2], blob);
            Game.writeByte((byte)node.values[3], blob);
            break;

        case 90:
            encodeNode(blob, (Resource) (node.refs[1]));
            break;

        case 10:
            Game.writeByte((byte)node.values[7], blob);
            Game.writeByte((byte)node.values[5], blob);
            Game.writeByte((byte)node.values[4], blob);
            Game.writeByte((byte)node.values[1], blob);
            Game.writeByte((byte)node.values[2], blob);
            Game.writeByte((byte)node.values[6], blob);
            Game.writeByte((byte)node.values[0], blob);
            Game.writeByte((byte)node.values[3], blob);
            for(i = 0; i < 3; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], blob);

            return;

        default:
            encodeNode(blob, (Resource)node.refs[10]);
            Game.writeByte((byte)node.values[1], blob);
            Game.writeByte((byte)node.state, blob);
            Game.writeByte((byte)node.stage, blob);
            Game.writeByte((byte)node.mode, blob);
            encodeNode(blob, (Resource) (node.refs[3]));
            for(i = 0; i < 6; i++)
                writeBoolean(((boolean[])node.refs[1])[i], blob);

            for(i = 0; i < 9; i++)
                writeBoolean(((boolean[])node.refs[2])[i], blob);

            for(i = 0; i < 12; i++)
                writeBoolean(((boolean[])node.refs[0])[i], blob);

            encodeNode(blob, (Resource)node.refs[4]);
            encodeNode(blob, (Resource)node.refs[5]);
            encodeNode(blob, (Resource)node.refs[9]);
            encodeNode(blob, (Resource)node.refs[8]);
            if(node.refs[11] != null)
                encodeNode(blob, (Resource)node.refs[11]);
            return;
        }
    }

    /**
     * Reads a part of the game model back from its save blob, at the blob's cursor, as
     * encodeNode wrote it: achievements (23), stats (152), the case table (92), the hint store
     * (130) and the career (182), whose sound, volume and language are put back in force.
     */
    public static void decodeNode(Resource blob, Resource node)
    {
        int i;
        switch(node.typeCode)
        {
        case 23:
            for(i = 0; i < 13; i++)
                ((boolean[])node.refs[0])[i] = CodeEmitter.readBoolean(blob);

            for(i = 0; i < 12; i++)
                ((boolean[])node.refs[2])[i] = CodeEmitter.readBoolean(blob);

            for(i = 0; i < 12; i++)
                ((boolean[])node.refs[3])[i] = CodeEmitter.readBoolean(blob);

            for(i = 0; i < 12; i++)
                ((boolean[])node.refs[4])[i] = CodeEmitter.readBoolean(blob);

            for(i = 0; i < 12; i++)
                ((boolean[])node.refs[1])[i] = CodeEmitter.readBoolean(blob);

            return;

        case 152:
            node.state = getByte(blob);
            ((Resource) (node.refs[2])).values[0] = readInt(blob);
            for(i = 0; i < 8; i++)
                ((int[])node.refs[4])[i] = readInt(blob);

            return;

        case 182:
            ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]).state = (short) (CodeEmitter.readBoolean(blob) ? 1 : 0);
            CodeEmitter.setLevel(readShort(blob), getAudio());
            // the fixed zero fields and false flags: 7 bytes
            for(i = 0; i < 7; i++)
                getByte(blob);

            CodeEmitter.setLanguage((short) readInt(blob));
            node.values[1] = readInt(blob);
            node.state = (short) (CodeEmitter.readBoolean(blob) ? 1 : 0);
            decodeNode(blob, (Resource) node.refs[0]);
            for(i = 0; i < 12; i++)
                ((int[])node.refs[4])[i] = getByte(blob);

            for(i = 0; i < 12; i++)
                ((int[])node.refs[1])[i] = getByte(blob);

            return;

        case 130:
            for(i = 0; i < 7; i++)
                ((int[])node.refs[0])[i] = getByte(blob);

            node.values[0] = getByte(blob);
            return;

        case 92:
            node.values[0] = getByte(blob);
            for(i = 0; i < 12; i++)
                ((int[])node.refs[0])[i] = getByte(blob);

            return;
        }
    }

    public static void removeChild(Resource child, Resource parent)
    {
        // The change is bracketed by acquireLock and releaseLock. The break leaves the loop, so
        // releaseLock always runs.
        GameState.acquireLock();
        for(int i = 0; i < 4; i++)
            if(((Resource[])parent.refs[0])[i] == child)
            {
                ((Resource[])parent.refs[0])[i] = null;
                break;
            }

        GameLogic.releaseLock();
    }

    public static boolean handleInput(Resource node, int command, int parameter, Resource view)
    {
        Resource codeEntry = null;
        boolean consumed = false;
        switch(command) {
            // Commands -128 to -125 and -122 first pass through handleChildChange. The one exception is
            // -122 with parameter 0, which skips it.
            case -128:
            case -127:
            case -126:
            case -125:
            case -122:
                if (command == -122 && parameter == 0) {
                    break;
                }
                Actions.handleChildChange(node, command, parameter, view);
                default:
                break;
        }
        switch (command) {
            default:
                break;

            case -125:
                if (parameter == 0)
                    consumed = Game.tryAction(GameLogic.getValueByType(node), view);
                break;

            case -121: 
            case -120: 
            case -119: 
                // -121 is a key release. -120, a key press, runs the code-entry logic. -119 skips that
                // lookup and goes straight to canHandle.
                boolean released = command == -121;

                if (command != -119)
                {
                    codeEntry = (Resource) ((Resource)GameState.getRoot().refs[10]).refs[3];
                    if (!released)
                    {
                        if (codeEntry.state != 0)
                        {
                            codeEntry.values[0] = 0;
                            boolean noRulePending = true;
                            checkCode:
                            {
                                switch (parameter)
                                {
                                default:
                                    break;

                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                    ((int[])codeEntry.refs[2])[codeEntry.values[1]++] = parameter;
                                    Resource[] slots = (Resource[]) ((Resource)GameState.getRoot().refs[10]).refs[4];
                                    for(int i = 0; i < 19; i++)
                                    {
                                        Resource rule = slots[i];
                                        if(rule != null)
                                        {
                                            int[] typed = (int[])codeEntry.refs[2];
                                            int typedCount = codeEntry.values[1];
                                            int[] rulePrefix = (int[])rule.refs[0];
                                            int prefixLength = rule.values[0];
                                            int digitCount = rule.values[2];
                                            int compareCount =
                                                    typedCount >= prefixLength ?
                                                            prefixLength : typedCount;
                                            int condition = 2;
                                            for(int j = 0; j < compareCount; j++)
                                                if(typed[j] != rulePrefix[j])
                                                {
                                                    condition = 0;
                                                    break;
                                                }

                                            if(condition == 2)
                                                if(typedCount == prefixLength + digitCount)
                                                    condition = 2;
                                                else
                                                    condition = 1;
                                            if(condition == 2)
                                            {
                                                //The input matches the rule exactly
                                                if(rule.state != 0)//If the previous effect is still running, cancel it
                                                {
                                                    // If the rule's effect is already active, a full
                                                    // match switches it off. Types 1 and 154 are
                                                    // one-shot and are left alone.
                                                    switch (rule.typeCode) {
                                                        case 1:
                                                        case 154:
                                                            break;
                                                        default:
                                                            rule.state = 0;
                                                            break;
                                                    }
                                                }
                                                else
                                                {
                                                    //Build the number from the last digits typed,
                                                    //digits 0-9 come as codes 7-16
                                                    int ruleDigits = rule.values[2];
                                                    int enteredNumber = 0;
                                                    for(int k = ruleDigits - 1; k >= 0; k--)
                                                    {
                                                        int digit = typed[codeEntry.values[1] - 1 - k];
                                                        if(digit >= 7 && digit <= 16)
                                                            digit = digit - 7;
                                                        else
                                                            digit = -1;
                                                        enteredNumber = enteredNumber * 10 + digit;
                                                    }

                                                    switch (rule.typeCode) {
                                                        case 154:
                                                            Resource gameModel = (Resource) GameState.getRoot().refs[10];
                                                            // Only values from 0 to 5 are used to index the
                                                            // language table here.
                                                            if (enteredNumber < 6) {//If the value typed is below 6
                                                                short language =
                                                                        ((short[]) ((Resource)(gameModel.refs[10])).refs[0])
                                                                                [enteredNumber];
                                                                CodeEmitter.setLanguage(language);
                                                                GameState.sendEvent(-67,(Resource) gameModel.refs[7]);
                                                            }
                                                            break;

                                                        case 112:
                                                            // Accepts 1 to 11 rows. Rows 0 to value-1 get
                                                            // storeMax(4), and then fillRange clears groups 0 up to
                                                            // bucketOf(value), stopping after 4 at
                                                            // most.
                                                            if (enteredNumber > 0 && enteredNumber < 12) {//If the value typed is from 1 to 11
                                                                Resource caseTable =
                                                                        (Resource) ((Resource)(((Resource)GameState.getRoot().refs[10]).refs[14])).refs[1];
                                                                int caseCount = enteredNumber;
                                                                for(int caseIndex = 0; caseIndex < caseCount; caseIndex++)
                                                                    CodeTables.storeMax(caseIndex, 4, (int[])caseTable.refs[2]);

                                                                int tier = 0;
                                                                int lastTier = CodeTables.bucketOf(caseCount);
                                                                while (tier <= lastTier && tier != -1) {
                                                                    fillRange(tier, 0, (int[])caseTable.refs[1]);
                                                                    switch(tier) {
                                                                        case 0:
                                                                            tier = 1;
                                                                            break;//break for 0

                                                                        case 1:
                                                                            tier = 2;
                                                                            break;//break for 1

                                                                        case 2:
                                                                            tier = 3;
                                                                            break;//break for 2

                                                                        case 3:
                                                                            tier = 4;
                                                                            break;//break for 3

                                                                        default:
                                                                            tier = -1;
                                                                            break;//break for default
                                                                    }
                                                                }
                                                                // the statistics count the stars given (no case is set up here)
                                                                GameLogic.updateCounters(1, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[18]);
                                                            }
                                                            break;
                                                        case 186:
                                                            // Type 186 only marks the effect active. The same
                                                            // rule entered again turns it off through the branch
                                                            // above.
                                                            rule.state = 1;
                                                            break;
                                                        case 1:
                                                            int setting = CodeEmitter.kindOf(rule);
                                                            Resource model = (Resource)GameState.getRoot().refs[10];
                                                            Resource moreGames = (Resource)model.refs[12];

                                                            // The rule's kind picks which setting to change.
                                                            // Out-of-range values are ignored, except for setting
                                                            // 12, which clamps.
                                                            switch(setting) {
                                                                case 9:
                                                                    int choice = enteredNumber;
                                                                    if((choice == 0 || choice == 1 || choice == 2 || choice == 3)
                                                                            && moreGames.values[4] != choice)
                                                                        GameState.setModeIndex(choice, moreGames);
                                                                    break;

                                                                case 10:
                                                                    choice = enteredNumber;
                                                                    if(choice == 0 || choice == 1 || choice == 2)
                                                                        moreGames.values[0] = enteredNumber;
                                                                    break;

                                                                case 11:
                                                                    choice = enteredNumber;
                                                                    if(choice == 0 || choice == 1 || choice == 2)
                                                                        moreGames.values[1] = enteredNumber;
                                                                    break;

                                                                case 12:
                                                                    choice = enteredNumber;
                                                                    if(choice < 0)
                                                                        moreGames.values[2] = 0;
                                                                    else if(choice > moreGames.values[5])
                                                                        moreGames.values[2] = moreGames.values[5];
                                                                    else
                                                                        moreGames.values[2] = enteredNumber;
                                                                    refreshLines(moreGames);
                                                                    break;

                                                                case 13:
                                                                    choice = moreGames.values[2] - 1;
                                                                    for(int line = 0; line < choice; line++)
                                                                    {
                                                                        ByteText movedLine = ((ByteText[])
                                                                                moreGames.refs[2])[line];
                                                                        ((ByteText[])moreGames.refs[2])[line] = ((ByteText[])
                                                                                moreGames.refs[2])[line + 1];
                                                                        ((ByteText[])moreGames.refs[2])[line + 1] =
                                                                                movedLine;
                                                                    }
                                                                    break;
                                                            }
                                                            GameState.sendEvent(-68,(Resource)model.refs[7]);
                                                            break;
                                                        default:
                                                            Resource caseNode = (Resource) ((Resource)GameState.getRoot().refs[10]).refs[13];
                                                            int group = CodeEmitter.kindOf(rule);
                                                            // Group target type 2 takes applyCheatGroup. Every other
                                                            // type takes it too: both branches make the same call.
                                                            if (caseNode.typeCode != 2)
                                                                Game.applyCheatGroup(group, caseNode);
                                                            else
                                                                Game.applyCheatGroup(group, caseNode);
                                                            break;
                                                    }
                                                }
                                                if(codeEntry.state != 0)
                                                    codeEntry.state = 0;
                                                codeEntry.values[1] = 0;
                                                CodeEmitter.removeFromList((Resource)codeEntry.refs[0]);
                                                break checkCode;
                                            }
                                            if(condition == 1)
                                                noRulePending = false;
                                        }
                                    }
                                    break;
                                }

                                //No rule awaits more input: clear what was typed
                                if (noRulePending)
                                {
                                    if(codeEntry.state != 0)
                                        codeEntry.state = 0;
                                    codeEntry.values[1] = 0;
                                    CodeEmitter.removeFromList((Resource)codeEntry.refs[0]);
                                }
                            }
                            consumed = true;
                        }
                        else
                        if(codeEntry.refs[1] != null)
                        {
                            int position = codeEntry.values[1];
                            codeEntry.values[1]++;
                            if (parameter == ((int[]) (codeEntry.refs[1]))[position])
                            {
                                //The player pressed the next key of the chain
                                codeEntry.values[0] = 0;
                                CodeEmitter.registerUnique((Resource)codeEntry.refs[0]);
                                //If the player has typed the whole chain
                                if(codeEntry.values[1] == codeEntry.values[2])
                                {
                                    codeEntry.state = 1;
                                    codeEntry.values[1] = 0;
                                    codeEntry.values[0] = 0;
                                    codeEntry.values[1] = 0;
                                }
                            }
                            else
                            {
                                codeEntry.values[1] = 0;
                                CodeEmitter.removeFromList((Resource)codeEntry.refs[0]);
                            }
                        }
                        else
                        {
                            codeEntry.values[1] = 0;
                            CodeEmitter.removeFromList((Resource)codeEntry.refs[0]);
                        }
                    }
                }
                if (!consumed)
                    if (released) {
                        consumed = canAct(parameter, view);
                    }
                    else if (command == -119)
                        consumed = canHandle(parameter, view);
                    else
                        consumed = CodeEmitter.handleKey(parameter, view);
                if(!consumed)
                    if (parameter == 6) {
                        CodeTables.sendToggle(released ? false : true, (Resource) view.refs[7]);
                        return true;
                    } else if (parameter == 5) {
                        CodeTables.sendToggle(released ? false : true, (Resource) view.refs[8]);
                        return true;
                    }
                break;
        }
        return consumed;
    }

    /**
     * Attaches through GameState.setupBoard and then resets board. Its refs 16, 26 and 27 are cleared and
     * values[5] is set to 2.
     */
    public static void attachAndClear(Resource screen, Resource grid, Resource board)
    {
        GameState.setupBoard(screen, grid, board);
        board.refs[16] = null;
        board.refs[27] = null;
        board.refs[26] = null;
        board.values[5] = 2;
    }



    /**
     * Routes a key press to the handler chosen by node.typeCode and returns true when the key was
     * consumed. Several cases recurse into a child held in node.refs, so the result depends on
     * which child accepts the key first.
     */
    public static boolean canHandle(int key, Resource node) {
        boolean result;

        switch (node.typeCode) {
        case 28:
            return ((Resource) node.refs[10]).state != 0 &&
                    canHandle(key, (Resource) node.refs[10]);
        case 34:
            if (((Resource) node.refs[0]).state == 0 && key >= 1 && key <= 4) {
                GameState.moveSelection(key - 1, (Resource) node.refs[6]);
                CodeEmitter.updateSoftKeys(node);
                return true;
            }
            return false;
        case 52:
            boolean handled = false;
            if (((Resource) node.refs[16]).slots[2] == 0 &&
                    ((Resource) node.refs[10]).state == 0 && 
                    Views.isSwitchedOn((Resource) node.refs[16])) 
            {
                if (key >= 1 && key <= 4) {
                    GameState.moveSelection(key - 1, (Resource) node.refs[16]);
                    handled = true;
                }
            }
            if (!handled && node.values[5] == 1 &&
                    ((Resource) node.refs[10]).state == 0) 
            {
                handled = canHandle(key, (Resource) node.refs[16]);
            }
            // When nothing nested consumed the key, CodeEmitter.handleKey gets the last chance, and
            // its result decides the return value.
            if (!handled && !CodeEmitter.handleKey(key, node)) {
                return false;
            }
            return true;
        case 55:
        case 193:
            // Every key is refused unless slots[2] is set and the cell selected by values[2]
            // passes isActiveCell. values[2] must be a valid index into the refs[16] array.
            if (node.slots[2] == 0 ||
                    !CodeEmitter.isActiveCell(((Resource[]) node.refs[16])[node.values[2]]))
                return false;
            switch (key) {
            case 1:
                BlockDecoder.cycleEntry(false, 
                        ((Resource[]) node.refs[16])[node.values[2]]);
                refreshCell(node.values[2], node);
                return true;
            case 2:
                BlockDecoder.cycleEntry(true, 
                        ((Resource[]) node.refs[16])[node.values[2]]);
                refreshCell(node.values[2], node);
                return true;
            case 3:
                CodeEmitter.updateLayout(1, ((Resource[]) node.refs[16])[node.values[2]]);
                refreshCell(node.values[2], node);
                return true;
            case 4:
                CodeEmitter.updateLayout(2, ((Resource[]) node.refs[16])[node.values[2]]);
                refreshCell(node.values[2], node);
                return true;
            default:
                return false;
                }
        case 61:
            handled = false;
            // Nested handlers are consulted only when refs[20].values[1] is 3, refs[20] being
            // the dialog open over the screen. They run in the order refs[10] (only if active),
            // refs[20], then refs[11], and the first to accept stops the chain.
            if (node.refs[20] != null && ((Resource) node.refs[20]).values[1] == 3) {
                if (((Resource) node.refs[10]).state != 0 && 
                        canHandle(key, (Resource) node.refs[10]))
                {
                    handled = true;
                }
                if (!handled) {
                    handled = canHandle(key, (Resource) node.refs[20]);
                }
                if (!handled) {
                    handled = canHandle(key, (Resource) node.refs[11]);
                }
            }
            if (!handled && !CodeEmitter.handleKey(key, node)) {
                return false;
            }
            return true;
        case 79:
            return canHandle(key, (Resource) node.refs[6]);
        case 106:
            boolean success = false;
            if (((Resource) node.refs[14]).slots[2] == 0 && 
                    ((Resource) node.refs[10]).state == 0 &&
                    Views.isSwitchedOn((Resource) node.refs[14])) 
            {
                if (key >= 1 && key <= 4) {
                    GameState.moveSelection(key - 1, (Resource) node.refs[14]);
                    success = true;
                }
            }
            // The direct choice wins over the nested handlers. When none accepts, updateDescription
            // is skipped and handleKey decides.
            if (!success) {
                success = canHandle(key, (Resource) node.refs[10]);
            }
            if (!success) {
                success = canHandle(key, (Resource) node.refs[14]);
            }
            // updateDescription runs only once a nested or direct handler took the key, never when
            // handleKey alone accepted it.
            if (success) {
                CodeEmitter.updateDescription(node);
            }
            if (!success && !CodeEmitter.handleKey(key, node)) {
                return false;
            }
            return true;
        case 121:
        case 194:
        case 128:
        case 49:
            return CodeEmitter.handleKey(key, node);
        case 145:
            result = false;
            switch (key) {
            case 1:
            case 2:
                if (CodeEmitter.isSelectable(node)) {
                    boolean forward = key == 2;
                    // Cycles the value through 0..2, clamped by the node's cycle mode
                    if (!forward && node.values[0] == 0 || getCycleMode(node) == 2) {
                        node.values[0] = 0;
                    } else if (forward && node.values[0] == 2 || getCycleMode(node) == 2) {
                        node.values[0] = 2;
                    } else {
                        int step = forward ? 1 : -1;
                        if (forward && getCycleMode(node) == 1 && node.values[0] == 1) {
                            node.values[0] = 1;
                        } else {
                            node.values[0] = (node.values[0] + step) % 3;
                        }
                    }
                    BlockDecoder.refreshValue(node);
                    result = true;
                }
                break;
            case 3:
            case 4:
            }
            return result;
        case 147:
            return canHandle(key, (Resource) node.refs[21]);
        case 169:
            return canHandle(key, (Resource) node.refs[6]);
        case 179:
            return ((Resource) node.refs[10]).state != 0 &&
                    canHandle(key, (Resource) node.refs[10]);
        case 222:
            if (node.state == 0) {
                return false;
            }
            switch (key) {
            case 1:
            case 2:
            case 5:
            case 6:
                result = CodeTables.applyCommand((Resource) node.refs[2], -119, key, 
                        (Resource) node.refs[6]);
                break;
            case 3:
            case 4:
            default:
                result = true;
            }
            return result;
        case 238:
            return canHandle(key, (Resource) node.refs[21]);
        default:
            return false;
        }
    }

    public static Resource scratchNode() {
        Resource node = rootNode;
        if (node.refs[1] == null) {
            node.refs[1] = new Resource(143);
        }
        return (Resource) node.refs[1];
    }

    public static void applyChoice(int key, Resource node) {
        int i;
        int[] path;
        Resource caseNode;
        int pathLength;

        switch (node.typeCode) {
        case 32:
            GameState.setOption(key, node);
            break;
        case 209:
            GameState.setOption(key, node);
            if (node.refs[19] != null) {
                for (i = 0; 
                        i < ((Resource) node.refs[5]).values[3] *
                        ((Resource) node.refs[5]).values[0];
                        i++)
                {
                    if (((Resource[]) node.refs[19])[i] != null) {
                        CodeTables.relink(null, 
                                ((Resource[]) node.refs[19])[i]);
                        ((Resource[]) node.refs[19])[i] = null;
                    }
                    node.values[5] = 0;
                }
            }
            if (node.refs[23] != null) {
                for (i = 0; i < 4; i++) {
                    if (((Resource[]) node.refs[23])[i] != null) {
                        CodeTables.relink(null, ((Resource[]) node.refs[23])[i]);
                    }
                }
            }
            if (node.refs[22] != null) {
                CodeTables.relink(null, (Resource) node.refs[22]);
            }
            // The path is rebuilt only when the key differs from the current room's id. If it
            // matches, only BlockDecoder.raiseRooms runs.
            if (CodeEmitter.getId(GameState.getCurrentRoom((Resource) 
                    ((Resource) GameState.getRoot().refs[10]).refs[13])) != key) 
            {
                Resource grid = (Resource) node.refs[5];
                int currentId = CodeEmitter.getId(GameState.getCurrentRoom((Resource) 
                        ((Resource) GameState.getRoot().refs[10]).refs[13]));
                Resource route = new Resource((int[][]) grid.refs[5], 12);
                if (route.values[0] != currentId) {
                    route.values[0] = currentId;
                    CodeTables.computeShortestPaths(route);
                }
                // Each slot is filled with 1000 as an end marker. tracePath overwrites slots from
                // the front, and the scan below counts them to find the path length.
                path = new int[route.values[1]];
                for (i = 0; i < route.values[1]; i++) {
                    path[i] = 1000;
                }
                BlockDecoder.tracePath(path, key, 0, route);
                CodeClassifier.release(route);
                // The scan stops at the end of the array when tracePath filled every slot. When it
                // filled none (the room is not reached from the start), there is no route to draw.
                for (pathLength = 0; pathLength < path.length && path[pathLength] != 1000; pathLength++);
                if (pathLength == 0) {
                    return;
                }
                byte startCol = -1;
                byte startRow = -1;
                byte endCol = -1;
                byte endRow = -1;
                i = pathLength;
                caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
                node.values[6] = path[pathLength - 1];
                // Walks the path backwards, drawing the segments between consecutive cells
                do {
                    int prevCell = (--i == 0) ? key : path[i - 1];
                    int cell = path[i];
                    // values[6] tracks the furthest cell along the route that is usable: either a
                    // free slot or an index that isRoomPossible accepts.
                    if (node.values[6] == cell &&
                            (!Ui.isSlotUsed(cell, node) ||
                            CodeEmitter.isRoomPossible(cell, caseNode)))
                    {
                        if (Ui.isSlotUsed(prevCell, node) &&
                                prevCell != node.values[2] &&
                                !CodeEmitter.isRoomPossible(prevCell, caseNode))
                        {
                            node.values[6] = cell;
                        } else {
                            node.values[6] = prevCell;
                        }
                    }
                    byte prevStartCol = startCol;
                    byte prevStartRow = startRow;
                    startCol = CodeTables.getCell(cell, prevCell, 
                            (Resource) node.refs[5]);
                    startRow = CodeEmitter.getByteAt(cell, prevCell, 
                            (Resource) node.refs[5]);
                    if ((startCol != endCol || startRow != endRow) &&
                            startCol != -1 && startRow != -1 && endCol != -1 && endRow != -1)
                    {
                        if (startCol != endCol && startRow != endRow) {
                            if ((prevStartCol == endCol && prevStartRow > endRow) ||
                                    (prevStartCol == endCol && prevStartRow < endRow))
                            {
                                BlockDecoder.appendPiece(startCol, startRow, 
                                        endCol, startRow, node);
                                BlockDecoder.appendPiece(endCol, endRow, 
                                        endCol, startRow, node);
                            } else {
                                BlockDecoder.appendPiece(startCol, startRow, 
                                        startCol, endRow, node);
                                BlockDecoder.appendPiece(endCol, endRow, 
                                        startCol, endRow, node);
                            }
                        } else if (startCol != endCol || startRow != endRow) {
                            BlockDecoder.appendPiece(startCol, startRow, 
                                    endCol, endRow, node);
                        }
                    }
                    endCol = CodeTables.getCell(prevCell, cell, 
                            (Resource) node.refs[5]);
                    endRow = CodeEmitter.getByteAt(prevCell, cell, 
                            (Resource) node.refs[5]);
                    BlockDecoder.appendPiece(startCol, startRow, endCol, endRow, node);
                    if (i == 0) {
                        int dir = 1;
                        int dx = 0;
                        int dy = 0;
                        if (endCol == startCol) {
                            if (endRow < startRow) {
                                dir = 1;
                                dy = -CodeTables.getCellSize(node);
                            } else {
                                dir = 3;
                                dy = CodeTables.getCellSize(node);
                            }
                        } else if (endRow == startRow) {
                            if (endCol < startCol) {
                                dir = 0;
                                dx = -CodeTables.getCellSize(node);
                            } else {
                                dir = 2;
                                dx = CodeTables.getCellSize(node);
                            }
                        }
                        CodeTables.relink((Resource) node.refs[12], 
                                ((Resource[]) node.refs[23])[dir]);
                        Resource arrow = ((Resource[]) node.refs[23])[dir];
                        int newX = endCol * CodeTables.getCellSize(node) + 
                                node.rank + 
                                (CodeTables.getCellSize(node) - 
                                 BlockDecoder.getWidth(
                                         ((Resource[]) node.refs[23])[dir]) + dx) / 2 - 
                                BlockDecoder.getWidth(
                                        ((Resource[]) node.refs[23])[dir]) % 2;
                        int newY = endRow * CodeTables.getCellSize(node) + 
                                node.count + 
                                (CodeTables.getCellSize(node) - 
                                 CodeTables.getHeight(
                                         ((Resource[]) node.refs[23])[dir]) + dy) / 2 - 
                                CodeTables.getHeight(
                                        ((Resource[]) node.refs[23])[dir]) % 2;
                        CodeEmitter.setPosition((short) newX, (short) newY, arrow);
                    }
                } while (i > 0);
                if (isAtEnd(node)) {
                    CodeTables.relink(null, (Resource) node.refs[22]);
                } else {
                    CodeTables.relink(((Resource[]) node.refs[33])[node.values[2]], 
                            (Resource) node.refs[22]);
                    setActive(true, (Resource) node.refs[22]);
                    Resource marker = (Resource) node.refs[22];
                    // Centers the marker inside the cell slot at values[2]. The position is
                    // relative to that slot, since relink attaches the sprite to it.
                    int markerX = (BlockDecoder.getWidth(
                            ((Resource[]) node.refs[33])[node.values[2]]) - 
                            BlockDecoder.getWidth(
                                    (Resource) node.refs[22])) / 2;
                    int markerY = (CodeTables.getHeight(
                            ((Resource[]) node.refs[33])[node.values[2]]) - 
                            CodeTables.getHeight(
                                    (Resource) node.refs[22])) / 2;
                    CodeEmitter.setPosition((short) markerX, (short) markerY, marker);
                }
            }
            BlockDecoder.raiseRooms(node);
            break;
        default:
            if (node.values[2] != key) {
                ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).mode = 
                        (byte) key;
            }
            GameState.setOption(key, node);
            // the room chosen on a crime map (55, 193) has its label on the map's colour
            // (resource 10, field 0), the others on black (Board.layoutBoard made the labels)
            for (i = 0; i < 12; i++) {
                Resource chip = (Resource) ((Resource[]) node.refs[16])[i].refs[11];
                if (chip != null) {
                    BlockDecoder.setFillColor(i == key ? CodeEmitter.getBoardColor(node) : new short[3], chip);
                }
            }
        }
    }

    public static int getValueOf(Resource node) {
        // Nodes with type 163 delegate to their refs[1] child, which can recurse through a chain
        // of such nodes.
        return (node.typeCode != 163) ? node.values[0] : getValueOf((Resource) node.refs[1]);
    }

    public static void updateState(Resource node) {
        Resource tutorial;
        int arg1;
        int arg2;
        int code;

        switch (node.typeCode) {
        case 69:
            CodeTables.resetSelections((Resource) node.refs[0]);
            tutorial = (Resource) 
                    ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11];
            restartStep(tutorial);
            // Reads the tutorial script, with values[1] as the cursor. -124 ends the script.
            // -125 is followed by two argument bytes to apply. -126 is followed by one index for
            // the text of the hint box in refs[1]. Any other code is skipped.
            while (GameState.readAt(tutorial.values[1], tutorial) != -124) {
                int[] v = tutorial.values;
                int position = tutorial.values[1] + 1;
                v[1] = position;
                code = GameState.readAt(position, tutorial);
                if (code == -125) {
                    v = tutorial.values;
                    position = tutorial.values[1] + 1;
                    v[1] = position;
                    arg1 = GameState.readAt(position, tutorial);
                    v = tutorial.values;
                    position = tutorial.values[1] + 1;
                    v[1] = position;
                    arg2 = GameState.readAt(position, tutorial);
                    Resource target = (Resource) node.refs[0];
                    // Type-61 targets also forward argument 0 to their refs[14] child and argument
                    // 13 to their refs[19] child, after the normal apply.
                    if (target.typeCode != 61) {
                        BlockDecoder.openOption(arg1, arg2, target);
                    } else {
                        BlockDecoder.openOption(arg1, arg2, target);
                        if (arg1 == 0) {
                            applyValue(arg2, (Resource) target.refs[14]);
                        } else if (arg1 == 13) {
                            applyValue(arg2, (Resource) target.refs[19]);
                        }
                    }
                } else if (code == -126) {
                    Resource hintBox = (Resource) node.refs[1];
                    CodeEmitter.removeFromList(hintBox);
                    GameState.setDirty(false, hintBox);
                    hintBox = (Resource) node.refs[1];
                    v = tutorial.values;
                    position = tutorial.values[1] + 1;
                    v[1] = position;
                    arg1 = GameState.readAt(position, tutorial);
                    CodeEmitter.setHintText(CodeEmitter.getTextByIndex(arg1), hintBox);
                }
            }
            break;
        case 176:
            int state = (node.values[0] != 0 && node.values[0] != 1 || 
                    node.values[1] > 0) ? 0 : 1;
            node.state = (short) state;
            break;
        case 191:
            Resource questionField = (Resource) GameState.getSlot(10, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            Resource moveField = (Resource) GameState.getSlot(11, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            Resource reportField = (Resource) GameState.getSlot(12, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            Resource talkField = (Resource) GameState.getSlot(13, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            Resource questionEntry = (Resource) GameState.getSlot(4, 
                    (Resource) ((Resource) node.refs[1]).refs[0]);
            int askQuestion = 0;
            int answerAgain = 0;
            Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
            if (Board.getPersonTalkedTo((Resource) caseNode.refs[10]) != null && 
                    CodeEmitter.getQuestionState(Board.getPersonTalkedTo((Resource) caseNode.refs[10])) == 2)
            {
                answerAgain = 1;
            }
            // answerAgain and askQuestion exclude each other (getQuestionState is 2 or not).
            // Both are cleared when flag 1 of refs[3] is set.
            if (answerAgain != 0 && !((boolean[]) node.refs[3])[1]) {
                answerAgain = 1;
            } else {
                answerAgain = 0;
            }
            Resource currentCase = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
            if (Board.getPersonTalkedTo((Resource) currentCase.refs[10]) != null && 
                    CodeEmitter.getQuestionState(Board.getPersonTalkedTo((Resource) currentCase.refs[10])) != 2)
            {
                askQuestion = 1;
            }
            if (askQuestion != 0 && !((boolean[]) node.refs[3])[1]) {
                askQuestion = 1;
            } else {
                askQuestion = 0;
            }
            boolean moveOpen = !((boolean[]) node.refs[3])[2];
            boolean reportOpen = !((boolean[]) node.refs[3])[3];
            boolean talkOpen = !((boolean[]) node.refs[3])[0];
            setActive(answerAgain != 0 || askQuestion != 0, questionField);
            setActive(moveOpen, moveField);
            setActive(reportOpen, reportField);
            setActive(talkOpen, talkField);
            if (answerAgain != 0) {
                CodeTables.setCategory((byte) 12, questionEntry);
            } else if (askQuestion != 0) {
                CodeTables.setCategory((byte) 9, questionEntry);
            }
            GameState.setDirectionOpen(4, 5, askQuestion != 0 || answerAgain != 0, node);
            GameState.setDirectionOpen(8, 9, reportOpen, node);
            GameState.setDirectionOpen(6, 7, moveOpen, node);
            GameState.setDirectionOpen(2, 3, talkOpen, node);
            break;
        default:
            node.values[2] = node.values[1];
            int timeLeft = CodeEmitter.getTimeLeft(
                    (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
            node.values[1] = timeLeft;
            if (node.values[2] != -1 && node.values[2] > node.values[1]) {
                node.values[2] = node.values[2] - 1;
                setActive(true, (Resource) node.refs[7]);
                setActive(false, (Resource) node.refs[3]);
                node.values[0] = 1;
                CodeTables.resetNode((Resource) node.refs[6]);
                node.values[3] = 0;
                CodeEmitter.registerUnique(node);
            } else {
                setActive(false, (Resource) node.refs[4]);
                layoutSlots((Resource) node.refs[5], node.values[1], 0, node);
            }
        }
    }

    public static int getSizeValue(Resource node) {
        // Type-86 nodes keep their size in values[0]. Every other node reads element 3 of the int
        // array in refs[0].
        return (node.typeCode != 86) ? ((int[]) node.refs[0])[3] : node.values[0];
    }


    /**
     * Static helpers for node layout, state resets and input handling.
     */












    /**
     * Advances the scrolling state of a node by the elapsed time and repositions
     * its children accordingly.
     *
     * @param elapsed  the elapsed time (at least 1 is used)
     * @param self     the node being ticked
     */
    public static void tick(int elapsed, Resource self) {
        if (elapsed <= 0) {
            elapsed = 1;
        }
        // accumulated time is consumed in steps of 6, the remainder is kept
        self.values[9] += elapsed;
        int steps = self.values[9] / 6;
        self.values[9] = self.values[9] % 6;
        if (self.values[4] == 1) {
            self.cursor = (short)CodeEmitter.clamp(self.cursor + steps * self.values[3], 0,
                CodeEmitter.getExtraWidth(self));
        }
        if (self.state != self.cursor) {
            int dir = self.cursor < self.state ? -1 : 1;
            self.state = (short)(self.state + dir * steps);
            if ((dir > 0 && self.state > self.cursor) || (dir < 0 && self.state < self.cursor)) {
                self.state = self.cursor;
            }
        }
        self.state = (short)CodeEmitter.clamp(self.state, 0, CodeEmitter.getExtraWidth(self));
        Resource childContainer = (Resource)self.refs[11];
        CodeEmitter.setPosition((short)-self.state,
            BlockDecoder.getY((Resource)self.refs[11]), childContainer);
        boolean wideMode = self.values[4] == 6 || self.values[4] == 7;
        setActive(wideMode, (Resource)self.refs[9]);
        Resource labelChild = (Resource)self.refs[12];
        if (labelChild != null) {
            if (self.values[4] == 1 || self.values[4] == 2) {
                Resource child = (Resource)self.refs[12];
                int extraWidth = CodeEmitter.getExtraWidth(self);
                int horizPos;
                if (extraWidth == 0) {
                    horizPos = (self.mode + self.slots[3]) / 2 - self.state
                        - BlockDecoder.getWidth((Resource)self.refs[12]) / 2;
                } else {
                    horizPos = self.mode
                        + (self.slots[3] - self.mode)
                            * (extraWidth - self.state)
                            / extraWidth
                        - self.state - BlockDecoder.getWidth((Resource)self.refs[12]) / 2;
                }
                CodeEmitter.setPosition((short)horizPos,
                    (short)(CodeTables.getHeight((Resource)self.refs[2]) - CodeTables.getHeight((Resource)self.refs[12])),
                    child);
            } else if (self.values[4] == 6) {
                Resource child = (Resource)self.refs[12];
                CodeEmitter.setPosition(
                    (short)(getPortraitX(self) - BlockDecoder.getWidth((Resource)self.refs[12])
                        + GameState.getScrollOffset(self)),
                    (short)(CodeTables.getHeight((Resource)self.refs[2]) - CodeTables.getHeight((Resource)self.refs[12])),
                    child);
            } else if (self.values[4] == 7) {
                Resource child = (Resource)self.refs[12];
                CodeEmitter.setPosition(
                    (short)(176 - getPortraitX(self) - GameState.getScrollOffset(self)),
                    (short)(CodeTables.getHeight((Resource)self.refs[2]) - CodeTables.getHeight((Resource)self.refs[12])),
                    child);
            }
            setActive(self.values[4] == 1 || wideMode || self.values[4] == 2, labelChild);
            if (wideMode) {
                BlockDecoder.setFillColor(
                    (short[])GameState.getSlot(6, (Resource)((Resource)self.refs[1]).refs[0]),
                    (Resource)self.refs[9]);
            }
        }
        if (self.values[4] == 9 || self.values[4] == 5 || self.values[4] == 4
            || self.values[4] == 8) {
            CodeEmitter.applyToRoot(self);
        }
        if (self.values[6] < 6 && self.values[6] != -1) {
            CodeTables.positionIcon(self);
            if (self.values[4] == 5 || self.values[4] == 8) {
                Resource labelContainer = (Resource)self.refs[4];
                setActive(true, (Resource)labelContainer.refs[2]);
                BlockDecoder.updateNode((Resource)labelContainer.refs[2]);
            } else {
                CodeTables.resetByType((Resource)self.refs[4]);
            }
        }
        CodeTables.markDirty((Resource)self.refs[2]);
    }

    /**
     * Replaces every marker value 100 in the given row of the node's 12-column
     * table with 1.
     *
     * @param slotIndex  the row to clear
     * @param boardData  the node holding the table
     */
    public static void clearMarks(int slotIndex, Resource boardData) {
        for (int slot = 0; slot < 12; slot++) {
            if (((int[][])boardData.refs[5])[slotIndex][slot] == 100) {
                ((int[][])boardData.refs[5])[slotIndex][slot] = 1;
            }
        }
    }

    /**
     * Passes an input event to the node, or to the child node that handles it
     * for the node's type.
     *
     * @param eventCode the input event
     * @param target    the node receiving the event
     * @return true if the event was handled
     */
    public static boolean canAct(int eventCode, Resource target) {
        // Dispatch depends on the node type held in typeCode. Types not listed here do not handle the
        // event.
        switch (target.typeCode) {
            case 28: {
                return ((Resource)target.refs[10]).state != 0 && canAct(eventCode, (Resource)target.refs[10]);
            }
            case 37:
            case 89:
            case 227: {
                return false;
            }
            case 49:
            case 52:
            case 106:
            case 121:
            case 128:
            case 194: {
                return GameState.checkAction(eventCode, target);
            }
            case 61: {
                boolean handled = false;
                // refs[20] is the dialog open over the screen, if any; with none, the keys go to
                // the action bar (refs[14]) while the case is in the room (phase 6)
                Resource dialog = (Resource)target.refs[20];
                if (dialog == null) {
                    int phase = CodeEmitter.getValue((Resource)((Resource)GameState.getRoot().refs[10]).refs[13]);
                    if (phase == 6 && canAct(eventCode, (Resource)target.refs[14])) {
                        return true;
                    }
                }
                boolean dialogUp = dialog != null && dialog.values[1] == 3;
                if (dialogUp || BlockDecoder.isActive((Resource)target.refs[16])) {
                    handled = ((Resource)target.refs[10]).state != 0
                        && canAct(eventCode, (Resource)target.refs[10])
                        && !BlockDecoder.isActive((Resource)target.refs[16]);
                    if (!handled && dialog != null) {
                        handled = canAct(eventCode, dialog);
                    }
                    if (!handled) {
                        handled = canAct(eventCode, (Resource)target.refs[11]);
                    }
                }
                return handled || GameState.checkAction(eventCode, target);
            }
            case 88: {
                if (target.state != 0) {
                    switch (eventCode) {
                        case 8:
                        case 9:
                        case 10: {
                            int slotIndex = eventCode - 8;
                            if (!((boolean[])target.refs[3])[slotIndex]) {
                                Resource owner = (Resource)target.refs[0];
                                GameState.applyCode(
                                    (int)CodeEmitter.getCategory(GameState.getPart(slotIndex, target)),
                                    owner);
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
            case 147: {
                return canAct(eventCode, (Resource)target.refs[21]);
            }
            case 179: {
                return ((Resource)target.refs[10]).state != 0 && canAct(eventCode, (Resource)target.refs[10]);
            }
            case 191: {
                if (BlockDecoder.isActive(target)) {
                    int entryField = -1;
                    switch (eventCode) {
                        case 1: {
                            entryField = 2;
                            break;
                        }
                        case 2: {
                            entryField = 6;
                            break;
                        }
                        case 3: {
                            entryField = 8;
                            break;
                        }
                        case 4: {
                            entryField = 4;
                            break;
                        }
                    }
                    if (entryField != -1) {
                        Resource entry = (Resource)GameState.getSlot(entryField,
                            (Resource)((Resource)target.refs[1]).refs[0]);
                        if (entry.slots[1] != 0) {
                            return GameState.applyCode(
                                (int)CodeEmitter.getCategory(entry),
                                (Resource)target.refs[0]);
                        }
                    }
                }
                return false;
            }
            case 202: {
                boolean countIsTwo = GameState.getCount((Resource)target.refs[0]) == 2;
                // Left and right are ignored while the count is 2 or while refs[0] has a non-zero
                // state.
                if (!countIsTwo && ((Resource)target.refs[0]).state == 0) {
                    switch (eventCode) {
                        case 3:
                        case 4: {
                            GameState.refreshEntry((Resource)target.refs[2]);
                            Resource selector = (Resource)target.refs[2];
                            boolean isRight = eventCode == 4;
                            // Event 4 raises values[5] and event 3 lowers it, keeping it within 0
                            // to values[2]-1. updateDescription runs even if the value was already
                            // at the limit.
                            if (isRight) {
                                selector.values[5]++;
                                if (selector.values[5] >= selector.values[2]) {
                                    selector.values[5] = selector.values[2] - 1;
                                }
                            } else {
                                selector.values[5]--;
                                if (selector.values[5] < 0) {
                                    selector.values[5] = 0;
                                }
                            }
                            CodeEmitter.updateDescription(target);
                            return true;
                        }
                    }
                }
                return false;
            }
            case 215: {
                if (((Resource)target.refs[5]).values[0] == 0) {
                    switch (eventCode) {
                        case 3:
                        case 4: {
                            GameState.updateTimer(0, (Resource)target.refs[2]);
                        }
                    }
                }
                return canAct(eventCode, (Resource)target.refs[5]);
            }
            case 222: {
                if (target.state != 0 && (eventCode == 1 || eventCode == 2 || eventCode == 5 || eventCode == 6)) {
                    return CodeTables.applyCommand((Resource)target.refs[2], -121, eventCode,
                        (Resource)target.refs[6]);
                }
                return false;
            }
            case 238: {
                return canAct(eventCode, (Resource)target.refs[21]);
            }
        }
        return false;
    }

    /**
     * Checks whether the selection index can move in the given direction.
     *
     * @param moveType       0 to move up, 1 to move down
     * @param selectorEntity the selector node
     * @return true if the selection can move in the given direction
     */
    public static boolean canMove(int moveType, Resource selectorEntity) {
        switch (moveType) {
            case 0: {
                return selectorEntity.values[5] < selectorEntity.values[2] - 1;
            }
            case 1: {
                return selectorEntity.values[5] > 0;
            }
        }
        return false;
    }

    /**
     * Puts a node back into its initial state according to its type.
     *
     * @param self the node to reset
     */
    public static void resetState(Resource self) {
        switch (self.typeCode) {
            case 28:
            case 36:
            case 37:
            case 89:
            case 120:
            case 179:
            case 227:
            case 239:
                return;
            case 34: {
                setActive(true, (Resource)self.refs[6]);
                GameLogic.setSoftKeys(3, 0, 7, -14, self);
                CodeEmitter.registerUnique(self);
                self.values[1] = 1;
                resetState((Resource)self.refs[6]);
                return;
            }
            case 49:
            case 121:
            case 128:
            case 194: {
                GameLogic.setSoftKeys(3, 0, 3, 0, self);
                return;
            }
            case 52: {
                // The last screen's kind is read per comparison. At most one of the three
                // flags can be true, so choice is 0, 1 or 2 here, and 3 cannot be reached inside
                // the branch.
                boolean fromCrimeMap = CodeEmitter.getSize(GameState.getRoot())
                    == 30;
                boolean fromSuspects = CodeEmitter.getSize(GameState.getRoot())
                    == 31;
                boolean fromNotes = CodeEmitter.getSize(GameState.getRoot())
                    == 37;
                if (fromCrimeMap || fromSuspects || fromNotes) {
                    GameLogic.setSoftKeys(3, 0, 3, 0, self);
                    self.values[2] = 2;
                    int choice = fromCrimeMap ? 0 : (fromSuspects ? 1 : (fromNotes ? 2 : 3));
                    selectSlot(choice, (Resource)self.refs[11]);
                    Resource question = (Resource)self.refs[11];
                    question.values[1] = 1;
                    question.values[0] = 0;
                    CodeEmitter.registerUnique(question);
                }
                return;
            }
            case 55:
            case 193: {
                setActive(true, (Resource)self.refs[23]);
                setActive(true, (Resource)self.refs[22]);
                self.values[6] = 0;
                self.values[5] = 0;
                return;
            }
            case 60:
            case 79:
            case 122:
            case 162:
            case 169:
            case 202:
            case 215: {
                GameLogic.setSoftKeys(3, 0, 7, -14, self);
                CodeEmitter.registerUnique(self);
                self.values[1] = 1;
                return;
            }
            case 61: {
                // the action bar (refs[14]) comes into force when the screen is first shown
                resetState((Resource)self.refs[14]);
                boolean fromCrimeMap = CodeEmitter.getSize(GameState.getRoot())
                    == 30;
                boolean fromSuspects = CodeEmitter.getSize(GameState.getRoot())
                    == 31;
                boolean fromNotes = CodeEmitter.getSize(GameState.getRoot())
                    == 37;
                if (fromCrimeMap || fromSuspects || fromNotes) {
                    GameLogic.setSoftKeys(3, 0, 3, 0, self);
                    self.values[2] = 2;
                    int choice = fromCrimeMap ? 0 : (fromSuspects ? 1 : (fromNotes ? 2 : 3));
                    selectSlot(choice, (Resource)self.refs[11]);
                    BlockDecoder.updateNode((Resource)self.refs[11]);
                    Resource question = (Resource)self.refs[11];
                    question.values[1] = 1;
                    question.values[0] = 0;
                    CodeEmitter.registerUnique(question);
                }
                return;
            }
            case 70:
            case 115:
            case 142:
            case 168:
            case 181:
            case 188:
            case 203:
            case 212:
            case 224: {
                if (self.slots[1] != 0) {
                    GameState.startTransition((Resource)self.refs[12]);
                }
                return;
            }
            case 106: {
                GameLogic.setSoftKeys(3, 0, 3, 0, self);
                resetState((Resource)self.refs[14]);
                return;
            }
            case 110: {
                CodeEmitter.registerUnique(self);
                GameState.startTransition((Resource)self.refs[3]);
                self.values[0] = 0;
                self.values[1] = 250;
                setActive(true, (Resource)self.refs[2]);
                return;
            }
            case 191: {
                if (self.values[0] == 0) {
                    Resource model = (Resource)GameState.getRoot().refs[10];
                    Resource sounds = (Resource)model.refs[11];
                    CodeEmitter.playSoundEffect(15, false, sounds);
                    updateState(self);
                    CodeEmitter.registerUnique(self);
                    GameState.startTransition((Resource)self.refs[4]);
                    self.values[0] = 1;
                    GameState.commitState(self);
                }
                return;
            }
            case 209: {
                setActive(false, (Resource)self.refs[11]);
                setActive(true, (Resource)self.refs[32]);
                setActive(false, (Resource)self.refs[25]);
                GameState.startTransition((Resource)self.refs[28]);
                return;
            }
        }
        if (self.slots[1] != 0) {
            GameState.startTransition((Resource)self.refs[12]);
        }
        if (self.slots[2] != 0) {
            GameState.startTransition((Resource)self.refs[19]);
        }
    }

    /**
     * Sets the title text and the three segment texts of a node, resizes the
     * node and its children to fit the title and lays out the segments.
     *
     * @param titleText    the title text
     * @param firstText    text of segment 0
     * @param secondText   text of segment 1
     * @param thirdText    text of segment 2
     * @param targetBranch the node to lay out
     */
    public static void placeChildren(ByteText titleText, ByteText firstText, ByteText secondText, ByteText thirdText, Resource targetBranch) {
        CodeTables.setActive(true, targetBranch);
        Resource titleWindow = childAt(0, (Resource)targetBranch.refs[2]);
        Resource titleGroup = childAt(4, titleWindow);
        int titleIndex = CodeEmitter.indexInParent(titleGroup);
        Resource titleParent = BlockDecoder.getParent(titleGroup);
        // detach while the text is replaced, reattach at the old position afterwards
        CodeTables.relink(null, titleGroup);
        CodeTables.assignText(new ByteText(titleText), titleGroup);
        short lineCount = titleGroup.slots[1];
        short oldHeight = GameLogic.pair(BlockDecoder.getWidth(titleWindow),
            CodeTables.getHeight(titleWindow))[1];
        int windowHeight = lineCount * Engine.getSpan(titleGroup) + 2 + 2;
        RatingAdapter.setSize(windowHeight, oldHeight, targetBranch);
        RatingAdapter.setSize(
            GameLogic.pair(BlockDecoder.getWidth(titleWindow),
                CodeTables.getHeight(titleWindow))[0],
            (short)windowHeight, titleWindow);
        Resource topLeft = childAt(0, titleWindow);
        Resource topRight = childAt(1, titleWindow);
        Resource leftEdge = childAt(2, titleWindow);
        Resource rightEdge = childAt(3, titleWindow);
        RatingAdapter.setSize(
            GameLogic.pair(BlockDecoder.getWidth(leftEdge),
                CodeTables.getHeight(leftEdge))[0],
            (short)(windowHeight - GameLogic.pair(BlockDecoder.getWidth(topLeft),
                CodeTables.getHeight(topLeft))[1]),
            leftEdge);
        CodeEmitter.setPosition(
            GameLogic.pair(GameState.getX(leftEdge),
                BlockDecoder.getY(leftEdge))[0],
            GameLogic.pair(BlockDecoder.getWidth(topLeft),
                CodeTables.getHeight(topLeft))[1],
            leftEdge);
        RatingAdapter.setSize(
            GameLogic.pair(BlockDecoder.getWidth(rightEdge),
                CodeTables.getHeight(rightEdge))[0],
            (short)(windowHeight - GameLogic.pair(BlockDecoder.getWidth(topRight),
                CodeTables.getHeight(topRight))[1]),
            rightEdge);
        CodeTables.relink(titleParent, titleGroup);
        if (titleIndex != -1 && titleIndex != CodeEmitter.countNodes(titleParent) - 1) {
            GameState.moveBefore(titleGroup, childAt(titleIndex, titleParent), titleParent);
        }
        CodeEmitter.setPosition(
            GameLogic.pair(GameState.getX(titleGroup),
                BlockDecoder.getY(titleGroup))[0],
            (short)((windowHeight - GameLogic.pair(BlockDecoder.getWidth(titleGroup),
                CodeTables.getHeight(titleGroup))[1]) / 2),
            titleGroup);
        Resource firstRow = childAt(1, (Resource)targetBranch.refs[2]);
        CodeEmitter.setPosition(
            GameLogic.pair(GameState.getX(firstRow),
                BlockDecoder.getY(firstRow))[0],
            (short)windowHeight,
            firstRow);
        CodeEmitter.setRowText(0, firstText, targetBranch);
        CodeEmitter.setRowText(1, secondText, targetBranch);
        CodeEmitter.setRowText(2, thirdText, targetBranch);
        if (targetBranch.mode != 0) {
            targetBranch.refs[3] = null;
            targetBranch.refs[4] = null;
            targetBranch.refs[5] = null;
            targetBranch.refs[3] = new ByteText(firstText);
            targetBranch.refs[4] = new ByteText(secondText);
            targetBranch.refs[5] = new ByteText(thirdText);
        }
        BlockDecoder.arrangeSegments(targetBranch);
    }

    /**
     * Replaces the two label markers in the text by the entity's labels 0 and 1; returns the text.
     *
     * @param text   the text whose markers are replaced
     * @param entity the talking entity whose labels are used
     * @return the given text
     */
    public static ByteText withLabels(ByteText text, Resource entity) {
        ByteText marker0 = new ByteText(GameLogic.makeByteString((byte)-74));
        ByteText marker1 = new ByteText(GameLogic.makeByteString((byte)-73));
        GameState.replaceLabelMarkers(text, marker0, 0, entity);
        GameState.replaceLabelMarkers(text, marker1, 1, entity);
        return text;
    }

    /**
     * Places the four frame pieces around the given rectangle, or hides them
     * when the node is not in the matching state.
     *
     * @param x          left edge of the rectangle
     * @param y          top edge of the rectangle
     * @param width      width of the rectangle
     * @param height     height of the rectangle
     * @param targetNode the node holding the frame pieces
     */
    public static void positionSlots(short x, short y, short width, short height, Resource targetNode) {
        if (targetNode.typeCode != 5) {
            positionSlots(x, y, width, height, (Resource)targetNode.refs[6]);
            return;
        }
        if (targetNode.refs[5] != null) {
            if (targetNode.mode != 0 && targetNode.state != 0) {
                setActive(true, ((Resource[])targetNode.refs[5])[0]);
                CodeEmitter.setPosition((short)0, (short)0,
                    ((Resource[])targetNode.refs[5])[0]);
                RatingAdapter.setSize(
                    BlockDecoder.getWidth((Resource)targetNode.refs[2]), y,
                    ((Resource[])targetNode.refs[5])[0]);
                RatingAdapter.setSize(
                    BlockDecoder.getWidth((Resource)targetNode.refs[2]), y,
                    ((Resource[])targetNode.refs[4])[0]);
                setActive(true, ((Resource[])targetNode.refs[5])[1]);
                CodeEmitter.setPosition((short)0, y,
                    ((Resource[])targetNode.refs[5])[1]);
                RatingAdapter.setSize(x, height,
                    ((Resource[])targetNode.refs[5])[1]);
                CodeEmitter.setPosition((short)0, (short)-(y % 2),
                    ((Resource[])targetNode.refs[4])[1]);
                RatingAdapter.setSize(x, (short)(height + (y % 2)),
                    ((Resource[])targetNode.refs[4])[1]);
                setActive(true, ((Resource[])targetNode.refs[5])[2]);
                CodeEmitter.setPosition((short)0, (short)(y + height),
                    ((Resource[])targetNode.refs[5])[2]);
                RatingAdapter.setSize(
                    BlockDecoder.getWidth((Resource)targetNode.refs[2]),
                    (short)(CodeTables.getHeight((Resource)targetNode.refs[2]) - y - height),
                    ((Resource[])targetNode.refs[5])[2]);
                CodeEmitter.setPosition((short)0, (short)-((y + height) % 2),
                    ((Resource[])targetNode.refs[4])[2]);
                RatingAdapter.setSize(
                    BlockDecoder.getWidth((Resource)targetNode.refs[2]),
                    (short)(CodeTables.getHeight((Resource)targetNode.refs[2])
                        - y - height + (y + height) % 2),
                    ((Resource[])targetNode.refs[4])[2]);
                setActive(true, ((Resource[])targetNode.refs[5])[3]);
                CodeEmitter.setPosition((short)(x + width), y,
                    ((Resource[])targetNode.refs[5])[3]);
                RatingAdapter.setSize(
                    (short)(BlockDecoder.getWidth((Resource)targetNode.refs[2])
                        - x - width),
                    height,
                    ((Resource[])targetNode.refs[5])[3]);
                CodeEmitter.setPosition((short)-((x + width) % 2), (short)-(y % 2),
                    ((Resource[])targetNode.refs[4])[3]);
                RatingAdapter.setSize(
                    (short)(BlockDecoder.getWidth((Resource)targetNode.refs[2])
                        - x - width + (x + width) % 2),
                    (short)(height + y % 2),
                    ((Resource[])targetNode.refs[4])[3]);
                return;
            }
            for (int piece = 0; piece < 4; piece++) {
                setActive(false, ((Resource[])targetNode.refs[5])[piece]);
            }
        }
    }

    /**
     * Walks up the parent chain of the node and, if its topmost ancestor is the
     * root, updates the node's bounds and tears it down.
     *
     * @param attached   true after attaching, false before detaching
     * @param targetNode the node to check
     */
    private static void refreshFromRoot(boolean attached, Resource targetNode) {
        Resource previous;
        Resource current = targetNode;
        do {
            previous = current;
            current = BlockDecoder.getParent(current);
        } while (current != null);
        if (previous == GameState.getRoot()) {
            CodeTables.markDirty(targetNode);
            GameLogic.notifyAttached(attached, targetNode);
        }
    }










    public static boolean applyCommand(Resource self, int event, int data, Resource target) {
        Resource entry;
        boolean handled;

        switch (target.typeCode) {
            case 230: {
                return Screens.handleDefault(self, event, data, target);
            }
            case 76: {
                handled = false;
                if (event >= -121 && event <= -119 && data == 5) {
                    Nodes.setChecked(event != -121, target);
                    handled = true;
                }
                return handled;
            }
            case 165: {
                if (-124 == event) {
                    for (int i = 0; i < target.values[1]; i++) {
                        Resource item = Screens.itemAt(i, target);
                        if (CodeTables.isInChain(self, item)) {
                            CodeTables.selectItem(i, target.slots[5] != 0, target);
                            CodeEmitter.bubbleEvent(target, -111, data, target);
                            // stop after the first match
                            i = target.values[1];
                        }
                    }
                }

                return Screens.handleDefault(self, event, data, target);
            }
            case 124: {
                Resource node;
                switch (event) {
                    case -118:
                        relink(null, self);
                        return true;
                    case -117: {
                        node = GameState.getRoot();
                        byte slotType = (byte) node.slots[4];
                        Resource linked;
                        if (slotType == 1) {
                            linked = (Resource) node.refs[5];
                        } else {
                            linked = (Resource) target.refs[4];
                        }
                        Resource previous = linked;
                        Resource linkedParent = null;
                        if (linked != null) {
                            if (BlockDecoder.getParent(target) == null) {
                                linkedParent = BlockDecoder.getParent(linked);
                            }
                            if (slotType == 1) {
                                CodeEmitter.bubbleEvent(previous, -116, -1, target);
                                node.refs[5] = target;
                            } else if (slotType == 2) {
                                relink(null, previous);
                            }
                            if (linkedParent != null) {
                                relink(linkedParent, target);
                            }
                        }
                        node.values[1] = 0;
                        Engine.attachTo(target, GameState.getRoot());
                        node.slots[4] = 0;
                        return true;
                    }
                    case -115: {
                        if (target.refs[4] != null) {
                            relink(null, target);
                            CodeEmitter.bubbleEvent(self, event, data, (Resource) target.refs[4]);
                        } else {
                            node = GameState.getRoot();
                            CodeEmitter.bubbleEvent((Resource) node.refs[5], -116, -1, target);
                            node.refs[5] = target;
                            node.slots[4] = 0;
                            Resource screen = GameState.getRoot();
                            Resource head = (Resource) screen.refs[5];
                            // head is read from refs[5] just after it was set to target, so linkedTo
                            // is the node target is linked to.
                            Resource linkedTo = (Resource) head.refs[4];
                            if (linkedTo != null) {
                                Resource root = GameState.getRoot();
                                root.slots[4] = 1;
                                Engine.attachTo(root, GameState.getRoot());
                                CodeEmitter.bubbleEvent((Resource) root.refs[5], -117, -3, linkedTo);
                            } else {
                                Engine.attachTo(screen, GameState.getRoot());
                                screen.refs[5] = null;
                                relink(null, head);
                            }
                        }
                        return true;
                    }
                    case -116: {
                        // unlink the chain from self up to target
                        node = self;
                        while (node != target) {
                            entry = node;
                            node = (Resource) node.refs[4];
                            entry.refs[4] = null;
                            CodeEmitter.bubbleEvent(entry, -118, -1, node);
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
        Resource item;
        Resource otherMember;
        final Resource root;
        final Resource caseNode;
        final Resource[] items;
        switch (grandparent.typeCode) {
            case 95: {
                switch (CodeEmitter.getStateStep(self)) {
                    case 2: {
                        self.values[4] = 3;
                        break;
                    }
                    case 3: {
                        self.values[4] = 5;
                        break;
                    }
                    case 5: {
                        root = GameState.getRoot();
                        caseNode = (Resource) ((Resource) root.refs[10]).refs[13];
                        CodeEmitter.applyOpcode(14, GameLogic.getValueByType(Screens.getOtherMember(self, parent, grandparent)), 0, caseNode);
                        self.values[4] = 6;
                        // The extra state reset applies only when the other member already
                        // reached 6 from its own step.
                        if (CodeEmitter.getStateStep(Screens.getOtherMember(self, parent, grandparent)) == 6) {
                            self.values[7] = 3;
                            self.values[2] = 0;
                        }
                        otherMember = Screens.getOtherMember(self, parent, grandparent);
                        otherMember.values[7] = 2;
                        otherMember.values[1] = 2;
                    }
                }
                break;
            }
            default: {
                switch (CodeEmitter.getStateStep(self)) {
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
                        root = GameState.getRoot();
                        caseNode = (Resource) ((Resource) root.refs[10]).refs[13];
                        CodeEmitter.applyOpcode(13, GameLogic.getValueByType(Views.lookupEntry(GameLogic.getValueByType(self), 3, parent)), GameLogic.getValueByType(Views.lookupEntry(GameLogic.getValueByType(self), 4, parent)), caseNode);
                        self.values[4] = 6;

                        items = (Resource[]) parent.refs[0];
                        for (int index = 0; index < CodeEmitter.getSize(parent); index++) {
                            item = items[index];
                            if (GameLogic.getValueByType(item) != GameLogic.getValueByType(self)) {
                                item.values[7] = 2;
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

    /** Before a load, every save blob of the store counts as holding no data. */
    public static void markBlobsEmpty(Resource target) {
        for (int i = 0; i < target.values[0]; i++) {
            Actions.setHoldsData(false, ((Resource[]) target.refs[0])[i]);
        }
    }

    public static void updateOffsets(int cellValue, Resource view) {
        if (view.limit > CodeEmitter.getVisibleWidth(view) - CodeEmitter.getReservedWidth(view) || Screens.getContentHeight(view) > Views.getVisibleHeight(view)) {

            if (view.values[4] > 0 && view.slots[0] != 9999 && view.slots[1] != 9999) {
                view.state += (view.values[4] * (view.slots[0] - view.state)) / 400;
                view.mode += (view.values[4] * (view.slots[1] - view.mode)) / 400;
                view.values[4] = 0;
            }

            // The minimum corners start at the grid size and the maximum at 0, so if no cell
            // matches, minX > maxX and minY > maxY.
            short minX = (short) ((Resource) view.refs[5]).values[3];
            short maxX = 0;
            short minY = (short) ((Resource) view.refs[5]).values[0];
            short maxY = 0;

            // bounding box of the cells holding the requested value
            for (short y = 0; y < ((Resource) view.refs[5]).values[0]; y++) {
                for (short x = 0; x < ((Resource) view.refs[5]).values[3]; x++) {
                    if (CodeEmitter.unitAt((int) x, (int) y, (Resource) view.refs[5]) == cellValue) {

                        if (x < minX) {
                            minX = x;
                        }
                        if (y < minY) {
                            minY = y;
                        }
                        if (x > maxX) {
                            maxX = x;
                        }
                        if (y > maxY) {
                            maxY = y;
                        }
                    }
                }
            }

            if (view.limit > CodeEmitter.getVisibleWidth(view) - CodeEmitter.getReservedWidth(view)) {
                view.slots[0] = (short) ((((view.limit + (CodeEmitter.getVisibleWidth(view) - BlockDecoder.getWidth((Resource) view.refs[12]))) - (CodeTables.getCellSize(view) * ((maxX + minX) + 1 - (2 * view.cursor)))) / 2));
            } else {
                view.slots[0] = GameState.getX((Resource) view.refs[12]);
            }

            if (Screens.getContentHeight(view) > Views.getVisibleHeight(view)) {
                view.slots[1] = (short) (((Screens.getContentHeight(view) + (Views.getVisibleHeight(view) - CodeTables.getHeight((Resource) view.refs[12]))) - (CodeTables.getCellSize(view) * ((maxY + minY) + 1 - (2 * view.flags)))) / 2);
            } else {
                view.slots[1] = BlockDecoder.getY((Resource) view.refs[12]);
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

    public static void loadRecord(ByteText name, byte mode, int bodySize, boolean activeMode, Resource target) {


        target.refs[1] = new byte[4];
        target.mode = mode;
        target.values[3] = -1;

        target.refs[2] = new ByteText(name);

        switch ((byte) target.mode) {
            case 1: // fall through
            // Modes 1 and 2 start a new record: the buffer holds the header plus bodySize body bytes
            // and the read and write positions all begin just past the header.
            case 2: {
                int headerEnd = Nodes.headerSize();
                target.values[0] = headerEnd + bodySize;
                target.refs[0] = new byte[target.values[0]];
                target.values[3] = headerEnd;
                target.values[1] = headerEnd;
                target.values[2] = headerEnd;
                target.state = 1;
                break;
            }
            case 0: {
                if (target.values[3] < 0) {
                    ByteText storeName = (ByteText) target.refs[2];
                    RecordStore store = null;
                    int recordSize = 0;
                    try {
                        store = RecordStore.openRecordStore(Core.readString(storeName, 0, CodeEmitter.indexOfNull(storeName.data)), true);
                        recordSize = store.getRecordSize(store.getNextRecordID() - 1);
                    } catch (Exception ignored) {
                    }
                    try {
                        if (store != null) {
                            store.closeRecordStore();
                        }
                    } catch (Exception ignored) {
                    }
                    if (recordSize > 0) {
                        target.values[3] = recordSize;
                    }
                }

                target.values[0] = target.values[3];
                if (target.values[0] > 0) {
                    target.refs[0] = new byte[target.values[0]];
                }

                if (target.refs[0] != null) {
                    target.refs[0] = Views.readRecord((ByteText) target.refs[2], null, 0, false);
                    int n;
                    if (target.refs[0] == null) {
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
                            long check = Views.checksum((byte[]) target.refs[0], Nodes.headerSize(), target.values[2] - Nodes.headerSize());
                            target.values[1] = 0;
                            n = (int) check == readInt(target) ? 1 : 0;
                            target.values[1] = Nodes.headerSize();
                        }
                        target.state = (short) n;
                        return;
                    }
                }
                target.state = 0;
            }
        }
    }

    public static boolean isOpenState(Resource target) {
        return target.values[4] == 2 || target.values[4] == 3;
    }

    public static void syncState(int index, boolean apply, Resource view, Resource target) {
        if (apply) {
            short x = 0;
            short y = 0;

            if (index == 1 || index == 2 || index == 3) {

                int[] entries = (int[]) view.refs[1];
                x = (short) ((byte) view.state != 0 ? entries[0] + entries[4] : entries[0]);
                y = (short) ((byte) view.state != 0 ? entries[1] + entries[5] : entries[1]);
            }

            switch (index) {
                case 1: {
                    CodeEmitter.setPosition(x, y, target);
                    break;
                }
                case 2: {
                    RatingAdapter.setSize(x, y, target);
                    break;
                }
                case 3: {
                    Views.setBounds(
                            (short) ((GameState.getX(target) + (BlockDecoder.getWidth(target) >> 1)) - (x >> 1)),
                            (short) (BlockDecoder.getY(target) + (CodeTables.getHeight(target) >> 1) - (y >> 1)),
                            x, y,
                            target);
                    break;
                }
                case 5: {
                    int[] entries = (int[]) view.refs[1];
                    int n = (byte) view.state != 0 ? entries[0] + entries[4] : entries[0];
                    setActive((n & 1) != 0, target);
                    break;
                }
                case 4: {
                    short[] rect = CodeTables.getBounds(view);
                    Views.setBounds(rect[0], rect[1], rect[2], rect[3], target);
                    break;
                }
            }
            return;
        }
        switch (index) {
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
                ((int[]) view.refs[1])[4] = Views.isSwitchedOn(target) ? 1 : 0;
                break;
            }
            case 4: {
                Screens.storeBounds(target.stage, target.limit, target.rank, target.mode, view);
            }
        }
    }

    public static short computeSpan(Resource view) {
        Resource lastItem = Views.getLastItem(view);
        short base = GameState.getX(lastItem);
        return (short) ((BlockDecoder.getWidth(lastItem) + base) - GameState.getX(getFirstItem(view)));
    }

    public static void refreshCell(int index, Resource target) {
        int rawIndex;
        Resource sheet;
        int variant;
        Resource source;
        boolean[] table;
        Resource icon;

        rawIndex = ((Resource[]) target.refs[16])[index].values[0] - 1;
        table = (boolean[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[1];
        if (rawIndex == -1 || rawIndex >= 6) {
            source = null;
            Views.setCellIcon(1, source, ((Resource[]) target.refs[16])[index]);
        } else {
            source = ((Resource[]) target.refs[16])[index];
            sheet = (Resource) target.refs[4];
            variant = !table[rawIndex] && target.slots[3] != 0 ? 1 : 0;
            Views.setCellIcon(1, Screens.iconAt(rawIndex, variant, sheet), source);
        }

        rawIndex = ((Resource[]) target.refs[16])[index].values[2] - 1;
        table = (boolean[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[2];
        if (rawIndex == -1 || rawIndex >= 9) {
            source = null;
            Views.setCellIcon(2, source, ((Resource[]) target.refs[16])[index]);
        } else {
            source = ((Resource[]) target.refs[16])[index];
            sheet = (Resource) target.refs[18];
            variant = !table[rawIndex] && target.slots[3] != 0 ? 0 : 1;

            icon = null;
            if (rawIndex != -1 && rawIndex < 9) {
                BlockDecoder.decodeImage(((byte[][]) sheet.refs[3])[rawIndex * 2 + variant], ((Resource[]) sheet.refs[4])[rawIndex]);
                icon = ((Resource[]) sheet.refs[4])[rawIndex];
            }
            Views.setCellIcon(2, icon, source);
        }
    }

    public static void setAlignment(Resource target, int alignment) {
        switch (alignment) {
            case 0: {
                CodeTables.alignNodes(target, 0, 3);
                break;
            }
            case 1: {
                CodeTables.alignNodes(target, 0, 2);
                break;
            }
            case 2: {
                CodeTables.alignNodes(target, 0, 4);
                break;
            }
            case 3: {
                CodeTables.alignNodes(target, 2, 3);
                break;
            }
            case 4: {
                CodeTables.alignNodes(target, 2, 2);
                break;
            }
            case 5: {
                CodeTables.alignNodes(target, 2, 4);
                break;
            }
            case 6: {
                CodeTables.alignNodes(target, 1, 3);
                break;
            }
            case 7: {
                CodeTables.alignNodes(target, 1, 2);
                break;
            }
            case 8: {
                CodeTables.alignNodes(target, 1, 4);
                break;
            }
        }
    }

    public static void adjustScroll(Resource target) {
        if (((Resource) target.refs[1]).values[1] != 0 && Screens.getContentSize((Resource) target.refs[1]) > Views.getViewSize((Resource) target.refs[1])) {
            int n;
            int freeTravel = CodeTables.getHeight((Resource) target.refs[2]) - CodeTables.getHeight((Resource) target.refs[0]);
            Resource list = (Resource) target.refs[1];
            short[] offset = new short[2];
            Screens.measureOffset(offset, getFirstItem(list), false, (Resource) list.refs[7]);
            // ratio of offset to overflow, in 16.16 fixed point
            if (list.slots[1] != 0) {
                short contentHeight = Nodes.computeContentHeight(list);
                n = CodeTables.getHeight((Resource) list.refs[7]) >= contentHeight ? 0 : (int) (((long) -offset[1] << 16) / (contentHeight - CodeTables.getHeight((Resource) list.refs[7])));
            } else {
                short contentWidth = computeSpan(list);
                n = BlockDecoder.getWidth((Resource) list.refs[7]) >= contentWidth ? 0 : (int) (((long) -offset[0] << 16) / (contentWidth - BlockDecoder.getWidth((Resource) list.refs[7])));
            }
            // The ratio times the free track length freeTravel, shifted back by 16, gives the thumb
            // position; the cast to short and the clamp keep it within the track when the offset
            // overshoots.
            if ((n = (short) (n * freeTravel >> 16)) > freeTravel) {
                n = freeTravel;
            }
            CodeEmitter.setPosition(GameState.getX((Resource) target.refs[0]), (short) n, (Resource) target.refs[0]);
        }
    }

    public static boolean isSingle(Resource target) {
        return ((Resource) target.refs[3]).values[0] != 2;
    }

    public static void updateScrollBars(Resource target) {
        switch (target.typeCode) {
            case 165:
                if (target.refs[5] != null) {
                    if (target.slots[3] == 0) {
                        int current = target.values[2];
                        int lastIndex = target.values[1] - 1;
                        int lastSet = -1;
                        int firstSet = -1;
                        // first and last items that are set
                        for (int i = 0; i < target.values[1]; i++) {
                            if (firstSet == -1 && ((Resource[]) target.refs[4])[i].slots[1] != 0) {
                                firstSet = i;
                            }
                            if (lastSet == -1 && ((Resource[]) target.refs[4])[lastIndex - i].slots[1] != 0) {
                                lastSet = lastIndex - i;
                            }
                            if ((firstSet | lastSet) != -1) {
                                break;
                            }
                        }

                        CodeTables.setActive(current < lastSet, (Resource) target.refs[5]);
                        CodeTables.setActive(current > firstSet, (Resource) target.refs[6]);
                    } else {
                        CodeTables.setActive(true, (Resource) target.refs[5]);
                        CodeTables.setActive(true, (Resource) target.refs[6]);
                    }
                }
                break;
            default:
                if (target.refs[5] != null && target.values[1] > 0) {
                    short[] offset = new short[2];
                    Screens.measureOffset(offset, getFirstItem(target), false, (Resource) target.refs[7]);
                    CodeTables.setActive(offset[1] < 0, (Resource) target.refs[6]);
                    Screens.measureOffset(offset, Views.getLastItem(target), true, (Resource) target.refs[7]);
                    CodeTables.setActive(offset[1] > 0, (Resource) target.refs[5]);
                }
        }
    }

    public static int getFirstLength(Resource target) {
        return ((byte[]) ((Resource) target.refs[4]).refs[0])[1];
    }

    public static void setActive(boolean active, Resource target) {
        switch (target.typeCode) {
            case 110: {
                if (target.state == 0) {
                    setActive(active, (Resource) target.refs[2]);
                } else if (Views.isSwitchedOn((Resource) target.refs[2]) && !active) {
                    CodeEmitter.deactivate(target);
                } else if (!Views.isSwitchedOn((Resource) target.refs[2]) && active) {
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
                Resource entry = (Resource) GameState.getSlot(0, (Resource) ((Resource) target.refs[0]).refs[0]);
                if (active) {
                    relink(GameState.getRoot(), entry);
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
            case 199: {
                // a crime-map cell is not drawn itself: its state says whether it is being
                // changed (canHandle 55 asks it through CodeEmitter.isActiveCell)
                target.state = (short) (active ? 1 : 0);
                break;
            }
            case 5: {
                target.mode = (short) (active ? 1 : 0);
                if (target.mode == 0) {
                    for (int i = 0; i < 4; i++) {
                        setActive(false, ((Resource[]) target.refs[5])[i]);
                    }
                }
                break;
            }
            case 88: {
                setActive(active, (Resource) target.refs[2]);
                setControlActive(active, target);
                break;
            }
            default: {
                // Bounds are updated only when the state really changes; type 31 enabled with a
                // nonzero count updates twice.
                if (target.state != (active ? (short) 1 : (short) 0)) {
                    target.state = (short) (active ? 1 : 0);
                    if (target.typeCode == 31 && Views.isSwitchedOn(target) && target.count != 0) {
                        CodeTables.markDirty(target);
                    }
                    CodeTables.markDirty(target);
                }
                break;
            }
        }
    }



	public static void onActivate(Resource res) {
		switch (res.typeCode) {
		case 36: {
			// The level is loaded (layoutScreen 36 put its handle in the case selection): the
			// case (refs[13]) is set up from it, the first two cases with their tutorial runner
			// (93 the first, its script the basics in the room; 190 the second, the crime map, the
			// notes and the suspects), and the in-case screen (kind 35) takes the place of this one
			// over the screen the case was chosen on.
			Resource model = (Resource) GameState.getRoot().refs[10];
			int chosen = CodeEmitter.getId((Resource) model.refs[14]);
			CodeEmitter.initCase((Resource) ((Resource) ((Resource) model.refs[14]).refs[0]).refs[0],
					chosen == 0 ? new Resource(93) : chosen == 1 ? new Resource(190) : null, (Resource) model.refs[13]);
			Screens.close(res);
			GameState.sendEvent(35, (Resource) res.refs[4]);
			// the case starts: the statistics take the start of its time (223 variant 25)
			CodeEmitter.applyOpcode(25, 0, 0, (Resource) model.refs[13]);
			break;
		}
		case 96:
			GameLogic.savePart(0, (Resource) ((Resource) GameState
					.getRoot().refs[10]).refs[6]);
			break;

		case 49:
		case 52:
		case 128:
		case 106:
		case 121:
		case 194:
		case 239:
			Resource selection = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[14];
			saveCaseSelection(selection);
			GameLogic.saveCase(selection);
			break;

		case 61:
			if (res.refs[20] != null) {
				GameState.sendEvent(6, (Resource) res.refs[20]);
			} else {
				// the case is shown with nothing open over it: a tutorial at its start (-128) starts
				// (17: the case's queue is done, then 24 to its parts) and its first step shows
				Screens.present(res);
				Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
				Resource tutorial = (Resource) caseNode.refs[11];
				if (tutorial != null && GameState.readAt(tutorial.values[0], tutorial) == -128) {
					CodeEmitter.applyOpcode(17, 0, 0, caseNode);
				}
			}
			selection = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[14];
			saveCaseSelection(selection);
			GameLogic.saveCase(selection);
			break;

		case 238:
			GameLogic.savePart(0, (Resource) ((Resource) GameState
					.getRoot().refs[10]).refs[6]);
			GameLogic.savePart(1, (Resource) ((Resource) GameState
					.getRoot().refs[10]).refs[6]);
			GameLogic.savePart(3, (Resource) ((Resource) GameState
					.getRoot().refs[10]).refs[6]);
		}
	}

	public static boolean isFocused(Resource res) {
		return CodeTables.isInChain((Resource) GameState.getRoot().refs[4], res);
	}

	public static boolean syncRecordStore(int mode, Resource res) {
		if (mode != 0) {
			int index = 0;

			for (index = 0; index < res.values[0]; index++) {
				if (((Resource[]) res.refs[0])[index].state != 0) {
					break;
				}
			}

			if (index != res.values[0]) {
				Resource record = new Resource((ByteText) res.refs[1],
						(byte) 1, CodeTables.computeSize(res));

				Actions.writeInt(807702528, record);
				Actions.writeInt(++res.values[1], record);

				for (int child = 0; child < res.values[0]; child++) {
					encodeNode(record, ((Resource[]) res.refs[0])[child]);
				}

				BlockDecoder.closeNode(record);
			}

			index = 0;
			return true;
		} else {
			ByteText name = (ByteText) res.refs[1];
			RecordStore store = null;
			boolean exists = true;

			try {
				store = RecordStore.openRecordStore(Core.readString(
						name,
						0,
						CodeEmitter
								.indexOfNull(name.data)), false);
			} catch (Exception e) {
				exists = false;
			}

			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (Exception e) {
				exists = false;
			}

			if (exists) {
				Resource record = new Resource((ByteText) res.refs[1],
						(byte) 0, CodeTables.computeSize(res));

				markBlobsEmpty(res);

				if (GameState.hasData(record) && readInt(record) == 807702528) {
					res.values[1] = readInt(record);

					for (int child = 0; child < res.values[0]; child++) {
						BlockDecoder
								.readNodeBody(record, ((Resource[]) res.refs[0])[child]);
					}
				}

				BlockDecoder.closeNode(record);
			}

			return true;
		}
	}

	public static void setRunning(boolean running, Resource res) {
		GameLogic.setRunningState(running, (Resource) res.refs[0]);
		setActive(running, (Resource) res.refs[0]);
	}

	public static void dispose(Resource res) {
		switch (res.typeCode) {
		case 122:
		case 202:
			break;

		case 169:
			GameState.releaseNode((Resource) res.refs[0]);
			GameState.releaseNode((Resource) res.refs[6]);

			BlockDecoder.clearNode((Resource) res.refs[3]);
			res.refs[7] = null;
			break;

		case 79:
			setActive(false, (Resource) res.refs[5]);
			GameState.releaseNode((Resource) res.refs[0]);
			GameState.releaseNode((Resource) res.refs[6]);

			BlockDecoder.clearNode((Resource) res.refs[3]);
			break;

		case 215:
			GameState.detach((Resource) res.refs[5]);
			BlockDecoder.clearNode((Resource) res.refs[3]);
			break;

		case 34:
			if (isShown((Resource) res.refs[6]) && res.values[0] != 4) {
				CodeTables.setMode(0, (Resource) res.refs[2]);
				GameState.sendEvent(-13, (Resource) res.refs[4]);
			}

			setActive(false, (Resource) res.refs[6]);
			break;

		default:
			GameState.releaseNode((Resource) res.refs[0]);
		}

		// The pending command is flushed for every type, including the ones that release nothing.
		CodeEmitter.removeFromList(res);
	}

	public static ByteText subText(int start, int length, ByteText text) {
		int available = CodeEmitter
				.indexOfNull(text.data);

		if (start >= available) {
			return new ByteText();
		} else {
			available -= start;

			if (length < 0 || length > available) {
				length = available;
			}

			return new ByteText(text, start, length);
		}
	}

	public static void updateSelection(Resource res) {
		int selected = ((Resource) res.refs[19]).values[2];

		if (selected != res.values[6]) {
			if (res.values[6] != -1 && res.values[6] != 6) {
				setActive(false,
						((Resource[]) res.refs[20])[res.values[6]]);
			}

			if ((res.values[6] = selected) != 6 && selected != -1) {
				setActive(true, ((Resource[]) res.refs[20])[res.values[6]]);
			}

			boolean showAll = res.values[6] == 6;

			for (int item = 0; item < 6; item++) {
				setActive(
						showAll
								&& GameLogic
										.hasItem(item,
												(Resource) ((Resource) GameState
														.getRoot().refs[10]).refs[13]),
						((Resource[]) res.refs[21])[item]);
			}

			short[] color = (short[]) GameState.getSlot(
							res.values[6] == -1 ? 13
									: (7 + res.values[6]),
							(Resource) res.refs[6]);
			int count = GameLogic.getInt(
					22, (Resource) res.refs[6]);

			for (int index = 0; index < count; index++) {
				BlockDecoder
						.setFillColor(
								color,
								(Resource) GameState.getSlot(23 + index,
												(Resource) res.refs[6]));
			}
		}
	}

	public static int resid(int index) {
		switch (index) {
		case 0:
			return 1081377;

		case 1:
			return 1146915;

		case 2:
			return 1212453;

		case 3:
			return 1277991;

		case 4:
			return 1343529;

		case 5:
			return 1409067;

		case 6:
			return 1474605;

		case 7:
			return 1540143;
		}

		return 181;
	}

	public static int advanceOf(byte ch, boolean leading, boolean trailing, Resource font) {
		return BlockDecoder.glyphAdvance(ch, leading, trailing, true, font);
	}

	public static void fileClueUnderNames(int suspect, int clue) {
		Resource root = GameState.getRoot();
		Resource tally = (Resource) ((Resource) root.refs[10]).refs[5];
		ByteText clueText = CodeEmitter.getClueText(clue);
		boolean unmatched = true;
		int slot = 0;

		World.resetEntries(tally);

		// Suspect 7 skips the name matching, so the clue is always counted in the catch-all slot 6.
		if (suspect != 7) {
			for (slot = 0; slot < 6; slot++) {
				if (CodeEmitter.indexOf(
						CodeEmitter.getTextByIndex(slot == 7 ? 27 : (21 + slot)),
						clueText) != -1) {
					((int[]) tally.refs[0])[slot]++;
					unmatched = false;
				}
			}
		}

		if (unmatched) {
			((int[]) tally.refs[0])[6]++;
		}

		boolean pending;

		do {
			pending = false;

			for (slot = tally.values[0]; slot < 7; slot++) {
				if (((int[]) tally.refs[0])[slot] != 0) {
					pending = true;
					break;
				}
			}

			if (pending) {
				Resource notes = (Resource) ((Resource) ((Resource) root.refs[10]).refs[13]).refs[4];

				for (slot = tally.values[0]; slot < 7
						&& ((int[]) tally.refs[0])[slot] == 0; slot++) {
					;
				}

				tally.values[0] = slot + 1;

				// slot 6 collects records that matched no category and is dispatched as 7
				BlockDecoder.fileClue(slot == 6 ? 7 : slot, clue, notes);
			}
		} while (pending);
	}

	public static void addPlacedSprite(short x, short y, boolean topLeft, boolean rotated,
			Resource res) {
		((Resource[]) res.refs[7])[res.values[1]] = new Resource(180);
		CodeTables.addChild((Resource) res.refs[12],
				((Resource[]) res.refs[7])[res.values[1]]);

		if (topLeft) {
			CodeEmitter.setPosition(x, y,
					((Resource[]) res.refs[7])[res.values[1]]);
			RatingAdapter.setSize(
							rotated ? 1 : Engine.getSpan(res),
							rotated ? CodeTables.getCellSize(res) : 1,
							((Resource[]) res.refs[7])[res.values[1]]);
		} else {
			CodeEmitter
					.setPosition(
							(short) (x - (rotated ? (CodeTables.getCellHeight(res) / 2)
									: (CodeTables.getCellHeight(res) / 2))),
							(short) (y - (rotated ? (CodeTables.getCellHeight(res) / 2)
									: (CodeTables.getCellHeight(res) / 2))),
							((Resource[]) res.refs[7])[res.values[1]]);
			RatingAdapter.setSize(rotated ? CodeTables.getCellHeight(res)
					: CodeTables.getCellHeight(res), rotated ? CodeTables.getCellHeight(res) : CodeTables.getCellHeight(res),
					((Resource[]) res.refs[7])[res.values[1]]);
		}

		Ui.setColor(Screens.colorOf(0, 0, 0),
				((Resource[]) res.refs[7])[res.values[1]]);
		res.values[1] += 1;
	}

	public static void handleAction(Resource res) {
		switch (res.typeCode) {
		case 2:
			BlockDecoder.clearState(res);
			break;

		default:
			GameState.sendEvent((int) CodeEmitter.getCategory((Resource) res.refs[8]), res);
			break;
		}
	}

	public static void rebuildView(Resource res) {
		res.refs[12] = GameState.getSlot(0,
				(Resource) ((Resource) res.refs[8]).refs[0]);

		boolean wideMode = res.values[4] == 6 || res.values[4] == 7;
		boolean primaryMode = res.values[4] == 6;
		Resource view = (Resource) res.refs[12];

		if (view.count != (primaryMode ? 1 : 0)) {
			view.count = (short) (primaryMode ? 1 : 0);
			markDirty(view);
		}

		BlockDecoder
				.decodeImage(
						(byte[]) GameState.getSlot(
								wideMode ? 2 : 1,
								(Resource) ((Resource) res.refs[8]).refs[0]),
						(Resource) ((Resource) res.refs[12]).refs[2]);
		CodeTables.addChild((Resource) res.refs[2],
				(Resource) res.refs[12]);
		tick(0, res);
	}

	public static Resource childAt(int index, Resource res) {
		Resource node = (Resource) res.refs[3];

		// refs[3] is index 0; each step follows refs[0] and assumes the chain is that long.
		for (int step = 0; step < index; step++) {
			node = (Resource) node.refs[0];
		}

		return node;
	}

	public static void drawClippedImage(Resource sprite, short x, short y, short srcX,
			short srcY, short width, short height, boolean flipX, boolean flipY,
			Resource target) {
		short left = (short) (x + target.cursor);
		short top = (short) (y + target.flags);
		short clipLeft = left;
		short clipTop = top;
		short clipWidth = width;
		short clipHeight = height;

		if (target.state == 0) {
			short boundLeft = target.limit;
			short boundTop = target.rank;
			int boundRight = boundLeft + target.count;
			int right = left + width;
			int boundBottom = boundTop + target.stage;
			int bottom = top + height;

			if (boundLeft > left) {
				clipLeft = boundLeft;
			}

			if (boundTop > top) {
				clipTop = boundTop;
			}

			if (boundRight < right) {
				right = boundRight;
			}

			if (boundBottom < bottom) {
				bottom = boundBottom;
			}

			clipWidth = (short) (right - clipLeft);
			clipHeight = (short) (bottom - clipTop);
		}

		if (clipWidth > 0) {
			if (clipHeight <= 0) {
				return;
			}

			// drawRegion transform: 2 mirrors horizontally, 1 flips vertically
			int transform = 0;
			int regionX;
			int regionY;

			if (flipX) {
				transform = Sprite.TRANS_MIRROR;
				regionX = srcX + (left + width - (clipLeft + clipWidth));
			} else {
				regionX = srcX + (clipLeft - left);
			}

			if (flipY) {
				transform |= Sprite.TRANS_MIRROR_ROT180;
				regionY = srcY + (top + height - (clipTop + clipHeight));
			} else {
				regionY = srcY + (clipTop - top);
			}

			Image image = (Image) sprite.refs[1];

			GameLogic.setClipRect(clipLeft, clipTop, clipWidth, clipHeight, target);

			if (transform != 0) {
				((Graphics) target.refs[7]).drawRegion(image, regionX,
						regionY, clipWidth, clipHeight, transform, clipLeft, clipTop,
						Graphics.TOP | Graphics.LEFT);
				return;
			}

			((Graphics) target.refs[7]).drawImage(image, clipLeft - regionX,
					clipTop - regionY, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static boolean bothResolved(Resource res) {
		return CodeEmitter
				.isResolved((Resource) res.refs[1]) && CodeEmitter
				.isResolved((Resource) res.refs[4]);
	}

	public static int measureTextRun(ByteText text, int start, int length, boolean styled, boolean first, Resource res) {
		switch (length) {
			case 0:
				return length;
		}

		Resource font = (Resource) res.refs[4];
		Resource layout = (Resource) res.refs[0];
		int remaining = length;
		int width = 0;

		if (length < 0) {
			remaining = CodeEmitter
					.indexOfNull(text.data) - start;
		}

		if (remaining > 0) {
			// trailing terminators, line breaks and unmapped glyphs take no width
			byte last;

			do {
				last = text.data[start + remaining - 1];
			} while ((last == -1 || last == 10 || GameState.charIndex(last, font) == 255)
					&& --remaining > 0);
			if (remaining == 0) {
				return width;
			}

			int next = start + 1;
			byte current = text.data[start];

			while (remaining-- > 1) {
				byte previous = current;
				byte following = text.data[next++];
				current = following;

				width += GameState.charWidth(layout, previous, first, false,
						styled, font);

				if (((byte[]) font.refs[0])[0] > 3) {
					short leftGlyph = (short) BlockDecoder.mapChar(previous,
							false, font);
					int pair = CodeEmitter.binarySearch(leftGlyph,
							(short) BlockDecoder.mapChar(following,
									remaining == 1, font), font);

					if (pair != -1) {
						width += (short) ((int[][]) font.refs[1])[pair][1];
					}
				}

				first = false;
			}

			width += GameState.charWidth(layout, current, first, true,
					styled, font);
		}

		return width;
	}

	// Dijkstra over the adjacency matrix in refs[2]: distances go to refs[0], predecessors to refs[1]
	public static void computeShortestPaths(Resource graph) {
		int[] visited = new int[graph.values[1]];

		for (int node = 0; node < graph.values[1]; node++) {
			visited[node] = 0;
		}

		((int[]) graph.refs[0])[graph.values[0]] = 0;

		while (true) {
			int nodeCount = graph.values[1];
			boolean done = true;

			for (int node = 0; node < nodeCount; node++) {
				if (visited[node] != 1) {
					done = false;
				}
			}

			if (done) {
				return;
			}

			int nearest = -1;
			int best = 1001;

			for (int node = 0; node < graph.values[1]; node++) {
				if (visited[node] != 1 && ((int[]) graph.refs[0])[node] < best) {
					best = ((int[]) graph.refs[0])[node];
					nearest = node;
				}
			}

			visited[nearest] = 1;

			for (int other = 0; other < graph.values[1]; other++) {
				if (((int[][]) graph.refs[2])[nearest][other] != -1 && visited[other] != 1) {
					int distance = ((int[]) graph.refs[0])[nearest]
							+ ((int[][]) graph.refs[2])[nearest][other];

					if (distance < ((int[]) graph.refs[0])[other]) {
						((int[]) graph.refs[0])[other] = distance;
						((int[]) graph.refs[1])[other] = nearest;
					}
				}
			}
		}
	}

	// Writes each char as two bytes, high byte first; returns the offset after the last byte
	public static int writeChars(String text, byte[] buffer, int offset) {
		int length = text.length();

		for (int index = 0; index < length; index++) {
			char ch = text.charAt(index);

			buffer[offset++] = (byte) (ch >>> 8);
			buffer[offset++] = (byte) (ch & 0xff);
		}

		return offset;
	}

	public static void stepTowardTarget(int frame, int elapsed, Resource res) {
		short x = res.state;
		short y = res.mode;

		if (res.state != res.slots[0]
				|| res.mode != res.slots[1]) {
			if ((res.values[4] += elapsed) < 400) {
				x = (short) (res.state + res.values[4]
						* (res.slots[0] - res.state) / 400);
				y = (short) (res.mode + res.values[4]
						* (res.slots[1] - res.mode) / 400);
			} else {
				y = res.slots[1];
				x = res.slots[0];
				res.state = res.slots[0];
				res.mode = res.slots[1];
				res.values[4] = 0;
			}
		}

		CodeEmitter.setPosition(x, y,
				(Resource) res.refs[12]);
	}

	public static Resource selectEntry(int index, Resource res) {
		Resource entry = ((Resource[]) res.refs[0])[index];
		GameState.setIndex(0, entry);
		return entry;
	}

	public static Resource[] createDefaults(Resource res) {
		Resource[] defaults = new Resource[5];

		defaults[0] = new Resource(51, 19);
		defaults[1] = new Resource(37, 19);
		defaults[4] = new Resource(400, 19);
		defaults[2] = new Resource(13, 19);
		defaults[3] = new Resource(61, 19);

		return defaults;
	}

	public static void setDialogResult(int value, Resource res) {
		switch (res.typeCode) {
		case 34:
			res.values[0] = value;
			BlockDecoder.sendResult(res);
			CodeEmitter.deactivate((Resource) res.refs[6]);
			break;

		case 60:
			CodeTables.setMode(1, (Resource) res.refs[2]);
			CodeTables.applyValue(
					GameLogic.getValueByType(Board.getPersonTalkedTo((Resource) ((Resource) GameState.getRoot().refs[10]).refs[
											13])), res);
			res.values[0] = value;
			BlockDecoder.sendResult(res);
			break;

		case 215:
			CodeEmitter.deactivate((Resource) res.refs[5]);
			res.values[0] = value;
			BlockDecoder.sendResult(res);
			break;

		default:
			res.values[0] = value;
			BlockDecoder.sendResult(res);
			break;
		}
	}

	private static void resetSelections(Resource res) {
		switch (res.typeCode) {
		case 191:
			for (int index = 0; index < ((boolean[]) res.refs[3]).length; index++) {
				((boolean[]) res.refs[3])[index] = true;
			}
			break;

		case 88:
			for (int slot = 0; slot < 3; slot++) {
				BlockDecoder.setSkipped(slot, true, res);
			}
			break;

		case 145:
			((int[]) res.refs[7])[0] = 0;
			((int[]) res.refs[7])[1] = 0;
			((int[]) res.refs[7])[2] = 0;
			break;

		// Resets the three child nodes in this order; the default case recurses into refs[11]
		// only, so that chain must end at a handled type.
		case 61:
			resetSelections((Resource) res.refs[11]);
			resetSelections((Resource) res.refs[14]);
			resetSelections((Resource) res.refs[19]);
			break;

		default:
			resetSelections((Resource) res.refs[11]);
		}
	}

	// Clips the node's bounds against its ancestors and queues the visible rect
	public static void markDirty(Resource src) {
		Resource rects = dirtyRects;
		short left = GameState.getX(src);
		short top = BlockDecoder.getY(src);
		short width = BlockDecoder.getWidth(src);
		short height = getHeight(src);
		Resource ancestor = BlockDecoder.getParent(src);

		if (ancestor != null) {
			Resource topmost = src;
			short offsetX = 0;
			short offsetY = 0;

			for (; ancestor != null; ancestor = BlockDecoder.getParent(ancestor)) {
				if (!BlockDecoder.isActive(ancestor)) {
					return;
				}

				offsetX = (short) (offsetX + GameState.getX(ancestor) - ancestor.flags);
				offsetY = (short) (offsetY + BlockDecoder.getY(ancestor) - ancestor.slots[0]);
				topmost = ancestor;
			}

			if (GameState.getRoot() != topmost) {
				return;
			}

			short clipLeft = (short) (left + offsetX);
			short clipTop = (short) (top + offsetY);
			short boundLeft = (short) (offsetX + BlockDecoder.getParent(src).flags);
			short boundTop = (short) (offsetY + BlockDecoder.getParent(src).slots[0]);
			int boundRight = boundLeft + BlockDecoder.getWidth(BlockDecoder.getParent(src));
			int clipRight = clipLeft + width;
			int boundBottom = boundTop + getHeight(BlockDecoder.getParent(src));
			int clipBottom = clipTop + height;

			if (boundLeft > clipLeft) {
				clipLeft = boundLeft;
			}

			if (boundTop > clipTop) {
				clipTop = boundTop;
			}

			if (boundRight < clipRight) {
				clipRight = boundRight;
			}

			if (boundBottom < clipBottom) {
				clipBottom = boundBottom;
			}

			BlockDecoder
					.insertRect(
							clipLeft,
							clipTop,
							(short) (clipRight - clipLeft),
							(short) (clipBottom - clipTop),
							rects);
			return;
		}

		if (src == GameState.getRoot()) {
			BlockDecoder
					.insertRect(left, top, width, height, rects);
		}
	}




    public static void applyMode(Resource node, Resource target, boolean plain) {
        int mode = 1;
        if (plain) {
            mode = 0;
        }
        if (isMarked(node)) {
            mode += 2;
        }
        CodeTables.setMode(mode, target);
    }

    public static void confirmSelection(Resource node) {
        node.state = 0;
        CodeTables.setActive(false, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[9]);
        CodeClassifier.clearText((Resource) node.refs[2]);
        if (node.values[1] == 3) {
            Resource source = resolve((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
            if (GameState.getKind(source) == 3) {
                ByteText text = GameState.getText(source);
                Resource label = (Resource) node.refs[0];
                CodeEmitter.setLabelValue(text, 4, CodeEmitter.getValue(source), label);
                CodeTables.setActive(false, (Resource) node.refs[1]);
                CodeTables.setActive(false, (Resource) node.refs[7]);
            } else if (GameState.getKind(source) == 5) {
                ByteText text = GameState.getText(source);
                Resource label = (Resource) node.refs[0];
                CodeEmitter.setLabelSource(text, 1, CodeEmitter.viewOf(source), label);
            }
            CodeClassifier.refresh(node);
            CodeTables.markDirty(node);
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
        if (((Resource) node.refs[3]).values[0] > 0) {
            Resource point = new Resource(Screens.getClock(GameState.getRoot()).values[0], 220);
            point.values[0] = point.values[0] - ((Resource) node.refs[3]).values[0];
            Resource target = (Resource) node.refs[2];
            target.values[0] = target.values[0] + point.values[0];
            ((Resource) node.refs[3]).values[0] = -1;
        }
    }

    public static void stopAll(Resource node) {
        GameState.acquireLock();
        for (int i = 0; i < 1; i++) {
            CodeEmitter.stopSound(((Resource[]) node.refs[1])[i]);
        }
        GameLogic.releaseLock();
    }

    public static void positionLabel(int side, Resource label, Resource panel) {
        int direction = 1;
        int factor = 1;
        if (side == 2) {
            direction = -1;
            factor = 3;
        }
        int y = getHeight((Resource) panel.refs[2]) - 60;
        int minY = -12 + getHeight((Resource) panel.refs[2]) - getHeight(label);
        if (y <= minY) {
            y = minY;
        }
        if (panel.values[3] == 0) {
            CodeEmitter.setPosition((short) ((factor * BlockDecoder.getWidth((Resource) panel.refs[2]) / 2 - BlockDecoder.getWidth(label)) / 2 + direction * GameState.columnGap(Ui.getLanguageNode(GameState.getRoot())) / 2), (short) y, label);
            return;
        }
        CodeEmitter.setPosition((short) ((BlockDecoder.getWidth((Resource) panel.refs[2]) - direction * BlockDecoder.getWidth((Resource) panel.refs[21]) / 2 - BlockDecoder.getWidth(label)) / 2), (short) y, label);
    }

    public static int findActiveIndex(Resource node) {
        int found = -1;
        for (int i = 0; i < 3; i++) {
            Resource entry = ((Resource[]) node.refs[0])[i];
            short type = entry.typeCode;
            short active;
            if (type != 130) {
                if (type != 176) {
                    if (type != 190) {
                        if (type != 132) {
                            if (entry.values[3] != 8) {
                                active = 1;
                            } else {
                                active = 0;
                            }
                        } else {
                            active = entry.state;
                        }
                    } else if (entry.values[3] != 10) {
                        active = 1;
                    } else {
                        active = 0;
                    }
                } else {
                    active = entry.state;
                }
            } else if (entry.values[0] != 6 && ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[17]).state != 0) {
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
        // a footer (65) shows its text in its label (refs[3]); a tutorial's footer (226) keeps
        // the text of the tutorial's step there (CodeEmitter.layoutText writes it into the
        // label), which a screen's own text (updateDescription) would hide
        if (node.typeCode == 226) {
            return;
        }
        if (node.typeCode == 65) {
            node = (Resource) node.refs[3];
        }
        if (node.typeCode != 51) {
            node.refs[5] = text;
            int length = CodeEmitter.indexOfNull(((ByteText) node.refs[5]).data);
            node.values[0] = length;
            CodeEmitter.parseMarkup(node);
            BlockDecoder.updateText(node);
            short start;
            // This condition can only be true if slots[1] is both at most 0 and above 0,
            // which never happens, so start is always 0.
            if (0 >= node.slots[1] && node.slots[1] > 0) {
                start = (short) (node.slots[1] - 1);
            } else {
                start = 0;
            }
            node.slots[0] = start;
            layoutText(node);
            return;
        }
        // this node type forwards the text to its first child
        assignText(text, CodeTables.childAt(0, (Resource) node.refs[0]));
    }

    public static int findRange(short value, Resource node) {
        int index;
        for (index = 0; value >= ((short[]) node.refs[8])[index + 1]; index++) {}
        return index;
    }

    public static void initSlots(Resource node) {
        Resource header = GameState.load(294921);
        node.refs[1] = header;
        Resource grid = new Resource((Resource) node.refs[3], 195);
        node.refs[4] = grid;
        initGrid((Resource) node.refs[4]);
        int size = ((Resource) node.refs[5]).values[3] * ((Resource) node.refs[5]).values[0];
        node.refs[9] = new Resource[size];
        for (int i = 0; i < ((Resource[]) node.refs[9]).length; i++) {
            ((Resource[]) node.refs[9])[i] = null;
        }
        node.refs[6] = new Resource[size];
        for (int i = 0; i < ((Resource[]) node.refs[6]).length; i++) {
            ((Resource[]) node.refs[6])[i] = null;
        }
    }

    public static ByteText appendBytes(byte[] suffix, ByteText text) {
        int length = CodeEmitter.indexOfNull(text.data);
        int suffixLength = CodeEmitter.indexOfNull(suffix);
        GameState.ensureCapacity(length + suffixLength, text);
        CodeEmitter.copyBytes(text.data, suffix, length, 0, suffixLength + 1);
        return text;
    }

    public static void queueEvent(int value, int request, clue player) {
        if (!player.stopping && !player.suspended || request == 4) {
            if (player.closed) {
                return;
            }
            switch (request) {
                case 0:
                case 1:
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
                        player.stopping = true;
                        player.savedState = GameState.isPaused(getAudio());
                        BlockDecoder.setPaused(true, getAudio());
                        if (rootNode.refs[4] == null) {
                            rootNode.refs[4] = new Resource(146);
                        }
                        synchronized (player.queue) {
                            player.queueSize = 0;
                            break;
                        }
                    }
                case 4:
                    {
                        GameState.getRoot();
                        CodeTables.setRunning(false, GameState.getRoot());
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
        Resource scene = GameState.getRoot();
        int index;
        if (((Resource) node.refs[0]).values[0] == 2) {
            index = 0;
        } else {
            index = 1;
        }
        Resource child = CodeTables.childAt(index, scene);
        Resource container = (Resource) node.refs[1];
        Resource anchor = (Resource) node.refs[0];
        short type = child.typeCode;
        if (type != 95) {
            if (type != 233) {
                if (CodeTables.getMode(container) == 0) {
                    CodeEmitter.updateChildren(container, anchor, child);
                    return;
                }
                if (CodeTables.getMode(container) == 1) {
                    CodeTables.linkNode(container, anchor, child);
                    return;
                }
                if (CodeTables.getMode(container) == 2) {
                    CodeEmitter.updateStep(container, anchor, child);
                }
            } else if (CodeTables.getMode(container) == 0) {
                CodeEmitter.updateChildren(container, anchor, child);
                return;
            }
        } else {
            if (CodeTables.getMode(container) == 0) {
                CodeEmitter.updateChildren(container, anchor, child);
                return;
            }
            if (CodeTables.getMode(container) == 1) {
                CodeTables.linkNode(container, anchor, child);
                return;
            }
            if (CodeTables.getMode(container) == 2) {
                CodeEmitter.updateStep(container, anchor, child);
                return;
            }
        }
    }

    public static byte getByte(Resource res) {

        switch (res.typeCode) {
            case 26:  // 0x1a
                if (res.values[2] >= res.values[4]) {
                    BlockDecoder.closeStream(res);
                    ++res.values[0];
                    BlockDecoder.openResource(res.values[0], res);
                }
                byte[] buffer = (byte[]) res.refs[0];

                try {

                    int read;
                    do {
                        read = ((InputStream) res.refs[2]).read(buffer, 0, 1);
                        if (read >= 1) {
                            break;
                        }
                    } while (read >= 0);

                    throw new IOException();
                } catch (Exception ex) {
                }

                ++res.values[2];
                return buffer[0];
            case 118:
                return getByte((Resource) res.refs[1]);
            default:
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
        CodeEmitter.bubbleEvent(node, -128, value, node);
    }

    public static int readInt(Resource res) {
        short type = res.typeCode;
        if (type != 26) {
            if (type != 118) {
                if (type != 19) {
                    byte[] data = (byte[]) res.refs[0];
                    int pos = res.values[1];
                    int value = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8
                            | data[pos + 3] & 0xff;
                    res.values[1] = res.values[1] + 4;
                    return value;
                }
                return CodeTables.readShort(res) << 16 | CodeTables.readShort(res) & 0xffff;
            }
            return readInt((Resource) res.refs[1]);
        }
        byte[] buffer = (byte[]) res.refs[0];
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
        node.mode = 1;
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

    public static void setControlActive(boolean on, Resource node) {
        short type = node.typeCode;
        if (type != 88) {
            if (type != 145) {
                Resource marker = (Resource) node.refs[3];
                boolean showMarker;
                if (on && (node.values[0] == 7 || node.values[0] == 9 || node.values[0] == 8 || node.values[0] == 0)) {
                    showMarker = true;
                } else {
                    showMarker = false;
                }
                CodeTables.setActive(showMarker, marker);
                node.state = (short) (on ? 1 : 0);
                CodeTables.setActive(on, (Resource) node.refs[2]);
                return;
            }
            node.state = (short) (on ? 1 : 0);
            CodeTables.setActive(on, (Resource) node.refs[2]);
            return;
        }
        node.state = (short) (on ? 1 : 0);
        for (int i = 0; i < 3; i++) {
            Ui.setEnabled(on, GameState.getPart(i, node));
        }
    }

    public static void storeMax(int index, int value, int[] values) {
        if (value <= values[index]) {
            value = values[index];
        }
        values[index] = value;
    }

    public static void updateScroll(Resource node) {
        Resource list = CodeTables.childAt(1, (Resource) node.refs[1]);
        short space = (short) (getHeight(list) - (getHeight(CodeTables.childAt(0, list)) + getHeight(CodeTables.childAt(1, list))));
        RatingAdapter.setSize(BlockDecoder.getWidth((Resource) node.refs[2]), space, (Resource) node.refs[2]);
        // The scroll bar appears only when the list has items and its content is longer than its
        // view, as adjustScroll tests.
        if (((Resource) node.refs[1]).values[1] != 0 && Screens.getContentSize((Resource) node.refs[1]) > Views.getViewSize((Resource) node.refs[1])) {
            CodeTables.setActive(true, node);
            CodeTables.adjustScroll(node);
            return;
        }
        CodeTables.setActive(false, node);
    }

    public static void positionIcon(Resource node) {
        Resource icon = BlockDecoder.getIcon((Resource) node.refs[4]);
        CodeEmitter.setPosition((short) (BlockDecoder.getWidth((Resource) node.refs[2]) - 53 + 0), (short) (BlockDecoder.getY((Resource) node.refs[11]) + getHeight((Resource) node.refs[2]) - 3 - getHeight(icon) + 0), icon);
    }

    public static void disposeAll(Resource[] nodes, int count, Resource owner) {
        for (int i = 0; i < count; i++) {
            if (nodes[i] != null) {
                CodeTables.dispose(nodes[i]);
                nodes[i] = null;
            }
        }
    }

    public static int countWords(Resource node) {
        int count = 0;
        for (int i = 1; i < CodeEmitter.indexOfNull(((ByteText) node.refs[1]).data) + 1; i++) {
            // a word ends where a separator or the terminator follows a non-separator
            if ((CodeEmitter.containsByte(((ByteText) node.refs[1]).data[node.values[0] + i], node) || ((ByteText) node.refs[1]).data[node.values[0] + i] == 0)
                    && !CodeEmitter.containsByte(((ByteText) node.refs[1]).data[node.values[0] + i - 1], node)) {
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
        if (node.typeCode != 113) {
            return;
        }
        GameState.sendEvent(-64, (Resource) ((Resource) node.refs[10]).refs[7]);
        Resource slots = (Resource) ((Resource) node.refs[10]).refs[6];
        for (int i = 0; i < 4; i++) {
            GameLogic.savePart(i, slots);
        }
        selectEntry(1, (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[6]).refs[0]);
    }

    public static void refreshDialog(Resource node) {
        short type = node.typeCode;
        if (type != 169) {
            if (type != 60) {
                if (type != 79) {
                    if (type != 162) {
                        CodeTables.markDirty(node);
                        return;
                    }
                    CodeTables.markDirty(node);
                    showResult(node);
                    return;
                }
                CodeTables.markDirty(node);
                BlockDecoder.clearNode((Resource) node.refs[0]);
                Resource target = (Resource) node.refs[6];
                CodeTables.placeChildren(SoftKeyHandler.getString(18, node), SoftKeyHandler.getString(19, node), SoftKeyHandler.getString(20, node), SoftKeyHandler.getString(21, node), target);
                return;
            }
            CodeTables.markDirty(node);
            Core.rebuild(node);
            return;
        }
        CodeTables.markDirty(node);
        GameState.reload(node);
    }

    public static short parseLocale(ByteText name) {
        if (CodeEmitter.indexOfNull(name.data) < 2) {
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
            int length = CodeEmitter.indexOfNull(name.data);
            int pos = 0;
            int found;
            while (true) {
                if (pos >= length) {
                    found = -1;
                    break;
                }
                if (name.data[pos] == separator) {
                    found = pos;
                    break;
                }
                pos++;
            }
            if (found != -1) {
                GameLogic.shiftChars(found, 1, name);
            }
        }
        if (BlockDecoder.equalsText(CodeTables.toByteText("menu"), name)) {
            return 2;
        }
        if (BlockDecoder.equalsText(CodeTables.toByteText("engb"), name)) {
            return 4102;
        }
        if (BlockDecoder.equalsText(CodeTables.toByteText("enus"), name)) {
            return 8198;
        }
        // keep only the two-letter language code
        copyBuffer(CodeTables.subText(0, 2, name), name);
        if (BlockDecoder.equalsText(CodeTables.toByteText("de"), name)) {
            return 5;
        }
        if (BlockDecoder.equalsText(CodeTables.toByteText("en"), name)) {
            return 6;
        }
        if (BlockDecoder.equalsText(CodeTables.toByteText("es"), name)) {
            return 7;
        }
        if (BlockDecoder.equalsText(CodeTables.toByteText("fr"), name)) {
            return 9;
        }
        if (BlockDecoder.equalsText(CodeTables.toByteText("it"), name)) {
            return 11;
        }
        if (BlockDecoder.equalsText(CodeTables.toByteText("pt"), name)) {
            return 18;
        }
        return 1;
    }

    public static void advanceTo(int id, Resource node) {
        do {
            CodeTables.popHead(node);
        } while (GameState.getCurrent(node) != null && CodeEmitter.getId(GameState.getCurrent(node)) != id);
    }

    public static void resetSelection(Resource node) {
        if (node.values[0] == 1) {
            Resource selection = (Resource) node.refs[1];
            selection.values[0] = -1;
            selection.values[1] = -1;
        }
        Resource target = CodeTables.selectEntry(2, (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[6]).refs[0]);
        CodeTables.encodeNode(target, (Resource) node.refs[1]);
        BlockDecoder.setShown(true, target);
    }

    public static Resource getSelected(Resource node) {
        return GameState.getItem(node.values[1], node);
    }

    private static void layoutRows(Resource list, int gap, int selected) {
        Resource content = CodeTables.childAt(0, list);
        short width = BlockDecoder.getWidth(list);
        short height = getHeight(list);
        int visibleHeight = height;
        list.refs[7] = content;
        // rowHeight is taken from row 0, so all rows are assumed equal in height; with zero rows
        // getItem(0, list) is still called.
        int rows = list.values[1];
        short rowHeight = getHeight(GameState.getItem(0, list));
        if (rows * rowHeight + (rows - 1) * gap > height) {
            // cut the visible area down to whole rows
            int step = rowHeight + gap;
            visibleHeight = height / step * step;
        }
        RatingAdapter.setSize(width, (short) visibleHeight, content);
        int y = 0;
        for (int i = 0; i < rows; i++) {
            Resource row = GameState.getItem(i, list);
            CodeEmitter.setPosition((short) 0, (short) y, row);
            addChild(content, row);
            y += rowHeight + gap;
        }
        CodeTables.invalidateLayout(list);
        CodeTables.selectItem(selected, false, list);
    }

    private static byte getCell(int row, int column, Resource node) {
        return ((byte[][]) node.refs[0])[row][column];
    }

    public static void selectTab(int index, boolean focus, boolean highlighted, boolean animated, Resource tabs) {
        int previous = tabs.values[2];
        tabs.values[2] = index;
        if (previous >= 0 && previous != index) {
            BlockDecoder.setSelected(false, false, ((Resource[]) tabs.refs[4])[previous]);
        }
        Resource tab = ((Resource[]) tabs.refs[4])[index];
        CodeTables.applyAlign(tab, false, (Resource) tabs.refs[7]);
        CodeTables.applyFlagChanges(true, highlighted, animated, tab);
        CodeTables.updateScrollBars(tabs);
        if (focus) {
            Engine.attachTo(tab, GameState.getRoot());
        }
        // values[3] mirrors the selection only after updateScrollBars has run, so it still sees
        // the old values[3].
        tabs.values[3] = tabs.values[2];
    }

    public static void updateVolume(Resource sound) {
        // Type 157 forwards to the sound in refs[0]; any exception from the player or its controls
        // (a channel with no sound or player yet) is swallowed and the volume left unchanged, and
        // the lock is let go on both paths.
        if (sound.typeCode != 157) {
            GameState.acquireLock();
            try {
                VolumeControl control = (VolumeControl) ((Player) ((Resource) sound.refs[0]).refs[2]).getControl("VolumeControl");
                if (control != null) {
                    GameState.getRoot();
                    control.setLevel(100 * sound.limit * ((Resource) rootNode.refs[3]).stage >> 16);
                }
            } catch (Exception ex) {
            }
            GameLogic.releaseLock();
            return;
        }
        updateVolume((Resource) sound.refs[0]);
    }

    public static void readNode(Resource in, Resource node) {
        readHeader(in, node);
        node.flags = readShort(in);
        node.slots[0] = readShort(in);
        node.count = (short) (CodeEmitter.readBoolean(in) ? 1 : 0);
        node.cursor = getByte(in);
        short childCount = readShort(in);
        for (int i = 0; i < childCount; i++) {
            addChild(node, (Resource) GameState.readValue((byte) -58, true, false, in));
        }
    }

    public static Vector getVector(Resource node) {
        return (Vector) node.refs[2];
    }

    public static void setSlot(int index, int value, Resource node) {
        ((int[]) node.refs[6])[index] = value;
    }

    public static void showResult(Resource node) {
        Resource source = resolve((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
        ByteText text = new ByteText(GameState.getText(source));
        if (Game.getState(source) == 1) {
            CodeEmitter.playSoundEffect(20, false, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[11]);
            assignText(text, CodeEmitter.viewOf(source));
        }
        Resource label = (Resource) node.refs[0];
        CodeEmitter.setLabelSource(text, 1, CodeEmitter.viewOf(source), label);
        CodeTables.markDirty(node);
    }

    public static ByteText copyBuffer(ByteText wrapper, ByteText dst) {
        CodeEmitter.setText(wrapper.data, 0, CodeEmitter.indexOfNull(wrapper.data), dst);
        return dst;
    }

    public static void readHeader(Resource in, Resource node) {
        node.stage = readShort(in);
        node.limit = readShort(in);
        node.rank = readShort(in);
        node.mode = readShort(in);
        int active;
        if ((getByte(in) & 1) != 0) {
            active = 1;
        } else {
            active = 0;
        }
        node.state = (short) active;
    }


    
    public static void readChildState(Resource in, Resource node) {
       Resource child = (Resource)GameState.readValue((byte) -1, true, false, in);
       node.refs[0] = child;
       int value = readInt(in);
       node.values[0] = value;
       boolean dirty = GameLogic.readFlag(in);
       if (dirty != (((byte)node.state == 0) ? true : false)) {
          if (dirty) {
             value = 0;
          } else {
             value = 1;
          }
          node.state = (short)value;
          node.stage = 0;
       } 
    }
 
    public static ByteText nextToken(Resource res) {
       ByteText token = new ByteText();
       int length = CodeEmitter.indexOfNull(((ByteText)res.refs[1]).data);
 
       while (res.values[0] < length) {
          byte ch = ((ByteText)res.refs[1]).data[(res.values[0])++];
          if (!CodeEmitter.containsByte(ch, res)) {
            ByteText chText = GameLogic.makeByteString(ch);
            appendBytes(chText.data, token);
          } else if (CodeEmitter.indexOfNull(token.data) > 0) {
             return token;
          } 
       } 
 
       return token;
    }
 
    public static void resetByType(Resource res) {
       switch (res.typeCode) {
          case 145:
             setControlActive(false, res);
             res.values[0] = 0;
             return;
          case 210:
             setActive(false, (Resource)res.refs[2]);
             return;
          case 116:
             setActive(false, (Resource)res.refs[7]);
             setActive(false, (Resource)res.refs[4]);
             setActive(false, (Resource)res.refs[3]);
             setActive(false, (Resource)res.refs[5]);
             return;
       } 
 
       setControlActive(false, res);
       res.values[0] = 10;
    }
 
    public static void readTriple(Resource res, short[] out) {
       out[0] = (short)(CodeTables.getByte(res) & 255);
       out[1] = (short)(CodeTables.getByte(res) & 255);
       out[2] = (short)(CodeTables.getByte(res) & 255);
    }
 
    public static int mapCodeLength(int code) {
       switch (code) {
          case -91:
             return 11;
          case -87:
             return 5;
          case -84:
             return 6;
          case -86:
             return 9;
          case -100:
             return 7;
          case -97:
             return 18;
       } 
 
       return 1;
    }
 
    public static boolean checkSiblings(Resource entry, Resource group, Resource screen) {
       int status;
       switch (screen.typeCode) {
          case 233:
             return false;
          case 95:
             status = GameLogic.getStatus(CodeTables.resolve(entry, group, screen));
             return (status == 2);
       } 
 
       boolean allDone = true;
       Resource[] siblings = (Resource[])group.refs[0];
 
       // Only the first three siblings are checked. Siblings of the same type as entry are ignored.
       // Every other sibling must report status 2.
       for (int i = 0; i < 3; i++) {
          if (GameLogic.getValueByType(siblings[i]) != GameLogic.getValueByType(entry)) {
             int siblingStatus = GameLogic.getStatus(siblings[i]);
             if (siblingStatus != 2) {
                allDone = false;
                break;
             } 
          } 
       } 
 
       return allDone;
    }
 
    public static boolean inBoundsMatch(int row, int column, int expected, Resource res) {
       if (row >= 0 && row < ((Resource)res.refs[5]).values[3] && column >= 0 && column < ((Resource)res.refs[5]).values[0]) {
          int cell = CodeTables.getCell(row, column, (Resource)res.refs[5]);
          return (cell == expected);
       } 
 
       return (expected == -1);
    }
 
    public static boolean replaceWeaponMarker(ByteText text, int index) {
       // Looks for the first marker byte and replaces it with text 183 + index. Only if it is absent
       // is the second marker tried, with text 192 + index. Returns whether any replacement happened.
       ByteText marker = new ByteText(GameLogic.makeByteString((byte) -76));
       int pos = indexOfSequence(marker, text);
       if (pos != -1) {
          ViewUtil.replaceRange(pos, CodeEmitter.getTextByIndex(183 + index), CodeEmitter.indexOfNull(marker.data), text);
       } else {
          ByteText secondMarker = GameLogic.makeByteString((byte) -70);
          copyBuffer(secondMarker, marker);
         pos = indexOfSequence(marker, text);
          if (pos != -1) {
             ViewUtil.replaceRange(pos, CodeEmitter.getTextByIndex(192 + index), CodeEmitter.indexOfNull(marker.data), text);
          } 
       } 
 
       return (pos != -1);
    }
 
    public static void configureSlots(int selected, Resource res) {
       res.values[2] = selected;
 
       for (int slot = 0; slot < 3; slot++) {
         int style;
         NodeUtil.markChosen(slot, selected, res);
          if (slot != selected) {
             if (selected == 4) {
                if (slot == 0) {
                   style = 18;
                } else if (slot == 1) {
                   style = 19;
                } else {
                   style = 20;
                }
             } else if (slot == 0) {
                style = 22;
             } else if (slot == 1) {
                style = 23;
             } else {
                style = 24;
             } 
          } else {
             style = -60;
          } 
 
          GameState.setTag((byte)style, CodeTables.childAt(slot, res));
       } 
 
    }
 
    public static short getCounter(Resource res) {
       return res.cursor;
    }
 
    public static void refreshAllChildren(Resource res) {
       int count = ((Resource)res.refs[14]).values[1];
 
       Resource item;
 
       for (int i = 0; i < count; i++) {
          item = Screens.itemAt(i, (Resource)res.refs[14]);
          boolean shown = !CodeEmitter.isAllowed(item);
          Resource part = childAt(2, item);
          Engine.refreshView(item, part, shown);
       } 
    }
    
    public static short getSlotWidth(Resource res) {
        return BlockDecoder.getWidth(res);
    }
 
    public static short getMode(Resource res) {
       return res.mode;
    }
 
    public static void applyFlagChanges(boolean selected, boolean highlighted, boolean animated, Resource flag) {
       if (flag.slots[1] != 0) {
          Resource target;
          if ((selected ? 1 : 0) != flag.slots[3]) {
             flag.slots[3] = (short)(selected ? 1 : 0);
             target = flag;
             int selectEvent = -127;
             int selectedValue;
             if (selected) {
                selectedValue = 1;
             } else {
                selectedValue = 0;
             } 
 
             CodeEmitter.bubbleEvent(target, selectEvent, selectedValue, flag);
          } 
 
          if (selected && highlighted) {
             target = flag;
             int highlightEvent = -124;
             int animatedValue;
             if (animated) {
                animatedValue = 1;
             } else {
                animatedValue = 0;
             } 
 
             CodeEmitter.bubbleEvent(target, highlightEvent, animatedValue, flag);
          } 
 
       } 
    }
 
    public static int bucketOf(int code) {
       switch (code) {
          case 8:
          case 9:
          case 10:
             return 3;
          case 0:
          case 1:
             return 0;
          case 2:
          case 3:
          case 4:
             return 1;
          case 11:
             return 4;
          case 5:
          case 6:
          case 7:
             return 2;
       } 
 
       return -1;
    }
 
    public static void selectChosenCell(Resource node) {
       Resource caseNode = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
       // The case's chosen map cell goes to refs[4]. Otherwise the command runs locally with value
       // 3 and the node is finished.
       if (TreeUtil.getChosenCell(caseNode) != -1) {
          Resource target = (Resource)node.refs[4];
          GameState.setIndex(TreeUtil.getChosenCell(caseNode), target);
       } else {
          node.values[1] = 3;
          BlockDecoder.sendResult(node);
          CodeClassifier.release(node);
       } 
 
    }
 
    private static void layoutSequence(Resource container) {
       short offset = 0;
 
       for (int i = 0; i < ((Resource)container.refs[14]).values[1]; i++) {
          Resource child = ((Resource[])((Resource)container.refs[14]).refs[4])[i];
          CodeEmitter.setPosition(GameState.getX(child), offset, child);
          short extent = getMode(child);
          offset = (short)(offset + extent);
       } 
 
    }
 
    public static void popHead(Resource res) {
       Resource head = (Resource)res.refs[1];
       if (head != null) {
          if (head == res.refs[0]) {
             res.refs[1] = null;
             res.refs[0] = null;
          } else {
             res.refs[1] = head.refs[4];
             head.refs[4] = null;
          } 
 
          res.values[0] = res.values[0] - 1;
       } 
 
    }
 
    public static ByteText toByteText(String str) {
       byte[] bytes = str.getBytes();
       ByteText text = new ByteText();
       CodeEmitter.setText(bytes, 0, bytes.length, text);
       return text;
    }
 
    public static void resetNode(Resource res) {
       switch (res.typeCode) {
          case 205:
          case 48:
             res.mode = 0;
             return;
          case 53:
          case 93:
          case 190:
             int code = GameState.readAt(res.values[1], res);
             if (code == -124) {
                res.values[1] = res.values[0];
             } 
 
             return;
       } 
 
       if (res.refs[13] != null) {
          updateState((Resource)res.refs[13]);
       } 
 
    }
 
    public static boolean isBusy(Resource res) {
       if (res.typeCode != 45) {
          // stage is read only under the tick lock (acquireLock). Type 45 uses its own rule
          // instead.
          GameState.acquireLock();
          short stage = res.stage;
          GameLogic.releaseLock();
          return stage != 0;
       } else {
          return (res.mode != 0 || res.values[1] == 0);
       } 
    }
 
    public static void finishChild(Resource flag) {
       Resource caseNode = (Resource)((Resource) GameState.getRoot().refs[10]).refs[13];
       Resource child = (Resource)flag.refs[2];
       int selected = CodeTables.getSelectedIndex(child);
       CodeEmitter.applyOpcode(22, selected, 0, caseNode);
       child = (Resource)flag.refs[0];
       resetByType(child);
       ViewUtil.close(flag);
    }
 
    public static boolean isInChain(Resource start, Resource target) {
       Resource node;
       // Follows getParent links from start. Returns true when target is reached, including
       // when it is start itself.
       for (Resource current = start; current != null; current = BlockDecoder.getParent(node)) {
          node = current;
          if (node == target) {
             return true;
          }
       } 
 
       return false;
    }
 
    public static void addUniqueValue(int value, Resource res) {
       boolean found = false;
 
       for (int i = 0; i < res.values[0]; i++) {
          if (((int[])res.refs[0])[i] == value) {
             found = true;
             break;
          } 
       } 
 
       if (!found) {
          int[] array = (int[])res.refs[0];
          int index = res.values[0];
          res.values[0] = res.values[0] + 1;
          array[index] = value;
       } 
 
    }
 
    public static void setParentLink(Resource parent, Resource node) {
       // Type 204 forwards the link to the node in its refs[2]. The old parent is unlinked, and
       // its refresh run, before the new one is attached. A null parent only detaches.
       if (node.typeCode != 204) {
          Resource oldParent = (Resource)node.refs[1];
          if (oldParent != null) {
             refreshFromRoot(false, node);
             NodeUtil.unlink(node, oldParent);
          } 
 
          node.refs[1] = parent;
          if (parent != null) {
             CodeEmitter.attach(node, parent);
             refreshFromRoot(true, node);
          } 
       } else {
          setParentLink(parent, (Resource)node.refs[2]);
       } 
 
    }
 
    public static Resource findChildByType(int type, Resource node) {
       Resource found = null;
 
       for (int i = 0; i < ((Vector)node.refs[0]).size(); i++) {
          if (GameLogic.getValueByType((Resource)((Vector)node.refs[0]).elementAt(i)) == type) {
             found = (Resource)((Vector)node.refs[0]).elementAt(i);
             break;
          } 
       } 
 
       return found;
    }
 
    // Finds the zero-terminated sequence of pattern inside the zero-terminated text.
    public static int indexOfSequence(ByteText pattern, ByteText text) {

      // An empty
      // pattern matches at 0. The terminator test comes before each compare, so a full match
      // returns before reading past the pattern's 0.
      int result;
       byte[] buf = text.data;
       byte[] pat = pattern.data;
       int patternPos = 0;
       if (pat[0] == 0) {
          result = 0;
       } else {
          for (int start = 0; buf[start] != 0; start++) {
             if (buf[start] == pat[0]) {
                int textPos = start;
 
                do {
                   if (pat[patternPos] == 0) {
                      return start;
                   }
                } while (buf[textPos++] == pat[patternPos++]);
 
                // Restart the pattern position after a partial match. Scanning resumes at start + 1,
                // so overlapping starts are still tried.
                patternPos = 0;
             }
          }
 
          result = -1;
       }
       
 
       return result;
    }
 
    public static void markSlot(int index, Resource res) {
       switch (res.typeCode) {
          case 191:
             ((boolean[])res.refs[3])[index] = false;
             return;
          case 23:
             ((boolean[])res.refs[0])[index] = true;
             return;
       } 
 
       ((int[])res.refs[7])[index] = 1;
    }
 
   public static Resource obtainNode(Resource recycler) {
      Resource result;

      Resource pool = (Resource) recycler.refs[0];
      boolean poolFull = (pool.values[0] == ((Resource[]) pool.refs[0]).length);
      if (poolFull == false) {
         result = new Resource(59);
      } else {
         Resource reused = Actions.dequeue((Resource) recycler.refs[0]);
         World.resetEntries(reused);
         result = reused;
      }

      return result;
   }
 
    public static void releaseItem(Resource flag) {
       if (flag.typeCode != 227) {
          Resource listener = (Resource)flag.refs[10];
          if (listener != null) {
             CodeEmitter.deactivate(listener);
             CodeTables.dispose(listener);
          } 
 
          CodeTables.dispose(flag);
          GameState.sendEvent(-70, flag);
       } else {
          Resource listener = (Resource)flag.refs[10];
          if (listener != null) {
             CodeEmitter.deactivate(listener);
             CodeTables.dispose(listener);
          } 
 
          CodeTables.dispose(flag);
          GameState.sendEvent(-70, flag);
       } 
 
    }
 
    public static boolean canRelease(Resource res) {
       switch (res.typeCode) {
          case 191:
             return !isRegistered((Resource)res.refs[4]);
          case 116:
             return (res.values[0] == 0);
       } 
 
       return (NodeUtil.isIdle(res) && TreeUtil.isReleasable(res));
    }
 
    public static boolean isTwoPart(Resource res) {
       boolean result = true;

       if (res.values[2] == 1) {
         if (((Resource) res.refs[11]).values[1] == 2) {
           result = true;
         } else {
           result = false;
         }
       }

       return result;
    }
 
    private static void initSlotsFor(Resource res) {
      CodeEmitter.createChildren(res);
       if (res.slots[2] != 0) {
         int keyIndex = Core.nextRandom(false) % 6;
         res.values[6] = keyIndex;
         res.refs[14] = GameState.load(CodeEmitter.lookupCode(res.values[6], 0));
       } 
 
    }
 
    public static int computeSize(Resource res) {
       switch (res.typeCode) {
          case 26:
             return res.values[1];
          case 68:
             int size = 8;
 
             for (int i = 0; i < res.values[0]; i++) {
                size += computeSize(((Resource[])res.refs[0])[i]);
             }
 
             return size;
       } 
 
       return 4 + countEntries(res);
    }
 
    public static void attachEntry(Resource root, Resource target, Resource res) {
       Resource holder = GameState.getRoot();
       Resource focus = GameState.getRoot();
       Engine.attachTo(focus, holder);
       res.refs[1] = root;
       res.refs[3] = target;
       res.refs[0] = null;
       CodeTables.reset((Resource) res.refs[4]);
       if (target != null) {
          CodeTables.markForRedraw(target);
       } 
 
    }
 
    public static short[] getBounds(Resource res) {
       int[] rect = (int[])res.refs[1];
       return ((byte)res.state != 0) ? GameState.makeRect((short)(rect[0] + rect[4]), (short)(rect[1] + rect[5]), (short)(rect[2] + rect[6]), (short)(rect[3] + rect[7])) : GameState.makeRect((short)rect[0], (short)rect[1], (short)rect[2], (short)rect[3]);
    }
 
    public static boolean removeLabelPrefix(ByteText text, int kind) {
      int index;
       if (kind == 7) {
         index = 27;
       } else {
         index = 21 + kind;
       } 
 
       ByteText prefix = new ByteText(CodeEmitter.getTextByIndex(index));
       ByteText piece = toByteText(": ");
       appendBytes(piece.data, prefix);
      // index is reused here: from a label id it becomes the match position of "label: " in text,
      // which is then replaced by an empty text.
      index = indexOfSequence(prefix, text);
       if (index != -1) {
         piece = new ByteText(toByteText(""));
          ViewUtil.replaceRange(index, piece, CodeEmitter.indexOfNull(prefix.data), text);
       } 
 
       return (index != -1);
    }
 
    public static int codeForKind(int kind, Resource res) {
       int code = 0;
       switch (kind) {
          case 0:
          case 2:
          case 3:
          case 7:
          case 8:
          case 9:
             code = 156;
             break;
          case 1:
          case 6:
             code = 118;
             break;
          case 4:
          case 5:
             code = 118;
       } 
 
       return code;
    }
 
    public static void writeEntry(Resource res, int high, int low, Resource res2) {
       ByteText text = new ByteText(high);
       ByteText piece = toByteText(":");
       appendBytes(piece.data, text);
       // A low value below 10 gets a ByteText(0) inserted before it, so the second field keeps two
       // places, e.g. 5 and 7 give "5:07".
       if (low < 10) {
          piece = new ByteText(0);
          appendBytes(piece.data, text);
       } 
 
       piece = new ByteText(low);
       appendBytes(piece.data, text);
       CodeTables.assignText(new ByteText(text), res);
    }
 
    public static void clearSlots(Resource res) {
       for (int i = 0; i < res.values[3]; i++) {
          if (((Resource[])res.refs[9])[i] != null) {
             Resource entry = ((Resource[])res.refs[9])[i];
             setParentLink(null, entry);
             ((Resource[])res.refs[9])[i] = null;
          } 
       } 
 
       res.values[3] = 0;
    }
 
    public static void resetCounters(Resource res) {
       if (res.typeCode != 2) {
         int first;
         if (res.values[0] == -1) {
            first = 2;
         } else {
            first = res.values[0];
         } 
 
         res.values[0] = first;
         res.values[1] = -1;
       } else {
          res.values[1] = 6;
       } 
 
    }
 
    public static void bumpCounter(int value, Resource res) {
       if (value == 5) {
          ((int[])res.refs[4])[5]++;
       } else if (value == 6) {
          ((int[])res.refs[4])[6]++;
       } else if (value == 7) {
          ((int[])res.refs[4])[7]++;
       } 
 
    }
 
    public static int findLinkedType(Resource res) {
      int step = CodeEmitter.getStateStep((Resource)res.refs[1]);
      Resource holder = (Resource)res.refs[0];
      return GameLogic.getValueByType(TreeUtil.findOtherAtStep(GameLogic.getValueByType((Resource)res.refs[1]), step, holder));
    }
 
    public static Resource pickBestChild(Resource list) {
      Resource[] items = (Resource[]) list.refs[4];

      for (int i = 0; i < list.values[1]; i++) {
         boolean active = BlockDecoder.isActive(items[i]);
         if (active != false) {
            Resource view = (Resource) list.refs[7];
            boolean inView = isInChain(BlockDecoder.getParent(items[i]), view);
            if (inView != false) {
               return items[i];
            }
         }
      }

      return items[0];
   }
 
    public static short getSpacing(Resource res) {
      short spacing;
       if (res.typeCode != 209) {
          spacing = (short)3;
       } else {
          spacing = (short)2;
       } 
 
       return spacing;
    }
 
   public static short getCellSize(Resource res) {
      short size;
      byte value;
      if (res.typeCode != 209) {
         value = (byte)20;
         size = value;
      } else {
         value = (byte)8;
         size = value;
      }

      return size;
   }
 
    public static void notifyChanged(Resource res) {
       switch (res.typeCode) {
          case 49:
          case 52:
          case 61:
          case 106:
          case 121:
          case 128:
          case 194:
             CodeEmitter.repaint();
       } 
 
      Resource target;
      if (res.typeCode != 113) {
         return;
      }

      target = (Resource) ((Resource) res.refs[10]).refs[7];
      GameState.sendEvent(-61, target);

    }
 
    public static void setStatus(boolean on, Resource res) {
      short value;
       res.state = (short)(on ? 1 : 0);
       if (on) {
         value = (short)1;
       } else {
         value = (short)0;
       } 
 
       res.mode = value;
       setActive(on, (Resource)res.refs[3]);
       setActive(on, (Resource)res.refs[4]);
    }
 
    public static short sumOffsets(Resource res) {
      short total;
       Resource parent = (Resource) res.refs[1];
       if (parent != null) {

         int offset = res.stage;
         int parentTotal = sumOffsets(parent);
         int sum = offset + parentTotal;
         int parentFlags = parent.flags;
         offset = sum - parentFlags;
         total = (short)offset;
       } else {
         total = res.stage;
       } 
 
       return total;
    }
 
    // Samples are stored as whole shorts when meta[2] == 2, otherwise packed two bytes per short.
    public static void readSamples(int time, int[] output, int offset, short[] meta) {
      short sample;
       short headerLength = meta[0];
       short sampleBytes = meta[2];
       short frameSamples = meta[1];
       int dataStart = 7 + headerLength;
      int index = TreeUtil.wrapIndex(time, meta);
      index *= sampleBytes;
      index *= frameSamples;
       if (sampleBytes > 1) {
         index >>= 1;
         index += dataStart;
       } 

      boolean wholeShorts = (sampleBytes == 2);
       for (int count = 0; count < frameSamples; count++) {

         if (wholeShorts == true) {
            sample = meta[index];
         } else {
            int idx = 1;
            int mask = ~index;
            int bshift = mask & idx;
            bshift <<= 3;
            int wordIndex = dataStart + (index >> 1);
            int word = meta[wordIndex];
            sample = (byte) (word >> bshift);
         }

         index++;
         output[count + offset] = sample;
       } 
 
    }

    private static void alignNodes(Resource first, int alignY, int alignX) {
        Resource parent = BlockDecoder.getParent(first);
        short firstWidth = BlockDecoder.getWidth(first);
        short firstHeight = getMode(first);
        short parentWidth = BlockDecoder.getWidth(parent);
        short parentHeight = getMode(parent);
        int offsetY = 0;
        int offsetX = 0;
        switch (alignY) {
            case 1:
                offsetY = parentHeight - firstHeight;
                break;
            case 2:
                offsetY = parentHeight / 2 - firstHeight / 2;
                break;
            default:
                offsetY = 0;
                break;
        }
        switch (alignX) {
            case 2:
                offsetX = parentWidth / 2 - firstWidth / 2;
                break;
            case 3:
                offsetX = 0;
                break;
            case 4:
                offsetX = parentWidth - firstWidth;
                break;
            default:
                offsetX = 0;
                break;
        }
        CodeEmitter.setPosition((short)offsetX, (short)offsetY, first);
    }

   public static int getValueCount(Resource res) {
      switch (res.typeCode) {
      case 0:
         return res.values[2];
      case 21:
         return ((int[])res.refs[0])[2];
      default:
         return res.values[1];
      }
   }

    public static boolean isRegistered(Resource child) {
        int idx = ((Vector) ((Resource) GameState.getRoot().refs[6]).refs[0]).indexOf(child);
        return (idx >= 0);
    }

    public static short getTextWidth(Resource res) {
      return (short)CodeEmitter.measureText((ByteText)res.refs[5], (Resource)res.refs[3]);
    }

    public static int countEntries(Resource res) {
      int count = 0;
      if (res.typeCode != 40) {
         count = res.values[0];
      } else {
         count = res.refs[0] == null ? 0 : ((int[]) res.refs[0]).length;
      }
      return count;
   }


    /** Height of a display node. */
    public static short getHeight(Resource node) {
        return node.mode;
    }

    /**
     * A display container keeps its first child at refs[3], and each child links its next sibling
     * at refs[0] and its parent at refs[1] (childAt walks the same chain). The root uses
     * refs[1] to refs[3] for other things, so its first child stands at refs[8].
     */
    public static int firstChildRef(Resource container) {
        return container == rootNode ? 8 : 3;
    }

    /** Appends the node as the last child of the container, taking it from any earlier parent. */
    public static void addChild(Resource container, Resource node) {
        GameState.detach(node);
        int head = firstChildRef(container);
        if (container.refs[head] == null) {
            container.refs[head] = node;
        } else {
            Resource last = (Resource) container.refs[head];
            while (last.refs[0] != null) {
                last = (Resource) last.refs[0];
            }
            last.refs[0] = node;
        }
        node.refs[1] = container;
        markForRedraw(node);
    }

    /** Moves the node under another container, or only detaches it when the container is null. */
    public static void relink(Resource container, Resource node) {
        if (container == null) {
            GameState.detach(node);
        } else {
            addChild(container, node);
        }
    }

    /** A big-endian 16-bit number read through getByte. */
    public static short readShort(Resource in) {
        return (short) (getByte(in) << 8 | getByte(in) & 0xff);
    }

    /**
     * A board (32, 55, 193, 209) is ready once both handles that initGrid gives it are loaded:
     * the header in refs[1] and the cell set (type 195) in refs[4].
     */
    public static boolean areBothReady(Resource board) {
        return CodeEmitter.isResolved((Resource) board.refs[1])
                && CodeEmitter.isResolved((Resource) board.refs[4]);
    }

    /**
     * Applies a value to a node. The tutorial script (-125 a b) opens entry b of the action bar
     * (191) or of the type-145 selector, which markSlot does; a dialog (setDialogResult, type 60) keeps
     * the value, the suspect it was opened for, through setValue.
     */
    public static void applyValue(int value, Resource node) {
        switch (node.typeCode) {
            case 145:
            case 191:
                markSlot(value, node);
                return;
            default:
                CodeEmitter.setValue(value, node);
                return;
        }
    }

    /**
     * Empties the command queue of a case: refs[5] is its type-132 command node, whose refs[0]
     * is the ring of queued commands (count in values[0]).
     */
    public static void drainQueue(Resource owner) {
        Resource queue = (Resource) ((Resource) owner.refs[5]).refs[0];
        for (int pending = queue.values[0]; pending > 0; pending--) {
            Actions.dequeue(queue);
        }
    }

    /**
     * Frees the sound cache: every sound held in the four prefetch slots of the pool (refs[0])
     * gives up its player and leaves the pool, as an evicted sound does in playSound.
     */
    public static void flushBuffers(Resource cache) {
        Resource pool = (Resource) cache.refs[0];
        for (int i = 0; i < 4; i++) {
            Resource sound = ((Resource[]) pool.refs[0])[i];
            if (sound != null) {
                BlockDecoder.closeNode(sound);
                removeChild(sound, pool);
            }
        }
    }

    /**
     * Boards draw their borders getSpacing pixels thick (createItem centres each border on the
     * cell edge with it); any other node gives its display height.
     */
    public static short getCellHeight(Resource node) {
        switch (node.typeCode) {
            case 32:
            case 55:
            case 193:
            case 209:
                return getSpacing(node);
            default:
                return getHeight(node);
        }
    }

    /**
     * How far the three values of a type-145 selector may cycle: refs[7] marks each value as
     * open (1) or locked (0). 2 keeps only the first value, 1 the first two, 0 all three.
     */
    public static int getCycleMode(Resource node) {
        int[] open = (int[]) node.refs[7];
        if (open[1] == 0) {
            return 2;
        }
        if (open[2] == 0) {
            return 1;
        }
        return 0;
    }

    /** The first child of a container: the top of the span that measureChildSpan measures. */
    public static Resource getFirstChild(Resource container) {
        return CodeTables.childAt(0, container);
    }

    /**
     * The first item of a scrolling list: the content container in refs[7] holds the items, and
     * the first one's offset inside it tells how far the list is scrolled.
     */
    public static Resource getFirstItem(Resource list) {
        return CodeTables.childAt(0, (Resource) list.refs[7]);
    }

    /** The chosen entry of a dialog's picker: values[5], kept within 0..values[2]-1 by canAct. */
    public static int getSelectedIndex(Resource picker) {
        return picker.values[5];
    }

    /**
     * The key of a sound entry: the String in refs[1], the one key a node carries (playSound
     * compares cache slots by it).
     */
    public static String getKey(Resource entry) {
        return (String) entry.refs[1];
    }

    /**
     * Marks what a display node covers for redrawing; called before and after a move or resize and
     * around relinking, so the old and the new area are both repainted. A hidden node covers
     * nothing. The statistics node (152) is not drawn: before it is saved, the running play time
     * is folded into its total.
     */
    public static void markForRedraw(Resource node) {
        if (node.typeCode == 152) {
            applyOffset(node);
            return;
        }
        if (BlockDecoder.isActive(node)) {
            markDirty(node);
        }
    }

    /** Whether the node is really on screen: it and all its ancestors active, up to the root. */
    public static boolean isShown(Resource node) {
        Resource top = node;
        for (Resource current = node; current != null; current = BlockDecoder.getParent(current)) {
            if (!BlockDecoder.isActive(current)) {
                return false;
            }
            top = current;
        }
        return top == GameState.getRoot();
    }

    /**
     * Sets up a map board (32, 55, 193, 209), whose constructor has put its screen in refs[3] and
     * the case's grid in refs[5]: initSlots loads its layout and suspect icon sheet and makes its
     * per-cell arrays. The sheet (195) that initSlots passes back here is set up like any node.
     */
    public static void initGrid(Resource node) {
        if (node.typeCode == 195) {
            initialize(node);
            return;
        }
        initSlots(node);
    }

    /**
     * Help pages (212, 224): bound to their layout like the other text screens (115), then the six
     * numbers the page reads: values[5] to values[10].
     */
    public static void setupHelpPage(int kind, int key, int first, int second, int third, int fourth, int fifth,
            int sixth, Resource page) {
        World.setupLink(kind, key, page);
        page.slots[1] = 1;
        page.values[4] = 2;
        page.values[5] = first;
        page.values[6] = second;
        page.values[7] = third;
        page.values[8] = fourth;
        page.values[9] = fifth;
        page.values[10] = sixth;
    }

    /** After a list or its scroll bar changed: a list (165) updates its arrows, a scroll bar its track. */
    public static void invalidateLayout(Resource node) {
        if (node.typeCode == 165) {
            updateScrollBars(node);
        } else {
            updateScroll(node);
        }
    }

    /** A node counts as marked while its flag (state) is set. */
    public static boolean isMarked(Resource node) {
        return node.state != 0;
    }

    /** Whether the value is among the values[0] entries of a set's int array (see addUniqueValue). */
    public static boolean containsValue(int value, Resource set) {
        for (int i = 0; i < set.values[0]; i++) {
            if (((int[]) set.refs[0])[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * The third check of a case report: the case (2) asks its triple (21, refs[8]), whose third
     * entry is set once it is no longer -1. Other nodes are ready while their state is set.
     */
    public static boolean isReady(Resource node) {
        switch (node.typeCode) {
            case 2:
                return isReady((Resource) node.refs[8]);
            case 21:
                return ((int[]) node.refs[0])[2] != -1;
            default:
                return node.state != 0;
        }
    }

    /**
     * Shows count of the container's children from index first on and hides the others (the
     * owner, 116, keeps its item count in values[1]).
     */
    public static void layoutSlots(Resource container, int count, int first, Resource owner) {
        int children = CodeEmitter.countNodes(container);
        for (int i = 0; i < children; i++) {
            setActive(i >= first && i < first + count, childAt(i, container));
        }
    }

    /**
     * Breaks a text node's text (refs[5], measured with its style in refs[3]) into lines no wider
     * than the node, at spaces and line feeds, and keeps the line count in slots[1]. A word wider
     * than the node is cut where it overflows.
     */
    public static void layoutText(Resource node) {
        ByteText text = (ByteText) node.refs[5];
        Resource style = (Resource) node.refs[3];
        int width = BlockDecoder.getWidth(node);
        int length = CodeEmitter.indexOfNull(text.data);
        int lines = 0;
        for (int start = 0; start < length; start = nextLine(text, lineEnd(text, start, length, width, style), length)) {
            lines++;
        }
        node.slots[1] = (short) (lines == 0 ? 1 : lines);
        markForRedraw(node);
    }

    /** Where the line that starts at start ends: at a line feed, or at the last space before the text gets wider than width. */
    public static int lineEnd(ByteText text, int start, int length, int width, Resource style) {
        int end = start;
        int lastSpace = -1;
        while (end < length && text.data[end] != 10) {
            if (text.data[end] == 32) {
                lastSpace = end;
            }
            if (end > start && CodeEmitter.measureText(text, start, end - start + 1, true, style) > width) {
                break;
            }
            end++;
        }
        if (end < length && text.data[end] != 10 && lastSpace > start) {
            end = lastSpace;
        }
        return end;
    }

    /** Where the next line starts: the space or line feed that ends a line starts no line of its own. */
    public static int nextLine(ByteText text, int end, int length) {
        if (end < length && (text.data[end] == 10 || text.data[end] == 32)) {
            end++;
        }
        return end;
    }

    /** x of the portrait a room view shows (refs[4]); the mode 6 and 7 labels are placed against it. */
    public static short getPortraitX(Resource view) {
        return GameState.getX(BlockDecoder.getIcon((Resource) view.refs[4]));
    }

    /** Puts a tutorial's script cursor (values[1]) back on the start of its current step (values[0]). */
    public static void restartStep(Resource tutorial) {
        tutorial.values[1] = tutorial.values[0];
    }

    /**
     * More-games settings (178): the line list (refs[2]) must hold the values[2] lines in use.
     * Lines past the count are kept, so a larger count later finds them again.
     */
    public static void refreshLines(Resource settings) {
        ByteText[] lines = (ByteText[]) settings.refs[2];
        int count = settings.values[2];
        if (lines != null && lines.length >= count) {
            return;
        }
        ByteText[] grown = new ByteText[count];
        for (int i = 0; i < count; i++) {
            grown[i] = lines != null && i < lines.length ? lines[i] : new ByteText();
        }
        settings.refs[2] = grown;
    }

    /** Scrolls a list's view (refs[7]) just enough to show the selected item (values[2] of refs[4]). */
    public static void scrollToSelection(Resource list) {
        int index = list.values[2];
        Resource view = (Resource) list.refs[7];
        if (view == null || index < 0 || index >= list.values[1]) {
            return;
        }
        Resource item = ((Resource[]) list.refs[4])[index];
        int dx = scrollShift(GameState.getX(item) - view.flags, BlockDecoder.getWidth(item), BlockDecoder.getWidth(view));
        int dy = scrollShift(BlockDecoder.getY(item) - view.slots[0], getHeight(item), getHeight(view));
        if (dx != 0 || dy != 0) {
            GameLogic.moveBy((short) dx, (short) dy, view);
        }
    }

    // the scroll change that brings [start, start + size) into [0, window); the start wins when both ends are out
    private static int scrollShift(int start, int size, int window) {
        if (start < 0) {
            return start;
        }
        if (start + size > window) {
            return Math.min(start, start + size - window);
        }
        return 0;
    }

    /**
     * Highlights choice index of a three-choice question (88): the screens 52 and 61 start on the
     * choice for the screen they were entered from.
     */
    public static void selectSlot(int index, Resource question) {
        for (int i = 0; i < 3; i++) {
            Ui.setEnabled(i == index, GameState.getPart(i, question));
        }
    }

    /**
     * Gives an entry its code byte (slots[4], what CodeEmitter.getCategory reads back): the code
     * the entry applies when it is picked. Type 51 passes it on to the node in refs[0].
     */
    public static void setCategory(byte code, Resource node) {
        if (node.typeCode == 51) {
            setCategory(code, (Resource) node.refs[0]);
            return;
        }
        node.slots[4] = code;
    }

    /** Writes a flag byte into a record being saved (encodeNode). */
    public static void writeBoolean(boolean flag, Resource record) {
        setFlag(flag, record);
    }

    /**
     * Statistics (152) count event value (5 to 7). A display node, such as a dialog's text box,
     * takes a value other than 0 as enabled; any other node takes the value as its mode.
     */
    public static void setMode(int value, Resource node) {
        if (node.typeCode == 152) {
            bumpCounter(value, node);
            return;
        }
        if (GameState.isSubtypeOf(node.typeCode, (short) 171)) {
            Ui.setEnabled(value != 0, node);
            return;
        }
        setLanguageOrMode((short) value, node);
    }

    /** Lays the list's rows out gap apart under its view and selects row selected. */
    public static void setSelection(Resource list, int gap, int selected) {
        layoutRows(list, gap, selected);
    }

    /** Selects item index of a list (the picker lists of a crime-map cell). */
    public static void setSelection(int index, boolean focus, Resource list) {
        selectItem(index, focus, list);
    }

    /** Enables or disables a node for selection. */
    public static void setSelectionState(boolean enabled, Resource node) {
        Ui.setEnabled(enabled, node);
    }

    /** Chooses unit on a crime map (55, 193), as a direction key move finds it. */
    public static void setSelectionState(int unit, Resource board) {
        applyChoice(unit, board);
    }

    /**
     * Shows the step a tutorial (the case's refs[11]) is at on a case screen: the screen's part of
     * the tutorial (69, refs[13], which createChildren makes while the case has one) runs the
     * region of the script the step is at (updateState 69, through resetNode): what it opens and
     * its text in the footer; the in-case screen's action bar then shows what is open. Nothing
     * without a tutorial, or once its script has ended (-123).
     */
    public static void showHint(Resource screen) {
        Resource tutorial = (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]).refs[11];
        if (tutorial == null || GameState.readAt(tutorial.values[0], tutorial) == -123 || screen.refs.length < 14
                || !(screen.refs[13] instanceof Resource) || ((Resource) screen.refs[13]).typeCode != 69) {
            return;
        }
        resetNode(screen);
        if (screen.typeCode == 61) {
            updateState((Resource) screen.refs[14]);
        }
    }

    /**
     * Copies the case-selection state (163) into save blob 2 of the first record store: its case
     * table (92, refs[1]) is written into the blob, which is then marked changed (the 92 encoding
     * does not mark it itself, unlike 23, 152 and 182).
     */
    public static void saveCaseSelection(Resource selection) {
        Resource store = (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[6]).refs[0];
        Resource blob = Engine.getChildAndReset(2, store);
        Engine.attachTo(blob, (Resource) selection.refs[1]);
        Actions.setHoldsData(true, blob);
    }

    /**
     * The entry a node stands for: a case (2) asks its level data (refs[10]), any other node names
     * it in refs[0] (the same walk as Board.getPersonTalkedTo).
     */
    public static Resource resolve(Resource node) {
        return Board.getPersonTalkedTo(node);
    }

    /**
     * The partner of an entry in a paired group (kind 95): the first entry of the group
     * (refs[0], getSize entries) that is not the entry's own value.
     */
    public static Resource resolve(Resource entry, Resource group, Resource kind) {
        Resource[] entries = (Resource[]) group.refs[0];
        for (int i = 0; i < CodeEmitter.getSize(group); i++) {
            if (GameLogic.getValueByType(entries[i]) != GameLogic.getValueByType(entry)) {
                return entries[i];
            }
        }
        return null;
    }

    /** A code byte read as an unsigned number (0 to 255). */
    public static int wrapByte(byte value) {
        return value & 0xFF;
    }
}
