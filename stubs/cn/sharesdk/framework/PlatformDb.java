// Stand-in for ShareSDK (not served by any registry): a platform's record of the signed-in account.
// Nobody signs in here, so the record is empty and every value is null.
package cn.sharesdk.framework;

public class PlatformDb {

    PlatformDb() {
    }

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String get(String key) {
        return null;
    }
}
