/* Stand-in for MultiThreadDownload's DownloadRequest (build-time names). */
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {
    final CharSequence name;
    final String uri;
    final File folder;

    private DownloadRequest(CharSequence name, String uri, File folder) {
        this.name = name;
        this.uri = uri;
        this.folder = folder;
    }

    public static class Builder {
        private CharSequence name;
        private String uri;
        private File folder;

        /** setName: the file name inside the folder. */
        public Builder a(CharSequence name) {
            this.name = name;
            return this;
        }

        /** setUri. */
        public Builder a(String uri) {
            this.uri = uri;
            return this;
        }

        /** setFolder. */
        public Builder a(File folder) {
            this.folder = folder;
            return this;
        }

        /** build. */
        public DownloadRequest a() {
            return new DownloadRequest(name, uri, folder);
        }
    }
}
