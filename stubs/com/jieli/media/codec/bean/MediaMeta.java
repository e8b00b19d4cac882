// Stand-in for the Jieli codec's MediaMeta (com.jieli.media.codec), which no registry serves: the
// file a converted frame belongs to.
package com.jieli.media.codec.bean;

public class MediaMeta {
    private final String path;

    public MediaMeta(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
