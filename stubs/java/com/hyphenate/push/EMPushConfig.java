/* Stand-in for the Hyphenate IM SDK's EMPushConfig: which phone makers' push services the client uses
 * (Huawei, Xiaomi with its app id and key, OPPO with its app key and secret), built with EMPushConfig.Builder.
 * No push service reaches a JVM, so the stand-in only keeps the settings. */
package com.hyphenate.push;

import android.content.Context;

public class EMPushConfig {

    private final boolean hwPushEnabled;
    private final String miAppId;
    private final String miAppKey;
    private final String oppoAppKey;
    private final String oppoAppSecret;

    private EMPushConfig(Builder builder) {
        hwPushEnabled = builder.hwPushEnabled;
        miAppId = builder.miAppId;
        miAppKey = builder.miAppKey;
        oppoAppKey = builder.oppoAppKey;
        oppoAppSecret = builder.oppoAppSecret;
    }

    public static class Builder {

        private boolean hwPushEnabled;
        private String miAppId;
        private String miAppKey;
        private String oppoAppKey;
        private String oppoAppSecret;

        public Builder(Context context) {
        }

        public Builder enableHWPush() {
            hwPushEnabled = true;
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            miAppId = appId;
            miAppKey = appKey;
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            oppoAppKey = appKey;
            oppoAppSecret = appSecret;
            return this;
        }

        public EMPushConfig build() {
            return new EMPushConfig(this);
        }
    }
}
