/*
 * Walks external storage recursively and groups image files by their parent directory. allFolders
 * and allFiles are parallel lists: the folder at index n in allFolders owns the bean list at index
 * n in allFiles, so a position argument indexes both. getAllFolders and getFileList(int) clear
 * both lists and rescan before answering, while getFileList(), filecount and thumbNail read
 * whatever the last scan left, so a scanning method has to run first.
 */
package com.obvenex.utils;

import android.os.Environment;

import com.obvenex.beans.ImageListBean;

import java.io.File;
import java.util.ArrayList;

public class GetImageFiles {
	
	 ArrayList<ImageListBean> fileList;
	 ArrayList<ArrayList<ImageListBean>> allFiles =new ArrayList<ArrayList<ImageListBean>>();
	 ArrayList<String> allFolders=new ArrayList<String>();
	 ArrayList<String> imageNameList=new ArrayList<String>();
	    public GetImageFiles(){
	    	allFiles.clear();
	    	allFolders.clear();
	    	imageNameList.add("jpg");
	    	imageNameList.add("JPG");
	    	imageNameList.add("png");
	    	imageNameList.add("PNG");
			imageNameList.add("jpeg");
			imageNameList.add("JPEG");
	    }

	    public void getAllFiles(File parentDir) {
	        File[] files;
			try {
				if (parentDir.isFile()) {
					if (isImageFile(parentDir.getName())) {

						// A new folder's name and its empty list are appended together so the
						// indexes stay aligned; e.g. /a/x.jpg, /b/y.png, /a/z.jpg give folders
						// [/a, /b] holding 2 and 1 beans.
						if (!allFolders.contains(parentDir.getParent())) {
							allFolders.add(parentDir.getParent());
							fileList = new ArrayList<ImageListBean>();
							allFiles.add(fileList);
						}
						ImageListBean bean = new ImageListBean();
						bean.setFilepath(parentDir.toString());
						bean.setSelected(false);
						allFiles.get(allFolders.indexOf(parentDir.getParent())).add(bean);
					}
				} else if (parentDir.isDirectory()) {
					// Skips directories named exactly "Android" and any whose name starts with
					// ".", at every depth.
					if (!isAndroidFolder(parentDir) && !isHiddenFile(parentDir)) {
						files = parentDir.listFiles();
						if (files != null) {
							for (int i = 0; i < files.length; ++i) {
								getAllFiles(files[i]);
							}
						}
					}
				}
			}catch (Exception ex){
				System.out.println( ex );
			}
	    }
			private boolean isHiddenFile(File file){
							String path=file.toString();
							String fileName= path.substring(path.lastIndexOf("/")+1);
							if(fileName.startsWith("."))
								return  true;
							else
								return  false;
			}

			private boolean isAndroidFolder(File file){
				String path=file.toString();
				String fileName= path.substring(path.lastIndexOf("/")+1);
				if(fileName.equals("Android"))
					return  true;
				else
					return false;
			}
			
	    private boolean isImageFile(String name){
	    	// Takes the text after the last dot; a name without a dot is compared whole, and
	    	// matching is exact, so "photo.Jpg" is not an image.
	    	String extention=name.substring(name.lastIndexOf(".")+1,name.length());
	    	if(imageNameList.contains(extention))
	    		return true;
	    	else
	    	return false;	
	    }
	   public ArrayList<ArrayList<ImageListBean>> getFileList(){
		   return allFiles;
	   }
	   public  ArrayList<ImageListBean>  getFileList(int position){
			allFiles.clear();
			allFolders.clear();
		   String fileDirectory = Environment.getExternalStorageDirectory().toString();
		 	getAllFiles(new File(fileDirectory));
		   return  allFiles.get(position);
	   }
	   public int filecount(int position){
		    return allFiles.get(position).size();
	   }
	   public String thumbNail(int position){
		   // Safe to take element 0 because a folder's list is only created alongside its first
		   // bean.
		   return allFiles.get(position).get(0).getFilepath();
	   }

	   public ArrayList<String> getAllFolders(){
		   allFiles.clear();
		   allFolders.clear();
		   String fileDirectory = Environment.getExternalStorageDirectory().toString();
		   getAllFiles(new File(fileDirectory));
		   return  allFolders;
	   }
}
