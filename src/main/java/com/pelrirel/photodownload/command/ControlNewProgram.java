/*
 * Checks a remote XML feed for an announced new program and, when the feed's counter differs from
 * the one the user last acknowledged, offers a dialog that links to it. getNewProgramControl reads
 * the stored counter on the calling thread. A background thread then downloads and parses the feed
 * into the static UpdateTitle, UpdateSocet and UpdateUrl fields. Finally it posts a runnable to
 * uiHandler, which builds the dialog. The dialog buttons write the acknowledged counter back to
 * the default shared preferences and confirm it with a toast through MessageBox.
 */
package com.pelrirel.photodownload.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import com.pelrirel.photodownload.R;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ControlNewProgram {
	//###############Upper Application Contoler##########################
		public static String XMl_URL ="http://app.examplesoft.example/Apps/ImageDownload/NewProgram.xml";
		/* 
		 Expected XML:
		 <updateData>
			 <item>
			 	<msgtitle>...</msgtitle>
			 	<url>...</url>
			 	<socet>...</socet>
			 </item>
		 </updateData>
		 */
		public static int UpdateSocet = 0; 
		/**
		 * These static fields keep their values across calls, so a later fetch that fails leaves
		 * the values from the last successful parse in place.
		 */
		public static String UpdateTitle  = null;
		public static String UpdateUrl =null;

		/**
		 * A Handler built without arguments binds to the Looper of the thread that first
		 * initializes this class. Posted runnables run on that thread, which must be one that can
		 * show dialogs.
		 */
		static final Handler uiHandler=new Handler();
		
		//################New Program Response##################
		public static void getNewProgramControl(final Activity activity)
		{
			// Socet value the user already acknowledged
			SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(activity);
			// The last counter the user acknowledged, defaulting to 0. Example: with 3 stored, a
			// feed counter of 4 shows the dialog and a feed counter of 3 does not.
			final int newProgram= preferences.getInt("New_Program", 0);
			// This one editor is shared by both button listeners, and nothing is written until a
			// button is pressed.
			final SharedPreferences.Editor editor = preferences.edit();
			
			try{
				new Thread()
				{
					public void run()
					{
						try{
							URL url = new URL(XMl_URL);
				            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				            // Refuse DOCTYPE declarations where the parser supports it
				            try {
				            	// The feature name is parser-specific. A parser that lacks it
				            	// throws ParserConfigurationException, which is swallowed so
				            	// parsing goes on without it.
				            	dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				            } catch (ParserConfigurationException pce) { }
				            Document doc;
				            // try-with-resources closes the connection stream even when parse
				            // throws.
				            try (InputStream stream = url.openStream()) {
				            	doc = dbf.newDocumentBuilder().parse(new InputSource(stream));
				            }
				            // Normalizing merges adjacent text nodes, so item(0) of each element's
				            // children holds the whole text.
				            doc.getDocumentElement().normalize();
				            
				            NodeList listNodes= doc.getElementsByTagName("item");
				            // Only the first item is read. A missing item or child element gives a
				            // null here and an exception further on, which the catch below
				            // absorbs.
				            Element element = (Element)listNodes.item(0);
				            NodeList elementsnodeMsg = element.getElementsByTagName("msgtitle");
				            NodeList elementsnodeUrl = element.getElementsByTagName("url");
				            NodeList elementsnodeSocet = element.getElementsByTagName("socet");
				            Element elementmsg = (Element)elementsnodeMsg.item(0);
				            Element elementurl = (Element)elementsnodeUrl.item(0);
				            Element elementsocet = (Element)elementsnodeSocet.item(0);
				            NodeList textElementMsg = elementmsg.getChildNodes();
				            NodeList textElementUrl = elementurl.getChildNodes();
				            NodeList textElementSocet = elementsocet.getChildNodes();
				            
				            UpdateTitle=textElementMsg.item(0).getNodeValue();
				            // The title is assigned before the counter is parsed. Non-numeric or
				            // space-padded text makes parseInt throw, which leaves the new title
				            // stored beside the old counter and URL.
				            UpdateSocet=Integer.parseInt(textElementSocet.item(0).getNodeValue());
				            UpdateUrl=textElementUrl.item(0).getNodeValue();
				        }
				        catch (Exception ex)
				        {
				           // Every network, parse or missing-element failure ends here and is only
				           // printed. The post below still runs, so the dialog decision uses
				           // whatever the static fields hold.
				           System.out.println("New Program Controller XML Niet Reader = " +ex);
				        }
					
						// The dialog must be built on the handler's thread, not on this worker
						// thread.
						uiHandler.post(new Runnable() {
				            @Override
				            public void run() {
				            	// A counter of 0 means nothing to announce. It is also the value
				            	// when no fetch has ever succeeded.
				            	if(UpdateSocet!=0)
								{
									if(newProgram!=UpdateSocet)
									{
										AlertDialog.Builder alertDialog =new AlertDialog.Builder(activity);
										// This fallback title is used when no title was ever
										// parsed.
										if(UpdateTitle==null)
											UpdateTitle="New Application";
										alertDialog.setTitle(" "+UpdateTitle+" ");
										alertDialog.setIcon(android.R.drawable.ic_menu_save);
										alertDialog.setMessage(activity.getResources().getString(R.string.gelistiricinizyeniprogram_msg));
										
										// The checkbox is the dialog's custom view, and only the
										// Close button reads it.
										final CheckBox ckb=new CheckBox(activity);
										ckb.setText(activity.getResources().getString(R.string.Buuyariyibirdahagosterme));
										ckb.setTextColor(Color.GRAY);
										alertDialog.setView(ckb);
										alertDialog.setPositiveButton(activity.getResources().getString(R.string.Open),new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												 
												// An unparsable or null URL, or no app able to view
												// it, ends in the log. The counter is still stored
												// afterwards.
												try {
													Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(UpdateUrl));
													activity.startActivity(browserIntent);
												} catch (Exception e) {
													Log.d("NewVersinControl", "Not reached to the url.");
													 
												}
												// Opening the link always records the counter, so
												// the same announcement is not offered again.
												editor.putInt("New_Program", UpdateSocet);
												editor.commit();
												MessageBox(activity,"Program Count : "+UpdateSocet);
											 }
										});
										alertDialog.setNegativeButton(activity.getResources().getString(R.string.Kapat),new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												 // Close records the counter only when the box is
												 // ticked. Otherwise the stored value stays the same
												 // and the dialog returns on the next call.
												 if(ckb.isChecked())
													 editor.putInt("New_Program", UpdateSocet);
												 editor.commit();
												 MessageBox(activity,"Program Count : "+UpdateSocet);
											}
										});
										alertDialog.show();
									}
								}
								
				            }
				        });
					} 
				}.start();
			}catch (Exception e) { }
		}

		/**
		 * Shows a short toast with the given text.
		 */
		public static void MessageBox(Activity activity,String Msg)
		{
			Toast.makeText(activity, Msg, Toast.LENGTH_SHORT).show();
		}
}
