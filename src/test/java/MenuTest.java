/*
 * Boots the game with MG_Impl set to static and a known MIDlet-Version, then steers it through
 * Host by key presses. The tests go from the start page to the main menu, move the selection, open
 * the About screen and return, change sound, volume and language in Options, and quit. Each test
 * reads the top screen's nodes after every frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The start page, the main menu and a screen opened from it, on the built archive. */
public class MenuTest {
    clue midlet;
    Resource root;

    @Before
    public void boot() {
        Host.install();
        Host.properties.put("MG_Impl", "static");
        // The About screen shows this version string, and a test checks for it there.
        Host.properties.put("MIDlet-Version", "1.17.39");
        midlet = Host.boot();
        root = GameState.getRoot();
    }




    @Test
    public void theStartPageLeadsToTheMainMenu() {
        assertEquals(13, Host.top().typeCode);
        Host.press(midlet, -5);
        Resource menu = Host.top();
        assertEquals(39, menu.typeCode);
        assertEquals("Select", Host.text(menu.refs[8]));
        assertEquals("Back", Host.text(menu.refs[7]));
        Resource list = (Resource) menu.refs[15];
        assertEquals(9, list.values[1]);
        assertEquals("Play", Host.text(CodeTables.childAt(0, Screens.itemAt(0, list))));
    }

    @Test
    public void upAndDownMoveTheSelectionAndFireOpensTheEntry() {
        Host.press(midlet, -5);
        Resource menu = Host.top();
        Resource list = (Resource) menu.refs[15];
        assertEquals(0, list.values[2]);
        // Three DOWN presses take the selection from 0 to 3, UP (1) brings it back to 2, and a
        // last DOWN returns it to 3, so FIRE opens entry 3. After Back, the menu still holds
        // selection 3.
        Host.press(midlet, 6);
        Host.press(midlet, 6);
        Host.press(midlet, 6);
        assertEquals(3, list.values[2]);
        Host.press(midlet, 1);
        assertEquals(2, list.values[2]);
        Host.press(midlet, 6);
        Host.press(midlet, -5);
        Resource about = Host.top();
        assertEquals(142, about.typeCode);
        assertEquals("1.17.39", Host.text(GameState.getSlot(7, (Resource) about.refs[6])));
        Host.press(midlet, -7);
        assertEquals(menu, Host.top());
        assertEquals(3, list.values[2]);
    }

    // the main menu's entry i chosen
    Resource choose(int entry) {
        // FIRE on the start page comes first, so the DOWN presses count from the fresh main menu's
        // selection 0.
        Host.press(midlet, -5);
        for (int i = 0; i < entry; i++) {
            Host.press(midlet, 6);
        }
        Host.press(midlet, -5);
        return Host.top();
    }

    @Test
    public void theOptionsSwitchTheSoundStepTheVolumeAndSetTheLanguage() {
        Resource options = choose(1);
        Resource sound = (Resource) ((Resource) root.refs[10]).refs[11];
        Resource soundEntry = (Resource) GameState.getSlot(5, (Resource) options.refs[6]);
        // FIRE on the first Options entry turns the sound node's state to 0. Two DOWN presses and
        // a FIRE then change the volume, leaving the audio mode at 204.
        Host.press(midlet, -5);
        assertEquals(0, sound.state);
        assertEquals(-48, CodeEmitter.getCategory(soundEntry));
        assertEquals(1, CodeTables.childAt(2, soundEntry).state);
        Host.press(midlet, 6);
        Host.press(midlet, 6);
        Host.press(midlet, -5);
        assertEquals(204, CodeTables.getAudio().mode);
        assertEquals(0, CodeTables.childAt(4, (Resource) GameState.getSlot(7, (Resource) options.refs[6])).state);
        // Two more DOWN and FIRE pairs set language 9, after which the sound label is rebuilt as
        // Son; Back leaves Options on top with its label now Retour.
        Host.press(midlet, 6);
        Host.press(midlet, -5);
        Host.press(midlet, 6);
        Host.press(midlet, -5);
        assertEquals(9, World.getLanguage());
        assertEquals("Son", Host.text(CodeTables.childAt(0, soundEntry)));
        Host.press(midlet, -7);
        assertEquals(options, Host.top());
        assertEquals("Retour", Host.text(options.refs[7]));
    }

    @Test
    public void quitFromTheMainMenuEndsTheMidlet() {
        // Entry 8, the last of the nine, sets the MIDlet's exiting flag.
        choose(8);
        assertTrue(midlet.exiting);
    }
}
