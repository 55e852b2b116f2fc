public final class Game {

    /**
     * Writes a byte at the write position of a node being saved: a record (185) writes at
     * values[2] (the end of its data), a save blob (19) at its cursor values[1].
     */
    public static void writeByte(byte b, Resource out) {
        // Neither branch grows the array, so the caller sizes refs[0] for what it writes, and
        // writing past its end throws. The position advances by one byte on each call.
        if (out.typeCode == 185) {
            ((byte[]) out.refs[0])[out.values[2]++] = b;
        } else {
            ((byte[]) out.refs[0])[out.values[1]++] = b;
        }
    }

    /** Writes a short, high byte first (CodeTables.readShort reads it back). */
    public static void writeShort(short value, Resource out) {
        // 0x1234 writes 0x12, then 0x34. -2 (0xFFFE) writes 0xFF, then 0xFE, because the shift
        // keeps the sign.
        writeByte((byte) (value >> 8), out);
        writeByte((byte) value, out);
    }

    /** Writes length bytes of the array, from its start. */
    public static void writeBytes(byte[] bytes, int length, Resource out) {
        // length may be less than bytes.length; bytes past it are not written.
        for (int i = 0; i < length; i++) {
            writeByte(bytes[i], out);
        }
    }

    /**
     * The volume a sound channel plays at: the level of the audio it belongs to (CodeTables.getAudio,
     * mode, 0-255), the one the volume keys (24, 25) and the options step and show.
     */
    public static short getVolume(Resource channel) {
        return CodeTables.getAudio().mode;
    }

    /**
     * The state of a node. A sound (a content type String in refs[1]) reports its Player's state;
     * one with no Player yet counts as realized (200), since GameState.isReadyFor makes it. Any
     * other node reports its state field.
     */
    public static int getState(Resource node) {
        // Only nodes with at least three refs and a String content type count as sounds. Every
        // other node reports its state field.
        if (node.refs.length > 2 && node.refs[1] instanceof String) {
            javax.microedition.media.Player player = (javax.microedition.media.Player) node.refs[2];
            // a player that closed itself at the end of its sound (as MicroEmulator's do) is let go
            if (player != null && player.getState() == javax.microedition.media.Player.CLOSED) {
                BlockDecoder.closeNode(node);
                player = null;
            }
            if (player == null) {
                return javax.microedition.media.Player.REALIZED;
            }
            return player.getState();
        }
        return node.state;
    }

    /**
     * A cheat group (14 to 18, the size of the completed rule) is applied to the case as the
     * event of that number, which the case hands down to its parts (refs[7]); with no case set up
     * (no parts yet, as in the menus) there is nothing to apply it to.
     */
    public static void applyCheatGroup(int group, Resource caseNode) {
        if (caseNode.refs[7] == null) {
            return;
        }
        CodeEmitter.applyOpcode(group, 0, 0, caseNode);
    }

    /**
     * Offers an action code (the code of a chosen answer or entry) to a node: a dialog (class 122:
     * 34, 60, 79, 162, 169, 202, 215) takes it as its result, which CodeTables.setDialogResult hands
     * to the node the dialog serves; true when the node took it.
     */
    public static boolean tryAction(int code, Resource node) {
        // Only class 122 and its subclasses take a code. Anything else answers false, so applyCode
        // goes on to the parent.
        if (!GameState.isSubtypeOf(node.typeCode, (short) 122)) {
            return false;
        }
        CodeTables.setDialogResult(code, node);
        return true;
    }
}
