/*
 * Creates and opens the app's local SQLite database with a fixed schema of synced tables.
 * getInstance keeps one helper in a static field and replaces it only when it is asked for with a
 * different application context. The framework calls onCreate the first time a connection is
 * opened on a device with no database file yet, and onCreate runs every CREATE TABLE statement
 * from TABLES. onUpgrade is called only after DATABASE_VERSION is raised above the version stored
 * in an existing file, and here it changes nothing.
 */
package com.server.auditor.ssh.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. Every synced table has _id, id_on_server, status (1 = present,
 * 2 = deleted, 3 = delete failed), updated_at and is_shared, then its own columns.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * The file name under the app's database directory. Changing it makes the helper open a
     * different, empty file, so onCreate runs again and existing rows are no longer read.
     */
    public static final String DATABASE_NAME = "ssh_client.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. An equal value opens the
     * file as it is, and a higher value calls onUpgrade. Because onUpgrade runs no statements,
     * tables added to TABLES reach only newly created databases.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Executed in array order by onCreate. No statement declares a foreign key, so the order only
     * affects the order of creation. Columns ending in _id, such as host_id in tag_host, hold
     * plain integers that SQLite does not check. AUTOINCREMENT keeps SQLite from reusing a deleted
     * row's _id in the same table.
     */
    private static final String[] TABLES = {
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, title TEXT, parent_group_id INTEGER, ssh_config_id INTEGER, telnet_config_id INTEGER, sharing_mode TEXT)",
            "CREATE TABLE hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, address TEXT, os_model_type TEXT, label TEXT, ssh_config_id INTEGER, telnet_config_id INTEGER, local_config_id INTEGER, group_id INTEGER, backspace_type INTEGER, interaction_date TEXT)",
            "CREATE TABLE ssh_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, port INTEGER, color_scheme TEXT, charset TEXT, use_mosh INTEGER, mosh_server_command TEXT, environment_variables TEXT, use_agent_forwarding INTEGER, proxy_id INTEGER, startup_snippet_id INTEGER, font_size INTEGER)",
            "CREATE TABLE telnet_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, port INTEGER, color_scheme TEXT, charset TEXT, font_size INTEGER)",
            "CREATE TABLE local_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, local_path TEXT, color_scheme TEXT, charset TEXT, font_size INTEGER, startup_snippet_id INTEGER)",
            "CREATE TABLE identity (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, title TEXT, username TEXT, password TEXT, ssh_key_id INTEGER, biometric_key_id INTEGER, is_visible INTEGER)",
            "CREATE TABLE ssh_key (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, label TEXT, passphrase TEXT, private_key TEXT, public_key TEXT, key_type TEXT, biometric_alias TEXT, created_at TEXT)",
            "CREATE TABLE tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, title TEXT)",
            "CREATE TABLE tag_host (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, tag_id INTEGER, host_id INTEGER)",
            "CREATE TABLE chain_hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, ssh_config_id INTEGER, chain_hosts TEXT)",
            "CREATE TABLE ssh_config_identity (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, ssh_config_id INTEGER, identity_id INTEGER)",
            "CREATE TABLE telnet_config_identity (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, telnet_config_id INTEGER, identity_id INTEGER)",
            "CREATE TABLE shared_ssh_config_identity (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, ssh_config_id INTEGER, identity_id INTEGER)",
            "CREATE TABLE shared_telnet_config_identity (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, telnet_config_id INTEGER, identity_id INTEGER)",
            "CREATE TABLE proxy (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, type TEXT, host TEXT, port INTEGER, identity_id INTEGER)",
            "CREATE TABLE snippet (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, label TEXT, script TEXT, auto_close INTEGER, package_id INTEGER, script_structure TEXT)",
            "CREATE TABLE snippet_host (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, snippet_id INTEGER, host_id INTEGER)",
            "CREATE TABLE snippet_package (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, label TEXT)",
            "CREATE TABLE known_hosts (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, hostname TEXT, public_key TEXT)",
            "CREATE TABLE completion (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE pf_rules (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, host_id INTEGER, pf_type TEXT, bound_address TEXT, local_port INTEGER, host TEXT, remote_port INTEGER, label TEXT)",
            "CREATE TABLE ssh_certificate (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, certificate TEXT, key_id INTEGER, expired INTEGER)",
            "CREATE TABLE last_connection (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, title TEXT, host TEXT, port INTEGER, user_name TEXT, connection_type TEXT, os_model_type TEXT, created_at TEXT, host_id INTEGER)",
            "CREATE TABLE multi_key (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, label TEXT, username TEXT, team_id TEXT)",
            "CREATE TABLE last_connection_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, title TEXT, host TEXT, port INTEGER, user_name TEXT, connection_type TEXT, os_model_type TEXT, created_at TEXT, host_id INTEGER)",
            "CREATE TABLE shortcuts_train (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, is_shared INTEGER NOT NULL DEFAULT 0, position REAL, keys TEXT)"
    };

    /**
     * The shared helper. It is read and replaced only inside the synchronized getInstance, so two
     * threads cannot each build one at the same time.
     */
    private static DatabaseOpenHelper instance;

    /**
     * The context passed to the constructor, which is normally the application context.
     * getInstance compares it by reference to decide whether the cached helper still belongs to
     * the current application.
     */
    private final Context context;

    /** One helper per application; a new application (as in each Robolectric test) gets a new one. */
    public static synchronized DatabaseOpenHelper getInstance(Context context) {
        // Falls back to the given context only when getApplicationContext returns null. Otherwise
        // the helper, held in a static field, keeps only the long-lived application context and
        // not a screen's context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compares by identity, not equals. A second call from the same application returns the
        // cached helper. A call from a new application object replaces it, and the replaced helper
        // is not closed here.
        if (instance == null || instance.context != appContext) {
            instance = new DatabaseOpenHelper(appContext);
        }
        return instance;
    }

    /**
     * Private, so helpers are built only through getInstance. The null factory means the default
     * cursor type is used. No file is opened until a readable or writable database is first
     * requested.
     */
    private DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction. If any statement throws, every
        // table created before it is rolled back and the next open calls onCreate again.
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    /**
     * Runs inside the framework's upgrade transaction. Because the body is empty, existing tables
     * and rows stay as they are, and the stored version is then set to newVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
