public final class Core {

    /** Gives the node its type code and its three arrays: object refs, short slots and int values. */
    public static void allocateArrays(short code, int nRefs, int nSlots, int nValues, Resource node) {
        node.tick = code;
        node.refs = new Object[nRefs];
        node.slots = new short[nSlots];
        node.values = new int[nValues];
    }
}
