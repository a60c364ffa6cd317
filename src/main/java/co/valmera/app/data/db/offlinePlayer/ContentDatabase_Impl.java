package co.valmera.app.data.db.offlinePlayer;

import app.core.base.data.db.offline.ContentDao;
import app.core.base.data.db.offline.ContentDao_Impl;
import j.w.f;
import j.w.i_2;
import j.w.k_2;
import j.w.s.e;

import java.util.HashMap;
import java.util.HashSet;

public final class ContentDatabase_Impl extends ContentDatabase {
    public volatile ContentDao daoInstance;

    @Override
    public j.y.a.c a(j.w.a configuration) {
        k_2 openHelper = new k_2(configuration, new k_2.a(1) {
            @Override
            public void a(j.y.a.b db) {
                // id is a TEXT key declared NOT NULL, and storage_used is NOT NULL with no
                // default, so every insert must supply both.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ContentItem` (`id` TEXT NOT NULL, `status` INTEGER, `content_name` TEXT, `content_des` TEXT, `video_id` TEXT, `course_id` INTEGER, `type` TEXT, `path` TEXT, `is_synced` INTEGER, `last_sync_time_stamp` TEXT, `last_access_stamp` TEXT, `created_at` TEXT, `availabilty` TEXT, `last_seek` INTEGER, `video_count_available` INTEGER, `video_max_count` INTEGER, `video_duration_available` INTEGER, `video_max_duration` INTEGER, `total_duration` INTEGER, `is_duration_restricted` INTEGER, `is_count_restricted` INTEGER, `storage_used` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored here must equal the first hash passed to the open helper;
                // changing the table without updating both makes the stored hash disagree.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c31a3c81a3ba1d81d00cea9efe2f22c7')");
            }

            @Override
            public void b(j.y.a.b db) {
                // Destructive path: the whole ContentItem table is dropped, so all offline content
                // records are lost before the callbacks run.
                db.execSQL("DROP TABLE IF EXISTS `ContentItem`");
                if (ContentDatabase_Impl.this.g != null) {
                    int size = ContentDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((i_2.b) ContentDatabase_Impl.this.g.get(i)).b(db);
                    }
                }
            }

            @Override
            public void c(j.y.a.b db) {
                if (ContentDatabase_Impl.this.g != null) {
                    int size = ContentDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((i_2.b) ContentDatabase_Impl.this.g.get(i)).a(db);
                    }
                }
            }

            @Override
            public void d(j.y.a.b db) {
                // The database is stored before the follow-up call and callbacks so they can use
                // it.
                ContentDatabase_Impl.this.a_5 = db;
                ContentDatabase_Impl.this.a(db);
                if (ContentDatabase_Impl.this.g != null) {
                    int size = ContentDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((i_2.b) ContentDatabase_Impl.this.g.get(i)).c(db);
                    }
                }
            }

            @Override
            public void e(j.y.a.b db) {
            }

            @Override
            public void f(j.y.a.b db) {
                // Runs before validation in g.
                j.w.s.c.a(db);
            }

            // Compares the expected table layout with the one found in the database.
            @Override
            public k_2.b g(j.y.a.b db) {
                // Capacity 22 matches the 22 columns below; the keys must equal the column names
                // in the CREATE statement.
                HashMap<String, e.a> columns = new HashMap<>(22);
                // true marks NOT NULL and 1 marks primary key position, matching the TEXT NOT NULL
                // key.
                columns.put("id", new e.a("id", "TEXT", true, 1, null, 1));
                columns.put("status", new e.a("status", "INTEGER", false, 0, null, 1));
                columns.put("content_name", new e.a("content_name", "TEXT", false, 0, null, 1));
                columns.put("content_des", new e.a("content_des", "TEXT", false, 0, null, 1));
                columns.put("video_id", new e.a("video_id", "TEXT", false, 0, null, 1));
                columns.put("course_id", new e.a("course_id", "INTEGER", false, 0, null, 1));
                columns.put("type", new e.a("type", "TEXT", false, 0, null, 1));
                columns.put("path", new e.a("path", "TEXT", false, 0, null, 1));
                columns.put("is_synced", new e.a("is_synced", "INTEGER", false, 0, null, 1));
                columns.put("last_sync_time_stamp", new e.a("last_sync_time_stamp", "TEXT", false, 0, null, 1));
                columns.put("last_access_stamp", new e.a("last_access_stamp", "TEXT", false, 0, null, 1));
                columns.put("created_at", new e.a("created_at", "TEXT", false, 0, null, 1));
                // The column name is spelled availabilty both here and in the CREATE statement;
                // the two must keep the same spelling or validation fails.
                columns.put("availabilty", new e.a("availabilty", "TEXT", false, 0, null, 1));
                columns.put("last_seek", new e.a("last_seek", "INTEGER", false, 0, null, 1));
                columns.put("video_count_available", new e.a("video_count_available", "INTEGER", false, 0, null, 1));
                columns.put("video_max_count", new e.a("video_max_count", "INTEGER", false, 0, null, 1));
                columns.put("video_duration_available", new e.a("video_duration_available", "INTEGER", false, 0, null, 1));
                columns.put("video_max_duration", new e.a("video_max_duration", "INTEGER", false, 0, null, 1));
                columns.put("total_duration", new e.a("total_duration", "INTEGER", false, 0, null, 1));
                columns.put("is_duration_restricted", new e.a("is_duration_restricted", "INTEGER", false, 0, null, 1));
                columns.put("is_count_restricted", new e.a("is_count_restricted", "INTEGER", false, 0, null, 1));
                // The only other NOT NULL column; dropping NOT NULL here without changing the
                // CREATE statement makes validation fail.
                columns.put("storage_used", new e.a("storage_used", "INTEGER", true, 0, null, 1));
                HashSet<e.b> foreignKeys = new HashSet<>(0);
                HashSet<e.d> indices = new HashSet<>(0);
                e expected = new e("ContentItem", columns, foreignKeys, indices);
                e found = e.a(db, "ContentItem");
                // An exact layout match is required; any added, removed or retyped column fails
                // validation.
                if (expected.equals(found)) {
                    return new k_2.b(true, null);
                }
                return new k_2.b(false, "ContentItem(co.valmera.app.data.db.offlinePlayer.ContentItem).\n Expected:\n" + expected + "\n" + " Found:\n" + found);
            }
        }, "c31a3c81a3ba1d81d00cea9efe2f22c7", "a8d4656929e501ea095ecd2176d84a61");
        j.y.a.c.b.a builder = j.y.a.c.b.a(configuration.b);
        builder.a(configuration.c);
        builder.a(openHelper);
        j.y.a.c.b helperConfiguration = builder.a();
        return configuration.a.a(helperConfiguration);
    }

    @Override
    public f d() {
        // Only ContentItem is tracked for invalidation; no views or shadow tables.
        return new f(this, new HashMap<>(0), new HashMap<>(0), "ContentItem");
    }

    @Override
    public ContentDao contentDao() {
        ContentDao dao;
        // Fast path without locking; volatile ensures a fully built DAO is seen.
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        synchronized (this) {
            // Rechecked under the lock so only one DAO instance is ever created.
            if (this.daoInstance == null) {
                this.daoInstance = new ContentDao_Impl(this);
            }
            dao = this.daoInstance;
        }
        return dao;
    }
}
