/*
 * Lists the images registered in MediaStore whose path contains the app's download folder, newest
 * first, in a grid. getOrders rebuilds the adapter from a fresh query on create, on every resume
 * and after each delete. Tapping a cell opens a menu to preview, add the photo to a saved list
 * through the PelrirelDB connection, delete it or share it; each action indexes the photo list
 * captured by that load. StartApp is set up once in onCreate and shows its slider only when a
 * connection is reported.
 */
package com.pelrirel.photodownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrirel.photodownload.adapter.Download_Adapter;
import com.pelrirel.photodownload.command.PelrirelDB;
import com.pelrirel.photodownload.command.CLS_Download_PHOTO;
import com.pelrirel.photodownload.command.CLS_MyList;
import com.pelrirel.photodownload.command.Functions;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.util.ArrayList;

public class Tab_Download extends Activity{
	private GridView _GW_Download;
	private TextView _TW_download_DosyaYok;
	
	private Context context = this;
	/**
	 * Opened once in onCreate; the add-to-list dialog reads the lists from it and stores the new
	 * list entry through it.
	 */
	private PelrirelDB conn;
	/**
	 * Replaced on every reload.
	 */
	private Download_Adapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_download);	
		this.conn = new PelrirelDB(Tab_Download.this);		
		setObjectsFromXML();	
		getReklam();
		// onResume also calls getOrders right after onCreate, so the grid is loaded twice on first
		// start.
		getOrders();	
	}
	
	public void setObjectsFromXML(){
		_GW_Download = (GridView)findViewById(R.id.GW_Download);
		_TW_download_DosyaYok = (TextView)findViewById(R.id.TW_download_DosyaYok);
	}
	
	/**
	 * Dosyalardan yada veritabanindan dosyaları alır
	 */
	private void getOrders() {	
		// The click listener set below captures this list, so a click position always maps into
		// the same load the grid adapter was built from.
		final ArrayList<CLS_Download_PHOTO> photos = getDownloadPhotoList();	
		adapter = new Download_Adapter(Tab_Download.this, photos);
		_GW_Download.setAdapter(adapter);
		// The no-files text shows only when the query returned zero photos.
		if (photos.size() > 0){
			_TW_download_DosyaYok.setVisibility(View.GONE);
		}else{
			_TW_download_DosyaYok.setVisibility(View.VISIBLE);
		}		
		
		_GW_Download.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,long id) {
           		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context); 
       			
				// The order of these labels fixes the switch cases below: 0 preview, 1 add to
				// list, 2 delete, 3 share.
				CharSequence[] items = {getResources().getText(R.string.Onizleme),getResources().getText(R.string.ListemeEkle), getResources().getText(R.string.Sil),getResources().getText(R.string.Share)};
     			/* Baslik fotoğraf adından alınmaya çalislıyor. Eğer Hata olursa Islem Seciniz*/
     			String baslik = getResources().getString(R.string.IslemSeciniz);
     			try{
     				// Titles are cut to at most 15 characters; a null title keeps the default
     				// caption.
     				String title = photos.get(position).getPHOTO_TITLE();
     				baslik = title.substring(0, Math.min(15, title.length()));
     			}catch (Exception e) {}
     			builder.setTitle(baslik);
     			builder.setItems(items, new DialogInterface.OnClickListener() {
     				@SuppressWarnings("deprecation")
     				public void onClick(DialogInterface dialog, int item) {
     					switch (item) {
     					case 0:
     						// Photo_Preview reads its image from this static field, so it is set
     						// before the activity starts.
     						Photo_Preview.file = new File(photos.get(position).getPHOTO_PATH());
							Intent intentP = new Intent(context,Photo_Preview.class);
							startActivity(intentP);
     						break;
     					
     					case 1:
     						android.app.AlertDialog.Builder Secenekler = new AlertDialog.Builder(context);
     						Secenekler.setTitle(getResources().getString(R.string.ListeSeciniz));

		         			final ArrayList<CLS_MyList> myLists = conn.getMYLIST_LIST();
		         			ArrayList<String> myListShows = new ArrayList<String>();
		         			// Names are added in list order, so the chosen dialog index selects
		         			// the same entry in myLists.
		         			for (int i = 0; i < myLists.size(); i++)
		         				myListShows.add(myLists.get(i).getMLIST_NAME());
		         			
	     					Secenekler.setItems(myListShows.toArray(new CharSequence[myListShows.size()]), new DialogInterface.OnClickListener() {
	            				public void onClick(DialogInterface dialog, int item) {
	            					conn.addNewML_PHOTO(myLists.get(item).getMLIST_ID(), photos.get(position).getPHOTO_TITLE(), photos.get(position).getPHOTO_PATH());		        					
	            					Functions.MessageBox(context, getResources().getString(R.string.Eklendi)+ " : " + myLists.get(item).getMLIST_NAME());
	            				}
	            			});
	     					
	     					AlertDialog al = Secenekler.create();
	     					al.show();
     						break;

     					case 2:
     						android.app.AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
     						alertdialog.setIcon(android.R.drawable.ic_delete); 
     						
     						/* Baslik fotoğraf adından alınmaya çalislıyor. Eğer Hata olursa Islem Seciniz*/
     						String basliks = getResources().getString(R.string.IslemSeciniz);
     						try{
     							// Same title rule as the menu but cut at 20 characters, so a
     							// 25-character title shows its first 20 and a shorter one stays
     							// whole.
     							String title = photos.get(position).getPHOTO_TITLE();
     							basliks = title.substring(0, Math.min(20, title.length()));
     						}catch (Exception e) {}
     						alertdialog.setTitle(basliks);
     						alertdialog.setMessage(getResources().getText(R.string.Areyousureyouwanttodeletethisfile))
     						.setCancelable(false)
     						.setPositiveButton(getResources().getText(R.string.Evet),new DialogInterface.OnClickListener() {
     							public void onClick(DialogInterface dialog,int id) {
     								// The grid reloads whether or not the delete succeeded; the
     								// message shows only on success.
     								if(Functions.getdeletePhoto(context, photos.get(position).getPHOTO_PATH(),photos.get(position).getPHOTO_ID())){
     									Functions.MessageBox(context,""+getResources().getText(R.string.Filedeleted));			
     									getOrders();
     								}else
     									getOrders(); // Hata olursa diye liste güncellenir.
     							}
     						})
     						.setNegativeButton(getResources().getText(R.string.Hayir),new DialogInterface.OnClickListener() {
		     							public void onClick(DialogInterface dialog, int id){
		     								dialog.cancel();
		     							}
		     					});
     						AlertDialog alert = alertdialog.create();
     						alert.show();
     						break;
             				
     					case 3:
     						// The share text uses the app's own package name, and the photo's file
     						// path is passed along as the shared image.
     						Functions.GetShare(context, "Photo Sharing",
									"Lumora Photo Download Android Application URL: "
													+ "https://play.google.com/store/apps/details?id="
													+ context.getPackageName(),
									photos.get(position).getPHOTO_PATH());
     						break;
     					}
     				}
     			});
     			AlertDialog alert = builder.create();
     			alert.show();
     		}                   
        });
	}
	
	/**
	 * StartApp Reklam Dökümanlama
	 */
	protected void getReklam(){
		// Init uses the configured developer and app ids every time; the slider then depends on
		// the connection check.
		StartAppAd.init(this, Functions.STARTAPP_DEV_ID, Functions.STARTAPP_APP_ID);
		boolean checkInternet = Functions.InternetControl(context, false);
		/*
		 * Eğer internet açıksa reklam yüklensin..
		 */
		if (checkInternet) 
			StartAppAd.showSlider(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Reloading on resume picks up images saved or deleted while this tab was hidden.
		getOrders();		
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling the superclass, so this activity runs no default
		// key handling and reports the event unhandled.
		return false;
	}
	
	public ArrayList<CLS_Download_PHOTO> getDownloadPhotoList(){
		ArrayList<CLS_Download_PHOTO> photos = new ArrayList<CLS_Download_PHOTO>();
		
		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.ImageColumns._ID,MediaStore.Images.ImageColumns.TITLE,MediaStore.Images.ImageColumns.DATA };
		
		// Matches any image whose DATA path contains the download folder text anywhere, including
		// files in its subfolders.
		String selection = MediaStore.Images.ImageColumns.DATA + " LIKE('%"+Functions.PathImageDownload.toString()+"%')";
		// Sorting by _ID descending puts the most recently inserted images first.
		Cursor cursor = getContentResolver().query(queryUri, projection, selection, null,MediaStore.Images.ImageColumns._ID +" DESC");
		
		// An empty or null result leaves photos empty, which getOrders turns into the no-files
		// text.
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					CLS_Download_PHOTO photo = new CLS_Download_PHOTO();
					
					int id = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					int titlecolumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);
					int path = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					long photoId = cursor.getLong(id);
					
					photo.setPHOTO_TITLE(cursor.getString(titlecolumn));
					photo.setPHOTO_ID(photoId);
					photo.setPHOTO_PATH(cursor.getString(path));
					photos.add(photo);
				} while (cursor.moveToNext());
			}
		}
		// The cursor is closed whether it had rows or not; it is null only when the query itself
		// returned none.
		if (cursor != null)
			cursor.close();
		
		return photos;
	}
}
