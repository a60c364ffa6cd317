/*
 * Room DAO for ContentItem: insert replaces the row with the same id, and getContent returns the
 * row with that id or null.
 */
package co.valmera.app.data.db.offlinePlayer;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * Reads and writes the offline content items.
 */
@Dao
public interface ContentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ContentItem item);

    @Query("SELECT * FROM ContentItem WHERE id = :id")
    ContentItem getContent(String id);
}
