/*
 * Shows a swipeable, zoomable preview of the media results held in the static fields mediaitem and
 * position, which must already hold a list and a valid index when onCreate runs. The static
 * TouchImageAdapter reads that same list and loads each page's DownloadUrl through ImageLoader.
 * The Download button decodes that image again from the file cache, writes it as a JPEG into the
 * download folder and registers it with MediaStore. The success dialog then may show the
 * interstitial loaded in getReklam. onSaveInstanceState stores both static values so a recreated
 * activity can restore them, and onDestroy resets them.
 */
package com.pelrirel.photodownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrirel.photodownload.command.ExtendedViewPager;
import com.pelrirel.photodownload.command.FileCache;
import com.pelrirel.photodownload.command.Functions;
import com.pelrirel.photodownload.command.ImageLoader;
import com.pelrirel.photodownload.command.MediaItem;
import com.pelrirel.photodownload.command.TouchImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Search_Preview extends Activity {
	private TextView _TW_Preview_Title;
	private ImageButton _ImgBtn_Preview_URLOpen;
	private ImageButton _ImgBtn_Preview_Download;

	/**
	 * Shared with the static adapter, which has no activity reference and reaches the list only
	 * through this field; getCount and onPageSelected need it non-null.
	 */
	public static ArrayList<MediaItem> mediaitem = null;
	private boolean checkInternet = false;

	/**
	 * Must be a valid index into mediaitem when onCreate runs, because it goes straight into
	 * mediaitem.get; -1 is the reset value onDestroy leaves behind.
	 */
	public static int position = -1;
	private Context context = this;
	/**
	 * Loaded once in getReklam and shown only from the buttons of the save-success dialog.
	 */
	private InterstitialAd interstitial;
	private AdView adView ;
	/*
	 * Ekrandan çıkıldıgı zaman silinmesi için arraylist
	 * nesnesinin null lanmasi gerekli
	 */
	@Override
	protected void onDestroy() {
		// Releases the banner that getReklam creates in onCreate.
		if (adView != null) {
			adView.destroy();
		}
		mediaitem = null;
		position = -1;
		super.onDestroy();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_preview);
		// A recreated activity takes the list and index back from its saved state, since
		// onDestroy cleared the static fields.
		if (savedInstanceState != null) {
			mediaitem = (ArrayList<MediaItem>) savedInstanceState.getSerializable("mediaitem");
			position = savedInstanceState.getInt("position");
		}
		setObjectsFromXML();
		GetOnClickButton();
		
		getReklam();
		
		ExtendedViewPager mViewPager = (ExtendedViewPager) findViewById(R.id.Img_Preview_ExtendedViewPager);
		// The adapter reads the static list, so mediaitem has to be filled before this line.
		mViewPager.setAdapter(new TouchImageAdapter());
		// position follows the page shown, so the title, Download and Open URL act on that result.
		ViewPager.SimpleOnPageChangeListener showPage = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				position = page;
				_TW_Preview_Title.setText(""+mediaitem.get(page).Title);
			}
		};
		mViewPager.setOnPageChangeListener(showPage);
		mViewPager.setCurrentItem(position);
		// When position is already the pager's current page (for example 0 on a fresh pager),
		// setCurrentItem fires no page-change event, so the listener is called by hand to set the
		// title.
		showPage.onPageSelected(position);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is stored as one serializable value, so its MediaItem elements must also be
		// serializable when the bundle is written.
		outState.putSerializable("mediaitem", mediaitem);
		outState.putInt("position", position);
	}

	public void setObjectsFromXML() {
		_ImgBtn_Preview_URLOpen = (ImageButton) findViewById(R.id.ImgBtn_Preview_URLOpen);
		_ImgBtn_Preview_Download = (ImageButton) findViewById(R.id.ImgBtn_Preview_Download);
		_TW_Preview_Title = (TextView) findViewById(R.id.TW_Preview_Title);
	}

	public void GetOnClickButton() {
		// One listener serves both buttons, told apart by view id; each acts on
		// mediaitem.get(position), the page now shown.
		View.OnClickListener _ClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (_ImgBtn_Preview_URLOpen.getId() == v.getId()) {
					// Resim URL adresine gider..
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mediaitem.get(position).OrginalURL)));
					
				} else if (_ImgBtn_Preview_Download.getId() == v.getId()) {
					// Resim indirilir..
					saveImageToSD(mediaitem.get(position).DownloadUrl);
				}
			}
		};
		_ImgBtn_Preview_URLOpen.setOnClickListener(_ClickListener);
		_ImgBtn_Preview_Download.setOnClickListener(_ClickListener);
	}
	/**
	 * Admob Reklam Dökümanlama
	 */
	protected void getReklam(){
		// Create the interstitial.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(Functions.MY_INTERSTITIAL_UNIT_ID);
	    // Create ad request.
	    AdRequest adRequestI = new AdRequest.Builder().build();
	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequestI);	
	    
		// Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(Functions.MY_BANNER_UNIT_ID);
		LinearLayout PreviewReklamLinear_Admob = (LinearLayout)findViewById(R.id.PreviewReklam_Admob);
		// The interstitial above is requested in every case, but the banner is only added and
		// loaded when InternetControl reports a connection.
		checkInternet = Functions.InternetControl(this, false);
		if (checkInternet) {
			// Add the AdView to the view hierarchy.
			PreviewReklamLinear_Admob.addView(adView);

			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
	}

	public void saveImageToSD(String url) {
		// Reads from the file cache filled by the pager's ImageLoader, not from the network; when
		// the image has not been loaded for that url, the save stops with the error message.
		Bitmap bmp = Functions.decodeFile(new FileCache(context).getFile(url));
		if (bmp == null) {
			Functions.MessageBox(context, context.getResources().getString(R.string.BeklenmedikHataOlustu));
			return;
		}

		// The bitmap is re-encoded at JPEG quality 100, so the saved file is a JPEG whatever the
		// cached format was.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		// The name comes from the current time in milliseconds, so a time of 12345 gives
		// Img12345.jpg in the download folder.
		String fileName = "Img" + System.currentTimeMillis() + ".jpg";
		File newFile = new File(Functions.PathImageDownload + File.separator
				+ fileName);
		// hata collects failures from every step, and the later steps still run after an earlier
		// one fails.
		boolean hata = false;
		try {
			newFile.createNewFile();
		} catch (IOException e) {
			hata = true;
			e.printStackTrace();
		}
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(newFile);
		} catch (FileNotFoundException e1) {
			hata = true;
			e1.printStackTrace();
		}
		// fo stays null only when opening the stream failed, and then no write is tried.
		if (fo != null) {
			try {
				fo.write(bytes.toByteArray());
				fo.close();
			} catch (IOException e) {
				hata = true;
				// Closing again after a failed write or close releases the stream; any error from
				// that second close is dropped.
				try { fo.close(); } catch (IOException e2) { }
				e.printStackTrace();
			}
		}

		// hata is set when creating, opening, writing or closing the file fails.
		if (hata) {
			AlertDialog.Builder aControl = new AlertDialog.Builder(this.context);
			aControl.setMessage(context.getResources().getString(
					R.string.BeklenmedikHataOlustu));
			aControl.setNegativeButton(R.string.Tamam,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			aControl.show();
		} else {

			// Registering the absolute path in DATA lets Tab_Download's path query list the new
			// image.
			ContentValues values = new ContentValues();

			values.put(MediaStore.Images.Media.DATA, newFile.getAbsolutePath());
			values.put(MediaStore.Images.ImageColumns.TITLE,
					newFile.getName());
			values.put(MediaStore.Images.ImageColumns.SIZE,
					newFile.length());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE,"image/jpeg");
			this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

			/* Başarılı olduğunu bildiren Alert Dialog */
			AlertDialog.Builder aControl = new AlertDialog.Builder(this.context);
			aControl.setIcon(android.R.drawable.ic_menu_save);
			aControl.setTitle(context.getResources().getString(R.string.Basarili));
			aControl.setMessage(context.getResources().getString(
					R.string.IndirmeBasarili));
			// Open closes this preview and switches Main's tab host to tab index 3; both buttons
			// show the interstitial only when ReklamGoster allows it for "Preview" and the ad has
			// finished loading.
			aControl.setPositiveButton(R.string.Open, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if(Functions.ReklamGoster(context, "Preview"))
								if(interstitial.isLoaded()){
									interstitial.show();
								}
							finish();
							Main.tabHost.setCurrentTab(3);
						}
					});
			aControl.setNegativeButton(R.string.Tamam, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if(Functions.ReklamGoster(context, "Preview"))
								if(interstitial.isLoaded()){
									interstitial.show();
								}
							dialog.cancel();
						}
					});
			aControl.show();
		}
	}

	static class TouchImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mediaitem.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets its own zoomable view and its own ImageLoader, given 800 as its size.
			TouchImageView img = new TouchImageView(container.getContext());
			ImageLoader imgLoader = new ImageLoader(container.getContext(),800);// 800 ön izleme resim boyutu.
			imgLoader.DisplayImage(mediaitem.get(position).DownloadUrl, img);
			// The view is added to the container and also returned as the page key, which is why
			// isViewFromObject compares by identity.
			container.addView(img, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			return img;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem returned for this page.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
