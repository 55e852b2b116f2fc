import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.util.MemoryRecordStoreManager;

/** What the phone gives the tests: record stores kept in memory and the JAD's properties. */
final class Host {
    static final Hashtable properties = new Hashtable();
    static RecordStoreManager stores;

    /** A fresh phone: empty record stores. */
    static void install() {
        stores = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getRecordStoreManager")) {
                            return stores;
                        }
                        if (method.getName().equals("getAppProperty")) {
                            return properties.get(args[0]);
                        }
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
}
