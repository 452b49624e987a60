package com.cytemex.addtext.crop;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Log of the applied effects, one record per ok, stepping back and forth with the undo and redo
 * buttons. A new record drops the records that could be redone.
 */
public class UndoHistory {

    public static class UndoRecord {
        public final String name;
        public final String category;

        public UndoRecord(String name, String category) {
            this.name = name;
            this.category = category;
        }
    }

    private static UndoHistory instance;

    private final List<UndoRecord> records = new ArrayList<UndoRecord>();
    private int position = 0;

    public static synchronized UndoHistory getInstance() {
        if (instance == null) {
            instance = new UndoHistory();
        }
        return instance;
    }

    public void addRecord(UndoRecord record) {
        records.subList(position, records.size()).clear();
        records.add(record);
        position = records.size();
    }

    public void undo() {
        if (position > 0) {
            position--;
        }
    }

    public void redo() {
        if (position < records.size()) {
            position++;
        }
    }

    /**
     * Called when the image is saved: logs the effects the saved image carries.
     */
    public void commit() {
        StringBuilder names = new StringBuilder();
        for (UndoRecord record : records.subList(0, position)) {
            names.append(record.category).append('/').append(record.name).append(' ');
        }
        Log.d("UndoHistory", "saved with: " + names);
    }
}
