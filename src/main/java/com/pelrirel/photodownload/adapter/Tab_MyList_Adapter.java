/*
 * Renders each CLS_MyList as a two-line row: the list name, then an HTML-styled line. That line
 * joins the date, a string resource and the MLIST_INFO text, which PelrirelDB.getMYLIST_LIST fills
 * with the list's photo count. A fresh row is inflated for every position and convertView is not
 * reused.
 */
package com.pelrirel.photodownload.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelrirel.photodownload.R;
import com.pelrirel.photodownload.command.CLS_MyList;

import java.util.List;

public class Tab_MyList_Adapter extends ArrayAdapter<CLS_MyList> {
	private final Context context;
	private final List<CLS_MyList> values;

	public Tab_MyList_Adapter(Context context, List<CLS_MyList> values )
	{
		super(context, R.layout.tab_mylist_row, values);
		this.context = context;
		this.values = values;
		
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing the parent with attachToRoot false lets the layout parameters from the XML
		// apply, while the list view attaches the row itself.
		View rowView = inflater.inflate(R.layout.tab_mylist_row, parent, false);
		
		TextView textView = (TextView) rowView.findViewById(R.id.txtMyListName);
		TextView textView2 = (TextView) rowView.findViewById(R.id.txtMyListInfo);
		
		CLS_MyList mlist=values.get(position);

		textView.setText(mlist.getMLIST_NAME());

		// For a list holding 3 photos, the bracket reads [ 3 ] with the 3 in red bold. The font
		// and b tags only take effect because the string goes through Html.fromHtml.
		String s=mlist.getMLIST_DATE()+" - "+ context.getResources().getString(R.string.Resimler) +" [ <font color=red><b>"+ mlist.getMLIST_INFO() +"</b></font> ]"; 
		
   	    textView2.setText(Html.fromHtml(s));
		
		return rowView;
	}
	
	
}
