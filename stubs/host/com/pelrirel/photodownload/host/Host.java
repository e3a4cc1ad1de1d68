/*
 * Sets up the host for the start and the tests: the media provider stand-in in place of
 * Robolectric's, and the stand-in server, at which the update checks and the image search point.
 */
package com.pelrirel.photodownload.host;

import com.pelrirel.photodownload.command.ControlNewProgram;
import com.pelrirel.photodownload.command.ControlNewVersion;
import com.pelrirel.photodownload.command.provider1_Goog;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

public class Host {
	private static String base;

	public static String setUp() throws IOException {
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		if (base == null)
			base = StubServer.start(new File("stubs/server"));
		ControlNewVersion.XMl_URL = base + "/updates/ImageDownload_V5.xml";
		ControlNewProgram.XMl_URL = base + "/updates/NewProgram.xml";
		provider1_Goog.SEARCH_URL = base + "/search";
		return base;
	}
}
