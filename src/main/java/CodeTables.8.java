import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class CodeTables {
	public static int[] indexTable;
	public static clue activeClue;
	public static clue pendingClue;
	public static int[] valueTable;
	public static Resource childSlots;
	public static short[] shortTable;
	public static short shortValue;
	public static boolean enabled;
	public static int counter;

	public static void onActivate(Resource res) {
		switch (res.tick) {
		case 96:
			CodeEmitter.dispatchAction(0, (Resource) ((Resource) GameState
					.getRoot().refs[10]).refs[6]);
			break;

		case 49:
		case 52:
		case 128:
		case 106:
		case 121:
		case 194:
		case 239:
			Resource realmA = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[14];
			startPlayback(realmA);
			CodeEmitter.refreshTimer(realmA);
			break;

		case 61:
			if ((Resource) res.refs[20] != null) {
				GameState.sendEvent(6, (Resource) res.refs[20]);
			}
			realmA = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[14];
			startPlayback(realmA);
			CodeEmitter.refreshTimer(realmA);
			break;

		case 238:
			CodeEmitter.dispatchAction(0, (Resource) ((Resource) GameState
					.getRoot().refs[10]).refs[6]);
			CodeEmitter.dispatchAction(1, (Resource) ((Resource) GameState
					.getRoot().refs[10]).refs[6]);
			CodeEmitter.dispatchAction(3, (Resource) ((Resource) GameState
					.getRoot().refs[10]).refs[6]);
		}
	}

	public static boolean isFocused(Resource res) {
		return matchesNode((Resource) GameState.getRoot().refs[4], res);
	}

	public static boolean syncRecordStore(int mode, Resource res) {
		if (mode != 0) {
			int index = 0;

			// Scans for the first child whose state is non-zero; saving happens only if at least
			// one child changed.
			for (index = 0; index < res.values[0]; index++) {
				if (((Resource[]) res.refs[0])[index].state != 0) {
					break;
				}
			}

			if (index != res.values[0]) {
				Resource record = new Resource((ByteText) res.refs[1],
						(byte) 1, storeSize(res));

				// The record starts with a fixed marker then an incremented sequence number;
				// loading accepts the data only when the marker matches.
				BlockDecoder.writeInt(807702528, record);
				BlockDecoder.writeInt(++res.values[1], record);

				for (int child = 0; child < res.values[0]; child++) {
					encodeNode(record, ((Resource[]) res.refs[0])[child]);
				}

				BlockDecoder.releasePlayer(record);
			}

			index = 0;
			return true;
		} else {
			ByteText name = (ByteText) res.refs[1];
			RecordStore store = null;
			boolean exists = true;

			// Opening with create set to false is only a probe for existence; any failure opening
			// or closing it skips the load.
			try {
				store = RecordStore.openRecordStore(GameState.toText(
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
						(byte) 0, storeSize(res));

				// Children are refreshed before reading so a missing or unmarked record leaves
				// them at their refreshed values.
				refreshChildren(res);

				if (GameState.hasData(record) && readInt(record) == 807702528) {
					res.values[1] = readInt(record);

					for (int child = 0; child < res.values[0]; child++) {
						BlockDecoder
								.readNodeBody(record, ((Resource[]) res.refs[0])[child]);
					}
				}

				BlockDecoder.releasePlayer(record);
			}

			return true;
		}
	}

	public static void setRunning(boolean running, Resource res) {
		CodeEmitter.setPaused(running, (Resource) res.refs[0]);
		setActive(running, (Resource) res.refs[0]);
	}

	public static void dispose(Resource res) {
		switch (res.tick) {
		case 122:
		case 202:
			break;

		case 169:
			releaseNode((Resource) res.refs[0]);
			releaseNode((Resource) res.refs[6]);

			BlockDecoder.clearNode((Resource) res.refs[3]);
			res.refs[7] = null;
			break;

		case 79:
			setActive(false, (Resource) res.refs[5]);
			releaseNode((Resource) res.refs[0]);
			releaseNode((Resource) res.refs[6]);

			BlockDecoder.clearNode((Resource) res.refs[3]);
			break;

		case 215:
			GameState.detach((Resource) res.refs[5]);
			BlockDecoder.clearNode((Resource) res.refs[3]);
			break;

		case 34:
			// Mode and the -13 event are sent only when refs[6] is shown and values[0] is not 4.
			if (isShown((Resource) res.refs[6]) && res.values[0] != 4) {
				GameState.setMode(0, (Resource) res.refs[2]);
				GameState.sendEvent(-13, (Resource) res.refs[4]);
			}

			setActive(false, (Resource) res.refs[6]);
			break;

		default:
			releaseNode((Resource) res.refs[0]);
		}

		// The pending command is flushed for every tick, including the ones that release nothing.
		CodeEmitter.flushCommand(res);
	}

	public static ByteText run(int start, int length, ByteText text) {
		int available = CodeEmitter
				.indexOfNull(text.data);

		// An empty ByteText is returned when start is at or past the terminator, so callers never
		// get a negative length.
		if (start >= available) {
			return new ByteText();
		} else {
			available -= start;

			// A negative length means "to the end"; an over-long one is clamped, e.g. available
			// 10, start 4, length 20 gives 6.
			if (length < 0 || length > available) {
				length = available;
			}

			return new ByteText(text, start, length);
		}
	}

	public static void updateSelection(Resource res) {
		int selected = ((Resource) res.refs[19]).values[2];

		if (selected != res.values[6]) {
			// -1 means nothing selected and 6 means the show-all entry; neither indexes refs[20].
			if (res.values[6] != -1 && res.values[6] != 6) {
				setActive(false,
						((Resource[]) res.refs[20])[res.values[6]]);
			}

			if ((res.values[6] = selected) != 6) {
				setActive(true, ((Resource[]) res.refs[20])[res.values[6]]);
			}

			boolean showAll = res.values[6] == 6;

			// The six item toggles are active only in show-all mode and only for items that are
			// held.
			for (int item = 0; item < 6; item++) {
				setActive(
						showAll
								&& CodeEmitter
										.hasItem(item,
												(Resource) ((Resource) GameState
														.getRoot().refs[10]).refs[13]),
						((Resource[]) res.refs[21])[item]);
			}

			short[] vector = (short[]) GameState
					.getEntry(
							res.values[6] == -1 ? 13
									: (7 + res.values[6]),
							(Resource) res.refs[6]);
			int count = CodeEmitter.getInt(
					22, (Resource) res.refs[6]);

			for (int index = 0; index < count; index++) {
				BlockDecoder
						.updateVector(
								vector,
								(Resource) GameState
										.getEntry(23 + index,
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

	public static void distributeRecord(int kind, int recordId) {
		Resource root = GameState.getRoot();
		Resource tally = (Resource) ((Resource) root.refs[10]).refs[5];
		ByteText record = BlockDecoder.loadRecordBlock(recordId);
		boolean unmatched = true;
		int slot = 0;

		GameState.resetCounters(tally);

		// Kind 7 skips category matching, so the record is always counted in the catch-all slot 6.
		if (kind != 7) {
			for (slot = 0; slot < 6; slot++) {
				if (indexOf(
						GameState
								.keyFor(slot == 7 ? 27 : (21 + slot)),
						record) != -1) {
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

			// tally.values[0] is a cursor: each pass dispatches the next non-zero slot and moves
			// the cursor past it, so every counted slot is dispatched once, in order.
			for (slot = tally.values[0]; slot < 7; slot++) {
				if (((int[]) tally.refs[0])[slot] != 0) {
					pending = true;
					break;
				}
			}

			if (pending) {
				Resource target = (Resource) ((Resource) ((Resource) root.refs[10]).refs[13]).refs[4];

				for (slot = tally.values[0]; slot < 7
						&& ((int[]) tally.refs[0])[slot] == 0; slot++) {
					;
				}

				tally.values[0] = slot + 1;

				// slot 6 collects records that matched no category and is dispatched as 7
				BlockDecoder.dispatch(slot == 6 ? 7 : slot, recordId, target);
			}
		} while (pending);
	}

	public static void addPlacedSprite(short x, short y, boolean topLeft, boolean rotated,
			Resource res) {
		((Resource[]) res.refs[7])[res.values[1]] = new Resource(180);
		linkNodes((Resource) res.refs[12],
				((Resource[]) res.refs[7])[res.values[1]]);

		if (topLeft) {
			CodeEmitter.setPosition(x, y,
					((Resource[]) res.refs[7])[res.values[1]]);
			BlockDecoder
					.setPosition(
							rotated ? 1 : getSpan(res),
							rotated ? BlockDecoder.getTimeout(res) : 1,
							((Resource[]) res.refs[7])[res.values[1]]);
		} else {
			CodeEmitter
					.setPosition(
							(short) (x - (rotated ? (GameState.primaryExtent(res) / 2)
									: (GameState.secondaryExtent(res) / 2))),
							(short) (y - (rotated ? (GameState.secondaryExtent(res) / 2)
									: (GameState.primaryExtent(res) / 2))),
							((Resource[]) res.refs[7])[res.values[1]]);
			BlockDecoder.setPosition(rotated ? GameState.primaryExtent(res)
					: GameState.secondaryExtent(res), rotated ? GameState.secondaryExtent(res) : GameState.primaryExtent(res),
					((Resource[]) res.refs[7])[res.values[1]]);
		}

		BlockDecoder.setColor(GameState.rgb(0, 0, 0),
				((Resource[]) res.refs[7])[res.values[1]]);
		// values[1] counts placed sprites and is the next free index in refs[7]; refs[7] must have
		// room for it.
		res.values[1] += 1;
	}

	public static void handleAction(Resource res) {
		switch (res.tick) {
		case 2:
			BlockDecoder.clearState(res);
			break;

		default:
			GameState.sendEvent((int) CodeEmitter.resolveByteValue((Resource) res.refs[8]), res);
			break;
		}
	}

	public static void rebuildView(Resource res) {
		res.refs[12] = (Resource) GameState.getEntry(0,
				(Resource) ((Resource) res.refs[8]).refs[0]);

		boolean wideMode = res.values[4] == 6 || res.values[4] == 7;
		boolean primaryMode = res.values[4] == 6;
		Resource view = (Resource) res.refs[12];

		// Only marks the view dirty when its count actually changes.
		if (view.count != (primaryMode ? 1 : 0)) {
			view.count = (short) (primaryMode ? 1 : 0);
			markDirty(view);
		}

		BlockDecoder
				.writeBytes(
						(byte[]) GameState.getEntry(
								wideMode ? 2 : 1,
								(Resource) ((Resource) res.refs[8]).refs[0]),
						(Resource) ((Resource) res.refs[12]).refs[2]);
		linkNodes((Resource) res.refs[2],
				(Resource) res.refs[12]);
		tick(0, res);
	}

	public static Resource getAncestor(int depth, Resource res) {
		Resource node = (Resource) res.refs[3];

		// refs[3] is depth 0; each level follows refs[0] and assumes the chain is that long.
		for (int level = 0; level < depth; level++) {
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

			// Intersects the drawn rect with the target's bounds only when target.state is 0;
			// otherwise the full rect is drawn.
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

		// Nothing is drawn when the clipped width or height is zero or negative.
		if (clipWidth > 0) {
			if (clipHeight <= 0) {
				return;
			}

			// drawRegion transform: 2 mirrors horizontally, 1 flips vertically
			int transform = 0;
			int regionX;
			int regionY;

			if (flipX) {
				transform = 2;
				// When mirrored, the clipped-off part on the right of the screen comes from the
				// left of the source, so the offset is measured from the far edge.
				regionX = srcX + (left + width - (clipLeft + clipWidth));
			} else {
				regionX = srcX + (clipLeft - left);
			}

			if (flipY) {
				transform |= 1;
				regionY = srcY + (top + height - (clipTop + clipHeight));
			} else {
				regionY = srcY + (clipTop - top);
			}

			Image image = (Image) sprite.refs[1];

			CodeEmitter.setClipRect(clipLeft, clipTop, clipWidth, clipHeight, target);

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

	public static boolean busy(Resource res) {
		return CodeEmitter
				.isResolved((Resource) res.refs[1]) && CodeEmitter
				.isResolved((Resource) res.refs[4]);
	}

	public static int offsetBetween(ByteText text, int start, int length, boolean styled, boolean first, Resource res) {
		// A zero length returns 0 at once; a negative length measures up to the terminator.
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

			// Trims trailing terminators (-1), line feeds (10) and glyphs the font cannot map
			// (index 255) so they add no width; stops at zero, leaving width 0.
			do {
				last = text.data[start + remaining - 1];
			} while ((last == -1 || last == 10 || GameState.charIndex(last, font) == 255)
					&& --remaining > 0);

			int next = start + 1;
			byte current = text.data[start];

			// Each pass adds the advance of the previous char plus any kerning between it and the
			// next, so the last char is measured separately after the loop.
			while (remaining-- > 1) {
				byte previous = current;
				byte following = text.data[next++];
				current = following;

				width += GameState.charWidth(layout, previous, first, false,
						styled, font);

				// Kerning pairs are looked up only when the font header's first byte is above 3.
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

				// Only the very first glyph is measured with the leading flag set.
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
			// 1001 acts as infinity: nodes whose distance is 1001 or more are never picked, so
			// every initial distance must stay below it or nearest stays -1 and the index fails.
			int best = 1001;

			for (int node = 0; node < graph.values[1]; node++) {
				if (visited[node] != 1 && ((int[]) graph.refs[0])[node] < best) {
					best = ((int[]) graph.refs[0])[node];
					nearest = node;
				}
			}

			visited[nearest] = 1;

			for (int other = 0; other < graph.values[1]; other++) {
				// A weight of -1 means no edge between the two nodes.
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

			// Big-endian UTF-16 code units, e.g. 'A' writes 0x00 then 0x41; the buffer needs 2 ×
			// length bytes from offset.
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
			// The move spans 400 time units; values[4] accumulates elapsed time and the position
			// is interpolated linearly, e.g. 200 elapsed from 0 to 100 gives 50.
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
		GameState.select(0, entry);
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

	public static void setupImpl(int value, Resource res) {
		switch (res.tick) {
		case 34:
			res.values[0] = value;
			BlockDecoder.processInput(res);
			CodeEmitter.finishOp((Resource) res.refs[6]);
			break;

		case 60:
			GameState.setMode(1, (Resource) res.refs[2]);
			GameState.applyValue(
					CodeEmitter
							.getValueByType(GameState
									.lookupType((Resource) ((Resource) GameState.getRoot().refs[10]).refs[
											13])), res);
			res.values[0] = value;
			BlockDecoder.processInput(res);
			break;

		case 215:
			CodeEmitter.finishOp((Resource) res.refs[5]);
			res.values[0] = value;
			BlockDecoder.processInput(res);
			break;

		default:
			res.values[0] = value;
			BlockDecoder.processInput(res);
			break;
		}
	}

	private static void resetState(Resource res) {
		switch (res.tick) {
		case 191:
			for (int index = 0; index < ((boolean[]) res.refs[3]).length; index++) {
				((boolean[]) res.refs[3])[index] = true;
			}
			break;

		case 88:
			for (int slot = 0; slot < 3; slot++) {
				BlockDecoder.resetSlot(slot, true, res);
			}
			break;

		case 145:
			((int[]) res.refs[7])[0] = 0;
			((int[]) res.refs[7])[1] = 0;
			((int[]) res.refs[7])[2] = 0;
			break;

		// Resets the three child nodes in this order; the default case recurses into refs[11]
		// only, so that chain must end at a handled tick.
		case 61:
			resetState((Resource) res.refs[11]);
			resetState((Resource) res.refs[14]);
			resetState((Resource) res.refs[19]);
			break;

		default:
			resetState((Resource) res.refs[11]);
		}
	}

	// Clips the node's bounds against its ancestors and queues the visible rect
	public static void markDirty(Resource src) {
		Resource slots = childSlots;
		short left = GameState.getLeft(src);
		short top = BlockDecoder.getDepth(src);
		short width = BlockDecoder.getHeightValue(src);
		short height = getHeight(src);
		Resource ancestor = BlockDecoder.selectChild(src);

		if (ancestor != null) {
			Resource topmost = src;
			short offsetX = 0;
			short offsetY = 0;

			// Any inactive ancestor hides the node, so no rect is queued.
			for (; ancestor != null; ancestor = BlockDecoder.selectChild(ancestor)) {
				if (!BlockDecoder.isActive(ancestor)) {
					return;
				}

				// Each ancestor adds its position minus its scroll offset, turning local
				// coordinates into screen ones.
				offsetX = (short) (offsetX + GameState.getLeft(ancestor) - ancestor.flags);
				offsetY = (short) (offsetY + BlockDecoder.getDepth(ancestor) - ancestor.slots[0]);
				topmost = ancestor;
			}

			// Nodes not attached under the root are off screen and queue nothing.
			if (GameState.getRoot() != topmost) {
				return;
			}

			short clipLeft = (short) (left + offsetX);
			short clipTop = (short) (top + offsetY);
			// Only the direct parent's bounds are used for clipping, not those of every ancestor.
			short boundLeft = (short) (offsetX + BlockDecoder.selectChild(src).flags);
			short boundTop = (short) (offsetY + BlockDecoder.selectChild(src).slots[0]);
			int boundRight = boundLeft + BlockDecoder.getHeightValue(BlockDecoder.selectChild(src));
			int clipRight = clipLeft + width;
			int boundBottom = boundTop + getHeight(BlockDecoder.selectChild(src));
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
							slots);
			return;
		}

		if (src == GameState.getRoot()) {
			BlockDecoder
					.insertRect(left, top, width, height, slots);
		}
	}

}
