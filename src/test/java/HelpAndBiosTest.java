/*
 * Drives the game on the emulated phone from Host. Each test boots a fresh MIDlet, presses FIRE to
 * go from the start page to the main menu, then presses keys and reads the top screen's nodes
 * through Host.top and Host.text. The help pages are walked forward and back, checking each page's
 * counter and soft-key labels. The characters list is checked against six names, and each entry's
 * bio is opened and closed. A bio is also read in two languages. Each key press runs one frame, so
 * every assertion sees the state after that frame.
 */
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
    /**
     * Kept so that later steps can use assertSame to check that Back returns to this same menu
     * object.
     */
    Resource menu;

    @Before
    public void bootToTheMainMenu() {
        Host.install();
        midlet = Host.boot();
        root = GameState.getRoot();
        Host.press(midlet, -5);
        menu = Host.top();
        assertEquals(39, menu.typeCode);
    }




    // the entry of the main menu at index i, chosen with DOWN and FIRE
    void choose(int index) {
        // Each DOWN moves the selection by one from where the menu stands; choose(2) from
        // selection 0 presses DOWN twice, then FIRE.
        for (int i = 0; i < index; i++) {
            Host.press(midlet, 6);
        }
        Host.press(midlet, -5);
    }

    // the whole screen painted once, as the phone does
    void paint() {
        // Painting onto an offscreen 176 by 208 image has no assertion, so a test fails here only
        // if drawing the current screen throws.
        CodeTables.markDirty(root);
        new MainCanvas().paint(Image.createImage(176, 208).getGraphics());
    }

    @Test
    public void helpPagesFollowEachOtherAndBackReturnsToTheMainMenu() {
        // Entry 2 of the main menu is Help; its page counter is a label in slot 5 of the layout in
        // refs[6].
        choose(2);
        Resource first = Host.top();
        assertEquals(212, first.typeCode);
        assertEquals(-22, first.values[0]);
        assertEquals("Next", Host.text(first.refs[8]));
        assertEquals("Back", Host.text(first.refs[7]));
        assertEquals("1/3", Host.text(GameState.getSlot(5, (Resource) first.refs[6])));
        // The body is item 0 of the list in refs[14]; only its opening words are compared.
        Resource body = Screens.itemAt(0, (Resource) first.refs[14]);
        assertTrue(Host.text(body).startsWith("Each case is a murder."));
        paint();

        // -6 acts as Next here and opens the following page on top; values[0] (-22, -81, -82)
        // tells the three pages apart.
        Host.press(midlet, -6);
        Resource second = Host.top();
        assertEquals(-81, second.values[0]);
        assertEquals("2/3", Host.text(GameState.getSlot(5, (Resource) second.refs[6])));
        assertTrue(Host.text(Screens.itemAt(0, (Resource) second.refs[14])).startsWith("Mark on the crime map"));
        Host.press(midlet, -6);
        Resource third = Host.top();
        assertEquals(-82, third.values[0]);
        assertEquals("3/3", Host.text(GameState.getSlot(5, (Resource) third.refs[6])));
        assertTrue(Host.text(Screens.itemAt(0, (Resource) third.refs[14])).startsWith("When you are sure"));
        assertEquals("", Host.text(third.refs[8]));
        paint();
        // the last page has no next one
        Host.press(midlet, -6);
        assertSame(third, Host.top());

        // Back closes one page at a time; each page shows its own soft keys again
        Host.press(midlet, -7);
        assertSame(second, Host.top());
        assertEquals("Next", Host.text(second.refs[8]));
        assertEquals("2/3", Host.text(GameState.getSlot(5, (Resource) second.refs[6])));
        Host.press(midlet, -7);
        assertSame(first, Host.top());
        assertEquals("Next", Host.text(first.refs[8]));
        Host.press(midlet, -7);
        assertSame(menu, Host.top());
        assertEquals("Select", Host.text(menu.refs[8]));
        // The list keeps selection 2, the Help entry, so the next FIRE opens Help again with no
        // DOWN presses.
        assertEquals(2, ((Resource) menu.refs[15]).values[2]);

        // and Help opens again on its first page
        Host.press(midlet, -5);
        // assertSame shows that Help reopens the same first-page object, with its counter back at
        // 1/3.
        assertSame(first, Host.top());
        assertEquals("1/3", Host.text(GameState.getSlot(5, (Resource) first.refs[6])));
        Host.press(midlet, -7);
        assertSame(menu, Host.top());
    }

    /**
     * Names in list order; entry i must open the bio whose values[5] is i.
     */
    static final String[] NAMES = {"Ada Brandt", "Hugo Lane", "Nora Vale", "Felix Ward", "Iris Quinn", "Otto Crane"};

    @Test
    public void charactersListsTheSixAndEachEntryOpensItsBio() {
        // In the list in refs[15], values[1] is the entry count and values[2] the selected index.
        choose(4);
        Resource characters = Host.top();
        assertEquals(56, characters.typeCode);
        Resource list = (Resource) characters.refs[15];
        assertEquals(6, list.values[1]);
        for (int i = 0; i < 6; i++) {
            assertEquals(NAMES[i], Host.text(CodeTables.childAt(0, Screens.itemAt(i, list))));
        }
        paint();
        // In each pass, FIRE opens the bio of the selected entry, Back returns to the same list
        // screen, and DOWN moves to the next entry, so values[2] equals i at the start of every
        // pass.
        for (int i = 0; i < 6; i++) {
            assertEquals(i, list.values[2]);
            Host.press(midlet, -5);
            Resource bio = Host.top();
            assertEquals(70, bio.typeCode);
            assertEquals(i, bio.values[5]);
            Resource layout = (Resource) bio.refs[6];
            // In the bio layout, child 1 of slot 8 is the name, slot 7 the biography (only its
            // length is checked) and slot 6 the heading.
            assertEquals(NAMES[i], Host.text(CodeTables.childAt(1, (Resource) GameState.getSlot(8, layout))));
            assertTrue(Host.text(GameState.getSlot(7, layout)).length() > 20);
            assertEquals("Profile", Host.text(GameState.getSlot(6, layout)));
            // the portrait, in its frame, holds a picture
            Resource portrait = (Resource) bio.refs[18];
            assertSame(GameState.getSlot(9, layout), BlockDecoder.getParent(portrait));
            assertTrue(((Resource) portrait.refs[2]).refs[1] instanceof Image);
            assertEquals("Back", Host.text(bio.refs[7]));
            paint();
            Host.press(midlet, -7);
            assertSame(characters, Host.top());
            Host.press(midlet, 6);
        }
        Host.press(midlet, -7);
        assertSame(menu, Host.top());
        assertEquals(4, ((Resource) menu.refs[15]).values[2]);
    }

    @Test
    public void theBioTextsFollowTheLanguage() {
        choose(4);
        Host.press(midlet, -5);
        Resource bio = Host.top();
        assertTrue(Host.text(GameState.getSlot(7, (Resource) bio.refs[6])).startsWith("A hotel owner"));
        Host.press(midlet, -7);
        CodeEmitter.setLanguage((short) 9);
        Host.press(midlet, -5);
        // The assertion reads through the bio reference taken before Back, so the bio reopened
        // after setLanguage is the same object with its text rebuilt in language 9.
        assertTrue(Host.text(GameState.getSlot(7, (Resource) bio.refs[6])).startsWith("Une propri"));
        // The static language is set back to 6 so that tests run after this one do not inherit
        // language 9.
        CodeEmitter.setLanguage((short) 6);
    }
}
