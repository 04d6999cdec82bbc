package com.raltalor.purple.android.resources;

import io.reactivex.Observable;

import java.io.File;

/**
 * Resource store which download, updates and retrieves the dynamic resources.
 *
 */
public interface ResourceStore {

    /**
     * Add a listener which will be called in case of errors and when the resource store has been updated.
     *
     * @param listener UpdateListener to add.
     */
    void addListener(UpdateListener listener);

    /**
     * Returns the {@link File} which belongs to the supplied file name or null if the resource store has no such
     * resource.
     *
     * @param name name of resource to find.
     * @return File which matches to supplied name or null if file could not be found.
     */
    File getFile(String name);

    /**
     * Returns an observable emitting the {@link File} which belongs to the supplied file name, or completing without
     * an item if the resource store has no such resource.
     *
     * @param name name of resource to find.
     * @return Observable containing the File which matches to supplied name, empty if file could not be found.
     */
    Observable<File> getFileSingle(String name);

    /**
     * Returns true or false if a resource file with the given name exists.
     *
     * @param name name of resource to find.
     * @return true if file exists, false otherwise.
     */
    boolean exists(String name);

    /**
     * Provides call backs to the calling code when the resource store has finished updating.
     */
    interface UpdateListener {

        /**
         * Called when an error occurred during the update operation.
         *
         * @param exception the exception that occurred during the update.
         */
        default void onError(Exception exception) {
            ListenerUtils.notifyError(this, exception);
        }

        /**
         * Called when the update operation was successfully finished or when no update needed to be done.
         *
         * @param requiredUpdate whether an update was required.
         */
        void onUpdated(boolean requiredUpdate);

    }

}
