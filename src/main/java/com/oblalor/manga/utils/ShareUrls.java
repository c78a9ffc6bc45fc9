/*
 * Assembles URLs and share text for invitations, comic and community pages, category pages and
 * downloads. Several methods test the same fixed literal, which contains "google", so each of
 * those branches always takes its first path. getInviteUrl also sets the analytics user id as a
 * side effect.
 */
package com.oblalor.manga.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.oblalor.manga.R;
import com.oblalor.manga.base.App;
import com.oblalor.network.entity.AppVersionEntity;
import com.oblalor.network.user.UserManager;

public class ShareUrls {

    public static String getDownloadUrl(AppVersionEntity version) {
        return version.getD_url();
    }

    public static String getInviteUrl(Context context) {
        // UI language 2 selects "Chinese". Every other value selects "English".
        int language = PreferenceUtils.getUiLanguage(context);
        String param = "http://www.comics.example/login/invitation.html?lang=" + ((language == 2) ? "Chinese" : "English");
        // The user's param is added only when someone is logged in.
        if (UserManager.getUser() != null) {
            param += "&param=" + UserManager.getUser().getParam();
        }

        if ("google-example".contains("google")) {
            param += "&android=1";
        }
        // The finished URL is placed into the invite_hint template.
        String title = String.format(context.getString(R.string.invite_hint), param);

        // Logged-out users are recorded as "unknown".
        if (UserManager.getUser() != null) {
            LanguageUtils.setAnalyticsUserId(FirebaseAnalytics.getInstance(context), UserManager.getUser().getId());
        } else {
            LanguageUtils.setAnalyticsUserId(FirebaseAnalytics.getInstance(context), "unknown");
        }
        return title;
    }

    public static String getFacebookShareUrl(long id) {
        String url = "http://comics.example/fb_share.php?id=" + id;
        if ("google-example".contains("google")) {
            url += "&android=1";
        }
        return url;
    }

    public static String getCommunityUrl(long id) {
        String url = getH5Url() + "community/article.html?id=" + id;
        if ("google-example".contains("google")) {
            url += "&android=1";
        }
        return url;
    }


    public static String getCategoryUrl(boolean isIndex, String title, String des, boolean isComics) {
        // The text starts with share_cate formatted with des, followed by the H5 base URL.
        String url = String.format(App.instance.getString(R.string.share_cate), des) + getH5Url();
        if (isIndex) {
            // The index is 8 for index categories and 0 otherwise, and the code is 1 for comics.
            // Only spaces in the title are escaped, so "Sci Fi" becomes "Sci%20Fi".
            url += "category_details/index.html?index=" + 8 + "&code=" + (isComics ? 1 : 0) + "&type=" + title.replace(" ", "%20");
        } else {
            url += "category_details/index.html?index=" + 0 + "&code=" + (isComics ? 1 : 0) + "&type=" + title.replace(" ", "%20");
        }
        if ("google-example".contains("google")) {
            url += "&android=1";
        }
        return url;
    }

    public static String getShareUrl(boolean isTag, String type, String title, boolean isTagEntry) {
        // The arguments are passed in a different order: type becomes the title parameter, title
        // becomes des, and isTagEntry becomes isComics.
        return getCategoryUrl(isTag, type, title, isTagEntry);
    }

    public static String getLanguageParam() {
        if ("google-example".contains("google")) {
            return "English";
        }
        return "";
    }

    public static boolean isNonGoogleBuild() {
        // This negates a test on a fixed literal, so it returns false.
        return !"google-example".contains("google");
    }

    public static String getDownloadPageUrl() {
        if ("google-example".contains("google")) {
            return "http://www.comics.example/download/index.html?android=1";
        } else {
            return "http://www.mirror.example/download/Dcup.html";
        }
    }

    public static String getTelegramUrl() {
        return "https://t.me/example_channel";
    }

    public static String getH5Url() {
        return "http://h5.comics.example/";
    }
}
