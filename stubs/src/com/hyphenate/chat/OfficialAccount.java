// Stand-in for Easemob kefu SDK 1.2.x OfficialAccount (not served): only the members this project calls.
// The service's account, given to a conversation by the first message the service sends.
package com.hyphenate.chat;

public class OfficialAccount {
    private final String name;
    private final String img;

    OfficialAccount(String name, String img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
