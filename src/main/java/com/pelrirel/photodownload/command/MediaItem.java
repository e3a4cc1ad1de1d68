/*
 * Serializable record of one media entry: download and source URLs, title, Boyut and list
 * position, with strings starting empty.
 */
package com.pelrirel.photodownload.command;

import java.io.Serializable;

public class MediaItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String DownloadUrl="";
	public String Title="";
	public String Boyut="";
	public String OrginalURL="";
	public int Index=0;
}
