import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Picking a case on the case list and starting it, from the main menu, on the built archive. */
public class CaseTest extends GameTest {
    // the start page, then Play on the main menu: the case list
    Resource caseList() {
        Host.press(midlet, -5);
        Host.press(midlet, -5);
        return Host.top();
    }

    @Test
    public void theCaseListShowsTwelveCasesOfWhichTheFirstTwoAreOpen() {
        Resource cases = caseList();
        assertEquals(238, cases.typeCode);
        assertEquals("Select", Host.text(cases.refs[8]));
        Resource list = (Resource) cases.refs[15];
        assertEquals(12, list.values[1]);
        assertEquals(0, list.values[2]);
        for (int i = 0; i < 12; i++) {
            Resource row = Screens.itemAt(i, list);
            if (i < 2) {
                assertEquals(36, CodeEmitter.getCategory(row));
            } else {
                assertEquals(55, CodeEmitter.getCategory(row));
                // Locked rows count from case 1: row 2 reads "Locked: case 1".
                assertEquals("Locked: case " + (i - 1), Host.text(CodeTables.childAt(1, row)));
            }
        }
        assertEquals("The office", Host.text(CodeTables.childAt(1, Screens.itemAt(0, list))));
        // a locked case does not start
        Host.press(midlet, 6);
        // Each press of 6 moves the selection down by one, so two presses reach row 2, the first
        // locked case.
        Host.press(midlet, 6);
        assertEquals(2, list.values[2]);
        Host.press(midlet, -5);
        assertEquals(cases, Host.top());
        // back to the main menu
        Host.press(midlet, -7);
        assertEquals(39, Host.top().typeCode);
    }

    @Test
    public void theStarsOfTheCareerShowAndTheFirstOpenCaseWithFewestIsSelected() {
        Resource career = (Resource) model.refs[17];
        ((int[]) career.refs[4])[0] = 2;
        Resource list = (Resource) caseList().refs[15];
        Resource stars = CodeTables.childAt(2, Screens.itemAt(0, list));
        assertEquals(1, CodeTables.childAt(1, stars).state);
        assertEquals(0, CodeTables.childAt(2, stars).state);
        assertEquals(1, list.values[2]);
    }

    // the case chosen on the list (FIRE), and what it leads to: the case is set up from its level
    Resource start(int index) {
        Resource cases = caseList();
        Resource list = (Resource) cases.refs[15];
        // index must be a row the selection reaches with one press of 6 per row.
        while (list.values[2] < index) {
            Host.press(midlet, 6);
        }
        Host.press(midlet, -5);
        Resource selection = (Resource) model.refs[14];
        assertEquals(index, CodeTables.getValueOf(selection));
        Resource caseNode = (Resource) model.refs[13];
        Resource level = (Resource) caseNode.refs[10];
        assertNotNull(level);
        assertEquals(level, ((Resource) selection.refs[0]).refs[0]);
        assertEquals(42, level.typeCode);
        // The level's key number follows the case index: case 2 has 412.
        assertEquals(410 + index, level.values[0]);
        assertEquals(40, ((Resource) caseNode.refs[3]).values[1]);
        assertEquals(6, ((boolean[]) caseNode.refs[1]).length);
        Resource grid = GameState.getMapGrid(caseNode);
        assertEquals(114, grid.typeCode);
        // units 0 and 1 of the grid are rooms joined by a door
        assertEquals(1, ((int[][]) grid.refs[5])[0][1]);
        // a note list for every suspect present, after the case's own
        assertEquals(1 + ((java.util.Vector) level.refs[3]).size(),
                ((java.util.Vector) ((Resource) caseNode.refs[4]).refs[0]).size());
        assertTrue(CodeEmitter.getClueText(((int[]) ((Resource) ((Resource) ((java.util.Vector) level.refs[3]).elementAt(0))
                .refs[1]).refs[2])[3]).data.length > 1);
        // The load-case screen has made way for the in-case screen (kind 35, 61, layout 93),
        // opened over the case list (InCaseTest).
        assertEquals(6, ((Resource) GameState.load(3047517)).state);
        assertEquals(61, Host.top().typeCode);
        // refs[4] of the in-case screen is the screen it was opened over.
        assertEquals(cases, Host.top().refs[4]);
        return level;
    }

    @Test
    public void theFirstCaseStartsFromItsLevel() {
        Resource level = start(0);
        assertEquals(2, ((java.util.Vector) level.refs[3]).size());
        assertEquals(2, ((java.util.Vector) level.refs[4]).size());
    }

    @Test
    public void anUnlockedCaseStartsFromTheBaseLevelOfItsGrades() {
        ((int[]) ((Resource) model.refs[17]).refs[1])[2] = 0;
        Resource level = start(2);
        assertEquals(2, ((java.util.Vector) level.refs[3]).size());
        assertEquals(3, ((java.util.Vector) level.refs[4]).size());
        assertEquals(3309669, GameState.makeKey(2, CodeEmitter.getCategory((Resource) model.refs[14])));
    }
}
