/*
 * Carries one folder entry for the gallery folder list: its name, id, file count and a thumbnail
 * file path, with a getter and setter for each. Being Serializable, it can be put in an Intent
 * extra or a Bundle.
 */
package com.obvenex.beans;

import java.io.Serializable;

public class AllImageListBean implements Serializable {
    String thumbNail;
    String foldername;
    int folderId;
    int fileCount;

    public String getThumbNail() {
        return thumbNail;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

}
