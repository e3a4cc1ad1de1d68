/*
 * Full-screen viewer for one image file. The caller passes the file through the static field
 * before starting this activity. onCreate binds the views and starts loading the image in the
 * background. It then wires the share, set-as, open-in-gallery and exit buttons to one listener
 * and sets up a banner and an interstitial ad. The back key is swallowed, so the Exit button is
 * the way out, and it may show the interstitial before finishing.
 */
package com.pelrirel.photodownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrirel.photodownload.command.Functions;
import com.pelrirel.photodownload.command.TouchImageView;
import com.pelrirel.photodownload.imageloader.File_ImageLoading;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Photo_Preview extends Activity 
{
	private Context context=this;
	private TouchImageView _Img_Photo_Preview_TouchImageView;
	private ImageButton _ImgBtn_Preview_Gallery;
	private ImageButton _ImgBtn_Preview_Background;
	private ImageButton _ImgBtn_Preview_Share;
	private ImageButton _ImgBtn_Preview_Exit;
	private String Path;
	private TextView _TW_Preview_Title;
	private AdView adView;
	/**
	 * Precondition: this must be non-null when the activity is first created, because
	 * setObjectsFromXML dereferences it immediately; a recreated activity takes it back from its
	 * saved state. onDestroy resets it to null.
	 */
	public static File file;
	private boolean CheckInternet=false;
	private String Title;
	/**
	 * Created and loaded in getReklam, and shown only from the Exit button.
	 */
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		if (savedInstanceState != null) {
			file = (File) savedInstanceState.getSerializable("file");
		}
		
		// Order matters: the views must be bound before GetOnClickButton attaches listeners to
		// them.
		setObjectsFromXML();
		GetOnClickButton();
		getReklam();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("file", file);
	}
	
	@SuppressWarnings("deprecation")
	public void setObjectsFromXML()
	{
		_ImgBtn_Preview_Exit=(ImageButton) findViewById(R.id.ImgBtn_Preview_Exit);
		_ImgBtn_Preview_Gallery=(ImageButton) findViewById(R.id.ImgBtn_Preview_Gallery);
		_ImgBtn_Preview_Share=(ImageButton) findViewById(R.id.ImgBtn_Preview_Share);
		_ImgBtn_Preview_Background=(ImageButton) findViewById(R.id.ImgBtn_Preview_Background);
		
		_Img_Photo_Preview_TouchImageView=(TouchImageView) findViewById(R.id.Img_Photo_Preview_TouchImageView);
		_TW_Preview_Title=(TextView) findViewById(R.id.TW_Preview_Title);
		
		Path = file.getAbsolutePath();
		Title=file.getName();
		
		// The image is decoded off the UI thread by File_ImageLoading, so the title below is set
		// before the picture appears.
		new File_ImageLoading(_Img_Photo_Preview_TouchImageView).execute(file.getAbsoluteFile());						
		
		_TW_Preview_Title.setText(""+Title);
		
		Log.i("Lumora Preview","Path : "+Path);
	}

	public void GetOnClickButton()
	{
        // One listener serves all four buttons and picks its action by comparing the clicked
        // view's id.
        View.OnClickListener listener = new View.OnClickListener() 
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) 
			{
			if (_ImgBtn_Preview_Share.getId()==v.getId()) 
			{
				// Unlike the share in Main, this one passes Path so the image file itself is
				// attached.
				Functions.GetShare(context, "Photo Sharing","Lumora Photo Download Android Application URL: https://play.google.com/store/apps/details?id="+context.getPackageName(),Path);				 
			}
			else if ( _ImgBtn_Preview_Background.getId()==v.getId()) 
			{
				// Offers the image to apps that accept ACTION_ATTACH_DATA, as a file URI of its
				// absolute path.
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);  
				intent.setDataAndType(Uri.parse("file://"+Path), "image/*");  
				intent.putExtra("jpg", "image/*");  
				startActivity(intent);     
			}
			else if (_ImgBtn_Preview_Gallery.getId()==v.getId()) 
			{
				Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // Adds the file scheme to the absolute path so a viewer app can open it as a file
                // URI.
                intent.setDataAndType(Uri.parse("file://"+file.getAbsolutePath()), "image/*");
                startActivity(intent);    
			}
			else if (_ImgBtn_Preview_Exit.getId()==v.getId()) 
			{
				
				// The interstitial needs three conditions: Functions allows an ad for "Preview",
				// the main activity is still alive, and the ad has finished loading. If any one
				// fails, the activity just closes.
				if (Functions.ReklamGoster(context, "Preview")) 
			    {
					if (Main.UygulamaAcik) 
					{
						if (interstitial.isLoaded()) 
						{
							interstitial.show();										
						}
					}
			    }
				
				// Runs whether or not an ad was shown.
				finish();
			}
				
			}
		};
			
		 _ImgBtn_Preview_Share.setOnClickListener(listener);
		 _ImgBtn_Preview_Background.setOnClickListener(listener);
		 _ImgBtn_Preview_Gallery.setOnClickListener(listener);
		 _ImgBtn_Preview_Exit.setOnClickListener(listener);
	}
	protected void getReklam()
	{
		// The interstitial request is made even when offline. Only the banner is gated by the
		// connection check below.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Functions.MY_INTERSTITIAL_UNIT_ID);
		
		 AdRequest adRequest = new AdRequest.Builder()
	     .build();

		 interstitial.loadAd(adRequest);
		 
		 adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(Functions.MY_BANNER_UNIT_ID);
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.Photo_PreviewReklam_Admob);
			CheckInternet=Functions.InternetControl(this, false);
			// Offline, the banner is never added to the layout or loaded, but it is still created,
			// so onDestroy destroys it either way.
			if (CheckInternet) 
			{					
				layout.addView(adView);	
			
				AdRequest request = new AdRequest.Builder().build();
				adView.loadAd(request);				
			}
	}
	
	@Override
    protected void onDestroy() 
    {
    	if (adView!=null) 
    	{
			adView.destroy();
		}
    	// Clears the shared file so a later start cannot show a stale image without the caller
    	// setting it again.
    	file = null;
    	super.onDestroy();
    }
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {

                // The back press is consumed and nothing happens, so leaving the preview depends
                // on the Exit button.
                return true;

            } else if (event.getAction() == KeyEvent.ACTION_UP
                    && event.isTracking() && !event.isCanceled()) {
                // Returning false for the tracked back release keeps the default back action from
                // closing the activity.
                return false;
            }

            return super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }
}
