/*
 * Drives the statistics and achievements screens through key presses on the booted game that the
 * GameTest base supplies, after writing chosen values straight into the model's stats node and
 * achievement flags. Each test opens the main menu with the wanted entry selected, presses FIRE,
 * and checks the rows' text, their vertical stacking and whether the scroll bar's thumb shows. It
 * then presses Back and expects the same menu object with the same selection. The achievements
 * test also reopens its screen to check that a second opening changes nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The statistics and achievements screens, opened from the main menu on the built archive. */
public class StatsScreensTest extends GameTest {
    // the main menu, with entry index selected
    Resource menuAt(int index) {
        // FIRE on the start page brings up the main menu; each Down moves the selection one entry,
        // and the list's selected index must end at the one asked for.
        Host.press(midlet, -5);
        Resource menu = Host.top();
        for (int i = 0; i < index; i++) {
            Host.press(midlet, 6);
        }
        assertEquals(index, ((Resource) menu.refs[15]).values[2]);
        return menu;
    }

    @Test
    public void statisticsShowTheStatsNodeAndGoBack() {
        Resource stats = (Resource) model.refs[18];
        int[] counts = (int[]) stats.refs[4];
        counts[0] = 10;
        counts[1] = 5;
        // Values chosen so each row can be checked: counts 0 and 1 feed the completion and star
        // rows, 3661 the time played, and counts 4 to 7 the case time and the three tallies.
        stats.state = 8;
        ((Resource) stats.refs[2]).values[0] = 3661;
        counts[4] = 125;
        counts[5] = 3;
        counts[6] = 2;
        counts[7] = 1;
        Resource menu = menuAt(5);
        Host.press(midlet, -5);
        Resource screen = Host.top();
        assertEquals(168, screen.typeCode);
        // The screen keeps a reference to the very stats node it shows.
        assertEquals(stats, screen.refs[17]);
        Resource[] rows = (Resource[]) ((Resource) screen.refs[14]).refs[4];
        assertEquals("Completion (%): 10", Host.text(rows[0]));
        assertEquals("Stars: 5/8", Host.text(rows[1]));
        assertEquals("Average stars: 2.50/4", Host.text(rows[2]));
        assertEquals("Time played: 1:01", Host.text(rows[3]));
        assertEquals("Case time used: 2:05", Host.text(rows[4]));
        assertEquals("People questioned: 3", Host.text(rows[5]));
        assertEquals("Talks: 2", Host.text(rows[6]));
        assertEquals("Hints used: 1", Host.text(rows[7]));
        // the rows are stacked, and all of them fit in the view: no scroll bar
        assertEquals(14 * 7, BlockDecoder.getY(rows[7]));
        assertFalse(BlockDecoder.isActive((Resource) ((Resource) screen.refs[15]).refs[2]));
        assertEquals("Back", Host.text(screen.refs[7]));
        Host.press(midlet, -7);
        assertEquals(menu, Host.top());
        // Back restores the menu with entry 5 still selected.
        assertEquals(5, ((Resource) menu.refs[15]).values[2]);
    }

    @Test
    public void achievementsShowLockedAndUnlockedRowsAndGoBack() {
        boolean[] unlocked = (boolean[]) ((Resource) model.refs[0]).refs[0];
        // Rows 0 and 2 are unlocked and row 1 is left locked, so the styling of both kinds can be
        // compared.
        unlocked[0] = true;
        unlocked[2] = true;
        Resource menu = menuAt(6);
        Host.press(midlet, -5);
        Resource screen = Host.top();
        assertEquals(203, screen.typeCode);
        Resource layout = (Resource) screen.refs[6];
        Resource title0 = (Resource) GameState.getSlot(54, layout);
        Resource title1 = (Resource) GameState.getSlot(56, layout);
        assertEquals("First case", Host.text(title0));
        // Titles are slots 54 + 2 * row and descriptions the slot after. Unlocked row 0 uses slots
        // 11 and 9 for them, and locked row 1 uses slots 12 and 10.
        assertEquals(GameState.getSlot(11, layout), title0.refs[3]);
        assertEquals(GameState.getSlot(12, layout), title1.refs[3]);
        assertEquals(GameState.getSlot(9, layout), ((Resource) GameState.getSlot(55, layout)).refs[3]);
        assertEquals(GameState.getSlot(10, layout), ((Resource) GameState.getSlot(57, layout)).refs[3]);
        // the markers of rows 1-3 become their numbers
        assertEquals("Earn 16 stars.", Host.text(GameState.getSlot(57, layout)));
        assertEquals("Earn 26 stars.", Host.text(GameState.getSlot(59, layout)));
        assertEquals("Earn 38 stars.", Host.text(GameState.getSlot(61, layout)));
        // unlocked rows show their icon on the unlocked colour, locked ones only the colour
        assertTrue(BlockDecoder.isActive((Resource) GameState.getSlot(41, layout)));
        assertFalse(BlockDecoder.isActive((Resource) GameState.getSlot(42, layout)));
        assertTrue(BlockDecoder.isActive((Resource) GameState.getSlot(43, layout)));
        // Frames are slots 28 + row: the first value of row 0's frame is 200, and that of locked
        // row 1's is 60.
        assertEquals(200, ((short[]) ((Resource) GameState.getSlot(28, layout)).refs[2])[0]);
        assertEquals(60, ((short[]) ((Resource) GameState.getSlot(29, layout)).refs[2])[0]);
        // each row starts under the one before
        for (int row = 1; row < 13; row++) {
            // Row r's title must sit at the y of row r - 1's description plus the height of row r
            // - 1's frame, for rows 1 to 12. For row 1 that is slot 56, measured against slot 55
            // and frame 28.
            Resource above = (Resource) GameState.getSlot(55 + 2 * (row - 1), layout);
            Resource frame = (Resource) GameState.getSlot(28 + row - 1, layout);
            assertEquals(BlockDecoder.getY(above) + CodeTables.getHeight(frame),
                    BlockDecoder.getY((Resource) GameState.getSlot(54 + 2 * row, layout)));
        }
        // the rows are longer than the view: the scroll bar's thumb shows, at the top
        Resource bar = (Resource) screen.refs[15];
        assertTrue(BlockDecoder.isActive((Resource) bar.refs[0]));
        assertEquals(0, BlockDecoder.getY((Resource) bar.refs[0]));
        assertEquals("Back", Host.text(screen.refs[7]));
        Host.press(midlet, -7);
        assertEquals(menu, Host.top());
        // opened again, the rows are the same
        short last = BlockDecoder.getY((Resource) GameState.getSlot(78, layout));
        Host.press(midlet, -5);
        assertEquals(screen, Host.top());
        assertEquals("Earn 16 stars.", Host.text(GameState.getSlot(57, layout)));
        // Reopening shows the same screen object, with unchanged marker text and an unchanged
        // position for the last row.
        assertEquals(last, BlockDecoder.getY((Resource) GameState.getSlot(78, layout)));
        Host.press(midlet, -7);
        assertEquals(menu, Host.top());
    }
}
