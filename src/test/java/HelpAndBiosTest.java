import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The Help pages and the characters' bios, opened from the main menu by keys, and back. */
public class HelpAndBiosTest {
    clue midlet;
    Resource root;
    Resource menu;

    @Before
    public void bootToTheMainMenu() {
        Host.install();
        midlet = Host.boot();
        root = GameState.getRoot();
        press(-5);
        menu = top();
        assertEquals(39, menu.tick);
    }

    // a key pressed and released on the phone, then one frame of the game thread
    void press(int keyCode) {
        CodeTables.queueEvent(keyCode, 0, midlet);
        CodeTables.queueEvent(keyCode, 1, midlet);
        midlet.step(40);
    }

    // the screen shown on top: the root's last child
    Resource top() {
        Resource node = (Resource) root.refs[8];
        while (node.refs[0] != null) {
            node = (Resource) node.refs[0];
        }
        return node;
    }

    static String text(Object label) {
        ByteText text = (ByteText) ((Resource) label).refs[5];
        return new String(text.data, 0, CodeEmitter.indexOfNull(text.data));
    }

    // the entry of the main menu at index i, chosen with DOWN and FIRE
    void choose(int index) {
        for (int i = 0; i < index; i++) {
            press(6);
        }
        press(-5);
    }

    // the whole screen painted once, as the phone does
    void paint() {
        CodeTables.markDirty(root);
        new MainCanvas().paint(Image.createImage(176, 208).getGraphics());
    }

    @Test
    public void helpPagesFollowEachOtherAndBackReturnsToTheMainMenu() {
        choose(2);
        Resource first = top();
        assertEquals(212, first.tick);
        assertEquals(-22, first.values[0]);
        assertEquals("Next", text(first.refs[8]));
        assertEquals("Back", text(first.refs[7]));
        assertEquals("1/3", text(GameState.getSlot(5, (Resource) first.refs[6])));
        Resource body = Screens.itemAt(0, (Resource) first.refs[14]);
        assertTrue(text(body).startsWith("Each case is a murder."));
        paint();

        press(-6);
        Resource second = top();
        assertEquals(-81, second.values[0]);
        assertEquals("2/3", text(GameState.getSlot(5, (Resource) second.refs[6])));
        assertTrue(text(Screens.itemAt(0, (Resource) second.refs[14])).startsWith("Mark on the crime map"));
        press(-6);
        Resource third = top();
        assertEquals(-82, third.values[0]);
        assertEquals("3/3", text(GameState.getSlot(5, (Resource) third.refs[6])));
        assertTrue(text(Screens.itemAt(0, (Resource) third.refs[14])).startsWith("When you are sure"));
        assertEquals("", text(third.refs[8]));
        paint();
        // the last page has no next one
        press(-6);
        assertSame(third, top());

        // Back closes one page at a time; each page shows its own soft keys again
        press(-7);
        assertSame(second, top());
        assertEquals("Next", text(second.refs[8]));
        assertEquals("2/3", text(GameState.getSlot(5, (Resource) second.refs[6])));
        press(-7);
        assertSame(first, top());
        assertEquals("Next", text(first.refs[8]));
        press(-7);
        assertSame(menu, top());
        assertEquals("Select", text(menu.refs[8]));
        assertEquals(2, ((Resource) menu.refs[15]).values[2]);

        // and Help opens again on its first page
        press(-5);
        assertSame(first, top());
        assertEquals("1/3", text(GameState.getSlot(5, (Resource) first.refs[6])));
        press(-7);
        assertSame(menu, top());
    }

    static final String[] NAMES = {"Ada Brandt", "Hugo Lane", "Nora Vale", "Felix Ward", "Iris Quinn", "Otto Crane"};

    @Test
    public void charactersListsTheSixAndEachEntryOpensItsBio() {
        choose(4);
        Resource characters = top();
        assertEquals(56, characters.tick);
        Resource list = (Resource) characters.refs[15];
        assertEquals(6, list.values[1]);
        for (int i = 0; i < 6; i++) {
            assertEquals(NAMES[i], text(CodeTables.getAncestor(0, Screens.itemAt(i, list))));
        }
        paint();
        for (int i = 0; i < 6; i++) {
            assertEquals(i, list.values[2]);
            press(-5);
            Resource bio = top();
            assertEquals(70, bio.tick);
            assertEquals(i, bio.values[5]);
            Resource layout = (Resource) bio.refs[6];
            assertEquals(NAMES[i], text(CodeTables.getAncestor(1, (Resource) GameState.getSlot(8, layout))));
            assertTrue(text(GameState.getSlot(7, layout)).length() > 20);
            assertEquals("Profile", text(GameState.getSlot(6, layout)));
            // the portrait, in its frame, holds a picture
            Resource portrait = (Resource) bio.refs[18];
            assertSame(GameState.getSlot(9, layout), BlockDecoder.getParent(portrait));
            assertTrue(((Resource) portrait.refs[2]).refs[1] instanceof Image);
            assertEquals("Back", text(bio.refs[7]));
            paint();
            press(-7);
            assertSame(characters, top());
            press(6);
        }
        press(-7);
        assertSame(menu, top());
        assertEquals(4, ((Resource) menu.refs[15]).values[2]);
    }

    @Test
    public void theBioTextsFollowTheLanguage() {
        choose(4);
        press(-5);
        Resource bio = top();
        assertTrue(text(GameState.getSlot(7, (Resource) bio.refs[6])).startsWith("A hotel owner"));
        press(-7);
        CodeEmitter.applyLimit((short) 9);
        press(-5);
        assertTrue(text(GameState.getSlot(7, (Resource) bio.refs[6])).startsWith("Une propri"));
        CodeEmitter.applyLimit((short) 6);
    }
}
