package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Record store kept open for the whole run. Errors are printed and leave the store as it was; a
 * failed read returns an empty record.
 */
public final class SaveStore {
    /**
     * Null if opening failed. Every later call then throws a NullPointerException, which is caught
     * like any other error.
     */
    private RecordStore store;

    /**
     * Opens the named store, creating it when it is missing.
     */
    public SaveStore(String name) {
        try {
            this.store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a record after the last one.
     */
    public final void write(byte[] data, int offset, int length) {
        try {
            // RMS gives the new record the next id, counting from 1.
            this.store.addRecord(data, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces record id with the given bytes.
     */
    public final void replace(int id, byte[] data, int offset, int length) {
        try {
            this.store.setRecord(id, data, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed read returns an empty array, never null.
     */
    public final byte[] read(int id) {
        try {
            return this.store.getRecord(id);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
