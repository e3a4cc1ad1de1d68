/*
 * Shows the user's photo lists from the database and, once a list is opened, the photos saved in
 * it, switching between the two views on one screen. MYLIST_ID holds that state: -1 shows the list
 * of lists with the add field, and any other value shows that list's photos in a grid with a back
 * link. getOrders reloads both data sets, rebuilds the matching adapter and re-registers the item
 * listeners. Each action (add, rename, delete, move, open, back) writes through PelrirelDB or
 * changes MYLIST_ID and then calls getOrders again.
 */
package com.pelrirel.photodownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrirel.photodownload.adapter.Tab_MyList_Adapter;
import com.pelrirel.photodownload.adapter.Tab_MyList_Photo_Adapter;
import com.pelrirel.photodownload.command.PelrirelDB;
import com.pelrirel.photodownload.command.CLS_ML_PHOTO;
import com.pelrirel.photodownload.command.CLS_MyList;
import com.pelrirel.photodownload.command.Functions;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.util.ArrayList;

public class Tab_MyList extends Activity {
	/** # Variables # **/
		private Context context = this;
		private Tab_MyList_Adapter adapter;
		private Tab_MyList_Photo_Adapter photo_Adapter;
		private PelrirelDB conn;
		
		/**
		 * Changed only by opening a list (tap or the Open menu entry) and by the Back link, which
		 * puts it back to -1.
		 */
		private int MYLIST_ID = -1; //Eğer -1 ise ana liste gösterilir aksi halde o listenin ID deperinin fotglarını listeler.
	/***/
		
	/** # Objects # **/	
		private InputMethodManager imm=null; //Klavyeyi kapatmak, açmak için kullanılır.
		private ListView _LW_MyL; //Klasörlerin listeleneceği
		private GridView _GW_MyL; //Klasörlerin içinde fotoğraf varsa fotoğrafları listeler
		private EditText _ET_MyL_Name; //Ekleme alanı
		private ImageButton _ImgBtn_MyL_Add; //Yeni klasör ekleme linki
		private TextView _TW_MyL_Back; //Back linki
		private TextView _TW_mylist_DosyaYok;
		/**
		 * Shown only in grid mode and hidden in list mode; getOrders always toggles it opposite to
		 * the search layout.
		 */
		private LinearLayout _LL_MyL_Back; //Back butonun durumunu belirlemek için, eğer bu layout Gorone ise back butonu gorone demektir (Visible).
		private LinearLayout _LL_MyL_Search; //Search butonun durumunu belirlemek için, eğer bu layout Gorone ise search butonu gorone demektir (Visible).
	/***/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_mylist);
		
		conn = new PelrirelDB(this);

		//İlk defa bu pencere açıldığı zaman bunları bir defaya mahsus database ekleyeceğiz.
		if(conn.getMYLIST_Count()==0){
			// Seeding runs whenever the list table has no rows, so if every list is deleted these
			// nine come back on the next create.
			conn.addNewMYLIST("Others");
			conn.addNewMYLIST("Scanner");
			conn.addNewMYLIST("My Colleague");
			conn.addNewMYLIST("My Family");
			conn.addNewMYLIST("E-Cards");
			conn.addNewMYLIST("Landscapes");
			conn.addNewMYLIST("My dog");
			conn.addNewMYLIST("Children");
			conn.addNewMYLIST("My Favorites");
		}
		
		// The views must be bound before the click handlers and getOrders run, because both use
		// these fields without null checks.
		setObjectsFromXML();
		GetOnClickButton();
		getReklam();
		getOrders();
	}
	
	//Tuş olayları bu aktivitede işlenmez.
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as unhandled, and the superclass handling is skipped because
        // super.onKeyDown is never called.
        return false;
    }
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume picks up changes made on other screens, such as photos added
		// to a list from the photo tab. On first start this runs right after the load in onCreate.
		getOrders();
		super.onResume();
	}
	
	//Bu methodu altta ki methodun içinden çağırdığım atamaları burada yapıyorum.
	public void setObjectsFromXML(){
		_LW_MyL = (ListView) findViewById(R.id.LW_MyL);
		_GW_MyL = (GridView) findViewById(R.id.GW_MyL);
		_TW_MyL_Back = (TextView) findViewById(R.id.TW_MyL_Back);
		_TW_mylist_DosyaYok = (TextView) findViewById(R.id.TW_mylist_DosyaYok);
		_ET_MyL_Name = (EditText) findViewById(R.id.ET_MyL_Name);
		_ImgBtn_MyL_Add = (ImageButton) findViewById(R.id.ImgBtn_MyL_Add);
		_LL_MyL_Back = (LinearLayout) findViewById(R.id.LL_MyL_Back);
		_LL_MyL_Search = (LinearLayout) findViewById(R.id.LL_MyL_Search);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	//Yukarıda ki _TW_MyL_Back ve _ImgBtn_MyL_Add butonları için OnClick olaylarını (Method) buraya yazıyorum
	public void GetOnClickButton(){
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One listener serves both buttons and tells them apart by view id.
				if(_TW_MyL_Back.getId()==v.getId()){ //Back works
					MYLIST_ID = -1;
					getOrders();
				}else if(_ImgBtn_MyL_Add.getId()==v.getId()){ //Klasör ekleme işlemi, boş olamaz
					// The name needs at least two characters with no trimming, so "A" is ignored
					// silently while two spaces are accepted.
					if(_ET_MyL_Name.getText().toString().length()>1){
						conn.addNewMYLIST(_ET_MyL_Name.getText().toString());
						//Kayıt işleminden sonra klavyeyi kapatalım
						imm.hideSoftInputFromWindow(_ET_MyL_Name.getWindowToken(),0);
						getOrders(); //Listemizi yenileyelim
						// The field is cleared only after a successful add, so a rejected
						// one-letter name stays in the box.
						_ET_MyL_Name.getText().clear(); //Daha önce yazılan yazı kalmasın diye Type alanını temizleyeyim.
					}
				}
			}
		};
		_TW_MyL_Back.setOnClickListener(clickListener);
		_ImgBtn_MyL_Add.setOnClickListener(clickListener);
	}
	
	//Alt uçtaki reklamımızi yüklediğimiz methodumuz
	protected void getReklam(){
		// The ad SDK is always initialised, but the slider is shown only when
		// Functions.InternetControl reports a connection.
		StartAppAd.init(this, Functions.STARTAPP_DEV_ID, Functions.STARTAPP_APP_ID);
		if(Functions.InternetControl(this,false)){
			StartAppAd.showSlider(this);
		}
	}
	
	
	//Klasörlerim listemizi loadlayacak method
	private void getOrders(){ //Veritabanından listemizi çekiyoruz
		// Both lists are loaded on every call, whatever the mode, and the listeners below capture
		// them as finals. A position in those handlers therefore refers to this snapshot, which is
		// why the listeners are set again on each refresh.
		final ArrayList<CLS_MyList> mylists = conn.getMYLIST_LIST();
		final ArrayList<CLS_ML_PHOTO> PhotoList  = conn.getML_PHOTO_LIST(MYLIST_ID);
		
		// List mode: the folder list and search area are shown, and the grid, back area and empty
		// label are hidden.
		if(MYLIST_ID==-1){
			_GW_MyL.setVisibility(View.GONE);
			_LW_MyL.setVisibility(View.VISIBLE);
			_LL_MyL_Back.setVisibility(View.GONE);
			_LL_MyL_Search.setVisibility(View.VISIBLE);
			_TW_mylist_DosyaYok.setVisibility(View.GONE);
			
			adapter = new Tab_MyList_Adapter(context, mylists);
			_LW_MyL.setAdapter(adapter);
		}else{
			_GW_MyL.setVisibility(View.VISIBLE);
			_LW_MyL.setVisibility(View.GONE);
			_LL_MyL_Back.setVisibility(View.VISIBLE);
			_LL_MyL_Search.setVisibility(View.GONE);
			
			photo_Adapter = new Tab_MyList_Photo_Adapter(context, PhotoList);
			_GW_MyL.setAdapter(photo_Adapter);
			
			if(PhotoList.size()>0)_TW_mylist_DosyaYok.setVisibility(View.GONE); else _TW_mylist_DosyaYok.setVisibility(View.VISIBLE);
		}
		
		// Registered on each refresh so the handler closes over the current mylists snapshot.
		_LW_MyL.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
				// The list view is hidden in grid mode, but the check keeps the menu from acting
				// on a stale list while a folder is open.
				if(MYLIST_ID==-1){
					AlertDialog.Builder build = new AlertDialog.Builder(context);
					
					final CharSequence[] items = {getResources().getText(R.string.Open),
												  getResources().getText(R.string.yenidenadlandir),
												  getResources().getText(R.string.Sil),
					};
					
					build.setTitle(mylists.get(position).getMLIST_NAME());
					build.setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case 0: //Open Folder
								// Setting the id and reloading flips the screen to grid mode for
								// that list.
								MYLIST_ID = mylists.get(position).getMLIST_ID();
								getOrders();
								break;
							case 1: //Rename
								// Renaming opens its own dialog; getFormMYLIST_Name reloads the
								// list after it saves.
								getFormMYLIST_Name(mylists.get(position).getMLIST_ID(), mylists.get(position).getMLIST_NAME());
								break;
							case 2: //Delete
									final AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setTitle(mylists.get(position).getMLIST_NAME());
									builder.setMessage(getResources().getText(R.string.Areyousureyouwanttodeletethisfile));
									builder.setIcon(android.R.drawable.ic_delete);
									
									builder.setPositiveButton(getResources().getText(R.string.Sil), 
										  new DialogInterface.OnClickListener() {
										  
										  @Override
										  public void onClick(DialogInterface dialog, int which) {
											  // The list row is removed by its id, and the reload
											  // then drops it from the view.
											  conn.Delete_MYLIST(mylists.get(position).getMLIST_ID());
											  Functions.MessageBox(context, getResources().getString(R.string.Filedeleted));
											  getOrders();
										  }
									});
									
									builder.setNegativeButton(getResources().getText(R.string.Iptal), 
										  new DialogInterface.OnClickListener() {
										  
										  @Override
										  public void onClick(DialogInterface dialog, int which) {
											  dialog.cancel();
										  }
									});
									builder.show();
									break;
							}
						}
					});
					
					AlertDialog alert = build.create();
					alert.show();
				}
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		
		_LW_MyL.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				if(MYLIST_ID==-1){
					// A plain tap opens the list the same way as the Open entry in the long-press
					// menu.
					MYLIST_ID = mylists.get(position).getMLIST_ID();
				getOrders();
				}
			}
		});
		
		_GW_MyL.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, final int position, long id) {
				String TITLE = "";
				
				try{
					// The title is cut to at most 15 characters; a null title throws and falls back
					// to a generic heading.
					TITLE = PhotoList.get(position).getML_PHOTO_TITLE();
					TITLE = TITLE.substring(0, Math.min(15, TITLE.length()));
				}catch(Exception e){
					TITLE = getResources().getString(R.string.IslemSeciniz);
				}
				AlertDialog.Builder build = new AlertDialog.Builder(context);
				
				final CharSequence[] items = {getResources().getText(R.string.Onizleme),
											  getResources().getText(R.string.Tasi),
											  getResources().getText(R.string.Sil),
											  getResources().getText(R.string.Share),
				};
				
				build.setTitle(TITLE);
				build.setItems(items, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0: //Onizleme
							// The file goes through the static Photo_Preview.file field, set
							// before the activity starts, not through intent extras.
							Photo_Preview.file = new File(PhotoList.get(position).getPHOTO_PATH());
							startActivity(new Intent(context, Photo_Preview.class));
							break;
						case 1: //Taşı
							AlertDialog.Builder build = new AlertDialog.Builder(context);
							build.setTitle(getResources().getString(R.string.ListeSeciniz));
							// Targets are read fresh from the database and include the list
							// currently open. The `which` index in the inner handler matches
							// positions in Mlist because the names are added in the same order.
							final ArrayList<CLS_MyList> Mlist = conn.getMYLIST_LIST();
							ArrayList<CharSequence> items = new ArrayList<CharSequence>();
							for(int i=0;i<Mlist.size();i++){
								items.add(Mlist.get(i).getMLIST_NAME());
							}
							build.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// A move adds a new row in the target list with the same title
									// and path, then deletes the original row by its list-photo
									// id. Picking the open list therefore leaves the photo there
									// as a new row.
									conn.addNewML_PHOTO(Mlist.get(which).getMLIST_ID(), PhotoList.get(position).getML_PHOTO_TITLE(), PhotoList.get(position).getPHOTO_PATH());
									
									conn.Delete_ML_PHOTO(PhotoList.get(position).getML_PHOTO_ID());
									
									Functions.MessageBox(context, getResources().getString(R.string.Eklendi)+" : "+Mlist.get(which).getMLIST_NAME());
									// The reload removes the moved photo from the grid of the list
									// still open.
									getOrders();
								}
							});
							AlertDialog alert = build.create();
							alert.show();
							break;
						case 2: // Sil
							final AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(PhotoList.get(position).getML_PHOTO_TITLE());
							builder.setMessage(getResources().getText(R.string.Areyousureyouwanttodeletethisfile));
							builder.setIcon(android.R.drawable.ic_delete);
							
							builder.setPositiveButton(getResources().getText(R.string.Sil), 
								  new DialogInterface.OnClickListener() {
								  
								  @Override
								  public void onClick(DialogInterface dialog, int which) {
									  // Only the list entry is removed, by its list-photo id, and
									  // the grid is then reloaded.
									  conn.Delete_ML_PHOTO(PhotoList.get(position).getML_PHOTO_ID());
									  
									  Functions.MessageBox(context, getResources().getString(R.string.Filedeleted));
									  getOrders();
								  }
							});
							
							builder.setNegativeButton(getResources().getText(R.string.Iptal), 
								  new DialogInterface.OnClickListener() {
								  
								  @Override
								  public void onClick(DialogInterface dialog, int which) {
									  dialog.cancel();
								  }
							});
							builder.show();
							break;
						case 3: //Share
							// Sharing passes a subject, a message built from the package name and
							// the photo's file path to Functions.GetShare.
							Functions.GetShare(context, "Photo Sharing", "Pelrirel Photo Download Android Application URL: https://play.google.com/store/apps/details?id="+context.getPackageName(), PhotoList.get(position).getPHOTO_PATH());
							break;
						}
					}
				});
				AlertDialog alert = build.create();
				alert.show();
			}
		});
	}
	
	/**
	 * Opens a rename dialog prefilled with the current name and saves it under the same list id.
	 */
	public void getFormMYLIST_Name(final int id, String oldName){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ListeAdiDuzenle);
		final EditText editText_ListName = new EditText(this);
		builder.setView(editText_ListName);
		editText_ListName.setText(oldName);
		// The input is capped at 50 characters.
		editText_ListName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		builder.setPositiveButton(R.string.Kaydet, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The trimmed length must exceed one, so " a " (trimmed to "a") is rejected. The
				// untrimmed text is what gets saved. A rejected name still closes the dialog,
				// without saving.
				if(editText_ListName.getText().toString().trim().length()>1){ 
					conn.Update_MYLIST(id, editText_ListName.getText().toString());
					getOrders();
					imm.hideSoftInputFromWindow(editText_ListName.getWindowToken(),0);
				}
			}
		});
		builder.setNegativeButton(R.string.Iptal, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	
}
