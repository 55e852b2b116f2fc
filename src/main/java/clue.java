import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it shows the game's canvas.
 */
public class clue extends MIDlet {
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
        MainCanvas canvas = new MainCanvas();
        canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
