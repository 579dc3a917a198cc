/*
 * Reads the first line of the bundled asset, trimmed, as the peer id.
 */
package com.cyvolio.downloadprovider.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PeerIdUtil {

	/**
	 * The peer id of the PC client whose QR code this package was installed from. Such a package
	 * carries it in the asset "pc_peerid"; any other install gives null.
	 */
	public static String getPeerId(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("pc_peerid"), "UTF-8"));
			String peerId = reader.readLine();
			reader.close();
			// A blank first line or an empty asset counts as absent. A missing asset throws
			// IOException, which also gives null.
			if (peerId == null || peerId.trim().length() == 0)
				return null;
			return peerId.trim();
		} catch (IOException e) {
			return null;
		}
	}
}
