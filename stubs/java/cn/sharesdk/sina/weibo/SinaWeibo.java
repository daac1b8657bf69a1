/* Stand-in for ShareSDK's SinaWeibo platform (Sina Weibo); see Platform for what a share does. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
