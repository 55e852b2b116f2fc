import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it builds the game (the root node, type 113), shows its canvas and
 * runs the game thread, which takes the queued events (CodeTables.queueEvent), updates the nodes
 * the root keeps for it every frame, saves and repaints.
 */
public class clue extends MIDlet implements Runnable {
    public Thread thread;
    public boolean stopping;
    public boolean suspended;
    public boolean closed;
    public boolean pending;
    public boolean exiting;
    public boolean needsPlatformRequest;
    public String platformUrl;
    public int lastRequest;
    public boolean savedState;
    // event queue: request in the high 32 bits, value in the low 32 bits
    public long[] queue = new long[8];
    public int queueSize;

    protected void startApp() {
        // A thread already there means the MIDlet is coming back from a pause, and the game is not
        // built again.
        if (thread != null) {
            suspended = false;
            resume();
            return;
        }
        MainCanvas canvas = new MainCanvas();
        canvas.setFullScreenMode(true);
        CodeTables.gameCanvas = canvas;
        // the game is built before the canvas shows, whose events (showNotify) go to it
        start();
        Display.getDisplay(this).setCurrent(canvas);
        // The thread starts only once the game exists, so its first frame finds the root.
        thread = new Thread(this);
        thread.start();
    }

    /** Builds the game: the root (with its model), the language of the phone's locale, the save. */
    public void start() {
        CodeTables.clueFirst = this;
        CodeTables.gameMidlet = this;
        synchronized (CodeTables.lock) {
            new Resource(113);
            String locale = System.getProperty("microedition.locale");
            // Without the property the locale is taken as empty text.
            CodeEmitter.setLanguage(CodeTables.parseLocale(CodeTables.toByteText(locale == null ? "" : locale)));
            // Mode 0 runs before restore reads the store; every frame then calls it with mode 1.
            CodeTables.syncRecordStore(0, store());
            restore(store());
        }
    }

    // the saved progress back into the model: each blob that holds data, into the part that
    // GameLogic.savePart (0, 1, 3) and CodeTables.saveCaseSelection (2) copied into it
    private static void restore(Resource store) {
        Resource model = (Resource) GameState.getRoot().refs[10];
        Resource[] parts = {(Resource) model.refs[17], (Resource) model.refs[18],
                (Resource) ((Resource) model.refs[14]).refs[1], (Resource) model.refs[0]};
        // Blob i goes into parts[i], so the order of parts must follow the order the blobs were
        // saved in; a blob without data leaves its part as it was built.
        for (int i = 0; i < parts.length; i++) {
            if (Actions.holdsData(((Resource[]) store.refs[0])[i])) {
                CodeTables.decodeNode(Engine.getChildAndReset(i, store), parts[i]);
            }
        }
    }

    // the record store of the save (the first of the two the model keeps)
    static Resource store() {
        return (Resource) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[6]).refs[0];
    }

    protected void pauseApp() {
        CodeTables.queueEvent(0, 2, this);
        suspended = true;
    }

    protected void destroyApp(boolean unconditional) {
        CodeTables.queueEvent(0, 4, this);
    }

    /** Back from a pause: events are taken again, and the game thread restores the audio. */
    public void resume() {
        stopping = false;
        CodeTables.queueEvent(0, 3, this);
    }

    public void run() {
        long last = System.currentTimeMillis();
        // Each pass sleeps 40 ms after the frame, so there are at most about 25 frames a second;
        // elapsed counts both the sleep and the frame's own work.
        while (!closed && !exiting) {
            long now = System.currentTimeMillis();
            step((int) (now - last));
            last = now;
            CodeTables.gameCanvas.repaint();
            CodeTables.gameCanvas.serviceRepaints();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * One frame: the queued key presses (0) and releases (1) go to the root's key handler, a
     * resume (3) restores the audio as the pause found it; then, unless the game is paused, every
     * node the root keeps for updating gets the elapsed time, and what changed is saved. The
     * model's clock (Screens.getClock) runs: it is the phone's time in seconds, from which the
     * statistics take the start of a case and the time played (CodeTables.applyOffset).
     */
    public void step(int elapsed) {
        Screens.getClock(GameState.getRoot()).values[0] = (int) (System.currentTimeMillis() / 1000);
        long[] events;
        int count;
        // The queue is copied and emptied under its own lock, so threads adding events wait only
        // for the copy, not for the whole frame.
        synchronized (queue) {
            count = queueSize;
            events = new long[count];
            System.arraycopy(queue, 0, events, 0, count);
            queueSize = 0;
        }
        synchronized (CodeTables.lock) {
            Resource root = GameState.getRoot();
            for (int i = 0; i < count; i++) {
                // The request is the high half and the value the low: 0x000000010000002A is
                // request 1 with value 42.
                int request = (int) (events[i] >> 32);
                int value = (int) events[i];
                if (request == 0 || request == 1) {
                    CodeEmitter.handleKey(GameLogic.mapKeyCode(value, CodeTables.gameCanvas), request == 1, root);
                } else if (request == 3) {
                    BlockDecoder.setPaused(savedState, CodeTables.getAudio());
                }
            }
            // While stopping, events are still taken from the queue, but no node updates and
            // nothing is saved.
            if (stopping) {
                return;
            }
            Resource list = (Resource) root.refs[6];
            java.util.Vector nodes = (java.util.Vector) list.refs[0];
            // a node taken out of the list leaves a null there (CodeEmitter.removeFromList)
            if (list.state != 0) {
                // Each call removes one null, so the loop runs until none is left; this happens
                // before the copy is taken.
                while (nodes.removeElement(null)) {
                }
                list.state = 0;
            }
            // A copy, so nodes added or removed during the pass do not change this frame's set.
            Resource[] due = new Resource[nodes.size()];
            nodes.copyInto(due);
            for (int i = 0; i < due.length; i++) {
                update(elapsed, due[i]);
            }
            // Saved once per frame, after all updates.
            CodeTables.syncRecordStore(1, store());
        }
    }

    // the per-frame work of each kind of node that registers for it
    private static void update(int elapsed, Resource node) {
        switch (node.typeCode) {
            case 41:
                CodeTables.tick(elapsed, node);
                return;
            case 32:
            case 55:
            case 193:
            case 209:
                CodeTables.stepTowardTarget(0, elapsed, node);
                return;
            case 45:
            case 157:
                GameLogic.processTick(node);
                return;
            case 34:
            case 60:
            case 79:
            case 162:
            case 169:
            case 202:
            case 215:
                // a dialog of the case has come up at once (its box shows its whole text): it
                // takes the keys of the screen it is open over, with its own soft keys
                node.values[1] = 3;
                CodeEmitter.updateSoftKeys(node);
                // These nodes need a single update, so they leave the list at once.
                CodeEmitter.removeFromList(node);
                return;
            case 199:
                // a crime-map cell's panel is where updateLayout put it at once: no move
                CodeEmitter.removeFromList(node);
                return;
        }
    }
}
