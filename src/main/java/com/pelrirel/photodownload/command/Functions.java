/*
 * Shared static helpers: connectivity and storage checks that can warn through a dialog, share and
 * market intents, a rating reminder driven by a preference counter, subsampled bitmap decoding,
 * photo deletion, and day-scoped counters that decide when ads are shown. clearTemp, ReklamGoster
 * and StartReklam_Goster all share BugununTarihi, the last day seen as dd.MM.yyyy. Whichever
 * method updates it first on a new day makes the others see the same day, so those others then
 * skip their own resets.
 */
package com.pelrirel.photodownload.command;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.pelrirel.photodownload.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Functions {
	public static boolean WebAlertControl=true;
	
	public static String  STARTAPP_DEV_ID="YOUR_STARTAPP_DEV_ID";
	public static String  STARTAPP_APP_ID="YOUR_STARTAPP_APP_ID";
	
	//################ Reklam Sabitleri ################ 
	public static  String  MY_INTERSTITIAL_UNIT_ID= "YOUR_INTERSTITIAL_UNIT_ID";
    public static  String  MY_BANNER_UNIT_ID="YOUR_BANNER_UNIT_ID";
    //#########################################
    
    //##############Gecikme Sayaç#####################
    public static DateFormat FormatDateTime= new SimpleDateFormat("dd.MM.yyyy HH:mm");
    public static DateFormat FormatDate= new SimpleDateFormat("dd.MM.yyyy");
    /**
     * This is captured at class load. Comparing it with today's formatted date is how the daily
     * resets detect a new day.
     */
    public static String BugununTarihi =FormatDate.format(new Date());
    /**
     * Counts preview exits since the last reset. It lives only in memory and restarts at 0 with
     * the process.
     */
    public static int ExitPreviewReklamCount=0;
    //################################
    
    //Files
    public static final String PathImageDownload=Environment.getExternalStorageDirectory().toString()+"/Examplesoft/ImageDownload";
    public static final String PathTempImageDownload =PathImageDownload+"/.Temp";
    
    /**
     * The preference key for the reminder state: 1, the default, means reminders are on, and
     * either dialog answer sets it to 0.
     */
    public static String PREF_REMINDERS_STATE = "REMINDERS";
    public static String SDCARD_PATH =Environment.getExternalStorageDirectory().toString();
    
    public static void MessageBox(Context context,String str)
    {
    	Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
	/**
	 * Check the network connection.
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean InternetControl(Context context,boolean showMessage) {
		  boolean kontrol=false;
		  ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		   // Connected means an active network exists and is both available and connected.
		   // getActiveNetworkInfo is queried once per condition.
		   if(connectivity.getActiveNetworkInfo()!=null && connectivity.getActiveNetworkInfo().isAvailable() && connectivity.getActiveNetworkInfo().isConnected())
		    kontrol=true; 
		    else
		    {
		    	// The dialog only informs. false is returned at once without waiting for it.
		    	if(showMessage)
		    	{
			    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(context.getResources().getString(R.string.Internetbaglantinizikontroledin)).setNegativeButton(R.string.Tamam, new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int id) {
					    	 dialog.cancel();
					     }
					});
					builder.show();
		    	}
		    	kontrol=false;
		    }
		 return kontrol;
	}
	 /**
     * Control SDCard
     * @return
     */
    public static boolean GetSDCardKontrol(final Context context,boolean showMessage)
    {	
       	boolean kontrol=true;
       	// mkdirs also creates PathImageDownload as a parent, and a writable temp folder is the
       	// test for usable storage.
       	File file = new File(PathTempImageDownload);
       	if(!file.exists())
		 file.mkdirs();
       	// If mkdirs failed, the folder is missing and canWrite is false, so the result is false.
       	if(!file.canWrite()){
       		if(showMessage)
    	    {
	        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(context.getResources().getString(R.string.NoteSDCard)).setNegativeButton(R.string.Tamam, new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int id) {
				    	 dialog.cancel();
				     }
				});
				builder.show();
    	    }
			kontrol=false;
       	}
        return kontrol;
    }
    
    //###############################################
    public static void openMarket(Context context)
    {
    	try {
			// The market: URI needs an app that handles it. Otherwise the catch shows a toast.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
		} catch (Exception e) {
			MessageBox(context,context.getResources().getString(R.string.Androidmarketebaglanilamiyor));
		}
    }
	//#####################################
    public static void GetShare(Context mContext,String Subject,String  content,String Path)
    {
    	final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT,Subject);
        // The content is read as HTML and sent as styled text.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
        // A null Path shares text only. Otherwise a file: URI is attached as the stream while the
        // type stays text/plain.
        if(Path!=null)
        	intent.putExtra(Intent.EXTRA_STREAM,android.net.Uri.parse("file://"+Path) );
        mContext.startActivity(intent);   
    }
    
    
    /***
	 * Vote Message
	 */
	 public static  void showSocialReminders(final Context context)
	 {
		 // Counting happens only while reminders are on. After an answer the counter stops
		 // growing.
		 if(getRemindersState(context)== 1) 
	     {
			final SharedPreferences mSharedPref= PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = mSharedPref.edit();
			// The counter is incremented and committed on every call before the show decision.
			int count=mSharedPref.getInt("SOCIAL_REMINDER_COUNT", 0)+1;
			editor.putInt("SOCIAL_REMINDER_COUNT",count);
			editor.commit();	
		 	   	
			// The dialog shows on the 10th call and every 250th call. For example, counts 10, 250
			// and 500 show it, and 11 does not.
			if(count>0 && (count%250==0  || count==10))
	        {
			    	AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
				    alertDialog.setTitle(context.getResources().getString(R.string.NasilBuldunuz));
				    alertDialog.setMessage(context.getResources().getString(R.string.uygulamamizaoyverinmsg));
				    alertDialog.setNegativeButton(context.getResources().getString(R.string.oyversimdidegildugmesi),new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					    	    // Both answers turn reminders off for good. Dismissing the dialog
					    	    // another way records nothing, so it comes back at the next
					    	    // trigger count.
					    	    editor.putInt(PREF_REMINDERS_STATE, 0);
								editor.commit();
					      }
					    });
					    alertDialog.setPositiveButton(context.getResources().getString(R.string.oyversimdidugmesi),new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					        	openMarket(context); 
							  	editor.putInt(PREF_REMINDERS_STATE, 0);
							  	editor.commit();
						   }
				   });
				  alertDialog.show();
	        }
	    }
	}
	public static int getRemindersState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_REMINDERS_STATE, 1);
    }
	//############################Desifreleme###########################
	public static  String  decryptIt(String str) 
	{
		// The input is Base64-decoded twice, and the resulting bytes are read as UTF-8. Malformed
		// Base64 throws IllegalArgumentException to the caller.
		byte[] decodeValue = Base64.decode(Base64.decode(str, Base64.DEFAULT), Base64.DEFAULT);
		try {
			return new String(decodeValue,"UTF-8");
		} catch (UnsupportedEncodingException e) {}
	    return str;
	}
	
	//#########################OPtimizesed Bitmap############################
	public static Bitmap decodeFile(File f) {
	    // Uses a target of 600 pixels for the shorter side.
	    return decodeFile(f, 600);
	}

	public static Bitmap decodeFile(File f, final int REQUIRED_SIZE) {
	    try {
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // The first pass reads only the dimensions, with no pixel memory.
	        o.inJustDecodeBounds = true;
	        FileInputStream stream = new FileInputStream(f);
	        BitmapFactory.decodeStream(stream, null, o);
	        stream.close();
	        int width_tmp = o.outWidth;
	        int height_tmp = o.outHeight;
	        int scale = 1;
	        while (true) {
	            // Halving continues while both halves stay at or above the target. Example:
	            // 2400x1800 with target 600 gives 1200x900 and scale 2, then stops because 450 <
	            // 600.
	            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
	                break;
	            }
	            width_tmp /= 2;
	            height_tmp /= 2;
	            scale *= 2;
	        }
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        // A power-of-two sample size makes the decoder keep every scale-th pixel in each
	        // direction.
	        o2.inSampleSize = scale;
	        // The stream is reopened because the bounds pass consumed the first one.
	        stream = new FileInputStream(f);
	        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o2);
	        stream.close();
	        return bitmap;
	    } catch (IOException e) {}
	    return null;
	}

	public static void clearTemp() {
		// Runs only on a day change, deleting the entries directly inside the temp folder.
		if(!BugununTarihi.equals(FormatDate.format(new Date())))
		{
				File dir = new File(PathTempImageDownload);
				File[] arr = dir.listFiles();
				// listFiles returns null for a missing or unreadable folder. The date is then not
				// updated, so the next call tries again.
				if(arr==null) return;
				for (File file : arr)
				  file.delete();
				BugununTarihi =  FormatDate.format(new Date());
				Log.i("Test", "Ayni Degil");
			
		}
	}
	//######################################
	public static boolean getdeletePhoto(Context context, String path,long ID) 
	{
	    boolean result = false;
	    File file = new File(path);
        ContentResolver resolver = context.getContentResolver();
	    // Removes the MediaStore row with this ID, while the file itself is deleted separately.
	    result = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,BaseColumns._ID + "=" + ID, null) > 0;
	    // file.delete() runs first, so the file is deleted whatever the MediaStore result. The
	    // method returns true only when both succeeded.
	    return file.delete() && result;
	}
	
	public static boolean ReklamGoster(Context context,String type)
	{   
		boolean Goster=false;
		Log.i("ImageDownload", "Preview :"+ExitPreviewReklamCount);
	    // Only the "Preview" type is counted. Any other type returns false without touching the
	    // counter.
	    if(type.equals("Preview"))
	    {
	    	if(BugununTarihi.equals(FormatDate.format(new Date())))
	    	{
				    // On the same day, an ad shows at counts 0, 2, 5, 9, 14 and 19, that is on the
				    // 1st, 3rd, 6th, 10th, 15th and 20th exit, and never after.
				    if(ExitPreviewReklamCount==0 ||
					   ExitPreviewReklamCount==2 ||
					   ExitPreviewReklamCount==5 ||
					   ExitPreviewReklamCount==9 ||
					   ExitPreviewReklamCount==14||
					   ExitPreviewReklamCount==19)
					    Goster=true;
							
		    }else{
		    	// On a new day the ad shows and the counter resets, so it becomes 1 after the
		    	// increment.
		    	BugununTarihi=  FormatDate.format(new Date());
				ExitPreviewReklamCount=0;
				Goster=true;	  
		    }
		    ExitPreviewReklamCount++;
	    }
	    
	    
	    return Goster;
	}
	//###########################################################
	public static int StartReklamCount = 0;
	public static boolean StartReklam_Goster()
	{
		boolean Goster=false;
		if(BugununTarihi.equals(FormatDate.format(new Date())))
		{
			// On the same day, true only at counts 1 and 4, the 2nd and 5th call. On a new day the
			// method resets to 0, returns false, and the following call shows the ad.
			if(StartReklamCount==1 || StartReklamCount==4)
				Goster=true;
		}else{
			BugununTarihi=  FormatDate.format(new Date());
			StartReklamCount=0;
		}
		StartReklamCount++;
		return Goster;
	}
}
