package com.obvenex.utils;

import java.io.File;

public class FileUtils {

public void moveFile(String inputPath, String outputPath) {

		try {
		File f = new File(inputPath);
		// only drop the source once the rename actually succeeded
		if (f.renameTo(new File(outputPath))) {
			System.out.println("File is moved successful!");
			f.delete();
		}
		}


		catch (Exception  e) {
			e.printStackTrace();
		}

	}
}
