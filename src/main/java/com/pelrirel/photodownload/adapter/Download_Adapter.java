/*
 * Turns a list of CLS_Download_PHOTO records into image rows for a list view. The constructor
 * keeps the backing list and creates one File_ImageLoader. For each position, getView inflates a
 * fresh img_list_row, reads that record's path, and hands an existing file to the loader. A path
 * that does not name a regular file gets the platform's broken-image icon instead.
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
import com.pelrirel.photodownload.command.CLS_Download_PHOTO;
import com.pelrirel.photodownload.imageloader.File_ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class Download_Adapter extends ArrayAdapter<CLS_Download_PHOTO> {

	private final Context context;
	private ArrayList<CLS_Download_PHOTO> values;

	/**
	 * Shared by every row of this adapter, so all image loads go through this one instance.
	 */
	public File_ImageLoader imageLoader;

	public Download_Adapter(Context context, ArrayList<CLS_Download_PHOTO> values) {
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

		// When the list is null, or the record at this position is null, the row is returned with
		// no image set.
		if (values!=null){
			CLS_Download_PHOTO picture_row=values.get(position);
			if (picture_row==null || picture_row.equals(""))
			{
				return rowView;
			}
		File mFil = new File(picture_row.getPHOTO_PATH());

		// isFile is false both for a missing path and for a directory, and both fall back to the
		// icon.
		if (mFil.isFile()) {
			
			imageLoader.DisplayImage(mFil, picture);
		} else {

			Bitmap image = BitmapFactory.decodeResource(
					context.getResources(),
					android.R.drawable.ic_menu_report_image);
			picture.setImageBitmap(image);

		}
		
		}

		return rowView;
	}


}
