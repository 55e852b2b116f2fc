import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The in-case screen (61) from the case list, on the built archive: its first room with the
 * person there, talking to them and questioning them, moving to another room, each through its
 * dialog.
 */
public class InCaseTest extends GameTest {
    // the popup of the screen (110): the text of the part its box shows (a dialog's or a message)
    String popup(Resource screen) {
        Resource box = (Resource) ((Resource) screen.refs[16]).refs[2];
        for (int i = 0; i < CodeEmitter.countNodes(box); i++) {
            Resource part = CodeTables.childAt(i, box);
            // Only a shown part with more than one child counts, and its child 1 holds the text.
            // With none shown, the result is null.
            if (Host.shown(part) && CodeEmitter.countNodes(part) > 1) {
                return Host.text(CodeTables.childAt(1, part));
            }
        }
        return null;
    }

    // the dialog open over the screen, of this type
    void dialog(int type, Resource screen) {
        assertEquals(type, ((Resource) screen.refs[20]).typeCode);
        assertEquals(3, ((Resource) screen.refs[20]).values[1]);
    }

    // cases 0 and 1 run their tutorials, which open the action bar a step at a time
    // (TutorialTest); case 8, as case 0, has Ada Brandt in its first room
    @Test
    public void theInCaseScreenShowsItsFirstRoomWithThePersonThere() {
        Resource screen = Host.startCase(midlet, 8);
        Resource room = (Resource) screen.refs[18];
        assertEquals(41, room.typeCode);
        // room 0 of the level (its picture, resource 32), where suspect 0 is
        assertEquals(0, room.values[1]);
        // The resource number appears twice: 32 * 0x8001 = (32 << 15) + 32 = 1048608.
        assertEquals(32 * 0x8001, ((Resource) room.refs[1]).values[0]);
        assertEquals(0, room.values[6]);
        assertTrue(Host.shown((Resource) room.refs[11]));
        assertFalse(Host.shown((Resource) room.refs[10]));
        // the portrait of suspect 0 (resource 26) stands in the room
        assertEquals(26 * 0x8001, ((Resource) room.refs[8]).values[0]);
        assertTrue(Host.shown((Resource) room.refs[12]));
        // the time left (40) and the action bar, in force: Up talks, Down moves, Left the map
        Resource clock = (Resource) screen.refs[15];
        assertEquals(40, clock.values[1]);
        // Clock unit n is shown while n is below the time left: with 40 left, units 0 to 39 are
        // shown.
        assertTrue(Host.shown(CodeTables.childAt(39, (Resource) clock.refs[5])));
        Resource bar = (Resource) screen.refs[14];
        assertEquals(1, bar.state);
        Resource entries = (Resource) ((Resource) bar.refs[1]).refs[0];
        assertEquals(26, CodeEmitter.getCategory((Resource) GameState.getSlot(2, entries)));
        assertEquals(1, ((Resource) GameState.getSlot(2, entries)).slots[1]);
        // Right asks the person here
        assertEquals(1, ((Resource) GameState.getSlot(4, entries)).slots[1]);
        assertEquals("Talk", Host.text(GameState.getSlot(13, entries)));
        assertTrue(Host.shown((Resource) GameState.getSlot(13, entries)));
        // the tabs of the case along the bottom, the move board and the popup hidden
        assertTrue(Host.shown((Resource) ((Resource) screen.refs[11]).refs[2]));
        assertFalse(Host.shown((Resource) ((Resource) screen.refs[17]).refs[2]));
        assertNull(popup(screen));
        assertEquals("Back", Host.text(screen.refs[7]));
        // Back leaves the case for the case list
        Host.press(midlet, -7);
        assertEquals(238, Host.top().typeCode);
    }

    @Test
    public void questioningTheSuspectFilesTheirClueIntoTheNotes() {
        Resource screen = Host.startCase(midlet, 8);
        Resource level = (Resource) caseNode().refs[10];
        Resource clock = (Resource) caseNode().refs[3];
        // Up: the talk with the person in the room (169), which takes two units of time; its OK
        // (their kind, 0: back to the room) and Menu
        Host.press(midlet, 1);
        dialog(169, screen);
        // The case's value is 6 whenever no dialog is open, as after each close below.
        assertEquals(2, CodeEmitter.getValue(caseNode()));
        assertEquals("You talk to Ada Brandt.", popup(screen));
        // The talk costs 2 of the 40 units: 40 - 2 = 38.
        assertEquals(38, clock.values[1]);
        assertEquals("OK", Host.text(screen.refs[8]));
        assertEquals("Menu", Host.text(screen.refs[7]));
        Host.press(midlet, -5);
        assertNull(popup(screen));
        // Closing the talk clears the screen's dialog reference as well as the popup.
        assertNull(screen.refs[20]);
        assertEquals(6, CodeEmitter.getValue(caseNode()));
        Resource person = Board.getPersonTalkedTo(caseNode());
        assertEquals(0, GameLogic.getValueByType(person));
        Resource entries = (Resource) ((Resource) ((Resource) screen.refs[14]).refs[1]).refs[0];
        assertEquals(1, ((Resource) GameState.getSlot(4, entries)).slots[1]);
        assertEquals(9, CodeEmitter.getCategory((Resource) GameState.getSlot(4, entries)));
        // Right: ask; the clue they give (16) is shown and filed into the notes of suspect 0
        Vector notes = (Vector) ((Resource) caseNode().refs[4]).refs[0];
        Resource general = (Resource) notes.elementAt(0);
        Resource hers = (Resource) notes.elementAt(1);
        assertEquals(0, hers.values[1]);
        assertEquals(0, hers.values[0]);
        Host.press(midlet, 5);
        dialog(60, screen);
        assertEquals(5, CodeEmitter.getValue(caseNode()));
        assertEquals("Ada Brandt says the wine tasted odd.", popup(screen));
        assertEquals(1, hers.values[0]);
        assertEquals(16, ((int[]) hers.refs[0])[0]);
        assertEquals(0, general.values[0]);
        // a question takes four units of time and marks the person asked (id 0)
        assertEquals(34, clock.values[1]);
        assertEquals(1, CodeEmitter.findById(0, level).mode);
        Host.press(midlet, -5);
        assertNull(popup(screen));
        // asked once: Right (12) shows her answer again (162), at no cost; its OK closes it and
        // she stays in the room
        assertEquals(12, CodeEmitter.getCategory((Resource) GameState.getSlot(4, entries)));
        Host.press(midlet, 5);
        dialog(162, screen);
        assertEquals(10, CodeEmitter.getValue(caseNode()));
        assertEquals("Ada Brandt says the wine tasted odd.", popup(screen));
        Host.press(midlet, -6);
        assertNull(popup(screen));
        assertEquals(6, CodeEmitter.getValue(caseNode()));
        // The repeated answer left the clock at 34.
        assertEquals(34, clock.values[1]);
        assertEquals(person, level.refs[0]);
        assertEquals(1, hers.values[0]);
    }

    @Test
    public void movingToAnotherRoomShowsItAndTakesTheTimeOfTheRoute() {
        Resource screen = Host.startCase(midlet, 2);
        Resource level = (Resource) caseNode().refs[10];
        Resource clock = (Resource) caseNode().refs[3];
        assertEquals(0, level.values[1]);
        assertEquals(40, clock.values[1]);
        // nobody in room 0 of this case
        assertEquals(6, ((Resource) screen.refs[18]).values[6]);
        // Down: the move (34) and its board, where the keys choose a room
        Host.press(midlet, 6);
        dialog(34, screen);
        Resource board = (Resource) screen.refs[17];
        assertTrue(Host.shown((Resource) board.refs[2]));
        assertEquals("Select", Host.text(screen.refs[8]));
        assertEquals(0, board.values[2]);
        // Right moves the board's choice on by one room.
        Host.press(midlet, 5);
        assertEquals(1, board.values[2]);
        Host.press(midlet, 5);
        assertEquals(2, board.values[2]);
        // the route from room 0 to room 2 goes through room 1: two doors
        Resource route = new Resource((int[][]) GameState.getMapGrid(caseNode()).refs[5], 12);
        route.values[0] = 0;
        Core.rebuild(route);
        assertEquals(2, ((int[]) route.refs[0])[2]);
        // FIRE: there; the screen shows room 2 (resource 36) with suspect 3, and the time is 38
        Host.press(midlet, -5);
        Resource moved = Host.top();
        assertEquals(61, moved.typeCode);
        // A move puts a new in-case screen on top instead of reusing the old one.
        assertNotSame(screen, moved);
        assertEquals(2, level.values[1]);
        // One unit per door: 40 - 2 = 38.
        assertEquals(38, clock.values[1]);
        Resource room = (Resource) moved.refs[18];
        assertEquals(2, room.values[1]);
        assertEquals(36 * 0x8001, ((Resource) room.refs[1]).values[0]);
        assertEquals(3, room.values[6]);
        assertTrue(Host.shown((Resource) room.refs[12]));
        Resource units = (Resource) ((Resource) moved.refs[15]).refs[5];
        // With 38 left, units 0 to 37 are shown and unit 38 is hidden.
        assertTrue(Host.shown(CodeTables.childAt(37, units)));
        assertFalse(Host.shown(CodeTables.childAt(38, units)));
        // the case list is still below: Back leaves the case
        Host.press(midlet, -7);
        assertEquals(238, Host.top().typeCode);
    }

    // the level is read again at each start (its handles are given back): the room the case
    // was left in and the marks of its crime map are gone
    @Test
    public void aCaseStartedAgainIsInItsFirstRoomWithAnEmptyCrimeMap() {
        Host.startCase(midlet, 2);
        Host.press(midlet, 6);
        Host.press(midlet, 5);
        Host.press(midlet, -5);
        // on the crime map, the room the case is in (1) gets suspect 2
        Host.press(midlet, 49);
        Host.press(midlet, -5);
        for (int i = 0; i < 3; i++) {
            Host.press(midlet, 6);
        }
        Host.press(midlet, -5);
        Resource level = (Resource) caseNode().refs[10];
        assertEquals(1, level.values[1]);
        assertEquals(2, GameState.getItem(1, level).values[1]);
        Host.press(midlet, -7);
        Host.press(midlet, -7);
        Host.press(midlet, -5);
        Resource again = (Resource) caseNode().refs[10];
        // Each start gives a new level node, so the references taken before the restart keep the
        // old marks.
        assertNotSame(level, again);
        assertEquals(0, again.values[1]);
        assertEquals(0, ((Resource) Host.top().refs[18]).values[1]);
        for (int i = 0; i < 3; i++) {
            // After the reset each room is back to 6 and 9. 6 is the value a room with nobody has,
            // as in room 0 of this case.
            assertEquals(6, GameState.getItem(i, again).values[1]);
            assertEquals(9, GameState.getItem(i, again).values[2]);
        }
    }

    // Menu (-14) on a dialog closes it and opens the in-case menu (kind 20) in the place of the
    // screen; its Options lack the language, which Options from the main menu keep
    @Test
    public void menuInACaseOpensTheInCaseMenuWhoseOptionsLackTheLanguage() {
        Host.startCase(midlet, 8);
        Host.press(midlet, 1);
        Host.press(midlet, -7);
        Resource menu = Host.top();
        assertEquals(20, menu.values[0]);
        assertEquals(6, CodeEmitter.getValue(caseNode()));
        Host.press(midlet, -5);
        Resource list = (Resource) Host.top().refs[15];
        assertEquals(96, Host.top().typeCode);
        assertEquals(3, list.values[1]);
        // -1: no entry of the list carries -7, the language. In the main menu's Options it is at
        // index 3.
        assertEquals(-1, RatingAdapter.findIndex(list, -7));
        // Back, Back: the case again, in its room
        Host.press(midlet, -7);
        assertEquals(menu, Host.top());
        Host.press(midlet, -7);
        assertEquals(61, Host.top().typeCode);
        assertEquals("Back", Host.text(Host.top().refs[7]));
        // out of the case to the main menu: its Options show the language
        Host.press(midlet, -7);
        Host.press(midlet, -7);
        assertEquals(39, Host.top().typeCode);
        Host.press(midlet, 6);
        Host.press(midlet, -5);
        list = (Resource) Host.top().refs[15];
        assertEquals(4, list.values[1]);
        assertEquals(3, RatingAdapter.findIndex(list, -7));
    }

    // Menu on a talk that spends the last of the time: the report is due, the menu opens over it
    // and its Back returns to the report
    @Test
    public void menuAsTheTimeRunsOutOpensTheMenuOverTheReport() {
        Host.startCase(midlet, 8);
        ((Resource) caseNode().refs[3]).values[1] = 2;
        Host.press(midlet, 1);
        Host.press(midlet, -7);
        assertEquals(20, Host.top().values[0]);
        // The menu's refs[4] is the report it opened over, and Back returns to it.
        Resource report = (Resource) Host.top().refs[4];
        assertEquals(52, report.typeCode);
        Host.press(midlet, -7);
        assertEquals(report, Host.top());
    }

    @Test
    public void whenTheTimeRunsOutTheReportIsDue() {
        Resource screen = Host.startCase(midlet, 2);
        Resource clock = (Resource) caseNode().refs[3];
        // 1 unit left against a route of two doors: the clock stops at 0, not below, and its state
        // turns 1.
        clock.values[1] = 1;
        Host.press(midlet, 6);
        Host.press(midlet, 5);
        Host.press(midlet, 5);
        Host.press(midlet, -5);
        assertEquals(0, clock.values[1]);
        assertEquals(1, clock.state);
        // The screen stays on top with the notice, and the report (52) opens only after FIRE.
        assertEquals(screen, Host.top());
        assertEquals("Time is up: send your report.", popup(screen));
        Host.press(midlet, -5);
        assertEquals(52, Host.top().typeCode);
    }
}
