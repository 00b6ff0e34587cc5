package com.ixlerel.dev648196.app908598;

import android.os.AsyncTask;

/**
 * A background lookup of what a track is: the status of a live stream, or the tags of a file.
 * The players keep the running lookup under this type to cancel it.
 */
public abstract class TrackInfoTask<Params, Result> extends AsyncTask<Params, Void, Result> {
}
