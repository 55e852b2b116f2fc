import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Builds the resource archive "gamelib" from its readable source (src/main/archive/gamelib.txt)
 * into the part files gamelib.0, gamelib.1, ... in the format World.openArchive describes.
 *
 *   java src/build/Gamelib.java SOURCE CODETABLES.java OUTPUT-FOLDER PART-SIZE
 *
 * The source is a list of forms in brackets; ';' starts a comment. At the top:
 *   (def NAME VALUE)          NAME stands for VALUE wherever it is written later
 *   (record ID VALUE)         a record with key ID * 0x8001 (or the key itself when written 0x...)
 *   (texts TABLE LANG S...)   a text table (163, 164 or 165) in a language: field i is the i-th
 *                             string; (at N) moves on to field N
 *   (copy-texts LANG LANG...) the text tables written so far in the first language stand for
 *                             the other languages too
 * Values:
 *   null  "text" (ByteText)  (int N)  (string "s")  (shorts N...)  (bytes N...)  (ints N...)
 *   (table V...)   a field table, the first value being field -1
 *   (nodes V...)   a Resource[]           (rows V...)   an int[][] of (ints ...) rows
 *   (screen TYPE KIND LAYOUT-ID N...)     a screen built by its constructor (kind 9)
 *   (grid STRIDE W H (ints ...))  a grid of rooms (114) built by its constructor from its cells
 *   (the NAME)     a node of this record named earlier with (name NAME)
 *   (text I)       text I of the texts (table 164) in the language that is set
 *   (field ID I)   field I of record ID, shared (the styles of record 4)
 *   (png W H R G B)  the bytes of a one-colour PNG     (image W H R G B)  a node holding one
 *   (font SIZE R G B)  the bitmap font node drawn from a JDK font     (sound)  a sound node
 *   (node TYPE OPTION...)  with the options (at X Y W H) (hidden) (scroll X Y) (count N)
 *     (cursor N) (rgb R G B) (sheet V) (bits N) (children V...) (name NAME) and the patches
 *     (ref I V) (value I N) (slot I N); the body the node's class reads is written from them.
 *     (ref I (nodes ...)) for a ref that holds a Vector made by the node's constructor fills it.
 */
public class Gamelib {
    /**
     * The parent of each node type, indexed by type; node() climbs it to find which body a type's
     * class reads. It is filled from the CODETABLES file before any record is written.
     */
    static short[] codeTable;
    /**
     * Filled as (def) forms are read, so a name can stand in a record only if its (def) comes
     * earlier in the source.
     */
    static final Map<String, Object> defs = new HashMap<>();
    /**
     * Indexed by table number minus 163; bits 8 to 15, zero in all three, take the language. The
     * top bit is set in each, so every text table key is negative.
     */
    static final int[] TEXT_KEYS = {0x80BE00A3, 0x80C100A4, 0x80C400A5};

    public static void main(String[] args) throws IOException {
        String source = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
        // The first "codeTable = {...}" in the given Java file supplies the table; with no match,
        // group(1) below throws IllegalStateException.
        Matcher table = Pattern.compile("codeTable = \\{([^}]*)\\}").matcher(
                new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8));
        table.find();
        String[] codes = table.group(1).split(",");
        codeTable = new short[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Every entry must be a decimal short; a hex or suffixed literal fails to parse.
            codeTable[i] = Short.parseShort(codes[i].trim());
        }
        // Parallel lists: keys.get(i) is the directory key of records.get(i), in source order.
        List<Integer> keys = new ArrayList<>();
        List<byte[]> records = new ArrayList<>();
        for (Object form : parse(source)) {
            List<?> f = (List<?>) form;
            String head = (String) f.get(0);
            if (head.equals("def")) {
                defs.put((String) f.get(1), f.get(2));
            } else if (head.equals("record")) {
                String id = (String) f.get(1);
                // A decimal ID becomes ID * 0x8001, so record 3 gets 0x18003 (98307); these stay
                // positive up to ID 65534, which copy-texts relies on. A 0x key is taken as
                // written.
                keys.add(id.startsWith("0x") ? (int) Long.parseLong(id.substring(2), 16) : number(id) * 0x8001);
                // The record is encoded at once, so any def it uses must already have been read.
                records.add(record(f.get(2)));
            } else if (head.equals("texts")) {
                List<Object> fields = new ArrayList<>();
                fields.add("table");
                // This is the table's field -1, so the i-th string sits at list index i + 2, which
                // is field i.
                fields.add("null");
                for (Object text : f.subList(3, f.size())) {
                    if (text instanceof List) {
                        // A bracketed form among the strings is taken as (at N). When field N
                        // already holds a string, the source fails rather than overwrite it.
                        if (fields.size() > number(((List<?>) text).get(1)) + 2) {
                            throw new IOException("texts " + f.get(1) + " " + f.get(2) + ": the texts before " + text + " run past it");
                        }
                        // Empty texts fill the gap: after three strings (fields 0 to 2), (at 5)
                        // adds empty fields 3 and 4, so the next string is field 5.
                        while (fields.size() < number(((List<?>) text).get(1)) + 2) {
                            fields.add(new Text(""));
                        }
                    } else {
                        fields.add(text);
                    }
                }
                // Table 164 in language 2 gives 0x80C100A4 | 0x200 = 0x80C102A4.
                keys.add(TEXT_KEYS[number(f.get(1)) - 163] | number(f.get(2)) << 8);
                records.add(record(fields));
            } else if (head.equals("copy-texts")) {
                // the text tables of one language stand for the other languages listed
                for (int i = keys.size() - 1; i >= 0; i--) {
                    // Only negative keys (text tables) whose language byte matches the first
                    // language are copied. The loop runs downward from the entries present at its
                    // start, so the copies it appends are never visited.
                    if (keys.get(i) < 0 && (keys.get(i) >> 8 & 0xff) == number(f.get(1))) {
                        for (Object language : f.subList(2, f.size())) {
                            // The language byte is cleared and replaced: 0x80C102A4 copied to
                            // language 5 becomes 0x80C105A4.
                            keys.add(keys.get(i) & ~0xff00 | number(language) << 8);
                            // The same byte array serves both keys; writeParts writes its bytes
                            // once for each key.
                            records.add(records.get(i));
                        }
                    }
                }
            }
        }
        writeParts(keys, records, new File(args[2]), Integer.parseInt(args[3]));
    }

    // the archive: header, directory, records, cut into parts of partSize bytes
    static void writeParts(List<Integer> keys, List<byte[]> records, File folder, int partSize) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(all);
        // Record offsets count from byte 8, just after partSize and total. The count field and a
        // 12-byte entry per record come first, so with two records the first starts at offset 28,
        // which is absolute byte 36.
        int offset = 4 + 12 * keys.size();
        // total is the length of the whole archive, its first 8 bytes included.
        int total = 8 + offset;
        for (byte[] record : records) {
            total += record.length;
        }
        out.writeInt(partSize);
        out.writeInt(total);
        out.writeInt(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            out.writeInt(keys.get(i));
            out.writeInt(offset);
            out.writeInt(records.get(i).length);
            offset += records.get(i).length;
        }
        for (byte[] record : records) {
            out.write(record);
        }
        byte[] bytes = all.toByteArray();
        folder.mkdirs();
        int part = 0;
        // PART-SIZE must be at least 1 for this loop to end; the last part takes what remains and
        // may be shorter.
        for (; part * partSize < bytes.length; part++) {
            try (FileOutputStream file = new FileOutputStream(new File(folder, "gamelib." + part))) {
                file.write(bytes, part * partSize, Math.min(partSize, bytes.length - part * partSize));
            }
        }
        // the parts of an earlier, longer archive
        while (new File(folder, "gamelib." + part).delete()) {
            part++;
        }
    }

    // one record: its nodes are counted in the order they are written, for (the NAME)
    static byte[] record(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A fresh name map and node counter per record, so (the NAME) indices count from 0 in each
        // record and cannot reach another record.
        write(value, new DataOutputStream(bytes), new HashMap<String, Integer>(), new int[1]);
        return bytes.toByteArray();
    }

    static void write(Object value, DataOutputStream out, Map<String, Integer> names, int[] made) throws IOException {
        if (value instanceof Text) {
            // Characters outside Latin-1 are written as '?'; the length goes out as 16 bits.
            byte[] text = ((Text) value).text.getBytes(StandardCharsets.ISO_8859_1);
            out.writeByte(2);
            out.writeShort(text.length);
            out.write(text);
            return;
        }
        if (value instanceof String) {
            if (value.equals("null")) {
                out.writeByte(0);
            } else if (defs.containsKey(value)) {
                // Resolved at the point of use; a def may itself be another def's name or any
                // value form.
                write(defs.get(value), out, names, made);
            } else {
                throw new IOException("unknown name " + value);
            }
            return;
        }
        List<?> form = (List<?>) value;
        List<?> rest = form.subList(1, form.size());
        switch ((String) form.get(0)) {
            case "int":
                out.writeByte(5);
                out.writeInt(number(form.get(1)));
                return;
            case "string": {
                byte[] text = ((Text) form.get(1)).text.getBytes(StandardCharsets.ISO_8859_1);
                out.writeByte(8);
                out.writeShort(text.length);
                out.write(text);
                return;
            }
            case "shorts":
                out.writeByte(3);
                out.writeShort(rest.size());
                for (Object n : rest) {
                    out.writeShort(number(n));
                }
                return;
            case "bytes":
                out.writeByte(4);
                // The bytes count is an int, while shorts and ints use a short; each value keeps
                // only its low 8 bits.
                out.writeInt(rest.size());
                for (Object n : rest) {
                    out.writeByte(number(n));
                }
                return;
            case "ints":
                out.writeByte(6);
                out.writeShort(rest.size());
                for (Object n : rest) {
                    out.writeInt(number(n));
                }
                return;
            case "table":
            case "nodes":
            case "rows":
                // The tags are 7 for table, 10 for nodes and 11 for rows; each is a count followed
                // by its values written in full.
                out.writeByte(form.get(0).equals("table") ? 7 : form.get(0).equals("nodes") ? 10 : 11);
                // The count leaves out field -1: (table null "a" "b") writes count 2 and three
                // values.
                out.writeShort(rest.size() - (form.get(0).equals("table") ? 1 : 0));
                for (Object v : rest) {
                    write(v, out, names, made);
                }
                return;
            case "screen":
                out.writeByte(9);
                out.writeShort(number(form.get(1)));
                // This is the number of ints after TYPE: (screen 5 9 4 1) writes short 5, byte 3,
                // then 9, 0x20004 and 1.
                out.writeByte(rest.size() - 1);
                for (int i = 1; i < rest.size(); i++) {
                    // The third value, LAYOUT-ID, is a record ID turned into its key as (record
                    // ID) does; the others go out unchanged.
                    out.writeInt(number(rest.get(i)) * (i == 2 ? 0x8001 : 1));
                }
                return;
            case "grid":
                out.writeByte(14);
                // The cells come first and STRIDE, W and H after them, unlike their order in the
                // source.
                write(form.get(4), out, names, made);
                for (int i = 1; i <= 3; i++) {
                    out.writeShort(number(form.get(i)));
                }
                return;
            case "the":
                out.writeByte(12);
                // The name must belong to a node written earlier in this record; an unknown name
                // gives null, and unboxing it throws NullPointerException.
                out.writeShort(names.get(form.get(1)));
                return;
            case "text":
                out.writeByte(13);
                out.writeShort(number(form.get(1)));
                return;
            case "field":
                out.writeByte(15);
                // A record ID turned into its key, then the field index.
                out.writeInt(number(form.get(1)) * 0x8001);
                out.writeShort(number(form.get(2)));
                return;
            case "png":
                // With fewer than three colour values the PNG is fully transparent (see color).
                writeBytes(png(number(form.get(1)), number(form.get(2)), color(form, 3)), out);
                return;
            case "image":
                // This is counted like the nodes node() writes, so later (the NAME) indices
                // include it.
                made[0]++;
                out.writeByte(1);
                out.writeShort(3);
                // A type-3 node with no body, in the layout node() writes: one ref, at index 1,
                // holding the PNG. The two zero bytes after it are the empty value and slot lists.
                out.write(new byte[] {1, 1});
                writeBytes(png(number(form.get(1)), number(form.get(2)), color(form, 3)), out);
                out.write(new byte[2]);
                return;
            case "sound":
                // a sound (83): a MIDI track with no notes, played as audio/midi
                made[0]++;
                out.writeByte(1);
                out.writeShort(83);
                out.write(new byte[] {2, 0});
                writeBytes(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                        'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0}, out);
                out.writeByte(1);
                write(list("string", new Text("audio/midi")), out, names, made);
                out.write(new byte[2]);
                return;
            case "font":
                // The font and its strip image are two nodes; font() counts both.
                font(number(form.get(1)), color(form, 2), out, made);
                return;
            case "node":
                node(form, out, names, made);
                return;
            default:
                throw new IOException("unknown value " + form.get(0));
        }
    }

    static void writeBytes(byte[] bytes, DataOutputStream out) throws IOException {
        out.writeByte(4);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    // a node: its type, the body of its class, then the patches of refs, values and slots
    static void node(List<?> form, DataOutputStream out, Map<String, Integer> names, int[] made) throws IOException {
        int type = number(form.get(1));
        Map<String, List<?>> options = new HashMap<>();
        List<List<?>> refs = new ArrayList<>();
        List<List<?>> values = new ArrayList<>();
        List<List<?>> slots = new ArrayList<>();
        for (Object o : form.subList(2, form.size())) {
            List<?> option = (List<?>) o;
            String name = (String) option.get(0);
            (name.equals("ref") ? refs : name.equals("value") ? values : name.equals("slot") ? slots : new ArrayList<List<?>>()).add(option);
            // A repeated option keeps its last occurrence here; every ref, value and slot is also
            // kept, in order, in its own list.
            options.put(name, option);
        }
        if (options.containsKey("name")) {
            // The index is taken before made[0] moves on, so the name refers to this node; its
            // children, written later, number after it.
            names.put((String) options.get("name").get(1), made[0]);
        }
        made[0]++;
        out.writeByte(1);
        out.writeShort(type);
        int code = type;
        // Climbs the parent table until it reaches a type with a known body (171, 160, 117 or 180)
        // or the end of the chain (-1).
        while (code != 171 && code != 160 && code != 117 && code != 180 && code != -1) {
            code = codeTable[code];
        }
        // Every type under one of the four gets position, size and visibility; 160, 117 and 180
        // add their own fields after these.
        if (code != -1) {
            List<?> at = options.get("at");
            for (int i = 1; i <= 4; i++) {
                // Without (at X Y W H), all four are 0.
                out.writeShort(at == null ? 0 : number(at.get(i)));
            }
            // Shown (1) unless (hidden) is given.
            out.writeByte(options.containsKey("hidden") ? 0 : 1);
        }
        if (code == 160) {
            List<?> scroll = options.get("scroll");
            out.writeShort(scroll == null ? 0 : number(scroll.get(1)));
            out.writeShort(scroll == null ? 0 : number(scroll.get(2)));
            out.writeByte(options.containsKey("count") ? number(options.get("count").get(1)) : 0);
            // Without (cursor) the value is -1, written as the byte 0xFF.
            out.writeByte(options.containsKey("cursor") ? number(options.get("cursor").get(1)) : -1);
            List<?> children = options.containsKey("children") ? options.get("children") : list("children");
            // The list's first entry is the word "children", hence size - 1; the default is an
            // empty list.
            out.writeShort(children.size() - 1);
            for (Object child : children.subList(1, children.size())) {
                write(child, out, names, made);
            }
        } else if (code == 117) {
            // Without (sheet), the null value is written.
            write(options.containsKey("sheet") ? options.get("sheet").get(1) : "null", out, names, made);
            out.writeByte(options.containsKey("bits") ? number(options.get("bits").get(1)) : 0);
        } else if (code == 180) {
            // (rgb R G B) must be given for this branch; without it rgb is null and get throws.
            List<?> rgb = options.get("rgb");
            for (int i = 1; i <= 3; i++) {
                out.writeByte(number(rgb.get(i)));
            }
        }
        // The patches follow every body in the order the options stood; each count is a single
        // byte.
        out.writeByte(refs.size());
        for (List<?> ref : refs) {
            out.writeByte(number(ref.get(1)));
            write(ref.get(2), out, names, made);
        }
        out.writeByte(values.size());
        for (List<?> v : values) {
            out.writeByte(number(v.get(1)));
            out.writeInt(number(v.get(2)));
        }
        out.writeByte(slots.size());
        for (List<?> s : slots) {
            out.writeByte(number(s.get(1)));
            out.writeShort(number(s.get(2)));
        }
    }

    /**
     * The bitmap font (GameState.charIndex): refs[0] the header (no kerning, glyph height,
     * spacing 1), refs[2] the glyph of each byte (255 none), refs[3] x, width and advance of each
     * glyph in the strip, refs[4] the image node of the strip: Latin-1 printable characters drawn
     * from the JDK's sans-serif font in one colour.
     */
    static void font(int size, Color color, DataOutputStream out, int[] made) throws IOException {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, size);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        // This is the strip height; glyphs are drawn on the baseline at the ascent, so their tops
        // start at row 0.
        int height = metrics.getAscent() + metrics.getDescent();
        byte[] map = new byte[256];
        List<Integer> chars = new ArrayList<>();
        int width = 0;
        for (int c = 0; c < 256; c++) {
            // 255 marks a byte with no glyph; indices are capped at 254 so the mark stays free.
            map[c] = (byte) 255;
            // Printable ASCII and 160 to 255, where the font can draw them: with every character
            // from 32 on drawable, 'A' (65) gets glyph 33.
            if ((c >= 32 && c < 127 || c >= 160) && font.canDisplay(c) && chars.size() < 255) {
                map[c] = (byte) chars.size();
                chars.add(c);
                width += metrics.charWidth(c);
            }
        }
        // The strip is as wide as all glyphs side by side.
        BufferedImage strip = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = strip.createGraphics();
        g.setFont(font);
        g.setColor(color);
        short[] glyphs = new short[3 * chars.size()];
        int x = 0;
        for (int i = 0; i < chars.size(); i++) {
            int w = metrics.charWidth(chars.get(i));
            g.drawString(String.valueOf((char) (int) chars.get(i)), x, metrics.getAscent());
            glyphs[3 * i] = (short) x;
            glyphs[3 * i + 1] = (short) w;
            // The advance equals the width; the header's spacing is what puts room between glyphs.
            glyphs[3 * i + 2] = (short) w;
            x += w;
        }
        // The font node and the image node nested in its refs[4].
        made[0] += 2;
        out.writeByte(1);
        // Type 3 with no body and four refs, each written as its index and then its value.
        out.writeShort(3);
        out.writeByte(4);
        out.writeByte(0);
        // The header bytes are 0, height and 1 (no kerning, glyph height, spacing 1); the height
        // is cut to one byte.
        writeBytes(new byte[] {0, (byte) height, 1}, out);
        out.writeByte(2);
        writeBytes(map, out);
        out.writeByte(3);
        // Tag 3, a short array holding the x, width and advance of each glyph in turn, so glyph g
        // starts at 3 * g.
        out.writeByte(3);
        out.writeShort(glyphs.length);
        for (short s : glyphs) {
            out.writeShort(s);
        }
        out.writeByte(4);
        out.writeByte(1);
        out.writeShort(3);
        out.write(new byte[] {1, 1});
        writeBytes(encode(strip), out);
        // Zero values and slots for the image node, then the same for the font node.
        out.write(new byte[4]);
    }

    static byte[] png(int width, int height, Color color) throws IOException {
        // BufferedImage takes no zero size, so the image is at least 1 by 1; fillRect with a width
        // or height of 0 then leaves that pixel transparent.
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return encode(image);
    }

    static byte[] encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    static Color color(List<?> form, int from) {
        // Fewer than three values give transparent black; each value must be 0 to 255, or Color
        // throws IllegalArgumentException.
        return form.size() < from + 3 ? new Color(0, 0, 0, 0)
                : new Color(number(form.get(from)), number(form.get(from + 1)), number(form.get(from + 2)));
    }

    static int number(Object atom) {
        String s = (String) atom;
        // Hex is read as a long and cut to 32 bits, so 0xFFFFFFFF gives -1 and 0x80000000 gives
        // Integer.MIN_VALUE; decimal must fit an int.
        return s.startsWith("0x") ? (int) Long.parseLong(s.substring(2), 16) : Integer.parseInt(s);
    }

    static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /** A quoted text of the source, as against a bare word. */
    static final class Text {
        final String text;

        Text(String text) {
            this.text = text;
        }
    }

    // the forms of the source: lists of words, quoted texts and lists
    static List<Object> parse(String source) throws IOException {
        // Open lists, innermost last; the bottom one gathers the top-level forms.
        List<List<Object>> stack = new ArrayList<>();
        stack.add(new ArrayList<>());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == ';') {
                // Stops on the newline, which the for loop then steps past.
                while (i < source.length() && source.charAt(i) != '\n') {
                    i++;
                }
            } else if (c == '(') {
                stack.add(new ArrayList<>());
            } else if (c == ')') {
                List<Object> done = stack.remove(stack.size() - 1);
                stack.get(stack.size() - 1).add(done);
            } else if (c == '"') {
                StringBuilder text = new StringBuilder();
                for (i++; source.charAt(i) != '"'; i++) {
                    // \n is a newline, and a backslash before any other character keeps that
                    // character. A quote with no closing quote runs off the end and throws.
                    text.append(source.charAt(i) == '\\' ? source.charAt(++i) == 'n' ? '\n' : source.charAt(i) : source.charAt(i));
                }
                stack.get(stack.size() - 1).add(new Text(text.toString()));
            } else if (!Character.isWhitespace(c)) {
                int start = i;
                // A word ends before a bracket, ';', a quote, or a space, tab, CR or LF.
                while (i + 1 < source.length() && "();\" \t\r\n".indexOf(source.charAt(i + 1)) < 0) {
                    i++;
                }
                stack.get(stack.size() - 1).add(source.substring(start, i + 1));
            }
        }
        // Brackets left open end here; a stray ')' throws earlier, when it takes the bottom list
        // off the stack.
        if (stack.size() != 1) {
            throw new IOException("unbalanced brackets in the source");
        }
        return stack.get(0);
    }
}
