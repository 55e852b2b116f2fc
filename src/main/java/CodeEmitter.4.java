import java.util.Vector;
import javax.microedition.media.Player;

public final class CodeEmitter {

	public static void initContainer(Resource ar, Resource ar1, Resource ar2) {
		// Only tick 2 gets the full setup. Any other container just stores ar and ar1 in link[1]
		// and link[0].
		if(ar2.tick != 2) {
			ar2.link[1] = (ar);
			ar2.link[0] = (ar1);
			return;
		}
		ar2.link[10] = (ar);
		// This reads link[10], so link[10] must be assigned first.
		Resource parent = new Resource((int[]) ((Resource) ar2.link[10]).link[1], 176);
		ar2.link[3] = (parent);
		boolean aboolean[] = new boolean[6];
		for(int i = 0; i < 6; i++) {
			aboolean[i] = true;
		}
		ar2.link[1] = (aboolean);
		boolean aboolean1[] = new boolean[9];
		for(int i = 0; i < 9; i++) {
			aboolean1[i] = true;
		}
		ar2.link[2] = (aboolean1);
		boolean aboolean2[] = new boolean[12];
		for(int i = 0; i < 12; i++) {
			aboolean2[i] = true;
		}
		ar2.link[0] = (aboolean2);
		Resource resource = new Resource(166);
		ar2.link[4] = (resource);
		Resource resource1 = new Resource(7, 155);
		((Vector) ((Resource) ar2.link[4]).link[0]).addElement(resource1);
		Vector vector = (Vector) ((Resource) ar2.link[10]).link[3];
		for(int i = 0; i < vector.size(); i++)
			if(getValueByType((Resource) vector.elementAt(i)) != 6) {
				Resource resource2 = new Resource(getValueByType((Resource) vector.elementAt(i)), 155);
				((Vector) ((Resource) ar2.link[4]).link[0]).addElement(resource2);
			}
		Resource resource3 = new Resource(132);
		ar2.link[5] = (resource3);
		Resource resource4 = new Resource(213);
		ar2.link[9] = (resource4);
		((Resource[]) ((Resource) ar2.link[9]).link[0])[2] = (Resource) ar2.link[3];
		((Resource[]) ((Resource) ar2.link[9]).link[0])[0] = (Resource) ar2.link[5];
		ar2.link[11] = (ar1);
		// ar1 may be null. In that case the second child comes from the global root at
		// link[10].link[17].
		if((Resource) ar2.link[11] != null) {
			((Resource[]) ((Resource) ar2.link[9]).link[0])[1] = (Resource) ar2.link[11];
		} else {
			Resource resource5 = (Resource) ar2.link[9];
			Resource resource6 = (Resource) ((Resource) ((Resource) GameState.getRoot().link[10])
					.link[17]).link[0];
			((Resource[]) resource5.link[0])[1] = resource6;
		}
		// link[7] holds the two top-level children in order: link[9], then link[6].
		ar2.link[7] = (new Resource[2]);
		for(int i = 0; i < ((Resource[]) ar2.link[7]).length; i++) {
			((Resource[]) ar2.link[7])[i] = null;
		}
		((Resource[]) ar2.link[7])[0] = (Resource) ar2.link[9];
		Resource resource8 = new Resource(223);
		ar2.link[6] = (resource8);
		((Resource[]) ar2.link[7])[1] = (Resource) ar2.link[6];
		Resource resource9 = new Resource(21);
		ar2.link[8] = (resource9);
		// -1 marks state, stage and mode as not yet set.
		ar2.state = -1;
		ar2.stage = -1;
		ar2.mode = -1;
	}

	/**
	 * Undoes per-tick effects when a resource is deactivated. The ticks listed first need no
	 * cleanup. Unknown ticks fall to default, which depends on flags[1] and flags[2].
	 */
	public static void deactivate(Resource ar) {
		switch (ar.tick) {
		case 28: // '\034'
		case 36:
		case 37:
		case 89:
		case 120:
		case 179:
		case 227:
		case 239:
			break;
		case 34: // '"'
			BlockDecoder.processInput(ar);
			// This recurses into the child. The child's tick must not lead back here, or the
			// recursion would not end.
			deactivate((Resource) ar.link[6]);
			CodeTables.updateState((Resource) ar.link[5]);
			break;
		case 49:
		case 121:
		case 128:
		case 194:
			setClipRect(3, 0, 3, 0, ar);
			break;
		case 52:
			if(ar.slots[2] == 1) {
				setClipRect(3, 0, 3, 0, ar);
				Resource resource = (Resource) ar.link[11];
				resource.slots[1] = 0;
				resource.slots[0] = 0;
				registerUnique(resource);
			}
			break;
		case 55:
		case 193:
			CodeTables.setActive(true, (Resource) ar.link[23]);
			CodeTables.setActive(true, (Resource) ar.link[22]);
			ar.slots[6] = 0;
			ar.slots[5] = 1;
			break;
		case 60:
		case 79:
		case 122:
		case 162:
		case 169:
		case 202:
		case 215:
			BlockDecoder.processInput(ar);
			break;
		case 61:
			if(ar.slots[2] == 1) {
				setClipRect(3, 0, 3, 0, ar);
				BlockDecoder.updateNode((Resource) ar.link[11]);
				Resource resource1 = (Resource) ar.link[11];
				resource1.slots[1] = 0;
				resource1.slots[0] = 0;
				registerUnique(resource1);
			} else if(ar.slots[2] == 3) {
				BlockDecoder.updateNode((Resource) ar.link[22]);
				CodeTables.setActive(true, (Resource) ar.link[22]);
				GameState.refreshNode((Resource) ar.link[21]);
				BlockDecoder.resetBlock((Resource) ar.link[12]);
			}
			break;
		case 70: // 'F'
		case 142:
		case 181:
		case 203:
			if(ar.flags[1] != 0) {
				applyAttr((Resource) ar.link[12], 833);
			}
			CodeTables.setActive(false, (Resource) ar.link[16]);
			break;
		case 106:
			setClipRect(3, 0, 3, 0, ar);
			deactivate((Resource) ar.link[14]);
			break;
		case 110:
			registerUnique(ar);
			applyAttr((Resource) ar.link[3], 250);
			ar.slots[0] = -250;
			ar.slots[1] = 0;
			break;
		case 115:
		case 188:
		case 212:
		case 224:
			if(ar.flags[1] != 0) {
				applyAttr((Resource) ar.link[12], 833);
			}
			break;
		case 168:
			if(ar.flags[1] != 0) {
				applyAttr((Resource) ar.link[12], 833);
			}
			CodeTables.setActive(false, (Resource) ar.link[16]);
			// Both calls act on link[16] with the same arguments.
			CodeTables.setActive(false, (Resource) ar.link[16]);
			break;
		case 191:
			if(ar.slots[0] == 2) {
				applyStyle(16, false, (Resource) ((Resource) GameState.getRoot().link[10])
						.link[11]);
				registerUnique(ar);
				applyAttr((Resource) ar.link[4], 708);
				ar.slots[0] = 3;
				GameState.releaseNode(ar);
			}
			break;
		case 209:
			CodeTables.setActive(false, (Resource) ar.link[11]);
			CodeTables.setActive(false, (Resource) ar.link[25]);
			applyAttr((Resource) ar.link[28], 916);
			break;
		default:
			if(ar.flags[1] != 0) {
				applyAttr((Resource) ar.link[12], 833);
			}
			if(ar.flags[2] != 0) {
				CodeTables.setActive(false, (Resource) ar.link[16]);
				CodeTables.setActive(false, (Resource) ar.link[15]);
				applyAttr((Resource) ar.link[19], 750);
			}
			break;
		}
	}

	public static void syncFlag(Resource ar) {
		// A value of 12 in slots[0] means there is no flag to sync.
		if(ar.slots[0] != 12) {
			GameState.setFlag(ar.slots[0], (Resource) ar.link[4]);
		}
	}

	private static void decreaseCounter(int i, Resource ar) {
		// Subtracts i but clamps at zero. For example, a count of 3 minus 5 gives 0, not -2.
		int j = ar.slots[1] - i < 0 ? 0 : ar.slots[1] - i;
		ar.slots[1] = (j);
	}

	/**
	 * Scans rows or columns of the grid in link[5] for the cell nearest to a cell equal to
	 * slots[2], skipping -1 and 8..11. Directions 0 and 2 step backward, 1 and 3 step forward. If
	 * flag is set, a found match is applied as the selection. Returns whether one was found.
	 */
	private static boolean findNearestMatch(int i, boolean flag, Resource ar) {
		int k = 0;
		int j = 0;
		int i1 = 1;
		int k1 = ((Resource) ar.link[5]).slots[0];
		switch (i) {
		case 0: // '\0'
			j = ((Resource) ar.link[5]).slots[0] - 1;
			i1 = -1;
			break;
		case 1: // '\001'
			k = ((Resource) ar.link[5]).slots[0] - 1;
			break;
		case 2: // '\002'
			j = ((Resource) ar.link[5]).slots[3] - 1;
			i1 = -1;
			k1 = ((Resource) ar.link[5]).slots[3];
			break;
		case 3: // '\003'
			k = ((Resource) ar.link[5]).slots[3] - 1;
			k1 = ((Resource) ar.link[5]).slots[3];
			break;
		}
		int l1 = -1;
		for(int i2 = 0; i2 < (i == 1 || i == 0 ? ((Resource) ar.link[5]).slots[3]
				: ((Resource) ar.link[5]).slots[0]); i2++) {
			boolean flag1 = false;
			int i3 = -1;
			int l = i == 1 || i == 0 ? ((Resource) ar.link[5]).slots[0] : ((Resource) ar.link[5]).slots[3];
			int l2 = -1;
			int j2 = j;
			do {
				int k2 = i == 1 || i == 0 ? getByteAt(i2, j2,
						(Resource) ar.link[5])
						: getByteAt(j2, i2, (Resource) ar.link[5]);
				if(!flag1) {
					flag1 = k2 == ar.slots[2];
				} else if(k2 == ar.slots[2]) {
					i3 = j2;
					l = i == 1 || i == 0 ? ((Resource) ar.link[5]).slots[0]
							: ((Resource) ar.link[5]).slots[3];
					l2 = -1;
				} else if(k2 != ar.slots[2] && k2 != -1 && k2 != 8 && k2 != 9
						&& k2 != 10 && k2 != 11
						&& (j2 - i3 < 0 ? -(j2 - i3) : j2 - i3) < l) {
					l2 = k2;
					l = j2 - i3 < 0 ? -(j2 - i3) : j2 - i3;
				}
				j2 += i1;
			} while(i == 0 || i == 2 ? j2 > k : j2 < k);
			// k1 starts at the scan-line length, so only a distance shorter than a full line
			// counts as a match.
			if(l < k1) {
				k1 = l;
				l1 = l2;
			}
		}

		boolean flag2 = l1 != -1;
		if(flag2 && flag) {
			CodeTables.setSelectionState(l1, ar);
		}
		return flag2;
	}

	public static void attachMarkers(Resource ar, int i, Resource ar1) {
		if(ar1.tick != 88) {
			CodeTables.refreshIfStale(ar, (Resource) ar1.link[2]);
			((Resource) ar1.link[2]).count = 1;
			Resource resource = (Resource) ar1.link[2];
			short j = BlockDecoder.getHeightValue(ar);
			short l = CodeTables.getValue(ar);
			// When i is 0, the marker sits 12 units higher.
			int k = i != 0 ? 0 : 12;
			BlockDecoder.setPosition(j, (short) (l - k), resource);
			// This builds four marker pairs: link[5][k] is the holder and link[4][k] its content,
			// which is made enabled and active.
			for(int k1 = 0; k1 < 4; k1++) {
				((Resource[]) ar1.link[5])[k1] = new Resource(160);
				((Resource[]) ar1.link[5])[k1].count = 1;
				CodeTables.setActive(false, ((Resource[]) ar1.link[5])[k1]);
				CodeTables.refreshIfStale((Resource) ar1.link[2],
						((Resource[]) ar1.link[5])[k1]);
				((Resource[]) ar1.link[4])[k1] = new Resource(117);
				BlockDecoder.resolveChild((Resource) ar1.link[3],
						((Resource[]) ar1.link[4])[k1]);
				BlockDecoder.setEnabled(true,
						((Resource[]) ar1.link[4])[k1]);
				CodeTables.setActive(true, ((Resource[]) ar1.link[4])[k1]);
				CodeTables.refreshIfStale(((Resource[]) ar1.link[5])[k1],
						((Resource[]) ar1.link[4])[k1]);
			}

			return;
		}
		CodeTables.refreshIfStale(ar, (Resource) ar1.link[2]);
		CodeTables.setSlot(i, ar1);
		// Slot 4 puts the marker at a different fixed position: y 171 on one axis and 13 on the
		// other, instead of 0 and 184.
		if(i != 4) {
			Resource resource1 = (Resource) ar1.link[2];
			setPosition(GameState.getScreenWidth((Resource) ar1.link[2]), (short) 0, resource1);
			Resource resource3 = (Resource) ar1.link[2];
			BlockDecoder.setPosition(BlockDecoder.getHeightValue((Resource) ar1.link[2]),
					(short) 184, resource3);
		} else {
			Resource resource2 = (Resource) ar1.link[2];
			setPosition(GameState.getScreenWidth((Resource) ar1.link[2]), (short) 171, resource2);
			Resource resource4 = (Resource) ar1.link[2];
			BlockDecoder.setPosition(BlockDecoder.getHeightValue((Resource) ar1.link[2]),
					(short) 13, resource4);
		}
	}

	/**
	 * Returns the position of ar among the nodes of its selected parent, or -1 when there is no
	 * parent or ar is not found.
	 */
	public static int indexInParent(Resource ar) {
		int i = -1;
		Resource resource = BlockDecoder.selectChild(ar);
		if(resource != null) {
			short word0 = countNodes(resource);
			int j = 0;
			do {
				if(j >= word0) {
					break;
				}
				if(CodeTables.getAncestor(j, resource) == ar) {
					i = j;
				}
				j++;
			} while(i == -1);
		}
		return i;
	}

	/**
	 * Takes six consecutive ancestors starting at index j. Each second one is placed at offset i
	 * minus its partner's mapped width. Positioning happens only when i > 0.
	 */
	public static void layoutChain(Resource ar, int i, int j, Resource ar1) {
		int k = j;
		int l = k + 1;
		Resource resource = CodeTables.getAncestor(j, ar);
		int i1 = l;
		l = i1 + 1;
		Resource resource1 = CodeTables.getAncestor(i1, ar);
		i1 = l;
		l = i1 + 1;
		Resource resource2 = CodeTables.getAncestor(i1, ar);
		i1 = l;
		l = i1 + 1;
		Resource resource3 = CodeTables.getAncestor(i1, ar);
		i1 = l;
		l = i1 + 1;
		Resource resource4 = CodeTables.getAncestor(i1, ar);
		i1 = l;
		Resource resource5 = CodeTables.getAncestor(i1, ar);
		if(i > 0) {
			BlockDecoder.setPosition((short) i,
					mapPoint(BlockDecoder.getHeightValue(ar), CodeTables.getValue(ar))[1], ar);
			BlockDecoder.setPosition(
					(short) (i - mapPoint(BlockDecoder.getHeightValue(resource1), CodeTables.getValue(resource1))[0]),
					mapPoint(BlockDecoder.getHeightValue(resource), CodeTables.getValue(resource))[1], resource);
			setPosition(mapPoint(BlockDecoder.getHeightValue(resource), CodeTables.getValue(resource))[0],
					mapPoint(GameState.getScreenWidth(resource1), BlockDecoder.getScreenHeight(resource1))[1], resource1);
			BlockDecoder.setPosition(
					(short) (i - mapPoint(BlockDecoder.getHeightValue(resource3), CodeTables.getValue(resource3))[0]),
					mapPoint(BlockDecoder.getHeightValue(resource2), CodeTables.getValue(resource2))[1], resource2);
			setPosition(mapPoint(BlockDecoder.getHeightValue(resource2), CodeTables.getValue(resource2))[0],
					mapPoint(GameState.getScreenWidth(resource3), BlockDecoder.getScreenHeight(resource3))[1], resource3);
			BlockDecoder.setPosition(
					(short) (i - mapPoint(BlockDecoder.getHeightValue(resource5), CodeTables.getValue(resource5))[0]),
					mapPoint(BlockDecoder.getHeightValue(resource4), CodeTables.getValue(resource4))[1], resource4);
			setPosition(mapPoint(BlockDecoder.getHeightValue(resource4), CodeTables.getValue(resource4))[0],
					mapPoint(GameState.getScreenWidth(resource5), BlockDecoder.getScreenHeight(resource5))[1], resource5);
		}
		if(ar1 != null) {
			GameState.attachIfFreeStub(ar1, resource);
			GameState.attachIfFreeStub(ar1, resource1);
			GameState.attachIfFreeStub(ar1, resource2);
			GameState.attachIfFreeStub(ar1, resource3);
			GameState.attachIfFreeStub(ar1, resource4);
			GameState.attachIfFreeStub(ar1, resource5);
		}
	}

	/**
	 * The result is the last match's value plus its offset, minus the offset of the next node.
	 */
	public static short computeOffset(Resource ar) {
		Resource resource = BlockDecoder.findLastMatch(ar);
		short word0 = getOffset(resource);
		word0 = (short) (CodeTables.getValue(resource) + word0 - getOffset(
				CodeTables.getNext(ar)));
		return word0;
	}

	/**
	 * Returns whether the key was consumed. Container ticks forward the key to child links, and
	 * only while the child's state is nonzero.
	 */
	public static boolean handleKey(int i, Resource ar) {
		switch (ar.tick) {
		case 28: // '\034'
			return ((Resource) ar.link[10]).state != 0
					&& handleKey(i, (Resource) ar.link[10]);

		case 49:
		case 52:
		case 106:
		case 121:
		case 128:
		case 194:
			return hasTarget(i, ar);

		case 61: // '='
			{
				boolean flag = false;
				if(((Resource) ar.link[20]).slots[1] == 3) {
					flag = ((Resource) ar.link[10]).state != 0
							&& handleKey(i, (Resource) ar.link[10]);
					if(!flag) {
						flag = handleKey(i, (Resource) ar.link[20]);
					}
					if(!flag) {
						flag = handleKey(i, (Resource) ar.link[11]);
					}
				}
				return flag || hasTarget(i, ar);
			}

		case 147:
			return handleKey(i, (Resource) ar.link[21]);

		case 179:
			return ((Resource) ar.link[10]).state != 0
					&& handleKey(i, (Resource) ar.link[10]);

		case 215:
			if(((Resource) ar.link[5]).slots[0] == 0) {
				// Keys 3 and 4 become events 33 and 34, but only when the counter in link[5] is
				// zero.
				switch (i) {
				case 3:
					GameState.postEvent(33, ar);
					return true;

				case 4:
					GameState.postEvent(34, ar);
					return true;
				}
			}
			return false;

		case 222:
			{
				boolean flag = false;
				if(ar.state != 0) {
					// Keys 1, 2, 5 and 6 are dispatched. Every other key is swallowed while the
					// state is active.
					if(i == 1 || i == 2 || i == 5 || i == 6) {
						flag = CodeTables.dispatchCommand(
								(Resource) ar.link[2],
								-120, i, (Resource) ar.link[6]);
					} else {
						flag = true;
					}
				}
				return flag;
			}

		case 238:
			return handleKey(i, (Resource) ar.link[21]);
		}
		return false;
	}

	public static void detachFirst(Resource ar) {
		clearNode((Resource) ar.link[0]);
		BlockDecoder.setParent(null, (Resource) ar.link[0]);
	}

	private static void playSound(Resource ar) {
		if(ar.tick != 157) {
			Resource resource = (Resource) ar.link[0];
			if(GameState.getState(resource) == 200
					&& (((Player) resource.link[2]) != null
							|| GameState.isReadyFor(resource))) {
				Resource cache = CodeTables.getCache();
				boolean useEmptySlots = true;
				boolean done = false;
				while(!done) {
					GameState.lockTick();
					loaded: {
						try {
							if(((Player) resource.link[2]).getState() != 300) {
								Resource pool = (Resource) cache.link[0];
								String s = (String) resource.link[1];
								boolean allowEmpty = useEmptySlots;
								int lowest = 0x7fffffff;
								int best = -1;
								Resource aresource[] = (Resource[]) pool.link[0];
								GameState.lockTick();
								int i1 = 0;
								// take a free slot, otherwise evict the entry with the lowest order value,
								// preferring one with the same key
								while(true) {
									int slot;
									chosen: {
										if(i1 < 4) {
											if(aresource[i1] != null) {
												int j = ((int[]) pool.link[1])[i1]
														+ ((String) aresource[i1].link[1] == s
																? 0
																: 0x70000000);
												if(j < lowest) {
													lowest = j;
													best = i1;
												}
												i1++;
												continue;
											}
											// After a failed attempt allowEmpty is false, so free
											// slots are skipped and only eviction is tried. If no
											// slot is occupied either, best stays -1 and nothing
											// is loaded.
											if(!allowEmpty) {
												i1++;
												continue;
											}
											releaseLock();
											slot = i1;
										} else if(best != -1) {
											Resource victim = aresource[best];
											// The loop runs once, checking cache entry 0. If that
											// entry holds the victim, the victim's player is
											// deallocated and removed here, and two locks are
											// released: the inner lock plus the outer one taken at
											// 484.
											for(int j1 = 0; j1 < 1; j1++) {
												if((Resource) BlockDecoder.findCached(
														((Resource[]) CodeTables.getCache().link[1])[j1])
																.link[0] == victim) {
													GameState.lockTick();
													try {
														CodeTables.removeChild(victim, (Resource) CodeTables.getCache().link[0]);
														((Player) victim.link[2]).deallocate();
													} catch(Throwable _ex) {
													}
													releaseLock();
													releaseLock();
													slot = best;
													break chosen;
												}
											}
											BlockDecoder.releasePlayer(victim);
											releaseLock();
											slot = best;
										} else {
											releaseLock();
											slot = best;
										}
									}
									// slot -1 means there is no free slot to use and nothing to
									// evict. The loop ends without loading and falls through to
									// done = true.
									if(slot == -1) {
										break;
									}
									((Player) resource.link[2]).prefetch();
									Resource target = (Resource) cache.link[0];
									GameState.lockTick();
									((Resource[]) target.link[0])[slot] = resource;
									// Each stored slot gets the next counter value from
									// target.slots[0]. Lower numbers are older, and the score at
									// 493 uses them to pick the oldest entry for eviction.
									int[] order = (int[]) target.link[1];
									int k = target.slots[0];
									target.slots[0] = k + 1;
									order[slot] = k;
									releaseLock();
									break loaded;
								}
							}
							done = true;
						} catch(Throwable _ex) {
							// A failure while loading retries the outer loop with free slots
							// disabled. The retry can end only on success or when no slot is
							// chosen.
							useEmptySlots = false;
						}
					}
					// This matches the lock taken at 474 on every pass of the outer loop.
					releaseLock();
				}
			}
			GameState.lockTick();
			try {
				// Playback starts only for state 300, mode 0, and an idle cache. Errors from
				// start() are swallowed so the lock at 571 is always released.
				if(GameState.getState(resource) == 300 && ar.mode == 0
						&& !GameState.isBusy(CodeTables.getCache())) {
					CodeTables.setVolume(ar);
					if(ar.stage != 0) {
						ar.stage = 0;
					}
					((Player) resource.link[2]).start();
				}
			} catch(Throwable _ex) {
			}
			releaseLock();
		} else {
			// For tick 157 the call moves on to the linked resource, which must itself eventually
			// have a tick other than 157.
			playSound((Resource) ar.link[0]);
		}
	}

	public static int measureText(ByteText ds, int i, int j, boolean flag,
			Resource ar) {
		return CodeTables.measureWrappedText(ds, i, j, flag, true, ar);
	}

	public static void updateClip(Resource ar) {
		switch (ar.tick) {
		default:
			if(isSelectable(ar)) {
				setClipRect(5, 37, 1, 11, ar);
			} else {
				setClipRect(3, 0, 7, -14, ar);
			}
			break;

		case 52:
			if(((Resource) ar.link[10]).state != 0) {
				if(!CodeTables.isSingle(
						(Resource) ((Resource) GameState.getRoot().link[10])
								.link[13])) {
					setClipRect(6, 85, 7, -14, ar);
				} else {
					setClipRect(6, 85, 1, -13, ar);
				}
			} else if(CodeTables.isSingle(
					(Resource) ((Resource) GameState.getRoot().link[10])
							.link[13])) {
				setClipRect(9, 86, 1, -13, ar);
			} else {
				setClipRect(9, 86, 7, -14, ar);
			}
			break;

		case 60:
			if(ar.state != 0) {
				setClipRect(3, 0, 7, -14, ar);
			} else if(GameState.isOpenState(
					CodeTables.getChild((Resource) ((Resource) GameState.getRoot().link[10])
							.link[13]))) {
				setClipRect(6, 27, 7, -14, ar);
			} else {
				setClipRect(6, 32, 7, -14, ar);
			}
			break;

		case 61:
			break;

		case 79:
			setClipRect(6, 26, 1, 11, ar);
			break;

		case 106:
			setClipRect(9, 80, 1, -60, ar);
			break;

		case 121:
			setClipRect(3, 0, 1, -60, ar);
			break;

		case 162:
			if(GameState.isOpenState(
					CodeTables.getChild((Resource) ((Resource) GameState.getRoot().link[10])
							.link[13]))) {
				setClipRect(6, 27, 7, -14, ar);
			} else {
				setClipRect(6, 11, 7, -14, ar);
			}
			break;

		case 169:
			{
				Resource resource = CodeTables.getChild((Resource) ((Resource) GameState.getRoot().link[10])
						.link[13]);
				if(GameState.getKind(resource) == 3) {
					setClipRect(6, 31, 7, -14, ar);
				} else if(GameState.getKind(resource) == 5 && GameState.isOpenState(resource)) {
					setClipRect(6, 9, 7, -14, ar);
				} else if(GameState.getKind(resource) == 2) {
					setClipRect(6, 26, 1, 11, ar);
				} else if(GameState.isOpenState(resource)) {
					setClipRect(6, 29, 7, -14, ar);
				} else if(GameState.getKind(resource) == 5) {
					setClipRect(6, 30, 7, -14, ar);
				} else {
					setClipRect(6, 11, 7, -14, ar);
				}
			}
			break;

		case 194:
			setClipRect(6, 56, 1, -60, ar);
			break;

		case 202:
			setClipRect(6, 16, 1, 11, ar);
			break;

		case 215:
			if(((Resource) ar.link[0]).state == 0) {
				setClipRect(0, 14, 7, -14, ar);
			}
			break;
		}
	}

	/**
	 * Indices 0 to 8 map to fixed codes. Any other index gives 181.
	 */
	public static int codeForIndex(int i) {
		int j = 181;
		switch (i) {
		case 0: // '\0'
			j = 1638450;
			break;

		case 1: // '\001'
			j = 1769526;
			break;

		case 2: // '\002'
			j = 1835064;
			break;

		case 3: // '\003'
			j = 1671219;
			break;

		case 4: // '\004'
			j = 1900602;
			break;

		case 5: // '\005'
			j = 1703988;
			break;

		case 6: // '\006'
			j = 1802295;
			break;

		case 7: // '\007'
			j = 1867833;
			break;

		case 8: // '\b'
			j = 1736757;
			break;
		}
		return j;
	}

}
