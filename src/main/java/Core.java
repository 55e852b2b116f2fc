public final class Core {

    /** Gives the node its type code and its three arrays: object refs, short slots and int values. */
    public static void allocateArrays(short code, int nRefs, int nSlots, int nValues, Resource node) {
        node.tick = code;
        node.refs = new Object[nRefs];
        node.slots = new short[nSlots];
        node.values = new int[nValues];
    }

    /** Opens part `part` of a type-26 stream: the file named by its path (refs[1]) and the number. */
    public static void openStream(int part, Resource stream) {
        ByteText path = (ByteText) stream.refs[1];
        String name = readString(path, 0, CodeEmitter.indexOfNull(path.data)) + part;
        stream.refs[2] = Core.class.getResourceAsStream(name);
    }

    /** The bytes of the text from start, length of them, as a String. */
    public static String readString(ByteText text, int start, int length) {
        return new String(text.data, start, length);
    }
}
