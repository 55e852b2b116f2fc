public final class CodeEmitter {

    /**
     * Dispatches one opcode to a node according to its tick tag; tags 2, 213, 176, 223, 190, 132
     * and 93 each have their own branch, and any other tag takes the final chain of checks.
     */
    public static void applyOpcode(int variant, int arg, int value, Resource self) {
        short tag = self.tick;
        if (tag != 2) {
            if (tag != 213) {
                if (tag != 176) {
                    if (tag != 223) {
                        if (tag != 190) {
                            if (tag != 132) {
                                if (tag != 93) {
                                    // Variants 24, 8, 22, 27 and 28 are accepted here but do
                                    // nothing for these nodes.
                                    if (variant == 24) {
                                        return;
                                    }
                                    if (variant == 8) {
                                        return;
                                    }
                                    // Variants 9, 11, 23, 29, 30 and 3 only propagate a condition
                                    // when the node's own tick is 130; each maps to a fixed
                                    // condition number from 0 to 5.
                                    if (variant == 9) {
                                        if (self.tick != 130) {
                                            return;
                                        }
                                        CodeClassifier.propagateCondition(4, self);
                                        return;
                                    }
                                    if (variant == 11) {
                                        if (self.tick != 130) {
                                            return;
                                        }
                                        CodeClassifier.propagateCondition(5, self);
                                        return;
                                    }
                                    if (variant == 23) {
                                        if (self.tick != 130) {
                                            return;
                                        }
                                        CodeClassifier.propagateCondition(2, self);
                                        return;
                                    }
                                    if (variant == 22) {
                                        return;
                                    }
                                    if (variant == 27) {
                                        return;
                                    }
                                    if (variant == 29) {
                                        if (self.tick != 130) {
                                            return;
                                        }
                                        CodeClassifier.propagateCondition(1, self);
                                        return;
                                    }
                                    if (variant == 28) {
                                        return;
                                    }
                                    if (variant == 30) {
                                        if (self.tick != 130) {
                                            return;
                                        }
                                        CodeClassifier.propagateCondition(3, self);
                                        return;
                                    }
                                    if (variant == 3) {
                                        if (self.tick != 130) {
                                            return;
                                        }
                                        CodeClassifier.propagateCondition(0, self);
                                    }
                                    return;
                                }
                                // Tag 93: the step moves forward only while values[3] is 8, and
                                // only when the variant and its argument match the expected step.
                                boolean advance = false;
                                if (self.values[3] == 8) {
                                    if (variant == 9) {
                                        if (arg == 1) {
                                            advance = true;
                                        }
                                    } else if (variant == 3) {
                                        if (self.values[2] == 6) {
                                            advance = true;
                                        }
                                    } else if (variant == 28) {
                                        advance = true;
                                    } else if (variant == 22) {
                                        if (arg == 9) {
                                            advance = true;
                                        }
                                    } else if (variant == 24 && GameState.decodeEntryIdFromData(self.values[0], self) == -128) {
                                        advance = true;
                                    }
                                }
                                // Advancing copies values[2] into values[3] before end runs, so
                                // end always sees the new step.
                                if (advance) {
                                    self.values[3] = self.values[2];
                                    end(self);
                                }
                                return;
                            }
                            // Tag 132: variant 24 sets state to 1 only when the referenced target
                            // has a nonzero values[0] and its current entry's data is not 7; in
                            // every other case nothing happens.
                            if (variant == 24) {
                                boolean dismiss;
                                if (((Resource) self.refs[0]).values[0] == 0) {
                                    dismiss = false;
                                } else {
                                    Resource target = (Resource) self.refs[0];
                                    if (CodeClassifier.getData(((Resource[]) target.refs[0])[target.values[1]]) != 7) {
                                        dismiss = true;
                                    } else {
                                        dismiss = false;
                                    }
                                }
                                if (dismiss) {
                                    self.state = 1;
                                    return;
                                }
                            } else {
                                // Each variant builds a command node, fills its parameters and queues it
                                if (variant == 5) {
                                    // Command layout: slot 0 of the int array holds the command
                                    // kind, and slots 1 and 2 hold arg and value where the kind
                                    // needs them. For example, variant 13 gives {4, arg, value}.
                                    Resource command = CodeTables.allocateNode(self);
                                    ((int[]) command.refs[0])[0] = 1;
                                    ((int[]) command.refs[0])[1] = arg;
                                    // Each command is queued on refs[0] before it is pushed, and
                                    // this order is kept in every variant.
                                    enqueue(command, (Resource) self.refs[0]);
                                    GameState.pushCommand(command);
                                    return;
                                }
                                if (variant == 10) {
                                    Resource command = CodeTables.allocateNode(self);
                                    ((int[]) command.refs[0])[0] = 6;
                                    enqueue(command, (Resource) self.refs[0]);
                                    GameState.pushCommand(command);
                                    return;
                                }
                                if (variant == 13) {
                                    Resource command = CodeTables.allocateNode(self);
                                    ((int[]) command.refs[0])[0] = 4;
                                    ((int[]) command.refs[0])[1] = arg;
                                    ((int[]) command.refs[0])[2] = value;
                                    enqueue(command, (Resource) self.refs[0]);
                                    GameState.pushCommand(command);
                                    return;
                                }
                                if (variant == 14) {
                                    Resource command = CodeTables.allocateNode(self);
                                    ((int[]) command.refs[0])[0] = 3;
                                    ((int[]) command.refs[0])[1] = arg;
                                    enqueue(command, (Resource) self.refs[0]);
                                    GameState.pushCommand(command);
                                    return;
                                }
                                if (variant == 21) {
                                    Resource command = CodeTables.allocateNode(self);
                                    ((int[]) command.refs[0])[0] = 5;
                                    enqueue(command, (Resource) self.refs[0]);
                                    GameState.pushCommand(command);
                                    return;
                                }
                                if (variant == 22) {
                                    Resource command = CodeTables.allocateNode(self);
                                    ((int[]) command.refs[0])[0] = 2;
                                    // Kind 2 takes arg through setIndex and not through slot 1.
                                    GameState.setIndex(arg, command);
                                    enqueue(command, (Resource) self.refs[0]);
                                    GameState.pushCommand(command);
                                    return;
                                }
                                if (variant == 28) {
                                    Resource command = CodeTables.allocateNode(self);
                                    ((int[]) command.refs[0])[0] = 0;
                                    ((int[]) command.refs[0])[1] = arg;
                                    enqueue(command, (Resource) self.refs[0]);
                                    GameState.pushCommand(command);
                                }
                            }
                            return;
                        }
                        // Tag 190: same advance scheme as tag 93, but keyed on step 10, with
                        // values[2] naming the step that is awaited.
                        boolean advance = false;
                        if (self.values[3] == 10) {
                            if (variant == 8) {
                                if (self.values[2] == 1) {
                                    advance = true;
                                }
                            } else if (variant == 3) {
                                if (self.values[2] == 8) {
                                    advance = true;
                                }
                            } else if (variant == 11) {
                                if (self.values[2] == 7) {
                                    advance = true;
                                }
                            } else if (variant == 32) {
                                if (self.values[2] == 2) {
                                    // Step 2 advances only when the profile's first coordinate at
                                    // (2, 0) equals 3.
                                    if (GameState.getFirstCoord(2, 0, (Resource) ((Resource) GameState.getRootState().refs[10]).refs[13]) == 3) {
                                        advance = true;
                                    }
                                } else if (self.values[2] == 5) {
                                    // Step 5 needs the condition; when the follow-up also holds,
                                    // it additionally writes coordinate (1, 6) from the profile's
                                    // second coordinate at (1, 0).
                                    if (CodeClassifier.isConditionMet()) {
                                        advance = true;
                                        if (CodeClassifier.isFollowUpMet()) {
                                            Resource profile = (Resource) ((Resource) GameState.getRootState().refs[10]).refs[13];
                                            GameState.setCoords(1, 6, GameState.getSecondCoord(1, 0, profile), profile);
                                        }
                                    }
                                } else if (self.values[2] == 6 && CodeClassifier.isFollowUpMet()) {
                                    advance = true;
                                }
                            } else if (variant == 24) {
                                if (GameState.decodeEntryIdFromData(self.values[0], self) == -128) {
                                    // Progress on the profile is cleared before the step advances.
                                    clearProgress((Resource) ((Resource) GameState.getRootState().refs[10]).refs[13]);
                                    advance = true;
                                }
                            } else if (variant == 27) {
                                if (self.values[2] == 3) {
                                    advance = true;
                                }
                            } else if (variant == 34 && self.values[2] == 4 && arg == 6 && value == 0) {
                                advance = true;
                                if (CodeClassifier.isConditionMet()) {
                                    Resource profile = (Resource) ((Resource) GameState.getRootState().refs[10]).refs[13];
                                    GameState.setCoords(1, GameState.getFirstCoord(1, 0, profile), 9, profile);
                                }
                            }
                        }
                        if (advance) {
                            self.values[3] = self.values[2];
                            end(self);
                        }
                        return;
                    }
                    // Tag 223: every variant acts on the screen held in refs[18] of the root
                    // state's refs[10].
                    if (variant == 24) {
                        setScreen(4, (Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]);
                        return;
                    }
                    // Variants 28 and 5 skip this block and fall through to mode 6 with screen 4
                    // below.
                    if (variant != 28 && variant != 5) {
                        if (variant == 4) {
                            CodeTables.setMode(7, (Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]);
                            return;
                        }
                        if (variant == 22) {
                            CodeTables.setMode(5, (Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]);
                            setScreen(4, (Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]);
                            return;
                        }
                        if (variant == 31) {
                            setScreen(4, (Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]);
                            return;
                        }
                        if (variant == 2) {
                            setScreen(1, (Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]);
                            return;
                        }
                        if (variant == 25) {
                            // Copies the leader's values[0] into the screen's counter.
                            Resource counter = (Resource) ((Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]).refs[3];
                            int leaderValue = CodeClassifier.getLeader(GameState.getRootState()).values[0];
                            counter.values[0] = leaderValue;
                            return;
                        }
                        if (variant == 26) {
                            CodeTables.reset((Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]);
                        }
                        return;
                    }
                    CodeTables.setMode(6, (Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]);
                    setScreen(4, (Resource) ((Resource) GameState.getRootState().refs[10]).refs[18]);
                    return;
                }
                if (variant == 6) {
                    showPage(2, self);
                    return;
                }
                if (variant == 12) {
                    CodeTables.updateState(self);
                    return;
                }
                if (variant == 22) {
                    showPage(4, self);
                    return;
                }
                if (variant == 28) {
                    showPage(2, self);
                    return;
                }
                if (variant == 31) {
                    // Tag 176, variant 31: arg selects the table row and value the column; the
                    // table is rebuilt only when the row changes.
                    Resource profile = getProfile((Resource) ((Resource) GameState.getRootState().refs[10]).refs[13]);
                    Resource table = new Resource((int[][]) profile.refs[5], 12);
                    boolean sameRow;
                    if (table.values[0] == arg) {
                        sameRow = true;
                    } else {
                        sameRow = false;
                    }
                    if (!sameRow) {
                        table.values[0] = arg;
                        CodeTables.rebuild(table);
                    }
                    int page = ((int[]) table.refs[0])[value];
                    int pageIndex = page;
                    // Entries from 100 up map back onto the low page numbers
                    if (page >= 100) {
                        pageIndex = page - 99;
                    }
                    // The table is released before showPage, so its contents must be read before
                    // this line.
                    CodeClassifier.release(table);
                    showPage(pageIndex * 1, self);
                }
                return;
            }
            if (variant == 18) {
                GameState.processBoard(self);
                return;
            }
            // Tag 213 (except variant 18) forwards the opcode to exactly three children in
            // refs[0]; the array must hold at least three entries.
            for (int i = 0; i < 3; i++) {
                applyOpcode(variant, arg, value, ((Resource[]) self.refs[0])[i]);
            }
            return;
        }
        // Tag 2: variant 17 drains the queue, then re-enters with variant 24 on this same node,
        // which has tag 2 and so does nothing further in that branch.
        if (variant == 17) {
            CodeTables.drainQueue(self);
            applyOpcode(24, 0, 0, self);
        } else if (variant == 0) {
            self.values[1] = 6;
        } else if (variant == 3) {
            self.values[1] = 1;
        } else if (variant == 1) {
            self.values[1] = 0;
        } else if (variant == 2) {
            self.values[1] = 6;
        } else if (variant == 20) {
            self.values[1] = 7;
        } else if (variant == 7) {
            self.values[1] = 2;
        } else if (variant == 9) {
            CodeTables.getIndexedValue((Resource) self.refs[10]).state = 1;
        } else if (variant == 12) {
            self.values[1] = 4;
        } else if (variant == 15) {
            self.values[1] = 5;
        } else if (variant == 22) {
            CodeClassifier.findById(arg, GameState.getBoardState(self)).mode = 1;
        } else if (variant == 23) {
            self.values[1] = 9;
        } else if (variant == 29) {
            self.values[1] = 10;
        } else if (variant == 30) {
            self.values[1] = 11;
        } else if (variant == 31) {
            Resource panel = (Resource) self.refs[10];
            panel.values[1] = value;
            CodeTables.getIndexedValue(panel);
        } else if (variant == 16) {
            self.values[1] = 4;
        }
        // After any variant on tag 2, including 17, the opcode is forwarded to the two children in
        // refs[7].
        for (int i = 0; i < 2; i++) {
            applyOpcode(variant, arg, value, ((Resource[]) self.refs[7])[i]);
        }
    }

    /**
     * Follows refs[0] through nodes with tick 51 until it reaches a node of another tick; that
     * node's attrs[4] is the category.
     */
    public static byte getCategory(Resource node) {
        if (node.tick != 51) {
            return (byte) node.attrs[4];
        }
        return getCategory((Resource) node.refs[0]);
    }

    /**
     * Adds a node's views to the parent, with setup chosen by the node's tick.
     */
    public static void attach(Resource parent, Resource node) {
        switch (node.tick) {
            case 12:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.setVisible(false, (Resource) node.refs[2]);
                CodeTables.setVisible(false, (Resource) node.refs[6]);
                CodeTables.setVisible(false, (Resource) node.refs[5]);
                return;
            case 32:
                attachDefault(parent, node);
                return;
            case 41:
                {
                    CodeTables.addChild(parent, (Resource) node.refs[2]);
                    Resource overlay = new Resource(180);
                    // A new overlay is created on every attach, replacing any earlier overlay in
                    // refs[10].
                    node.refs[10] = overlay;
                    Resource placedOverlay = (Resource) node.refs[10];
                    setPosition((short) 0, CodeClassifier.getContentY((Resource) node.refs[2]), placedOverlay);
                    Resource sizedOverlay = (Resource) node.refs[10];
                    CodeClassifier.setSize((short) 176, CodeTables.getHeight((Resource) node.refs[2]), sizedOverlay);
                    CodeTables.addChild(parent, (Resource) node.refs[10]);
                    CodeTables.setVisible(true, (Resource) node.refs[10]);
                    // offset is how far refs[11] is wider than refs[2]; it is negative when
                    // refs[11] is narrower.
                    node.offset = (short) (CodeClassifier.getWidth((Resource) node.refs[11]) - CodeClassifier.getWidth((Resource) node.refs[2]));
                    node.state = 0;
                    if ((Resource) node.refs[12] != null) {
                        short x = (short) (node.attrs[3] + CodeClassifier.getWidth((Resource) node.refs[12]) / 2);
                        // When the content fits in the frame, the marker is centred using mode
                        // instead of attrs[3] alone.
                        if (CodeClassifier.getWidth((Resource) node.refs[11]) <= CodeClassifier.getWidth((Resource) node.refs[2])) {
                            x = (short) ((node.attrs[3] + node.mode) / 2 + CodeClassifier.getWidth((Resource) node.refs[12]) / 2);
                        }
                        Resource marker = (Resource) node.refs[12];
                        setPosition(x, (short) (CodeTables.getHeight((Resource) node.refs[2]) - CodeTables.getHeight((Resource) node.refs[12])), marker);
                    }
                    // Items are attached only for values[6] from 0 to 5, or for negatives other
                    // than -1.
                    if (node.values[6] < 6 && node.values[6] != -1) {
                        attach((Resource) node.refs[2], (Resource) node.refs[4]);
                        CodeTables.layoutItems(node);
                    }
                    layout(node);
                    CodeTables.addChild((Resource) node.refs[2], (Resource) node.refs[13]);
                    Resource leftButton = (Resource) node.refs[13];
                    // Both buttons sit on the same row, 5 pixels in from the left and right edges
                    // of refs[2].
                    setPosition((short) 5, (short) (CodeTables.getHeight((Resource) node.refs[11]) - (CodeTables.getHeight((Resource) node.refs[13]) - 6 + 1)), leftButton);
                    CodeTables.addChild((Resource) node.refs[2], (Resource) node.refs[14]);
                    Resource rightButton = (Resource) node.refs[14];
                    setPosition((short) (CodeClassifier.getWidth((Resource) node.refs[2]) - CodeClassifier.getWidth((Resource) node.refs[14]) - 5),
                            (short) (CodeTables.getHeight((Resource) node.refs[11]) - (CodeTables.getHeight((Resource) node.refs[14]) - 6 + 1)), rightButton);
                    attach((Resource) node.refs[2], (Resource) node.refs[5]);
                    attachAt((Resource) node.refs[2], 1, (Resource) node.refs[6]);
                    return;
                }
            case 55:
            case 193:
                attachDefault(parent, node);
                for (int i = 0; i < 4; i++) {
                    CodeTables.addChild((Resource) node.refs[12], ((Resource[]) node.refs[27])[i]);
                    CodeTables.setVisible(false, ((Resource[]) node.refs[27])[i]);
                }
                CodeTables.setVisible(false, node);
                return;
            case 65:
            case 226:
                {
                    CodeTables.addChild(parent, (Resource) node.refs[2]);
                    CodeTables.addChild(parent, (Resource) node.refs[2]);
                    node.values[0] = 0;
                    Resource footer = (Resource) node.refs[4];
                    // Places the footer 12 pixels above the bottom of a 208-pixel height.
                    setPosition((short) 0, (short) (208 - CodeTables.getHeight((Resource) node.refs[4]) - 12), footer);
                    return;
                }
            case 107:
            case 195:
                return;
            case 110:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.setVisible(false, node);
                return;
            case 116:
                CodeTables.addChild(parent, (Resource) node.refs[7]);
                CodeTables.setVisible(false, (Resource) node.refs[7]);
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.updateState(node);
                return;
            case 145:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.setEnabled(false, node);
                node.values[0] = 0;
                CodeClassifier.refresh(node);
                return;
            case 191:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                GameState.refreshList(node);
                return;
            case 199:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                ((Resource) node.refs[2]).flag = 1;
                // refs[21] is added to the parent only when values[3] is nonzero, but buttons 12
                // and 13 are added to it in either case.
                if (node.values[3] != 0) {
                    CodeTables.addChild(parent, (Resource) node.refs[21]);
                }
                node.state = 1;
                CodeTables.setSelection(node.values[0], false, (Resource) node.refs[6]);
                CodeTables.setSelection(node.values[2], false, (Resource) node.refs[7]);
                CodeTables.addChild((Resource) node.refs[21], (Resource) node.refs[12]);
                CodeTables.addChild((Resource) node.refs[21], (Resource) node.refs[13]);
                GameState.setActive(false, node);
                CodeTables.setVisible(false, (Resource) node.refs[20]);
                CodeTables.setVisible(false, (Resource) node.refs[10]);
                return;
            case 209:
                {
                    setPosition((short) 0, (short) 18, (Resource) node.refs[2]);
                    CodeClassifier.setSize((short) 176, (short) 148, (Resource) node.refs[2]);
                    // The frame in refs[11] is sized to match the entry-5 source it is attached
                    // to.
                    Resource source = CodeClassifier.unwrap((Resource) GameState.getEntry(5, (Resource) ((Resource) node.refs[1]).refs[0]));
                    CodeTables.addChild(source, (Resource) node.refs[11]);
                    Resource frame = (Resource) node.refs[11];
                    CodeClassifier.setSize(CodeClassifier.getWidth(source), CodeTables.getHeight(source), frame);
                    attachDefault(parent, node);
                    CodeTables.addChild((Resource) node.refs[2], (Resource) node.refs[32]);
                    CodeTables.setVisible(false, (Resource) node.refs[32]);
                    Resource content = new Resource(117);
                    node.refs[21] = content;
                    CodeTables.addChild((Resource) node.refs[31], (Resource) node.refs[21]);
                    Resource background = (Resource) node.refs[18];
                    CodeClassifier.setColor(GameState.makeColor(0, 0, 0), background);
                    applyLayout(false, node);
                    return;
                }
            case 210:
                {
                    Resource sizedFrame = (Resource) node.refs[2];
                    CodeClassifier.setSize(CodeClassifier.getWidth((Resource) node.refs[1]), CodeTables.getHeight((Resource) node.refs[1]), sizedFrame);
                    Resource placedFrame = (Resource) node.refs[2];
                    setPosition(CodeTables.getX((Resource) node.refs[1]), getY((Resource) node.refs[1]), placedFrame);
                    CodeTables.addChild((Resource) node.refs[2], (Resource) node.refs[1]);
                    CodeTables.addChild(parent, (Resource) node.refs[2]);
                    CodeTables.setVisible(false, (Resource) node.refs[2]);
                    return;
                }
            case 222:
                attachAt(parent, 0, (Resource) node.refs[3]);
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                CodeTables.setVisible(false, (Resource) node.refs[2]);
                node.refs[6] = (Resource) node.refs[2];
                return;
            default:
                CodeTables.addChild(parent, (Resource) node.refs[2]);
                return;
        }
    }

    /**
     * Reads count shorts in sequence from source; a count of 0 returns an empty array, and a
     * negative count throws.
     */
    public static short[] readShorts(int count, Resource source) {
        short[] result = new short[count];
        for (int i = 0; i < count; i++) {
            result[i] = GameState.readShort(source);
        }
        return result;
    }

    /**
     * Rebuilds the description text for the selected entry; the template used depends on the
     * node's tick and on the selected kind.
     */
    public static void updateDescription(Resource self) {
        short tag = self.tick;
        if (tag != 202) {
            if (tag != 121) {
                if (tag != 194) {
                    CodeClassifier.clearText((Resource) self.refs[12]);
                    if (((Resource) self.refs[14]).attrs[2] == 0) {
                        TextBuffer text = new TextBuffer((TextBuffer) GameState.getEntry(17, (Resource) self.refs[6]));
                        int index = ((Resource) self.refs[14]).values[2];
                        // Fill every placeholder in the template
                        while (fillTertiary(text, index)) {}
                        Resource profile = (Resource) ((Resource) GameState.getRootState().refs[10]).refs[13];
                        if (isSlotActive(((Resource) self.refs[14]).values[2], profile)) {
                            CodeTables.append(CodeTables.getText(" ").state, text);
                            // The label id is 100 plus the slot index.
                            CodeTables.append(getLabel(100 + ((Resource) self.refs[14]).values[2]).state, text);
                        }
                        GameState.setText(text, (Resource) self.refs[12]);
                        return;
                    }
                    Resource list = (Resource) self.refs[14];
                    // When attrs[2] is nonzero, values[3] of the selected item picks the text: 1
                    // uses the primary templates and 2 the secondary templates. A lookup result of
                    // -1 falls back to the tertiary template.
                    if (list.attrs[2] != 0 && ((Resource[]) list.refs[16])[list.values[2]].values[3] == 1) {
                        int primaryIndex = CodeClassifier.findPrimaryIndex((Resource) self.refs[14]);
                        if (primaryIndex != -1) {
                            TextBuffer text = new TextBuffer((TextBuffer) GameState.getEntry(15, (Resource) self.refs[6]));
                            while (fillPrimary(text, primaryIndex)) {}
                            GameState.setText(text, (Resource) self.refs[12]);
                            return;
                        }
                        TextBuffer text = new TextBuffer((TextBuffer) GameState.getEntry(18, (Resource) self.refs[6]));
                        int index = ((Resource) self.refs[14]).values[2];
                        while (fillTertiary(text, index)) {}
                        GameState.setText(text, (Resource) self.refs[12]);
                        return;
                    }
                    Resource selection = (Resource) self.refs[14];
                    if (selection.attrs[2] != 0 && ((Resource[]) selection.refs[16])[selection.values[2]].values[3] == 2) {
                        int secondaryIndex = CodeClassifier.findSecondaryIndex((Resource) self.refs[14]);
                        if (secondaryIndex != -1) {
                            TextBuffer text = new TextBuffer((TextBuffer) GameState.getEntry(16, (Resource) self.refs[6]));
                            while (CodeTables.fillSecondary(text, secondaryIndex)) {}
                            GameState.setText(text, (Resource) self.refs[12]);
                            return;
                        }
                        TextBuffer text = new TextBuffer((TextBuffer) GameState.getEntry(19, (Resource) self.refs[6]));
                        int index = ((Resource) self.refs[14]).values[2];
                        while (fillTertiary(text, index)) {}
                        GameState.setText(text, (Resource) self.refs[12]);
                    }
                    return;
                }
                CodeClassifier.clearText((Resource) self.refs[12]);
                int index = ((Resource) self.refs[14]).values[2];
                byte category = getCategory(GameState.getItem(index, (Resource) self.refs[14]));
                // Tick 194: categories 56–61, 62–70 and 71–78 index separate flag arrays. The
                // offsets 6 and 6+9 turn the global index into a local one; for example, index 20
                // in the third group becomes 5.
                if (category >= 56 && category <= 61) {
                    int entryId = 10;
                    if (!((boolean[]) ((Resource) ((Resource) GameState.getRootState().refs[10]).refs[13]).refs[1])[index]) {
                        entryId = 9;
                    }
                    TextBuffer text = new TextBuffer((TextBuffer) GameState.getEntry(entryId, (Resource) self.refs[6]));
                    while (fillPrimary(text, index)) {}
                    GameState.setText(text, (Resource) self.refs[12]);
                    return;
                }
                if (category >= 62 && category <= 70) {
                    int localIndex = index - 6;
                    int entryId = 12;
                    if (!((boolean[]) ((Resource) ((Resource) GameState.getRootState().refs[10]).refs[13]).refs[2])[localIndex]) {
                        entryId = 11;
                    }
                    TextBuffer text = new TextBuffer((TextBuffer) GameState.getEntry(entryId, (Resource) self.refs[6]));
                    while (CodeTables.fillSecondary(text, localIndex)) {}
                    GameState.setText(text, (Resource) self.refs[12]);
                    return;
                }
                if (category >= 71 && category <= 78) {
                    int localIndex = index - 6 - 9;
                    int entryId = 14;
                    if (!((boolean[]) ((Resource) ((Resource) GameState.getRootState().refs[10]).refs[13]).refs[0])[localIndex]) {
                        entryId = 13;
                    }
                    TextBuffer text = new TextBuffer((TextBuffer) GameState.getEntry(entryId, (Resource) self.refs[6]));
                    while (fillTertiary(text, localIndex)) {}
                    GameState.setText(text, (Resource) self.refs[12]);
                }
                return;
            }
            int index = ((Resource) self.refs[19]).values[2];
            CodeClassifier.clearText((Resource) self.refs[12]);
            // Tick 121: text is shown only while refs[10] has state 0; item offset 7 gets the
            // fixed entry 31 instead of a filled template.
            if (((Resource) self.refs[10]).state == 0) {
                if ((byte) GameState.getItem(index, (Resource) self.refs[19]).offset != 7) {
                    TextBuffer text = new TextBuffer((TextBuffer) GameState.getEntry(30, (Resource) self.refs[6]));
                    while (fillPrimary(text, index)) {}
                    GameState.setText(text, (Resource) self.refs[12]);
                } else {
                    GameState.setText(new TextBuffer((TextBuffer) GameState.getEntry(31, (Resource) self.refs[6])), (Resource) self.refs[12]);
                }
                CodeTables.finishDialog(self);
            }
            return;
        }
        int selected = CodeTables.getSelectedIndex((Resource) self.refs[2]);
        // Tick 202: owned entries use string 15, and all others use string 14.
        if (GameState.isOwned(CodeClassifier.findById(selected, GameState.getBoardState((Resource) ((Resource) GameState.getRootState().refs[10]).refs[13])))) {
            TextBuffer text = new TextBuffer(CodeClassifier.getString(15, self));
            fillEntry(text, selected);
            GameState.setText(text, (Resource) self.refs[3]);
            return;
        }
        TextBuffer text = new TextBuffer(CodeClassifier.getString(14, self));
        fillEntry(text, selected);
        GameState.setText(text, (Resource) self.refs[3]);
    }

    /**
     * A slot counts as active when its state is nonzero.
     */
    public static boolean isSlotActive(int index, Resource profile) {
        return getSlot(index, (Resource) profile.refs[10]).state != 0;
    }
}
