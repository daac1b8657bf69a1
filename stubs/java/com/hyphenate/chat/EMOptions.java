/* Stand-in for the Hyphenate IM SDK's EMOptions: the client options the app sets before EMClient.init. */
package com.hyphenate.chat;

import com.hyphenate.push.EMPushConfig;

public class EMOptions {

    private boolean autoLogin = true;
    private boolean acceptInvitationAlways = true;
    private EMPushConfig pushConfig;

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    public EMPushConfig getPushConfig() {
        return pushConfig;
    }

    public void setPushConfig(EMPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    /** Thumbnails are downloaded on receipt; in the stand-in every attachment is a local file already. */
    public boolean getAutodownloadThumbnail() {
        // Always true here, with no setter, unlike the SDK's EMOptions, where
        // setAutoDownloadThumbnail(false) turns this off.
        return true;
    }
}
