/*
 * Holds the app-wide helpers in one object. The constructor builds a PersistenceManager, a
 * GoogleUtils and a MediaManager, each from the same application context. After that, callers
 * reach them through getters instead of making their own instances. It also keeps two pieces of
 * in-memory state that are lost when the object is discarded: the last open room id and a
 * temporary image file.
 */
package com.seltevel.vankuwait.managers;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.seltevel.vankuwait.utils.GoogleUtils;

import java.io.File;

public class AppManager {
    /**
     * Set from getApplicationContext, so the helpers built from it hold the application-level
     * context, not a screen's.
     */
    Context appContext;
    PersistenceManager persistenceManager;
    /**
     * Starts at 0 until setLastOpenRoomId is called, so 0 means "not set yet" as well as any real
     * room 0.
     */
    int lastOpenRoomId;
    private GoogleUtils googleUtils;
    /**
     * Holds a File despite its name, and stays null until setTempImageUri stores one.
     */
    File tempImageUri;
    MediaManager mediaManager;

    public AppManager(Application context) {
        appContext = context.getApplicationContext();
        persistenceManager = new PersistenceManager(appContext);
        // Logs at error level every time an AppManager is built.
        Log.e("AppManager", "in");
        googleUtils = new GoogleUtils(appContext);
        mediaManager = new MediaManager(appContext);
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public GoogleUtils getGoogleUtils() {
        return googleUtils;
    }

    public void setGoogleUtils(GoogleUtils googleUtils) {
        this.googleUtils = googleUtils;
    }

    public File getTempImageUri() {
        return tempImageUri;
    }

    public void setTempImageUri(File tempImageUri) {
        this.tempImageUri = tempImageUri;
    }

    public PersistenceManager getPersistenceManager() {
        return persistenceManager;
    }

    /**
     * Replaces the shared instance, so only getPersistenceManager calls made after this see the
     * new one.
     */
    public void setPersistenceManager(PersistenceManager persistenceManager) {
        this.persistenceManager = persistenceManager;
    }

    public String getStringFromId(int id) {
        // Resolves an Android string resource id; an id with no matching resource makes getString
        // throw Resources.NotFoundException.
        return appContext.getString(id);
    }

    public Context getContext() {
        return appContext;
    }
    public int getLastOpenRoomId() {
        return lastOpenRoomId;
    }

    public void setLastOpenRoomId(int lastOpenRoomId) {
        this.lastOpenRoomId = lastOpenRoomId;
    }
}
