/*
 * Exercises the save round trip on a freshly installed phone. A boot builds the model and the
 * store of save blobs. savePart and saveCaseSelection serialize parts of the model into blobs and
 * mark them changed (state 1). syncRecordStore writes the changed blobs to the record store and
 * marks them unchanged again, and the next boot reads the records back into the model. The store's
 * values[1] is 1 after a boot that read a saved record, and 0 when nothing was saved or the record
 * was rejected; the tests use it to tell whether a load happened.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * The save: changed blobs go to the record store and come back at the next start, where they are
 * read back into the model.
 */
public class SaveTest {

    /**
     * Runs before every test so that none starts with records left by an earlier one; the
     * listRecordStores check below depends on that.
     */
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
        GameLogic.savePart(0, (Resource) model.refs[6]);
        assertEquals(1, blobs()[0].state);
        // A copy of the blob's bytes, taken before the sync and the reboot, to compare the loaded
        // bytes against.
        return (byte[]) ((byte[]) blobs()[0].refs[0]).clone();
    }

    @Test
    public void aChangedBlobIsSavedAndLoadedBack() {
        Host.boot();
        byte[] saved = changeCareer();
        CodeTables.syncRecordStore(1, clue.store());
        // The sync clears the changed mark on the blob it wrote.
        assertEquals(0, blobs()[0].state);
        Host.boot();
        assertEquals(1, clue.store().values[1]);
        // After the reboot the blob holds the same bytes that were saved, case 3's four stars
        // included.
        assertArrayEquals(saved, (byte[]) blobs()[0].refs[0]);
    }

    static Resource model() {
        return (Resource) GameState.getRoot().refs[10];
    }

    @Test
    public void eachPartOfTheModelFillsItsBlob() {
        Host.boot();
        Resource slots = (Resource) model().refs[6];
        GameLogic.savePart(0, slots);
        GameLogic.savePart(1, slots);
        GameLogic.savePart(3, slots);
        CodeTables.saveCaseSelection((Resource) model().refs[14]);
        // None of the savePart calls here writes blob 2; the case-selection call is the remaining
        // writer in this test. Each of the four blobs must report its written size, be marked
        // changed and hold data.
        int[] sizes = {51, 37, 13, 61};
        for (int i = 0; i < 4; i++) {
            assertEquals(sizes[i], Engine.getWrittenSize(blobs()[i]));
            assertEquals(1, blobs()[i].state);
            assertTrue(Actions.holdsData(blobs()[i]));
        }
    }

    @Test
    public void theProgressComesBackIntoTheModelAtTheNextStart() {
        Host.boot();
        Resource career = (Resource) model().refs[17];
        ((int[]) career.refs[4])[3] = 4;
        ((int[]) career.refs[1])[5] = 0;
        ((int[]) ((Resource) career.refs[0]).refs[0])[2] = 3;
        career.values[1] = 5;
        ((boolean[]) ((Resource) model().refs[0]).refs[0])[2] = true;
        ((boolean[]) ((Resource) model().refs[0]).refs[1])[11] = true;
        ((int[]) ((Resource) model().refs[18]).refs[4])[6] = 1234567;
        Resource cases = (Resource) ((Resource) model().refs[14]).refs[1];
        cases.values[0] = 7;
        ((int[]) cases.refs[0])[4] = 2;
        ((Resource) model().refs[11]).state = 0;
        // The key handled here and the language set below are checked after the reboot, as audio
        // mode and stage 204 and language 9.
        CodeEmitter.handleKey(25, false, GameState.getRoot());
        CodeEmitter.setLanguage((short) 9);
        Resource slots = (Resource) model().refs[6];
        GameLogic.savePart(0, slots);
        GameLogic.savePart(1, slots);
        GameLogic.savePart(3, slots);
        CodeTables.saveCaseSelection((Resource) model().refs[14]);
        CodeTables.syncRecordStore(1, clue.store());

        Host.boot();
        career = (Resource) model().refs[17];
        assertEquals(4, ((int[]) career.refs[4])[3]);
        // Entries the test left alone keep their defaults after loading: case 2's stars stay 0,
        // lock 6 stays 1, and the career sub-array's entry 3 stays -1.
        assertEquals(0, ((int[]) career.refs[4])[2]);
        assertEquals(0, ((int[]) career.refs[1])[5]);
        assertEquals(1, ((int[]) career.refs[1])[6]);
        assertEquals(3, ((int[]) ((Resource) career.refs[0]).refs[0])[2]);
        assertEquals(-1, ((int[]) ((Resource) career.refs[0]).refs[0])[3]);
        assertEquals(5, career.values[1]);
        assertTrue(((boolean[]) ((Resource) model().refs[0]).refs[0])[2]);
        assertFalse(((boolean[]) ((Resource) model().refs[0]).refs[0])[3]);
        assertTrue(((boolean[]) ((Resource) model().refs[0]).refs[1])[11]);
        assertEquals(1234567, ((int[]) ((Resource) model().refs[18]).refs[4])[6]);
        cases = (Resource) ((Resource) model().refs[14]).refs[1];
        assertEquals(7, cases.values[0]);
        assertEquals(2, ((int[]) cases.refs[0])[4]);
        assertEquals(0, ((Resource) model().refs[11]).state);
        assertEquals(204, CodeTables.getAudio().mode);
        assertEquals(204, CodeTables.getAudio().stage);
        assertEquals(9, World.getLanguage());
        ByteText play = CodeEmitter.getTextByIndex(304);
        // Text 304 reads "Jouer" after the reload, so the saved language also switched the loaded
        // texts.
        assertEquals("Jouer", new String(play.data, 0, CodeEmitter.indexOfNull(play.data)));
        // setting the volume on a channel with no player yet lets the lock go again
        assertArrayEquals(new int[2], CodeTables.lockCounts);
        // read back, the blobs count as unchanged: nothing is written again
        CodeTables.syncRecordStore(1, clue.store());
        assertEquals(1, clue.store().values[1]);
    }


    @Test
    public void soundVolumeAndLanguageChosenInTheOptionsAreKept() {
        clue midlet = Host.boot();
        int[] keys = {-5, 6, -5, -5, 6, 6, -5, 6, -5, 6, -5};
        // main menu, Options; sound off; Volume - (204); Language, the second entry (French)
        for (int i = 0; i < keys.length; i++) {
            Host.press(midlet, keys[i]);
        }
        // The choice takes effect at once. No save or sync call is made in this test, so the
        // values seen after the reboot come from what the options screens stored themselves.
        assertEquals(9, World.getLanguage());
        Host.boot();
        assertEquals(0, ((Resource) model().refs[11]).state);
        assertEquals(204, CodeTables.getAudio().mode);
        assertEquals(9, World.getLanguage());
    }

    @Test
    public void withNothingChangedNothingIsWritten() throws Exception {
        Host.boot();
        CodeTables.syncRecordStore(1, clue.store());
        assertEquals(0, clue.store().values[1]);
        // No record store was created at all: listRecordStores returns null when none exists.
        assertNull(RecordStore.listRecordStores());
    }

    @Test
    public void aRecordWhoseChecksumFailsIsIgnored() throws Exception {
        Host.boot();
        changeCareer();
        CodeTables.syncRecordStore(1, clue.store());
        // Opens the store under the name the sync wrote to and takes its newest record, the one at
        // getNextRecordID() - 1.
        RecordStore store = RecordStore.openRecordStore("a1", false);
        byte[] record = store.getRecord(store.getNextRecordID() - 1);
        // Flipping one bit of the last byte is enough for the next boot to reject the record, so
        // nothing is loaded and values[1] stays 0.
        record[record.length - 1] ^= 1;
        store.setRecord(store.getNextRecordID() - 1, record, 0, record.length);
        store.closeRecordStore();
        Host.boot();
        assertEquals(0, clue.store().values[1]);
    }
}
