import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The tabs of a case on the built archive: the suspects (121, key 2) show the clues filed by
 * talking, one person at a time; the notes (194, key 3) cross out a suspect, a weapon or a room.
 */
public class NotesTest extends GameTest {
    // the text of the footer of a case screen (65: its label, refs[3])
    static String footer(Resource screen) {
        // Both the suspects (121) and the notes (194) keep their footer in refs[12].
        return Host.text(((Resource) screen.refs[12]).refs[3]);
    }

    @Test
    public void aClueFiledByTalkingShowsInTheNotesOfThePeopleItNames() {
        // case 8: Ada Brandt (0) in the first room, Hugo Lane (1) and Otto Crane (5) elsewhere
        Host.startCase(midlet, 8);
        // Up talks to her, Right asks: her clue (16) is filed under her name
        Host.press(midlet, 1);
        Host.press(midlet, -5);
        Host.press(midlet, 5);
        Host.press(midlet, -5);
        // key 2: the suspects, over the in-case screen, on the general notes (item 6) first
        Host.press(midlet, 50);
        Resource screen = Host.top();
        assertEquals(121, screen.typeCode);
        assertEquals(31, screen.values[0]);
        Resource people = (Resource) screen.refs[19];
        Resource notes = Screens.itemAt(0, (Resource) screen.refs[18]);
        // The suspects screen opens on item 6, the general notes, not on a person.
        assertEquals(6, people.values[2]);
        assertEquals("Nothing noted yet.", Host.text(notes));
        assertEquals("General notes", footer(screen));
        assertEquals("Back", Host.text(screen.refs[7]));
        // only the people of the case have an entry
        assertEquals(1, Screens.itemAt(0, people).slots[1]);
        assertEquals(1, Screens.itemAt(1, people).slots[1]);
        assertEquals(0, Screens.itemAt(2, people).slots[1]);
        assertEquals(1, Screens.itemAt(5, people).slots[1]);
        // Left: Otto Crane, with nothing noted; then Hugo Lane, then Ada Brandt and her clue
        Host.press(midlet, 2);
        assertEquals(5, people.values[2]);
        assertEquals("Nothing noted yet.", Host.text(notes));
        assertEquals("Notes on Otto Crane", footer(screen));
        Host.press(midlet, 2);
        Host.press(midlet, 2);
        assertEquals(0, people.values[2]);
        assertEquals("Ada Brandt says the wine tasted odd.", Host.text(notes));
        assertEquals("Notes on Ada Brandt", footer(screen));
        // Only the chosen person's portrait in refs[20] is shown.
        assertTrue(Host.shown(notes));
        assertTrue(Host.shown(((Resource[]) screen.refs[20])[0]));
        assertFalse(Host.shown(((Resource[]) screen.refs[20])[5]));
        // the case keeps the person chosen: Back (her portrait is back in the room), and key 2
        // shows her notes again
        Host.press(midlet, -7);
        assertEquals(61, Host.top().typeCode);
        assertTrue(Host.shown((Resource) ((Resource) Host.top().refs[18]).refs[12]));
        Host.press(midlet, 50);
        // Reopened, the list starts on 0, not on the general notes (6) as it did the first time.
        assertEquals(0, ((Resource) Host.top().refs[19]).values[2]);
        assertEquals("Ada Brandt says the wine tasted odd.", Host.text(Screens.itemAt(0, (Resource) Host.top().refs[18])));
    }

    @Test
    public void okCrossesOutASuspectAndAWeaponInTheNotes() {
        Host.startCase(midlet, 8);
        // key 3: the notes (in the place of the in-case screen), their rows the suspects,
        // weapons and rooms of the case
        Host.press(midlet, 51);
        Resource screen = Host.top();
        assertEquals(194, screen.typeCode);
        assertEquals(37, screen.values[0]);
        assertEquals("OK", Host.text(screen.refs[8]));
        assertEquals("Back", Host.text(screen.refs[7]));
        // The rows hold the suspects first, the weapons from row 6 and the rooms at 15 to 17;
        // slots[1] marks the rows of this case, as on the suspects screen.
        Resource rows = (Resource) screen.refs[14];
        Resource ada = Screens.itemAt(0, rows);
        Resource hugo = Screens.itemAt(1, rows);
        assertEquals(1, ada.slots[1]);
        assertEquals(0, Screens.itemAt(2, rows).slots[1]);
        // the three rooms of the case (rows 15 to 17), not the others
        assertEquals(1, Screens.itemAt(17, rows).slots[1]);
        assertEquals(0, Screens.itemAt(18, rows).slots[1]);
        // the first suspect is chosen; each row's mark shows it is still possible
        assertEquals(0, rows.values[2]);
        assertTrue(Host.shown(CodeTables.childAt(2, ada)));
        assertEquals("Suspect: Ada Brandt", footer(screen));
        // OK: Ada Brandt is crossed out, her mark goes; Hugo Lane keeps his
        Host.press(midlet, -5);
        // The crossed-out state lives in the case, not on the screen: refs[1] holds one flag per
        // suspect and refs[2] one per weapon, each true while still possible.
        assertFalse(((boolean[]) caseNode().refs[1])[0]);
        assertFalse(Host.shown(CodeTables.childAt(2, ada)));
        assertTrue(Host.shown(CodeTables.childAt(2, hugo)));
        assertEquals("Ruled out: Ada Brandt", footer(screen));
        // Down past Hugo Lane and Otto Crane, OK (the left soft key): the first weapon (the
        // rope, row 6) too
        Host.press(midlet, 6);
        // Down skips the rows that are not in the case, going 0, 1, 5, 6.
        assertEquals(1, rows.values[2]);
        Host.press(midlet, 6);
        assertEquals(5, rows.values[2]);
        Host.press(midlet, 6);
        assertEquals(6, rows.values[2]);
        assertEquals("Possible: Rope", footer(screen));
        // -6 does what OK does.
        Host.press(midlet, -6);
        assertFalse(((boolean[]) caseNode().refs[2])[0]);
        assertEquals("Ruled out: Rope", footer(screen));
        // Back: the in-case screen; key 3 again shows what is crossed out, on the row chosen
        // last, and OK puts the rope back
        Host.press(midlet, -7);
        assertEquals(61, Host.top().typeCode);
        Host.press(midlet, 51);
        screen = Host.top();
        assertEquals(194, screen.typeCode);
        // Reopened, the notes come back on row 6, the last one chosen, and the marks follow the
        // flags.
        assertEquals(6, ((Resource) screen.refs[14]).values[2]);
        assertFalse(Host.shown(CodeTables.childAt(2, ada)));
        assertFalse(Host.shown(CodeTables.childAt(2, Screens.itemAt(6, rows))));
        // OK toggles: on a crossed-out row it sets the flag back to true and shows the mark again.
        Host.press(midlet, -5);
        assertTrue(((boolean[]) caseNode().refs[2])[0]);
        assertTrue(Host.shown(CodeTables.childAt(2, Screens.itemAt(6, rows))));
        assertEquals("Possible: Rope", footer(screen));
        // key 2: the suspects take the place of the notes
        Host.press(midlet, 50);
        assertEquals(121, Host.top().typeCode);
    }
}
