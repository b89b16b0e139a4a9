package com.obvenex.utils;

import java.io.File;

public class FileUtils {

/**
 * Returns true only when the rename succeeds. File.renameTo fails across file systems.
 */
public boolean moveFile(String inputPath, String outputPath) {

		try {
		File f = new File(inputPath);
		// only drop the source once the rename actually succeeded
		if (f.renameTo(new File(outputPath))) {
			System.out.println("File is moved successful!");
			f.delete();
			return true;
		}
		}


		catch (Exception  e) {
			e.printStackTrace();
		}
		return false;
	}
}
