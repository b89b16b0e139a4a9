/*
 * Holds one image's fileid, filepath and selected flag, read and written through plain getters and
 * setters. Being Serializable lets a whole list of them travel as an Intent extra, as
 * hidenFileActivity does when it opens the viewer.
 */
package com.obvenex.beans;

import java.io.Serializable;

public class ImageListBean implements Serializable {
    String fileid;
    String filepath;
    /**
     * Starts false; the gallery and hidden-file screens flip it on each tap.
     */
    boolean selected;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
