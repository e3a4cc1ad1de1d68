/*
 * Holds one photo entry as mutable fields: a numeric id, a title and a file system path.
 * Download_Adapter reads only the path, through getPHOTO_PATH, to decide between loading the file
 * and showing a fallback icon.
 */
package com.pelrirel.photodownload.command;

public class CLS_Download_PHOTO {

	long _PHOTO_ID;
	String _PHOTO_TITLE,_PHOTO_PATH;
	
	public CLS_Download_PHOTO(){
	}
	
	public CLS_Download_PHOTO(long pPHOTO_ID, String pPHOTO_TITLE, String pPHOTO_INFO, String pPHOTO_PATH){
		this._PHOTO_ID=pPHOTO_ID;
		this._PHOTO_TITLE=pPHOTO_TITLE;
		this._PHOTO_PATH=pPHOTO_PATH;
	}
	
	public void setPHOTO_ID(long pPHOTO_ID){
		this._PHOTO_ID=pPHOTO_ID;
	}
	public long getPHOTO_ID(){
		return this._PHOTO_ID;
	}
	
	public void setPHOTO_TITLE(String pPHOTO_TITLE){
		this._PHOTO_TITLE=pPHOTO_TITLE;
	}
	public String getPHOTO_TITLE(){
		return this._PHOTO_TITLE;
	}
	
	public void setPHOTO_PATH(String pPHOTO_PATH){
		this._PHOTO_PATH=pPHOTO_PATH;
	}
	public String getPHOTO_PATH(){
		return this._PHOTO_PATH;
	}
	
	
}
