/*
 * init is called once and may be called again. It adds an account of ACCOUNT_TYPE if none exists,
 * marks it syncable for AUTHORITY and schedules an hourly automatic sync. The system binds the
 * service to get one of two objects: the authenticator intent gets the Authenticator's binder, and
 * any other intent gets a SyncAdapter's. SyncProvider is the empty provider the sync runs against,
 * and onPerformSync does no work.
 */
package com.eltaria.flash.colorphone.callerscreen.call_service.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.eltaria.flash.colorphone.callerscreen.R;

/**
 * Account sync: the app's account with a periodic sync keeps the app's process alive. The service
 * is both the account authenticator and the sync adapter; a sync does nothing else.
 */
public class CallSyncService extends android.app.Service {
    /**
     * Must equal the account type the authenticator is registered with, or the system will not
     * link the account to this service.
     */
    public static final String ACCOUNT_TYPE = "com.eltaria.flash.colorphone.callerscreen.account";
    public static final String AUTHORITY = "com.eltaria.flash.colorphone.callerscreen.sync";
    /**
     * Periodic sync takes seconds: 60 × 60 = 3600, one hour.
     */
    private static final long SYNC_SECONDS = 60 * 60;

    /**
     * Adds the app's account, once, and turns its periodic sync on.
     */
    public static void init(Context context) {
        Account account = new Account(context.getString(R.string.app_name), ACCOUNT_TYPE);
        AccountManager accountManager = AccountManager.get(context);
        // The check is by type only, so an account already present under another name stops a new
        // one from being added, while the calls below use the current name.
        if (accountManager.getAccountsByType(ACCOUNT_TYPE).length == 0) {
            // No password and no user data; the boolean result is not checked.
            accountManager.addAccountExplicitly(account, null, null);
        }
        ContentResolver.setIsSyncable(account, AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        // A periodic sync with the same account, authority and extras is updated, not added again,
        // so repeated init calls keep a single schedule.
        ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, SYNC_SECONDS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new object; the intent's action alone selects which binder is
        // returned.
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            return new Authenticator(this).getIBinder();
        }
        return new SyncAdapter(this).getSyncAdapterBinder();
    }

    static class SyncAdapter extends AbstractThreadedSyncAdapter {
        SyncAdapter(Context context) {
            // true lets the adapter mark the account syncable itself when a sync asks for
            // initialization.
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        }
    }

    /**
     * The account needs no password or token, so every request is answered with nothing.
     */
    static class Authenticator extends AbstractAccountAuthenticator {
        /**
         * Every override below returns null and performs no account action.
         */
        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            return null;
        }
    }

    /**
     * The authority the sync adapter syncs; it holds no data.
     */
    public static class SyncProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // true marks the provider as loaded; it opens no storage.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gives a null cursor, and the methods below report no type, no URI and 0
            // rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
