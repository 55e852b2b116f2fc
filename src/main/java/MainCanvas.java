import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's full-screen canvas: it hands key presses and visibility changes to the MIDlet's
 * event queue and paints the root's display tree over the dirty rectangles.
 */
public class MainCanvas extends Canvas {

    protected void keyPressed(int keyCode) {
        CodeTables.queueEvent(keyCode, 0, CodeTables.gameMidlet);
    }

    protected void keyReleased(int keyCode) {
        CodeTables.queueEvent(keyCode, 1, CodeTables.gameMidlet);
    }

    protected void hideNotify() {
        CodeTables.queueEvent(0, 2, CodeTables.gameMidlet);
    }

    protected void showNotify() {
        if (CodeTables.gameMidlet.stopping) {
            CodeTables.gameMidlet.resume();
        }
    }

    /**
     * Paints each dirty rectangle (CodeTables.dirtyRects) through the render context
     * (CodeTables.renderContext): Graphics in refs[7], the translation in cursor and flags, the clip
     * in limit, rank, count and stage, clipping on while state is 0.
     */
    protected void paint(Graphics g) {
        // The tree and the dirty list are read under the same lock that guards their changes, so a
        // paint never sees them half updated.
        synchronized (CodeTables.lock) {
            Resource root = CodeTables.rootNode;
            if (root == null) {
                return;
            }
            Resource dirty = CodeTables.dirtyRects;
            if (dirty == null || dirty.values[1] == 0) {
                // nothing queued: the area the phone asks for
                BlockDecoder.insertRect((short) g.getClipX(), (short) g.getClipY(), (short) g.getClipWidth(), (short) g.getClipHeight(), dirty);
                // insertRect may have created the list when there was none, so it is read again;
                // if it is still missing, nothing is painted.
                dirty = CodeTables.dirtyRects;
                if (dirty == null) {
                    return;
                }
            }
            if (CodeTables.renderContext == null) {
                // The render context is built once and reused by every later paint.
                CodeTables.renderContext = new Resource(3);
                Core.allocateArrays((short) 3, 8, 0, 0, CodeTables.renderContext);
            }
            Resource context = CodeTables.renderContext;
            context.refs[7] = g;
            short[] rects = (short[]) dirty.refs[0];
            for (int i = 0; i < dirty.values[1]; i++) {
                context.limit = rects[4 * i];
                context.rank = rects[4 * i + 1];
                context.count = rects[4 * i + 2];
                context.stage = rects[4 * i + 3];
                // Each rectangle starts with clipping on, because a drawn image leaves its own
                // clip behind.
                context.state = 0;
                g.setClip(context.limit, context.rank, context.count, context.stage);
                g.setColor(0);
                // The rectangle is cleared to black before the tree is drawn over it.
                g.fillRect(context.limit, context.rank, context.count, context.stage);
                paintNode(root, 0, 0, context);
            }
            // The list is emptied only after every rectangle has been drawn.
            dirty.values[1] = 0;
        }
    }

    // a shown display node at the origin (x, y) of its parent, then its children
    private static void paintNode(Resource node, int x, int y, Resource context) {
        // The root is drawn even while its state is 0; any other hidden node skips its whole
        // subtree.
        if (node.state == 0 && node != CodeTables.rootNode) {
            return;
        }
        // For a parent origin of (10, 20) with stage 5 and limit 3, the node's corner is (15, 23).
        int left = x + node.stage;
        int top = y + node.limit;
        context.cursor = (short) x;
        context.flags = (short) y;
        switch (classOf(node)) {
            case 180: {
                short[] colour = (short[]) node.refs[2];
                // The three components pack as 0xRRGGBB, so {255, 128, 0} gives 0xFF8000.
                fill(colour[0] << 16 | colour[1] << 8 | colour[2], left, top, node, context);
                return;
            }
            case 117:
                if (node.typeCode == 184) {
                    GameLogic.drawSprite(node.values[0], context, node.stage, node.limit, node.rank, node.mode,
                            false, false, node.flags != 0, node.slots[0] != 0, (Resource) node.refs[3]);
                } else if (node.refs[2] != null && ((Resource) node.refs[2]).refs.length > 1
                        && ((Resource) node.refs[2]).refs[1] instanceof Image) {
                    // a picture (an image node, BlockDecoder.showImage): the whole image
                    Resource image = (Resource) node.refs[2];
                    CodeTables.drawClippedImage(image, node.stage, node.limit, (short) 0, (short) 0, image.mode, image.state,
                            false, false, context);
                } else if (node.refs[2] != null) {
                    GameLogic.drawSprite(0, context, node.stage, node.limit, node.rank, node.mode,
                            node.flags != 0, node.slots[0] != 0, node.count != 0, node.cursor != 0, (Resource) node.refs[2]);
                }
                return;
            case 31:
                paintText(node, context);
                return;
            case 160: {
                // the selected entry of a list (applyFlagChanges sets slots[3] of a selectable one)
                if (node.typeCode != 165 && node.slots.length > 4 && node.slots[1] != 0 && node.slots[3] != 0) {
                    fill(0x204080, left, top, node, context);
                }
                // a list (165, 230) shows its rows within its own area
                short clipLeft = context.limit, clipTop = context.rank, clipWidth = context.count, clipHeight = context.stage;
                if (node.typeCode == 165 || node.typeCode == 230) {
                    context.limit = (short) Math.max(clipLeft, left);
                    context.rank = (short) Math.max(clipTop, top);
                    // With a clip from 0 to 240 and a list at 200 that is 100 wide, count is 240 -
                    // 200 = 40. A list outside the clip gets a count of zero or less, and then no
                    // child is drawn.
                    context.count = (short) (Math.min(clipLeft + clipWidth, left + node.rank) - context.limit);
                    context.stage = (short) (Math.min(clipTop + clipHeight, top + node.mode) - context.rank);
                }
                int first = CodeTables.firstChildRef(node);
                for (Resource child = (Resource) node.refs[first]; child != null && context.count > 0 && context.stage > 0;
                        child = (Resource) child.refs[0]) {
                    // Children are linked through refs[0] and shifted back by the scroll in flags
                    // and slots[0].
                    paintNode(child, left - node.flags, top - node.slots[0], context);
                }
                context.limit = clipLeft;
                context.rank = clipTop;
                context.count = clipWidth;
                context.stage = clipHeight;
                // a check box (76) that is checked (Nodes.setChecked) is framed
                if (node.typeCode == 76 && node.slots[5] == 1) {
                    Graphics g = (Graphics) context.refs[7];
                    // The clip is reset because a child may have left its own clip.
                    g.setClip(context.limit, context.rank, context.count, context.stage);
                    g.setColor(0xffd25a);
                    // The width and height are reduced by one so the frame stays inside the node's
                    // area.
                    g.drawRect(left, top, node.rank - 1, node.mode - 1);
                }
                return;
            }
        }
    }

    // the node's area in a colour, within the dirty rectangle (a drawn image leaves its own clip)
    private static void fill(int colour, int left, int top, Resource node, Resource context) {
        Graphics g = (Graphics) context.refs[7];
        g.setClip(context.limit, context.rank, context.count, context.stage);
        g.setColor(colour);
        g.fillRect(left, top, node.rank, node.mode);
    }

    // the lines of a text label (type 31), broken as CodeTables.layoutText breaks them
    private static void paintText(Resource label, Resource context) {
        ByteText text = (ByteText) label.refs[5];
        Resource style = (Resource) label.refs[3];
        if (style == null || style.refs[4] == null) {
            return;
        }
        // Byte 1 of the font data is the line height.
        short height = ((byte[]) ((Resource) style.refs[4]).refs[0])[1];
        int length = CodeEmitter.indexOfNull(text.data);
        int line = 0;
        for (int start = 0; start < length; line++) {
            int end = CodeTables.lineEnd(text, start, length, label.rank, style);
            if (line >= label.slots[0]) {
                GameState.drawChars(context, text, label.stage, (short) (label.limit + (line - label.slots[0]) * height),
                        label.rank, start, end - start, style);
            }
            start = CodeTables.nextLine(text, end, length);
        }
    }

    // the nearest of the classes the painter knows (180 box, 117 sprite view, 31 text, 160
    // container) that the node's type descends from
    private static int classOf(Resource node) {
        short code = node.typeCode;
        // This walks up codeTable until it reaches a known class or -1. A result of -1 matches no
        // case, so nothing is drawn.
        while (code != -1 && code != 180 && code != 117 && code != 31 && code != 160) {
            code = CodeTables.codeTable[code];
        }
        return code;
    }
}
