/*
 * Checks small rules one call at a time, each on its own hand-built input: locale text parsed into
 * a language code, a cheapest route rebuilt over a cost matrix and traced back, fixed-point
 * numbers printed as text, stats counters with achievement flags, and phone key codes mapped to
 * game keys. Only the stats test boots the game, because it needs the live model's career, stats
 * and flags nodes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rules the jobs rest on: the language, the route between rooms, numbers as text, stats and achievements, keys. */
public class RulesTest {

    static short locale(String name) {
        return CodeTables.parseLocale(CodeTables.toByteText(name));
    }

    @Test
    public void theLocaleGivesTheLanguage() {
        assertEquals(5, locale("de_DE"));
        assertEquals(0x1006, locale("en-GB"));
        assertEquals(0x2006, locale("EN_us"));
        assertEquals(2, locale("menu"));
        assertEquals(1, locale("x"));
        assertEquals(1, locale("nl"));
    }

    @Test
    public void theRouteTakesTheCheapestWayAndGoesBackToTheStart() {
        // Costs are symmetric, with -1 on the diagonal and between rooms 0 and 3. From 3 to 0 the
        // chain 3-2-1-0 costs 1 + 1 + 1 = 3, cheaper than 3-2-0 at 6 or 3-1-0 at 101.
        int[][] links = {
            {-1, 1, 5, -1},
            {1, -1, 1, 100},
            {5, 1, -1, 1},
            {-1, 100, 1, -1},
        };
        Resource route = new Resource(links, 4);
        route.values[0] = 0;
        Core.rebuild(route);
        assertArrayEquals(new int[] {0, 1, 2, 3}, (int[]) route.refs[0]);
        int[] path = {-1, -1, -1, -1};
        // The traced path lists the rooms after 3 in order, 2, 1, 0, and leaves its unused last
        // entry at -1.
        BlockDecoder.tracePath(path, 3, 0, route);
        assertArrayEquals(new int[] {2, 1, 0, -1}, path);
    }

    @Test
    public void fixedPointNumbersShowTwoDecimals() {
        assertEquals("6.00", ArchiveTest.text(new ByteText(6 << 16, 16, 2)));
        // 5 << 14 is 81920, and 81920 / 65536 = 1.25 with 16 fraction bits.
        assertEquals("1.25", ArchiveTest.text(new ByteText(5 << 14, 16, 2)));
        assertEquals("-1", ArchiveTest.text(new ByteText(-1)));
    }

    @Test
    public void statsCountTheStarsOfTheOpenCasesAndAchievementsUnlock() {
        Host.install();
        Host.boot();
        Resource model = (Resource) GameState.getRoot().refs[10];
        Resource career = (Resource) model.refs[17];
        int[] stars = (int[]) career.refs[4];
        stars[0] = 4;
        stars[1] = 2;
        stars[2] = 1; // case 2 is still locked: its stars do not count
        Resource stats = (Resource) model.refs[18];
        GameLogic.updateCounters(1, stats);
        assertEquals(6, ((int[]) stats.refs[4])[1]);
        // Only cases 0 and 1 count, 4 + 2 = 6 stars; the completion entry is 600 / 48 in integer
        // division, 12.
        assertEquals(6 * 100 / 48, ((int[]) stats.refs[4])[0]);
        assertEquals(8, stats.state);

        Resource flags = (Resource) model.refs[0];
        assertEquals(false, GameState.isUnlocked(3, flags));
        CodeTables.markSlot(3, flags);
        assertEquals(true, GameState.isUnlocked(3, flags));
    }

    @Test
    public void phoneKeysBecomeGameKeys() {
        assertEquals(12, GameLogic.mapKeyCode(53, null));
        assertEquals(26, GameLogic.mapKeyCode(-6, null));
        assertEquals(27, GameLogic.mapKeyCode(-7, null));
        assertEquals(20, GameLogic.mapKeyCode(-5, null));
    }
}
