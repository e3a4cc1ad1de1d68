/*
 * Runs a text image search on a background task, shows the results in a grid, and lets the user
 * preview an item, save its cached image to the gallery, or open its source URL. A search button
 * click or the keyboard's search action calls getOrders, which checks the query length and the
 * connection before search starts a SearchTask. The task fills the shared items field off the UI
 * thread, and onPostExecute then calls setItems to rebuild the grid adapter over that list. The
 * same items field is read by the per-item action dialog by position and is kept in the saved
 * state across recreation. Banner and interstitial ads are set up once in onCreate, and the
 * interstitial is shown after some actions only when Functions.ReklamGoster allows it and the ad
 * has loaded.
 */
package com.pelrirel.photodownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrirel.photodownload.adapter.Search_Adapter;
import com.pelrirel.photodownload.command.FileCache;
import com.pelrirel.photodownload.command.Functions;
import com.pelrirel.photodownload.command.MediaItem;
import com.pelrirel.photodownload.command.SimpleProvider;
import com.pelrirel.photodownload.command.provider1_Goog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Tab_Search extends Activity
{

	/**
	 * setObjectsFromXML looks these views up, and onCreate calls it before restoring items or
	 * wiring listeners, because both of those steps use these fields.
	 */
	private GridView _GW_Search;
	private EditText _ET_Search_PhotoSearch;
	private ImageButton _ImgBtn_Search_Search;
	
	/**
	 * Loaded once in getReklam; callers check isLoaded before showing it, so a failed or pending
	 * load just shows nothing.
	 */
	private InterstitialAd interstitial; //Interstitial Ad
	private AdView adView; //Admob Banner
	
	private Search_Adapter adapter = null;
	/**
	 * Holds the activity itself until onDestroy clears it; SearchTask checks it to tell whether
	 * the screen still exists.
	 */
	private Context context = this;
	public String SortHelper = "NONE";
	private InputMethodManager imm = null;
	/**
	 * Created by SearchTask.onPreExecute and dismissed by onPostExecute, by getOrders when there
	 * is no connection, and by onDestroy, so it never outlives the window.
	 */
	public ProgressDialog searchProgressDialog = null;
	
	private SimpleProvider searchProvider; //Aktif Servis

	/**
	 * Index into the provider list that SearchTask builds. 0 means try every supported provider in
	 * order; any other value means only that index is queried.
	 */
	private int ServerID = 0;
	/**
	 * The current result list, written by SearchTask and read by the grid adapter, the action
	 * dialog (by position) and onSaveInstanceState.
	 */
	private ArrayList<MediaItem> items = null;
	
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_search);

		setObjectsFromXML();
		// The last result list is restored from the saved state so the grid is rebuilt after
		// recreation, e.g. on rotation; onSaveInstanceState keeps it.
		if (savedInstanceState != null) {
		    items = (ArrayList<MediaItem>) savedInstanceState.getSerializable("items");
		    this.setItems();
		}
		
		searchProvider = null;
		Functions.showSocialReminders(context);
		GetOnClickButton();
		getReklam();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("items", items);
	}
	
	/**
	 * Dismissing the dialog here keeps it from outliving the activity's window, and clearing
	 * context makes a still-running SearchTask skip its result handling.
	 */
	protected void onDestroy()
	{		
		context = null;
		if(searchProgressDialog != null)
		{
			searchProgressDialog.dismiss();
		}
		searchProgressDialog = null;
		if(adView != null){
			adView.destroy();
		}
		items = null; 
		super.onDestroy();
	}
	
	protected void onResume()
	{
		if(adView != null){
			adView.resume();
		}
		super.onResume();
	}
	
    public void setObjectsFromXML()
    {
    	_GW_Search = (GridView)findViewById(R.id.GW_Search);
    	_ET_Search_PhotoSearch = (EditText) findViewById(R.id.ET_Search_PhotoSearch);
    	_ImgBtn_Search_Search = (ImageButton) findViewById(R.id.ImgBtn_Search_Search);
    	imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }

	/**
	 * Wires the two ways to start a search, the image button and the keyboard's search action, to
	 * the same getOrders call.
	 */
	public void GetOnClickButton()
	{
		View.OnClickListener listener=new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(_ImgBtn_Search_Search.getId() == v.getId() )
				{
					getOrders();
				}					
			}
		};
		
		_ImgBtn_Search_Search.setOnClickListener(listener);
		
		_ET_Search_PhotoSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) 
		        {
		        	getOrders();
		            handled = true;
		        }
		        // Other editor actions return false, so the text field keeps its default behaviour
		        // for them.
		        return handled;
		    }
		});
	}
	
	/**
	 * Validates the query and the connection before searching. For example, "a" shows the prompt
	 * message, while "ab" goes on to search.
	 */
	private void getOrders()
	{
		// The length is measured before trimming, so two spaces pass this check and reach the task
		// as an empty query after its trim.
		if(_ET_Search_PhotoSearch.getText().toString().length() < 2)
		{
			Functions.MessageBox(context, getResources().getString(R.string.ResimAdiYazin));
		}
		else
		{
			if(!Functions.InternetControl(context, true))
			{
				if(searchProgressDialog != null)
				{
					searchProgressDialog.dismiss();	
				}
			}
			else
			{
				// Hides the keyboard so the result grid is not covered while the search runs.
				imm.hideSoftInputFromWindow(_ET_Search_PhotoSearch.getWindowToken(), 0);
				
    			try
    			{					
					search();
				}
    			catch(Exception e)
    			{

				}  
			}	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{				
		return false;
	}
	
	//Yeni Provider Eklendiğinde aşağıya class ile birlikte ekle.
	public void search() throws InterruptedException
	{	  
		new SearchTask().execute(_ET_Search_PhotoSearch.getText().toString());
	}
	
	/**
	 * Builds a fresh adapter over the current list each time. A null list leaves the grid's
	 * previous adapter in place.
	 */
	private void setItems()
	{
		if(items!= null)
		{
			adapter = new Search_Adapter(this, items);
			_GW_Search.setAdapter(adapter);
			adapter.setSelectButtonClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// The select button's tag carries its MediaItem. Its Index is used as a
					// position in items, so it has to match the item's place in that list.
					MediaItem item = (MediaItem)v.getTag();
					ShowItemActionSelection(item.Index);
				}
			});	
		}
	}
	
	/**
	 * Offers three choices by position: 0 preview, 1 save, 2 open URL. The local items array
	 * shadows the field, so the results are reached through this.items or Tab_Search.this.items.
	 * For example, a 35-character title is cut to its first 20 characters.
	 */
	private void ShowItemActionSelection(final int position)
	{
		CharSequence [] items = {getResources().getString(R.string.Onizleme),getResources().getString(R.string.Indir) ,getResources().getString(R.string.UrlAc)};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String MediaItemTitle = ""; 
		try{
		 // Titles are cut to at most 20 characters; a null title falls back to the generic prompt.
		 MediaItemTitle = this.items.get(position).Title;
		 MediaItemTitle = MediaItemTitle.substring(0, Math.min(20, MediaItemTitle.length()));
		}catch(Exception e){
			MediaItemTitle = getResources().getString(R.string.IslemSeciniz);
		}
		
			builder.setTitle(MediaItemTitle);		
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int item)
		    {	
				switch(item)
			    {
			    	case 0:
			    		// Search_Preview receives its data through static fields, so both are set
			    		// before startActivity creates it.
			    		Search_Preview.position = position;
			    		Search_Preview.mediaitem = Tab_Search.this.items;
			    		
			   			Tab_Search.this.startActivity(new Intent(Tab_Search.this.context, Search_Preview.class));
			   			
			   			if(Functions.ReklamGoster(context, "Preview"))
						{
							if (interstitial.isLoaded())
							{
								interstitial.show();
							}
						}
	    			break;
	    			
			    	case 1:
			    		// Saves the copy already cached for DownloadUrl; nothing new is downloaded
			    		// here.
			    		saveImageToSD(Tab_Search.this.items.get(position).DownloadUrl);
			    	break;
			    	
			    	case 2:
			    		// Opens the item's OrginalURL in whichever app handles ACTION_VIEW for it.
			    		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(Tab_Search.this.items.get(position).OrginalURL)));
			    	break;
			    }
			}});
			
			AlertDialog alert = builder.create();
			alert.show();
	}
	
	 /**
	  * Decodes the cached file and re-encodes it as JPEG in memory. It then writes it to a new
	  * file under Functions.PathImageDownload, named Img plus the current milliseconds and .jpg,
	  * registers it with MediaStore on success, and ends with a result dialog.
	  */
	 public void saveImageToSD(final String url)
	 {
		 //SDCARD	 
		 Bitmap bmp = Functions.decodeFile(new FileCache(context).getFile(url));
		 // No bitmap when the image has not finished loading or its download failed.
		 if (bmp == null) {
			 Functions.MessageBox(context, context.getResources().getString(R.string.BeklenmedikHataOlustu));
			 return;
		 }
         final File myFile;
         FileOutputStream fOutputStream ;
         final ByteArrayOutputStream stream = new ByteArrayOutputStream();
         // Re-encoding at quality 100 makes the saved file JPEG whatever the cached format was,
         // matching the .jpg name and the image/jpeg type given to MediaStore.
         bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
         String FileName = "Img" + System.currentTimeMillis() + ".jpg";
         myFile = new File(Functions.PathImageDownload + File.separator + FileName);
         boolean errorFlag = false;
		try {
			// A failure here already marks the save as failed, even though opening the stream
			// below is still attempted.
			myFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			errorFlag = true;
		}
 fOutputStream=null;
 try
 {
  fOutputStream=new FileOutputStream(myFile);
 } 
 catch(FileNotFoundException e)
 {
  e.printStackTrace();
  errorFlag = true;
 }
 
 // A write failure sets errorFlag, so a partial file is neither added to the gallery nor
 // reported as a success.
 try {
  if (fOutputStream != null) {
   fOutputStream.write(stream.toByteArray());
   fOutputStream.close();
  }
 } catch (IOException e) {
  e.printStackTrace();
  errorFlag = true;
  try { fOutputStream.close(); } catch (IOException e2) { }
 }
 
 // Any failed step leads to a single error dialog, and nothing is added to MediaStore.
 if (errorFlag) {
	 AlertDialog.Builder alert = new AlertDialog.Builder(context);
	   alert.setMessage(context.getResources().getString(R.string.BeklenmedikHataOlustu));
	   alert.setNegativeButton(R.string.Tamam, new DialogInterface.OnClickListener() {
	       @Override
	    public void onClick(DialogInterface dialog, int id) {
	      dialog.cancel();
	     }
	   });
	   alert.show();
}
 else
 {
  //----------------- RESMİ GALERİYE KAYDEDER -----------------------            
  ContentValues values = new ContentValues();
     // Registering the path, name, size and type in MediaStore lets gallery apps list the new
     // file.
     values.put(MediaStore.Images.Media.DATA, myFile.getAbsolutePath());
     values.put(MediaStore.Images.Media.TITLE, myFile.getName());
     values.put(MediaStore.Images.Media.SIZE, myFile.length());
     values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
     context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
             values); 
     //--------------------------------------------------------------------  
  AlertDialog.Builder alert = new AlertDialog.Builder(context);
  alert.setIcon(android.R.drawable.ic_menu_save);
  alert.setTitle(context.getResources().getString(R.string.Basarili));
  alert.setMessage(context.getResources().getString(R.string.IndirmeBasarili));
  alert.setPositiveButton(R.string.Open, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
       
    	  // Switches Main's tab host to the tab at index 3.
    	  Main.tabHost.setCurrentTab(3);
    		   
    	  if(Functions.ReklamGoster(context, "Preview"))
    	  {
    		  if (interstitial.isLoaded())
    		  {
    			  interstitial.show();
    		  }
    	  }
       
      }
     });

  alert.setNegativeButton(R.string.Tamam, new DialogInterface.OnClickListener() {		  
           public void onClick(DialogInterface dialog, int id) {
               dialog.cancel();
               
         	  if(Functions.ReklamGoster(context, "Preview"))
         	  {
         		  if (interstitial.isLoaded())
         		  {
         			  interstitial.show();
         		  }
         	  }
           
          }
      });
     alert.show();
    }
	 }
		 
	
	/**
	 * Initialises StartAppAd and requests the interstitial whatever the connection state. The
	 * banner AdView is always created, so onResume and onDestroy can use it, but it is added to
	 * the layout and loaded only when Functions.InternetControl reports a connection.
	 */
	protected void getReklam()
	{
		StartAppAd.init(this, Functions.STARTAPP_DEV_ID, Functions.STARTAPP_APP_ID);	
		
	    interstitial = new InterstitialAd(this);
	   	interstitial.setAdUnitId(Functions.MY_INTERSTITIAL_UNIT_ID);

	   	AdRequest adRequest = new AdRequest.Builder()
	    .build();	   		     
	   	interstitial.loadAd(adRequest);
	      
		adView = new AdView(this);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId(Functions.MY_BANNER_UNIT_ID);
	      
		LinearLayout layout = (LinearLayout) findViewById(R.id.SearchReklam_Admob);	      
		if(Functions.InternetControl(this, false))
		{
			layout.addView(adView);  
			AdRequest adRequestBanner = new AdRequest.Builder().build();
			adView.loadAd(adRequestBanner);
			StartAppAd.showSlider(this);
		}
	 }
	
 	/**
 	 * Takes the query as its only parameter and always returns null. The real result travels
 	 * through the items field, written in doInBackground and read on the UI thread in
 	 * onPostExecute.
 	 */
 	private class SearchTask extends AsyncTask<String, Integer, String> 
	{
 		@Override
		protected void onPreExecute() 
		{
			// Indeterminate dialog that the user may dismiss with back.
			searchProgressDialog = ProgressDialog.show(context, getResources().getString(R.string.Ariyor), getResources().getString(R.string.LutfenBekleyin), true);
			searchProgressDialog.setCancelable(true);
			super.onPreExecute();
		}
		
 		@Override
 		protected String doInBackground(String... params) 
 		{
 			String Query;
 			// The query is the field's text when execute was called, handed over in params.
 			Query = params[0]; 
    		if (Query != null)
    		{
    			Query = Query.trim();
    		}    			
    		   	
    		// The list is rebuilt on every run, and its positions are what ServerID refers to.
    		ArrayList<SimpleProvider> supportedProviders = new ArrayList<SimpleProvider>();
    		
    		// put supported providers into List	  			    		 
    		supportedProviders.add(new provider1_Goog(context));    			

    		// With only one provider listed this always leaves ServerID at 0, so the else branch
    		// below is reached only when more providers are listed.
    		if (ServerID > supportedProviders.size() - 1) 
    		{
    			ServerID = 0;
    		}
    		// Tries each supported provider in list order until one returns a non-empty list. For
    		// example, with the single provider returning 12 items, ServerID becomes 0 and the
    		// loop breaks. If it returns an empty list, n becomes 1 and the loop ends with items
    		// empty.
    		if(ServerID == 0) 
    		{
    			int n = 0;
    			for (SimpleProvider p : supportedProviders) 
    			{
    				searchProvider = p;
    				if (!p.isSupported()) continue;
    					items = searchProvider.getList(Query);
    				if (items != null) {
   					ServerID = n;
   				}

   				// A null result from getList counts as an empty one.
   				if (items == null || !(items.size() > 0))
   				{ 
   					n += 1;
   					continue;
   				}
   				break;
   			}
   		}
   		else
   		{   			
   			// Only the provider at ServerID is actually queried, because the guard skips every
   			// other index; its exceptions are logged, not rethrown.
   			for(int n=ServerID;n<supportedProviders.size();n++)
   			{
   				searchProvider = supportedProviders.get(n);
   				if(n == ServerID) try
   				{
   					items = searchProvider.getList(Query);
   					if(items != null && items.size() > 0) break;
   					if(ServerID == 0) break;
   				} 
   				catch (Exception e) 
   				{
   					Log.v("Provider", "provider error", e);
   				}
   			}
   		}
 			
 		return null;
 		}
	
    		
	@Override
	protected void onPostExecute(String result) 
	{   
		// After onDestroy, e.g. when the app was left during the search, context is null and
		// there is no screen left to show the results on.
		if (context == null) return;
		
		if (searchProgressDialog != null) 
		{
			searchProgressDialog.dismiss();	
		}
		
		// items is whatever the last queried provider returned; if every provider was skipped or
		// threw, it still holds the previous search result, and a null value counts as none found.
		if(items == null || items.size() == 0){
			Functions.MessageBox(context,"Record Not Found");
		}
		// An empty list produces an empty adapter and clears the old grid, while a null list
		// leaves the previous results showing.
		setItems();
		
		super.onPostExecute(result);
	}
}
	

}
