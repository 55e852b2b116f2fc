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
        // Fails at once if the top screen's footer is not the tutorial's.
        Resource footer = (Resource) Host.top().refs[12];
        assertEquals(226, footer.typeCode);
        return Host.text(footer.refs[3]);
    }

    // the locks of the in-case screen's action bar (Up, Right, Down, Left) and of its tabs
    boolean[] bar(Resource screen) {
        // In both arrays true marks a shut entry: {false, true, true, true} leaves only Up open.
        return (boolean[]) ((Resource) screen.refs[14]).refs[3];
    }

    boolean[] tabs(Resource screen) {
        return (boolean[]) ((Resource) screen.refs[11]).refs[3];
    }

    @Test
    public void theFirstCaseIsWalkedThroughItsStepsByTheKeys() {
        // Starting the case shows the in-case screen, which starts the tutorial before any key is
        // pressed.
        Resource screen = Host.startCase(midlet, 0);
        Resource tutorial = (Resource) caseNode().refs[11];
        assertEquals(93, tutorial.typeCode);
        // started as the screen showed, past its first two regions: step 2 is awaited; its text,
        // and only Up (talk) is open
        assertEquals(2, tutorial.values[2]);
        assertEquals("Up: talk to the person.", footer());
        assertArrayEquals(new boolean[] {false, true, true, true}, bar(screen));
        assertArrayEquals(new boolean[] {true, true, true}, tabs(screen));
        // the tab keys and the shut entries do nothing
        Host.press(midlet, 51);
        Host.press(midlet, 6);
        assertEquals(screen, Host.top());
        assertEquals(2, tutorial.values[2]);
        // Up: a talk (28), whose OK ends it; only Down (moving) open
        Host.press(midlet, 1);
        Host.press(midlet, -5);
        assertEquals(3, tutorial.values[2]);
        assertEquals("Down: change rooms.", footer());
        assertArrayEquals(new boolean[] {true, true, false, true}, bar(screen));
        // Down, Right, FIRE: room 1 (9 with the room); step 3, Right asks Hugo Lane there
        Host.press(midlet, 6);
        Host.press(midlet, 5);
        Host.press(midlet, -5);
        // Changing rooms replaces the in-case screen, so it is read again before its bar is
        // checked.
        screen = Host.top();
        assertEquals(4, tutorial.values[2]);
        assertEquals("Right: ask a question.", footer());
        assertArrayEquals(new boolean[] {true, false, true, true}, bar(screen));
        // Right: the question about the person of id 9 (22); a talk again
        Host.press(midlet, 5);
        assertEquals(5, tutorial.values[2]);
        assertEquals("Talk to everyone.", footer());
        // OK (the question ends), Up, OK
        Host.press(midlet, -5);
        Host.press(midlet, 1);
        Host.press(midlet, -5);
        // Left, the report prompt (79, opcode 3), is open
        assertEquals(6, tutorial.values[2]);
        assertEquals("Left: your report.", footer());
        assertArrayEquals(new boolean[] {true, true, true, false}, bar(screen));
        // Left: the prompt, and the script's last text; its OK opens the report, sent on the room
        // the case is in (right: one star); the result says the tutorial is complete, then that
        // the real cases await, and with case 1's four stars (as if played) the first tier
        // opens: case 2 is on the case list
        int[] stars = (int[]) ((Resource) model.refs[17]).refs[4];
        // Set before the report is sent, so the tier check run on the result sees case 1 as
        // played.
        stars[1] = 4;
        Host.press(midlet, 2);
        assertEquals(79, ((Resource) screen.refs[20]).typeCode);
        assertEquals(7, tutorial.values[2]);
        assertEquals("Over to you now!", footer());
        Host.press(midlet, -5);
        assertEquals(52, Host.top().typeCode);
        Host.press(midlet, -6);
        Resource result = Host.top();
        assertEquals(239, result.typeCode);
        assertEquals("Tutorial complete.", Host.text(result.refs[14]));
        Host.press(midlet, -5);
        assertEquals("Now the real cases await.", Host.text(result.refs[14]));
        Host.press(midlet, -5);
        assertEquals(238, Host.top().typeCode);
        // The right report earned case 0 one star.
        assertEquals(1, stars[0]);
        assertEquals(36, CodeEmitter.getCategory(Screens.itemAt(2, (Resource) Host.top().refs[15])));
    }

    @Test
    public void theSecondCaseIsWalkedThroughItsStepsByTheKeys() {
        Resource screen = Host.startCase(midlet, 1);
        Resource tutorial = (Resource) caseNode().refs[11];
        assertEquals(190, tutorial.typeCode);
        // This runner begins at step 1, not at 2 as in case 0.
        assertEquals(1, tutorial.values[2]);
        assertEquals("1: the crime map.", footer());
        // only the tab of the crime map is open, the action bar is shut
        assertArrayEquals(new boolean[] {false, true, true}, tabs(screen));
        assertArrayEquals(new boolean[] {true, true, true, true}, bar(screen));
        // key 3 (the notes) is shut; key 1 opens the crime map, the step it waits for
        Host.press(midlet, 51);
        assertEquals(1, tutorial.values[2]);
        Host.press(midlet, 49);
        assertEquals(106, Host.top().typeCode);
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
        // Rooms are indexed from 0, so index 2 is the third room; 3 is the suspect picked by the
        // three Ups.
        assertEquals(3, Screens.getCellSuspect(2, 0, caseNode()));
        assertEquals(3, tutorial.values[2]);
        assertEquals("3: the notes.", footer());
        // key 3: the notes; the rope (row 6) crossed out
        Host.press(midlet, 51);
        assertEquals(194, Host.top().typeCode);
        assertEquals(4, tutorial.values[2]);
        assertEquals("Cross out the rope.", footer());
        Resource rows = (Resource) Host.top().refs[14];
        // Steps by Down until the selection index is 6, the rope.
        while (rows.values[2] != 6) {
            Host.press(midlet, 6);
        }
        Host.press(midlet, -5);
        assertEquals(5, tutorial.values[2]);
        assertEquals("A weapon in room 2.", footer());
        // the crime map: the candlestick, then Nora Vale, in room 2; then the suspects
        Host.press(midlet, 49);
        Host.press(midlet, 2);
        Host.press(midlet, -5);
        Host.press(midlet, 5);
        for (int i = 0; i < 5; i++) {
            Host.press(midlet, 1);
        }
        Host.press(midlet, -5);
        assertEquals("A suspect in room 2.", footer());
        Host.press(midlet, -5);
        for (int i = 0; i < 4; i++) {
            Host.press(midlet, 1);
        }
        Host.press(midlet, -5);
        assertEquals("2: the suspects.", footer());
        // 50 is key 2, the suspects tab.
        Host.press(midlet, 50);
        assertEquals(8, tutorial.values[2]);
        assertEquals("Left: your report.", footer());
        // Back to the room, Left: the report prompt (79) is the step; its Back closes it
        Host.press(midlet, -7);
        // Back returns to a new in-case screen, which is read again before Left.
        screen = Host.top();
        Host.press(midlet, 2);
        assertEquals(79, ((Resource) screen.refs[20]).typeCode);
        assertEquals(9, tutorial.values[2]);
        assertEquals("Now solve the case!", footer());
        Host.press(midlet, -7);
        // Back on the prompt clears refs[20] and leaves the in-case screen on top.
        assertEquals(null, screen.refs[20]);
        assertEquals(6, CodeEmitter.getValue(caseNode()));
        assertEquals(screen, Host.top());
        // Back leaves the case: the footer's label, which the next case shows, loses the step
        Resource label = (Resource) ((Resource) screen.refs[12]).refs[3];
        Host.press(midlet, -7);
        assertEquals(238, Host.top().typeCode);
        // The emptied label keeps this step's text out of the next case.
        assertEquals("", Host.text(label));
    }
}
