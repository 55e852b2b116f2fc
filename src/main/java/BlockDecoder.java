import javax.microedition.lcdui.Image;
import java.io.InputStream;

public final class BlockDecoder {

    /** y of a display node. */
    public static short getY(Resource node) {
        return node.limit;
    }

    /** Width of a display node. */
    public static short getWidth(Resource node) {
        return node.rank;
    }

    /** The display parent (refs[1]); the root tops the tree and has none. */
    public static Resource getParent(Resource node) {
        if (node == CodeTables.rootNode) {
            return null;
        }
        return (Resource) node.refs[1];
    }

    /** Opens the next part of a type-26 stream; the part ends one part size further on. */
    public static void openResource(int part, Resource stream) {
        Core.openStream(part, stream);
        stream.values[4] = Math.min(stream.values[1], stream.values[4] + stream.values[3]);
    }

    public static void closeStream(Resource stream) {
        try {
            ((InputStream) stream.refs[2]).close();
        } catch (Exception ignored) {
        }
        stream.refs[2] = null;
    }

    /** The advance of a character: its glyph's advance, plus the font's spacing unless it ends the run. */
    public static int glyphAdvance(byte ch, boolean leading, boolean trailing, boolean spaced, Resource font) {
        int glyph = GameState.charIndex(ch, font);
        if (glyph == 255) {
            return 0;
        }
        int advance = ((short[]) font.refs[3])[3 * glyph + 2];
        if (spaced && !trailing) {
            advance += ((byte[]) font.refs[0])[2];
        }
        return advance;
    }

    /** The glyph a character takes for kerning; the last of a run takes the same glyph. */
    public static int mapChar(byte ch, boolean last, Resource font) {
        return GameState.charIndex(ch, font);
    }

    /** Makes the image node's Image (refs[1]) from PNG bytes; its width goes to mode, its height to state. */
    public static void writeBytes(byte[] bytes, Resource image) {
        Image decoded = Image.createImage(bytes, 0, bytes.length);
        image.refs[1] = decoded;
        image.mode = (short) decoded.getWidth();
        image.state = (short) decoded.getHeight();
    }

    /** An image whose bytes are kept in two parts: both, one after the other, make the PNG. */
    public static void loadImageData(byte[] first, byte[] second, Resource image) {
        byte[] bytes = new byte[first.length + second.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        System.arraycopy(second, 0, bytes, first.length, second.length);
        writeBytes(bytes, image);
    }

    /** A sound channel (157) takes the sound it plays in refs[0]. */
    public static void setParent(Resource sound, Resource channel) {
        channel.refs[0] = sound;
    }
}
