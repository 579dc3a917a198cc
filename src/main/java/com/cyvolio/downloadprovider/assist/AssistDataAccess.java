/*
 * A lazily created singleton that turns SearchHistoryStore task operations into boolean results.
 * getInstance uses double-checked locking on a volatile field, so only the Context passed to the
 * first call ever reaches the store.
 */
package com.cyvolio.downloadprovider.assist;

import android.content.Context;

import com.cyvolio.downloadprovider.model.SearchHistoryStore;

public class AssistDataAccess {
    private static volatile AssistDataAccess instance;
    /**
     * Created in the static initializer, so it already exists before getInstance first
     * synchronizes on it.
     */
    private static Object lock;
    private SearchHistoryStore dataStore;

    static {
        AssistDataAccess.lock = new Object();
    }

    private AssistDataAccess(Context context) {
        super();
        this.dataStore = SearchHistoryStore.getInstance(context);
    }

    public boolean addTask(AssistTask task) {
        long rowId = this.dataStore.insertTask(task);
        // Any row id of 0 or more counts as inserted, and -1 or less returns false.
        if(rowId <= -1){

        }else {
            return true;
        }

        return false;
    }

    public static AssistDataAccess getInstance(Context context) {
        if(AssistDataAccess.instance == null) {
            synchronized(AssistDataAccess.lock) {
                if(AssistDataAccess.instance == null) {
                    AssistDataAccess.instance = new AssistDataAccess(context);
                }
            }
        }

        return AssistDataAccess.instance;
    }

    public AssistTask getTaskById(int taskId) {
        return this.dataStore.queryTask(taskId);
    }

    public boolean removeTask(int taskId) {
        return this.dataStore.deleteTask(taskId) > 0;
    }

    public boolean hasTask(int taskId) {
        long count = this.dataStore.countTask(taskId);
        // A count of at least 1 is needed for true, so a zero or negative count returns false.
        if(count <= 0){

        }else {
            return true;
        }

        return false;
    }
}
