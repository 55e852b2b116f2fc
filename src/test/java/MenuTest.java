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
        Host.properties.put("MIDlet-Version", "1.17.39");
        midlet = Host.boot();
        root = GameState.getRoot();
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

    @Test
    public void theStartPageLeadsToTheMainMenu() {
        assertEquals(13, top().tick);
        press(-5);
        Resource menu = top();
        assertEquals(39, menu.tick);
        assertEquals("Select", text(menu.refs[8]));
        assertEquals("Back", text(menu.refs[7]));
        Resource list = (Resource) menu.refs[15];
        assertEquals(9, list.values[1]);
        assertEquals("Play", text(CodeTables.getAncestor(0, Screens.itemAt(0, list))));
    }

    @Test
    public void upAndDownMoveTheSelectionAndFireOpensTheEntry() {
        press(-5);
        Resource menu = top();
        Resource list = (Resource) menu.refs[15];
        assertEquals(0, list.values[2]);
        press(6);
        press(6);
        press(6);
        assertEquals(3, list.values[2]);
        press(1);
        assertEquals(2, list.values[2]);
        press(6);
        press(-5);
        Resource about = top();
        assertEquals(142, about.tick);
        assertEquals("1.17.39", text(GameState.getSlot(7, (Resource) about.refs[6])));
        press(-7);
        assertEquals(menu, top());
        assertEquals(3, list.values[2]);
    }

    // the main menu's entry i chosen
    Resource choose(int entry) {
        press(-5);
        for (int i = 0; i < entry; i++) {
            press(6);
        }
        press(-5);
        return top();
    }

    @Test
    public void theOptionsSwitchTheSoundStepTheVolumeAndSetTheLanguage() {
        Resource options = choose(1);
        Resource sound = (Resource) ((Resource) root.refs[10]).refs[11];
        Resource soundEntry = (Resource) GameState.getSlot(5, (Resource) options.refs[6]);
        press(-5);
        assertEquals(0, sound.state);
        assertEquals(-48, CodeEmitter.getCategory(soundEntry));
        assertEquals(1, CodeTables.getAncestor(2, soundEntry).state);
        press(6);
        press(6);
        press(-5);
        assertEquals(204, CodeTables.getCache().mode);
        assertEquals(0, CodeTables.getAncestor(4, (Resource) GameState.getSlot(7, (Resource) options.refs[6])).state);
        press(6);
        press(-5);
        press(6);
        press(-5);
        assertEquals(9, World.getStage());
        assertEquals("Son", text(CodeTables.getAncestor(0, soundEntry)));
        press(-7);
        assertEquals(options, top());
        assertEquals("Retour", text(options.refs[7]));
    }

    @Test
    public void quitFromTheMainMenuEndsTheMidlet() {
        choose(8);
        assertTrue(midlet.exiting);
    }
}
