package com.ixlerel.dev648196.app908598;

/**
 * Where a PlaylistManager stands with its playlist. The names are stored in preferences and sent
 * in broadcasts, so they must not change.
 */
public enum PlaylistStatus {
    UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
    EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
