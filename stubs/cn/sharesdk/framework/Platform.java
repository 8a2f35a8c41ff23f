// Stand-in for ShareSDK (not served by any registry): a share and sign-in platform. No platform app
// or server is reachable here, so every share and sign-in is reported to the listener as an error
// (not done), and the platform's account record stays empty.
package cn.sharesdk.framework;

public class Platform {
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE,
                    new IllegalStateException(name + " is not available: the share was not done"));
        }
    }

    /** Signs in and reads the user (account null: the platform's own); never done here. */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR,
                    new IllegalStateException(name + " is not available: the sign-in was not done"));
        }
    }

    /** The signed-in account's record. */
    public PlatformDb getDb() {
        return db;
    }

    /** What to share; the values are only kept, since nothing is sent. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;
        private String wxUserName;
        private String wxPath;
        private int wxMiniProgramType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
        }
    }
}
