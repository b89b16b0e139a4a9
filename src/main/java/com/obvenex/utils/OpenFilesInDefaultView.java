package com.obvenex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class OpenFilesInDefaultView {

	public int getFileType(String filename) {
		// Matching is by suffix only, without requiring a dot, and only in all-lower or all-upper
		// case, so "clip.Mp4" falls through to 5. Branches are tested in order and the first match
		// wins: "song.ogg" is classed as video (2), not audio.
		if ((filename.endsWith("jpg") || filename.endsWith("JPG")
				|| filename.endsWith("JPEG") || filename.endsWith("jpeg")
				|| filename.endsWith("png") || filename.endsWith("PNG")
				|| filename.endsWith("gif") || filename.endsWith("GIF")
				|| filename.endsWith("pmb") || filename.endsWith("jpeg"))) {
			return 1;
		} else if (filename.endsWith("mp4") || filename.endsWith("MP4")
				|| filename.endsWith("3gp") || filename.endsWith("3GP")
				|| filename.endsWith("3gpp") || filename.endsWith("3GPP")
				|| filename.endsWith("avi") || filename.endsWith("AVI")
				|| filename.endsWith("flv") || filename.endsWith("FLV")
				|| filename.endsWith("ogg") || filename.endsWith("OGG")
				|| filename.endsWith("webm") || filename.endsWith("WEBM")
				|| filename.endsWith("m4v") || filename.endsWith("M4V")) {
			return 2;
		} else if (filename.endsWith("mp3") || filename.endsWith("MP3")) {
			return 3;
		} else if (filename.endsWith("html") || filename.endsWith("HTML")
				|| filename.endsWith("htm") || filename.endsWith("HTM")
				|| filename.endsWith("xhtml") || filename.endsWith("XHTML")
				|| filename.endsWith("xml") || filename.endsWith("XML")
				|| filename.endsWith("txt") || filename.endsWith("TXT")
				|| filename.endsWith("json") || filename.endsWith("JSON")) {
			return 4;
		}
		return 5;
	}

	public void openFile(Activity context, String filename) {
		int index = getFileType(filename);
		Intent intent = new Intent();
		// With no default branch, type 5 builds an intent but starts nothing.
		switch (index) {
			case 1:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filename), "image/*");
			context.startActivity(intent);
			break;
			case 2:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filename), "video/*");
			context.startActivity(intent);
			break;
			case 3:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filename), "audio/*");
			context.startActivity(intent);
			break;
			case 4:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filename), "text/*");
			context.startActivity(intent);
			break;
		}
	}

}
