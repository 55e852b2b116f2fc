import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The tutorials of the first two cases on the built archive: the runner of the case (93 for
 * case 0, 190 for case 1) starts when the in-case screen shows, its step's text shows in the
 * footer with only what the step opens, and the step it waits for moves it on.
 */
public class TutorialTest extends GameTest {
    // the footer of the screen on top (a tutorial's, 226: its label, refs[3])
    String footer() {
        Resource footer = (Resource) Host.top().refs[12];
        assertEquals(226, footer.tick);
        return Host.text(footer.refs[3]);
    }

    // the locks of the in-case screen's action bar (Up, Right, Down, Left) and of its tabs
    boolean[] bar(Resource screen) {
        return (boolean[]) ((Resource) screen.refs[14]).refs[3];
    }

    boolean[] tabs(Resource screen) {
        return (boolean[]) ((Resource) screen.refs[11]).refs[3];
    }

    @Test
    public void theFirstCaseShowsItsFirstStepAndTheNextOnceTheStepItWaitsForIsDone() {
        Resource screen = Host.startCase(midlet, 0);
        Resource tutorial = (Resource) caseNode().refs[11];
        assertEquals(93, tutorial.tick);
        // started as the screen showed: step 1 is awaited; its text, and only Up (talk) is open
        assertEquals(1, tutorial.values[2]);
        assertEquals("Up: talk to the person.", footer());
        assertArrayEquals(new boolean[] {false, true, true, true}, bar(screen));
        assertArrayEquals(new boolean[] {true, true, true}, tabs(screen));
        assertEquals(1, ((Resource) GameState.getSlot(2, (Resource) ((Resource) ((Resource) screen.refs[14]).refs[1]).refs[0])).slots[1]);
        assertEquals(0, ((Resource) GameState.getSlot(6, (Resource) ((Resource) ((Resource) screen.refs[14]).refs[1]).refs[0])).slots[1]);
        // the tab keys do nothing while their tabs are shut
        Host.press(midlet, 51);
        assertEquals(screen, Host.top());
        // the step this script waits for: a place searched (28), which the in-case screen
        // does not send yet; then step 2, Down (moving) open
        CodeEmitter.applyOpcode(28, 0, 0, caseNode());
        assertEquals(2, tutorial.values[2]);
        assertEquals("Down: change rooms.", footer());
        assertArrayEquals(new boolean[] {true, true, false, true}, bar(screen));
        assertEquals(1, ((Resource) GameState.getSlot(6, (Resource) ((Resource) ((Resource) screen.refs[14]).refs[1]).refs[0])).slots[1]);
        // anything else leaves the step as it is
        CodeEmitter.applyOpcode(7, 0, 0, caseNode());
        CodeEmitter.applyOpcode(0, 0, 0, caseNode());
        assertEquals(2, tutorial.values[2]);
    }

    @Test
    public void theSecondCaseIsWalkedThroughItsStepsByTheKeys() {
        Resource screen = Host.startCase(midlet, 1);
        Resource tutorial = (Resource) caseNode().refs[11];
        assertEquals(190, tutorial.tick);
        assertEquals(1, tutorial.values[2]);
        assertEquals("1: the crime map.", footer());
        // only the tab of the crime map is open, the action bar is shut
        assertArrayEquals(new boolean[] {false, true, true}, tabs(screen));
        assertArrayEquals(new boolean[] {true, true, true, true}, bar(screen));
        // key 3 (the notes) is shut; key 1 opens the crime map, the step it waits for
        Host.press(midlet, 51);
        assertEquals(1, tutorial.values[2]);
        Host.press(midlet, 49);
        assertEquals(106, Host.top().tick);
        assertEquals(2, tutorial.values[2]);
        assertEquals("Mark Felix in room 3.", footer());
        // on the third room, FIRE opens its panel, Up three times is Felix Ward, FIRE puts him
        // there; the footer keeps the step's text
        Host.press(midlet, 5);
        Host.press(midlet, 5);
        Host.press(midlet, -5);
        Host.press(midlet, 1);
        Host.press(midlet, 1);
        Host.press(midlet, 1);
        assertEquals("Mark Felix in room 3.", footer());
        Host.press(midlet, -5);
        assertEquals(3, Screens.getCellX(2, 0, caseNode()));
        assertEquals(3, tutorial.values[2]);
        assertEquals("3: the notes.", footer());
        // key 3: the notes; the rope (row 6) crossed out
        Host.press(midlet, 51);
        assertEquals(194, Host.top().tick);
        assertEquals(4, tutorial.values[2]);
        assertEquals("Cross out the rope.", footer());
        Resource rows = (Resource) Host.top().refs[14];
        while (rows.values[2] != 6) {
            Host.press(midlet, 6);
        }
        Host.press(midlet, -5);
        assertEquals(5, tutorial.values[2]);
        assertEquals("A weapon in room 2.", footer());
    }
}
