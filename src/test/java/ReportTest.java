import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The crime map (106) and the report (52) of a case, and its end: the result (239), the stars in
 * the career and on the case list, the tier they open. Case 2 (no tutorial) has the Hall, the
 * Study and the Kitchen (rooms 0-2), Ada Brandt in the Study and Felix Ward in the Kitchen; its
 * answer is Felix Ward (suspect 3) in the Kitchen (room 2) with the knife (weapon 1).
 */
public class ReportTest extends GameTest {
    /**
     * Presses a key the given number of times; zero presses nothing, which is how place passes no
     * weapon.
     */
    void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            Host.press(midlet, keyCode);
        }
    }

    Resource unit(int i) {
        return GameState.getItem(i, (Resource) caseNode().refs[10]);
    }

    // the text a case screen's footer shows (its label)
    static String footer(Resource screen) {
        return Host.text(((Resource) screen.refs[12]).refs[3]);
    }

    // the career after cases 0 and 1: one star on case 0, the first tier (cases 2-4) open; then
    // the start page, Play, case 2 and FIRE: the in-case screen
    Resource start() {
        // The career is set by hand before the first FIRE: refs[4] holds the stars per case, and
        // refs[1] a lock per case, 1 locked and 0 open.
        Resource career = (Resource) model.refs[17];
        ((int[]) career.refs[4])[0] = 1;
        for (int i = 2; i <= 4; i++) {
            ((int[]) career.refs[1])[i] = 0;
        }
        // The first FIRE leaves the start page and the second opens Play, the case list; the Downs
        // then reach case 2.
        Host.press(midlet, -5);
        Host.press(midlet, -5);
        Resource list = (Resource) Host.top().refs[15];
        while (list.values[2] < 2) {
            Host.press(midlet, 6);
        }
        Host.press(midlet, -5);
        assertEquals(61, Host.top().typeCode);
        return Host.top();
    }

    // on the crime map, the room selected, FIRE, Down the times given for the suspect, Right,
    // Down the times given for the weapon, FIRE
    void place(int room, int suspectSteps, int weaponSteps) {
        // Steps count from "nothing", so the cell's one-based values equal the steps: 4 is suspect
        // 3 (Felix Ward) and 2 is weapon 1 (the knife).
        Resource board = (Resource) Host.top().refs[14];
        while (board.values[2] < room) {
            Host.press(midlet, 5);
        }
        // FIRE opens the room's panel (cell state 1); the second FIRE closes it again (state 0,
        // board.slots[2] 0).
        Host.press(midlet, -5);
        Resource cell = ((Resource[]) board.refs[16])[room];
        assertEquals(1, cell.state);
        press(6, suspectSteps);
        Host.press(midlet, 5);
        press(6, weaponSteps);
        Host.press(midlet, -5);
        assertEquals(0, board.slots[2]);
        assertEquals(0, cell.state);
    }

    // from the in-case screen, Left and OK on the report prompt (79): the report, where the room
    // is chosen and FIRE sends it
    Resource report(int room) {
        Host.press(midlet, 2);
        Host.press(midlet, -5);
        Resource screen = Host.top();
        assertEquals(52, screen.typeCode);
        assertEquals(34, screen.values[0]);
        Resource board = (Resource) screen.refs[16];
        // The report board starts on room 0 whatever the map had selected, so the Rights count
        // from 0.
        while (board.values[2] < room) {
            Host.press(midlet, 5);
        }
        Host.press(midlet, -5);
        return Host.top();
    }

    /**
     * A star box is ticked when its slots[5] is 1.
     */
    static boolean checked(Resource box) {
        return box.slots[5] == 1;
    }

    @Test
    public void aSuspectPlacedOnTheCrimeMapIsSentWithTheReport() {
        start();
        // key 1: the crime map, its board showing the three rooms of the case, the room the case
        // is in selected
        Host.press(midlet, 49);
        Resource map = Host.top();
        assertEquals(106, map.typeCode);
        assertEquals(30, map.values[0]);
        Resource board = (Resource) map.refs[14];
        assertEquals(55, board.typeCode);
        assertTrue(Host.shown((Resource) board.refs[2]));
        Resource[] cells = (Resource[]) board.refs[16];
        assertEquals("Hall", Host.text(cells[0].refs[18]));
        assertEquals("Study", Host.text(cells[1].refs[18]));
        assertEquals("Kitchen", Host.text(cells[2].refs[18]));
        assertTrue(Host.shown((Resource) cells[2].refs[18]));
        assertEquals(0, board.values[2]);
        assertEquals("Room: Hall", footer(map));
        // nobody and nothing placed at the start (the cells keep them one-based, 0 none), though
        // Ada Brandt and Felix Ward are in the Study and the Kitchen
        assertEquals(0, cells[1].values[0]);
        assertEquals(0, cells[2].values[0]);
        assertEquals(0, cells[2].values[2]);
        // Right selects the Study; FIRE opens its panel, the suspects first
        Host.press(midlet, 5);
        assertEquals(1, board.values[2]);
        assertEquals("Room: Study", footer(map));
        Host.press(midlet, -5);
        Resource panel = (Resource) cells[1].refs[21];
        // board.slots[2] is 1 while a panel is open; the cell's values[3] is its column, 1 for the
        // suspects and 2 for the weapons.
        assertEquals(1, board.slots[2]);
        assertEquals(1, cells[1].state);
        assertEquals(1, cells[1].values[3]);
        assertTrue(Host.shown(panel));
        // Down three times: Nora Vale; Right: the weapons; Down three times: the pistol
        press(6, 3);
        // Three Downs from nothing give the one-based 3, Nora Vale.
        assertEquals(3, cells[1].values[0]);
        assertEquals("Who: Nora Vale", footer(map));
        Host.press(midlet, 5);
        assertEquals(2, cells[1].values[3]);
        assertEquals("What: nothing", footer(map));
        press(6, 3);
        assertEquals(3, cells[1].values[2]);
        assertEquals("What: Pistol", footer(map));
        // FIRE: they are put in the Study, the level's unit 1 keeps them
        Host.press(midlet, -5);
        assertEquals(0, board.slots[2]);
        assertFalse(Host.shown(panel));
        // The unit keeps them zero-based: the cell's 3 and 3 become 2 and 2.
        assertEquals(2, unit(1).values[1]);
        assertEquals(2, unit(1).values[2]);
        assertEquals("Room: Study", footer(map));
        // Back: the in-case screen again, in the Hall
        Host.press(midlet, -7);
        assertEquals(61, Host.top().typeCode);
        // values[1] of the units is 0, so the player is back in the Hall.
        assertEquals(0, ((Resource) caseNode().refs[10]).values[1]);
        // Left, OK: the report; its board shows the map as placed
        Host.press(midlet, 2);
        Host.press(midlet, -5);
        Resource report = Host.top();
        assertEquals(52, report.typeCode);
        assertEquals("Back", Host.text(report.refs[7]));
        Resource reportBoard = (Resource) report.refs[16];
        assertEquals(193, reportBoard.typeCode);
        assertTrue(Host.shown((Resource) reportBoard.refs[2]));
        assertEquals(3, ((Resource[]) reportBoard.refs[16])[1].values[0]);
        assertEquals(3, ((Resource[]) reportBoard.refs[16])[1].values[2]);
        // The report board's cells carry what the map placed, but its selection starts on room 0.
        assertEquals(0, reportBoard.values[2]);
        // Right: the Study; FIRE sends who, where and what: Nora Vale, the Study and the pistol,
        // none of which is the answer, so no part is kept
        Host.press(midlet, 5);
        assertEquals(1, reportBoard.values[2]);
        Host.press(midlet, -5);
        assertEquals(239, Host.top().typeCode);
        int[] answer = (int[]) ((Resource) caseNode().refs[8]).refs[0];
        // Each part of the answer keeps its index when right and -1 when wrong; here all three are
        // wrong.
        assertEquals(-1, answer[0]);
        assertEquals(-1, answer[1]);
        assertEquals(-1, answer[2]);
    }

    @Test
    public void aRightAnswerGivesFourStarsAndOpensTheNextCases() {
        start();
        // Felix Ward and the knife go into the Kitchen; the report names the Kitchen
        Host.press(midlet, 49);
        place(2, 4, 2);
        Host.press(midlet, -7);
        Resource result = report(2);
        // the result: the culprit, the room and the weapon, and four stars (all three right in time)
        assertEquals(239, result.typeCode);
        assertEquals(38, result.values[0]);
        int[] answer = (int[]) ((Resource) caseNode().refs[8]).refs[0];
        // All three parts are right: suspect 3, room 2 and weapon 1, as placed with 4 and 2 steps
        // in the Kitchen.
        assertEquals(3, answer[0]);
        assertEquals(2, answer[1]);
        assertEquals(1, answer[2]);
        assertEquals("Felix Ward", Host.text(((Resource[]) result.refs[13])[0]));
        assertEquals("Kitchen", Host.text(((Resource[]) result.refs[13])[1]));
        assertEquals("Knife", Host.text(((Resource[]) result.refs[13])[2]));
        Resource[] stars = (Resource[]) result.refs[15];
        for (int i = 0; i < 4; i++) {
            assertTrue(checked(stars[i]));
        }
        // values[7] is the star count: three right parts give three, and a fourth is given for
        // having all three in time.
        assertEquals(4, result.values[7]);
        assertEquals(6, CodeEmitter.computeFlags(caseNode()));
        assertEquals("Select", Host.text(result.refs[8]));
        // FIRE: the editor's word; with case 0's star the career has 5, what the second tier
        // needs: it is opened
        Host.press(midlet, -5);
        assertEquals(result, Host.top());
        assertEquals("Your editor promotes you: you are now a Senior reporter.", Host.text(result.refs[14]));
        Resource career = (Resource) model.refs[17];
        int[] locks = (int[]) career.refs[1];
        assertEquals(0, locks[5]);
        assertEquals(0, locks[7]);
        assertEquals(1, locks[8]);
        // FIRE: the case list again, with the stars of case 2 and cases 5 to 7 open
        Host.press(midlet, -5);
        Resource cases = Host.top();
        assertEquals(238, cases.typeCode);
        // The career now holds case 2's 4 stars, shown as four children of its row.
        assertEquals(4, ((int[]) career.refs[4])[2]);
        Resource list = (Resource) cases.refs[15];
        Resource row = Screens.itemAt(2, list);
        for (int i = 0; i < 4; i++) {
            assertTrue(Host.shown(CodeTables.childAt(i, CodeTables.childAt(2, row))));
        }
        for (int i = 5; i <= 7; i++) {
            assertEquals(36, CodeEmitter.getCategory(Screens.itemAt(i, list)));
        }
        assertEquals("A quiet village", Host.text(CodeTables.childAt(1, Screens.itemAt(5, list))));
        assertEquals(55, CodeEmitter.getCategory(Screens.itemAt(8, list)));
        assertEquals("Locked: case 7", Host.text(CodeTables.childAt(1, Screens.itemAt(8, list))));
        // the career was saved: it comes back at the next start
        Host.boot();
        career = (Resource) ((Resource) GameState.getRoot().refs[10]).refs[17];
        assertEquals(4, ((int[]) career.refs[4])[2]);
        assertEquals(0, ((int[]) career.refs[1])[6]);
        assertEquals(1, ((int[]) career.refs[1])[8]);
    }

    @Test
    public void aWrongAnswerShowsWhatWasWrong() {
        start();
        // the map as it is, empty; the report names the Study
        Resource result = report(1);
        assertEquals(239, result.typeCode);
        int[] answer = (int[]) ((Resource) caseNode().refs[8]).refs[0];
        assertEquals(-1, answer[0]);
        assertEquals(-1, answer[1]);
        assertEquals(-1, answer[2]);
        // no star, and nothing named
        Resource[] stars = (Resource[]) result.refs[15];
        for (int i = 0; i < 4; i++) {
            assertFalse(checked(stars[i]));
        }
        assertEquals(0, result.values[7]);
        assertEquals(0, CodeEmitter.computeFlags(caseNode()));
        // A wrong part shows an empty text in its place.
        assertEquals("", Host.text(((Resource[]) result.refs[13])[0]));
        assertEquals("", Host.text(((Resource[]) result.refs[13])[2]));
        // the career's one star is below the five the second tier needs: the editor says so
        Host.press(midlet, -5);
        assertEquals("Earn 5 stars in all to be promoted.", Host.text(result.refs[14]));
        Host.press(midlet, -5);
        assertEquals(238, Host.top().typeCode);
        Resource career = (Resource) model.refs[17];
        // A wrong answer leaves case 2 without stars and case 5 locked.
        assertEquals(0, ((int[]) career.refs[4])[2]);
        assertEquals(1, ((int[]) career.refs[1])[5]);
    }

    @Test
    public void twoRightPartsGiveTwoStars() {
        start();
        // Felix Ward put in the Kitchen, with no weapon: the culprit and the room are right
        Host.press(midlet, 49);
        place(2, 4, 0);
        Host.press(midlet, -7);
        Resource result = report(2);
        Resource[] stars = (Resource[]) result.refs[15];
        assertTrue(checked(stars[0]));
        assertTrue(checked(stars[1]));
        assertFalse(checked(stars[2]));
        assertFalse(checked(stars[3]));
        // Two right parts and no fourth star give 2, which are kept for case 2.
        assertEquals(2, result.values[7]);
        assertEquals("Kitchen", Host.text(((Resource[]) result.refs[13])[1]));
        Host.press(midlet, -5);
        Host.press(midlet, -5);
        assertEquals(2, ((int[]) ((Resource) model.refs[17]).refs[4])[2]);
    }

    @Test
    public void aCasePlayedToItsResultMovesTheStarsAndTheTimePlayed() {
        start();
        // the case took the start of its time from the model's clock; a minute and a half go by
        Resource started = (Resource) ((Resource) model.refs[18]).refs[3];
        assertTrue(started.values[0] > 0);
        started.values[0] -= 90;
        // two stars: Felix Ward in the Kitchen, no weapon
        Host.press(midlet, 49);
        place(2, 4, 0);
        Host.press(midlet, -7);
        report(2);
        Host.press(midlet, -5);
        Host.press(midlet, -5);
        // back on the main menu, entry 5: the statistics, with case 0's star and case 2's two,
        // of two cases played; they come back at the next start
        Host.press(midlet, -7);
        Host.boot();
        Host.press(midlet, -5);
        press(6, 5);
        Host.press(midlet, -5);
        Resource[] rows = (Resource[]) ((Resource) Host.top().refs[14]).refs[4];
        // Worked numbers: 3 stars of 48 give 3 * 100 / 48 = 6, truncated; 3 of 8 for two cases
        // played; 3 / 2 = 1.50; 90 seconds show as 0:01.
        assertEquals("Completion (%): 6", Host.text(rows[0]));
        assertEquals("Stars: 3/8", Host.text(rows[1]));
        assertEquals("Average stars: 1.50/4", Host.text(rows[2]));
        assertEquals("Time played: 0:01", Host.text(rows[3]));
    }
}
