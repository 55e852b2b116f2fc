import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.util.MemoryRecordStoreManager;

/** What the phone gives the tests: record stores kept in memory and the JAD's properties. */
final class Host {
    static final Hashtable properties = new Hashtable();
    static RecordStoreManager stores;

    /** A fresh phone: empty record stores, and MicroEmulator's default device, which makes the images. */
    static void install() {
        stores = new MemoryRecordStoreManager();
        // DeviceFactory keeps its device between tests, so the device is made once, while the
        // record stores are new on every install.
        if (DeviceFactory.getDevice() == null) {
            // Filled after the proxy exists, because the display is made from the context. The
            // array lets the handler see values set later.
            final Object[] parts = new Object[2];
            EmulatorContext context = (EmulatorContext) Proxy.newProxyInstance(Host.class.getClassLoader(),
                    new Class[] {EmulatorContext.class}, new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            // The context answers only the display and the font manager; every
                            // other call gets null.
                            return method.getName().equals("getDeviceDisplay") ? parts[0]
                                    : method.getName().equals("getDeviceFontManager") ? parts[1] : null;
                        }
                    });
            parts[0] = new J2SEDeviceDisplay(context);
            parts[1] = new J2SEFontManager();
            try {
                DeviceFactory.setDevice(DeviceImpl.create(context, Host.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION,
                        J2SEDevice.class));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getRecordStoreManager")) {
                            return stores;
                        }
                        if (method.getName().equals("getAppProperty")) {
                            return properties.get(args[0]);
                        }
                        // A proxy returning null for a primitive return type throws, so boolean
                        // calls get false, int calls get 1 and the rest get null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE
                                : method.getReturnType() == int.class ? new Integer(1) : null;
                    }
                }));
    }

    /** Starts the game as the MIDlet does, on the phone as it is now. */
    static clue boot() {
        clue midlet = new clue();
        midlet.start();
        return midlet;
    }

    /** A key pressed and released on the phone, then one frame of the game thread. */
    static void press(clue midlet, int keyCode) {
        // Both events are queued before the frame, so one step takes the press and the release.
        CodeTables.queueEvent(keyCode, 0, midlet);
        CodeTables.queueEvent(keyCode, 1, midlet);
        midlet.step(40);
    }

    /** The screen shown on top: the root's last child. */
    static Resource top() {
        Resource node = (Resource) GameState.getRoot().refs[8];
        // Follows refs[0] down until a node has none; that node is the top screen.
        while (node.refs[0] != null) {
            node = (Resource) node.refs[0];
        }
        return node;
    }

    /** The text a label shows. */
    static String text(Object label) {
        ByteText text = (ByteText) ((Resource) label).refs[5];
        // The text ends at the first zero byte, and the bytes are decoded with the platform's
        // default charset.
        return new String(text.data, 0, CodeEmitter.indexOfNull(text.data));
    }

    /** Whether a node is shown: it and every parent up to the root. */
    static boolean shown(Resource node) {
        // A node with no parent before the root, or with state 0 on the way up, is not shown.
        for (; node != GameState.getRoot(); node = BlockDecoder.getParent(node)) {
            if (node == null || node.state == 0) {
                return false;
            }
        }
        return true;
    }

    /** From the start page, Play, the case (opened first) and FIRE: the in-case screen. */
    static Resource startCase(clue midlet, int index) {
        ((int[]) ((Resource) ((Resource) GameState.getRoot().refs[10]).refs[17]).refs[1])[index] = 0;
        // FIRE twice: the start page to the main menu, then Play to the case list.
        press(midlet, -5);
        press(midlet, -5);
        Resource list = (Resource) top().refs[15];
        while (list.values[2] < index) {
            press(midlet, 6);
        }
        press(midlet, -5);
        org.junit.Assert.assertEquals(61, top().typeCode);
        return top();
    }
}
