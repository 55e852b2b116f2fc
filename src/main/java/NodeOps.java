public final class NodeOps {

    /** The start of the run of a node that has been torn down: it steps back to its first entry. */
    public static void rewindNode(Resource node) {
        GameState.setIndex(0, node);
    }

    /** With nothing remembered to select, the node hears that its selection changed to none (-111). */
    public static void reportNoSelection(Resource node) {
        CodeEmitter.bubbleEvent(node, -111, -1, node);
    }

    /** The bits of value under mask, after shifting value right by shift. */
    public static int extractBits(int value, int mask, int shift) {
        // Shift binds tighter than &, so the value is shifted first and then masked. For example,
        // value 0x1234 with shift 4 and mask 0xF gives 0x3. The shift is arithmetic, so a negative
        // value brings in sign bits, and only the mask decides how many of them survive.
        return value >> shift & mask;
    }

    /** Lays a list out again around its selection (values[2]) after it was enabled or disabled. */
    public static void reselect(int index, Resource list) {
        CodeTables.selectItem(index, false, list);
    }

    /**
     * Tiles one frame of a sprite over an area: the frame's source rectangle (srcX, srcY, width,
     * height) is drawn at (offsetX, offsetY) in every cell of stepX by stepY that the area (x, y,
     * areaWidth, areaHeight) covers, clipped to the area.
     */
    public static void paintClipped(Resource image, short stepX, short stepY, short offsetX, short offsetY,
            short srcX, short srcY, short width, short height, short x, short y, short areaWidth,
            short areaHeight, Resource context) {
        // A step of zero or less falls back to the frame's own size, which lays the tiles edge to
        // edge.
        if (stepX <= 0) {
            stepX = width;
        }
        if (stepY <= 0) {
            stepY = height;
        }
        // If the frame has no size either, nothing is drawn. A zero step would never advance the
        // loops below.
        if (stepX <= 0 || stepY <= 0) {
            return;
        }
        // the context clips to limit, rank, count, stage while its state is 0; the area narrows it
        short clipState = context.state;
        short clipLeft = context.limit;
        short clipTop = context.rank;
        short clipWidth = context.count;
        short clipHeight = context.stage;
        int left = x + context.cursor;
        int top = y + context.flags;
        int right = left + areaWidth;
        int bottom = top + areaHeight;
        // The area is cut down to the existing clip. For example, an area spanning 10..50 inside a
        // clip of 20..100 keeps 20..50.
        if (clipState == 0) {
            left = Math.max(left, clipLeft);
            top = Math.max(top, clipTop);
            right = Math.min(right, clipLeft + clipWidth);
            bottom = Math.min(bottom, clipTop + clipHeight);
        }
        // An empty intersection draws nothing. The clip is still restored below.
        if (right > left && bottom > top) {
            context.state = 0;
            context.limit = (short) left;
            context.rank = (short) top;
            context.count = (short) (right - left);
            context.stage = (short) (bottom - top);
            // Tiles start at the area's own corner, without the context offset, which applies only
            // to the clip. With areaWidth 50 and stepX 16, tiles fall at 0, 16, 32 and 48, and the
            // last one is cut at 50.
            for (int ty = y; ty < y + areaHeight; ty += stepY) {
                for (int tx = x; tx < x + areaWidth; tx += stepX) {
                    CodeTables.drawClippedImage(image, (short) (tx + offsetX), (short) (ty + offsetY), srcX, srcY, width, height, false, false, context);
                }
            }
        }
        // The caller's clip comes back unchanged, whether or not anything was drawn.
        context.state = clipState;
        context.limit = clipLeft;
        context.rank = clipTop;
        context.count = clipWidth;
        context.stage = clipHeight;
    }

    /** A crime map (55, 193) puts every placed unit's suspect and weapon back from the case. */
    public static void refreshUnits(Resource board) {
        // Any other kind of board is left untouched.
        if (board.typeCode != 55 && board.typeCode != 193) {
            return;
        }
        // A board has twelve unit slots. Only the used ones are refreshed.
        for (int unit = 0; unit < 12; unit++) {
            if (Ui.isSlotUsed(unit, board)) {
                CodeEmitter.updatePlacement(unit, board);
                CodeTables.refreshCell(unit, board);
            }
        }
    }

    /** Gives a node the code it stands for (its tag byte), as a soft key's label carries the command it sends. */
    public static void setCode(int code, Resource node) {
        GameState.setTag((byte) code, node);
    }

    /** Sets entry index of the node's int array (refs[0]). */
    public static void setIntAt(int index, int value, Resource node) {
        ((int[]) node.refs[0])[index] = value;
    }
}
