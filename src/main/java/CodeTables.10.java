import java.util.Vector;

public final class CodeTables {
    public static boolean enabled = true;
    public static int[] codeTableA;
    public static clue clueFirst;
    public static clue clueSecond;
    public static int[] indexBuffer;
    public static Resource childSlots;
    public static Resource cursorNode;
    public static short cursor;
    
    public static void refreshState(Resource res, Resource ld1) {
       Resource ld2 = (Resource)ViewUtil.findNode((byte) -1, true, false, res);
       ld1.refs[0] = ld2;
       int i1 = (int)readInt(res);
       ld1.values[0] = i1;
       boolean boo1 = NodeUtil.isDirty(res);
       // State is 0 exactly when the node is dirty. It is rewritten, and stage restarted, only
       // when that relation no longer holds, so an unchanged dirty flag keeps the current stage.
       if (boo1 != (((byte)ld1.state == 0) ? true : false)) {
          if (boo1) {
             i1 = 0;
          } else {
             i1 = 1;
          }
          ld1.state = (short)i1;
          ld1.stage = 0;
       } 
    }
 
    public static ByteText filterText(Resource res) {
       ByteText bte1 = new ByteText();
       int i2 = NodeUtil.indexOfNull(((ByteText)res.refs[1]).bytes);
 
       // values[0] is a read cursor into refs[1] that persists across calls. Bytes in the node's
       // delimiter set are skipped while the token is empty and end it once it is not, so repeated
       // calls return successive tokens and finally an empty text.
       while (res.values[0] < i2) {
          byte b1 = ((ByteText)res.refs[1]).bytes[(res.values[0])++];
          if (!NodeUtil.containsByte(b1, res)) {
            ByteText btx1 = NodeUtil.makeByteString(b1);
            appendBytes(btx1.bytes, bte1);
          } else if (NodeUtil.indexOfNull(bte1.bytes) > 0) {
             return bte1;
          } 
       } 
 
       return bte1;
    }
 
    public static void resetByType(Resource res) {
       switch ((short)res.tick) {
          case 145:
             setActive2(false, res);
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
 
       setActive2(false, res);
       res.values[0] = 10;
    }
 
    public static void readTriple(Resource res, short[] shArr1) {
       shArr1[0] = (short)(readByte(res) & 255);
       shArr1[1] = (short)(readByte(res) & 255);
       shArr1[2] = (short)(readByte(res) & 255);
    }
 
    public static int mapCodeLength(int len) {
       switch (len) {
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
 
       // Codes not listed map to length 1.
       return 1;
    }
 
    public static boolean checkSiblings(Resource res, Resource ld1, Resource ld2) {
       int i3;
       switch ((short)ld2.tick) {
          case 233:
             return false;
          case 95:
             i3 = ViewUtil.getStatus(ViewUtil.resolve(res, ld1, ld2));
             return (i3 == 2);
       } 
 
       boolean boo1 = true;
       Resource[] ldArr1 = (Resource[])ld1.refs[0];
 
       // Only the first three siblings are checked. Siblings of the same type as res are ignored.
       // Every other sibling must report status 2.
       for (int i4 = 0; i4 < 3; i4++) {
          if (NodeUtil.getTypeId(ldArr1[i4]) != NodeUtil.getTypeId(res)) {
             int i5 = ViewUtil.getStatus(ldArr1[i4]);
             if (i5 != 2) {
                boo1 = false;
                break;
             } 
          } 
       } 
 
       return boo1;
    }
 
    public static boolean inBoundsMatch(int i1, int i2, int i3, Resource res) {
       // The first coordinate is bounded by values[3] and the second by values[0] of the grid in
       // refs[5]. Outside the grid only an expected value of -1 counts as a match.
       if (i1 >= 0 && i1 < ((Resource)res.refs[5]).values[3] && i2 >= 0 && i2 < ((Resource)res.refs[5]).values[0]) {
          int i4 = NodeUtil.getCell(i1, i2, (Resource)res.refs[5]);
          return (i4 == i3);
       } 
 
       return (i3 == -1);
    }
 
    public static boolean tryEmitAt(ByteText bte1, int i1) {
       // Looks for the first marker byte and replaces it with text 183 + i1. Only if it is absent
       // is the second marker tried, with text 192 + i1. Returns whether any replacement happened.
       ByteText bte2 = new ByteText(NodeUtil.makeByteString((byte) -76));
       int i3 = indexOfSequence(bte2, bte1);
       if (i3 != -1) {
          ViewUtil.replaceRange(i3, NodeUtil.getText(183 + i1), NodeUtil.indexOfNull(bte2.bytes), bte1);
       } else {
          ByteText bte3 = NodeUtil.makeByteString((byte) -70);
          copyBuffer(bte3, bte2);
         i3 = indexOfSequence(bte2, bte1);
          if (i3 != -1) {
             ViewUtil.replaceRange(i3, NodeUtil.getText(192 + i1), NodeUtil.indexOfNull(bte2.bytes), bte1);
          } 
       } 
 
       return (i3 != -1);
    }
 
    public static void configureSlots(int i1, Resource res) {
       // The chosen slot gets style -60. Mode 4 gives the others styles 18..20, and any other mode
       // gives 22..24. A mode outside 0..2 styles all three as unselected.
       res.values[2] = i1;
 
       for (int i2 = 0; i2 < 3; i2++) {
         int i3;
         NodeUtil.setSlotMode(i2, i1, res);
          if (i2 != i1) {
             if (i1 == 4) {
                if (i2 == 0) {
                   i3 = 18;
                } else if (i2 == 1) {
                   i3 = 19;
                } else {
                   i3 = 20;
                }
             } else if (i2 == 0) {
                i3 = 22;
             } else if (i2 == 1) {
                i3 = 23;
             } else {
                i3 = 24;
             } 
          } else {
             i3 = -60;
          } 
 
          ViewUtil.applyStyle((byte)i3, ViewUtil.getSlot(i2, res));
       } 
 
    }
 
    public static short getCounter(Resource res) {
       return (short)res.cursor;
    }
 
    public static void refreshAllChildren(Resource res) {
       int i1 = ((Resource)res.refs[14]).values[1];
 
       Resource ld1;
 
       for (int i2 = 0; i2 < i1; i2++) {
          ld1 = ViewUtil.getChild(i2, (Resource)res.refs[14]);
          boolean flag = !NodeUtil.isAllowed(ld1);
          Resource ld2 = getAncestor(2, ld1);
          refreshView(ld1, ld2, flag);
       } 
    }
    
    public static short getSlotWidth(Resource res) {
        return ViewUtil.getWidth(res);
    }
 
    public static short getMode(Resource res) {
       return res.mode;
    }
 
    public static void applyFlagChanges(boolean boo1, boolean boo2, boolean res, Resource flag) {
       // Nothing is sent unless slots[1] is set. Event -127 fires only when the flag in slots[3]
       // actually changes. Event -124 fires on every call where both flags are true.
       if (flag.slots[1] != 0) {
          Resource ld1;
          if ((boo1 ? 1 : 0) != flag.slots[3]) {
             flag.slots[3] = (short)(boo1 ? 1 : 0);
             ld1 = flag;
             int i1 = -127;
             int i2;
             if (boo1) {
                i2 = 1;
             } else {
                i2 = 0;
             } 
 
             NodeUtil.sendEvent(ld1, i1, i2, flag);
          } 
 
          if (boo1 && boo2) {
             ld1 = flag;
             int i3 = -124;
             int i4;
             if (res) {
                i4 = 1;
             } else {
                i4 = 0;
             } 
 
             NodeUtil.sendEvent(ld1, i3, i4, flag);
          } 
 
       } 
    }
 
    public static int bucketOf(int i1) {
       // Groups codes into ranges: 0-1 give 0, 2-4 give 1, 5-7 give 2, 8-10 give 3, 11 gives 4.
       // Anything else gives -1.
       switch (i1) {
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
 
    public static void dispatchToRoot(Resource flagRes) {
       Resource errRes = (Resource) ((Resource) ViewUtil.getRoot().refs[10]).refs[13];
       // A registered error node gets the selection. Otherwise the command runs locally with value
       // 3 and the node is finished.
       if (TreeUtil.getNodeIndex(errRes) != -1) {
          Resource descRes = (Resource)flagRes.refs[4];
          ViewUtil.select(TreeUtil.getNodeIndex(errRes), descRes);
       } else {
          flagRes.values[1] = 3;
          handleCommand(flagRes);
          NodeUtil.finish(flagRes);
       } 
 
    }
 
    private static void layoutSequence(Resource flag) {
       short s2 = 0;
 
       // Children are stacked along one axis: each starts where the previous ended, using mode as
       // its extent. For example, extents 3, 5 give starts 0, 3.
       for (int i1 = 0; i1 < ((Resource)flag.refs[14]).values[1]; i1++) {
          Resource ld1 = ((Resource[])((Resource)flag.refs[14]).refs[4])[i1];
          int i2 = ViewUtil.getBaseX(ld1);
          NodeUtil.setPosition((short)i2, s2, ld1);
          short s1 = getMode(ld1);
          s2 = (short)(s2 + s1);
       } 
 
    }
 
    public static void popHead(Resource res) {
       // Singly linked queue: refs[1] is the head, refs[0] the tail, each node's refs[4] the next
       // link, values[0] the count. Removing the only node clears both ends so the tail never
       // points at a detached node. An empty queue is left unchanged.
       Resource ld1 = (Resource)res.refs[1];
       if (ld1 != null) {
          if (ld1 == (Resource)res.refs[0]) {
             res.refs[1] = null;
             res.refs[0] = null;
          } else {
             res.refs[1] = (Resource)ld1.refs[4];
             ld1.refs[4] = null;
          } 
 
          res.values[0] = res.values[0] - 1;
       } 
 
    }
 
    public static ByteText toByteText(String str) {
       byte[] barr1 = str.getBytes();
       ByteText bte1 = new ByteText();
       NodeUtil.copyInto(barr1, 0, barr1.length, bte1);
       return bte1;
    }
 
    public static void resetNode(Resource res) {
       switch ((short)res.tick) {
          case 205:
          case 48:
             res.mode = 0;
             return;
          case 53:
          case 93:
          case 190:
             int i1 = ViewUtil.getCode(res.values[1], res);
             if (i1 == -124) {
                res.values[1] = res.values[0];
             } 
 
             return;
       } 
 
       if ((Resource)res.refs[13] != null) {
          updateState((Resource)res.refs[13]);
       } 
 
    }
 
    public static boolean isBusy(Resource res) {
       if (res.tick != 45) {
          // stage is read only between beginAccess and endAccess. Type 45 uses its own rule
          // instead.
          ViewUtil.beginAccess();
          short s1 = (short)res.stage;
          NodeUtil.endAccess();
          return s1 != 0;
       } else {
          return (res.mode != 0 || res.values[1] == 0);
       } 
    }
 
    public static void finishChild(Resource flag) {
       Resource ldX = (Resource)((Resource) ViewUtil.getRoot().refs[10]).refs[13];
       Resource ldY = (Resource)flag.refs[2];
       int i1 = getLastIndex(ldY);
       NodeUtil.postCommand(22, i1, 0, ldX);
       ldY = (Resource)flag.refs[0];
       resetByType(ldY);
       ViewUtil.close(flag);
    }
 
    public static boolean isInChain(Resource tgt, Resource nodePairRef) {
       Resource ld2;
       // Follows selectChild links from tgt. Returns true when nodePairRef is reached, including
       // when it is tgt itself.
       for (Resource ld1 = tgt; ld1 != null; ld1 = TreeUtil.selectChild(ld2)) {
          ld2 = ld1;
          if (ld2 == nodePairRef) {
             return true;
          }
       } 
 
       return false;
    }
 
    /**
     * No capacity check. The caller must ensure refs[0] has room for one more value at index
     * values[0]. Duplicates are ignored.
     */
    public static void addUniqueValue(int i1, Resource res) {
       boolean boo1 = false;
 
       for (int i2 = 0; i2 < res.values[0]; i2++) {
          if (((int[])res.refs[0])[i2] == i1) {
             boo1 = true;
             break;
          } 
       } 
 
       if (!boo1) {
          int[] iArra1 = (int[])res.refs[0];
          int i3 = res.values[0];
          res.values[0] = res.values[0] + 1;
          iArra1[i3] = i1;
       } 
 
    }
 
    public static void setParentLink(Resource res, Resource ld1) {
       // Type 204 forwards the link to the node in its refs[2]. The old parent is unlinked, and
       // its refresh run, before the new one is attached. A null res only detaches.
       if (ld1.tick != 204) {
          Resource ld2 = (Resource)ld1.refs[1];
          if (ld2 != null) {
             refreshFromRoot(false, ld1);
             NodeUtil.unlink(ld1, ld2);
          } 
 
          ld1.refs[1] = res;
          if (res != null) {
             TreeUtil.attach(ld1, res);
             refreshFromRoot(true, ld1);
          } 
       } else {
          setParentLink(res, (Resource)ld1.refs[2]);
       } 
 
    }
 
    public static Resource findChildByType(int i1, Resource ldNode) {
       Resource ld2 = null;
 
       for (int i2 = 0; i2 < ((Vector)ldNode.refs[0]).size(); i2++) {
          if (NodeUtil.getTypeId((Resource)((Vector)ldNode.refs[0]).elementAt(i2)) == i1) {
             ld2 = (Resource)((Vector)ldNode.refs[0]).elementAt(i2);
             break;
          } 
       } 
 
       return ld2;
    }
 
    // Finds the zero-terminated sequence of btBuffer inside the zero-terminated btPattern.
    public static int indexOfSequence(ByteText btBuffer, ByteText btPattern) {

      // btBuffer is the pattern and btPattern is the text searched, despite the names. An empty
      // pattern matches at 0. The terminator test comes before each compare, so a full match
      // returns before reading past the pattern's 0.
      int result;
       byte[] buf = btPattern.bytes;
       byte[] pat = btBuffer.bytes;
       int i3 = 0;
       if (pat[0] == 0) {
          result = 0;
       } else {
          for (int i1 = 0; buf[i1] != 0; i1++) {
             if (buf[i1] == pat[0]) {
                int i2 = i1;
 
                do {
                   if ((int)pat[i3] == 0) {
                      return i1;
                   }
                } while ((int)buf[i2++] == (int)pat[i3++]);
 
                // Restart the pattern position after a partial match. Scanning resumes at i1 + 1,
                // so overlapping starts are still tried.
                i3 = 0;
             }
          }
 
          result = -1;
       }
       
 
       return result;
    }
 
    public static void markSlot(int i1, Resource res) {
       switch ((short)res.tick) {
          case 191:
             ((boolean[])res.refs[3])[i1] = false;
             return;
          case 23:
             ((boolean[])res.refs[0])[i1] = true;
             return;
       } 
 
       ((int[])res.refs[7])[i1] = 1;
    }
 
   public static Resource obtainNode(Resource recyclerRef) {
      Resource outputRef;

      Resource ldx1 = (Resource) recyclerRef.refs[0];
      // Reuses a pooled node, reinitialised, only when the pool count equals its array length. In
      // every other case a fresh node of type 59 is created.
      boolean conditionMet = (ldx1.values[0] == ((Resource[]) ldx1.refs[0]).length);
      if (conditionMet == false) {
         outputRef = new Resource(59);
      } else {
         Resource ld1 = TreeUtil.dequeue((Resource) recyclerRef.refs[0]);
         ViewUtil.reinit(ld1);
         outputRef = ld1;
      }

      return outputRef;
   }
 
    public static void releaseItem(Resource flag) {
       if (flag.tick != 227) {
          Resource ldListener = (Resource)flag.refs[10];
          if (ldListener != null) {
             NodeUtil.deactivate(ldListener);
             NodeUtil.dispose(ldListener);
          } 
 
          NodeUtil.dispose(flag);
          ViewUtil.post(-70, flag);
       } else {
          Resource ldListener = (Resource)flag.refs[10];
          if (ldListener != null) {
             NodeUtil.deactivate(ldListener);
             NodeUtil.dispose(ldListener);
          } 
 
          NodeUtil.dispose(flag);
          ViewUtil.post(-70, flag);
       } 
 
    }
 
    public static boolean canRelease(Resource res) {
       switch ((short)res.tick) {
          case 191:
             return !isRegistered((Resource)res.refs[4]);
          case 116:
             return (res.values[0] == 0);
       } 
 
       return (NodeUtil.isIdle(res) && TreeUtil.isReleasable(res));
    }
 
    public static boolean isTwoPart(Resource res) {
       boolean boo1 = true;

       if (res.values[2] == 1) {
         if (((Resource) res.refs[11]).values[1] == 2) {
           boo1 = true;
         } else {
           boo1 = false;
         }
       }

       return boo1;
    }
 
    private static void initSlotsFor(Resource res) {
      int i1;
      TreeUtil.prepare(res);
       if (res.slots[2] != 0) {
         i1 = 0;
         // The resource key comes from a random value taken modulo 6, so at most six keys can be
         // chosen.
         int i2 = i1 + TreeUtil.nextRandom(false) % 6;
         res.values[6] = i2;
         Resource ld1 = ViewUtil.loadResource(NodeUtil.makeKey(res.values[6], 0));
         Resource ld2 = ld1;
         res.refs[14] = ld2;
       } 
 
    }
 
    /**
     * Type 26 stores its size directly. Type 68 is 8 plus the sizes of its children, computed
     * recursively, so two children of sizes 4 and 6 give 18. Any other type is 4 plus its entry
     * count.
     */
    public static int computeSize(Resource res) {
       switch ((short)res.tick) {
          case 26: // '\032'
             return res.values[1];
          case 68: // 'D'
             int i1 = 8;
 
             for (int i2 = 0; i2 < res.values[0]; i2++) {
                i1 += computeSize(((Resource[])res.refs[0])[i2]);
             }
 
             return i1;
       } 
 
       return 4 + countEntries(res);
    }
 
    public static void attachEntry(Resource root, Resource tgt, Resource res) {
       Resource ld1 = (Resource)ViewUtil.getRoot();
       Resource ld2 = (Resource)ViewUtil.getRoot();
       ViewUtil.sync(ld2, ld1);
       res.refs[1] = root;
       res.refs[3] = tgt;
       res.refs[0] = null;
       Resource ld3 = (Resource)res.refs[4];
       NodeUtil.reset(ld3);
       if (tgt != null) {
          handleKeyAction(tgt);
       } 
 
    }
 
    public static short[] getBounds(Resource res) {
       // A nonzero state adds the offset fields 4..7 to the base rectangle 0..3. For example, x 10
       // with offset 5 gives 15.
       int[] iArr1 = (int[])res.refs[1];
       return ((byte)res.state != 0) ? ViewUtil.rect((short)(iArr1[0] + iArr1[4]), (short)(iArr1[1] + iArr1[5]), (short)(iArr1[2] + iArr1[6]), (short)(iArr1[3] + iArr1[7])) : ViewUtil.rect((short)iArr1[0], (short)iArr1[1], (short)iArr1[2], (short)iArr1[3]);
    }
 
    public static boolean tryEmitLabel(ByteText bte1, int i1) {
      int i2;
       // Kind 7 maps to label 27. Any other kind maps to 21 + kind, e.g. 3 gives 24.
       if (i1 == 7) {
         i2 = 27;
       } else {
         i2 = 21 + i1;
       } 
 
       ByteText bte2 = new ByteText(ViewUtil.getLabel(i2));
       ByteText bte3 = toByteText(": ");
       appendBytes(bte3.bytes, bte2);
      // i2 is reused here: from a label id it becomes the match position of "label: " in bte1,
      // which is then replaced by an empty text.
      i2 = indexOfSequence(bte2, bte1);
       if (i2 != -1) {
         bte3 = new ByteText(toByteText(""));
          ViewUtil.replaceRange(i2, bte3, NodeUtil.indexOfNull(bte2.bytes), bte1);
       } 
 
       return (i2 != -1);
    }
 
    public static int codeForKind(int i1, Resource res) {
       int b1 = 0;
       switch (i1) {
          case 0:
          case 2:
          case 3:
          case 7:
          case 8:
          case 9:
             b1 = 156;
             break;
          case 1:
          case 6:
             b1 = 118;
             break;
          case 4:
          case 5:
             b1 = 118;
       } 
 
       return b1;
    }
 
    public static void writeEntry(Resource res, int i3, int i2, Resource res2) {
       ByteText bte1 = new ByteText(i3);
       ByteText bte2 = toByteText(":");
       appendBytes(bte2.bytes, bte1);
       // An i2 below 10 gets a ByteText(0) inserted before it, so the second field keeps two
       // places, e.g. 5 and 7 give "5:07".
       if (i2 < 10) {
          bte2 = new ByteText(0);
          appendBytes(bte2.bytes, bte1);
       } 
 
       bte2 = new ByteText(i2);
       appendBytes(bte2.bytes, bte1);
       ByteText bte3 = new ByteText(bte1);
       attachInput(bte3, res);
    }
 
    public static void clearSlots(Resource res) {
       for (int i1 = 0; i1 < res.values[3]; i1++) {
          if (((Resource[])res.refs[9])[i1] != null) {
             Resource ldNode = null;
             Resource ld2 = ((Resource[])res.refs[9])[i1];
             setParentLink(ldNode, ld2);
             ((Resource[])res.refs[9])[i1] = null;
          } 
       } 
 
       // All links are dropped before the count is zeroed, so the zeroed count never hides linked
       // entries.
       res.values[3] = 0;
    }
 
    public static void resetCounters(Resource res) {
       if (res.tick != 2) {
         int i1;
         // An unset first counter (-1) becomes 2. The second is always cleared to -1, except for
         // type 2.
         if (res.values[0] == -1) {
            i1 = 2;
         } else {
            i1 = res.values[0];
         } 
 
         res.values[0] = i1;
         res.values[1] = -1;
       } else {
          res.values[1] = 6;
       } 
 
    }
 
    public static void bumpCounter(int i1, Resource res) {
       if (i1 == 5) {
          ((int[])res.refs[4])[5]++;
       } else if (i1 == 6) {
          ((int[])res.refs[4])[6]++;
       } else if (i1 == 7) {
          ((int[])res.refs[4])[7]++;
       } 
 
    }
 
    public static int findLinkedType(Resource res) {
      int i1 = NodeUtil.getRootValue4((Resource)res.refs[1]);
      Resource ld1 = (Resource)res.refs[0];
      return NodeUtil.getTypeId(TreeUtil.find(NodeUtil.getTypeId((Resource)res.refs[1]), i1, ld1));
    }
 
    public static Resource pickBestChild(Resource result) {
      Resource[] arr = (Resource[]) result.refs[4];

      for (int i = 0; i < result.values[1]; i++) {
         boolean cond1 = TreeUtil.isActive(arr[i]);
         if (cond1 != false) {
            Resource flag = (Resource) result.refs[7];
            boolean cond2 = isInChain(TreeUtil.selectChild(arr[i]), flag);
            if (cond2 != false) {
               return arr[i];
            }
         }
      }

      // Falls back to the first entry, so refs[4] must hold at least one element.
      return arr[0];
   }
 
    public static short getSpacing(Resource res) {
      short sh1;
       if (res.tick != 209) {
          sh1 = (short)3;
       } else {
          sh1 = (short)2;
       } 
 
       return sh1;
    }
 
   public static short getPadding(Resource res) {
      short shX;
      byte clue;
      if (res.tick != 209) {
         clue = (byte)20;
         shX = clue;
      } else {
         clue = (byte)8;
         shX = clue;
      }

      return shX;
   }
 
    public static void notifyChanged(Resource res) {
       switch ((short)res.tick) {
          case 49: // '1'
          case 52: // '4'
          case 61: // '='
          case 106: // 'j'
          case 121: // 'y'
          case 128: // '\200'
          case 194: // 'Â'
             TreeUtil.repaint();
       } 
 
      Resource ld1;
      if (res.tick != 113) {
         return;
      }

      ld1 = (Resource) ((Resource) res.refs[10]).refs[7];
      TreeUtil.signal(-61, ld1);

    }
 
    public static void setStatus(boolean flag, Resource res) {
      short sh1;
       res.state = (short)(flag ? 1 : 0);
       if (flag) {
         sh1 = (short)1;
       } else {
         sh1 = (short)0;
       } 
 
       res.mode = sh1;
       setActive(flag, (Resource)res.refs[3]);
       setActive(flag, (Resource)res.refs[4]);
    }
 
    /**
     * Recurses up the parent chain. Each level adds its own stage to the parent's total, then
     * subtracts the parent's flags. With stage 4, parent total 10 and parent flags 3, the result
     * is 11.
     */
    public static short sumOffsets(Resource res) {
      short sh2;
       Resource parentRef = (Resource) res.refs[1];
       if (parentRef != null) {

         int i1 = res.stage;
         int i2 = sumOffsets(parentRef);
         int i3 = i1 + i2;
         int i4 = parentRef.flags;
         i1 = i3 - i4;
         sh2 = (short)i1;
       } else {
         sh2 = (short)res.stage;
       } 
 
       return sh2;
    }
 
    // Samples are stored as whole shorts when meta[2] == 2, otherwise packed two bytes per short.
    public static void readSamples(int time, int[] output, int offset, short[] meta) {
      short b1;
       short sh1 = meta[0];
       short sh2 = meta[2];
       short sh3 = meta[1];
       int i1 = 7 + sh1;
      // Start index is frame * meta[2] * meta[1]. For shorts it is halved back to a short index
      // and shifted past the header, e.g. frame 3, 2 per frame: 3*2*2 = 12, halved 6, plus 7 +
      // meta[0]. For bytes it stays a byte index and the header is added per read below.
      int i2 = TreeUtil.wrapIndex(time, meta);
      i2 *= sh2;
      i2 *= sh3;
       if (sh2 > 1) {
         i2 >>= 1;
         i2 += i1;
       } 

      boolean fff = (sh2 == 2);
       for (int count = 0; count < sh3; count++) {

         if (fff == true) {
            b1 = meta[i2];
         } else {
            int idx = 1;
            // Even byte indexes take the high byte (shift 8) and odd ones the low byte (shift 0).
            // Byte index 4 reads the high byte of meta[7 + meta[0] + 2]. The byte cast
            // sign-extends, so output values range from -128 to 127.
            int mask = ~i2;
            int bshift = mask & idx;
            bshift <<= 3;
            int voff = i1 + (i2 >> 1);
            int vfetch = meta[voff];
            b1 = (byte) (vfetch >> bshift);
         }

         i2++;
         output[count + offset] = b1;
       } 
 
    }

    private static void alignNodes(Resource first, int horizontalAlign, int verticalAlign) {
        Resource second = TreeUtil.selectChild(first);
        short firstHeightPos = TreeUtil.getHeightValue(first);
        short firstHeight = getMode(first);
        short secondHeightPos = TreeUtil.getHeightValue(second);
        short secondHeight = getMode(second);
        int horizontalPadding = 0;
        int verticalPadding = 0;
        switch (horizontalAlign) {
            case 1:
                // Alignment 1 aligns ends and 2 centers. For example, extents 10 and 20 centered
                // give 20/2 - 10/2 = 5. Halves use integer division, so odd sizes round down.
                horizontalPadding = secondHeight - firstHeight;
                break;
            case 2:
                horizontalPadding = secondHeight / 2 - firstHeight / 2;
                break;
            default:
                horizontalPadding = 0;
                break;
        }
        switch (verticalAlign) {
            case 2:
                verticalPadding = secondHeightPos / 2 - firstHeightPos / 2;
                break;
            case 3:
                verticalPadding = 0;
                break;
            case 4:
                verticalPadding = secondHeightPos - firstHeightPos;
                break;
            default:
                verticalPadding = 0;
                break;
        }
        NodeUtil.setPosition((short)verticalPadding, (short)horizontalPadding, first);
    }

   public static int getValueCount(Resource res) {
      switch ((short)res.tick) {
      case 0:
         return res.values[2];
      case 21:
         return ((int[])res.refs[0])[2];
      default:
         return res.values[1];
      }
   }

    public static boolean isRegistered(Resource child) {
        int idx = ((Vector) ((Resource) ViewUtil.getRoot().refs[6]).refs[0]).indexOf(child);
        return (idx >= 0);
    }

    public static short lookupValue(Resource res) {
      return (short)NodeUtil.measureText((ByteText)res.refs[5], (Resource)res.refs[3]);
    }

    public static int countEntries(Resource res) {
      int count = 0;
      if (res.tick != 40) {
         count = res.values[0];
      } else {
         // Type 40 counts its array length, and a missing array counts as 0.
         count = (int[]) res.refs[0] == null ? 0 : ((int[]) res.refs[0]).length;
      }
      return count;
   }

}
