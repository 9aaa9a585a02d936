package com.server.auditor.ssh.client.synchronization;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest;
import com.server.auditor.ssh.client.synchronization.api.models.user.AccountResponse;
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse;
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamResponse;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.history.ResultFlag;
import app.util.SharedInstanceHolder;
import featureflags.LoginApiRepository;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Response;

/**
 * Runs the sync actions against the cloud API on one background thread, one after another, and
 * tells every listener the outcome on the main thread: the HTTP status (200 when done, 401 when
 * the device key is no longer valid, 490 when this app version is too old, -1 on a network
 * failure) with "bundle_action" naming the action. While an action runs, the stored flag
 * sync_in_progress and the settings store's syncInProgressLiveData (set on the main thread) say so.
 * A sync sends the rows changed here (no server time yet) table by table, so that links are sent
 * as server ids, then the deletes, then takes in what the server changed since the last sync.
 */
public class SyncServiceHelper {

    public static final String LAST_SYNC_KEY = "Last Synced Time for bulk";
    private static final String SYNC_IN_PROGRESS_KEY = "sync_in_progress";
    private static final List<String> SERVER_FIELDS = Arrays.asList("id", "local_id", "updated_at", "deleted", "is_shared");

    private final SQLiteOpenHelper dbHelper;
    private final SharedPreferences preferences;
    private final Function0<ApiKey> apiKeyProvider;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SyncCallbackResultReceiver> listeners = new CopyOnWriteArrayList<>();
    /** Actions queued or running; guarded by this. */
    private int pendingActions;

    public SyncServiceHelper(SQLiteOpenHelper dbHelper, SharedPreferences preferences, Function0<ApiKey> apiKeyProvider) {
        this.dbHelper = dbHelper;
        this.preferences = preferences;
        this.apiKeyProvider = apiKeyProvider;
    }

    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    /** Whether the account syncs keys and passwords (the profile screen's switch); on unless turned off. */
    public static boolean isIdentitySynced() {
        return TermiusStorage.getInstance().getInsensitiveKeyValueRepository().getBoolean("use_sync_keys_and_passwords", true);
    }

    public void addListener(SyncCallbackResultReceiver listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(SyncCallbackResultReceiver listener) {
        listeners.remove(listener);
    }

    private interface Action {
        /** Returns the status to report; a failed call ends it with an ApiError. */
        int run(SyncRestInterface api, Bundle result) throws IOException, ApiError;
    }

    private static final class ApiError extends Exception {
        final Response<?> response;

        ApiError(Response<?> response) {
            super("HTTP " + response.code());
            this.response = response;
        }
    }

    /** Queues the action; false when no one is logged in (no device key), and nothing runs. */
    private boolean start(String actionName, Bundle extras, Action action) {
        final ApiKey apiKey = apiKeyProvider.invoke();
        if (apiKey == null) return false;
        synchronized (this) {
            pendingActions++;
            preferences.edit().putBoolean(SYNC_IN_PROGRESS_KEY, true).apply();
            mainHandler.post(() -> TermiusStorage.getInstance().getSyncInProgressLiveData().setValue(true));
        }
        executor.execute(() -> {
            Bundle result = new Bundle(extras);
            result.putString("bundle_action", actionName);
            int code;
            try {
                code = action.run(RetrofitHelper.getAuthSyncRestInterface(apiKey), result);
            } catch (ApiError e) {
                code = e.response.code();
                putErrorMessage(e.response, result);
            } catch (IOException | RuntimeException e) {
                code = -1;
            }
            final int resultCode = code;
            synchronized (SyncServiceHelper.this) {
                final boolean idle = --pendingActions == 0;
                if (idle) preferences.edit().putBoolean(SYNC_IN_PROGRESS_KEY, false).apply();
                mainHandler.post(() -> {
                    if (idle) TermiusStorage.getInstance().getSyncInProgressLiveData().setValue(false);
                    for (SyncCallbackResultReceiver listener : listeners) {
                        listener.onServiceCallback(resultCode, result);
                    }
                });
            }
        });
        return true;
    }

    private static void putErrorMessage(Response<?> response, Bundle result) {
        String message = "";
        try {
            String body = response.errorBody() == null ? "" : response.errorBody().string();
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            message = json.has("detail") ? json.get("detail").getAsString() : json.has("error") ? json.get("error").getAsString() : "";
        } catch (IOException | RuntimeException ignored) {
            // no readable message: the status alone tells what happened
        }
        if (response.code() == LoginApiRepository.MINIMAL_VERSION_CODE) result.putString("bundle_outdated_message", message);
        if (response.code() == 487) result.putString("bundle_require_two_factor_auth_for_team_members_message", message);
        if (response.code() == 400) result.putParcelable("bad_request_error_model", new BulkBadRequest(message));
        result.putString("bundle_error_message", message);
    }

    private static <T> T body(Response<T> response) throws ApiError {
        if (!response.isSuccessful()) throw new ApiError(response);
        return response.body();
    }

    // --- actions -----------------------------------------------------------------------------

    public void startFullSync() {
        start("action_full_sync", Bundle.EMPTY, (api, result) -> sync(api));
    }

    public boolean startSyncBeforeNewCrypto(String requestCodeKey, int requestCode) {
        Bundle extras = new Bundle();
        extras.putInt(requestCodeKey, requestCode);
        return start("action_full_sync", extras, (api, result) -> sync(api));
    }

    public void activateDevice() {
        activateDevice(true);
    }

    /** The first sync of a device that just logged in: the profile, then the vault. */
    public void activateDevice(boolean isFirstSynchronization) {
        start("action_first_sync", Bundle.EMPTY, (api, result) -> {
            saveAccount(body(api.requestUserProfile().execute()));
            return sync(api);
        });
    }

    public void getUserProfile() {
        start("action_get_user_profile", Bundle.EMPTY, (api, result) -> {
            saveAccount(body(api.requestUserProfile().execute()));
            return 200;
        });
    }

    /** A store purchase for the account: its token and product are kept, then the profile (with its plan) is fetched again. */
    public void updateSubscription(android.content.Context context, String token, String sku) {
        preferences.edit().putString("sa_pro_purchase_tooken", token).putString("sa_pro_subscription_sku", sku).apply();
        getUserProfile();
    }

    public void startProfileAndBulkSync() {
        start("action_full_profile_bulk_sync", Bundle.EMPTY, (api, result) -> {
            saveAccount(body(api.requestUserProfile().execute()));
            return sync(api);
        });
    }

    /** Takes in everything the server holds again, as if this device had never synced. */
    public void reloadAllData() {
        start("action_reload_all_data", Bundle.EMPTY, (api, result) -> {
            preferences.edit().remove(LAST_SYNC_KEY).commit();
            return sync(api);
        });
    }

    /** Sends the settings that are synced with the account to the server. */
    public void putSettings(com.server.auditor.ssh.client.synchronization.api.models.SASettings settings) {
        start("action_put_settings", Bundle.EMPTY, (api, result) -> {
            body(api.putSettings(settings).execute());
            return 200;
        });
    }

    /** Has the server mail the account's address a confirmation link (account screen). */
    public void requestVerifyEmail() {
        start("action_verify_email", Bundle.EMPTY, (api, result) -> {
            body(api.requestVerifyEmail().execute());
            return 200;
        });
    }

    /** Sends what is not synced yet, then ends this device's session on the server. */
    public void startExperimentalLogout() {
        startExperimentalLogout(false);
    }

    /** The same; keepBiometricKeys goes into the answer as "keep_biometric_keys". False when no one is logged in. */
    public boolean startExperimentalLogout(boolean keepBiometricKeys) {
        Bundle extras = new Bundle();
        extras.putBoolean("keep_biometric_keys", keepBiometricKeys);
        return start("action_logout", extras, (api, result) -> {
            sync(api);
            body(api.logout().execute());
            return 200;
        });
    }

    /**
     * The server keeps no history this device could page through, so a history sync only tells
     * the history screen that there is no further page.
     */
    public boolean startHistorySync(Object callback, Integer offset) {
        return start("action_history_sync", Bundle.EMPTY, (api, result) -> {
            mainHandler.post(() -> SharedInstanceHolder.getInstance().post(new ResultFlag(false)));
            return 200;
        });
    }

    /** Sends the connections made since the last send to the account's history. */
    public void startHistorySend() {
        start("action_history_send", Bundle.EMPTY, (api, result) -> {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            JsonArray items = new JsonArray();
            for (JsonObject item : new BulkModelCreator().itemsOf(db, "last_connection", "status!=2 AND updated_at IS NULL", null)) {
                items.add(item);
            }
            if (items.size() == 0) return 200;
            JsonObject bulk = new JsonObject();
            bulk.add("history", items);
            for (JsonElement stored : body(api.postBulk(bulk).execute()).getAsJsonArray("history")) {
                JsonObject item = stored.getAsJsonObject();
                ContentValues values = new ContentValues();
                values.put("id_on_server", item.get("id").getAsLong());
                values.put("updated_at", item.get("updated_at").getAsString());
                db.update("last_connection", values, "_id=?", new String[]{item.get("local_id").getAsString()});
            }
            return 200;
        });
    }

    /** Clears the history kept on the server for this account. */
    public void deleteAllHistory() {
        start("action_delete_history", Bundle.EMPTY, (api, result) -> {
            try {
                body(BuildersKt.<Response<okhttp3.ResponseBody>>runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> api.clearRemoteHistory(continuation)));
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return 200;
        });
    }

    /**
     * Keeps what the server says about the account where its readers look: the plan, pro mode, team
     * and team owner in the settings, then the user type, server time, own and team-trial periods and
     * 2FA state and the expired-screen type in the account repository, whose change makes UserAccountInteractor build the
     * account again.
     */
    private void saveAccount(BulkAccountResponse response) {
        AccountResponse account = response == null ? null : response.getAccount();
        if (account == null) return;
        TeamResponse team = response.getTeam();
        SharedPreferences.Editor settings = preferences.edit()
                .putString("key_account_plan_type", account.getPlanType())
                .putBoolean("key_account_has_team", account.getTeam())
                .putBoolean("pro_mode", account.getProMode())
                // a signed-in account shares: a team's with it, one without a team is offered the
                // team trial (the sharing screens and actions read these)
                .putBoolean("sharing_available", true).putBoolean("sharing_enabled", true);
        if (team == null) {
            settings.remove("team_id").remove("key_is_team_owner").remove("key_team_name").remove("key_team_owner_email")
                    .remove("team_slots_count");
        } else {
            settings.putInt("team_id", team.getId())
                    .putBoolean("key_is_team_owner", team.isOwner())
                    .putString("key_team_name", team.getName())
                    .putString("key_team_owner_email", team.getOwner())
                    .putInt("team_slots_count", team.getSlotsCount());
        }
        settings.commit();
        SharedPreferences.Editor editor = TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putString("key_account_now", account.getNow())
                .putString("key_account_user_type", account.getUserType())
                .putBoolean("key_account_has_personal_subscription", response.getPersonalSubscription() != null)
                .putBoolean("settingsTwoFactorEnabled", account.getTwoFactorAuth());
        if (team == null) {
            editor.remove("key_team_trial_created_at").remove("key_team_trial_valid_until");
        } else {
            editor.putString("key_team_trial_created_at", team.getCreatedAt())
                    .putString("key_team_trial_valid_until", team.getTrialUntil());
        }
        // the expiry screens read which one to show from here (ExpiredScreenResolver)
        // the desktop-device promo (PromoPrefs.hasDesktopDevicePromo) gates the sharing entries
        if (account.getPromotions() != null) editor.putBoolean("promotions_has_desktop_device", account.getPromotions().isEnabled());
        if (account.getExpiredScreenType() == null) editor.remove("expired_screen_type");
        else editor.putString("expired_screen_type", account.getExpiredScreenType());
        if (account.getCurrentPeriod() == null) {
            editor.remove("key_user_account_period_from").remove("key_user_account_period_until");
        } else {
            editor.putString("key_user_account_period_from", account.getCurrentPeriod().getFrom())
                    .putString("key_user_account_period_until", account.getCurrentPeriod().getUntil());
        }
        editor.commit();
    }

    // --- the sync itself ---------------------------------------------------------------------

    private int sync(SyncRestInterface api) throws IOException, ApiError {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        BulkModelCreator creator = new BulkModelCreator();
        for (String table : BulkModelCreator.TABLE_ORDER) {
            // rows whose links wait for rows of the same table (nested groups) go in later rounds
            while (true) {
                JsonArray ready = new JsonArray();
                for (JsonObject item : creator.itemsOf(db, table, "status!=2 AND updated_at IS NULL", null)) {
                    if (!item.has("pending_links")) ready.add(item);
                }
                if (ready.size() == 0) break;
                JsonObject bulk = new JsonObject();
                bulk.add(table, ready);
                JsonObject answer = body(api.postBulk(bulk).execute());
                Map<String, JsonObject> sent = new java.util.HashMap<>();
                for (JsonElement item : ready) sent.put(item.getAsJsonObject().get("local_id").getAsString(), item.getAsJsonObject());
                for (JsonElement stored : answer.getAsJsonArray(table)) {
                    JsonObject item = stored.getAsJsonObject();
                    String[] localId = {item.get("local_id").getAsString()};
                    ContentValues values = new ContentValues();
                    values.put("id_on_server", item.get("id").getAsLong());
                    // a row changed while it was on its way (shared meanwhile, say) stays unsynced and goes again
                    JsonObject posted = sent.get(localId[0]);
                    if (posted != null) posted.add("id", item.get("id"));
                    db.beginTransaction();
                    try {
                        db.update(table, values, "_id=?", localId);
                        if (creator.itemsOf(db, table, "_id=?", localId).contains(posted)) {
                            values.put("updated_at", item.get("updated_at").getAsString());
                            db.update(table, values, "_id=?", localId);
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        }
        JsonObject deletes = new JsonObject();
        for (Map.Entry<String, List<Long>> e : creator.deleteSetsOf(db).entrySet()) {
            JsonArray ids = new JsonArray();
            for (Long id : e.getValue()) ids.add(id);
            deletes.add(e.getKey(), ids);
        }
        if (deletes.size() > 0) {
            JsonObject bulk = new JsonObject();
            bulk.add("delete_sets", deletes);
            body(api.postBulk(bulk).execute());
        }
        for (String table : BulkModelCreator.TABLE_ORDER) {
            db.delete(table, "status=2", null);
        }

        JsonObject changes = body(api.requestBulk(preferences.getString(LAST_SYNC_KEY, null)).execute());
        applyChanges(db, changes);
        preferences.edit().putString(LAST_SYNC_KEY, changes.get("now").getAsString()).commit();
        return 200;
    }

    /** Writes the server's items into their tables, matched by server id, links as local ids. */
    private void applyChanges(SQLiteDatabase db, JsonObject changes) {
        List<Object[]> unresolved = new ArrayList<>();
        for (String table : BulkModelCreator.TABLE_ORDER) {
            if (!changes.has(table)) continue;
            List<String> columns = columnsOf(db, table);
            Map<String, String> links = BulkModelCreator.LINKS.get(table);
            for (JsonElement element : changes.getAsJsonArray(table)) {
                JsonObject item = element.getAsJsonObject();
                ContentValues values = new ContentValues();
                for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                    String column = field.getKey();
                    if (SERVER_FIELDS.contains(column) || !columns.contains(column) || field.getValue().isJsonNull()) continue;
                    if (links != null && links.containsKey(column)) {
                        long localId = BulkModelCreator.localIdOf(db, links.get(column), field.getValue().getAsLong());
                        if (localId > 0) values.put(column, localId);
                        else unresolved.add(new Object[]{table, item.get("id").getAsLong(), column, links.get(column), field.getValue().getAsLong()});
                        continue;
                    }
                    JsonPrimitive value = field.getValue().getAsJsonPrimitive();
                    if (value.isBoolean()) values.put(column, value.getAsBoolean() ? 1 : 0);
                    else if (value.isNumber()) values.put(column, value.getAsLong());
                    else values.put(column, value.getAsString());
                }
                values.put("id_on_server", item.get("id").getAsLong());
                values.put("updated_at", item.get("updated_at").getAsString());
                values.put("status", 1);
                values.put("is_shared", item.has("is_shared") && item.get("is_shared").getAsBoolean() ? 1 : 0);
                long localId = BulkModelCreator.localIdOf(db, table, item.get("id").getAsLong());
                // a row changed here since it was sent keeps that change; the next sync sends it
                if (localId > 0) db.update(table, values, "_id=? AND updated_at IS NOT NULL", new String[]{String.valueOf(localId)});
                else db.insert(table, null, values);
            }
        }
        // links to rows that came later in the same answer (a group inside a group)
        for (Object[] link : unresolved) {
            long target = BulkModelCreator.localIdOf(db, (String) link[3], (Long) link[4]);
            if (target <= 0) continue;
            ContentValues values = new ContentValues();
            values.put((String) link[2], target);
            db.update((String) link[0], values, "id_on_server=?", new String[]{String.valueOf(link[1])});
        }
        if (changes.has("deleted_sets")) {
            for (Map.Entry<String, JsonElement> e : changes.getAsJsonObject("deleted_sets").entrySet()) {
                if (!BulkModelCreator.TABLE_ORDER.contains(e.getKey())) continue;
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    db.delete(e.getKey(), "id_on_server=?", new String[]{id.getAsString()});
                }
            }
        }
    }

    private static List<String> columnsOf(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.query(table, null, "0", null, null, null, null)) {
            return Arrays.asList(cursor.getColumnNames());
        }
    }
}
