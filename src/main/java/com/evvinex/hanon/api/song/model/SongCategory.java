/*
 * Empty type with no fields or methods.
 */
package com.evvinex.hanon.api.song.model;

public class SongCategory {
}
