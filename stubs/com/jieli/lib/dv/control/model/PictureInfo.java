// Stand-in for the Jieli DV SDK's PictureInfo (com.jieli.lib.dv.control), which no registry
// serves: the file and size of a received thumbnail frame.
package com.jieli.lib.dv.control.model;

public class PictureInfo {
    private String path;
    private int width, height;

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
