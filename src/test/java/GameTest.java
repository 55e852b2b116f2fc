import org.junit.Before;

/** A test of the game started on the built archive, as a phone would start it. */
abstract class GameTest {
    clue midlet;
    Resource root;
    Resource model;

    @Before
    public void boot() {
        Host.install();
        // Put before boot, since getAppProperty reads this table when it is called.
        Host.properties.put("MG_Impl", "static");
        midlet = Host.boot();
        root = GameState.getRoot();
        model = (Resource) root.refs[10];
    }

    // the case in play
    Resource caseNode() {
        return (Resource) model.refs[13];
    }
}
