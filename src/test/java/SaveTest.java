import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The save: changed blobs go to the record store and come back at the next start. */
public class SaveTest {

    @Before
    public void freshPhone() {
        Host.install();
    }

    static Resource[] blobs() {
        return (Resource[]) clue.store().refs[0];
    }

    // the career (stars of case 3) copied into save blob 0, which then counts as changed
    static byte[] changeCareer() {
        Resource model = (Resource) GameState.getRoot().refs[10];
        ((int[]) ((Resource) model.refs[17]).refs[4])[3] = 4;
        GameLogic.dispatchAction(0, (Resource) model.refs[6]);
        assertEquals(1, blobs()[0].state);
        return (byte[]) ((byte[]) blobs()[0].refs[0]).clone();
    }

    @Test
    public void aChangedBlobIsSavedAndLoadedBack() {
        Host.boot();
        byte[] saved = changeCareer();
        CodeTables.syncRecordStore(1, clue.store());
        assertEquals(0, blobs()[0].state);
        Host.boot();
        assertEquals(1, clue.store().values[1]);
        assertArrayEquals(saved, (byte[]) blobs()[0].refs[0]);
    }

    @Test
    public void withNothingChangedNothingIsWritten() throws Exception {
        Host.boot();
        CodeTables.syncRecordStore(1, clue.store());
        assertEquals(0, clue.store().values[1]);
        assertNull(RecordStore.listRecordStores());
    }

    @Test
    public void aRecordWhoseChecksumFailsIsIgnored() throws Exception {
        Host.boot();
        changeCareer();
        CodeTables.syncRecordStore(1, clue.store());
        RecordStore store = RecordStore.openRecordStore("a1", false);
        byte[] record = store.getRecord(store.getNextRecordID() - 1);
        record[record.length - 1] ^= 1;
        store.setRecord(store.getNextRecordID() - 1, record, 0, record.length);
        store.closeRecordStore();
        Host.boot();
        assertEquals(0, clue.store().values[1]);
    }
}
