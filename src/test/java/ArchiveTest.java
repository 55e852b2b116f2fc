/*
 * Builds a six-record archive in the format World.openArchive describes and writes it as 48-byte
 * part files on the class path. It then boots the host once over it and checks what GameState.load
 * returns: typed fields and a display tree, records read out of order across parts, texts picked
 * by the language code in the key, and shared handles. The boot is made once for the class, so
 * state one test changes stays for the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A small archive in the format World.openArchive describes, read back through the loader. */
public class ArchiveTest {
    /**
     * Plain record keys: none has bit 31 set, so none is a text table.
     */
    static final int CONTENT = 5 * 0x8001;
    static final int EARLY = 7 * 0x8001;
    static final int LATE = 8 * 0x8001;
    static final int SHARED = 11 * 0x8001;
    /**
     * Bits 8 to 15 of TEXTS are zero, so ORing in a language code shifted by 8 gives the key of
     * that language's copy of the table (6 and 5 below).
     */
    static final int TEXTS = 0x80C100A4;

    @BeforeClass
    public static void writeArchiveAndBoot() throws IOException {
        // Header and directory take 8 + 4 + 6 × 12 = 84 bytes, so with 48-byte parts the directory
        // itself crosses into the second part, and records spread over the later ones.
        writeArchive(48, new int[] {EARLY, SHARED, CONTENT, TEXTS | 6 << 8, TEXTS | 5 << 8, LATE},
                new byte[][] {number(1), number(3), content(), texts("zero", "one"), texts("null", "eins"), number(2)});
        Host.install();
        Host.boot();
    }

    /** The built archive is the one the other tests read. */
    @AfterClass
    public static void removeArchive() {
        File dir = new File(ArchiveTest.class.getResource("/").getPath());
        // Deletes gamelib.0, gamelib.1, ... and stops at the first part that does not exist, where
        // delete returns false.
        for (int part = 0; new File(dir, "gamelib." + part).delete(); part++) {
        }
    }

    @Test
    public void contentFieldsComeBackTyped() {
        Resource handle = GameState.load(CONTENT);
        // A handle loaded from this archive reports state 6, and its field table is in refs[0].
        assertEquals(6, handle.state);
        Resource content = (Resource) handle.refs[0];
        // The first value content() writes is field -1, so a count of 5 covers fields -1 to 4, the
        // last of them the kind-0 null.
        assertEquals("title", text((ByteText) GameState.getSlot(-1, content)));
        assertEquals(42, ((Integer) GameState.getSlot(0, content)).intValue());
        assertArrayEquals(new short[] {7, -3}, (short[]) GameState.getSlot(1, content));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) GameState.getSlot(2, content));
        assertNull(GameState.getSlot(4, content));

        // The kind-1 node: its header's x, y, width and height come back through the getters, and
        // the container bytes after the header show up in flags and slots[0].
        Resource box = (Resource) GameState.getSlot(3, content);
        assertEquals(160, box.typeCode);
        assertEquals(10, GameState.getX(box));
        assertEquals(20, BlockDecoder.getY(box));
        assertEquals(100, BlockDecoder.getWidth(box));
        assertEquals(50, CodeTables.getHeight(box));
        assertEquals(1, box.state);
        assertEquals(4, box.flags);
        assertEquals(5, box.slots[0]);
        // The one child is the box read inside the container and is linked back to it as parent;
        // its three colour bytes come back as shorts, with 255 kept unsigned.
        Resource child = CodeTables.childAt(0, box);
        assertEquals(180, child.typeCode);
        assertSame(box, BlockDecoder.getParent(child));
        assertArrayEquals(new short[] {255, 0, 16}, (short[]) child.refs[2]);
    }

    @Test
    public void recordsAcrossPartsReadInAnyOrder() {
        // LATE lies behind EARLY in the stream, so the second load moves backwards and the stream
        // reopens its first part.
        assertEquals(2, number(GameState.load(LATE)));
        assertEquals(1, number(GameState.load(EARLY)));
    }

    @Test
    public void textsFollowTheLanguage() {
        // Field 1 of each text table is its second string; language 6 is set again at the end for
        // the tests that share this boot.
        CodeEmitter.setLanguage((short) 6);
        assertEquals("one", text(CodeEmitter.getTextByIndex(1)));
        CodeEmitter.setLanguage((short) 5);
        assertEquals("eins", text(CodeEmitter.getTextByIndex(1)));
        CodeEmitter.setLanguage((short) 6);
    }

    @Test
    public void handlesAreSharedUntilReleasedAndMissingOnesNeverReady() {
        // Two loads give one handle, and only after two releases does the next load build a new
        // one; a key missing from the directory gives a handle that is not resolved.
        Resource first = GameState.load(SHARED);
        assertSame(first, GameState.load(SHARED));
        GameState.releaseNode(first);
        GameState.releaseNode(first);
        assertNotSame(first, GameState.load(SHARED));
        assertFalse(CodeEmitter.isResolved(GameState.load(9 * 0x8001)));
    }

    static String text(ByteText text) {
        return new String(text.data, 0, CodeEmitter.indexOfNull(text.data));
    }

    static int number(Resource handle) {
        return ((Integer) GameState.getSlot(0, (Resource) handle.refs[0])).intValue();
    }

    // records, as GameState.readValue reads them

    static byte[] number(int value) {
        // The leading null is field -1, so the value lands in field 0, where number(Resource)
        // reads it.
        return record(new Object[] {null, new Integer(value)});
    }

    static byte[] texts(String first, String second) {
        return record(new Object[] {null, first, second});
    }

    static byte[] record(Object[] fields) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(7);
            // One less than the array length, since a field table reads fields -1 to n - 1.
            out.writeShort(fields.length - 1);
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] == null) {
                    out.writeByte(0);
                } else if (fields[i] instanceof String) {
                    out.writeByte(2);
                    out.writeShort(((String) fields[i]).length());
                    out.writeBytes((String) fields[i]);
                } else {
                    out.writeByte(5);
                    out.writeInt(((Integer) fields[i]).intValue());
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] content() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(7);
        out.writeShort(5);
        out.writeByte(2); out.writeShort(5); out.writeBytes("title");
        out.writeByte(5); out.writeInt(42);
        out.writeByte(3); out.writeShort(2); out.writeShort(7); out.writeShort(-3);
        out.writeByte(4); out.writeInt(3); out.write(new byte[] {1, 2, 3});
        // a container (160): header, scroll 4/5, flag, cursor -1, one child: a box (180)
        out.writeByte(1); out.writeShort(160);
        header(out, 10, 20, 100, 50);
        out.writeShort(4); out.writeShort(5); out.writeByte(1); out.writeByte(-1); out.writeShort(1);
        out.writeByte(1); out.writeShort(180);
        header(out, 1, 2, 3, 4);
        out.write(new byte[] {(byte) 255, 0, 16});
        out.write(new byte[6]); // no extra refs, values or slots, for the box and then the container
        out.writeByte(0);
        return bytes.toByteArray();
    }

    static void header(DataOutputStream out, int x, int y, int width, int height) throws IOException {
        out.writeShort(x); out.writeShort(y); out.writeShort(width); out.writeShort(height); out.writeByte(1);
    }

    /** Writes the archive, cut into parts of partSize bytes, where the class path finds it. */
    static void writeArchive(int partSize, int[] keys, byte[][] records) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        // The directory is the count word plus key, offset and length for each key; offsets count
        // from after the 8-byte header, so the first record starts here, at 76 for six keys.
        int offset = 4 + 12 * keys.length;
        int total = 8 + offset;
        for (int i = 0; i < records.length; i++) {
            total += records[i].length;
        }
        out.writeInt(partSize);
        out.writeInt(total);
        out.writeInt(keys.length);
        for (int i = 0; i < keys.length; i++) {
            out.writeInt(keys[i]);
            out.writeInt(offset);
            out.writeInt(records[i].length);
            offset += records[i].length;
        }
        for (int i = 0; i < records.length; i++) {
            out.write(records[i]);
        }
        byte[] all = stream.toByteArray();
        File dir = new File(ArchiveTest.class.getResource("/").getPath());
        // The last part keeps the remainder: 100 bytes give parts of 48, 48 and 4.
        for (int part = 0; part * partSize < all.length; part++) {
            FileOutputStream file = new FileOutputStream(new File(dir, "gamelib." + part));
            file.write(all, part * partSize, Math.min(partSize, all.length - part * partSize));
            file.close();
        }
    }
}
