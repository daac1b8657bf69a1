/* Stand-in for ShareSDK's WechatMoments platform (WeChat Moments); see Platform for what a share does. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
