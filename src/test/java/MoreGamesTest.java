/*
 * Checks the More games screen and the links it opens under two values of the JAD's MG_Impl.
 * Before each test, the phone Host installed is wrapped in a proxy. The proxy records each
 * platformRequest argument in requests and forwards every call, so a test can see which URL the
 * game asked to open. The buy and catalogue URIs and browser launch come from properties set
 * before boot, and they are removed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** The More games screen from the main menu, and its buy link, on the built archive. */
public class MoreGamesTest {
    clue midlet;
    Resource root;
    // the URLs the game asked the phone to open
    final Vector requests = new Vector();

    @Before
    public void install() {
        Host.install();
        Host.properties.put("MIDlet-Version", "1.17.39");
        Host.properties.put("Browser-Launch-Enabled", "1");
        Host.properties.put("MG_BUYURI_0", "http://localhost/buy");
        Host.properties.put("MG_CATURI_0", "http://localhost/catalogue");
        // Captured before the wrapper replaces it, so the proxy forwards to Host's phone rather
        // than to itself.
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            requests.addElement(args[0]);
                        }
                        // Every call, platformRequest included, still reaches the phone Host
                        // installed, so record stores and properties keep working.
                        return method.invoke(phone, args);
                    }
                }));
    }

    @After
    public void forget() {
        // Host.properties is static and outlives this test, so these keys are removed; MG_Impl
        // stays, because each boot here sets it again.
        Host.properties.remove("Browser-Launch-Enabled");
        Host.properties.remove("MG_BUYURI_0");
        Host.properties.remove("MG_CATURI_0");
    }

    /**
     * MG_Impl is put before Host.boot because the marks the More games screen shows depend on it:
     * wapstatic gives two marks and static gives one.
     */
    void boot(String mode) {
        Host.properties.put("MG_Impl", mode);
        midlet = Host.boot();
        root = GameState.getRoot();
    }



    // from the start page to the main menu, down to More games (entry 7) and FIRE
    Resource openMoreGames() {
        Host.press(midlet, -5);
        assertEquals(39, Host.top().typeCode);
        // Seven DOWN presses from selection 0 reach entry 7.
        for (int i = 0; i < 7; i++) {
            Host.press(midlet, 6);
        }
        Host.press(midlet, -5);
        Resource screen = Host.top();
        assertEquals(167, screen.typeCode);
        return screen;
    }


    @Test
    public void theBuyMarkOpensTheBuyLinkOfTheJad() {
        boot("wapstatic");
        Resource screen = openMoreGames();
        // With wapstatic there are two marks, categories -40 then -41, with mark 0 selected; no
        // URL is requested before FIRE.
        assertEquals(1, screen.values[7]);
        assertEquals("Another game", Host.text(GameState.getSlot(9, (Resource) screen.refs[6])));
        Resource marks = (Resource) screen.refs[22];
        assertEquals(2, marks.values[1]);
        assertEquals(-40, CodeEmitter.getCategory(Screens.itemAt(0, marks)));
        assertEquals(-41, CodeEmitter.getCategory(Screens.itemAt(1, marks)));
        assertEquals(0, marks.values[2]);
        assertTrue(requests.isEmpty());
        // FIRE on mark 0 sends exactly one platformRequest, carrying the MG_BUYURI_0 value.
        Host.press(midlet, -5);
        assertEquals(1, requests.size());
        assertEquals("http://localhost/buy", requests.elementAt(0));
    }

    @Test
    public void theAllGamesMarkOpensTheCatalogueLinkOfTheJad() {
        boot("wapstatic");
        Resource marks = (Resource) openMoreGames().refs[22];
        // DOWN selects mark 1, and its FIRE requests the MG_CATURI_0 value.
        Host.press(midlet, 6);
        assertEquals(1, marks.values[2]);
        Host.press(midlet, -5);
        assertEquals(1, requests.size());
        assertEquals("http://localhost/catalogue", requests.elementAt(0));
    }

    @Test
    public void withTheStaticModeOfTheJadThereIsNoBuyMark() {
        boot("static");
        Resource screen = openMoreGames();
        Resource marks = (Resource) screen.refs[22];
        // With static, the single mark has category -34. Its FIRE requests no URL even though both
        // URIs are set, and Back returns to the main menu.
        assertEquals(1, marks.values[1]);
        assertEquals(-34, CodeEmitter.getCategory(Screens.itemAt(0, marks)));
        Host.press(midlet, -5);
        assertTrue(requests.isEmpty());
        Host.press(midlet, -7);
        assertEquals(39, Host.top().typeCode);
    }
}
