/*
 * Shows the photos of one list, as CLS_ML_PHOTO records, in image rows. getView inflates
 * img_list_row anew for every position and builds a File from the record's stored path. When that
 * file exists, the adapter's File_ImageLoader fills the image; otherwise the platform broken-image
 * icon is decoded and shown. The row logic matches Tab_Photo_Adapter and differs only in the
 * record type.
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
import com.pelrirel.photodownload.command.CLS_ML_PHOTO;
import com.pelrirel.photodownload.imageloader.File_ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class Tab_MyList_Photo_Adapter extends ArrayAdapter<CLS_ML_PHOTO>{
	
	private final Context context;
	private ArrayList<CLS_ML_PHOTO> values;
	
	/**
	 * Created once in the constructor and reused by every getView call.
	 */
	public File_ImageLoader imageLoader; 
	
	public Tab_MyList_Photo_Adapter(Context context, ArrayList<CLS_ML_PHOTO> values)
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

		// The size check guards the get call; the list reference itself must not be null.
		if (values.size()>0 ){
		CLS_ML_PHOTO picture_row=values.get(position);
		
		File mFil = new File(picture_row.getPHOTO_PATH());	
		
		
		// A path whose file was removed, or that names a directory, falls through to the icon, so
		// records whose files are gone still render a row.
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
