/*
 * Builds game objects that all share one shape, a handful of short fields plus three arrays: refs
 * for objects, slots for shorts and values for ints. What each entry means depends on a numeric
 * type code. Every constructor first calls Core.allocateArrays with a layout code and three
 * counts, and each branch in this file then writes refs, slots and values only below the second,
 * third and fourth of those counts. Several requested types collapse onto one layout code, and the
 * same number gives different layouts in different constructors, so the parameter list matters as
 * much as the type. After allocation, branches hand the object to helpers in World, Logic,
 * CodeTables, CodeEmitter and GameState and then override chosen entries, so the order of writes
 * decides the final values. Some branches build child Resources recursively or reach through the
 * root object's refs[10].
 */
import java.util.Calendar;
import java.util.Vector;

/**
 * Game object whose slot layout and setup are chosen by a numeric type code.
 */
public final class Resource {

    /**
     * The short fields are per-layout settings with no common meaning; for example, display
     * layouts set cursor to -1 after initDisplay, and type 16 sets both mode and stage to 255.
     */
    public short state;
    public short stage;
    public short rank;
    public short limit;
    public short mode;
    public short typeCode;
    public short count;
    public short flags;
    public short cursor;
    /**
     * refs holds mixed contents depending on the layout: child Resources, Vectors, ByteTexts and
     * primitive or nested arrays, so every read casts to the exact type the writing branch stored.
     */
    public Object[] refs;
    public int[] values;
    public short[] slots;

    /**
     * Builds entry and link layouts from a kind/sub pair. Entry layouts go through
     * World.setupEntry with a per-type flag, false for 7, 47, 144, 147, 167 and 238 and true for
     * 13, 39, 56, 96 and 98. Link layouts go through World.setupLink. Types 40 and 197 skip both
     * helpers and store the pair directly.
     */
    public Resource(int kind, int sub, int type) {
        switch (type) {
            case 7:
                Core.allocateArrays((short) 7, 21, 3, 7, this);
                World.setupEntry(kind, sub, false, this);
                return;
            case 13:
                Core.allocateArrays((short) 13, 21, 3, 7, this);
                World.setupEntry(kind, sub, true, this);
                return;
            case 39:
                Core.allocateArrays((short) 39, 21, 3, 7, this);
                World.setupEntry(kind, sub, true, this);
                return;
            case 40:
                // Type 40 stores sub in values[0] and gives refs[0] an int array of length kind,
                // so kind 0 leaves refs[0] null and a negative kind throws
                // NegativeArraySizeException.
                Core.allocateArrays((short) 40, 1, 0, 2, this);
                refs[0] = null;
                values[0] = sub;
                if (kind != 0) {
                    refs[0] = new int[kind];
                }
                return;
            case 47:
                Core.allocateArrays((short) 47, 21, 3, 7, this);
                World.setupEntry(kind, sub, false, this);
                return;
            case 49:
            case 52:
            case 61:
                // Types 49, 52 and 61 share layout code 49 and identical setup, just as 106, 121,
                // 128 and 194 share code 128 and 144, 147 and 238 share code 144 below.
                Core.allocateArrays((short) 49, 14, 1, 5, this);
                World.setupLink(kind, sub, this);
                return;
            case 56:
                Core.allocateArrays((short) 56, 21, 3, 7, this);
                World.setupEntry(kind, sub, true, this);
                return;
            case 70:
            case 181:
                Core.allocateArrays((short) 181, 17, 2, 5, this);
                World.setupLink(kind, sub, this);
                // These writes run after setupLink, so slots[1] ends as 1 and values[4] as 2
                // whatever setupLink stored there. Types 115, 142, 168, 188 and 203 repeat this
                // pattern.
                slots[1] = 1;
                values[4] = 2;
                return;
            case 96:
                Core.allocateArrays((short) 96, 21, 3, 7, this);
                World.setupEntry(kind, sub, true, this);
                return;
            case 98:
                Core.allocateArrays((short) 98, 21, 3, 7, this);
                World.setupEntry(kind, sub, true, this);
                return;
            case 106:
            case 121:
            case 128:
            case 194:
                Core.allocateArrays((short) 128, 14, 1, 5, this);
                World.setupLink(kind, sub, this);
                return;
            case 115:
            case 212:
            case 224:
                // Layout 115 matches layouts 142, 181 and 203 except that it has 15 refs instead
                // of 17.
                Core.allocateArrays((short) 115, 15, 2, 5, this);
                World.setupLink(kind, sub, this);
                slots[1] = 1;
                values[4] = 2;
                return;
            case 142:
                Core.allocateArrays((short) 142, 17, 2, 5, this);
                World.setupLink(kind, sub, this);
                slots[1] = 1;
                values[4] = 2;
                return;
            case 144:
            case 147:
            case 238:
                Core.allocateArrays((short) 144, 21, 3, 7, this);
                World.setupEntry(kind, sub, false, this);
                return;
            case 167:
                // Type 167 has 23 refs and 8 values, more than the other entry layouts, and clears
                // refs[21] and slots[1] after setupEntry so they start at null and 0.
                Core.allocateArrays((short) 167, 23, 3, 8, this);
                World.setupEntry(kind, sub, false, this);
                refs[21] = null;
                slots[1] = 0;
                return;
            case 168:
                Core.allocateArrays((short) 168, 18, 2, 5, this);
                World.setupLink(kind, sub, this);
                slots[1] = 1;
                values[4] = 2;
                // refs[17] is given the same object that sits at refs[18] of the root's refs[10]
                // child, not a copy, so changes made through either path are seen by both.
                refs[17] = ((Resource) GameState.getRoot().refs[10]).refs[18];
                return;
            case 188:
                Core.allocateArrays((short) 188, 14, 2, 5, this);
                World.setupLink(kind, sub, this);
                slots[1] = 1;
                values[4] = 2;
                return;
            case 197:
                Core.allocateArrays((short) 197, 1, 0, 2, this);
                // Here type 197 just keeps kind and sub as plain ints. The one-argument
                // constructor maps 197 to the empty layout 175 instead.
                values[0] = kind;
                values[1] = sub;
                return;
            case 203:
                Core.allocateArrays((short) 203, 17, 2, 5, this);
                World.setupLink(kind, sub, this);
                slots[1] = 1;
                values[4] = 2;
                return;
            default:
                // Any type not listed falls back to layout 120, with 10 refs, linked through
                // setupLink.
                Core.allocateArrays((short) 120, 10, 1, 5, this);
                World.setupLink(kind, sub, this);
                return;
        }
    }

    /**
     * Builds layouts chosen by the type alone. Most branches only allocate, or allocate and set
     * fixed defaults, often -1. A few start subsystems or build child objects that read or write
     * shared tables, so their order relative to other constructions matters.
     */
    public Resource(int type) {
        switch (type) {
            case 0:
                Core.allocateArrays((short) 0, 3, 0, 3, this);
                // values 0 to 2 start at -1, 6 and 9, and refs[2] is an empty Vector with an
                // initial capacity of 10.
                values[0] = -1;
                values[1] = 6;
                values[2] = 9;
                refs[2] = new Vector(10);
                return;
            case 1:
                Core.allocateArrays((short) 1, 1, 0, 3, this);
                refs[0] = null;
                values[1] = 19;
                return;
            case 2:
                // BlockDecoder.clearState runs after the -1 defaults and the refs[7] reset, so it
                // sees those values and anything it writes replaces them.
                Core.allocateArrays((short) 2, 12, 0, 4, this);
                refs[7] = null;
                values[1] = 6;
                values[3] = -1;
                values[0] = -1;
                values[2] = -1;
                state = -1;
                stage = -1;
                mode = -1;
                BlockDecoder.clearState(this);
                return;
            case 3:
                Core.allocateArrays((short) 3, 0, 0, 0, this);
                return;
            case 4:
                Core.allocateArrays((short) 4, 1, 0, 0, this);
                // Layouts 4, 87 and 228 all hand child creation to CodeEmitter.createChildren,
                // with 1, 3 and 2 refs respectively.
                CodeEmitter.createChildren(this);
                return;
            case 5:
            case 12:
            case 32:
            case 34:
            case 41:
            case 43:
            case 55:
            case 60:
            case 65:
            case 71:
            case 79:
            case 88:
            case 107:
            case 110:
            case 116:
            case 122:
            case 145:
            case 162:
            case 169:
            case 191:
            case 193:
            case 195:
            case 199:
            case 202:
            case 209:
            case 210:
            case 215:
            case 222:
            case 226:
                // Every type in this list gets the empty layout 43, with no refs, slots or values.
                // Many of the same numbers get full owner-based layouts in the Resource(Resource,
                // int) constructor.
                Core.allocateArrays((short) 43, 0, 0, 0, this);
                return;
            case 7:
            case 13:
            case 37:
            case 39:
            case 47:
            case 49:
            case 54:
            case 56:
            case 70:
            case 89:
            case 96:
            case 98:
            case 115:
            case 120:
            case 128:
            case 142:
            case 144:
            case 147:
            case 160:
            case 167:
            case 168:
            case 181:
            case 188:
            case 203:
            case 212:
            case 224:
            case 227:
            case 238:
                // Every type in this list gets display layout 160, with 4 refs and 1 slot. Several
                // of these numbers build entry or link layouts in the (kind, sub, type)
                // constructor instead.
                Core.allocateArrays((short) 160, 4, 1, 0, this);
                Logic.initDisplay(this);
                cursor = -1;
                return;
            case 8:
                // Types 1, 8, 14, 72, 112, 154, 186 and 200 build the same shape, with refs[0]
                // null and values[1] = 19. Only the layout code differs.
                Core.allocateArrays((short) 8, 1, 0, 3, this);
                refs[0] = null;
                values[1] = 19;
                return;
            case 9:
                Core.allocateArrays((short) 9, 1, 0, 0, this);
                // The child is a type-83 Resource whose refs[1] is an empty String and whose
                // refs[0] is null.
                refs[0] = new Resource(83);
                return;
            case 10:
                // Of the nine values, 5 and 7 start at 0 and all the others at -1.
                Core.allocateArrays((short) 10, 3, 0, 9, this);
                refs[0] = null;
                refs[1] = null;
                refs[2] = null;
                values[8] = -1;
                values[7] = 0;
                values[5] = 0;
                values[4] = -1;
                values[1] = -1;
                values[2] = -1;
                values[6] = -1;
                values[0] = -1;
                values[3] = -1;
                // refs[0] gets three entries of 4, and refs[1] the indices 0, 1, 2, which are then
                // shuffled in place.
                refs[0] = new int[3];
                refs[1] = new int[3];
                for (int i = 0; i < 3; i++) {
                    ((int[]) refs[0])[i] = 4;
                }
                values[6] = -1;
                for (int i = 0; i < 3; i++) {
                    ((int[]) refs[1])[i] = i;
                }
                // Each step swaps position i with position nextRandom % 3. Each swap exchanges two
                // entries, so as long as that index is in range the array stays a permutation of
                // 0, 1, 2. Example with draws 2, 0, 1: [0,1,2] becomes [2,1,0], then [1,2,0], then
                // [1,0,2].
                int[] order = (int[]) refs[1];
                for (int i = 0; i < order.length; i++) {
                    int held = order[i];
                    int swapWith = Core.nextRandom(false) % 3;
                    order[i] = order[swapWith];
                    order[swapWith] = held;
                }
                // refs[2] is a four-entry array of -1.
                refs[2] = new int[4];
                for (int i = 0; i < ((int[]) refs[2]).length; i++) {
                    ((int[]) refs[2])[i] = -1;
                }
                return;
            case 11:
                Core.allocateArrays((short) 11, 0, 0, 0, this);
                return;
            case 14:
                Core.allocateArrays((short) 14, 1, 0, 3, this);
                refs[0] = null;
                values[1] = 19;
                return;
            case 15:
                // values[0] starts at -1 and refs[0] is a nine-entry int array. pushValue then
                // receives 8, 7, 6, 5, 4 and 2 in exactly this order; 3 is not pushed.
                Core.allocateArrays((short) 15, 1, 0, 1, this);
                refs[0] = null;
                values[0] = -1;
                refs[0] = new int[9];
                World.pushValue(8, this);
                World.pushValue(7, this);
                World.pushValue(6, this);
                World.pushValue(5, this);
                World.pushValue(4, this);
                World.pushValue(2, this);
                return;
            case 16:
                Core.allocateArrays((short) 16, 2, 0, 0, this);
                refs[1] = null;
                // mode is set to 255 first and then copied to stage, so both end at 255. refs[0]
                // is a type-25 child holding an empty four-entry Resource array and a four-entry
                // int array.
                mode = (short) 255;
                refs[0] = new Resource(25);
                stage = mode;
                // This object is registered in CodeTables.rootNode before its children are built,
                // so the type-157 children can already find it there.
                CodeTables.rootNode.refs[3] = this;
                // The loop builds channels.length children, here one. Each is a type-157 Resource
                // wrapping a type-46 child whose limit is 255. The array goes into refs[1] only
                // after every channel exists.
                Resource[] channels = new Resource[1];
                for (int i = 0; i < channels.length; i++) {
                    channels[i] = new Resource(157);
                }
                refs[1] = channels;
                return;
            case 18:
                Core.allocateArrays((short) 18, 0, 0, 0, this);
                return;
            case 20:
                Core.allocateArrays((short) 20, 0, 0, 0, this);
                return;
            case 21:
                Core.allocateArrays((short) 21, 1, 0, 0, this);
                refs[0] = null;
                // refs[0] is a three-entry int array of -1.
                refs[0] = new int[3];
                for (int i = 0; i < ((int[]) refs[0]).length; i++) {
                    ((int[]) refs[0])[i] = -1;
                }
                return;
            case 22:
                Core.allocateArrays((short) 22, 20, 0, 0, this);
                return;
            case 23:
                Core.allocateArrays((short) 23, 5, 0, 0, this);
                refs[0] = null;
                refs[2] = null;
                refs[3] = null;
                refs[4] = null;
                refs[1] = null;
                // Five boolean arrays are stored: refs[0] has 13 entries and refs[1] to refs[4]
                // have 12. All end false, which is also what new Java boolean arrays hold.
                refs[0] = new boolean[13];
                refs[2] = new boolean[12];
                refs[3] = new boolean[12];
                refs[4] = new boolean[12];
                for (int i = 0; i < ((boolean[]) refs[4]).length; i++) {
                    ((boolean[]) refs[4])[i] = false;
                }
                refs[1] = new boolean[12];
                for (int i = 0; i < ((boolean[]) refs[1]).length; i++) {
                    ((boolean[]) refs[1])[i] = false;
                }
                for (int i = 0; i < ((boolean[]) refs[0]).length; i++) {
                    ((boolean[]) refs[0])[i] = false;
                }
                for (int i = 0; i < ((boolean[]) refs[2]).length; i++) {
                    ((boolean[]) refs[2])[i] = false;
                }
                for (int i = 0; i < ((boolean[]) refs[3]).length; i++) {
                    ((boolean[]) refs[3])[i] = false;
                }
                return;
            case 24:
                Core.allocateArrays((short) 24, 0, 0, 0, this);
                return;
            case 25:
                // This is the shape built as the refs[0] child of type 16: four null Resource
                // slots and four zero ints.
                Core.allocateArrays((short) 25, 2, 0, 1, this);
                refs[0] = new Resource[4];
                refs[1] = new int[4];
                return;
            case 26:
            case 149:
            case 185:
                // Types 26, 149 and 185 share the empty layout 149 here. The ByteText constructors
                // build full layouts with codes 26 and 185 instead.
                Core.allocateArrays((short) 149, 0, 0, 0, this);
                return;
            case 27:
                Core.allocateArrays((short) 27, 0, 0, 0, this);
                return;
            case 28:
                Core.allocateArrays((short) 28, 13, 1, 6, this);
                // The fixed kind/key pair goes to setupLink. Then values[5] is zeroed and the bit
                // with value 4 is ORed into values[4], which keeps the bits setupLink left there;
                // if setupLink left 1, values[4] becomes 5.
                World.setupLink(33, 2981979, this);
                values[5] = 0;
                values[4] |= 4;
                return;
            case 29:
                Core.allocateArrays((short) 29, 0, 0, 0, this);
                return;
            case 31:
                // After initDisplay, refs 2, 4 and 8 are cleared, flags is zeroed, refs[5] gets an
                // empty ByteText and slots[1] becomes 1. These writes override any display
                // defaults in those places.
                Core.allocateArrays((short) 31, 9, 3, 1, this);
                Logic.initDisplay(this);
                refs[8] = null;
                refs[2] = null;
                refs[4] = null;
                flags = 0;
                refs[5] = new ByteText();
                slots[1] = 1;
                return;
            case 33:
                Core.allocateArrays((short) 33, 1, 0, 0, this);
                return;
            case 35:
                Core.allocateArrays((short) 35, 0, 0, 0, this);
                return;
            case 36:
                Core.allocateArrays((short) 36, 10, 1, 5, this);
                // The bit with value 1 is ORed in here, not 4, so a values[4] of 4 becomes 5.
                World.setupLink(36, 3080286, this);
                values[4] |= 0x00000001;
                return;
            case 38:
                Core.allocateArrays((short) 38, 0, 0, 0, this);
                return;
            case 40:
                Core.allocateArrays((short) 40, 1, 0, 2, this);
                refs[0] = null;
                // The one-argument type 40 fixes values[0] at 32 and leaves refs[0] null. The
                // (kind, sub, type) version takes values[0] from sub and may allocate an array.
                values[0] = 32;
                return;
            case 42:
                Core.allocateArrays((short) 42, 5, 0, 3, this);
                // values[1] is 8 and values 0 and 2 are -1. refs 2 to 4 are three separate Vectors
                // with initial capacities 2, 10 and 10.
                values[1] = 8;
                values[2] = -1;
                values[0] = -1;
                refs[3] = new Vector(10);
                refs[4] = new Vector(10);
                refs[2] = new Vector(2);
                return;
            case 44:
                Core.allocateArrays((short) 44, 0, 0, 0, this);
                return;
            case 45:
                Core.allocateArrays((short) 45, 1, 0, 3, this);
                // values[1] is 65536 and values[0] is 0. refs[0] is a Vector that starts with
                // capacity 0 and grows 32 elements at a time.
                values[1] = 65536;
                values[0] = 0;
                refs[0] = new Vector(0, 32);
                return;
            case 46:
                Core.allocateArrays((short) 46, 2, 0, 0, this);
                limit = (short) 255;
                return;
            case 48:
                Core.allocateArrays((short) 48, 3, 0, 1, this);
                // Layouts 48 and 205 both defer to CodeTables.resetNode, with 3 and 2 refs.
                CodeTables.resetNode(this);
                return;
            case 50:
                Core.allocateArrays((short) 50, 0, 0, 0, this);
                return;
            case 51:
                Core.allocateArrays((short) 51, 1, 0, 0, this);
                return;
            case 52:
                Core.allocateArrays((short) 52, 17, 1, 6, this);
                // After linking, values[5] becomes 2, bit 4 is ORed into values[4], and opcode 19
                // is sent to the root's refs[10].refs[13] child. A null at either step of that
                // chain throws NullPointerException. Types 106, 121 and 194 do the same with
                // opcodes 8, 11 and 27.
                World.setupLink(34, 3014748, this);
                values[5] = 2;
                values[4] |= 4;
                CodeEmitter.applyOpcode(19, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                return;
            case 53:
                Core.allocateArrays((short) 53, 0, 0, 2, this);
                return;
            case 59:
                Core.allocateArrays((short) 59, 1, 0, 0, this);
                refs[0] = null;
                refs[0] = new int[4];
                // resetEntries receives this object while its four-entry int array is still all
                // zero.
                World.resetEntries(this);
                return;
            case 61:
                Core.allocateArrays((short) 61, 23, 3, 5, this);
                // Unlike the other linked layouts, values[4] is assigned 4 outright, which
                // discards any bits setupLink set.
                World.setupLink(35, 3047517, this);
                values[4] = 4;
                return;
            case 62:
                Core.allocateArrays((short) 62, 2, 0, 1, this);
                return;
            case 63:
                Core.allocateArrays((short) 63, 1, 0, 2, this);
                // values[0] is fixed at 181 and mode at 6; nothing else is set.
                values[0] = 181;
                mode = 6;
                return;
            case 64:
                Core.allocateArrays((short) 64, 0, 0, 0, this);
                return;
            case 67:
                Core.allocateArrays((short) 67, 1, 0, 0, this);
                // refs[0] ends as year, month, day, hour, minute, second from the default
                // Calendar. The month is Calendar.MONTH plus one because that field counts from
                // zero, so January is stored as 1, and the hour is the 0 to 23 HOUR_OF_DAY.
                refs[0] = new int[6];
                Calendar calendar = Calendar.getInstance();
                ((int[]) refs[0])[0 + 1] = calendar.get(Calendar.MONTH) + 1;
                ((int[]) refs[0])[1 + 1] = calendar.get(Calendar.DAY_OF_MONTH);
                ((int[]) refs[0])[0] = calendar.get(Calendar.YEAR);
                ((int[]) refs[0])[2 + 1] = calendar.get(Calendar.HOUR_OF_DAY);
                ((int[]) refs[0])[3 + 1] = calendar.get(Calendar.MINUTE);
                ((int[]) refs[0])[4 + 1] = calendar.get(Calendar.SECOND);
                return;
            case 72:
                Core.allocateArrays((short) 72, 1, 0, 3, this);
                refs[0] = null;
                values[1] = 19;
                return;
            case 73:
                Core.allocateArrays((short) 73, 0, 0, 0, this);
                return;
            case 74:
                Core.allocateArrays((short) 74, 0, 0, 0, this);
                return;
            case 76:
                Core.allocateArrays((short) 76, 5, 6, 0, this);
                Logic.initDisplay(this);
                cursor = -1;
                // slots[5] is the last of six slots and starts at -1, like cursor.
                slots[5] = -1;
                return;
            case 80:
                Core.allocateArrays((short) 80, 0, 0, 0, this);
                return;
            case 81:
                Core.allocateArrays((short) 81, 2, 0, 0, this);
                return;
            case 83:
                Core.allocateArrays((short) 83, 3, 0, 0, this);
                refs[1] = new String();
                refs[0] = null;
                return;
            case 84:
                Core.allocateArrays((short) 84, 0, 0, 0, this);
                return;
            case 86:
                Core.allocateArrays((short) 86, 0, 0, 2, this);
                values[0] = -1;
                values[1] = -1;
                return;
            case 87:
                Core.allocateArrays((short) 87, 3, 0, 0, this);
                CodeEmitter.createChildren(this);
                return;
            case 91:
                // refs[4] is a type-94 display child and refs[5] a type-216 child with empty 9-
                // and 4-entry Resource arrays. The display child's refs[4] then points back here,
                // forming a two-way link.
                Core.allocateArrays((short) 91, 6, 0, 1, this);
                refs[4] = new Resource(94);
                refs[5] = new Resource(216);
                values[0] = 0;
                ((Resource) refs[4]).refs[4] = this;
                return;
            case 93:
                Core.allocateArrays((short) 93, 0, 0, 4, this);
                values[3] = 8;
                return;
            case 94:
                Core.allocateArrays((short) 94, 5, 1, 0, this);
                Logic.initDisplay(this);
                cursor = -1;
                return;
            case 95:
                Core.allocateArrays((short) 95, 0, 0, 0, this);
                return;
            case 101:
                Core.allocateArrays((short) 101, 0, 0, 0, this);
                return;
            case 102:
                Core.allocateArrays((short) 102, 7, 0, 1, this);
                refs[6] = new Vector(0, 32);
                return;
            case 103:
                Core.allocateArrays((short) 103, 0, 0, 0, this);
                return;
            case 104:
                Core.allocateArrays((short) 104, 0, 0, 0, this);
                return;
            case 106:
                Core.allocateArrays((short) 106, 15, 1, 5, this);
                // Same pattern as type 52 with a different fixed link pair: bit 4 is ORed into
                // values[4] and opcode 8 is sent to the shared child.
                World.setupLink(30, 2883672, this);
                values[4] |= 4;
                CodeEmitter.applyOpcode(8, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                return;
            case 108:
                Core.allocateArrays((short) 108, 0, 0, 0, this);
                return;
            case 111:
                Core.allocateArrays((short) 111, 5, 0, 0, this);
                return;
            case 112:
                Core.allocateArrays((short) 112, 1, 0, 3, this);
                refs[0] = null;
                values[1] = 19;
                return;
            case 113:
                Core.allocateArrays((short) 113, 11, 5, 2, this);
                // Core.init runs before anything else here. The current time in milliseconds is
                // cast to int, which keeps only its low 32 bits, before it is stored in the root
                // node's values[0].
                Core.init(this);
                CodeTables.rootNode.values[0] = (int) System.currentTimeMillis();
                // refs[10] is created and registered here. Other constructors later read it
                // through GameState.getRoot().refs[10], so they must not run before this one.
                refs[10] = new Resource(22);
                // The type-22 child has 20 refs and nothing else set until layoutScreen works on
                // it. Logic.start runs last, after refs[10] exists.
                CodeTables.layoutScreen((Resource) refs[10]);
                Logic.start(this);
                return;
            case 117:
                Core.allocateArrays((short) 117, 3, 1, 0, this);
                Logic.initDisplay(this);
                return;
            case 118:
                // state starts at 0 and six values are allocated, all left as allocateArrays set
                // them.
                Core.allocateArrays((short) 118, 5, 0, 6, this);
                state = 0;
                return;
            case 119:
                Core.allocateArrays((short) 119, 2, 0, 0, this);
                refs[1] = new Resource(33);
                // This needs CodeTables.getAudio().refs[1] to be a Resource array with at least
                // one element.
                refs[0] = ((Resource[]) CodeTables.getAudio().refs[1])[0];
                state = 1;
                return;
            case 121:
                Core.allocateArrays((short) 121, 24, 1, 8, this);
                // After setupLink, five refs are cleared, values[6] becomes -1 and values[7] 6.
                // Then bit 4 is ORed into values[4] and opcode 11 goes to the shared child.
                World.setupLink(31, 2916441, this);
                refs[14] = null;
                refs[22] = null;
                refs[20] = null;
                refs[16] = null;
                refs[21] = null;
                values[6] = -1;
                values[7] = 6;
                values[4] |= 4;
                CodeEmitter.applyOpcode(11, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                return;
            case 124:
                Core.allocateArrays((short) 124, 5, 1, 0, this);
                Logic.initDisplay(this);
                cursor = -1;
                return;
            case 125:
                Core.allocateArrays((short) 125, 1, 0, 0, this);
                refs[0] = null;
                // state is 6 and mode 2 before the code array is built.
                state = 6;
                mode = 2;
                // The six codes are copied into a fresh array, so refs[0] does not share `codes`.
                short[] codes = new short[6];
                codes[0] = (short) 5;
                codes[1] = (short) 6;
                codes[2] = (short) 7;
                codes[3] = (short) 9;
                codes[4] = (short) 11;
                codes[5] = (short) 18;
                refs[0] = new short[6];
                for (int i = 0; i < codes.length; i++) {
                    ((short[]) refs[0])[i] = codes[i];
                }
                return;
            case 130:
                Core.allocateArrays((short) 130, 1, 0, 1, this);
                refs[0] = null;
                // Unlike types 59 and 208, the seven-entry array is filled with -1 before
                // resetEntries sees it, and values[0] is 6.
                values[0] = 6;
                refs[0] = new int[7];
                for (int i = 0; i < ((int[]) refs[0]).length; i++) {
                    ((int[]) refs[0])[i] = -1;
                }
                World.resetEntries(this);
                return;
            case 131:
                Core.allocateArrays((short) 131, 0, 0, 0, this);
                return;
            case 132:
                Core.allocateArrays((short) 132, 2, 0, 0, this);
                // refs[0] is a Resource(3, 225), so its values[2] is 2.
                refs[0] = new Resource(3, 225);
                refs[1] = CodeTables.toByteText("");
                return;
            case 135:
                Core.allocateArrays((short) 135, 0, 0, 0, this);
                return;
            case 140:
                Core.allocateArrays((short) 140, 0, 0, 0, this);
                return;
            case 143:
                Core.allocateArrays((short) 143, 0, 0, 0, this);
                return;
            case 146:
                Core.allocateArrays((short) 146, 0, 0, 0, this);
                return;
            case 148:
                Core.allocateArrays((short) 148, 0, 0, 0, this);
                return;
            case 151:
                Core.allocateArrays((short) 151, 0, 0, 0, this);
                return;
            case 153:
                Core.allocateArrays((short) 153, 9, 5, 2, this);
                // Shares Core.init with type 113, but with 9 refs instead of 11. It builds no
                // child and starts nothing else.
                Core.init(this);
                return;
            case 154:
                Core.allocateArrays((short) 154, 1, 0, 3, this);
                refs[0] = null;
                values[1] = 19;
                return;
            case 156:
                Core.allocateArrays((short) 156, 0, 0, 0, this);
                return;
            case 157:
                Core.allocateArrays((short) 157, 1, 0, 0, this);
                // The type-46 child has 2 refs and a limit of 255.
                refs[0] = new Resource(46);
                return;
            case 158:
                Core.allocateArrays((short) 158, 0, 0, 0, this);
                return;
            case 163:
                Core.allocateArrays((short) 163, 2, 0, 1, this);
                values[0] = 0;
                // The child is built from two int arrays of the root's refs[10].refs[17] object,
                // refs[1] as locked and refs[4] as stars. Resource(int[], int[]) stores them by
                // reference, so the child shares them.
                refs[1] = new Resource((int[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[17]).refs[1],
                        (int[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[17]).refs[4]);
                return;
            case 164:
                Core.allocateArrays((short) 164, 0, 0, 0, this);
                return;
            case 165:
                Core.allocateArrays((short) 165, 8, 6, 4, this);
                // After initDisplay, cursor is -1, values[2] and values[3] start at -1, and
                // slots[4] is 1.
                Logic.initDisplay(this);
                cursor = -1;
                slots[1] = 1;
                values[2] = -1;
                values[3] = -1;
                slots[4] = 1;
                slots[1] = 0;
                return;
            case 166:
                Core.allocateArrays((short) 166, 1, 0, 0, this);
                refs[0] = new Vector(10);
                return;
            case 170:
                Core.allocateArrays((short) 170, 0, 0, 0, this);
                return;
            case 171:
                Core.allocateArrays((short) 171, 2, 0, 0, this);
                Logic.initDisplay(this);
                return;
            case 172:
                Core.allocateArrays((short) 172, 0, 0, 0, this);
                return;
            case 173:
                Core.allocateArrays((short) 173, 0, 0, 0, this);
                return;
            case 175:
            case 197:
                Core.allocateArrays((short) 175, 0, 0, 0, this);
                return;
            case 176:
            case 206:
                Core.allocateArrays((short) 206, 0, 0, 0, this);
                return;
            case 177:
                Core.allocateArrays((short) 177, 0, 0, 0, this);
                return;
            case 178:
                // refs 2 and 3 are cleared, values[4] is 0, and refs[1] gets an empty ByteText.
                Core.allocateArrays((short) 178, 4, 0, 6, this);
                refs[2] = null;
                refs[3] = null;
                values[4] = 0;
                refs[1] = new ByteText();
                return;
            case 179:
                Core.allocateArrays((short) 179, 12, 1, 5, this);
                // Here the bit with value 2 is ORed into values[4], not 4, and no opcode is sent.
                World.setupLink(32, 2949210, this);
                values[4] |= 2;
                return;
            case 180:
                Core.allocateArrays((short) 180, 3, 0, 0, this);
                Logic.initDisplay(this);
                // refs[2] is a three-entry short array of zeros, added after initDisplay.
                refs[2] = new short[3];
                return;
            case 182:
                // values[1] is -1 only until the final random draw below. refs[0] is a type-130
                // child, and refs[4] holds twelve zeros.
                Core.allocateArrays((short) 182, 5, 0, 2, this);
                refs[2] = null;
                refs[3] = null;
                values[1] = -1;
                state = 1;
                refs[0] = new Resource(130);
                int[] zeros = new int[12];
                for (int i = 0; i < 12; i++) {
                    zeros[i] = 0;
                }
                refs[4] = zeros;
                int[] ones = new int[12];
                for (int i = 0; i < 12; i++) {
                    ones[i] = 1;
                }
                // `ones` is handed to fillRange before being stored, so refs[1] holds whatever
                // fillRange left in it.
                CodeTables.fillRange(0, 0, ones);
                refs[1] = ones;
                refs[2] = new int[3];
                for (int i = 0; i < ((int[]) refs[2]).length; i++) {
                    ((int[]) refs[2])[i] = -1;
                }
                refs[3] = new int[3];
                for (int i = 0; i < ((int[]) refs[3]).length; i++) {
                    ((int[]) refs[3])[i] = -1;
                }
                // pick three distinct values for each list
                if (((int[]) refs[2])[0] == -1) {
                    ((int[]) refs[2])[0] = Core.nextRandom(false) % 6;
                    // The first value is drawn once and kept. The loop redraws the second and
                    // third together until no two of the three are equal. Example with % 6: first
                    // 4, then draws 4 and 1 repeat because 4 equals the first, then 2 and 5 are
                    // accepted.
                    do {
                        ((int[]) refs[2])[1] = Core.nextRandom(false) % 6;
                        ((int[]) refs[2])[2] = Core.nextRandom(false) % 6;
                    } while (((int[]) refs[2])[0] == ((int[]) refs[2])[1] || ((int[]) refs[2])[0] == ((int[]) refs[2])[2]
                            || ((int[]) refs[2])[1] == ((int[]) refs[2])[2]);
                }
                // Same scheme for refs[3], drawing with % 9 instead of % 6.
                if (((int[]) refs[3])[0] == -1) {
                    ((int[]) refs[3])[0] = Core.nextRandom(false) % 9;
                    do {
                        ((int[]) refs[3])[1] = Core.nextRandom(false) % 9;
                        ((int[]) refs[3])[2] = Core.nextRandom(false) % 9;
                    } while (((int[]) refs[3])[0] == ((int[]) refs[3])[1] || ((int[]) refs[3])[0] == ((int[]) refs[3])[2]
                            || ((int[]) refs[3])[1] == ((int[]) refs[3])[2]);
                }
                // values[1] gets a fresh draw taken % 8, after both lists are settled.
                values[1] = Core.nextRandom(false) % 8;
                return;
            case 184:
                Core.allocateArrays((short) 184, 5, 1, 1, this);
                Logic.initDisplay(this);
                // refs[4] is a one-entry int array, added after initDisplay.
                refs[4] = new int[1];
                return;
            case 186:
                Core.allocateArrays((short) 186, 1, 0, 3, this);
                refs[0] = null;
                values[1] = 19;
                return;
            case 187:
                Core.allocateArrays((short) 187, 2, 0, 0, this);
                ByteText empty = new ByteText();
                ByteText prefix = new ByteText(World.joinText(CodeTables.toByteText("a").data, empty));
                // Both children share `prefix` and each gets its own createDefaults array. They
                // differ only in the ByteText built from 1 or 2.
                refs[0] = new Resource(World.joinText(new ByteText(1).data, prefix), CodeTables.createDefaults(this), 5, 68);
                refs[1] = new Resource(World.joinText(new ByteText(2).data, prefix), CodeTables.createDefaults(this), 5, 68);
                return;
            case 189:
                Core.allocateArrays((short) 189, 0, 0, 0, this);
                return;
            case 190:
                Core.allocateArrays((short) 190, 0, 0, 4, this);
                values[3] = 10;
                return;
            case 192:
                Core.allocateArrays((short) 192, 2, 0, 0, this);
                return;
            case 194:
                Core.allocateArrays((short) 194, 15, 1, 11, this);
                World.setupLink(37, 3113055, this);
                values[4] |= 4;
                CodeEmitter.applyOpcode(27, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                return;
            case 196:
                Core.allocateArrays((short) 196, 1, 0, 0, this);
                return;
            case 198:
                Core.allocateArrays((short) 198, 3, 0, 3, this);
                refs[1] = null;
                refs[2] = null;
                // As in type 91, the type-94 child gets this object in its refs[4]. refs[2] is a
                // 13-entry int array of zeros.
                refs[0] = new Resource(94);
                ((Resource) refs[0]).refs[4] = this;
                refs[2] = new int[13];
                return;
            case 200:
                Core.allocateArrays((short) 200, 1, 0, 3, this);
                refs[0] = null;
                values[1] = 19;
                return;
            case 205:
                Core.allocateArrays((short) 205, 2, 0, 1, this);
                CodeTables.resetNode(this);
                return;
            case 207:
                Core.allocateArrays((short) 207, 4, 0, 0, this);
                // refs 0 to 3 each hold a new ByteText made from the CodeTables.toByteText result
                // for a fixed literal.
                refs[1] = new ByteText(CodeTables.toByteText("static"));
                refs[3] = new ByteText(CodeTables.toByteText("wap"));
                refs[2] = new ByteText(CodeTables.toByteText("wapstatic"));
                new ByteText(CodeTables.toByteText(""));
                refs[0] = new ByteText(CodeTables.toByteText("NULL"));
                return;
            case 208:
                Core.allocateArrays((short) 208, 1, 0, 1, this);
                refs[0] = null;
                values[0] = -1;
                // values[0] is -1 and the seven-entry array is left at zeros when resetEntries
                // runs.
                refs[0] = new int[7];
                World.resetEntries(this);
                return;
            case 213:
                Core.allocateArrays((short) 213, 1, 0, 1, this);
                refs[0] = null;
                values[0] = -1;
                // refs[0] is a three-entry Resource array with every entry null, and values[0] is
                // -1.
                refs[0] = new Resource[3];
                for (int i = 0; i < ((Resource[]) refs[0]).length; i++) {
                    ((Resource[]) refs[0])[i] = null;
                }
                return;
            case 214:
                Core.allocateArrays((short) 214, 2, 0, 0, this);
                return;
            case 216:
                Core.allocateArrays((short) 216, 3, 0, 1, this);
                refs[1] = null;
                refs[2] = null;
                // refs[1] and refs[2] are empty Resource arrays of 9 and 4 entries. These are the
                // arrays type 91 gets through its refs[5] child.
                refs[1] = new Resource[9];
                refs[2] = new Resource[4];
                return;
            case 218:
                Core.allocateArrays((short) 218, 0, 0, 0, this);
                return;
            case 219:
                Core.allocateArrays((short) 219, 0, 0, 2, this);
                values[1] = -1;
                values[0] = -1;
                return;
            case 221:
                Core.allocateArrays((short) 221, 0, 0, 0, this);
                return;
            case 223:
                Core.allocateArrays((short) 223, 0, 0, 0, this);
                return;
            case 228:
                Core.allocateArrays((short) 228, 2, 0, 0, this);
                CodeEmitter.createChildren(this);
                return;
            case 229:
                Core.allocateArrays((short) 229, 0, 0, 0, this);
                return;
            case 230:
                // After initDisplay, cursor is -1 and slots[1] is 1.
                Core.allocateArrays((short) 230, 8, 3, 2, this);
                Logic.initDisplay(this);
                cursor = -1;
                slots[1] = 1;
                return;
            case 231:
                Core.allocateArrays((short) 231, 0, 0, 0, this);
                return;
            case 232:
                Core.allocateArrays((short) 232, 0, 0, 0, this);
                return;
            case 233:
                Core.allocateArrays((short) 233, 0, 0, 0, this);
                return;
            case 234:
                Core.allocateArrays((short) 234, 0, 0, 0, this);
                return;
            case 235:
                Core.allocateArrays((short) 235, 2, 0, 0, this);
                refs[1] = null;
                ByteText suffix = new ByteText();
                // The language is read after the gamelib child is created, and the result replaces
                // the root's refs[9]. Any language other than 6, 9, 5, 11, 18 or 7 leaves refs[9]
                // null.
                refs[0] = new Resource(World.joinText(CodeTables.toByteText("gamelib").data, suffix), 17);
                // refs[1] is a 181-entry Resource array with every entry null.
                refs[1] = new Resource[181];
                short language = World.getLanguage();
                Resource root = GameState.getRoot();
                Resource languageNode = null;
                if (6 == language) {
                    languageNode = new Resource(84);
                } else if (9 == language) {
                    languageNode = new Resource(35);
                } else if (5 == language) {
                    languageNode = new Resource(231);
                } else if (11 == language) {
                    languageNode = new Resource(44);
                } else if (18 == language) {
                    languageNode = new Resource(189);
                } else if (7 == language) {
                    languageNode = new Resource(140);
                }
                root.refs[9] = null;
                root.refs[9] = languageNode;
                return;
            case 236:
                Core.allocateArrays((short) 236, 0, 0, 0, this);
                return;
            case 237:
                Core.allocateArrays((short) 237, 4, 0, 0, this);
                refs[3] = null;
                refs[0] = null;
                refs[1] = null;
                return;
            default:
                // Any type not listed builds layout 239 with a fixed link pair. refs 11, 12, 13
                // and 15 are cleared, values[6] is zeroed and bit 4 is ORed into values[4]; no
                // opcode is sent.
                Core.allocateArrays((short) 239, 16, 1, 8, this);
                World.setupLink(38, 3145824, this);
                refs[13] = null;
                refs[11] = null;
                refs[12] = null;
                refs[15] = null;
                values[6] = 0;
                values[4] |= 4;
                return;
        }
    }

    /**
     * index means something different for each type: a length for 19, 66 and 225, a stored number
     * for 210 and 220, and values[1] for the default layout 155.
     */
    public Resource(int index, int type) {
        switch (type) {
            default:
                Core.allocateArrays((short) 155, 1, 0, 2, this);
                refs[0] = null;
                values[1] = index;
                // The default layout also gets a 20-entry int array of -1.
                refs[0] = new int[20];
                for (int i = 0; i < ((int[]) refs[0]).length; i++) {
                    ((int[]) refs[0])[i] = -1;
                }
                break;
            case 19:
                Core.allocateArrays((short) 19, 1, 0, 2, this);
                refs[0] = null;
                values[0] = index;
                // values[0] records the length and refs[0] is a zeroed byte array of that length.
                // A negative index throws NegativeArraySizeException.
                refs[0] = new byte[index];
                break;
            case 66:
                Core.allocateArrays((short) 66, 3, 0, 1, this);
                refs[1] = null;
                refs[2] = null;
                refs[0] = null;
                values[0] = index;
                // refs[0] holds index Resource slots, all null. refs[1] holds two null int rows
                // and refs[2] seven null int rows.
                refs[0] = new Resource[values[0]];
                for (int i = 0; i < ((Resource[]) refs[0]).length; i++) {
                    ((Resource[]) refs[0])[i] = null;
                }
                refs[1] = new int[2][];
                for (int i = 0; i < ((int[][]) refs[1]).length; i++) {
                    ((int[][]) refs[1])[i] = null;
                }
                refs[2] = new int[7][];
                for (int i = 0; i < ((int[][]) refs[2]).length; i++) {
                    ((int[][]) refs[2])[i] = null;
                }
                break;
            case 210:
                Core.allocateArrays((short) 210, 3, 0, 1, this);
                values[0] = index;
                break;
            case 220:
                Core.allocateArrays((short) 220, 0, 0, 1, this);
                // Layout 220 is the same shape the five-argument time constructor fills with a
                // seconds total. Type 152 builds two of these with index 0.
                values[0] = index;
                break;
            case 225:
                Core.allocateArrays((short) 225, 1, 0, 3, this);
                refs[0] = null;
                values[2] = -1;
                // values[2] ends as index minus one: 3 gives 2, and 0 gives -1 with an empty
                // array.
                values[2] = index - 1;
                // Each entry is first built as a type-59 Resource, which runs World.resetEntries
                // on itself.
                Resource[] entries = new Resource[index];
                for (int i = 0; i < entries.length; i++) {
                    entries[i] = new Resource(59);
                }
                refs[0] = entries;
                for (int i = 0; i < ((Resource[]) refs[0]).length; i++) {
                    ((Resource[]) refs[0])[i] = null;
                }
                break;
        }
    }

    /**
     * Each branch calls setupLink first, then stores val in values[5] and sets values[4], so both
     * override what setupLink wrote. Type 70 also sets slots[1] to 1 and values[4] to 2; the
     * others set values[4] to 1.
     */
    public Resource(int kind, int key, int val, int type) {
        switch (type) {
            default:
                Core.allocateArrays((short) 37, 11, 1, 7, this);
                World.setupLink(kind, key, this);
                values[5] = (val);
                values[4] = 1;
                values[4] |= 0x00000001;
                break;
            case 70:
                Core.allocateArrays((short) 70, 20, 2, 6, this);
                World.setupLink(kind, key, this);
                slots[1] = 1;
                values[4] = 2;
                values[5] = (val);
                break;
            case 89:
                // Types 89 and 227 differ only in the layout code and in having 10 versus 11 refs.
                Core.allocateArrays((short) 89, 10, 1, 7, this);
                World.setupLink(kind, key, this);
                values[5] = (val);
                values[4] = 1;
                break;
            case 227:
                Core.allocateArrays((short) 227, 11, 1, 7, this);
                World.setupLink(kind, key, this);
                values[5] = (val);
                values[4] = 1;
                break;
        }
    }

    public Resource(int days, int hours, int minutes, int seconds, int unused) {
        Core.allocateArrays((short) 220, 0, 0, 1, this);
        // days, hours, minutes and seconds as a total in seconds, capped just below 100 days
        int totalSeconds = days * 86400 + hours * 3600 + minutes * 60 + seconds;
        // Example: 1 day, 2 hours, 3 minutes and 4 seconds give 86400 + 7200 + 180 + 4 = 93784.
        // The cap 8639999 is 100 × 86400 − 1.
        if (totalSeconds >= 8639999) {
            totalSeconds = 8639999;
        }
        values[0] = totalSeconds;
    }

    public Resource(int kind, int key, int first, int second, int third, int unused) {
        // After setupEntry runs with a false flag, first, second and third go to values[9],
        // values[7] and values[8] respectively, not in index order, and slots[1] is zeroed.
        Core.allocateArrays((short) 147, 22, 3, 10, this);
        World.setupEntry(kind, key, false, this);
        values[9] = first;
        values[7] = second;
        values[8] = third;
        slots[1] = 0;
    }

    /**
     * Both branches take the same eight depth/node pairs, but they hand them to setupHelpPage in
     * different orders.
     */
    public Resource(int depth1, int node1, int depth2, int node2, int depth3, int node3, int depth4, int node4, int type) {
        switch (type) {
            default:
                Core.allocateArrays((short) 224, 15, 2, 11, this);
                // The default order is pair 1, pair 4, pair 2, pair 3. Type 212 keeps pairs 1 to 4
                // in order. Swapping the argument lists changes which pair setupHelpPage treats as
                // second.
                CodeTables.setupHelpPage(depth1, node1, depth4, node4, depth2, node2, depth3, node3, this);
                break;
            case 212:
                Core.allocateArrays((short) 212, 15, 2, 11, this);
                CodeTables.setupHelpPage(depth1, node1, depth2, node2, depth3, node3, depth4, node4, this);
                break;
        }
    }

    public Resource(int level, int index, boolean isLeaf, int type) {
        // Only a type value of 54 selects the display layout. Every other value builds a code-144
        // entry.
        if(type != 54)
        {
            Core.allocateArrays((short) 144, 21, 3, 7, this);
            World.setupEntry(level, index, isLeaf, this);
        }
        else
        {
            Core.allocateArrays((short) 54, 8, 2, 2, this);
            Logic.initDisplay(this);
            cursor = -1;
            // values[0] holds level and values[1] index, and slots[1] is 1 for a leaf and 0
            // otherwise.
            values[0] = level;
            slots[1] = (short) (isLeaf ? 1 : 0);
            values[1] = (index);
        }
    }

    public Resource(ByteText name, int type) {
        // Any type but 26 builds layout 17. refs[1] gets a ByteText made from name and refs[2] is
        // null before openArchive runs, so openArchive sees both.
        if (type != 26) {
            Core.allocateArrays((short) 17, 3, 0, 0, this);
            refs[2] = null;
            refs[1] = new ByteText(name);
            World.openArchive(this);
            return;
        }
        // Type 26 allocates a four-byte array in refs[0] and an empty ByteText in refs[1]. name is
        // combined with one one-byte string, that result with another, and copyBuffer is given the
        // ByteText already held in refs[1] as its target.
        Core.allocateArrays((short) 26, 3, 0, 5, this);
        refs[0] = new byte[4];
        refs[1] = new ByteText();
        ByteText path = (ByteText) refs[1];
        ByteText separator = GameLogic.makeByteString((byte) 47);
        ByteText joined = World.joinText(name.data, separator);
        CodeTables.copyBuffer(World.joinText(GameLogic.makeByteString((byte) 46).data, joined), path);
        Core.openStream(0, this);
        // refs[2] is checked after openStream. When it is null, nothing is read and no values are
        // set here.
        if (refs[2] != null) {
            // values[1] and values[4] hold 4096 while the two ints are read, and values[2] is
            // advanced by 8 after both reads.
            values[1] = 4096;
            values[4] = values[1];
            int first = CodeTables.readInt(this);
            int second = CodeTables.readInt(this);
            values[2] = values[2] + 8;
            // first becomes the smaller of the two unless it is zero, in which case second is
            // used. Examples: (0, 100) gives 100, (200, 100) gives 100, and (50, 100) keeps 50.
            // The results go to values[3], values[4] and values[1] before seek(0) runs.
            if (first == 0 || second < first) {
                first = second;
            }
            values[4] = first;
            values[1] = second;
            values[3] = first;
            World.seek(0, this);
        }
    }

    public Resource(int[] locked, int[] stars) {
        // locked and stars are stored by reference in refs[1] and refs[2]. values 0 and 1 are -1,
        // and refs[0] is a twelve-entry int array of -1.
        Core.allocateArrays((short) 92, 3, 0, 2, this);
        refs[0] = null;
        refs[1] = locked;
        refs[2] = stars;
        values[0] = -1;
        values[1] = -1;
        refs[0] = new int[12];
        for (int i = 0; i < ((int[]) refs[0]).length; i++) {
            ((int[]) refs[0])[i] = -1;
        }
    }

    public Resource(int[] cells, int stride, int width, int height) {
        // cells is a flat array read as width by height cells of stride ints each, with cell (i,
        // j) starting at stride * (j * width + i). The five 12 by 12 tables below have that fixed
        // size whatever width and height are.
        Core.allocateArrays((short) 114, 6, 0, 4, this);
        refs[4] = null;
        refs[5] = null;
        refs[0] = null;
        refs[1] = null;
        refs[2] = null;
        refs[3] = null;
        // cells is kept by reference. values[2] is stride, values[0] height, values[3] width, and
        // values[1] starts at -1 until a marked cell is found.
        refs[4] = cells;
        values[2] = stride;
        values[0] = height;
        values[3] = width;
        values[1] = -1;
        // refs[5] is a 12 by 12 int table and refs 0 to 3 are 12 by 12 byte tables, all set to -1
        // before any linking.
        refs[5] = new int[12][12];
        for (int i = 0; i < ((int[][]) refs[5]).length; i++) {
            for (int j = 0; j < ((int[][]) refs[5])[i]
                    .length; j++) {
                ((int[][]) refs[5])[i][j] = -1;
            }
        }
        refs[0] = new byte[12][12];
        for (int i = 0; i < ((byte[][]) refs[0]).length; i++) {
            for (int j = 0; j < ((byte[][]) refs[0])[i]
                    .length; j++) {
                ((byte[][]) refs[0])[i][j] = -1;
            }
        }
        refs[1] = new byte[12][12];
        for (int i = 0; i < ((byte[][]) refs[1]).length; i++) {
            for (int j = 0; j < ((byte[][]) refs[1])[i]
                    .length; j++) {
                ((byte[][]) refs[1])[i][j] = -1;
            }
        }
        refs[2] = new byte[12][12];
        for (int i = 0; i < ((byte[][]) refs[2]).length; i++) {
            for (int j = 0; j < ((byte[][]) refs[2])[i]
                    .length; j++) {
                ((byte[][]) refs[2])[i][j] = -1;
            }
        }
        refs[3] = new byte[12][12];
        for (int i = 0; i < ((byte[][]) refs[3]).length; i++) {
            for (int j = 0; j < ((byte[][]) refs[3])[i]
                    .length; j++) {
                ((byte[][]) refs[3])[i][j] = -1;
            }
        }
        // The scan stops one short of width and height, so i + 1 and j + 1 always stay inside the
        // grid. The last column and row are reached only as the right or lower neighbour.
        for (int i = 0; i < values[3] - 1; i++) {
            for (int j = 0; j < values[0] - 1; j++) {
                // The first pair of checks tests both cells with CodeEmitter.isSet, and the second
                // pair below uses Ui.isInRange. Both pairs link two neighbours only when their
                // values differ and both unit codes are non-negative.
                if (CodeEmitter.isSet(i, j, this)) {
                    if (CodeEmitter.isSet(i + 1, j, this)
                            && !CodeEmitter.isSameValue(i, j, i + 1, j, this)
                            && CodeEmitter.unitAt(i + 1, j, this) > -1
                            && CodeEmitter.unitAt(i, j, this) > -1) {
                        World.linkCells(i, j, i + 1, j, this);
                    }
                    if (CodeEmitter.isSet(i, j + 1, this)
                            && !CodeEmitter.isSameValue(i, j, i, j + 1, this)
                            && CodeEmitter.unitAt(i, j + 1, this) > -1
                            && CodeEmitter.unitAt(i, j, this) > -1) {
                        // This call passes the lower cell (i, j + 1) first, unlike the
                        // right-neighbour call above and the Ui-based calls below.
                        World.linkCells(i, j + 1, i, j, this);
                    }
                }
                boolean isMarker = false;
                if (j >= 0 && j < values[0]) {
                    if (i >= 0 && i < values[3]) {
                        // A cell is marked when its second int equals 2. Example: stride 3, width
                        // 12, i 2, j 1 reads index 3 * (12 + 2) + 1 = 43. Each marked cell
                        // overwrites values[1], so the last one in scan order wins.
                        if (((int[]) refs[4])[values[2]
                                * (j * values[3] + i) + 1] == 2) {
                            isMarker = true;
                        }
                    }
                }
                if (isMarker) {
                    int cellCode = CodeEmitter.unitAt(i, j, this);
                    values[1] = cellCode;
                }
                if (Ui.isInRange(i, j, this) && Ui.isInRange(i + 1, j, this)
                        && !CodeEmitter.isSameValue(i, j, i + 1, j, this)
                        && CodeEmitter.unitAt(i + 1, j, this) > -1
                        && CodeEmitter.unitAt(i, j, this) > -1) {
                    World.linkCells(i, j, i + 1, j, this);
                }
                if (Ui.isInRange(i, j, this) && Ui.isInRange(i, j + 1, this)
                        && !CodeEmitter.isSameValue(i, j, i, j + 1, this)
                        && CodeEmitter.unitAt(i, j + 1, this) > -1
                        && CodeEmitter.unitAt(i, j, this) > -1) {
                    World.linkCells(i, j, i, j + 1, this);
                }
            }
        }
        // The diagonal of refs[5] is zeroed. Wherever refs[2] or refs[3] holds something other
        // than -1, it is averaged into refs[0] or refs[1] with integer division: 5 and 3 give 4,
        // and 5 and -1 give 2.
        for (int i = 0; i < 12; i++) {
            ((int[][]) refs[5])[i][i] = 0;
            for (int j = 0; j < 12; j++) {
                if (((byte[][]) refs[2])[i][j] != -1) {
                    ((byte[][]) refs[0])[i][j] = (byte) ((((byte[][]) refs[2])[i][j] + ((byte[][]) refs[0])[i][j]) / 2);
                }
                if (((byte[][]) refs[3])[i][j] != -1) {
                    ((byte[][]) refs[1])[i][j] = (byte) ((((byte[][]) refs[3])[i][j] + ((byte[][]) refs[1])[i][j]) / 2);
                }
            }
        }
    }

    public Resource(int[] table, int type) {
        // Types 211 and the fallback 123 both hand the table to CodeTables.initTable, with 8 and 7
        // refs.
        if (type != 211) {
            if (type != 176) {
                Core.allocateArrays((short) 123, 7, 0, 3, this);
                CodeTables.initTable(table, this);
            } else {
                Core.allocateArrays((short) 176, 1, 0, 2, this);
                refs[0] = table;
                values[0] = 0;
                // Type 176 keeps the table by reference and copies its first entry into values[1],
                // so an empty table throws ArrayIndexOutOfBoundsException. values[0] starts at 0.
                values[1] = ((int[]) refs[0])[0];
            }
        } else {
            Core.allocateArrays((short) 211, 8, 0, 3, this);
            CodeTables.initTable(table, this);
        }
    }

    public Resource(ByteText data1, ByteText data2, int c) {
        Core.allocateArrays((short) 77, 2, 0, 1, this);
        // data1 goes to refs[1] and data2 to refs[0], each as a new ByteText built from it.
        refs[1] = new ByteText(data1);
        refs[0] = new ByteText(data2);
    }

    public Resource(int[][] links, int size) {
        Core.allocateArrays((short) 217, 3, 0, 2, this);
        refs[2] = null;
        refs[0] = null;
        refs[1] = null;
        // links is kept by reference. values[0] is -1 and values[1] is size, and resetEntries runs
        // only after both size-length arrays exist, so it sees them zero-filled.
        refs[2] = links;
        values[1] = (size);
        values[0] = -1;
        // A negative size throws while allocating these arrays.
        refs[0] = new int[values[1]];
        refs[1] = new int[values[1]];
        World.resetEntries(this);
    }

    public Resource(ByteText text, byte loadMode, int size) {
        Core.allocateArrays((short) 185, 3, 0, 4, this);
        // All setup is left to loadRecord, with its fourth argument fixed at true.
        CodeTables.loadRecord(text, loadMode, size, true, this);
    }

    public Resource(ByteText name, ByteText data2, ByteText detail, ByteText data4, short[] colors,
             ByteText description, Resource picture, int type) {
        // name, description and detail become new ByteText objects in refs[1], refs[2] and
        // refs[3]. picture is stored by reference in refs[0].
        Core.allocateArrays((short) 201, 5, 0, 0, this);
        refs[1] = new ByteText(name);
        new ByteText(data2);
        refs[2] = new ByteText(description);
        new ByteText(data4);
        refs[3] = new ByteText(detail);
        // colors must have at least three entries. Those three are copied, so later changes to
        // colors do not reach refs[4].
        short[] colorCopy = new short[3];
        colorCopy[0] = colors[0];
        colorCopy[1] = colors[1];
        colorCopy[2] = colors[2];
        refs[4] = colorCopy;
        refs[0] = picture;
    }

    public Resource(Resource screen, Resource grid, int type) {
        switch (type) {
            default:
                // The fallback layout 32, like 55, 193 and 209, is set up by GameState.setupBoard,
                // which receives screen, grid and this object.
                Core.allocateArrays((short) 32, 13, 2, 5, this);
                GameState.setupBoard(screen, grid, this);
                break;
            case 55:
                // Types 55 and 193 share setupBoard but use different ref/slot counts. Type 193
                // also sets slots 4 and 3 afterwards.
                Core.allocateArrays((short) 55, 28, 4, 7, this);
                GameState.setupBoard(screen, grid, this);
                break;
            case 69:
                Core.allocateArrays((short) 69, 2, 0, 0, this);
                // Types 69 and 90 only keep screen in refs[0] and grid in refs[1].
                refs[0] = screen;
                refs[1] = grid;
                break;
            case 90:
                Core.allocateArrays((short) 90, 2, 0, 0, this);
                refs[0] = screen;
                refs[1] = (grid);
                break;
            case 152:
                // Type 152 reverses that order, with grid in refs[0] and screen in refs[1]. It
                // adds two type-220 children holding 0 and an eight-entry int array, and calls
                // Core.rebuild only after all five refs are set.
                Core.allocateArrays((short) 152, 5, 0, 1, this);
                refs[4] = null;
                refs[1] = screen;
                refs[0] = grid;
                refs[2] = new Resource(0, 220);
                refs[3] = new Resource(0, 220);
                refs[4] = new int[8];
                Core.rebuild(this);
                break;
            case 193:
                Core.allocateArrays((short) 193, 28, 5, 7, this);
                GameState.setupBoard(screen, grid, this);
                slots[4] = 1;
                slots[3] = 0;
                break;
            case 209:
                Core.allocateArrays((short) 209, 35, 2, 7, this);
                GameState.setupBoard(screen, grid, this);
                // These refs are cleared after setupBoard, so whatever it put there is
                // dropped.
                refs[19] = null;
                refs[23] = null;
                refs[33] = null;
                refs[27] = null;
                refs[24] = null;
                values[6] = -1;
                break;
        }
    }

    public Resource(Resource owner, int room, int person) {
        // owner, room and person are stored directly. values[0] starts at -1, and values 3 and 4
        // at 0.
        Core.allocateArrays((short) 41, 16, 4, 10, this);
        refs[0] = owner;
        refs[15] = null;
        values[1] = (room);
        values[6] = (person);
        values[4] = 0;
        // The owner is stored in both refs[0] and refs[3].
        refs[3] = owner;
        values[0] = -1;
        values[3] = 0;
    }

    public Resource(Resource data, Resource layout, Resource box, Resource content,
             Resource args, Resource frame, Resource owner, Resource chain, int type) {
        switch (type) {
            default:
                // initDialog receives owner but not args, frame or chain. Those are written into
                // refs 5 to 7 only after it returns.
                Core.allocateArrays((short) 215, 8, 0, 2, this);
                Core.initDialog(data, layout, box, content, owner, this);
                refs[6] = args;
                refs[5] = (frame);
                refs[7] = chain;
                CodeEmitter.applyOpcode(12, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                // updateState gets args back through refs[6]. refs[2] is not written in this
                // constructor, so showOnlyPart receives whatever initDialog left there: part 4
                // when chain is active, otherwise part 1.
                CodeTables.updateState((Resource) refs[6]);
                if(BlockDecoder.isActive((Resource) refs[7]))
                {
                    World.showOnlyPart(4, (Resource) refs[2]);
                }
                else
                {
                    World.showOnlyPart(1, (Resource) refs[2]);
                }
                break;
            case 79:
                // Type 79 stores no chain, sends opcode 3 instead of 12, skips updateState and
                // always shows part 4.
                Core.allocateArrays((short) 79, 7, 0, 2, this);
                Core.initDialog(data, layout, box, content, owner, this);
                refs[6] = args;
                refs[5] = (frame);
                CodeEmitter.applyOpcode(3, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                World.showOnlyPart(4, (Resource) refs[2]);
                break;
        }
    }

    public Resource(Resource owner, int type) {
        // Most branches store owner in refs[0], but type 204 puts it in refs[2] and type 238 in
        // refs[22]. Any type not listed gets layout 71 with owner in refs[0].
        switch (type) {
            case 5:
                Core.allocateArrays((short) 5, 6, 0, 0, this);
                refs[0] = owner;
                refs[4] = null;
                refs[5] = null;
                state = 1;
                return;
            case 12:
                // Besides owner in refs[0], mode, state and stage all start at 1, values[0] at 0,
                // and refs[7] is null.
                Core.allocateArrays((short) 12, 9, 0, 1, this);
                refs[0] = owner;
                refs[7] = null;
                values[0] = 0;
                mode = (short) 1;
                state = (short) 1;
                stage = (short) 1;
                return;
            case 65:
                Core.allocateArrays((short) 65, 5, 0, 2, this);
                refs[0] = owner;
                values[1] = 0;
                return;
            case 88:
                // values[1] is 2, values[2] 4 and state 1. refs[3] is a three-entry boolean array,
                // all false.
                Core.allocateArrays((short) 88, 4, 0, 3, this);
                refs[0] = owner;
                refs[3] = null;
                values[1] = 2;
                state = 1;
                values[2] = 4;
                refs[3] = new boolean[3];
                for (int i = 0; i < ((boolean[]) refs[3]).length; i++) {
                    ((boolean[]) refs[3])[i] = false;
                }
                return;
            case 107:
                Core.allocateArrays((short) 107, 5, 0, 0, this);
                refs[0] = owner;
                refs[4] = null;
                refs[3] = null;
                return;
            case 110:
                Core.allocateArrays((short) 110, 4, 0, 2, this);
                refs[0] = owner;
                return;
            case 116:
                Core.allocateArrays((short) 116, 8, 0, 4, this);
                refs[0] = owner;
                // values[1] and values[2] start at -1 and values[0] at 0.
                values[1] = -1;
                values[2] = -1;
                values[0] = 0;
                return;
            case 145:
                Core.allocateArrays((short) 145, 8, 0, 1, this);
                refs[0] = owner;
                refs[7] = null;
                refs[6] = null;
                values[0] = 0;
                return;
            case 191:
                Core.allocateArrays((short) 191, 5, 0, 1, this);
                refs[0] = owner;
                refs[3] = null;
                values[0] = 0;
                return;
            case 195:
                Core.allocateArrays((short) 195, 5, 0, 0, this);
                refs[0] = owner;
                refs[4] = null;
                refs[3] = null;
                return;
            case 199:
                // This is the largest owner layout, with 22 refs and 6 slots. values 0, 2 and 3
                // start at 0.
                Core.allocateArrays((short) 199, 22, 6, 4, this);
                refs[0] = owner;
                values[3] = 0;
                values[0] = 0;
                values[2] = 0;
                return;
            case 204:
                Core.allocateArrays((short) 204, 3, 0, 0, this);
                refs[2] = owner;
                return;
            case 222:
                Core.allocateArrays((short) 222, 9, 0, 1, this);
                refs[0] = owner;
                values[0] = 10;
                return;
            case 226:
                Core.allocateArrays((short) 226, 5, 0, 2, this);
                refs[0] = owner;
                values[1] = 0;
                return;
            case 238:
                Core.allocateArrays((short) 238, 23, 3, 7, this);
                // setupEntry runs with a fixed pair and a false flag. owner is then placed in
                // refs[22], and the bit with value 2 is ORed into values[4].
                World.setupEntry(29, 2785365, false, this);
                refs[22] = owner;
                values[4] |= 2;
                return;
            default:
                Core.allocateArrays((short) 71, 3, 0, 0, this);
                refs[0] = owner;
                return;
        }
    }

    private Resource(ByteText text, Resource[] params, int count, int type) {
        // Used by type 187 to build its two children. text becomes a new ByteText in refs[1],
        // params is stored by reference in refs[0], and count goes into values[0].
        Core.allocateArrays((short) 68, 2, 0, 2, this);
        refs[0] = null;
        refs[1] = new ByteText(text);
        values[0] = count;
        refs[0] = params;
    }

    public Resource(Resource data, Resource layout, Resource box, Resource content, Resource width, Resource frame,
             Resource height, int type) {
        // Every type other than 34 builds type 169, which also records three ints read from the
        // root's refs[10].refs[13] child.
        if (type != 34) {
            // refs[7] is cleared, then replaced after opcode 7 is sent with three ints from
            // GameState.getIntAt for indexes 0, 1 and 2 of the person talked to. The opcode's
            // second argument is GameLogic.getValueByType of that person.
            Core.allocateArrays((short) 169, 8, 0, 2, this);
            Core.initDialog(data, layout, box, content, frame, this);
            refs[7] = null;
            refs[6] = width;
            refs[5] = (height);
            Resource target = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
            CodeEmitter.applyOpcode(7, GameLogic.getValueByType(Board.getPersonTalkedTo((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13])), 0, target);
            refs[7] = new int[3];
            for (int i = 0; i < 3; i++) {
                ((int[]) refs[7])[i] = GameState.getIntAt(i, Board.getPersonTalkedTo((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]));
            }
            World.showOnlyPart(8, (Resource) refs[2]);
            return;
        }
        Core.allocateArrays((short) 34, 7, 0, 2, this);
        // Note the swap for type 34: `height` goes to initDialog and `frame` to refs[5], the
        // reverse of the other branch.
        Core.initDialog(data, layout, box, content, height, this);
        refs[6] = width;
        refs[5] = frame;
        // Type 34 sends opcode 30 with no extra value and shows part 9. Type 169 shows part 8.
        CodeEmitter.applyOpcode(30, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
        World.showOnlyPart(9, (Resource) refs[2]);
    }

    public Resource(Resource data, Resource layout, Resource box, Resource content, Resource owner, int type) {
        switch(type) {
            default:
                // The fallback layout 122 only runs initDialog. It sends no opcode and shows no
                // part.
                Core.allocateArrays((short) 122, 5, 0, 2, this);
                Core.initDialog(data, layout, box, content, owner, this);
                break;
            case 60:
                Core.allocateArrays((short) 60, 8, 0, 2, this);
                Core.initDialog(data, layout, box, content, owner, this);
                CodeEmitter.applyOpcode(15, 0, 0, (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13]);
                World.showOnlyPart(5, (Resource) refs[2]);
                // After part 5 is shown, refs[5] gets GameState.load with the same number that
                // type 61 passes to setupLink. refs[6] and refs[7] take slots 24 and 23 from that
                // result's refs[0], so a null result throws NullPointerException.
                refs[5] = GameState.load(3047517);
                refs[6] = GameState.getSlot(24, (Resource) ((Resource) refs[5]).refs[0]);
                refs[7] = GameState.getSlot(23, (Resource) ((Resource) refs[5]).refs[0]);
                break;
            case 162:
                Core.allocateArrays((short) 162, 5, 0, 2, this);
                Core.initDialog(data, layout, box, content, owner, this);
                // Type 162 sends opcode 29 with the value GameLogic.getValueByType gives for the
                // person talked to, then shows part 5.
                Resource target = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
                CodeEmitter.applyOpcode(29, GameLogic.getValueByType(Board.getPersonTalkedTo((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13])), 0, target);
                World.showOnlyPart(5, (Resource) refs[2]);
                break;
            case 202:
                Core.allocateArrays((short) 202, 5, 0, 2, this);
                Core.initDialog(data, layout, box, content, owner, this);
                // Type 202 shows part 3 before sending opcode 23, whose second argument is the id
                // of the shared child's current room.
                World.showOnlyPart(3, (Resource) refs[2]);
                Resource item = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[13];
                CodeEmitter.applyOpcode(23, CodeEmitter.getId(GameState.getCurrentRoom((Resource) ((Resource) GameState.getRoot().refs[10]).refs[13])), 0, item);
                break;
        }
    }

}
