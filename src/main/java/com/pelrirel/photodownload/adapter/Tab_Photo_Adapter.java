/*
 * Shows CLS_PHOTO records as image rows. Each getView call inflates a new img_list_row and turns
 * the record's path into a File. It passes the File to the shared File_ImageLoader when it is a
 * regular file, and otherwise sets the decoded platform broken-image icon. convertView is ignored,
 * so no row is recycled.
 */
package com.pelrirel.photodownload.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelrirel.photodownload.R;
import com.pelrirel.photodownload.command.CLS_PHOTO;
import com.pelrirel.photodownload.imageloader.File_ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class Tab_Photo_Adapter extends ArrayAdapter<CLS_PHOTO>{
	
	private final Context context;
	private ArrayList<CLS_PHOTO> values;
	
	/**
	 * One loader per adapter, so every row shares its state.
	 */
	public File_ImageLoader imageLoader; 
	
	public Tab_Photo_Adapter(Context context, ArrayList<CLS_PHOTO> values)
	{
		super(context, R.layout.img_list_row, values);
		this.context = context;
		this.values = values;
		
		imageLoader=new File_ImageLoader(context);
		
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rowView = inflater.inflate(R.layout.img_list_row, parent, false);
				
		ImageView picture = (ImageView) rowView.findViewById(R.id.Img_List_Row);

		// An empty list skips the lookup and returns a row with no image; a null list is not
		// handled.
		if (values.size()>0 ){
		CLS_PHOTO picture_row=values.get(position);
		
		File mFil = new File(picture_row.getPHOTO_PATH());	
		
		
		// Both a missing file and a directory path lead to the fallback icon.
		if (mFil.isFile()){
			
			imageLoader.DisplayImage(mFil, picture);
		}else{
			
			Bitmap image = BitmapFactory.decodeResource(context.getResources(),
					   android.R.drawable.ic_menu_report_image);  
			picture.setImageBitmap(image);
		}
		
		}
		
		return rowView;
	}
	
}
