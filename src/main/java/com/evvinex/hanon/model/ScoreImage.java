/*
 * Read-only record of one score picture: its id, song id, picture index, file name and full path.
 */
package com.evvinex.hanon.model;

public class ScoreImage {
	int id;
	int songId;
	int picIndex;
	String fileName;
	String fullPath;
	public int getId() {
		return id;
	}
	public int getSongId() {
		return songId;
	}
	public int getPicIndex() {
		return picIndex;
	}
	public String getFileName() {
		return fileName;
	}
	public String getFullPath() {
		return fullPath;
	}

}
