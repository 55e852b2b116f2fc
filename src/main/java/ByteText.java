/**
 * A zero-terminated single-byte string.
 */
public final class ByteText {
    /**
     * Holds the characters followed by one zero byte, so its length is always the text length plus
     * one.
     */
    public byte[] data;

    public ByteText() {
        data = new byte[1];
    }

    public ByteText(byte[] bytes) {
        this(bytes, 0, CodeEmitter.indexOfNull(bytes));
    }

    public ByteText(ByteText text) {
        this(text.data);
    }

    public ByteText(ByteText text, int start, int length) {
        this(text.data, start, length);
    }

    private ByteText(byte[] bytes, int start, int length) {
        // The extra last byte stays zero and ends the text.
        data = new byte[length + 1];
        System.arraycopy(bytes, start, data, 0, length);
    }

    // decimal digits of a whole number
    public ByteText(int value) {
        byte[] digits = Integer.toString(value).getBytes();
        data = new byte[digits.length + 1];
        System.arraycopy(digits, 0, data, 0, digits.length);
    }

    // a fixed-point number with fracBits fraction bits, shown with the given count of decimals
    public ByteText(int value, int fracBits, int decimals) {
        // Whole part by arithmetic shift; for example value 24 with fracBits 4 and 2 decimals
        // gives 1 and fraction 8, then 80>>4 is 5 and 0 remains, giving "1.50".
        this(value >> fracBits);
        int fraction = value & ((1 << fracBits) - 1);
        // Sized for the digits without their terminator, the point, the decimals and a new
        // terminator.
        byte[] text = new byte[data.length + 1 + decimals];
        System.arraycopy(data, 0, text, 0, data.length - 1);
        int at = data.length - 1;
        text[at++] = '.';
        for (int i = 0; i < decimals; i++) {
            fraction *= 10;
            text[at++] = (byte) ('0' + (fraction >> fracBits));
            fraction &= (1 << fracBits) - 1;
        }
        data = text;
    }
}
