/*
 * Boots a fresh host before each test and drives the game thread through the midlet's event queue.
 * It checks that a key travels through the remap table to the focused node, that the queue keeps
 * room for pause and close, that resuming restores audio and focus, and that a quit event bubbled
 * from the root ends the midlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The game thread's work: queued keys to the focused node, pause and close, quit. */
public class GameLoopTest {
    clue midlet;
    Resource root;

    @Before
    public void boot() {
        Host.install();
        midlet = Host.boot();
        root = GameState.getRoot();
    }

    @Test
    public void aKeyGoesThroughTheQueueAndTheRemapTableToTheFocus() {
        // A check box attached to the root takes the key code the remap table gives.
        Resource check = new Resource(76);
        Engine.attachTo(check, root);
        ((short[]) root.refs[7])[12] = 5; // key '5' (game key 12) sends code 5, which a check box takes
        // Key 53 pressed (0) and then released (1); step runs the loop, which sets the root's
        // values[1] to the game key while the key is down.
        CodeTables.queueEvent(53, 0, midlet);
        midlet.step(40);
        assertEquals(12, root.values[1]);
        assertEquals(1, check.slots[5]);
        CodeTables.queueEvent(53, 1, midlet);
        midlet.step(40);
        assertEquals(0, root.values[1]);
        assertEquals(0, check.slots[5]);
    }

    @Test
    public void theQueueKeepsRoomForPauseAndClose() {
        // Only five of the seven keys are kept; pause then leaves one queued event, drops later
        // keys, and close still gets in.
        for (int i = 0; i < 7; i++) {
            CodeTables.queueEvent(53, 0, midlet);
        }
        assertEquals(5, midlet.queueSize);
        CodeTables.queueEvent(0, 2, midlet);
        assertTrue(midlet.stopping);
        assertEquals(1, midlet.queueSize);
        CodeTables.queueEvent(53, 0, midlet);
        assertEquals(1, midlet.queueSize);
        CodeTables.queueEvent(0, 4, midlet);
        assertTrue(midlet.closed);
        assertEquals(2, midlet.queueSize);
    }

    @Test
    public void pauseAndResumeKeepTheAudiosPausedStateAndTheFocus() {
        Resource focus = (Resource) root.refs[4];
        // Pausing sets the audio's state to 1, and resume followed by step puts it back to 0.
        CodeTables.queueEvent(0, 2, midlet);
        assertEquals(1, CodeTables.getAudio().state);
        midlet.resume();
        midlet.step(40);
        assertEquals(0, CodeTables.getAudio().state);
        assertFalse(midlet.stopping);
        assertSame(focus, root.refs[4]);
    }

    @Test
    public void quitFromTheRootEndsTheMidlet() {
        CodeEmitter.bubbleEvent(root, -109, 0, root);
        assertTrue(midlet.exiting);
    }
}
