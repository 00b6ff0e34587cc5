/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * and catches a CANCEL request early in onStartCommand so it can flag work that is already
 * running. A static current playlist links the steps: LOAD sets it, EXPAND rebuilds it with tracks
 * from string-array resources and can then save it, and SAVE writes it to a file. So EXPAND and
 * SAVE need an earlier LOAD or setCurrentPlaylist. Each step records its status both in a field
 * and in private SharedPreferences, which the static readStatus helpers query from other
 * components. Results go out as local broadcasts carrying the file name, playlist id or status
 * name.
 */
package com.ixlerel.dev648196.app908598;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1599549639_d0233fd2e5_PlaylistManager
  extends IntentService
{
  /**
   * Shared by every instance in the process and kept between requests, which lets a later EXPAND
   * or SAVE intent find the playlist an earlier LOAD produced.
   */
  private static Playlist currentPlaylist;
  private LocalBroadcastManager broadcastManager;
  /**
   * Written by onStartCommand on the main thread and read in onHandleIntent on the worker thread,
   * hence volatile. Nothing shown resets it, so after a CANCEL every later LOAD or EXPAND request
   * in the same instance is reported as cancelled.
   */
  private volatile boolean cancelled;
  private volatile Playlist.PlaylistLoader playlistLoader;
  private volatile Playlist.PlaylistBuilder playlistBuilder;
  /**
   * In-memory copy of the persisted status. The error and not-loaded broadcasts send its name, and
   * onDestroy reads it so that a save in progress is not cancelled.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audioplayer_1599549639_d0233fd2e5_PlaylistManager()
  {
    super("Audioplayer_1599549639_d0233fd2e5_PlaylistManager");
  }

  /**
   * Builds a LOAD request for fileName with a maximum age of 0, which loadPlaylist treats as no
   * age limit; without this extra, onHandleIntent would default to one day.
   */
  static Intent createLoadIntent(Context context, String fileName)
  {
    Intent intent = new Intent("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.action.LOAD", null, context, Audioplayer_1599549639_d0233fd2e5_PlaylistManager.class);
    intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", fileName);
    intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }

  /**
   * Returns the saved playlist only when the loader neither failed nor was cancelled and the saved
   * timestamp is within maxAge. Otherwise it returns null with the status set to STALE, NOT_FOUND
   * or ERROR_LOADING, or left unchanged on cancel so the caller can report CANCELLED_LOADING.
   */
  private Playlist loadPlaylist(String fileName, long maxAge)
  {
    this.playlistLoader = new Playlist.PlaylistLoader();
    Playlist.PlaylistLoader loader = this.playlistLoader;
    Playlist playlist = null;
    if (loader != null)
    {
      PlaylistStatus errorStatus;
      try
      {
        // The clock is read before the load, so the age is measured from when loading began.
        long now = System.currentTimeMillis();
        this.playlistLoader.load(this, fileName);
        if ((!this.playlistLoader.isCancelled()) && (!this.playlistLoader.hasFailed()))
        {
          // Example: with maxAge 86,400,000 (one day) and a timestamp two days old, age is
          // 172,800,000 and the result is STALE; a timestamp later than now gives a negative age,
          // which is also STALE.
          long age = now - this.playlistLoader.timestamp;
          // A non-positive maximum age accepts a saved playlist of any age.
          if ((maxAge > 0L) && ((age < 0L) || (age > maxAge)))
          {
            setStatus(PlaylistStatus.STALE);
            return playlist;
          }
          playlist = this.playlistLoader.getPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
        }
        else if (this.playlistLoader.hasFailed())
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return playlist;
      }
      catch (FileNotFoundException e)
      {
        // This catch must come before the IOException one, because Java rejects a subclass catch
        // placed after its superclass.
        errorStatus = PlaylistStatus.NOT_FOUND;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        errorStatus = PlaylistStatus.ERROR_LOADING;
      }
      setStatus(errorStatus);
    }
    return playlist;
  }

  /**
   * Reads the status last stored by any instance. With no stored value it returns UNKNOWN; a
   * stored name that matches no constant makes valueOf throw IllegalArgumentException.
   */
  static PlaylistStatus readStatus(ContextWrapper wrapper)
  {
    PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences = wrapper.getSharedPreferences("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager", Context.MODE_PRIVATE);
    if ((preferences != null) && (preferences.contains("STATUS")))
      playlistStatus = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return playlistStatus;
  }

  /**
   * Writes the playlist to fileName and broadcasts PLAYLIST_SAVED. A null playlist, a null or
   * empty name, or an IOException each end in ERROR_SAVING plus an error broadcast with the file
   * name.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
    if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.playlistLoader = new Playlist.PlaylistLoader(playlist);
      if (this.playlistLoader == null)
        return;
      try
      {
        this.playlistLoader.save(this, fileName);
        setStatus(PlaylistStatus.SAVED);
        broadcastSaved(fileName);
        return;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(fileName, null);
  }

  /**
   * Every status change goes through here, so the field and the stored value stay equal.
   */
  private void setStatus(PlaylistStatus playlistStatus)
  {
    this.status = playlistStatus;
    putStatus("STATUS", playlistStatus);
  }

  /**
   * Sends the current status name, so callers must set the failure status first; a null file name
   * or id is left out.
   */
  private void broadcastError(String fileName, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null)
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", fileName);
    if (playlistId != null)
      intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    this.broadcastManager.sendBroadcast(intent);
  }

  private void broadcastSaved(String fileName)
  {
    Intent intent = new Intent();
    intent.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.broadcast.PLAYLIST_SAVED");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", fileName);
    this.broadcastManager.sendBroadcast(intent);
  }

  public static String getPrefix()
  {
    return "com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.";
  }

  /**
   * These helpers see only the stored status; EXPANDING counts as both loading and saving.
   */
  static boolean isExpanding(ContextWrapper wrapper)
  {
    return readStatus(wrapper) == PlaylistStatus.EXPANDING;
  }

  static boolean isLoading(ContextWrapper wrapper)
  {
    PlaylistStatus playlistStatus = readStatus(wrapper);
    return (playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING);
  }

  static boolean isSaving(ContextWrapper wrapper)
  {
    PlaylistStatus playlistStatus = readStatus(wrapper);
    return (playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING);
  }

  private void putStatus(String key, PlaylistStatus playlistStatus)
  {
    SharedPreferences preferences = getSharedPreferences("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager", Context.MODE_PRIVATE);
    if (preferences != null)
    {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null)
      {
        editor.putString(key, playlistStatus.name());
        // commit writes synchronously, so a readStatus call made after setStatus returns already
        // sees the new value.
        editor.commit();
      }
    }
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Set before any intent is handled; every broadcast helper depends on it.
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy()
  {
    // A running save is not marked cancelled, so the file write can finish; a pending or running
    // expansion is cancelled.
    if ((this.status != PlaylistStatus.SAVING) && (this.playlistLoader != null) && ((this.playlistLoader.isPending()) || (this.playlistLoader.isRunning())))
      this.playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    if ((this.playlistBuilder != null) && ((this.playlistBuilder.isPending()) || (this.playlistBuilder.isRunning())))
      this.playlistBuilder.cancel();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.action.LOAD".equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        String fileName = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME");
        // One day applies only when the intent lacks the extra; createLoadIntent always supplies
        // 0.
        long maxAge = intent.getLongExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
        if ((fileName == null) || ("".equals(fileName)))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(fileName, null);
          return;
        }
        Playlist playlist = loadPlaylist(fileName, maxAge);
        // Cancellation is checked after loading, so a CANCEL that arrived mid-load overrides any
        // playlist that was returned.
        if ((this.cancelled) || ((this.playlistLoader != null) && (this.playlistLoader.isCancelled())) || ((this.playlistBuilder != null) && (this.playlistBuilder.isCancelled())))
        {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(fileName, null);
          return;
        }
        if (playlist != null)
        {
          AudioService.onPlaylistLoaded(playlist);
          if (playlist == null)
            return;
          Intent loadedIntent = new Intent();
          loadedIntent.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.broadcast.PLAYLIST_LOADED");
          loadedIntent.addCategory("android.intent.category.DEFAULT");
          // Stored before the broadcast is sent, so receivers can fetch it through
          // getCurrentPlaylist.
          currentPlaylist = playlist;
          loadedIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", fileName);
          loadedIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
          this.broadcastManager.sendBroadcast(loadedIntent);
          return;
        }
        Intent notLoadedIntent = new Intent();
        notLoadedIntent.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        notLoadedIntent.addCategory("android.intent.category.DEFAULT");
        // The status tells receivers why nothing loaded, for example STALE or NOT_FOUND.
        notLoadedIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.STATUS", this.status.name());
        notLoadedIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME", fileName);
        this.broadcastManager.sendBroadcast(notLoadedIntent);
        return;
      }
      if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // Expansion works on whatever LOAD, an earlier EXPAND or setCurrentPlaylist left here;
        // with none, the request ends in ERROR_EXPANDING with no ids.
        Playlist playlist = currentPlaylist;
        if (playlist != null)
        {
          String playlistId = playlist.id;
          boolean saveAfterExpanding = false;
          // Each resource id defaults to 0 when its extra is missing.
          int filesResId = intent.getIntExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME");
          // A null file name passes this check, and savePlaylist later rejects it with
          // ERROR_SAVING.
          if ((!"".equals(fileName)) && (intent.getBooleanExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)))
            saveAfterExpanding = true;
          Playlist expanded;
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlist.id);
            expanded = null;
            return;
          }
          else if (playlist != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              this.playlistBuilder = new Playlist.PlaylistBuilder(playlist.id, playlist.title);
              if (this.playlistBuilder != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                Playlist.PlaylistBuilder builder = this.playlistBuilder;
                builder.description = playlist.description;
                builder.imageUrl = playlist.imageUrl;
                builder.author = playlist.author;
                builder.copyright = playlist.copyright;
                expanded = builder.addTracks(files, titles, descriptions, trackTypes).build();
              }
              else
              {
                expanded = null;
              }
            }
            else
            {
              expanded = null;
            }
          }
          else
          {
            expanded = null;
          }
          // A CANCEL during the build takes precedence over a built result.
          if ((this.playlistBuilder != null) && (this.playlistBuilder.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
            return;
          }
          if (expanded != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            AudioService.onPlaylistExpanded(expanded);
            if (expanded != null)
            {
              Intent expandedIntent = new Intent();
              expandedIntent.setAction("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              expandedIntent.addCategory("android.intent.category.DEFAULT");
              // The expanded playlist replaces the current one, so a later SAVE request writes the
              // expanded version.
              currentPlaylist = expanded;
              expandedIntent.putExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
              this.broadcastManager.sendBroadcast(expandedIntent);
            }
            // The save runs on this same worker thread before the next queued request, moving the
            // status from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
            if (saveAfterExpanding)
            {
              savePlaylist(expanded, fileName);
              return;
            }
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
          return;
        }
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.action.SAVE".equals(action))
      {
        // Saves the current playlist as it stands; a null current playlist gives ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, intent.getStringExtra("com.ixlerel.dev648196.app908598.PlaylistManager.extra.FILENAME"));
        return;
      }
      if ("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.action.CANCEL".equals(action))
      {
        // Cancel requests are handled in onStartCommand.
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Handled here on the main thread, because onHandleIntent runs queued requests one at a time
    // and would reach this only after the current work finished. The intent is still passed to the
    // superclass.
    if ((intent != null) && ("com.ixlerel.dev648196.app908598.Audioplayer_1599549639_d0233fd2e5.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.playlistLoader != null)
        this.playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      if (this.playlistBuilder != null)
        this.playlistBuilder.cancel();
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Lets other components set or replace the playlist that EXPAND and SAVE use.
   */
  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }
}
