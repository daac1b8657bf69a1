/* Stand-in for ShareSDK's Platform: one share target (QQ, Wechat, WechatMoments, SinaWeibo). No social
 * platform app exists on a JVM, so share() takes the share in-process: it checks the parameters as the
 * share type needs them (1 text: text; 2 image: image URL; 4 web page: title and URL or title URL) and that
 * MobSDK.init ran, then reports on a background thread, as ShareSDK does, to the listener: onComplete with
 * action 9 (share) and the shared fields, or onError with the reason. */
package cn.sharesdk.framework;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {

    private static final int ACTION_SHARE = 9;

    private volatile PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        final HashMap<String, Object> shared = params.fields();
        final String problem = problem(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (problem != null) {
                    target.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(problem));
                } else {
                    target.onComplete(Platform.this, ACTION_SHARE, shared);
                }
            }
        }, "ShareSDK-" + getName()).start();
    }

    private static String problem(ShareParams params) {
        if (MobSDK.getContext() == null) {
            return "MobSDK.init has not been called";
        }
        switch (params.shareType) {
            case 1:
                return empty(params.text) ? "a text share needs a text" : null;
            case 2:
                return empty(params.imageUrl) ? "an image share needs an image" : null;
            case 4:
                return empty(params.title) || (empty(params.url) && empty(params.titleUrl))
                        ? "a web page share needs a title and a URL" : null;
            default:
                return "unsupported share type " + params.shareType;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    public static class ShareParams {

        private int shareType;
        private String text;
        private String title;
        private String titleUrl;
        private String imageUrl;
        private String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        HashMap<String, Object> fields() {
            HashMap<String, Object> map = new HashMap<>();
            map.put("shareType", shareType);
            putIfSet(map, "text", text);
            putIfSet(map, "title", title);
            putIfSet(map, "titleUrl", titleUrl);
            putIfSet(map, "imageUrl", imageUrl);
            putIfSet(map, "url", url);
            return map;
        }

        private static void putIfSet(HashMap<String, Object> map, String key, String value) {
            if (value != null) {
                map.put(key, value);
            }
        }
    }
}
