/*
 * Keeps the app's SQLite store of three tables: named lists (TB_MYLIST), photos assigned to a list
 * by MLIST_ID (TB_ML_PHOTO), and a flat set of photo paths (TB_ALL_PHOTO). SQLiteOpenHelper calls
 * onCreate for a new database file and onUpgrade when SURUM rises. Each write method, and each
 * count or lookup read, opens the database, runs its statement and closes it. The list readers map
 * rows by column position into CLS_MyList and CLS_ML_PHOTO. getMYLIST_LIST also runs one extra
 * count query per list to fill the info text.
 */
package com.pelrirel.photodownload.command;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class PelrirelDB extends SQLiteOpenHelper{

	//Surum
	static final int SURUM=1;
	//Table
	private static final String TB_MYLIST="TB_MYLIST",TB_ML_PHOTO="TB_ML_PHOTO",TB_ALL_PHOTO="TB_ALL_PHOTO",VERITABANI="PelrirelPhotoDownload.db";
	//Fields
	private static final String KEY_MLIST_ID="MLIST_ID",KEY_MLIST_NAME="MLIST_NAME",KEY_MLIST_DATE="MLIST_DATE"
			,KEY_ML_PHOTO_ID="ML_PHOTO_ID",KEY_ML_PHOTO_TITLE="ML_PHOTO_TITLE",KEY_ML_PHOTO_INFO="ML_PHOTO_INFO"
			,KEY_ML_PHOTO_PATH="ML_PHOTO_PATH",KEY_ML_PHOTO_DATE="ML_PHOTO_DATE"
			,KEY_ALL_PHOTO_ID="ALL_PHOTO_ID",KEY_ALL_PHOTO_PATH="ALL_PHOTO_PATH",KEY_ALL_PHOTO_DATE="ALL_PHOTO_DATE";
	
	
	/**
	 * The version passed here is SURUM; raising it makes the helper call onUpgrade where the
	 * database file already exists.
	 */
	public PelrirelDB(Context context) {
		super(context, VERITABANI, null, SURUM);
	}

	/**
	 * Runs only when the database file does not exist yet. The column order in the three CREATE
	 * statements must match the positions the readers below use.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TB_MYLIST());
		db.execSQL(CREATE_TB_ML_PHOTO());
		db.execSQL(CREATE_TB_ALL_PHOTO());
		
	}
	
	/**
	 * The id is an AUTOINCREMENT key, so list ids only grow and are not reused. The date column
	 * defaults to the insert time, so addNewMYLIST supplies only the name.
	 */
	public String CREATE_TB_MYLIST(){
		return "CREATE TABLE "+ TB_MYLIST + "("
				+ KEY_MLIST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ KEY_MLIST_NAME + " TEXT,"
		        + KEY_MLIST_DATE + " INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP"
				+ ")";
	}
	
	/**
	 * The column order ML_PHOTO_ID, MLIST_ID, title, info, path, date is what getML_PHOTO_LIST
	 * reads as indexes 0 to 4. MLIST_ID is 0 when an insert leaves it out.
	 */
	public String CREATE_TB_ML_PHOTO(){
		
		return "CREATE TABLE "+ TB_ML_PHOTO + "("
				+ KEY_ML_PHOTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ KEY_MLIST_ID + " INTEGER DEFAULT 0,"		
				+ KEY_ML_PHOTO_TITLE + " TEXT,"
		        + KEY_ML_PHOTO_INFO + " TEXT,"
		        + KEY_ML_PHOTO_PATH + " TEXT,"
		        + KEY_ML_PHOTO_DATE + " INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP"
				+ ")";
	}
	
	/**
	 * The path sits at column 1, the index that getALL_PHOTO_LIST reads.
	 */
	public String CREATE_TB_ALL_PHOTO(){
		
		return "CREATE TABLE "+ TB_ALL_PHOTO + "("
				+ KEY_ALL_PHOTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ KEY_ALL_PHOTO_PATH + " TEXT,"
		        + KEY_ALL_PHOTO_DATE + " INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP"
				+ ")";
	}
	
	/**
	 * Drops all three tables and recreates them, so every stored list, list photo and path is lost
	 * on any version change, whatever the old and new numbers are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int eskiVeri, int yeniVeri) {
		Log.d("Pelrirel APP","Eski versiyonu " + eskiVeri+" Yenisi  "+yeniVeri + ", Update DB");
		db.execSQL("DROP TABLE IF EXISTS " + TB_MYLIST);
		db.execSQL("DROP TABLE IF EXISTS " + TB_ML_PHOTO);
		db.execSQL("DROP TABLE IF EXISTS " + TB_ALL_PHOTO);
		onCreate(db);
	}
	
	/**
	 * Only the name is set; the id and the date come from the column definitions.
	 */
	public void addNewMYLIST(String name){
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues ct=new ContentValues();
		ct.put(KEY_MLIST_NAME, name);
		
		db.insert(TB_MYLIST, null, ct);
		
		db.close();
	}

	/**
	 * The row is tied to a list only by the MLIST_ID value passed in. The table declares no
	 * foreign key, so Delete_MYLIST removes such rows itself.
	 */
	public void addNewML_PHOTO(int MLIST_ID, String PHOTO_TITLE, String PHOTO_Path){
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues ct=new ContentValues();
		ct.put(KEY_MLIST_ID, MLIST_ID);
		ct.put(KEY_ML_PHOTO_TITLE, PHOTO_TITLE);
		ct.put(KEY_ML_PHOTO_PATH, PHOTO_Path);
		
		db.insert(TB_ML_PHOTO, null, ct);
		
		db.close();
	}

	/**
	 * The path column has no unique constraint, so a second insert of the same path adds another
	 * row. getALL_PHOTO_PATH can be called first to check for an existing row.
	 */
	public void addNewALL_PHOTO(String PHOTO_Path){
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues ct=new ContentValues();
		ct.put(KEY_ALL_PHOTO_PATH, PHOTO_Path);
		
		db.insert(TB_ALL_PHOTO, null, ct);
		
		db.close();
	}
	
	/**
	 * Removes the list row and then every photo row carrying the same id, so no photos are left
	 * pointing at a removed list.
	 */
	public void Delete_MYLIST(int MLIST_ID){
		SQLiteDatabase db=this.getWritableDatabase();
		
		db.delete(TB_MYLIST, KEY_MLIST_ID + " = ?", new String[] { String.valueOf(MLIST_ID) });
        db.delete(TB_ML_PHOTO, KEY_MLIST_ID + " = ?", new String[] { String.valueOf(MLIST_ID) });
        db.close();
	}
	
	public void Delete_ML_PHOTO(int ML_PHOTO_ID){
		SQLiteDatabase db=this.getWritableDatabase();
		
		db.delete(TB_ML_PHOTO, KEY_ML_PHOTO_ID + " = ?", new String[] { String.valueOf(ML_PHOTO_ID) });
        db.close();
	}
	
	/**
	 * Matches the path exactly and removes every row holding it, duplicates included.
	 */
	public void Delete_ALL_PHOTO_PATH(String PHOTO_PATH){
		SQLiteDatabase db=this.getWritableDatabase();
		
		db.delete(TB_ALL_PHOTO, KEY_ALL_PHOTO_PATH + " = ?", new String[] { PHOTO_PATH });
        db.close();
	}
	
	/**
	 * Lists come back newest first because ids only grow; an empty table yields an empty
	 * ArrayList.
	 */
	public ArrayList<CLS_MyList> getMYLIST_LIST(){
		
		ArrayList<CLS_MyList> lists=new ArrayList<CLS_MyList>();
		String selectQuery="SELECT * FROM TB_MYLIST ORDER BY MLIST_ID DESC";
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery, null);
        if (cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()){
        	do{
        		CLS_MyList CLS_mListDetay = new CLS_MyList();
       		    // Columns are read by position as id, name and date, matching CREATE_TB_MYLIST.
       		    // The id comes back as text and is parsed to int.
       		    CLS_mListDetay.setMLIST_ID(Integer.parseInt(cursor.getString(0)));
       		    CLS_mListDetay.setMLIST_NAME(cursor.getString(1));
       		    CLS_mListDetay.setMLIST_DATE(cursor.getString(2));
       		    // The info field becomes the list's photo count as text; for example, a list with
       		    // 4 photos gets "4". This costs one count query per list row.
       		    CLS_mListDetay.setMLIST_INFO(""+ getML_PHOTO_Count(Integer.parseInt(cursor.getString(0))));
       		    
       		    
        		lists.add(CLS_mListDetay);
        	} while(cursor.moveToNext());
        }
        
        cursor.close();
        return lists;
	}
	
	public ArrayList<CLS_ML_PHOTO> getML_PHOTO_LIST(int MLIST_ID){
		
		ArrayList<CLS_ML_PHOTO> photos=new ArrayList<CLS_ML_PHOTO>();
		// The int list id is joined into the SQL text, and rows come back newest first by photo
		// id.
		String selectQuery="SELECT * FROM TB_ML_PHOTO Where MLIST_ID ="+ MLIST_ID +" ORDER BY ML_PHOTO_ID DESC";
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery, null);
        if (cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()){
        	do{
        		CLS_ML_PHOTO CLS_mlistPhoto = new CLS_ML_PHOTO();

        		// Indexes 0 to 4 follow CREATE_TB_ML_PHOTO; the date at index 5 is not read.
        		CLS_mlistPhoto.setML_PHOTO_ID(Integer.parseInt(cursor.getString(0))); 
        		CLS_mlistPhoto.setMLIST_ID(Integer.parseInt(cursor.getString(1)));
                CLS_mlistPhoto.setML_PHOTO_TITLE(cursor.getString(2));
                CLS_mlistPhoto.setML_PHOTO_INFO(cursor.getString(3));
                CLS_mlistPhoto.setPHOTO_PATH(cursor.getString(4));
                //ARRAY ekle
        		photos.add(CLS_mlistPhoto);
        	} while(cursor.moveToNext());
        }
        
        cursor.close();
        return photos;
	}
	
	/**
	 * Returns only the path column. With no ORDER BY, the row order is whatever SQLite yields.
	 */
	public ArrayList<String> getALL_PHOTO_LIST(){
		
		ArrayList<String> paths=new ArrayList<String>();
		String selectQuery="SELECT * FROM TB_ALL_PHOTO";
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery, null);
        if (cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()){
        	do{
                //ARRAY ekle
        		paths.add(cursor.getString(1));
        	} while(cursor.moveToNext());
        }
        
        cursor.close();
        return paths;
	}
	

	/**
	 * Returns true when at least one stored row has exactly this path, which is bound as a query
	 * argument.
	 */
	public boolean getALL_PHOTO_PATH(String PHOTO_PATH){
		
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("SELECT ALL_PHOTO_PATH FROM TB_ALL_PHOTO WHERE ALL_PHOTO_PATH = ?", new String[] { PHOTO_PATH });
		boolean mKontrol=false;
		if (cursor!=null && cursor.getCount()>0){
			mKontrol=true;
		}
        
        db.close();
        cursor.close();
        return mKontrol;
	}
	
	
	/**
	 * Counts by fetching every row and taking the cursor's size.
	 */
	public int getMYLIST_Count(){
		String countQuery="SELECT * FROM TB_MYLIST";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery(countQuery, null);
		int count=cursor.getCount();
		db.close();
		cursor.close();
		return count;
	}

	/**
	 * The same counting approach, restricted to one list; the ORDER BY does not change the count.
	 */
	public int getML_PHOTO_Count(int MLIST_ID){
		String countQuery="SELECT * FROM TB_ML_PHOTO Where MLIST_ID ="+ MLIST_ID +" ORDER BY ML_PHOTO_ID DESC";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery(countQuery, null);
		int count=cursor.getCount();
		db.close();
		cursor.close();
		return count;
	}
	
	
	/**
	 * Renames the list with that id and returns true even when no row matched, because the count
	 * returned by update is not checked.
	 */
	public boolean Update_MYLIST(int MLIST_ID,String MYLIST_NAME){
		ContentValues values = new ContentValues();
		SQLiteDatabase db=this.getWritableDatabase();
		values.put(KEY_MLIST_NAME, MYLIST_NAME);

		db.update(TB_MYLIST, values, KEY_MLIST_ID + " = ?", new String[] { String.valueOf(MLIST_ID) });
		values.clear();
		db.close();
		 
		return true;
	}
	
}
