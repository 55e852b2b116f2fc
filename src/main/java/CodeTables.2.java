/**
 * Static entry point that lays out or refreshes a screen Resource, choosing the work by its tick
 * value; the static fields are shared state for all screens.
 */
public final class CodeTables {

	public static int[] codeTableA;
	public static clue clueFirst;
	public static clue clueSecond;
	public static int[] indexBuffer;
	public static short[] shortBuffer;
	public static Resource childSlots;
	public static Resource rootNode;
	public static short cursor;

	/**
	 * Dispatches on res.tick. Each case assumes the refs and values slots it reads were filled
	 * when the screen was built (case 22 fills them for one screen), so a cast or null error here
	 * means the screen was built with a different layout.
	 */
	public static void executeOpcode(Resource res) {
		switch (res.tick) {
			case 7:
				RatingAdapter.beginScreen(res);
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				RatingAdapter.invalidate((Resource) GameState.findField(5, (Resource) res.refs[6]));
				return;

			case 13:
			case 56:
			case 98:
				RatingAdapter.beginScreen(res);
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				return;

			case 22: {
				res.refs[10] = new Resource(125);
				res.refs[11] = new Resource(119);
				res.refs[17] = new Resource(182);
				res.refs[0] = new Resource(23);
				res.refs[8] = new Resource(235);
				res.refs[9] = new Resource(196);
				res.refs[6] = new Resource(187);
				res.refs[2] = new Resource(15);
				// These Resource objects are built and not kept, so only their construction has an
				// effect.
				new Resource(20);
				res.refs[16] = new Resource(91);
				res.refs[15] = new Resource(62);
				res.refs[7] = new Resource(81);
				SoftKeyHandler.connect((Resource) res.refs[16], (Resource) res.refs[15], (Resource) res.refs[7]);
				res.refs[5] = new Resource(208);
				res.refs[13] = new Resource(2);
				res.refs[14] = new Resource(163);
				res.refs[18] = new Resource((Resource) res.refs[14],
						(Resource) res.refs[13], 152);
				Resource dateSource = new Resource(67);
				// The first argument is the day difference between two date sources; the other
				// three are fields 3..5 of the first source's int array.
				new Resource(
						RatingAdapter.getDay(new Resource(67)) - RatingAdapter.getDay(dateSource),
						((int[]) dateSource.refs[0])[3],
						((int[]) dateSource.refs[0])[4],
						((int[]) dateSource.refs[0])[5],
						220);
				res.refs[19] = new Resource(0, 220);

				// There are 19 slots, and each entry below is stored at the index given by its
				// layout value, so a layout value of 19 or more would overflow this array.
				res.refs[4] = new Resource[19];

				res.refs[3] = new Resource(198);
				// The order array is copied into the holder as a 4-element int array, and
				// values[2] records its length.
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

				int[] keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 16;
				Resource entry = new Resource(154);
				RatingAdapter.setFields(0, keys, 4, 2, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 11;
				entry = new Resource(1);
				RatingAdapter.setFields(9, keys, 4, 1, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 12;
				entry = new Resource(1);
				RatingAdapter.setFields(10, keys, 4, 1, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 13;
				entry = new Resource(1);
				RatingAdapter.setFields(11, keys, 4, 1, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 15;
				keys[3] = 14;
				entry = new Resource(1);
				RatingAdapter.setFields(12, keys, 4, 1, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 15;
				keys[1] = 14;
				keys[2] = 16;
				keys[3] = 9;
				entry = new Resource(1);
				RatingAdapter.setFields(13, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 8;
				keys[1] = 8;
				keys[2] = 10;
				keys[3] = 11;
				entry = new Resource(14);
				RatingAdapter.setFields(14, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 11;
				keys[1] = 12;
				keys[2] = 11;
				keys[3] = 12;
				entry = new Resource(8);
				RatingAdapter.setFields(15, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 10;
				keys[1] = 11;
				keys[2] = 10;
				keys[3] = 11;
				entry = new Resource(200);
				RatingAdapter.setFields(16, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 11;
				keys[1] = 11;
				keys[2] = 12;
				keys[3] = 13;
				entry = new Resource(72);
				RatingAdapter.setFields(17, keys, 4, 0, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				keys = new int[4];
				keys[0] = 12;
				keys[1] = 12;
				keys[2] = 7;
				keys[3] = 7;
				entry = new Resource(112);
				RatingAdapter.setFields(18, keys, 4, 2, entry);
				((Resource[]) res.refs[4])[SoftKeyHandler.getLayoutValue(entry)] = entry;

				res.refs[12] = new Resource(178);
				return;
			}

			case 28: {
				GameState.batchRedraw(res);
				// The counter is lowered without going below 0 and raised again at the end, so a
				// value of 0 comes back as 1 and any larger value is unchanged.
				res.values[5] = res.values[5] - 1;
				if (res.values[5] == -1) {
					res.values[5] = 0;
				}
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[11]);
				setVisible(true, (Resource) res.refs[11]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				Resource titleBox = (Resource) res.refs[10];
				GameState.setLabel(SoftKeyHandler.getTitle(res), 6, titleBox);
				res.values[5] = res.values[5] + 1;
				return;
			}

			case 36: {
				GameState.batchRedraw(res);
				Resource target = (Resource) ((Resource) GameState.getCurrent().refs[10]).refs[14];
				Resource session = GameState.getSession(GameState.getCurrent());
				Resource loaded = GameState.loadResource(
						GameState.makeKey(getId(target), SoftKeyHandler.getCategory(target)));
				session.refs[0] = loaded;
				RatingAdapter.performOperation(4, -1, target);
				return;
			}

			case 37:
				GameState.batchRedraw(res);
				if (res.values[5] > 0) {
					SoftKeyHandler.updateCounter(res);
				}
				SoftKeyHandler.setMode(0, false, (Resource) ((Resource) GameState.getCurrent().refs[10]).refs[11]);
				GameState.clearBookmarks((Resource) res.refs[10]);
				return;

			case 39: {
				RatingAdapter.beginScreen(res);
				int flagSet;
				if (((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[12]).values[4] != 0) {
					flagSet = 1;
				} else {
					flagSet = 0;
				}
				// The entry with id -33 is removed only when the flag in values[4] is clear; a
				// negative index means it was not found and nothing is removed.
				if (flagSet == 0) {
					int index = RatingAdapter.findIndex((Resource) res.refs[15], -33);
					if (index >= 0) {
						GameState.removeAt((Resource) res.refs[15], index);
					}
				}
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				SoftKeyHandler.setMode(3, false, (Resource) ((Resource) GameState.getCurrent().refs[10]).refs[11]);
				// Screen size 22 forces the second item (index 1) to be selected and scrolled into
				// view.
				if (RatingAdapter.getSize(GameState.getCurrent()) == 22) {
					res.values[5] = 1;
					selectItem(res.values[5], false, (Resource) res.refs[15]);
					Resource list = (Resource) res.refs[15];
					RatingAdapter.doUpdate(list);
					scrollToSelection(list);
				}
				return;
			}

			case 47: {
				RatingAdapter.beginScreen(res);
				short key = GameState.getSelectedKey();
				int index = SoftKeyHandler.indexForKey((int) key, res);
				res.values[5] = index;
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				GameState.initButton(key, res);
				// Layout value 19 resets flag -60 and any other layout resets -59.
				if (SoftKeyHandler.getLayoutValue(res) == 19) {
					RatingAdapter.resetFlag(-60, (Resource) res.refs[7]);
					return;
				}
				RatingAdapter.resetFlag(-59, (Resource) res.refs[7]);
				return;
			}

			case 49:
			case 120:
				GameState.batchRedraw(res);
				return;

			case 52: {
				GameState.batchRedraw(res);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				GameState.setCaption(SoftKeyHandler.getString(99), (Resource) res.refs[12]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[16]);
				setVisible(true, (Resource) res.refs[16]);
				Resource iconBox = (Resource) res.refs[16];
				setIcon(SoftKeyHandler.getTypeIndex(
						GameState.getProfile((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13])), iconBox);
				RatingAdapter.setFocusable(false, (Resource) res.refs[16]);
				SoftKeyHandler.setActive(true, (Resource) res.refs[16]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[15]);
				((Resource) res.refs[15]).state = 1;
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[14]);
				SoftKeyHandler.attachAt((Resource) res.refs[9], 4, (Resource) res.refs[11]);
				int menuId = 46;
				if ((Resource) ((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]).refs[11] != null) {
					menuId = RatingAdapter.getMenuId(
							(Resource) ((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]).refs[11]);
					showHint(res);
				}
				GameState.openMenu(menuId, res);
				return;
			}

			case 54: {
				Resource loaded = GameState.loadResource(2916441);
				res.refs[7] = loaded;
				Resource pack = (Resource) ((Resource) res.refs[7]).refs[0];
				int styleIndex;
				if (res.slots[1] != 0) {
					styleIndex = 29;
				} else {
					styleIndex = 28;
				}
				Resource style = (Resource) GameState.findField(styleIndex, pack);
				GameState.copyStyle(style, (Resource) res.refs[4]);
				SoftKeyHandler.setTag(0, (Resource) res.refs[4]);
				int total = 12 * res.values[0];
				Resource leftPane = (Resource) res.refs[4];
				// The scaled size is recalculated and then thrown away, so this branch only has an
				// effect through any side effects of scaleSize.
				if (total / SoftKeyHandler.scaleSize(RatingAdapter.getWidth(leftPane), getHeight(leftPane))[1] == res.values[0]) {
					Resource scaledPane = (Resource) res.refs[4];
					SoftKeyHandler.scaleSize(RatingAdapter.getWidth(scaledPane), getHeight(scaledPane));
				}
				res.count = 1;
				int scroll = res.values[1];
				Resource scrollPane = (Resource) res.refs[4];
				// Negating the remainder of the scroll against the scaled row height gives an
				// offset in the range (-rowHeight, 0]. With scroll 30 and row height 12 the offset
				// is -6, so the first row is drawn partly above the top.
				short offsetY = (short) -(scroll
						% SoftKeyHandler.scaleSize(RatingAdapter.getWidth(scrollPane), getHeight(scrollPane))[1]);
				// The offset is negative, so subtracting it makes the panes taller by the hidden
				// part: 12 rows of height values[0] plus the scrolled-off amount.
				short paneHeight = (short) (12 * res.values[0] - offsetY);
				Resource sizedPane = (Resource) res.refs[4];
				short leftWidth = SoftKeyHandler.scaleSize(RatingAdapter.getWidth(sizedPane), getHeight(sizedPane))[0];
				((Resource) res.refs[4]).slots[0] = 1;
				RatingAdapter.setSize(leftWidth, paneHeight, (Resource) res.refs[4]);
				SoftKeyHandler.setPosition((short) 0, offsetY, (Resource) res.refs[4]);
				GameState.copyStyle(style, (Resource) res.refs[5]);
				SoftKeyHandler.setTag(1, (Resource) res.refs[5]);
				RatingAdapter.setHighlighted(true, (Resource) res.refs[5]);
				// The middle pane has a fixed width of 144 and the whole screen a fixed width of
				// 162; the right pane is placed right after the middle pane's scaled right edge.
				RatingAdapter.setSize((short) 144, paneHeight, (Resource) res.refs[5]);
				SoftKeyHandler.setPosition(leftWidth, offsetY, (Resource) res.refs[5]);
				GameState.copyStyle(style, (Resource) res.refs[6]);
				SoftKeyHandler.setTag(2, (Resource) res.refs[6]);
				((Resource) res.refs[6]).slots[0] = 1;
				Resource rightPane = (Resource) res.refs[6];
				Resource rightSource = (Resource) res.refs[6];
				RatingAdapter.setSize(
						SoftKeyHandler.scaleSize(RatingAdapter.getWidth(rightSource), getHeight(rightSource))[0],
						paneHeight, rightPane);
				Resource placedPane = (Resource) res.refs[6];
				Resource middlePane = (Resource) res.refs[5];
				short middleX = SoftKeyHandler.scaleSize(GameState.getX(middlePane), RatingAdapter.getY(middlePane))[0];
				Resource middleSource = (Resource) res.refs[5];
				SoftKeyHandler.setPosition((short) (middleX
						+ SoftKeyHandler.scaleSize(RatingAdapter.getWidth(middleSource), getHeight(middleSource))[0]),
						offsetY, placedPane);
				// Setting the screen height to paneHeight + offsetY cancels the negative offset,
				// so the screen itself is exactly 12 rows of values[0] tall.
				RatingAdapter.setSize((short) 162, (short) (paneHeight + offsetY), res);
				addChild(res, (Resource) res.refs[4]);
				addChild(res, (Resource) res.refs[5]);
				addChild(res, (Resource) res.refs[6]);
				return;
			}

			case 61: {
				GameState.batchRedraw(res);
				setVisible(false, (Resource) res.refs[22]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[18]);
				GameState.setState(1, (Resource) res.refs[18]);
				int isScreen34;
				if (RatingAdapter.getSize(GameState.getCurrent()) == 34) {
					isScreen34 = 1;
				} else {
					isScreen34 = 0;
				}
				int isScreen20;
				if (RatingAdapter.getSize(GameState.getCurrent()) == 20) {
					isScreen20 = 1;
				} else {
					isScreen20 = 0;
				}
				int isScreen36;
				if (RatingAdapter.getSize(GameState.getCurrent()) == 36) {
					isScreen36 = 1;
				} else {
					isScreen36 = 0;
				}
				// Once slots[1] is set, the saved cursor in slots[2] is restored. Before that,
				// only screens of size 34, 20 or 36 re-apply the list's own cursor, and the flag
				// is set at the end.
				if (res.slots[1] != 0) {
					RatingAdapter.setCursor(res.slots[2], (Resource) res.refs[18]);
				} else if (isScreen34 != 0 || isScreen20 != 0 || isScreen36 != 0) {
					RatingAdapter.setCursor(((Resource) res.refs[18]).cursor, (Resource) res.refs[18]);
				}
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[14]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[15]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[16]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[19]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[17]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				SoftKeyHandler.attachAt((Resource) res.refs[9], 4, (Resource) res.refs[11]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				GameState.applyTheme(SoftKeyHandler.getTheme(
						(Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]), res);
				res.slots[1] = 1;
				return;
			}

			case 89:
				GameState.batchRedraw(res);
				if (res.values[5] > 0) {
					SoftKeyHandler.updateCounter(res);
				}
				return;

			case 96: {
				RatingAdapter.beginScreen(res);
				SoftKeyHandler.reset((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[11]);
				Resource current = (Resource) res.refs[4];
				// Entries -43 and -7 are dropped only when the stored entry has layout value 20; a
				// missing entry or one with another layout leaves the list as it is.
				if (current != null && SoftKeyHandler.getLayoutValue(current) == 20) {
					int firstIndex = RatingAdapter.findIndex((Resource) res.refs[15], -43);
					if (firstIndex >= 0) {
						GameState.removeAt((Resource) res.refs[15], firstIndex);
					}
					int secondIndex = RatingAdapter.findIndex((Resource) res.refs[15], -7);
					if (secondIndex >= 0) {
						GameState.removeAt((Resource) res.refs[15], secondIndex);
					}
				}
				SoftKeyHandler.rebuild(res);
				RatingAdapter.updateList(res);
				setSelection((Resource) res.refs[15], 0, res.values[5]);
				return;
			}

			case 106: {
				SoftKeyHandler.prepareScreen(res);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[14]);
				setVisible(true, (Resource) res.refs[14]);
				int iconIndex;
				// A stored choice of -1 means none was saved yet
				if ((iconIndex = (byte) ((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]).choice) == -1) {
					iconIndex = SoftKeyHandler.getTypeIndex(
							GameState.getProfile((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]));
				}
				setIcon(iconIndex, (Resource) res.refs[14]);
				SoftKeyHandler.setActive(true, (Resource) res.refs[14]);
				SoftKeyHandler.attachAt((Resource) res.refs[9], 0, (Resource) res.refs[11]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				SoftKeyHandler.finishLayout(res);
				showHint(res);
				return;
			}

			case 115:
				GameState.resetAll(res);
				RatingAdapter.relayoutChildren((Resource) res.refs[14]);
				return;

			case 121: {
				SoftKeyHandler.prepareScreen(res);
				SoftKeyHandler.attachAt((Resource) res.refs[9], 1, (Resource) res.refs[11]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				// values[7] is increased for each enabled option and not reset here, so it adds on
				// top of any earlier value.
				for (int option = 0; option < 6; option++) {
					boolean enabled = SoftKeyHandler.hasOption(option,
							(Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]);
					if (enabled) {
						res.values[7] = res.values[7] + 1;
					}
					SoftKeyHandler.showEntry(enabled, GameState.getSlot(option, (Resource) res.refs[19]));
				}
				int selected;
				// A stored state of -1 means nothing was selected yet, so the last item of the
				// list is used.
				if ((selected = (byte) ((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]).state) == -1) {
					selected = ((Resource) res.refs[19]).values[1] - 1;
				}
				selectItem(selected, false, (Resource) res.refs[19]);
				updateItems(res);
				SoftKeyHandler.finishLayout(res);
				Resource panel = (Resource) res.refs[17];
				panel.refs[1] = (Resource) res.refs[18];
				invalidateLayout(panel);
				GameState.initMessage(((Resource) res.refs[19]).values[2], res);
				GameState.appendTo((Resource) GameState.findField(20, (Resource) res.refs[6]), (Resource) res.refs[9]);
				GameState.clearBookmarks((Resource) res.refs[23]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				return;
			}

			case 128:
				SoftKeyHandler.prepareScreen(res);
				return;

			case 144:
				RatingAdapter.beginScreen(res);
				return;

			case 147: {
				RatingAdapter.beginScreen(res);
				Resource data = (Resource) res.refs[6];
				Resource firstCounter = (Resource) GameState.findField(5, data);
				Resource secondCounter = (Resource) GameState.findField(6, data);
				GameState.setNumber((byte) res.values[9], firstCounter);
				GameState.setNumber((byte) res.values[7], secondCounter);
				Resource list = (Resource) res.refs[15];
				int selected = res.values[5];
				Resource viewport = childAt(0, list);
				Resource arrows = childAt(1, list);
				Resource highlight = childAt(0, viewport);
				Resource firstItem = GameState.getSlot(0, list);
				Resource leftArrow = childAt(0, arrows);
				Resource rightArrow = childAt(1, arrows);
				short listWidth = RatingAdapter.getWidth(list);
				short listHeight = getHeight(list);
				short itemWidth = RatingAdapter.getWidth(firstItem);
				short itemHeight = getHeight(firstItem);
				short itemY = RatingAdapter.getY(firstItem);
				short arrowWidth = RatingAdapter.getWidth(leftArrow);
				int arrowY = itemY + (itemHeight - getHeight(leftArrow)) / 2;
				// The viewport is two items wide and centred: a list of width 176 with items of
				// width 60 gives x = (176 - 120) / 2 = 28.
				SoftKeyHandler.setPosition((short) ((listWidth - 2 * itemWidth) / 2), (short) 0, viewport);
				RatingAdapter.setSize((short) (2 * itemWidth), itemHeight, viewport);
				list.refs[5] = rightArrow;
				list.refs[6] = leftArrow;
				list.refs[7] = viewport;
				RatingAdapter.setSize(listWidth, listHeight, arrows);
				SoftKeyHandler.setPosition((short) 0, (short) 0, arrows);
				SoftKeyHandler.setPosition((short) ((listWidth - arrowWidth) / 2), (short) arrowY, leftArrow);
				SoftKeyHandler.setPosition((short) ((listWidth - arrowWidth) / 2), (short) arrowY, rightArrow);
				int itemCount = list.values[1];
				int itemX = 0;
				// Items are moved into the viewport side by side at multiples of itemWidth, so
				// every item is assumed to be as wide as the first one.
				for (int index = 0; index < itemCount; index++) {
					Resource item = GameState.getSlot(index, list);
					addChild(viewport, item);
					SoftKeyHandler.setPosition((short) itemX, itemY, item);
					if (index == 0) {
						// The highlight starts over the first item and takes that item's width;
						// selectItem afterwards sets the actual selection.
						SoftKeyHandler.setPosition((short) itemX, RatingAdapter.getY(highlight), highlight);
						RatingAdapter.setSize(RatingAdapter.getWidth(item), getHeight(highlight), highlight);
					}
					itemX += itemWidth;
					Resource content = childAt(0, item);
					if (content instanceof Resource && GameState.isTagged(((Resource) content).tick, (short) 31)) {
						Resource text = childAt(0, item);
						short textY = (short) ((itemHeight - getHeight(text)) / 2);
						SoftKeyHandler.setPosition(GameState.getX(text), textY, text);
					}
				}
				RatingAdapter.relayoutChildren(list);
				selectItem(selected, false, list);
				ByteText label = (ByteText) GameState.findField(res.values[8], data);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[21]);
				GameState.setLabel(label, 2, (Resource) res.refs[21]);
				return;
			}

			case 167: {
				RatingAdapter.beginScreen(res);
				Resource header = (Resource) GameState.findField(5, (Resource) res.refs[6]);
				res.refs[22] = header;
				Resource data = (Resource) res.refs[6];
				int entryCount = SoftKeyHandler.countEntries(11, data);
				res.refs[21] = new Resource[entryCount];
				res.values[7] = entryCount;
				int offset;
				if (RatingAdapter.getVariant((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[17]) == 9) {
					offset = 4;
				} else {
					offset = 0;
				}
				int variantOffset = offset;
				ByteText empty = new ByteText();
				for (int index = 0; index < entryCount; index++) {
					ByteText name = (ByteText) GameState.findField(12 + index, data);
					ByteText description = (ByteText) GameState.findField(16 + index, data);
					ByteText detail = (ByteText) GameState.findField(20 + index, data);
					// The picture index moves by 4 when the variant is 9, so fields 24..27 are
					// used otherwise and 28..31 for that variant.
					Resource picture = (Resource) ((Resource) GameState.findField(24 + index + variantOffset, data)).refs[2];
					short[] colors = (short[]) GameState.findField(32 + index, data);
					((Resource[]) res.refs[21])[index] = new Resource(name, empty, detail, empty, colors, description,
							picture, 201);
				}
				Resource owned = (Resource) ((Resource) GameState.getCurrent().refs[10]).refs[12];
				ByteText[] ownedNames = (ByteText[]) owned.refs[2];
				int ownedCount = owned.values[2];
				Resource[] matches = new Resource[res.values[7]];
				int matchCount = 0;
				// Keeps only the entries whose names appear among the owned names, in owned order,
				// packed into matches; matchCount becomes the new entry count in values[7].
				for (int index = 0; index < ownedCount; index++) {
					Resource match = GameState.findMatch((Resource[]) res.refs[21], res.values[7], ownedNames[index], res);
					if (match != null) {
						matches[matchCount++] = match;
					}
				}
				// Entries with no match are nulled in the old array, which is then replaced by
				// matches, so only the packed array survives.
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
						// Binding assumes every slot below shown exists in the list; shown larger
						// than slotCount would ask for slots that do not exist.
						Resource target = childAt(0, childAt(0, GameState.getSlot(index, list)));
						RatingAdapter.bindContent((Resource) ((Resource[]) res.refs[21])[index].refs[0], target);
					} else {
						// Extra slots are removed from the end (slotCount - removed - 1) so the
						// earlier indexes stay valid while the loop runs. The loop bound is the
						// larger of the two counts, but it only binds rows below shown.
						GameState.removeAt(list, slotCount - removed - 1);
						removed++;
					}
				}
				list.values[1] = shown;
				setSelection((Resource) res.refs[22], 0, 0);
				int selected = res.values[5];
				Resource viewport = childAt(0, list);
				Resource arrows = childAt(1, list);
				Resource firstItem = GameState.getSlot(0, list);
				Resource leftArrow = childAt(0, arrows);
				Resource rightArrow = childAt(1, arrows);
				short listWidth = RatingAdapter.getWidth(list);
				short listHeight = getHeight(list);
				short itemWidth = RatingAdapter.getWidth(firstItem);
				short itemHeight = getHeight(firstItem);
				short itemY = RatingAdapter.getY(firstItem);
				short arrowWidth = RatingAdapter.getWidth(leftArrow);
				int arrowY = itemY + (itemHeight - getHeight(leftArrow)) / 2;
				// One item is centred in the viewport, with the arrows just outside its left and
				// right edges; case 147 instead shows two items and puts both arrows at the
				// centre.
				int viewportX = (listWidth - itemWidth) / 2;
				SoftKeyHandler.setPosition((short) viewportX, (short) 0, viewport);
				RatingAdapter.setSize(itemWidth, itemHeight, viewport);
				list.refs[5] = rightArrow;
				list.refs[6] = leftArrow;
				list.refs[7] = viewport;
				RatingAdapter.setSize(listWidth, listHeight, arrows);
				SoftKeyHandler.setPosition((short) 0, (short) 0, arrows);
				SoftKeyHandler.setPosition((short) (viewportX - arrowWidth), (short) arrowY, leftArrow);
				SoftKeyHandler.setPosition((short) (viewportX + itemWidth), (short) arrowY, rightArrow);
				int itemCount = list.values[1];
				int itemX = 0;
				for (int index = 0; index < itemCount; index++) {
					Resource item = GameState.getSlot(index, list);
					addChild(viewport, item);
					SoftKeyHandler.setPosition((short) itemX, itemY, item);
					itemX += itemWidth;
					Resource content = childAt(0, item);
					if (content instanceof Resource && GameState.isTagged(((Resource) content).tick, (short) 31)) {
						Resource text = childAt(0, item);
						short textY = (short) ((itemHeight - getHeight(text)) / 2);
						SoftKeyHandler.setPosition(GameState.getX(text), textY, text);
					}
				}
				RatingAdapter.relayoutChildren(list);
				selectItem(selected, false, list);
				return;
			}

			case 178: {
				Resource root = rootNode;
				// The label set is created lazily on first use and then kept in rootNode.refs[2]
				// for later calls.
				if ((Resource) root.refs[2] == null) {
					Resource created = new Resource(207);
					root.refs[2] = created;
				}
				Resource labels = (Resource) root.refs[2];
				ByteText value = new ByteText(RatingAdapter.getAppProperty(toText("MG_Impl")));
				new ByteText(RatingAdapter.getAppProperty(toText("MG_Impl")));
				int length = SoftKeyHandler.byteLength(value.data);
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
				// The value is copied again only when something was trimmed, so a value with no
				// surrounding blanks is left as it is.
				if (start > 0 || end < length - 1) {
					copyInto(substring(start, end - start + 1, value), value);
				}
				GameState.normalize(value);
				int mode;
				// labels.refs[3] is checked before refs[2], so it maps to mode 2 and refs[2] to
				// mode 3; a value matching none of them falls back to mode 0, like refs[0].
				if (RatingAdapter.textEquals((ByteText) labels.refs[0], value)) {
					mode = 0;
				} else if (RatingAdapter.textEquals((ByteText) labels.refs[1], value)) {
					mode = 1;
				} else if (RatingAdapter.textEquals((ByteText) labels.refs[3], value)) {
					mode = 2;
				} else if (RatingAdapter.textEquals((ByteText) labels.refs[2], value)) {
					mode = 3;
				} else {
					mode = 0;
				}
				GameState.setModeIndex(mode, res);
				return;
			}

			case 179: {
				GameState.batchRedraw(res);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[11]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				setVisible(true, (Resource) res.refs[11]);
				Resource titleBox = (Resource) res.refs[10];
				GameState.setLabel(RatingAdapter.getLabel(
						((Resource) ((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]).refs[10]).values[0]),
						6, titleBox);
				SoftKeyHandler.setMode(4, false, (Resource) ((Resource) GameState.getCurrent().refs[10]).refs[11]);
				return;
			}

			case 188:
				GameState.resetAll(res);
				return;

			case 194: {
				SoftKeyHandler.prepareScreen(res);
				int firstOption = -1;
				res.values[9] = 0;
				// Each group counts its enabled rows and records the row of the first enabled one,
				// or -1; options 56.., 62.. and 71.. cover 6, 9 and 8 rows.
				for (int option = 0; option < 6; option++) {
					boolean enabled = SoftKeyHandler.hasOption(option,
							(Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]);
					int row = RatingAdapter.findIndex((Resource) res.refs[14], 56 + option);
					if (firstOption == -1 && enabled) {
						firstOption = row;
					}
					if (enabled) {
						res.values[9] = res.values[9] + 1;
					}
					SoftKeyHandler.showEntry(enabled, GameState.getSlot(row, (Resource) res.refs[14]));
				}
				res.values[6] = firstOption;
				int firstExtra = -1;
				res.values[10] = 0;
				for (int option = 0; option < 9; option++) {
					boolean enabled = SoftKeyHandler.hasExtraOption(option,
							(Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]);
					int row = RatingAdapter.findIndex((Resource) res.refs[14], 62 + option);
					if (firstExtra == -1 && enabled) {
						firstExtra = row;
					}
					if (enabled) {
						res.values[10] = res.values[10] + 1;
					}
					SoftKeyHandler.showEntry(enabled, GameState.getSlot(row, (Resource) res.refs[14]));
				}
				res.values[7] = firstExtra;
				int firstSpecial = -1;
				res.values[8] = 0;
				for (int option = 0; option <= 7; option++) {
					boolean enabled = SoftKeyHandler.hasSpecialOption(option,
							(Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]);
					int row = RatingAdapter.findIndex((Resource) res.refs[14], 71 + option);
					if (firstSpecial == -1 && enabled) {
						firstSpecial = row;
					}
					if (enabled) {
						res.values[8] = res.values[8] + 1;
					}
					SoftKeyHandler.showEntry(enabled, GameState.getSlot(row, (Resource) res.refs[14]));
				}
				res.values[5] = firstSpecial;
				SoftKeyHandler.attachAt((Resource) res.refs[9], 2, (Resource) res.refs[11]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[12]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				SoftKeyHandler.markItem(res.values[6], res);
				SoftKeyHandler.markItem(res.values[7], res);
				SoftKeyHandler.markItem(res.values[5], res);
				int rowCount = ((Resource) res.refs[14]).values[1];
				int rowY = 0;
				// Rows are stacked from the top, and hidden rows take up no space. The first extra
				// and first special rows get an extra 18 above them for their section header.
				for (int row = 0; row < rowCount; row++) {
					Resource entry = GameState.getSlot(row, (Resource) res.refs[14]);
					SoftKeyHandler.setPosition((short) 0, (short) rowY, entry);
					if (entry.slots[1] != 0) {
						if (row == res.values[7] || row == res.values[5]) {
							rowY += 18;
						}
						rowY += getHeight(GameState.getSlot(row, (Resource) res.refs[14]));
					}
					setVisible(entry.slots[1] != 0, entry);
				}
				Resource background = childAt(0, (Resource) res.refs[14]);
				Resource optionFrame = childAt(1, background);
				Resource extraHeader = childAt(2, background);
				Resource extraFrame = childAt(3, background);
				Resource specialHeader = childAt(4, background);
				Resource specialFrame = childAt(5, background);
				// Each frame is 18 per enabled row plus 2, so 3 enabled options give a frame of
				// height 56.
				RatingAdapter.setSize(RatingAdapter.getWidth(optionFrame), (short) (res.values[9] * 18 + 2), optionFrame);
				SoftKeyHandler.setPosition(GameState.getX(extraHeader),
						(short) (18 + RatingAdapter.getY(optionFrame) + getHeight(optionFrame)), extraHeader);
				RatingAdapter.setSize(RatingAdapter.getWidth(extraFrame), (short) (res.values[10] * 18 + 2), extraFrame);
				SoftKeyHandler.setPosition(GameState.getX(extraFrame),
						(short) (RatingAdapter.getY(extraHeader) + getHeight(extraHeader)), extraFrame);
				// values[7] and values[5] are -1 when no option in their group is enabled, and
				// getSlot then gets a negative index.
				Resource firstExtraRow = GameState.getSlot(res.values[7], (Resource) res.refs[14]);
				SoftKeyHandler.setPosition(GameState.getX(firstExtraRow),
						(short) (RatingAdapter.getY(firstExtraRow) + 18), firstExtraRow);
				SoftKeyHandler.setPosition(GameState.getX(specialHeader),
						(short) (18 + RatingAdapter.getY(extraFrame) + getHeight(extraFrame)), specialHeader);
				RatingAdapter.setSize(RatingAdapter.getWidth(specialFrame), (short) (res.values[8] * 18 + 2), specialFrame);
				SoftKeyHandler.setPosition(GameState.getX(specialFrame),
						(short) (RatingAdapter.getY(specialHeader) + getHeight(specialHeader)), specialFrame);
				Resource firstSpecialRow = GameState.getSlot(res.values[5], (Resource) res.refs[14]);
				SoftKeyHandler.setPosition(GameState.getX(firstSpecialRow),
						(short) (RatingAdapter.getY(firstSpecialRow) + 18), firstSpecialRow);
				int selected;
				// A stored stage of -1 means none was chosen yet, so the first enabled option row
				// is selected instead.
				if ((selected = (byte) ((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]).stage) == -1) {
					selected = res.values[6];
				}
				selectItem(selected, false, (Resource) res.refs[14]);
				RatingAdapter.arrangeItems(res);
				SoftKeyHandler.finishLayout(res);
				showHint(res);
				return;
			}

			case 212:
			case 224: {
				GameState.resetAll(res);
				RatingAdapter.relayoutChildren((Resource) res.refs[14]);
				Resource data = (Resource) res.refs[6];
				Resource counter = (Resource) GameState.findField(5, data);
				setText((ByteText) GameState.findField(res.values[10], data), counter);
				ByteText body = (ByteText) GameState.findField(res.values[7], data);
				Resource list = (Resource) res.refs[14];
				Resource viewport = childAt(0, list);
				Resource scrollBar = childAt(1, list);
				Resource upArrow = childAt(0, scrollBar);
				Resource downArrow = childAt(1, scrollBar);
				short listWidth = RatingAdapter.getWidth(list);
				short listHeight = getHeight(list);
				short barWidth = RatingAdapter.getWidth(upArrow);
				short arrowHeight = getHeight(upArrow);
				int viewWidth = listWidth;
				int viewHeight = listHeight;
				list.refs[5] = downArrow;
				list.refs[6] = upArrow;
				list.refs[7] = viewport;
				Resource textBox = ((Resource[]) list.refs[4])[0];
				addChild(viewport, textBox);
				RatingAdapter.setSize(listWidth, listHeight, textBox);
				// The text is placed at full list size first, because the line count in slots[1]
				// is needed to decide on the scroll bar.
				setText(body, textBox);
				short lineHeight = GameState.getLineHeight(textBox);
				// A zero line height here would throw ArithmeticException. With height 100 and
				// line height 14, 7 lines fit, so more than 7 text lines shrink the view to 98 and
				// narrow it by the bar width.
				int visibleLines = listHeight / lineHeight;
				// Show the scroll bar only when the text has more lines than fit
				if (textBox.slots[1] > visibleLines) {
					viewHeight = lineHeight * visibleLines;
					viewWidth = listWidth - barWidth;
					SoftKeyHandler.setPosition((short) (listWidth - barWidth), (short) 0, scrollBar);
					RatingAdapter.setSize(barWidth, (short) viewHeight, scrollBar);
					SoftKeyHandler.setPosition((short) 0, (short) 0, upArrow);
					SoftKeyHandler.setPosition((short) 0, (short) (viewHeight - arrowHeight), downArrow);
					RatingAdapter.setSize((short) viewWidth, (short) viewHeight, textBox);
				}
				RatingAdapter.setSize((short) viewWidth, (short) viewHeight, viewport);
				RatingAdapter.relayoutChildren(list);
				SoftKeyHandler.updateCounts(res.values[8], res.values[9], res.values[5], res.values[6], res);
				return;
			}

			case 227:
				GameState.batchRedraw(res);
				if (res.values[5] > 0) {
					SoftKeyHandler.updateCounter(res);
				}
				GameState.clearBookmarks((Resource) res.refs[10]);
				return;

			case 238: {
				RatingAdapter.beginScreen(res);
				int fewest = 4;
				// Finds the occupied slot with the fewest entries, ties going to the lowest slot;
				// starting at 4 means only counts below 4 are chosen, otherwise values[5] keeps
				// its earlier value.
				for (int slot = 0; slot < 12; slot++) {
					SoftKeyHandler.selectEntry(slot, (Resource) res.refs[22]);
					int occupied;
					if (!GameState.isEmptySlot((Resource) res.refs[22])) {
						occupied = 1;
					} else {
						occupied = 0;
					}
					Resource row = GameState.getSlot(slot, (Resource) res.refs[15]);
					if (occupied != 0) {
						Resource icons = childAt(2, row);
						int count = GameState.getCount((Resource) res.refs[22]);
						if (count < fewest) {
							res.values[5] = slot;
							fewest = count;
						}
						for (int icon = 0; icon < count; icon++) {
							setVisible(true, childAt(icon, icons));
						}
					} else {
						Resource label = childAt(1, row);
						ByteText text = new ByteText(((ByteText) GameState.findField(6, (Resource) res.refs[6])).data);
						// Empty slots are labelled with slot - 1, so slot 0 shows -1 and slot 2
						// shows 1.
						append(new ByteText(slot - 2 + 1).data, text);
						setText(text, label);
						GameState.setNumber((byte) 55, row);
						GameState.markDirty(row);
					}
				}
				selectItem(res.values[5], false, (Resource) res.refs[15]);
				Resource list = (Resource) res.refs[15];
				RatingAdapter.doUpdate(list);
				scrollToSelection(list);
				RatingAdapter.invalidate((Resource) res.refs[15]);
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[21]);
				return;
			}

			case 239: {
				GameState.batchRedraw(res);
				res.values[6] = 0;
				res.values[5] = 0;
				SoftKeyHandler.attach((Resource) res.refs[9], (Resource) res.refs[10]);
				Resource titleBox = (Resource) res.refs[10];
				GameState.setCaption(SoftKeyHandler.getString(2), titleBox);
				SoftKeyHandler.updateCounter(res);
				GameState.clearBookmarks((Resource) res.refs[14]);
				res.values[7] = 0;
				Resource character = (Resource) ((Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13]).refs[8];
				Resource nameLabel = ((Resource[]) res.refs[13])[1];
				setText(SoftKeyHandler.getString(SoftKeyHandler.resolveId(SoftKeyHandler.getTypeIndex(character), false)),
						nameLabel);
				Resource rankLabel = ((Resource[]) res.refs[13])[0];
				int rank = SoftKeyHandler.getRank(character);
				int rankTextId;
				// Rank 7 uses text 27 and ranks below it use 21 + rank, so ranks 0..5 map to
				// 21..26 and rank 6 would also give 27.
				if (rank == 7) {
					rankTextId = 27;
				} else {
					rankTextId = 21 + rank;
				}
				setText(GameState.getText(rankTextId), rankLabel);
				Resource classLabel = ((Resource[]) res.refs[13])[2];
				setText(SoftKeyHandler.getString(183 + getClassIndex(character)), classLabel);
				Resource profile = (Resource) ((Resource) GameState.getCurrent().refs[10]).refs[13];
				SoftKeyHandler.setToggle(((Resource[]) res.refs[15])[0], RatingAdapter.isFirstOptionSet(profile), res);
				SoftKeyHandler.setToggle(((Resource[]) res.refs[15])[1], GameState.isSecondOptionSet(profile), res);
				SoftKeyHandler.setToggle(((Resource[]) res.refs[15])[2], isThirdOptionSet(profile), res);
				Resource lastToggle = ((Resource[]) res.refs[15])[3];
				boolean topLevel;
				if (SoftKeyHandler.getLevel(profile) == 6) {
					topLevel = true;
				} else {
					topLevel = false;
				}
				SoftKeyHandler.setToggle(lastToggle, topLevel, res);
				setAlignment((Resource) GameState.findField(4, (Resource) res.refs[6]), 7);
				return;
			}

			default: {
				GameState.resetAll(res);
				RatingAdapter.relayoutChildren((Resource) res.refs[14]);
				RatingAdapter.invalidate((Resource) res.refs[16]);
				Resource panel = (Resource) res.refs[15];
				panel.refs[1] = (Resource) res.refs[14];
				invalidateLayout(panel);
				short screen = res.tick;
				if (screen != 142) {
					if (screen != 70) {
						if (screen != 203) {
							if (screen != 181) {
								short rowY = 0;
								int statIndex = 0;
								// Rows are stacked by height; each child tagged 31 gets the next
								// stat line, the label from field 19 + statIndex followed by its
								// value.
								for (int row = 0; row < ((Resource) res.refs[14]).values[1]; row++) {
									Resource child = ((Resource[]) ((Resource) res.refs[14]).refs[4])[row];
									SoftKeyHandler.setPosition(GameState.getX(child), rowY, child);
									if (child instanceof Resource && GameState.isTagged(((Resource) child).tick, (short) 31)) {
										ByteText line = new ByteText();
										append(((ByteText) GameState.findField(19 + statIndex, (Resource) res.refs[6])).data, line);
										ByteText value = new ByteText();
										if (statIndex == 1) {
											// Stat 1 shows the count from refs[4] index 1 over the
											// state byte, for example "5/8".
											append(new ByteText(((int[]) ((Resource) res.refs[17]).refs[4])[1]).data, value);
											append(toText("/").data, value);
											append(new ByteText((int) (byte) ((Resource) res.refs[17]).state).data, value);
										} else if (statIndex == 2) {
											// Fixed-point ratio with 16 fraction bits
											int ratio = 0;
											// The guard skips the division when state is zero or
											// negative, so the ratio shows as 0 instead of
											// throwing ArithmeticException.
											if ((byte) ((Resource) res.refs[17]).state > 0) {
												// The count times 4 is shifted left 16 bits before
												// dividing, so the quotient keeps 16 fraction bits;
												// with count 3 and state 2 this is (12 << 16) / 2 =
												// 393216, i.e. 6.0. A count above about 8191
												// overflows int after the shift.
												ratio = (((int[]) ((Resource) res.refs[17]).refs[4])[1] * 4 << 16)
														/ (byte) ((Resource) res.refs[17]).state;
											}
											append(new ByteText(ratio, 16, 2).data, value);
											append(toText("/").data, value);
											append(new ByteText(4).data, value);
										} else if (statIndex == 3) {
											// Hours and minutes of the stored time in seconds
											Resource clock = (Resource) ((Resource) res.refs[17]).refs[2];
											// Taking the value modulo 86400 first keeps hours in
											// 0..23; for 90061 seconds this gives 3661 / 3600 = 1
											// hour, and the next step gives 3661 % 3600 / 60 = 1
											// minute, shown as "1:01".
											int hours = clock.values[0] % 86400 / 3600;
											append(new ByteText(hours).data, value);
											append(toText(":").data, value);
											int minutes = clock.values[0] % 3600 / 60;
											// Minutes below 10 get a leading zero so the time
											// always has two minute digits.
											if (minutes < 10) {
												append(toText("0").data, value);
											}
											append(new ByteText(minutes).data, value);
										} else if (statIndex == 4) {
											// This stat holds a total in seconds shown as
											// minutes:seconds, so 125 shows as "2:05"; minutes are
											// not capped at 59.
											int totalSeconds = ((int[]) ((Resource) res.refs[17]).refs[4])[statIndex];
											int minutes = totalSeconds / 60;
											append(new ByteText(minutes).data, value);
											append(toText(":").data, value);
											int seconds = totalSeconds % 60;
											if (seconds < 10) {
												append(toText("0").data, value);
											}
											append(new ByteText(seconds).data, value);
										} else {
											append(new ByteText(((int[]) ((Resource) res.refs[17]).refs[4])[statIndex]).data, value);
										}
										append(value.data, line);
										setText(line, child);
										statIndex++;
									}
									rowY += getHeight(child);
								}
							} else {
								updateInfoPanel(res);
							}
						} else {
							short rowY = 0;
							short rowHeight = 0;
							Resource container = childAt(0, (Resource) res.refs[14]);
							// Each of the 13 rows uses the unlocked or locked styles and colours.
							// Title and description come from fields 54 + 2*row and 54 + 2*row +
							// 1; the next row starts below this row's description and frame.
							for (int row = 0; row < 13; row++) {
								boolean unlocked = GameState.isUnlocked(row,
										(Resource) ((Resource) GameState.getCurrent().refs[10]).refs[0]);
								int titleStyleIndex = 12;
								int textStyleIndex = 10;
								int colorsIndex = 13;
								if (unlocked) {
									titleStyleIndex = 11;
									textStyleIndex = 9;
									colorsIndex = 14;
								}
								Resource titleStyle = (Resource) GameState.findField(titleStyleIndex, (Resource) res.refs[6]);
								Resource textStyle = (Resource) GameState.findField(textStyleIndex, (Resource) res.refs[6]);
								short[] colors = (short[]) GameState.findField(colorsIndex, (Resource) res.refs[6]);
								Resource title = (Resource) GameState.findField(54 + 2 * row, (Resource) res.refs[6]);
								Resource description = (Resource) GameState.findField(54 + (2 * row + 1), (Resource) res.refs[6]);
								Resource background = (Resource) GameState.findField(15 + row, (Resource) res.refs[6]);
								Resource frame = (Resource) GameState.findField(28 + row, (Resource) res.refs[6]);
								Resource icon = (Resource) GameState.findField(41 + row, (Resource) res.refs[6]);
								addChild(container, background);
								SoftKeyHandler.setPosition((short) 0, (short) (rowY + rowHeight), background);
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
								SoftKeyHandler.setBackground(background, 0, 0,
										(Resource) GameState.findField(backgroundIndex, (Resource) res.refs[6]));
								addChild(container, title);
								SoftKeyHandler.setPosition(GameState.getX(title), (short) (rowY + rowHeight), title);
								GameState.bindStore(titleStyle, title);
								// Rows 1..3 remove every token with id 16, 26 or 38 from their
								// description; the loop repeats until removeToken reports that
								// none are left.
								if (row == 1 || row == 2 || row == 3) {
									ByteText text = new ByteText((ByteText) description.refs[5]);
									if (row == 1) {
										while (SoftKeyHandler.removeToken(text, 16)) {}
									} else if (row == 2) {
										while (SoftKeyHandler.removeToken(text, 26)) {}
									} else {
										while (SoftKeyHandler.removeToken(text, 38)) {}
									}
									setText(text, description);
								}
								addChild(container, description);
								SoftKeyHandler.setPosition(GameState.getX(description),
										(short) (RatingAdapter.getY(title) + getHeight(title)), description);
								GameState.bindStore(textStyle, description);
								short height = getHeight(description);
								// The frame is as tall as the description or the icon, whichever
								// is taller, and the icon is centred on the description
								// vertically.
								if (height < getHeight(icon)) {
									height = getHeight(icon);
								}
								addChild(container, frame);
								RatingAdapter.setSize(RatingAdapter.getWidth(frame), height, frame);
								SoftKeyHandler.setPosition(GameState.getX(frame), RatingAdapter.getY(description), frame);
								RatingAdapter.setColors(colors, frame);
								RatingAdapter.invalidate(description);
								addChild(container, icon);
								SoftKeyHandler.setPosition(GameState.getX(frame),
										(short) (RatingAdapter.getY(description) + (getHeight(description) - getHeight(icon)) / 2),
										icon);
								setVisible(unlocked, icon);
								rowY = RatingAdapter.getY(description);
								rowHeight = getHeight(frame);
							}
						}
					} else {
						Resource nameLabel = (Resource) GameState.findField(6, (Resource) res.refs[6]);
						Resource rankLabel = (Resource) GameState.findField(7, (Resource) res.refs[6]);
						// The list width is the difference of the two reference widths plus 5, and
						// the rank label is 12 narrower (5 + 4 + 3).
						short width = (short) (RatingAdapter.getWidth((Resource) res.refs[19])
								- RatingAdapter.getWidth((Resource) res.refs[18]) + 5);
						RatingAdapter.setSize(width, getHeight((Resource) res.refs[14]), childAt(0, (Resource) res.refs[14]));
						RatingAdapter.setSize(width, getHeight(nameLabel), nameLabel);
						RatingAdapter.setSize((short) (width - 5 - 4 - 3), getHeight(rankLabel), rankLabel);
						int textIndex = 38 + res.values[5];
						Resource strings = GameState.loadResource(-2135031645);
						ByteText rankText = (ByteText) GameState.findField(textIndex, (Resource) strings.refs[0]);
						GameState.release(strings);
						setText(rankText, rankLabel);
						Resource badge = (Resource) GameState.findField(8, (Resource) res.refs[6]);
						Resource badgeLabel = childAt(1, badge);
						int rank = res.values[5];
						int rankTextId;
						if (rank == 7) {
							rankTextId = 27;
						} else {
							rankTextId = 21 + rank;
						}
						setText(GameState.getText(rankTextId), badgeLabel);
						SoftKeyHandler.setBackground(childAt(0, badge), width, 0, null);
						invalidateLayout((Resource) res.refs[15]);
						RatingAdapter.invalidate((Resource) res.refs[14]);
					}
				} else {
					Resource versionLabel = (Resource) GameState.findField(7, (Resource) res.refs[6]);
					ByteText dot = new ByteText(toText("."));
					// Builds the version text "1.17.39" from parts and checks it against the
					// MIDlet-Version application property; any mismatch shows the text with
					// "-Error" added instead.
					ByteText version = new ByteText((byte) 1);
					append(dot.data, version);
					append(new ByteText((byte) 17).data, version);
					append(dot.data, version);
					append(new ByteText((short) 39).data, version);
					ByteText built = new ByteText(version);
					ByteText shown;
					// textEquals must compare the text content; a change to identity comparison
					// would make every label end in "-Error".
					if (RatingAdapter.textEquals(built, new ByteText(RatingAdapter.getAppProperty(toText("MIDlet-Version"))))) {
						shown = built;
					} else {
						append(toText("-Error").data, built);
						shown = built;
					}
					setText(new ByteText(shown.data), versionLabel);
					updateInfoPanel(res);
				}
				Resource list = (Resource) res.refs[14];
				Resource viewport = childAt(0, list);
				Resource scrollBar = childAt(1, list);
				Resource upArrow = childAt(0, scrollBar);
				Resource downArrow = childAt(1, scrollBar);
				short listWidth = RatingAdapter.getWidth(list);
				short listHeight = getHeight(list);
				short barWidth = RatingAdapter.getWidth(upArrow);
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
					if (child instanceof Resource && GameState.isTagged(((Resource) child).tick, (short) 31)) {
						Resource textBox = ((Resource[]) list.refs[4])[index];
						bottom = RatingAdapter.getY(textBox) + getHeight(textBox);
						lineHeight = GameState.getLineHeight(textBox);
					} else {
						Resource other = ((Resource[]) list.refs[4])[index];
						short top = RatingAdapter.getY(other);
						bottom = getHeight(other) + top;
					}
					if (bottom > contentBottom) {
						contentBottom = bottom;
					}
				}
				// lineHeight stays 0 unless some child is tagged 31, and then this division throws
				// ArithmeticException, so this layout needs at least one text child in the list.
				int visibleLines = listHeight / lineHeight;
				// The scroll bar is shown only when the content spans more whole lines than fit.
				// The view height is then cut to a whole number of lines: with height 100 and line
				// height 12, 8 lines give a view of 96.
				if (contentBottom / lineHeight > visibleLines) {
					viewHeight = lineHeight * visibleLines;
					viewWidth = listWidth - barWidth;
					SoftKeyHandler.setPosition((short) (listWidth - barWidth), (short) 0, scrollBar);
					RatingAdapter.setSize(barWidth, (short) viewHeight, scrollBar);
					SoftKeyHandler.setPosition((short) 0, (short) 0, upArrow);
					SoftKeyHandler.setPosition((short) 0, (short) (viewHeight - arrowHeight), downArrow);
				}
				RatingAdapter.setSize((short) viewWidth, (short) viewHeight, viewport);
				RatingAdapter.relayoutChildren(list);
				invalidateLayout((Resource) res.refs[15]);
				Resource footer = (Resource) GameState.findField(-1, (Resource) res.refs[6]);
				short footerWidth = SoftKeyHandler.scaleSize(RatingAdapter.getWidth(footer), getHeight(footer))[0];
				Resource firstChild = childAt(0, (Resource) res.refs[14]);
				RatingAdapter.setSize(footerWidth,
						SoftKeyHandler.scaleSize(RatingAdapter.getWidth(firstChild), getHeight(firstChild))[1], footer);
				return;
			}
		}
	}
}
