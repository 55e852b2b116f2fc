import java.util.Vector;

/**
 * Holds shared static state. enabled starts true and lock is a single object created once at class
 * load.
 */
public final class CodeTables
{

    public static boolean enabled;
    public static int codeTableA[];
    public static clue clueFirst;
    public static clue clueSecond;
    public static short shortBuffer[];
    public static int intBuffer[];
    public static Resource childSlots;
    public static Object lock;

    static 
    {
        enabled = true;
        lock = new Object();
    }



    //Записывает поля узла в поток в зависимости от его типа
    public static void encodeNode(Resource dg, Resource node)
    {
        int i;
        // Every nested encodeNode call dereferences node.tick, so every child passed down without
        // a null check must be non-null. Only refs[11] in the default branch is allowed to be
        // null.
        switch(node.tick)
        {
        // refs[0] holds 13 flags and the other arrays hold 12 each. The arrays are written in the
        // order 0, 2, 3, 4, 1, not by index, so reordering these loops changes the format.
        case 23: // '\027'
            for(i = 0; i < 13; i++)
                Game.writeByte((byte)(((boolean[])node.refs[0])[i] ? 1 : 0), dg);

            for(i = 0; i < 12; i++)
                Game.writeByte((byte)(((boolean[])node.refs[2])[i] ? 1 : 0), dg);

            for(i = 0; i < 12; i++)
                Game.writeByte((byte)(((boolean[])node.refs[3])[i] ? 1 : 0), dg);

            for(i = 0; i < 12; i++)
                Game.writeByte((byte)(((boolean[])node.refs[4])[i] ? 1 : 0), dg);

            for(i = 0; i < 12; i++)
                Game.writeByte((byte)(((boolean[])node.refs[1])[i] ? 1 : 0), dg);

            // This case closes with updateFlag(true) and returns, as cases 152 and 182 do. The
            // cases that end in break write no such trailer.
            Actions.updateFlag(true, dg);
            return;

        case 19: // '\023'
            // The index is set before the flag and payload are written. node.state is cleared only
            // after its bytes are out.
            Game.setIndex(0, node);
            Actions.writeInt(Actions.hasFlag(node) ? 1 : 0, dg);
            Game.writeBytes((byte[])node.refs[0], dataLength(node), dg);
            node.state = 0;
            break;

        case 213: 
            // Values are cut to their low 8 bits, so anything outside a byte's range does not
            // round-trip.
            Game.writeByte((byte)node.values[0], dg);
            break;

        case 219: 
            Game.writeByte((byte)node.values[1], dg);
            Game.writeByte((byte)node.values[0], dg);
            break;

        case 155: 
            Actions.writeInt(node.values[1], dg);
            // The element count is stored in a single byte, but the loop writes values[0] ints.
            // The count must stay within 0..255 or the stored count will not match the number of
            // ints that follow.
            Game.writeByte((byte)node.values[0], dg);
            for(i = 0; i < node.values[0]; i++)
                Actions.writeInt(((int[])node.refs[0])[i], dg);

            break;

        case 59: 
            for(i = 0; i < 4; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], dg);

            break;

        case 21: // '\025'
            for(i = 0; i < 3; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], dg);

            break;

        case 190: 
            Actions.writeInt(node.values[0], dg);
            Game.writeByte((byte)node.values[2], dg);
            Game.writeByte((byte)node.values[3], dg);
            break;

        case 176: 
            Actions.writeInt(node.values[1], dg);
            Game.writeByte((byte)node.values[0], dg);
            setMode(node.state != 0, dg);
            break;

        case 152: 
            refundCost(node);
            Game.writeByte((byte)node.state, dg);
            Actions.writeInt(((Resource) (node.refs[2])).values[0], dg);
            for(i = 0; i < 8; i++)
                Actions.writeInt(((int[])node.refs[4])[i], dg);

            Actions.updateFlag(true, dg);
            return;

        case 132: 
            // The queue size is stored as one byte. Each element is dequeued, encoded and enqueued
            // again, so after size turns the queue is back in its original order.
            i = Control.getSize((Resource)node.refs[0]);
            Game.writeByte((byte)i, dg);
            for(int j = 0; j < i; j++)
            {
                Resource dg2 = Actions.dequeue((Resource)node.refs[0]);
                encodeNode(dg, dg2);
                Control.enqueue(dg2, (Resource)node.refs[0]);
            }

            break;

        case 182: 
            Resource dg2 = Game.getState();
            dg2 = (Resource) ((Resource)dg2.refs[10]).refs[11];
            // This reads a nested game-state chain at refs[10] and then refs[11]. Its state
            // decides the first flag written.
            short gameBlockNumber = dg2.state;

            short j = Game.getId((Resource)dg2.refs[0]);
            short activity = Game.currentValue();
            short key = Actions.keyOf(node);
            setMode(gameBlockNumber != 0, dg);
            Game.writeShort(j, dg);
            // Fixed zero fields and false flags sit between the real values. They must still be
            // written so that the fields after them keep their positions.
            Game.writeByte((byte)0, dg);
            setMode(false, dg);
            Game.writeShort((short)0, dg);
            Game.writeShort((short)0, dg);
            setMode(false, dg);
            Actions.writeInt(activity, dg);
            Actions.writeInt(key, dg);
            setMode(node.state != 0, dg);
            // The child at refs[0] is written in full before the two 12-entry arrays, refs[4] then
            // refs[1].
            encodeNode(dg, (Resource) node.refs[0]);
            for(int k = 0; k < 12; k++)
                Game.writeByte((byte)((int[])node.refs[4])[k], dg);

            for(int k = 0; k < 12; k++)
                Game.writeByte((byte)((int[])node.refs[1])[k], dg);

            Actions.updateFlag(true, dg);
            return;

        case 130: 
            for(i = 0; i < 7; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], dg);

            Game.writeByte((byte)node.values[0], dg);
            break;

        case 166: 
            // Children are written in Vector order with no count in front of them. A reader has to
            // know the element count from elsewhere.
            for(i = 0; i < ((Vector) (node.refs[0])).size(); i++)
                encodeNode(dg, (Resource)((Vector) (node.refs[0])).elementAt(i));

            break;

        case 53: // '5'
            Actions.writeInt(node.values[0], dg);
            break;

        case 92: // '\\'
            Game.writeByte((byte)node.values[0], dg);
            for(i = 0; i < 12; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], dg);

            break;

        case 86: // 'V'
            Game.writeByte((byte)node.values[0], dg);
            setMode(node.mode != 0, dg);
            break;

        case 42: // '*'
            Game.writeByte((byte)node.values[1], dg);
            // Two child lists are written back to back with no count between them. Only values[1]
            // comes before them.
            for(i = 0; i < ((Vector) (node.refs[3])).size(); i++)
                encodeNode(dg, (Resource)((Vector) (node.refs[3])).elementAt(i));

            for(i = 0; i < ((Vector) (node.refs[4])).size(); i++)
                encodeNode(dg, (Resource)((Vector) (node.refs[4])).elementAt(i));

            break;

        case 0: // '\0'
            // The head child is written before the list and its trailing byte and flag. This case
            // returns straight after.
            encodeNode(dg, (Resource) (node.refs[0]));
            for(i = 0; i < ((Vector) (node.refs[2])).size(); i++)
                encodeNode(dg, (Resource)((Vector) (node.refs[2])).elementAt(i));

            Game.writeByte((byte)node.values[1], dg);
            setMode(node.state != 0, dg);
            return;

        case 93: // ']'
            Actions.writeInt(node.values[0], dg);
            Game.writeByte((byte)node.values[2], dg);
            Game.writeByte((byte)node.values[3], dg);
            break;

        case 90: // 'Z'
            encodeNode(dg, (Resource) (node.refs[1]));
            break;

        case 10: // '\n'
            // The eight values are written in the order 7, 5, 4, 1, 2, 6, 0, 3, not by index. Any
            // reader depends on exactly this permutation.
            Game.writeByte((byte)node.values[7], dg);
            Game.writeByte((byte)node.values[5], dg);
            Game.writeByte((byte)node.values[4], dg);
            Game.writeByte((byte)node.values[1], dg);
            Game.writeByte((byte)node.values[2], dg);
            Game.writeByte((byte)node.values[6], dg);
            Game.writeByte((byte)node.values[0], dg);
            Game.writeByte((byte)node.values[3], dg);
            for(i = 0; i < 3; i++)
                Game.writeByte((byte)((int[])node.refs[0])[i], dg);

            return;

        default:
            // refs[10] is written first, then four bytes, then refs[3], then three flag runs of 6,
            // 9 and 12 entries. The children at 4, 5, 9 and 8 follow in that order.
            encodeNode(dg, (Resource)node.refs[10]);
            Game.writeByte((byte)node.values[1], dg);
            Game.writeByte((byte)node.state, dg);
            Game.writeByte((byte)node.stage, dg);
            Game.writeByte((byte)node.mode, dg);
            encodeNode(dg, (Resource) (node.refs[3]));
            for(i = 0; i < 6; i++)
                setMode(((boolean[])node.refs[1])[i], dg);

            for(i = 0; i < 9; i++)
                setMode(((boolean[])node.refs[2])[i], dg);

            for(i = 0; i < 12; i++)
                setMode(((boolean[])node.refs[0])[i], dg);

            encodeNode(dg, (Resource)node.refs[4]);
            encodeNode(dg, (Resource)node.refs[5]);
            encodeNode(dg, (Resource)node.refs[9]);
            encodeNode(dg, (Resource)node.refs[8]);
            // refs[11] is the only optional child. When it is null nothing is written for it, so a
            // reader cannot tell from the stream whether it was present.
            if((Resource)node.refs[11] != null)
                encodeNode(dg, (Resource)node.refs[11]);
            return;
        }
    }

    /**
     * Clears the first of the four slots in parent.refs[0] that holds child. Later duplicates stay
     * in place, and nothing changes if child is not found.
     */
    public static void removeChild(Resource child, Resource parent)
    {
        // The change is bracketed by beginUpdate and endUpdate. The break leaves the loop, so
        // endUpdate always runs.
        Game.beginUpdate();
        for(int i = 0; i < 4; i++)
            if(((Resource[])parent.refs[0])[i] == child)
            {
                ((Resource[])parent.refs[0])[i] = null;
                break;
            }

        Control.endUpdate();
    }

    /**
     * Handles one input command and reports whether it was consumed. A true result stops the
     * fallback handlers and the toggles further down.
     */
    public static boolean handleInput(Resource node, int command, int parameter, Resource view)
    {
        Resource cityObstacles = null;
        boolean isChatMode = false;
        switch(command) {
            // Commands -128 to -125 and -122 first pass through applyEffect. The one exception is
            // -122 with parameter 0, which skips it.
            case -128:
            case -127:
            case -126:
            case -125:
            case -122:
                if (command == -122 && parameter == 0) {
                    break;
                }
                Actions.applyEffect(node, command, parameter, view);
                default:
                break;
        }
        switch (command) {
            default:
                break;

            case -125:
                if (parameter == 0)
                    isChatMode = Game.tryAction((int) Control.indexOf(node), view);
                break;

            case -121: 
            case -120: 
            case -119: 
                // -121 is the city-view variant. -120 runs the code-entry logic. -119 skips that
                // lookup and goes straight to canHandle.
                boolean cityViewMode = command == -121;

                if (command != -119)
                {
                    cityObstacles = (Resource) ((Resource)Game.getState().refs[10]).refs[3];
                    if (!cityViewMode)
                    {
                        // A nonzero state means code entry is active. Parameters 7 to 16 are
                        // digits 0 to 9, appended to refs[2] at position values[1].
                        if (cityObstacles.state != 0)
                        {
                            cityObstacles.values[0] = 0;
                            boolean isDirectCheat = true;
                            checkCode:
                            {
                                switch (parameter)
                                {
                                default:
                                    break;

                                case 7: // '\007'
                                case 8: // '\b'
                                case 9: // '\t'
                                case 10: // '\n'
                                case 11: // '\013'
                                case 12: // '\f'
                                case 13: // '\r'
                                case 14: // '\016'
                                case 15: // '\017'
                                case 16: // '\020'
                                    ((int[])cityObstacles.refs[2])[cityObstacles.values[1]++] = parameter;
                                    Resource[] slots = (Resource[]) ((Resource)Game.getState().refs[10]).refs[4];
                                    // Each of the 19 slots that is not null is a rule. values[0]
                                    // is the length of its fixed prefix in refs[0] and values[2]
                                    // is the number of digits that follow.
                                    for(int i = 0; i < 19; i++)
                                    {
                                        Resource dg2 = slots[i];
                                        if(dg2 != null)
                                        {
                                            int[] cityObstacleValues = (int[])cityObstacles.refs[2];
                                            int dg2InventoryGems = cityObstacles.values[1];
                                            int[] famousPointsValues = (int[])dg2.refs[0];
                                            int necessaryGemsToEat = dg2.values[0];
                                            int necessaryGems = dg2.values[2];
                                            // Only as many entries as have been typed are
                                            // compared, capped at the prefix length.
                                            int neededGemsToStartList =
                                                    dg2InventoryGems >= necessaryGemsToEat ?
                                                            necessaryGemsToEat : dg2InventoryGems;
                                            // condition is 0 for a mismatch, 1 when the input is
                                            // still a valid start of the rule, and 2 when prefix
                                            // plus digits are complete. For example, with prefix 3
                                            // and 2 digits, a full match needs exactly 5 entries.
                                            int condition = 2;
                                            for(int j = 0; j < neededGemsToStartList; j++)
                                                if(cityObstacleValues[j] != famousPointsValues[j])
                                                {
                                                    condition = 0;
                                                    break;
                                                }

                                            if(condition == 2)
                                                if(dg2InventoryGems == necessaryGemsToEat + necessaryGems)
                                                    condition = 2;
                                                else
                                                    condition = 1;
                                            if(condition == 2)
                                            {
                                                //Игрок максимально точно вписался в правило
                                                if(dg2.state != 0)//Если предыдущий эффект ещё работает, отменяем его
                                                {
                                                    // If the rule's effect is already active, a full
                                                    // match switches it off. Ticks 1 and 154 are
                                                    // one-shot and are left alone.
                                                    switch (dg2.tick) {
                                                        case 1:
                                                        case 154:
                                                            break;
                                                        default:
                                                            dg2.state = 0;
                                                            break;
                                                    }
                                                }
                                                else
                                                {
                                                    //Собираем число из последних введённых цифр,
                                                    //цифры 0-9 вводятся кодами 7-16
                                                    int amoundOfLockedGems = dg2.values[2];
                                                    int valueOfLock = 0;
                                                    // Builds a decimal number from the last values[2]
                                                    // entries, oldest first. For example, the codes 8
                                                    // and 10 give 1*10+3 = 13. Any entry outside 7 to 16
                                                    // adds a -1 digit.
                                                    for(int k = amoundOfLockedGems - 1; k >= 0; k--)
                                                    {
                                                        int multiple = cityObstacleValues[cityObstacles.values[1] - 1 - k];
                                                        if(multiple >= 7 && multiple <= 16)
                                                            multiple = multiple - 7;
                                                        else
                                                            multiple = -1;
                                                        valueOfLock = valueOfLock * 10 + multiple;
                                                    }

                                                    switch (dg2.tick) {
                                                        case 154:
                                                            Resource dg3 = (Resource) Game.getState().refs[10];
                                                            // Only values from 0 to 5 are used to index the
                                                            // sound table here.
                                                            if (valueOfLock < 6) {//Если введено значение меньше 6
                                                                short sound =
                                                                        ((short[]) ((Resource)(dg3.refs[10])).refs[0])
                                                                                [valueOfLock];
                                                                Control.playSound(sound);
                                                                Actions.sendEvent(-67,(Resource) dg3.refs[7]);
                                                            }
                                                            break;

                                                        case 112:
                                                            // Accepts 1 to 11 rows. Rows 0 to value-1 get
                                                            // setRange, and then ranges from 0 up to
                                                            // rangeLimit(value) are filled, stopping after 4 at
                                                            // most.
                                                            if (valueOfLock > 0 && valueOfLock < 12) {//Если введено значение от 1 до 11
                                                                Resource lastDecor =
                                                                        (Resource) ((Resource)(((Resource)Game.getState().refs[10]).refs[14])).refs[1];
                                                                int visibleRows = valueOfLock;
                                                                for(int k1 = 0; k1 < visibleRows; k1++)
                                                                    setRange(k1, 4, (int[])lastDecor.refs[2]);

                                                                int l5 = 0;
                                                                int c4 = rangeLimit(visibleRows);
                                                                while (l5 <= c4 && l5 != -1) {
                                                                    fillRange(l5, 0, (int[])lastDecor.refs[1]);
                                                                    switch(l5) {
                                                                        case 0:
                                                                            l5 = 1;
                                                                            break;//break for 0

                                                                        case 1:
                                                                            l5 = 2;
                                                                            break;//break for 1

                                                                        case 2:
                                                                            l5 = 3;
                                                                            break;//break for 2

                                                                        case 3:
                                                                            l5 = 4;
                                                                            break;//break for 3

                                                                        default:
                                                                            l5 = -1;
                                                                            break;//break for default
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                        case 186:
                                                            // Tick 186 only marks the effect active. The same
                                                            // rule entered again turns it off through the branch
                                                            // above.
                                                            dg2.state = 1;
                                                            break;
                                                        case 1:
                                                            int entityGroupToAffect = Control.sizeOf(dg2);
                                                            Resource currentCityState = Game.getState();
                                                            Resource cityMap = (Resource)currentCityState.refs[10];
                                                            Resource cityObstacles2 = (Resource)cityMap.refs[12];

                                                            // The rule's size picks which setting to change.
                                                            // Out-of-range values are ignored, except for size
                                                            // 12, which clamps.
                                                            switch(entityGroupToAffect) {
                                                                case 9: // '\t'
                                                                    int gi = valueOfLock;
                                                                    // The mode switch happens only for 0 to 3 and only
                                                                    // when the mode differs from the current one.
                                                                    if((gi == 0 || gi == 1 || gi == 2 || gi == 3)
                                                                            && cityObstacles2.values[4] != gi)
                                                                        Game.switchMode(gi, cityObstacles2);
                                                                    break;

                                                                case 10: // '\n'
                                                                    gi = valueOfLock;
                                                                    if(gi == 0 || gi == 1 || gi == 2)
                                                                        cityObstacles2.values[0] = valueOfLock;
                                                                    break;

                                                                case 11: // '\013'
                                                                    gi = valueOfLock;
                                                                    if(gi == 0 || gi == 1 || gi == 2)
                                                                        cityObstacles2.values[1] = valueOfLock;
                                                                    break;

                                                                case 12: // '\f'
                                                                    gi = valueOfLock;
                                                                    // Clamps into the range 0 to values[5] before the
                                                                    // lines are refreshed.
                                                                    if(gi < 0)
                                                                        cityObstacles2.values[2] = 0;
                                                                    else if(gi > ((Resource) (cityObstacles2)).values[5])
                                                                        cityObstacles2.values[2] = ((Resource) (cityObstacles2)).values[5];
                                                                    else
                                                                        cityObstacles2.values[2] = valueOfLock;
                                                                    refreshLines(cityObstacles2);
                                                                    break;

                                                                case 13: // '\r'
                                                                    // Rotates the first values[2] lines left by one. For
                                                                    // example, with 4 lines the order 0,1,2,3 becomes
                                                                    // 1,2,3,0.
                                                                    gi = ((Resource) (cityObstacles2)).values[2] - 1;
                                                                    for(int j2 = 0; j2 < gi; j2++)
                                                                    {
                                                                        ByteText lineOfTextByte = ((ByteText[])
                                                                                cityObstacles2.refs[2])[j2];
                                                                        ((ByteText[])cityObstacles2.refs[2])[j2] = ((ByteText[])
                                                                                cityObstacles2.refs[2])[j2 + 1];
                                                                        ((ByteText[])cityObstacles2.refs[2])[j2 + 1] =
                                                                                lineOfTextByte;
                                                                    }
                                                                    break;
                                                            }
                                                            Actions.sendEvent(-68,(Resource)cityMap.refs[7]);
                                                            break;
                                                        default:
                                                            Resource groupTarget = (Resource) ((Resource)Game.getState().refs[10]).refs[13];
                                                            int group = Control.sizeOf(dg2);
                                                            // Group target tick 2 takes selectGroup. Every other
                                                            // tick assigns the group.
                                                            if (groupTarget.tick != 2)
                                                                assignGroup(group, groupTarget);
                                                            else
                                                                Game.selectGroup(group, groupTarget);
                                                            break;
                                                    }
                                                }
                                                // A completed rule ends code entry, empties the
                                                // buffer and leaves the label, so no other slot is
                                                // checked.
                                                if(cityObstacles.state != 0)
                                                    cityObstacles.state = 0;
                                                cityObstacles.values[1] = 0;
                                                Control.removeFromList((Resource)cityObstacles.refs[0]);
                                                break checkCode;
                                            }
                                            if(condition == 1)
                                                isDirectCheat = false;
                                        }
                                    }
                                    break;
                                }

                                //Ни одно правило не ждёт продолжения ввода - сбрасываем набранное
                                if (isDirectCheat)
                                {
                                    if(cityObstacles.state != 0)
                                        cityObstacles.state = 0;
                                    cityObstacles.values[1] = 0;
                                    Control.removeFromList((Resource)cityObstacles.refs[0]);
                                }
                            }
                            // While code entry is active every key is consumed, even one that ends
                            // the entry.
                            isChatMode = true;
                        }
                        else
                        if((int[])cityObstacles.refs[1] != null)
                        {
                            // Outside code entry, refs[1] is an unlock sequence and values[1] is
                            // the position in it. The position advances before the comparison.
                            int amountOfKeysInKeychain = cityObstacles.values[1];
                            cityObstacles.values[1]++;
                            if (parameter == ((int[]) (cityObstacles.refs[1]))[amountOfKeysInKeychain])
                            {
                                //Игрок нажал нужную кнопку цепи
                                cityObstacles.values[0] = 0;
                                Control.registerUnique((Resource)cityObstacles.refs[0]);
                                //Если игрок набрал цепь полностью
                                if(cityObstacles.values[1] == cityObstacles.values[2])
                                {
                                    cityObstacles.state = 1;
                                    cityObstacles.values[1] = 0;
                                    cityObstacles.values[0] = 0;
                                    cityObstacles.values[1] = 0;
                                }
                            }
                            else
                            {
                                // A wrong key restarts the sequence from the beginning.
                                cityObstacles.values[1] = 0;
                                Control.removeFromList((Resource)cityObstacles.refs[0]);
                            }
                        }
                        else
                        {
                            // With no sequence defined, any key just resets the counter.
                            cityObstacles.values[1] = 0;
                            Control.removeFromList((Resource)cityObstacles.refs[0]);
                        }
                    }
                }
                // Unconsumed input falls through to the handler for its command.
                if (!isChatMode)
                    if (cityViewMode) {
                        isChatMode = canAct(parameter, view);
                    }
                    else if (command == -119)
                        isChatMode = canHandle(parameter, view);
                    else
                        isChatMode = Control.hasFlag2(parameter, view);
                if(!isChatMode)
                    if (parameter == 6) {
                        cityObstacles = (Resource) view.refs[7];
                        Game.toggle(cityViewMode ? false : true, cityObstacles);
                        return true;
                    } else if (parameter == 5) {
                        cityObstacles = (Resource) view.refs[8];
                        Game.toggle(cityViewMode ? false : true, cityObstacles);
                        return true;
                    }
                break;
        }
        return isChatMode;
    }

    /**
     * Attaches through Control and then resets dg1. Its refs 16, 26 and 27 are cleared and
     * values[5] is set to 2.
     */
    public static void attachAndClear(Resource dg, Resource dg0, Resource dg1)
    {
        Control.attach(dg, dg0, dg1);
        dg1.refs[16] = null;
        dg1.refs[27] = null;
        dg1.refs[26] = null;
        dg1.values[5] = 2;
    }
}
