/*
 * Fetches a remote XML feed on a background thread and shows an update dialog when the feed's
 * socet value is 1. The dialog's Update! button opens the feed's URL in a browser.
 * getVersionControl parses the first item's url and socet into static fields and then posts to
 * uiHandler, so the dialog is built on the handler's thread. Nothing is persisted, so a value of 1
 * shows the dialog on every call.
 */
package com.pelrirel.photodownload.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ControlNewVersion {
	//###############Upper Application Contoler##########################
		public static String XMl_URL ="http://app.examplesoft.example/Apps/ImageDownload/ImageDownload_V5.xml";
		/* 
		 Expected XML (socet 1 shows the update dialog):
		<updateData>
		 <item>
		 <url>...</url>
		 <socet>...</socet>
		 </item>
		</updateData>
		 */
		public static int UpdateSocet = 0; 
		/**
		 * The URL stays null until a parse succeeds, and a later failed fetch keeps earlier
		 * values.
		 */
		public static String  UpdateUrl =null;
		/**
		 * The handler binds to the Looper of the thread that first initializes this class.
		 */
		static final Handler  uiHandler=new Handler();
		//################New Version Response##################
		public static void getVersionControl(final Activity activity)
		{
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
				            	// A parser without this feature throws, and parsing continues
				            	// without the restriction.
				            	dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				            } catch (ParserConfigurationException pce) { }
				            Document doc;
				            try (InputStream stream = url.openStream()) {
				            	doc = dbf.newDocumentBuilder().parse(new InputSource(stream));
				            }
				            // Normalizing merges split text nodes so item(0) below holds the full
				            // value.
				            doc.getDocumentElement().normalize();
				            
				            NodeList listNodes= doc.getElementsByTagName("item");
				            // Only the first item is used. A missing item or element ends in the
				            // catch below.
				            Element element = (Element)listNodes.item(0);
				            
				            NodeList elementsnodeUrl = element.getElementsByTagName("url");
				            NodeList elementsnodeSocet = element.getElementsByTagName("socet");
				            Element elementurl = (Element)elementsnodeUrl.item(0);
				            Element elementsocet = (Element)elementsnodeSocet.item(0);
				            NodeList textElementUrl = elementurl.getChildNodes();
				            NodeList textElementSocet = elementsocet.getChildNodes();
				            // The counter is parsed before the URL. A non-numeric counter throws
				            // first, so the URL from this fetch is never stored.
				            UpdateSocet=Integer.parseInt(textElementSocet.item(0).getNodeValue());
				            UpdateUrl=textElementUrl.item(0).getNodeValue();
				        }
				        catch (Exception ex)
				        {
				           // Any failure is only printed. The post still runs against the current
				           // static values.
				           System.out.println("New Version Controller XML Niet Reader = " +ex);
				        }
					
						uiHandler.post(new Runnable() {
				            @Override
				            public void run() {
				            	// Only exactly 1 shows the dialog. The default 0 and any other
				            	// value show nothing.
				            	if(UpdateSocet==1){

									AlertDialog.Builder alertDialog =new AlertDialog.Builder(activity);
									alertDialog.setTitle("New Version");
							    	alertDialog.setMessage("To better serve you, please update the app at. Thanks!");
							    	// Close has no action of its own. The button merely dismisses
							    	// the dialog.
							    	alertDialog.setNegativeButton("Close",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											}
								    });
								    alertDialog.setPositiveButton("Update!",new DialogInterface.OnClickListener() {
								    	public void onClick(DialogInterface dialog, int which) {
											// A null or unparsable URL, or no app able to view it,
											// is logged and ignored.
											try {
												Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(UpdateUrl));
												activity.startActivity(browserIntent);
											} catch (Exception e) {
												Log.d("NewVersinControl", "Not reached to the url.");
											}
										 }
								    });
								  alertDialog.show();
								}
				            }
				        });
					} 
				}.start();
			}catch (Exception e) { }
		}
}
