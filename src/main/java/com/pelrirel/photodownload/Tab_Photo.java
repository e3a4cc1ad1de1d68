/*
 * Shows every image the device media store reports in a grid, highest id first, with a label when
 * there are none. Tapping an image opens a menu to preview it, copy its title and path into one of
 * the user's lists in PelrirelDB, delete it through Functions.getdeletePhoto, or share it.
 * getOrders rebuilds the adapter and click listener from a fresh media query; it runs on create,
 * on every resume and after each delete. getReklam creates the banner view, onResume resumes it
 * and onDestroy destroys it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrirel.photodownload.adapter.Tab_Photo_Adapter;
import com.pelrirel.photodownload.command.PelrirelDB;
import com.pelrirel.photodownload.command.CLS_MyList;
import com.pelrirel.photodownload.command.CLS_PHOTO;
import com.pelrirel.photodownload.command.Functions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.util.ArrayList;

public class Tab_Photo extends Activity {

	/** # Variables # **/
	private Context context = this;
	private Tab_Photo_Adapter adapter;
	private PelrirelDB conn;
	/** # Adv. banner code # **/
		private AdView adView;
	/***/
	
	/** # Objects # **/
		private GridView _GW_Photo;
		private TextView _TW_Photo_DosyaYok;
	/***/	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_photo);
		
		conn = new PelrirelDB(this);
		
		setObjectsFromXML();
		getReklam();
		getOrders();
	}
	
	//Tuş olayları bu aktivitede işlenmez.
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as unhandled, and the superclass handling is skipped.
        return false;
    }
	
	//Bu methodu altta ki metholarda ulanmış olduğum nesneleri(Objects) burada atıyoruz.
	public void setObjectsFromXML(){
		_GW_Photo = (GridView) findViewById(R.id.GW_Photo);
		_TW_Photo_DosyaYok = (TextView) findViewById(R.id.TW_Photo_DosyaYok);
	}
	
	private void getOrders(){
		// The click handler captures this snapshot, so positions refer to the query made in this
		// call, and the listener is replaced on every reload.
		final ArrayList<CLS_PHOTO> photos = getPhotoList();
		adapter = new Tab_Photo_Adapter(Tab_Photo.this, photos);
		_GW_Photo.setAdapter(adapter);
		
		// The empty label is visible only when the media query returned no rows.
		if(photos.size()>0)_TW_Photo_DosyaYok.setVisibility(View.GONE); else _TW_Photo_DosyaYok.setVisibility(View.VISIBLE);
		
		
		_GW_Photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, final int position, long id) {				
				AlertDialog.Builder build = new AlertDialog.Builder(context);
				
				String TITLE = "";
				final CharSequence[] items = {getResources().getText(R.string.Onizleme),
											  getResources().getText(R.string.ListemeEkle),
											  getResources().getText(R.string.Sil),
											  getResources().getText(R.string.Share),
				};
				
				try{
					// Titles are cut to at most 15 characters; a null title falls back to a
					// generic heading.
					TITLE = photos.get(position).getPHOTO_TITLE();
					TITLE = TITLE.substring(0, Math.min(15, TITLE.length()));
				}catch(Exception e){
					TITLE = getResources().getString(R.string.IslemSeciniz);
				}
				
				build.setTitle(TITLE);
				build.setItems(items, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0: //Onizleme
							// The file goes through the static Photo_Preview.file field, set
							// before the preview activity starts.
							Photo_Preview.file = new File(photos.get(position).getPHOTO_PATH());
							startActivity(new Intent(context, Photo_Preview.class));
							break;
						case 1: //Listeme Ekle
							final AlertDialog.Builder build = new AlertDialog.Builder(context);
							build.setTitle(getResources().getString(R.string.ListeSeciniz));
							// The list names are shown in database order, so `which` in the
							// handler indexes straight into Mlist.
							final ArrayList<CLS_MyList> Mlist = conn.getMYLIST_LIST();
							ArrayList<CharSequence> items = new ArrayList<CharSequence>();
							for(int i=0;i<Mlist.size();i++){
								items.add(Mlist.get(i).getMLIST_NAME());
							}
							build.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only a database row is added, and the grid lists media-store
									// images, so nothing here needs a reload.
									conn.addNewML_PHOTO(Mlist.get(which).getMLIST_ID(), photos.get(position).getPHOTO_TITLE(), photos.get(position).getPHOTO_PATH());
									Functions.MessageBox(context, getResources().getString(R.string.Eklendi)+" : "+Mlist.get(which).getMLIST_NAME());
								}
							});
							final AlertDialog alert = build.create();
							alert.show();
							break;
						case 2: //Delete
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
						    builder.setIcon (android.R.drawable.ic_delete);
						    // The delete dialog cuts the title at 20 characters, with the same
						    // fallback when the title is null.
						    String title = photos.get(position).getPHOTO_TITLE();
						    try{builder.setTitle(title.substring(0, Math.min(20, title.length())));
							}catch(Exception e){builder.setTitle(getResources().getString(R.string.IslemSeciniz));
							}
						    builder.setMessage(getResources().getText(R.string.Areyousureyouwanttodeletethisfile)).setCancelable(false)
						    .setPositiveButton(getResources().getText(R.string.Evet), new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog,int id) {
						        	
						        	// The grid is reloaded whether or not the delete reports
						        	// success; only success shows the confirmation message.
						        	if(Functions.getdeletePhoto(context, photos.get(position).getPHOTO_PATH(), photos.get(position).getPHOTO_ID())){
						        		Functions.MessageBox(context, getResources().getText(R.string.Filedeleted)+"");
						        		getOrders();
						        	}else{
						        		getOrders();
						        	}
						        }
						    }).setNegativeButton(getResources().getText(R.string.Hayir), new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog,int id) {
						            dialog.cancel();
						        }
						    });
						    AlertDialog alertDialog = builder.create();
						    alertDialog.show();
						    
							break;
						case 3: //Share
							// Shares the file path with a message built from the package name, as
							// on the list screen.
							Functions.GetShare(context, "Photo Sharing", "Pelrirel Photo Download Android Application URL: https://play.google.com/store/apps/details?id="+context.getPackageName(), photos.get(position).getPHOTO_PATH());
							break;
						}
					}
				});
				AlertDialog alert = build.create();
				alert.show();
			}
		});
	}
	
	//Alt uçtaki reklamımızi yüklediğimiz methodumuz
	protected void getReklam(){
		
		StartAppAd.init(this, Functions.STARTAPP_DEV_ID, Functions.STARTAPP_APP_ID);
		
		// The banner view is created even without a connection, so adView is never null after
		// create and the resume and destroy calls still run.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		
		adView.setAdUnitId(Functions.MY_BANNER_UNIT_ID);
		
		LinearLayout layout = (LinearLayout) Tab_Photo.this.findViewById(R.id.PhotoReklam_Admob); 
		
		if(Functions.InternetControl(this,false)){
			// The banner is attached and an ad is requested only when Functions.InternetControl
			// reports a connection.
			layout.addView(adView); //Add banner to huidLayout
			
			AdRequest adRequest = new AdRequest.Builder().build();
			
			
			adView.loadAd(adRequest); //Loading Ad
			
			StartAppAd.showSlider(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Destroying the banner before super releases the ad view's resources along with the
		// activity.
		if(adView!=null)adView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		getOrders();
		if(adView!=null)adView.resume();
		super.onResume();
	}
	
		public ArrayList<CLS_PHOTO> getPhotoList(){
			ArrayList<CLS_PHOTO> photoList = new ArrayList<CLS_PHOTO>();
			 
	        // Only the external-storage image table is queried, and only id, title and file path
	        // columns are read.
	        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	        
	        String[] projection = new String[] {
	            MediaStore.Images.ImageColumns._ID,
	            MediaStore.Images.ImageColumns.TITLE,
	            MediaStore.Images.ImageColumns.DATA
	        };
	        
	        Cursor imageCursor; 
	        // Sorting by _ID descending puts the images with the highest ids first.
	        imageCursor = this.getContentResolver().query(queryUri, projection, null, null, MediaStore.Images.Media._ID + " DESC");
	 
	        // A null or empty cursor leaves the list empty, which makes getOrders show the empty
	        // label.
	        if(imageCursor != null && imageCursor.getCount()>0 && imageCursor.moveToFirst()){
	            do{
	            	CLS_PHOTO photo = new CLS_PHOTO();
	            	
	                // Column indexes are looked up by name, so the order of the projection does
	                // not matter.
	                long id = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
	                photo.setPHOTO_TITLE(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE)));
	                photo.setPHOTO_ID(id);
	                photo.setPHOTO_PATH(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
	                photoList.add(photo);
	            } while(imageCursor.moveToNext());
	        } 
	        // The cursor is closed on both the filled and the empty path, but not when it is null.
	        if(imageCursor != null)imageCursor.close();
	        
	            
			return photoList;
		}

}
