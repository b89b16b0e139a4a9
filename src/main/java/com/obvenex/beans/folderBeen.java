/*
 * Carries one hidden folder's name, thumbnail path, file count and id, all set by the constructor;
 * the id has no setter, so it stays fixed. The thumbnail path may hold the text "null", which the
 * hidden folder adapter reads as no thumbnail.
 */
package com.obvenex.beans;

import java.io.Serializable;

public class folderBeen implements Serializable {

    String folderName;
    String thumnailPath;
    int fileCount;
    int folderId;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getThumnailPath() {
        return thumnailPath;
    }


    public folderBeen(String folderName, String thumnailPath, int fileCount, int folderId) {
        this.folderName = folderName;
        this.thumnailPath = thumnailPath;
        this.fileCount = fileCount;
        this.folderId=folderId;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setThumnailPath(String thumnailPath) {
        this.thumnailPath = thumnailPath;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

}
