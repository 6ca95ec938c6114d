/*
 * Kinds of list item; JsonParser treats every kind but VIDEO as a playlist.
 */
package com.alrelor.util;

public enum YTType {
    DEFAULT, PLAYLIST, VIDEO
}
