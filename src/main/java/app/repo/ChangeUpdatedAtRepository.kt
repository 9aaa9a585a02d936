package app.repo

import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData

/**
 * After the server has taken the records made again under new keys, each local row takes the
 * server's updated_at, so the next sync doesn't send them once more.
 */
class ChangeUpdatedAtRepository(private val dbHelper: SQLiteOpenHelper, private val gson: Gson) {

    /** The full-data list names and the tables their records live in. */
    private val tables = mapOf(
        "groups" to "groups", "hosts" to "hosts", "ssh_configs" to "ssh_config", "telnet_configs" to "telnet_config",
        "identities" to "identity", "ssh_keys" to "ssh_key", "certificate_set" to "ssh_certificate",
        "proxies" to "proxy", "packages" to "snippet_package", "snippets" to "snippet", "tags" to "tag",
    )

    fun persist(data: BulkModelFullData) {
        val tree = gson.toJsonTree(data).asJsonObject
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            for ((list, table) in tables) {
                val records = tree.getAsJsonArray(list) ?: continue
                for (record in records) {
                    val item = record.asJsonObject
                    if (!item.has("id") || !item.has("updated_at")) continue
                    db.execSQL(
                        "UPDATE $table SET updated_at = ? WHERE id_on_server = ?",
                        arrayOf(item.get("updated_at").asString, item.get("id").asLong)
                    )
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
