/*
 * Wraps Play Games services for an activity: sign-in, cloud save of one snapshot slot,
 * achievements and leaderboards. initGamesSdk must run first, because it sets the sign-in client
 * that signIn and checkAuthentication use. checkAuthentication asks whether the player is already
 * signed in and falls back to the interactive signIn only when not; either path ends in the
 * subclass's onSignedIn or onSignInFailed. The snapshot field is shared state: openSnapshot fills
 * it and saveSnapshot writes through it, so a save needs a completed open first.
 */
package com.GalreLix.Checkers.Activities;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.GalreLix.Checkers.Logic.OnlineStatistics;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public abstract class PlayGamesActivity extends FragmentActivity 
{
	
   /**
    * Set only by initGamesSdk; signIn and checkAuthentication dereference it.
    */
   private GamesSignInClient signInClient;
   /**
    * Open snapshot that saveSnapshot commits; null until openSnapshot's continuation runs, and
    * replaced by the resolved snapshot after a conflict.
    */
   protected Snapshot snapshot = null;
   
   // for debug purposes
   String logTag = "NewCodeTAG";
   
   private void handleSignInResult(Task<AuthenticationResult> task) 
   {
	  // A failed task and an unauthenticated result both count as failure; the success check comes
	  // first because getResult throws on a failed task.
	  if (task.isSuccessful() && task.getResult().isAuthenticated()) 
      {
         onSignedIn();
      } 
      else 
      {
    	 onSignInFailed();
      }
   }
   
   private void handleAuthCheckResult(Task<AuthenticationResult> task)
   {
      // Only show sign in popup if user has not already signed in previously.
	  if(task.isSuccessful() && task.getResult().isAuthenticated())
      {
		 onSignedIn();
      }
      else
      {
    	 // Not authenticated yet, so this falls through to the interactive sign-in flow.
    	 signIn();
      }
   }
   
   void initGamesSdk()
   {
	  // The SDK is initialized before any client is fetched from it.
	  PlayGamesSdk.initialize(this);
	  signInClient = PlayGames.getGamesSignInClient(this); 
   }
   
   protected Task<byte[]> openSnapshot()
   {  
      try
      {  
         // Opens the fixed slot, creating it if absent, and maps the result to the saved bytes;
         // the caller gets a task of byte[], not the snapshot itself.
         Task<byte[]> tsk = PlayGames.getSnapshotsClient(this)
        	   .open("Slot_0", true, 3)
			   .addOnFailureListener(new OnFailureListener() 
			   {
				  @Override
				  public void onFailure(Exception e) 
				  {
				  }
			   })
			   .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() 
			   {
				  @Override
				  public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws IOException 
				  {
					  logDebug(logTag, "snapshotsClient.open() - ok");
					  
					  // If the open failed, getResult throws here and the returned task fails with
					  // that error.
					  Snapshot temp = task.getResult().getData();
					  // On a conflict getData is null, so snapshot stays null until
					  // resolveConflict succeeds.
					  snapshot = temp;
					  if(!task.getResult().isConflict())
					  {
						  logDebug(logTag, "snapshot.getSnapshotContents() - ok (no conflict)");
						  return temp.getSnapshotContents().readFully();
					  }
					  else
					  {
					     // getData() is null on a conflict: the device copy comes with the conflict.
					     SnapshotsClient.SnapshotConflict conflict = task.getResult().getConflict();
					     temp = conflict.getSnapshot();
					     Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
					     OnlineStatistics localStats = OnlineStatistics.fromBytes(temp.getSnapshotContents().readFully());
					     OnlineStatistics remoteStats = OnlineStatistics.fromBytes(conflictSnapshot.getSnapshotContents().readFully());
					     // On a conflict, the copy with more games played wins, and a tie picks the
					     // conflicting copy. Example: local 5 games and remote 7 returns the
					     // remote bytes; local 7 and remote 5 returns the local bytes.
					     temp = (localStats.getGamesSum() <= remoteStats.getGamesSum()) ? conflictSnapshot : temp;
					     // Bytes are read from the winner before it is handed to resolveConflict,
					     // so the returned data does not wait on resolution.
					     byte[] data = temp.getSnapshotContents().readFully();
					     // The winner replaces the server copy; saveSnapshot writes to the resolved snapshot.
					     PlayGames.getSnapshotsClient(PlayGamesActivity.this).resolveConflict(conflict.getConflictId(), temp)
					        .addOnSuccessListener(result -> snapshot = result.getData());
					     logDebug(logTag, "snapshot.getSnapshotContents() - ok (resolved conflict)");
					     return data;
					  }
				  }
			   })
			   .addOnCompleteListener(new OnCompleteListener<byte[]>() 
			   {
				  @Override
				  public void onComplete(Task<byte[]> task) 
				  {
				  }
			   });
         
         return tsk;
      }
      catch (Exception e)
      {
         // Null comes back when building the chain throws, so callers must check for null as well
         // as for task failure.
         return null;
      }
   }
  
   /**
    * Subclass callbacks; each completed sign-in check ends in one of these.
    */
   protected abstract void onSignedIn();
   protected abstract void onSignInFailed();
   
   protected void signIn()
   {
	  signInClient.signIn()
         .addOnCompleteListener(task -> handleSignInResult(task));
   }
   
   protected void checkAuthentication()
   {
      signInClient.isAuthenticated()
         .addOnCompleteListener(task -> handleAuthCheckResult(task));
   }
   
   // Debug logging; does nothing
   void logDebug(String tag, String str) 
   {
   }
   
   protected Task<SnapshotMetadata> saveSnapshot(byte[] data)
   {
	  // Overwrites the contents of the snapshot last opened or resolved; openSnapshot must have
	  // finished first.
	  snapshot.getSnapshotContents().writeBytes(data);
	  SnapshotMetadataChange metaData = new SnapshotMetadataChange.Builder().build();
      // The empty metadata change leaves existing metadata as it is; commitAndClose closes the
      // snapshot, so another save needs a new openSnapshot.
      return PlayGames.getSnapshotsClient(this).commitAndClose(snapshot, metaData);
   }
   
   void showAchievements() 
   {
      PlayGames.getAchievementsClient(this)
        .getAchievementsIntent()
        .addOnSuccessListener(
            new OnSuccessListener<Intent>() 
            {
               @Override
               public void onSuccess(Intent intent) 
               {
                  // Request code 0 is used for both the achievements and the leaderboards screens.
                  startActivityForResult(intent, 0);
               }
            });
   }

   void showLeaderboards() 
   {
      PlayGames.getLeaderboardsClient(this)
        .getAllLeaderboardsIntent()
        .addOnSuccessListener(
            new OnSuccessListener<Intent>() 
            {
               @Override
               public void onSuccess(Intent intent) 
               {
                  startActivityForResult(intent, 0);
               }
            });
   }
   
   void submitScore2(String leaderboardID, long score) 
   {
      // Nothing is awaited or checked after the call.
      PlayGames.getLeaderboardsClient(this)
         .submitScore(leaderboardID, score);
   }
   
   void unlockAchievement(String achievement) 
   {
      PlayGames.getAchievementsClient(this)
         .unlock(achievement);
   }
}
