/*
 * Mutable record for one user list, holding an id, a name, a date string and an info string.
 */
package com.pelrirel.photodownload.command;

public class CLS_MyList {

	int _MLIST_ID;
	/**
	 * _MLIST_INFO is text even though it holds a number: getMYLIST_LIST stores the photo count
	 * there as a string, and Tab_MyList_Adapter prints it inside its HTML summary.
	 */
	String _MLIST_NAME,_MLIST_INFO,_MLIST_DATE;
	
	public CLS_MyList(){
	}
	
	public CLS_MyList(int pMLIST_ID, String pMLIST_NAME, String pMLIST_INFO, String pMLIST_ALBUM_ID, String pMLIST_DATE){
		this._MLIST_ID=pMLIST_ID;
		this._MLIST_NAME=pMLIST_NAME;
		this._MLIST_INFO=pMLIST_INFO;
		this._MLIST_DATE=pMLIST_DATE;
	}
	
	public void setMLIST_ID(int pMLIST_ID){
		this._MLIST_ID=pMLIST_ID;
	}
	public int getMLIST_ID(){
		return this._MLIST_ID;
	}

	public void setMLIST_NAME(String pMLIST_NAME){
		this._MLIST_NAME=pMLIST_NAME;
	}
	public String getMLIST_NAME(){
		return this._MLIST_NAME;
	}
	
	public void setMLIST_INFO(String pMLIST_INFO){
		this._MLIST_INFO=pMLIST_INFO;
	}
	public String getMLIST_INFO(){
		return this._MLIST_INFO;
	}
	
	public void setMLIST_DATE(String pMLIST_DATE){
		this._MLIST_DATE=pMLIST_DATE;
	}
	public String getMLIST_DATE(){
		return this._MLIST_DATE;
	}	

}
