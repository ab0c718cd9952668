/*
 * Shared constants: the provider authority, page sizes, a retry count and image URL builders that
 * prefix WEB_URL.
 */
package ir.eldevel.aradmehr.data;

public class Constant {

    /**
     * These fields are static but not final, so any code may reassign them at runtime and every
     * later reader sees the new value.
     */
    public static String AUTHORITY = "ir.eldevel.aradmehr.provider";

    public static String WEB_URL = "https://admin.company.example/";

    public static int WISHLIST_PAGE = 20;

    public static int PRODUCT_PER_REQUEST = 10;

    public static int NOTIFICATION_PAGE = 20;

    public static int NEWS_PER_REQUEST = 10;

    public static int LOAD_IMAGE_NOTIF_RETRY = 3;

    public static String getAUTHORITY() {
        return AUTHORITY;
    }

    /**
     * The builders below only concatenate, so str is used as given without URL encoding; for
     * example "a.jpg" becomes WEB_URL + "assets/uploads/product/a.jpg".
     */
    public static String getURLimgProduct(String str) {
        return WEB_URL + "assets/uploads/product/" + str;
    }
    public static String getURLimgNotif(String str) {
        return WEB_URL + "assets/uploads/notif/" + str;
    }

    public static String getURLimgNews(String str) {
        return WEB_URL + "assets/uploads/slider/" + str;
    }

    public static String getURLimgCategory(String str) {
        return WEB_URL + "assets/uploads/category/" + str;
    }

    public static String getURLimgGroup(String str) {
        return WEB_URL + "assets/uploads/group/" + str;
    }

    /**
     * The label is padded with a space on each side so it can be appended directly to a number.
     */
    public static String get_curency() {
        return " ریال ";
    }

}
