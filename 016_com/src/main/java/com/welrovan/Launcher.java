/*
 * Constructing a Launcher asks the platform, through MCMidlet's platformRequest, to open HOME_URL.
 * It ignores the case where no handler is found, then shows the home canvas.
 */
package com.welrovan;

import com.garnotra.pelranix.HomeCanvas;
import com.garnotra.pelranix.MCMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public class Launcher {
        public static final String	HOME_URL	= "http://wap.portal.example/";
        public Launcher() {
	        try {
				MCMidlet.instance.platformRequest(HOME_URL);
			} catch (ConnectionNotFoundException e) {
				
			}
	        HomeCanvas.instance.show();
        }
}
