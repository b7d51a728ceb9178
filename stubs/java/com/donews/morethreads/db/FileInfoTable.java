// Stand-in for the Donews download helper's task record (com.donews.morethreads.db.FileInfoTable),
// which is not served anywhere: the url of a file to download and the name to save it under.
package com.donews.morethreads.db;

public class FileInfoTable {

    private final String url;
    private final String fileName;

    public FileInfoTable(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
