package com.ixlerel.dev648196.app908598;

/** How the players play their tracks. */
public enum PlayerType {
    STREAM
}
