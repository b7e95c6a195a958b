// Stand-in for Easemob SDK EMFileMessageBody (not served): only the members this project calls.
package com.hyphenate.chat;

public class EMFileMessageBody extends EMMessageBody {
    private final String fileName;
    private final String remoteUrl;

    public EMFileMessageBody(String fileName, String remoteUrl) {
        this.fileName = fileName;
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
