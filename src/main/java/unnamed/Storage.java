package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * One record kept in a record store of the same name
 */
public final class Storage
{
    public static final void save(String name,ByteArrayOutputStream bytes) throws Exception
    {
        RecordStore store = RecordStore.openRecordStore(name,true);
        byte        data[] = bytes.toByteArray();

        if(store.getNumRecords() == 0)
        {
            store.addRecord(data,0,data.length);
        }
        else
        {
            store.setRecord(1,data,0,data.length);
        }

        store.closeRecordStore();
    }

    /**
     * The record, or null when none was saved
     */
    public static final byte[] load(String name) throws Exception
    {
        RecordStore store = RecordStore.openRecordStore(name,true);
        byte        data[] = null;

        if(store.getNumRecords() > 0)
        {
            data = store.getRecord(1);
        }

        store.closeRecordStore();

        return data;
    }
}
