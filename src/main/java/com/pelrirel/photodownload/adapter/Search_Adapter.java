/*
 * Feeds MediaItem results into a list view, loading each item's DownloadUrl into the row image
 * through a single ImageLoader. Rows are recycled through convertView. Each row is given its
 * MediaItem as a tag and the listener set by setSelectButtonClickListener, so that listener can
 * recover the chosen item with getTag. A listener set later reaches a row only when getView next
 * binds it.
 */
package com.pelrirel.photodownload.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrirel.photodownload.R;
import com.pelrirel.photodownload.command.ImageLoader;
import com.pelrirel.photodownload.command.MediaItem;

import java.util.ArrayList;

public class Search_Adapter extends BaseAdapter implements  OnClickListener
{

	private Context context;
	

    private ArrayList<MediaItem> listItems;
	
	private OnClickListener selectListener = null;
	
	
	public ImageLoader imageLoader; 

	public Search_Adapter(Context c, ArrayList<MediaItem> listItems)
	{
		context = c;
		this.listItems = listItems;
		   
		imageLoader=new ImageLoader(context,70);
	}

	@Override
    public int getCount() {
        // The count comes straight from the backing list, so changes to that list appear after
        // notifyDataSetChanged.
        return listItems.size();
    }
	
    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }
	
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }
    
    
    /** Set the click listener for the list items */
    public void setSelectButtonClickListener(OnClickListener selectListener) {
        this.selectListener = selectListener;
    }
	
	 @SuppressLint("InflateParams") 
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
		 View view = convertView;
		 // A new row is inflated only when the list has no recycled row to offer.
		 if(view == null) {
			 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			 // The row is inflated without a parent, which is why the InflateParams lint warning
			 // is suppressed.
			 view = inflater.inflate(R.layout.img_list_row, null);
		 }
		 if(listItems != null) 
		 {
			 final MediaItem listItem = listItems.get(position);
			 
			 ImageView thumb_image=(ImageView)view.findViewById(R.id.Img_List_Row);
				 
			imageLoader.DisplayImage(listItem.DownloadUrl, thumb_image);	         


				// Set the click listener for the whole list item
			 view.setOnClickListener(selectListener);
				
			// Tag the view with its item so the click listener can tell which item was selected
			view.setTag(listItem);
			
		 
		 }
		
		 return view;
	    }
	 
	 

	@Override
	public void onClick(View v) {
	}
}
