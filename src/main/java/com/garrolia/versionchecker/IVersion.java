package com.garrolia.versionchecker;

/**
 * A version as the version server describes it, next to the installed one.
 */
public interface IVersion {
    boolean isForceUpdate();

    long getSize();

    String getUrl();

    String getPatchUrl();

    void setPatchUrl(String url);

    long getPatchSize();

    void setPatchSize(Long size);

    String getVersionName();

    int getNewVersionCode();

    /** the server's version is newer than the installed one */
    boolean isNew();

    String getLog();

    int getOldVersionCode();

    String getOldVersionName();
}
