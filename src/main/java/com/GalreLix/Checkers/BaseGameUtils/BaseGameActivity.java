/*
 * Base activity for Google Play Games features. It creates a GameHelper for the requested clients
 * on first use, forwards onCreate, onStart, onStop and onActivityResult to it, and delegates
 * sign-in and dialog calls to it. A second path uses Google Sign-In with the Drive app-folder
 * scope to sign in silently and report the result through two overridable hooks. loadSnapshot
 * opens one saved-game slot, settles conflicts by the count of games against random opponents, and
 * sets currentSnapshot. writeSnapshot then writes to that snapshot and commits it, so a load must
 * finish before a write.
 */
package com.GalreLix.Checkers.BaseGameUtils;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.GalreLix.Checkers.Logic.OnlineStatistics;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

abstract public class BaseGameActivity extends FragmentActivity implements
        GameHelper.GameHelperListener {

    /**
     * Bit flag for the Games client and the default value of mRequestedClients.
     */
    public final static int CLIENT_GAMES        = 0x01;


    protected static final String NewCodeTAG = "NewCode";

    /**
     * The single saved-game slot that loadSnapshot opens or creates.
     */
    private static final String SNAPSHOT_NAME = "Slot_0";

    private static final String TAG = "BaseGameActivity";

    /** Client used to interact with Google Sign-In. */
    private GoogleSignInClient mGoogleSignInClient;

    /** The GameHelper object. */
    protected GameHelper mHelper;
    /**
     * Passed to GameHelper only when it is created, so changing it after getGameHelper has run has
     * no effect.
     */
    protected int mRequestedClients = CLIENT_GAMES;

    protected BaseGameActivity() {
        super();
    }

    protected BaseGameActivity(int requestedClients) {
        super();
        setRequestedClients(requestedClients);
    }

    /**
     * Both Logw overloads have empty bodies, so nothing in this class logs unless a subclass
     * overrides them.
     */
    protected void Logw(String TAG, String string)
    {
    }

    protected void Logw(String TAG, String string, Exception ex)
    {
    }

    public boolean noKillMultiplayerConnection = false;    
    protected void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    /**
     * Kept so that a GameHelper created later by getGameHelper gets the same setting.
     */
    protected boolean mDebugLog = false;

    @Deprecated
    protected void enableDebugLog(boolean enabled, String tag) {
        // The tag argument is ignored and only the enabled flag is passed on.
        String TAG = "BaseGameActivity";
        Logw(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is deprecated. " +
              "Use enableDebugLog(boolean)");
        enableDebugLog(enabled);
    }

    /**
     * Passes the debug log setting to the GameHelper.
     */
    protected void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
        }
    }

    /**
     * Sets the requested clients. This must be called before onCreate in order to
     * have any effect.
     *
     * @param requestedClients The requested clients, e.g. CLIENT_GAMES.
     */
    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    /**
     * Gets the GameHelper instance, creating it on first use.
     *
     * @return The GameHelper instance.
     */
    public GameHelper getGameHelper() {
    	// Created once with mRequestedClients and the current debug setting; later calls return
    	// the same instance.
    	if (mHelper == null) {
	        mHelper = new GameHelper(this, mRequestedClients);
	        mHelper.enableDebugLog(mDebugLog);
    	}

        return mHelper;
    }
    
    
    /**
     * This wrapper and the ones below use mHelper directly, so they must only be called after
     * onCreate has created it.
     */
    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    /**
     * Returns the invitation ID from the GameHelper.
     */
    protected String getInvitationId() {
        return mHelper.getInvitationId();
    }

    protected GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }

    protected boolean hasSignInError() {
        return mHelper.hasSignInError();
    }

    /**
     * Returns whether or not the user is signed in.
     *
     * @return Whether or not the user is signed in.
     */
    protected boolean isSignedIn() {
    	boolean result = mHelper.isSignedIn(); 
    	
    	return result;
    }

    /**
     * Displays a simple message to the user, using a simple dialog box.
     * @param message The message to display.
     */
    protected void showAlert(String message) {
        mHelper.makeSimpleDialog(message).show();
    }

    /**
     * Displays a simple message to the user, using a simple dialog box.
     * @param title The title of the message to display.
     * @param message The message to display.
     */
    protected void showAlert(String title, String message) {
        mHelper.makeSimpleDialog(title, message).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        mHelper.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // A subclass that already called getGameHelper keeps its instance; setup must follow the
        // creation.
        if (mHelper == null) {
            getGameHelper();
        }
        mHelper.setup(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The helper needs this activity at start, and onStop below releases it again.
        mHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    /**
     * Sign out.
     */
    protected void signOut() {
        mHelper.signOut();
    }

    /**
     * Reconnect the client.
     */
    protected void reconnectClient() {
        mHelper.reconnectClient();
    }

    // Snapshot
    protected Snapshot currentSnapshot = null;

    /**
     * Asks for the default games sign-in plus the Drive app-folder scope. If the last signed-in
     * account already has those scopes, success is reported at once. Otherwise a silent sign-in
     * runs, and its listener is bound to this activity, so it is dropped if the activity stops
     * first.
     */
    protected void signInSilently() {
        Logw(NewCodeTAG, "signInSilently()");

        GoogleSignInOptions signInOption =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER) // add the DRIVE_APPFOLDER Scope
                        .build();

        // Check if user is already signed in
        if (GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this),
                signInOption.getScopeArray())) {
            // User is already signed in
            Logw(NewCodeTAG, "signInSilently - Already signed in");
            OnSuccessSignInSilently();
        }else{
            // User is not signed in
            mGoogleSignInClient = GoogleSignIn.getClient(this, signInOption);

            mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                this, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Logw(NewCodeTAG, "signInSilently - Successful");
                            OnSuccessSignInSilently();
                        } else {
                            Exception e = task.getException();
                            Logw(NewCodeTAG, "signInSilently - No successful " + e.toString());
                            OnFailedSignInSilently();
                        }
                    }
                });
        }
    }

    /**
     * Empty hooks that subclasses override to react to the result of the silent sign-in.
     */
    protected void OnSuccessSignInSilently() {}
    protected void OnFailedSignInSilently() {}

    /**
     * Returns a task that yields the bytes of SNAPSHOT_NAME and sets currentSnapshot as a side
     * effect. If building the task throws, it returns null instead; failures inside the chain come
     * back through the returned task.
     */
    protected Task<byte[]> loadSnapshot() {
        Logw(NewCodeTAG, "loadSnapshot()");

        try {
            SnapshotsClient snapshotsClient =
                    Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this));

            Logw(NewCodeTAG, "snapshotsClient assigned");

            final int CONFLICT_POLICY = SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED;
            // true makes open create the slot when it does not exist yet.
            final boolean NEW_SNAPSHOT = true;

            return snapshotsClient.open(SNAPSHOT_NAME, NEW_SNAPSHOT, CONFLICT_POLICY)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Logw(NewCodeTAG, "Error while opening Snapshot.", e);
                        }
                    })
                    .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                        @Override
                        public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws IOException {
                            Logw(NewCodeTAG, "snapshotsClient.open() - ok");

                            // If open failed, getResult throws here and the returned task fails.
                            // currentSnapshot is set before the conflict check, so it holds a
                            // usable snapshot only on the no-conflict path until resolveConflict
                            // succeeds.
                            Snapshot snapshot = task.getResult().getData();
                            currentSnapshot = snapshot;

                            if (!task.getResult().isConflict()) {
                                Logw(NewCodeTAG, "snapshot.getSnapshotContents() - ok (no conflict)");
                                return snapshot.getSnapshotContents().readFully();
                            }

                            // getData() is null on a conflict: the device copy comes with the conflict.
                            SnapshotsClient.SnapshotConflict conflict = task.getResult().getConflict();
                            snapshot = conflict.getSnapshot();
                            Snapshot serverSnapshot = conflict.getConflictingSnapshot();

                            // Read the statistics stored in both snapshots
                            OnlineStatistics localStatistics =
                                    OnlineStatistics.FromBytes(snapshot.getSnapshotContents().readFully());
                            OnlineStatistics serverStatistics =
                                    OnlineStatistics.FromBytes(serverSnapshot.getSnapshotContents().readFully());

                            // Keep the snapshot with more games against random opponents,
                            // the conflicting one wins a tie
                            Snapshot winSnapshot =
                                    localStatistics.GetVsRandomGameCount() <= serverStatistics.GetVsRandomGameCount()
                                            ? serverSnapshot : snapshot;

                            // The winner's bytes are returned at once; resolveConflict runs
                            // asynchronously and does not delay this result.
                            byte[] data = winSnapshot.getSnapshotContents().readFully();
                            // The winner replaces the server copy; writeSnapshot writes to the resolved snapshot.
                            snapshotsClient.resolveConflict(conflict.getConflictId(), winSnapshot)
                                    .addOnSuccessListener(result -> currentSnapshot = result.getData());
                            Logw(NewCodeTAG, "snapshot.getSnapshotContents() - ok (resolved conflict)");
                            return data;
                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                        @Override
                        public void onComplete(Task<byte[]> task) {
                            Logw(NewCodeTAG, "snapshotsClient.open() - addOnCompleteListener ok");
                        }
                    });
        }
        catch(Exception ex)
        {
            Logw(NewCodeTAG, "loadSnapshot() exception=" + ex.toString());
            return null;
        }
    }

    /**
     * Writes the bytes into currentSnapshot, which loadSnapshot must have set, and commits it with
     * an empty metadata change. With no snapshot loaded, currentSnapshot is null and this throws a
     * NullPointerException. commitAndClose closes the snapshot, so a later write needs another
     * loadSnapshot.
     */
    protected Task<SnapshotMetadata> writeSnapshot(byte[] data) {
        Logw(NewCodeTAG, "writeSnapshot()");

        // Set the data payload for the currentSnapshot
        currentSnapshot.getSnapshotContents().writeBytes(data);

        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();
        return Games.getSnapshotsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .commitAndClose(currentSnapshot, metadataChange);
    }
}
