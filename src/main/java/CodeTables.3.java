public final class CodeTables {
    public static clue primaryClue;
    public static clue secondaryClue;
    public static int[] table;

    /**
     * Writes only the first int of three-int record number index, so entry 2 lands at element 6;
     * elements index*3+1 and index*3+2 are left as they were.
     */
    public static void setEntry(Resource res, int index, int value) {
        ((int[]) res.slots[0])[index * 3 + 0] = value;
    }

    /**
     * Where the value goes depends on kind: any kind other than 0 keeps it as element 1 of the int
     * array in slot 0, kind 0 keeps it in values[0].
     */
    public static void setPrimaryValue(int value, Resource res) {
        // Kind 0 falls through to values[0]; slot 0 is never touched for it here.
        if (res.kind != 0) {
            ((int[]) res.slots[0])[1] = value;
            return;
        }
        res.values[0] = value;
    }

    // Fills the slots of a resource according to its kind, creating child resources as needed.
    public static void initialize(Resource res) {
        switch (res.kind) {
            case 5:
                {
                    // Slots 4 and 5 get four empty entries each, and slot 2 a fresh Resource(160),
                    // so later code can index them without a null check on the array itself.
                    Resource loaded = GameState.load(262152);
                    res.slots[1] = loaded;
                    res.slots[4] = new Resource[4];
                    // Java already creates the array with null entries, so this loop leaves the
                    // contents unchanged; the same holds for every similar nulling loop below.
                    for (int k = 0; k < ((Resource[]) res.slots[4]).length; k++) {
                        ((Resource[]) res.slots[4])[k] = null;
                    }
                    res.slots[5] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.slots[5]).length; k++) {
                        ((Resource[]) res.slots[5])[k] = null;
                    }
                    Resource child = new Resource(160);
                    res.slots[2] = child;
                    return;
                }
            case 12:
                {
                    Resource loaded = GameState.load(1572912);
                    res.slots[1] = loaded;
                    res.slots[7] = new Resource[8];
                    for (int k = 0; k < ((Resource[]) res.slots[7]).length; k++) {
                        ((Resource[]) res.slots[7])[k] = null;
                    }
                    return;
                }
            case 28:
                {
                    // Base setup runs first; the three children are created with res as their
                    // parent and initialized in the order 11, 12, 10.
                    BaseSetup.initBase(res);
                    Resource first = new Resource(res, 110);
                    res.slots[11] = first;
                    initialize((Resource) res.slots[11]);
                    Resource second = new Resource(res, 65);
                    res.slots[12] = second;
                    initialize((Resource) res.slots[12]);
                    Resource third = new Resource(res, 222);
                    res.slots[10] = third;
                    initialize((Resource) res.slots[10]);
                    return;
                }
            case 32:
                initGrid(res);
                return;
            case 36:
                BaseSetup.initBase(res);
                // Reads GameState.current() through slot 10, then slot 14, then slot 0 of that,
                // and initializes what it finds rather than res; each step must already hold a
                // Resource or the cast fails.
                initialize((Resource) ((Resource) ((Resource) GameState.current().slots[10]).slots[14]).slots[0]);
                return;
            case 37:
            case 89:
            case 120:
            case 227:
                BaseSetup.initBase(res);
                return;
            case 41:
                {
                    // values[1] in 0..7 picks one of eight resource ids; any other value keeps
                    // 181.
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
                    Resource loaded = GameState.load(resourceId);
                    res.slots[1] = loaded;
                    // An icon and its kind-210 child are set up only when values[6] is below 6 and
                    // not -1. Other negative values also pass this test and reach
                    // CodeEmitter.resourceId.
                    if (res.values[6] < 6 && res.values[6] != -1) {
                        Resource icon = GameState.load(CodeEmitter.resourceId(res.values[6], 1));
                        res.slots[8] = icon;
                        Resource iconChild = new Resource(res.values[6], 210);
                        res.slots[4] = iconChild;
                        initialize((Resource) res.slots[4]);
                    }
                    Resource extra = GameState.load(524304);
                    res.slots[7] = extra;
                    // Both children take slot 3 as their parent, not res, so slot 3 must already
                    // hold a Resource when this case runs.
                    Resource first = new Resource((Resource) res.slots[3], 12);
                    res.slots[5] = first;
                    initialize((Resource) res.slots[5]);
                    Resource second = new Resource((Resource) res.slots[3], 5);
                    res.slots[6] = second;
                    initialize((Resource) res.slots[6]);
                    return;
                }
            case 49:
            case 128:
                CodeEmitter.prepare(res);
                return;
            case 52:
                {
                    CodeEmitter.prepare(res);
                    Resource first = new Resource(res, 116);
                    res.slots[14] = first;
                    initialize((Resource) res.slots[14]);
                    Resource second = new Resource(res, 110);
                    res.slots[15] = second;
                    initialize((Resource) res.slots[15]);
                    // The third child's index comes from the Resource at slot 13 of slot 10 of the
                    // current state, so that chain must exist before a kind-52 resource is set up.
                    Resource third = new Resource(res, CodeEmitter.indexOf((Resource) ((Resource) GameState.current().slots[10]).slots[13]), 193);
                    res.slots[16] = third;
                    initialize((Resource) res.slots[16]);
                    return;
                }
            case 54:
                {
                    Resource first = new Resource(184);
                    res.slots[4] = first;
                    Resource second = new Resource(184);
                    res.slots[5] = second;
                    Resource third = new Resource(184);
                    res.slots[6] = third;
                    return;
                }
            case 55:
            case 193:
                {
                    // initGrid runs first because slot 5, read below to size slot 26, is expected
                    // to be in place by then.
                    initGrid(res);
                    Resource loaded = GameState.load(327690);
                    res.slots[19] = loaded;
                    res.slots[16] = new Resource[12];
                    for (int k = 0; k < ((Resource[]) res.slots[16]).length; k++) {
                        ((Resource[]) res.slots[16])[k] = null;
                    }
                    // Twelve kind-199 children, all with slot 3 as parent, fill slot 16; each is
                    // initialized as soon as it is created.
                    for (int k = 0; k < 12; k++) {
                        ((Resource[]) res.slots[16])[k] = new Resource((Resource) res.slots[3], 199);
                        initialize(((Resource[]) res.slots[16])[k]);
                    }
                    Resource second = new Resource((Resource) res.slots[3], 107);
                    res.slots[18] = second;
                    initialize((Resource) res.slots[18]);
                    Resource third = new Resource((Resource) res.slots[3], 5);
                    res.slots[17] = third;
                    initialize((Resource) res.slots[17]);
                    // Slot 26 holds values[3] * values[0] of the Resource in slot 5, so a 4 by 3
                    // grid gives 12 entries, and a zero in either gives an empty array. A negative
                    // product throws NegativeArraySizeException.
                    res.slots[26] = new Resource[((Resource) res.slots[5]).values[3] * ((Resource) res.slots[5]).values[0]];
                    for (int k = 0; k < ((Resource[]) res.slots[26]).length; k++) {
                        ((Resource[]) res.slots[26])[k] = null;
                    }
                    Resource fourth = new Resource(180);
                    res.slots[21] = fourth;
                    Resource fifth = new Resource(180);
                    res.slots[23] = fifth;
                    Resource sixth = new Resource(180);
                    res.slots[22] = sixth;
                    Resource extra = GameState.load(524304);
                    res.slots[20] = extra;
                    res.slots[27] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.slots[27]).length; k++) {
                        ((Resource[]) res.slots[27])[k] = null;
                    }
                    return;
                }
            case 61:
                {
                    CodeEmitter.prepare(res);
                    Resource first = new Resource(res, 191);
                    res.slots[14] = first;
                    initialize((Resource) res.slots[14]);
                    Resource second = new Resource(res, 116);
                    res.slots[15] = second;
                    initialize((Resource) res.slots[15]);
                    Resource third = new Resource(res, 145);
                    res.slots[19] = third;
                    initialize((Resource) res.slots[19]);
                    Resource fourth = new Resource(res, 110);
                    res.slots[16] = fourth;
                    initialize((Resource) res.slots[16]);
                    // Like case 52, the child's index is read from the Resource at slot 10, slot
                    // 13 of the current state. The same Resource is passed to GameState.locate
                    // below, and its primary and secondary values build the sixth child.
                    Resource fifth = new Resource(res, CodeEmitter.indexOf((Resource) ((Resource) GameState.current().slots[10]).slots[13]), 209);
                    res.slots[17] = fifth;
                    initialize((Resource) res.slots[17]);
                    Resource target = GameState.locate((Resource) ((Resource) GameState.current().slots[10]).slots[13]);
                    int primary = CodeEmitter.primaryOf(target);
                    int secondary = CodeEmitter.secondaryOf(target);
                    Resource sixth = new Resource(res, primary, secondary);
                    res.slots[18] = sixth;
                    initialize((Resource) res.slots[18]);
                    return;
                }
            case 65:
            case 226:
                {
                    Resource loaded = GameState.load(491535);
                    res.slots[1] = loaded;
                    return;
                }
            case 70:
                {
                    BaseSetup.initBase(res);
                    // The loaded resource id is built from values[5] with second argument 1; case
                    // 210 uses the same helper with 0.
                    Resource loaded = GameState.load(CodeEmitter.resourceId(res.values[5], 1));
                    res.slots[17] = loaded;
                    return;
                }
            case 71:
                // Kind 71 sets nothing up and does not reach the fallback either.
                return;
            case 88:
                {
                    Resource loaded = GameState.load(360459);
                    res.slots[1] = loaded;
                    return;
                }
            case 106:
                {
                    CodeEmitter.prepare(res);
                    Resource child = new Resource(res, CodeEmitter.indexOf((Resource) ((Resource) GameState.current().slots[10]).slots[13]), 55);
                    res.slots[14] = child;
                    initialize((Resource) res.slots[14]);
                    return;
                }
            case 107:
                {
                    Resource loaded = GameState.load(1605681);
                    res.slots[1] = loaded;
                    res.slots[4] = new Resource[9];
                    for (int k = 0; k < ((Resource[]) res.slots[4]).length; k++) {
                        ((Resource[]) res.slots[4])[k] = null;
                    }
                    // Slot 4 gets nine empty Resource entries and slot 3 eighteen empty byte
                    // arrays; case 195 builds the same pair with six and twelve.
                    res.slots[3] = new byte[18][];
                    for (int k = 0; k < ((byte[][]) res.slots[3]).length; k++) {
                        ((byte[][]) res.slots[3])[k] = null;
                    }
                    return;
                }
            case 110:
                {
                    Resource loaded = GameState.load(1015839);
                    res.slots[1] = loaded;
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
                BaseSetup.initBase(res);
                return;
            case 116:
                {
                    Resource loaded = GameState.load(196614);
                    res.slots[1] = loaded;
                    return;
                }
            case 121:
                {
                    CodeEmitter.prepare(res);
                    Resource child = new Resource(res, 195);
                    res.slots[15] = child;
                    initialize((Resource) res.slots[15]);
                    // values[6] is set to -1, the value case 41 checks for to skip icon setup.
                    res.values[6] = -1;
                    res.slots[20] = new Resource[6];
                    for (int k = 0; k < ((Resource[]) res.slots[20]).length; k++) {
                        ((Resource[]) res.slots[20])[k] = null;
                    }
                    res.slots[16] = new Resource[6];
                    for (int k = 0; k < ((Resource[]) res.slots[16]).length; k++) {
                        ((Resource[]) res.slots[16])[k] = null;
                    }
                    res.slots[21] = new Resource[6];
                    for (int k = 0; k < ((Resource[]) res.slots[21]).length; k++) {
                        ((Resource[]) res.slots[21])[k] = null;
                    }
                    // Only slot 16 is filled, from CodeEmitter.resourceId(k, 1) for k 0 to 5;
                    // slots 20 and 21 stay empty.
                    for (int k = 0; k < 6; k++) {
                        ((Resource[]) res.slots[16])[k] = GameState.load(CodeEmitter.resourceId(k, 1));
                    }
                    return;
                }
            case 145:
                {
                    Resource loaded = GameState.load(425997);
                    res.slots[1] = loaded;
                    // Slot 7 starts with three entries of 1 and slot 6 with three entries of 0.
                    res.slots[7] = new int[3];
                    for (int k = 0; k < 3; k++) {
                        ((int[]) res.slots[7])[k] = 1;
                    }
                    res.slots[6] = new int[3];
                    for (int k = 0; k < 3; k++) {
                        ((int[]) res.slots[6])[k] = 0;
                    }
                    return;
                }
            case 147:
                {
                    // Kinds 147 and 238 run the fallback setup first and then add a kind-222 child
                    // at slot 21.
                    initFallback(res);
                    Resource child = new Resource(res, 222);
                    res.slots[21] = child;
                    initialize((Resource) res.slots[21]);
                    return;
                }
            case 178:
                {
                    Resource loaded = GameState.load(32769);
                    // Unlike most kinds, which keep their loaded resource in slot 1, kinds 178,
                    // 196, 197 and 210 keep it in slot 0.
                    res.slots[0] = loaded;
                    return;
                }
            case 179:
                {
                    BaseSetup.initBase(res);
                    Resource first = new Resource(res, 110);
                    res.slots[11] = first;
                    initialize((Resource) res.slots[11]);
                    Resource second = new Resource(res, 222);
                    res.slots[10] = second;
                    initialize((Resource) res.slots[10]);
                    return;
                }
            case 191:
                {
                    Resource loaded = GameState.load(163845);
                    res.slots[1] = loaded;
                    res.slots[3] = new boolean[4];
                    for (int k = 0; k < ((boolean[]) res.slots[3]).length; k++) {
                        ((boolean[]) res.slots[3])[k] = false;
                    }
                    return;
                }
            case 194:
                CodeEmitter.prepare(res);
                return;
            case 195:
                {
                    Resource loaded = GameState.load(983070);
                    res.slots[1] = loaded;
                    res.slots[4] = new Resource[6];
                    for (int k = 0; k < ((Resource[]) res.slots[4]).length; k++) {
                        ((Resource[]) res.slots[4])[k] = null;
                    }
                    res.slots[3] = new byte[12][];
                    for (int k = 0; k < ((byte[][]) res.slots[3]).length; k++) {
                        ((byte[][]) res.slots[3])[k] = null;
                    }
                    return;
                }
            case 196:
                {
                    Resource loaded = GameState.load(0);
                    res.slots[0] = loaded;
                    return;
                }
            case 197:
                {
                    // values[0] picks a level from 0 to 11 and values[1] picks a grade. Levels 0
                    // and 1 ignore the grade. For levels 2 to 11 a grade of 2 or 1 picks its own
                    // id, and any other grade picks the base id. Any other level keeps the
                    // starting id, which is also the level-2 base.
                    int level = res.values[0];
                    int grade = res.values[1];
                    int resourceId = 3309669;
                    switch (level) {
                        case 0:
                            resourceId = 3178593;
                            break;
                        case 1:
                            resourceId = 3244131;
                            break;
                        case 2:
                            if (grade == 2) {
                                resourceId = 3440745;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 3375207;
                                break;
                            }
                            resourceId = 3309669;
                            break;
                        case 3:
                            if (grade == 2) {
                                resourceId = 3637359;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 3571821;
                                break;
                            }
                            resourceId = 3506283;
                            break;
                        case 4:
                            if (grade == 2) {
                                resourceId = 3833973;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 3768435;
                                break;
                            }
                            resourceId = 3702897;
                            break;
                        case 5:
                            if (grade == 2) {
                                resourceId = 4030587;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 3965049;
                                break;
                            }
                            resourceId = 3899511;
                            break;
                        case 6:
                            if (grade == 2) {
                                resourceId = 4227201;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 4161663;
                                break;
                            }
                            resourceId = 4096125;
                            break;
                        case 7:
                            if (grade == 2) {
                                resourceId = 4423815;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 4358277;
                                break;
                            }
                            resourceId = 4292739;
                            break;
                        case 8:
                            if (grade == 2) {
                                resourceId = 4620429;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 4554891;
                                break;
                            }
                            resourceId = 4489353;
                            break;
                        case 9:
                            if (grade == 2) {
                                resourceId = 4817043;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 4751505;
                                break;
                            }
                            resourceId = 4685967;
                            break;
                        case 10:
                            if (grade == 2) {
                                resourceId = 5013657;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 4948119;
                                break;
                            }
                            resourceId = 4882581;
                            break;
                        case 11:
                            if (grade == 2) {
                                resourceId = 5210271;
                                break;
                            }
                            if (grade == 1) {
                                resourceId = 5144733;
                                break;
                            }
                            resourceId = 5079195;
                            break;
                        default:
                            break;
                    }
                    Resource loaded = GameState.load(resourceId);
                    res.slots[0] = loaded;
                    return;
                }
            case 199:
                {
                    Resource first = GameState.load(5439654);
                    res.slots[1] = first;
                    Resource second = GameState.load(2883672);
                    res.slots[4] = second;
                    Resource third = GameState.load(524304);
                    res.slots[5] = third;
                    Resource fourth = new Resource(160);
                    res.slots[2] = fourth;
                    Resource fifth = new Resource(117);
                    res.slots[14] = fifth;
                    Resource sixth = new Resource(117);
                    res.slots[15] = sixth;
                    return;
                }
            case 209:
                {
                    initGrid(res);
                    Resource loaded = GameState.load(5439654);
                    res.slots[17] = loaded;
                    // cellCount is values[3] * values[0] of the Resource in slot 5, which initGrid
                    // above is expected to set. It sizes slots 8, 24 and 19, so with 5 and 6 each
                    // holds 30 entries.
                    int cellCount = ((Resource) res.slots[5]).values[3] * ((Resource) res.slots[5]).values[0];
                    res.slots[8] = new Resource[cellCount];
                    for (int k = 0; k < ((Resource[]) res.slots[8]).length; k++) {
                        ((Resource[]) res.slots[8])[k] = null;
                    }
                    res.slots[33] = new Resource[12];
                    for (int k = 0; k < ((Resource[]) res.slots[33]).length; k++) {
                        ((Resource[]) res.slots[33])[k] = null;
                    }
                    res.slots[27] = new Resource[12];
                    for (int k = 0; k < ((Resource[]) res.slots[27]).length; k++) {
                        ((Resource[]) res.slots[27])[k] = null;
                    }
                    res.slots[24] = new Resource[cellCount];
                    for (int k = 0; k < ((Resource[]) res.slots[24]).length; k++) {
                        ((Resource[]) res.slots[24])[k] = null;
                    }
                    res.slots[19] = new Resource[cellCount];
                    for (int k = 0; k < ((Resource[]) res.slots[19]).length; k++) {
                        ((Resource[]) res.slots[19])[k] = null;
                    }
                    res.slots[23] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.slots[23]).length; k++) {
                        ((Resource[]) res.slots[23])[k] = null;
                    }
                    return;
                }
            case 210:
                {
                    Resource loaded = GameState.load(CodeEmitter.resourceId(res.values[0], 0));
                    res.slots[0] = loaded;
                    Resource child = new Resource(160);
                    res.slots[2] = child;
                    return;
                }
            case 222:
                {
                    Resource loaded = GameState.load(229383);
                    res.slots[1] = loaded;
                    // The child's parent is whatever slot 0 already holds, so slot 0 must be set
                    // before a kind-222 resource is initialized.
                    Resource child = new Resource((Resource) res.slots[0], 5);
                    res.slots[3] = child;
                    initialize((Resource) res.slots[3]);
                    return;
                }
            case 238:
                {
                    initFallback(res);
                    Resource child = new Resource(res, 222);
                    res.slots[21] = child;
                    initialize((Resource) res.slots[21]);
                    return;
                }
            case 239:
                {
                    BaseSetup.initBase(res);
                    Resource child = new Resource(res, 65);
                    res.slots[10] = child;
                    initialize((Resource) res.slots[10]);
                    // Slots 13 and 11 get three empty entries each and slots 12 and 15 get four.
                    res.slots[13] = new Resource[3];
                    for (int k = 0; k < ((Resource[]) res.slots[13]).length; k++) {
                        ((Resource[]) res.slots[13])[k] = null;
                    }
                    res.slots[11] = new Resource[3];
                    for (int k = 0; k < ((Resource[]) res.slots[11]).length; k++) {
                        ((Resource[]) res.slots[11])[k] = null;
                    }
                    res.slots[12] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.slots[12]).length; k++) {
                        ((Resource[]) res.slots[12])[k] = null;
                    }
                    res.slots[15] = new Resource[4];
                    for (int k = 0; k < ((Resource[]) res.slots[15]).length; k++) {
                        ((Resource[]) res.slots[15])[k] = null;
                    }
                    return;
                }
            default:
                initFallback(res);
                return;
        }
    }

    /**
     * Shorthand for triggerWith with the third argument false and the fourth true.
     */
    public static void trigger(int action, boolean flag, Resource res) {
        triggerWith(action, flag, false, true, res);
    }
}
