public final class BaseSetup {

    /** Binds a screen's layout: the content of its layout handle (refs[5]) goes to refs[6]. */
    public static void bindLayoutContent(Resource screen) {
        // refs[5] must already hold the layout handle; null there throws NullPointerException.
        screen.refs[6] = ((Resource) screen.refs[5]).refs[0];
    }
}
