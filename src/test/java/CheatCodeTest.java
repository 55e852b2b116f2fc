import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The hidden codes typed on the keypad: 9 8 7 6 arms them (the model's refs[3]), then a rule of
 * refs[4] takes its keys and digits.
 */
public class CheatCodeTest {
    clue midlet;
    Resource model;

    @Before
    public void boot() {
        Host.install();
        midlet = Host.boot();
        model = (Resource) GameState.getRoot().refs[10];
        // FIRE leaves the start page for the main menu, where the codes are typed.
        Host.press(midlet, -5);
    }


    // the digit keys of the phone (key codes 48 to 57), each pressed and released
    void type(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            // A char passes as its code, and the digits' codes are the phone's key codes: '9' is
            // 57 and '0' is 48.
            Host.press(midlet, digits.charAt(i));
        }
    }

    Resource code() {
        return (Resource) model.refs[3];
    }


    // the label of the main menu's first entry (Play)
    String play() {
        return Host.text(CodeTables.childAt(0, Screens.itemAt(0, (Resource) Host.top().refs[15])));
    }

    @Test
    public void nineEightSevenSixArmsTheCodes() {
        type("987");
        assertEquals(0, code().state);
        type("6");
        assertEquals(1, code().state);
    }

    @Test
    public void theLanguageCodeSetsTheLanguageOfTheTexts() {
        type("9876" + "8789" + "03");
        assertEquals(9, World.getLanguage());
        assertEquals("Jouer", play());
        // A finished code disarms itself, so every code below starts with 9876 again.
        assertEquals(0, code().state);
        type("9876" + "8789" + "01");
        assertEquals(6, World.getLanguage());
        assertEquals("Play", play());
    }

    @Test
    public void theCaseCodeOpensCasesWithFourStars() {
        Resource career = (Resource) model.refs[17];
        // the case list seen once before (Play, Back): the next one shows the cases opened since
        Host.press(midlet, -5);
        assertEquals(238, Host.top().typeCode);
        Host.press(midlet, -7);
        type("9876" + "5500" + "05");
        // "05" reaches case 5, so cases 0 to 4 get four stars and the later ones stay at 0.
        assertArrayEquals(new int[] {4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0}, (int[]) career.refs[4]);
        // the groups up to the fifth case's (cases 5 to 7) are open
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1}, (int[]) career.refs[1]);
        Host.press(midlet, -5);
        assertEquals("A quiet village", Host.text(CodeTables.childAt(1, Screens.itemAt(5, (Resource) Host.top().refs[15]))));
        Host.press(midlet, -7);
        type("9876" + "5500" + "11");
        assertArrayEquals(new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 0}, (int[]) career.refs[4]);
        // Once the code reaches case 11, all twelve entries are 0.
        assertArrayEquals(new int[12], (int[]) career.refs[1]);
    }

    @Test
    public void theMoreGamesCodesChangeItsSettings() {
        Resource settings = (Resource) model.refs[12];
        type("9876" + "8784" + "2");
        assertEquals(2, settings.values[4]);
        type("9876" + "8785" + "1");
        assertEquals(1, settings.values[0]);
        type("9876" + "8786" + "2");
        assertEquals(2, settings.values[1]);
    }

    @Test
    public void aWrongKeyEndsTheCodeAndTheMenuGoesOn() {
        type("98");
        // A '1' where 7 is due drops the digits typed so far, and the code is not armed.
        type("1");
        assertEquals(0, code().state);
        type("9876" + "2");
        assertEquals(0, code().state);
        // the case group codes wait for a case: in the menus they do nothing
        type("9876" + "1134");
        assertEquals(0, code().state);
        Host.press(midlet, 6);
        // The DOWN after the failed code still moves the menu's selection from 0 to 1.
        assertEquals(1, ((Resource) Host.top().refs[15]).values[2]);
    }
}
