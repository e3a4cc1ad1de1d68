package com.pelrirel.photodownload.command;

import java.util.ArrayList;

public interface SimpleProvider 
{
	 /**
	  * Whether this provider can handle the source.
	  * @return
	  */
	  public boolean isSupported();
	  /**
	  * return ImageList And details
	  * @param URLTag 
	  * @return 
	 */
	  public ArrayList<MediaItem> getList(String... URLTag);
	  
	  /**
	   * It is return Direct URL.
	   * @param item
	   * @return
	   */
	  public String getDownloadUrl(MediaItem item);
	  
}
