/*
 * Mutable record for one photo in a user list. PelrirelDB.getML_PHOTO_LIST fills it through the
 * setters from the first five columns of TB_ML_PHOTO, and Tab_MyList_Photo_Adapter reads back the
 * path. _MLIST_ID ties the photo to its owning list.
 */
package com.pelrirel.photodownload.command;

public class CLS_ML_PHOTO {

	/**
	 * The fields are package-private, so classes in this package can read or write them without
	 * going through the setters.
	 */
	int _ML_PHOTO_ID,_MLIST_ID;
	String _ML_PHOTO_TITLE,_ML_PHOTO_INFO,_PHOTO_PATH;
	
	public CLS_ML_PHOTO(){
	}
	
	public CLS_ML_PHOTO(int pML_PHOTO_ID,int pMLIST_ID, String pML_PHOTO_TITLE, String pML_PHOTO_INFO, String pML_PHOTO_DATE, String pPHOTO_PATH){
		this._ML_PHOTO_ID=pML_PHOTO_ID;
		this._MLIST_ID=pMLIST_ID;
		this._ML_PHOTO_TITLE=pML_PHOTO_TITLE;
		this._ML_PHOTO_INFO=pML_PHOTO_INFO;
		this._PHOTO_PATH=pPHOTO_PATH;
	}
	
	public void setML_PHOTO_ID(int pML_PHOTO_ID){
		this._ML_PHOTO_ID=pML_PHOTO_ID;
	}
	public int getML_PHOTO_ID(){
		return this._ML_PHOTO_ID;
	}

	public void setMLIST_ID(int pMLIST_ID){
		this._MLIST_ID=pMLIST_ID;
	}
	public int getMLIST_ID(){
		return this._MLIST_ID;
	}
	
	public void setML_PHOTO_TITLE(String pML_PHOTO_TITLE){
		this._ML_PHOTO_TITLE=pML_PHOTO_TITLE;
	}
	public String getML_PHOTO_TITLE(){
		return this._ML_PHOTO_TITLE;
	}
	
	public void setML_PHOTO_INFO(String pML_PHOTO_INFO){
		this._ML_PHOTO_INFO=pML_PHOTO_INFO;
	}
	public String getML_PHOTO_INFO(){
		return this._ML_PHOTO_INFO;
	}
	
	public void setPHOTO_PATH(String pPHOTO_PATH){
		this._PHOTO_PATH=pPHOTO_PATH;
	}
	public String getPHOTO_PATH(){
		return this._PHOTO_PATH;
	}
	

}
