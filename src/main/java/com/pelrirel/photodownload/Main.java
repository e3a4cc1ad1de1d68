/*
 * Hosts the app's four tabs and handles app-wide actions: share, rate, disclaimer, exit
 * confirmation and ads. onCreate first opens Photo_Preview when the activity was launched with an
 * image URI, then runs the storage check, reminders and ad setup, and only after that builds the
 * tabs. The static tabHost and UygulamaAcik let other classes see the tab host and whether this
 * activity is alive; both are set in onCreate and reset in onDestroy. The back key and the Exit
 * menu item both go through exitApp, which asks for confirmation before finishing.
 */
package com.pelrirel.photodownload;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrirel.photodownload.command.ControlNewProgram;
import com.pelrirel.photodownload.command.ControlNewVersion;
import com.pelrirel.photodownload.command.Functions;
import com.startapp.android.publish.StartAppAd;

import java.io.File;

public class Main extends TabActivity 
{
	private Context context=this;
	/**
	 * Assigned only in onCreate and set back to null in onDestroy, so anyone reading it from
	 * another class must allow for null.
	 */
	public static TabHost tabHost;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Kept so getReklam can hand the same bundle to the splash ad after onCreate has stored it.
	 */
	private Bundle savedIS = null;
	/**
	 * True from onCreate until onDestroy; Photo_Preview checks it before showing its interstitial,
	 * so that ad only appears while this activity exists.
	 */
	public static boolean UygulamaAcik = true;
     
    @Override
    protected void onDestroy() {
    	// Clears temporary files and the shared static state before the superclass teardown, so
    	// later readers of tabHost or UygulamaAcik see that the host is gone.
    	Functions.clearTemp();
    	tabHost = null;
    	UygulamaAcik = false;
    	Log.i("Image Download","Uygulama Kapandi");
    	super.onDestroy();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
       
        savedIS = savedInstanceState;
        
        UygulamaAcik = true;
        
        // Each call to getAcilanResim runs a new content query, so this block queries twice.
        // Photo_Preview.file has to be set before startActivity because the preview's onCreate
        // reads it at once.
        if (getAcilanResim()!=null) 
        {
        	Photo_Preview.file = getAcilanResim().getAbsoluteFile();
        	Intent intent = new Intent(context, Photo_Preview.class);
        	startActivity(intent);
		}
        
        // The false argument is passed through to Functions. Its effect is not visible here.
        Functions.GetSDCardKontrol(context, false);
        
         Functions.showSocialReminders(context);
            
        // Runs after savedIS is assigned, because the splash ad in getReklam uses that bundle.
        getReklam();
       
        tabHost = getTabHost();       
        
        // Tabs are added in this fixed order (search, photos, list, download) under the tags
        // "tab1" to "tab4". Each tab hosts its own activity, started through an Intent.
        View tab1 = createTabView(tabHost.getContext(), getResources().getString(R.string.Search));
         tabHost.addTab(tabHost.newTabSpec("tab1")    // Tab Spec
             .setIndicator(tab1)
             .setContent(new Intent(this,Tab_Search.class)));
         
        View tab2 = createTabView(tabHost.getContext(), getResources().getString(R.string.Resimler));
        tabHost.addTab(tabHost.newTabSpec("tab2")    // Tab Spec
                .setIndicator(tab2)
               .setContent(new Intent(this,Tab_Photo.class)));
        
        View tab3 = createTabView(tabHost.getContext(), getResources().getString(R.string.Listem));
        tabHost.addTab(tabHost.newTabSpec("tab3")    // Tab Spec
                .setIndicator(tab3)
               .setContent(new Intent(this,Tab_MyList.class)));
        
        View tab4 = createTabView(tabHost.getContext(), getResources().getString(R.string.Download));
        tabHost.addTab(tabHost.newTabSpec("tab4")    // Tab Spec
                .setIndicator(tab4)
                .setContent(new Intent(this,Tab_Download.class)));
        
     }
    
  /**
   * Inflates the shared tab indicator layout with no parent and puts the caption into its tabsText
   * view. Each call returns a new view, one per tab.
   */
  @SuppressLint("InflateParams") private View createTabView(final Context context, final String text) {
	  		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
	  		TextView tv = (TextView) view.findViewById(R.id.tabsText);
	  		tv.setText(text);
	  		return view;
  		}
  
   @Override
   public boolean onCreateOptionsMenu(Menu menu) 
   {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
       // Handle item selection
       switch (item.getItemId()) 
       {
           case R.id.menuShare:                
    			  // Shares a recommendation text built from the package name. The null last
    			  // argument means no file path is attached, unlike the share in Photo_Preview.
    			  Functions.GetShare(this, "I would recommend","Lumora Photo Download Android Application URL: https://play.google.com/store/apps/details?id="+context.getPackageName(),null);
           break;
           
           case R.id.menuRate: 
        	      Functions.openMarket(context);
           break;
           
           case R.id.menuDisclaimer:
        	     // The text uses an @app_name placeholder, and the single replace call at the end
        	     // substitutes every occurrence with the display name.
        	     String feragatText = ("@app_name DOES NOT HOST any of the photo displayed on search results.\n\n2. @app_name uses public search engines which indexes files which are "
						+ "located on remote servers which neither  @app_name nor it's affiliates have any connection with / control of / "
						+ "association with.\n\n3. You download files from another host service. (NOT FROM  @app_name)\n\n4. To "
						+ "remove a file tap on the Photos list and select 'Delete file'.\n\n5. YOU EXPRESSLY AGREE THAT USE OF THIS "
						+ "SOFTWARE IS AT YOUR SOLE RISK. THE SERVICE IS PROVIDED ON AN 'AS IS' AND 'AS AVAILABLE' BASIS. YOU UNDERSTAND"
						+ " AND EXPRESSLY AGREE THAT USE OF  @app_name'S SERVICES ARE AT YOUR SOLE RISK, THAT ANY MATERIAL AND/OR "
						+ "DATA DOWNLOADED OR OTHERWISE OBTAINED THROUGH THE USE OF  @app_name'S SERVICES IS AT YOUR OWN DISCRETION "
						+ "AND RISK AND THAT YOU WILL BE SOLELY RESPONSIBLE FOR ANY DAMAGE TO YOUR SYSTEM OR LOSS OF DATA THAT RESULTS "
						+ "FROM THE DOWNLOAD OF SUCH MATERIAL AND/OR DATA.  @app_name DISCLAIMS ALL WARRANTIES OF ANY KIND, EXPRESS OR "
						+ "IMPLIED, INCLUDING WITHOUT LIMITATION ANY WARRANTY OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE, "
						+ "NON-INFRINGEMENT OR TITLE AND IT MAKES NO WARRANTY OR REPRESENTATION REGARDING THE RESULTS THAT MAY BE OBTAINED "
						+ "FROM THE USE OF  @app_name SERVICES, REGARDING THE ACCURACY OR RELIABILITY OF ANY INFORMATION OBTAINED "
						+ "THROUGH  @app_name'S SERVICES, REGARDING ANY GOODS OR SERVICES PURCHASED OR OBTAINED THROUGH  @app_name'S "
						+ "SERVICES, REGARDING ANY TRANSACTIONS ENTERED INTO THROUGH  @app_name'S SERVICES OR THAT  @app_name'S SERVICES"
						+ " WILL MEET ANY USER'S REQUIREMENTS, BE UNINTERRUPTED, TIMELY, SECURE OR ERROR FREE."
						+ "\n\n").replace("@app_name", "Lumora Image Download");
        		 
				AlertDialog alert = new AlertDialog.Builder(context).create();
    			alert.setTitle(getResources().getString(R.string.feragat));
    			alert.setMessage(feragatText);  
    			
    			// The only button just dismisses the dialog. No state changes.
    			alert.setButton(getResources().getString(R.string.Tamam), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();						
					}
				});
    			alert.show();
        	   
           break;
           
           case R.id.menuExit:	
        	    exitApp();      	   
           break;
       }
       // Returns true for every item, including ids not handled by the switch, so unknown items
       // are consumed silently.
       return true;
   }
   
   /**
    * Shows a confirmation dialog. Only the positive button ends the activity, and it shows the
    * exit ad before calling finish; cancel just closes the dialog.
    */
   public void exitApp()
   {
	   AlertDialog.Builder alertCl = new AlertDialog.Builder(this);
		alertCl.setTitle(getResources().getText(R.string.IslemSeciniz));
		alertCl.setMessage(getResources().getText(R.string.Cikmakistiyormusunuz));
		alertCl.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		alertCl.setPositiveButton(getResources().getText(R.string.Cikis), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) 
			{	
				getExitReklam();
				finish();
			}
		});
	   
		alertCl.setNegativeButton(getResources().getText(R.string.Iptal), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) 
			{
				dialog.cancel();	
			}
		});
		alertCl.show();
   }
   
   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
       // Only the first ACTION_DOWN of a back press (repeat count 0) opens the exit dialog and
       // consumes the event, so holding the key does not open more dialogs.
       if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
           if (event.getAction() == KeyEvent.ACTION_DOWN
                   && event.getRepeatCount() == 0) {

               exitApp();
               return true;

           } else if (event.getAction() == KeyEvent.ACTION_UP
                   && event.isTracking() && !event.isCanceled()) {
               // Returning false for the tracked back release keeps the default back handling from
               // finishing the activity behind the dialog.
               return false;
           }

           // Any other back event, such as a repeated key-down or a cancelled release, goes to the
           // default handling.
           return super.dispatchKeyEvent(event);
       }

       return super.dispatchKeyEvent(event);
   }
   
   public void getExitReklam()
   {
	    // Shows the ad, then loads the next one, but only when Functions reports a connection.
	    // Offline, exiting shows nothing.
	    if (Functions.InternetControl(context, false)) 
		{
			startAppAd.showAd();
        	startAppAd.loadAd();
		}
   }
   
   protected void getReklam()
   {
	   // The ad SDK is initialised on every onCreate, whether or not the device is online.
	   StartAppAd.init(this,Functions.STARTAPP_DEV_ID, Functions.STARTAPP_APP_ID);
	   if (Functions.InternetControl(context, false))
	   {
		   
		   // The version and new-program checks run only when online. They receive this activity
		   // so they can show UI of their own.
		   ControlNewVersion.getVersionControl(this);
		   ControlNewProgram.getNewProgramControl(this);
		   
		   // The splash ad is shown only when Functions.StartReklam_Goster allows it, and only
		   // inside the online branch.
		   if (Functions.StartReklam_Goster()) 
			{
				 StartAppAd.showSplash(this, savedIS);
			}	   		   
	   }
   }
   
   @Override
	protected void onResume() 
	{
		super.onResume();
		
		// Forwards resume to the ad object so it can track the activity lifecycle.
		startAppAd.onResume();
		
	}

   /**
    * Resolves the launching intent's data URI to a file path through the MediaStore DATA column.
    * Any exception on the way, such as missing data or an empty cursor, is caught and null is
    * returned. Null therefore means "no image to open".
    */
   public File getAcilanResim()
   {
       File gelen = null;
       Cursor cursor = null;
       try 
       {
       	   Uri url = getIntent().getData();
		   
		   String[] fileColumn = {MediaStore.Images.Media.DATA};
           cursor = context.getContentResolver().query(url, fileColumn, null, null, null);
           
           int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
           // Only the first row is read; if a URI matches several rows, the rest are ignored.
           cursor.moveToFirst();
   		   gelen = new File(cursor.getString(columnIndex));
   		   
       } 
       catch (Exception e) 
       {	
    	   return gelen;
       }
       finally 
       {
          // The cursor is closed on both the success path and the exception path, and any error
          // from close is swallowed so it cannot replace the result.
          if(cursor!=null)
        	  try 
        	  {
				cursor.close(); 
        	  } catch (Exception e) {}
       }
       
       return gelen;
   }
}
