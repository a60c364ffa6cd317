/*
 * Declares the Room database that exposes ContentDao through contentDao.
 */
package co.valmera.app.data.db.offlinePlayer;

import androidx.room.RoomDatabase;

public abstract class ContentDatabase extends RoomDatabase {
    public abstract ContentDao contentDao();
}
