package co.valmera.app.data.db.chat;

import app.core.base.data.db.chat.MessageAttachmentDao;
import app.core.base.data.db.chat.MessageAttachmentDao_Impl;
import j.w.f;
import j.w.i_2;
import j.w.k_2;
import j.w.s.e;

import java.util.HashMap;
import java.util.HashSet;

public final class MessageAttachmentDatabase_Impl extends MessageAttachmentDatabase {
    public volatile MessageAttachmentDao daoInstance;

    @Override
    public j.y.a.c a(j.w.a configuration) {
        k_2 openHelper = new k_2(configuration, new k_2.a(1) {
            @Override
            public void a(j.y.a.b db) {
                // The primary key id is a nullable INTEGER, so SQLite treats it as the rowid and
                // assigns one when inserted as null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MessageAttachment` (`id` INTEGER, `message_id` INTEGER, `local_path` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the schema hash; the same string is passed to the open helper
                // below, and a mismatch with an existing file is treated as a schema change.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dfc7226eca3bffdc04da00896055e562')");
            }

            @Override
            public void b(j.y.a.b db) {
                // Destructive path: the table is dropped before the registered callbacks run, so
                // any stored local paths are lost.
                db.execSQL("DROP TABLE IF EXISTS `MessageAttachment`");
                if (MessageAttachmentDatabase_Impl.this.g != null) {
                    int size = MessageAttachmentDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((i_2.b) MessageAttachmentDatabase_Impl.this.g.get(i)).b(db);
                    }
                }
            }

            @Override
            public void c(j.y.a.b db) {
                if (MessageAttachmentDatabase_Impl.this.g != null) {
                    int size = MessageAttachmentDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((i_2.b) MessageAttachmentDatabase_Impl.this.g.get(i)).a(db);
                    }
                }
            }

            @Override
            public void d(j.y.a.b db) {
                // The opened database must be stored before the follow-up call and the callbacks,
                // which may query through it.
                MessageAttachmentDatabase_Impl.this.a_5 = db;
                MessageAttachmentDatabase_Impl.this.a(db);
                if (MessageAttachmentDatabase_Impl.this.g != null) {
                    int size = MessageAttachmentDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((i_2.b) MessageAttachmentDatabase_Impl.this.g.get(i)).c(db);
                    }
                }
            }

            @Override
            public void e(j.y.a.b db) {
            }

            @Override
            public void f(j.y.a.b db) {
                // Runs before validation in g, so the layout check sees a prepared database.
                j.w.s.c.a(db);
            }

            // Compares the expected table layout with the one found in the database.
            @Override
            public k_2.b g(j.y.a.b db) {
                HashMap<String, e.a> columns = new HashMap<>(3);
                // Arguments mirror the CREATE statement: id is not NOT NULL and is primary key
                // position 1, the others position 0.
                columns.put("id", new e.a("id", "INTEGER", false, 1, null, 1));
                columns.put("message_id", new e.a("message_id", "INTEGER", false, 0, null, 1));
                columns.put("local_path", new e.a("local_path", "TEXT", false, 0, null, 1));
                HashSet<e.b> foreignKeys = new HashSet<>(0);
                HashSet<e.d> indices = new HashSet<>(0);
                e expected = new e("MessageAttachment", columns, foreignKeys, indices);
                e found = e.a(db, "MessageAttachment");
                // Any difference in columns, types, nullability or key position fails validation,
                // so this map must change together with the CREATE statement.
                if (expected.equals(found)) {
                    return new k_2.b(true, null);
                }
                // The failure message carries both layouts so a mismatch can be diagnosed from the
                // log.
                return new k_2.b(false, "MessageAttachment(co.valmera.app.data.db.chat.MessageAttachment).\n Expected:\n" + expected + "\n" + " Found:\n" + found);
            }
        }, "dfc7226eca3bffdc04da00896055e562", "0530352fd01d122eb06a47d53a20c447");
        // The helper configuration reuses the name and context from the incoming configuration,
        // with this open helper attached.
        j.y.a.c.b.a builder = j.y.a.c.b.a(configuration.b);
        builder.a(configuration.c);
        builder.a(openHelper);
        j.y.a.c.b helperConfiguration = builder.a();
        return configuration.a.a(helperConfiguration);
    }

    @Override
    public f d() {
        // Only MessageAttachment is tracked; both maps are empty, so there are no views or shadow
        // tables.
        return new f(this, new HashMap<>(0), new HashMap<>(0), "MessageAttachment");
    }

    @Override
    public MessageAttachmentDao attachmentDao() {
        MessageAttachmentDao dao;
        // Fast path without locking; the field is volatile so a fully built DAO is visible to
        // other threads.
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        synchronized (this) {
            // Checked again under the lock so two racing callers never build two DAOs.
            if (this.daoInstance == null) {
                this.daoInstance = new MessageAttachmentDao_Impl(this);
            }
            dao = this.daoInstance;
        }
        return dao;
    }
}
