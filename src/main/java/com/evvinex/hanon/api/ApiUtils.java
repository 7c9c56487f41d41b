/*
 * Builds the request URLs for the score service. Most builders collect their own parameters in a
 * map and pass it to buildQueryString. That method adds the shared hd, platform, appver and
 * channel values from Api, plus the account ticket when logged in, and makeUrlEncoded then turns
 * the map into the query text. The startup and tracking URLs are fixed paths with no query.
 */
package com.evvinex.hanon.api;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvinex.hanon.api.account.AccountManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class ApiUtils {

    public static String getSongCategoryUrl() {
        Map<String, String> params = new HashMap<>();
        return String.format("http://api.scoreservice.example/song/categories?%1$s", buildQueryString(params));
    }

    public static String getSongGroupUrl(String category, String cursor, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("limit", limit + "");
        // The cursor is added only when it is non-empty, so a null or empty cursor leaves the
        // parameter out entirely.
        if (!TextUtils.isEmpty(cursor)) {
            params.put("cursor", cursor);
        }
        return String.format("http://api.scoreservice.example/song/byCategory?%1$s", buildQueryString(params));
    }

    public static String getAlbumCategoryUrl() {
        Map<String, String> params = new HashMap<>();
        return String.format("http://api.scoreservice.example/album/albumCategorys?%1$s", buildQueryString(params));
    }

    public static String getAlbumGroupUrl(String categoryId) {
        // The category id goes into the path without encoding, and only the shared parameters form
        // the query.
        return String.format("http://api.scoreservice.example/album/ac-%1$s?%2$s", categoryId, buildBasicQueryString());
    }

    public static String getStartupUrl() {
        return "http://legacy.scoreservice.example/po/api/v2/startup";
    }

    public static String getUserTrackUrl() {
        return Api.BASE_URL_V2 + "songstat";
    }

    public static String getShareTrackUrl() {
        return Api.BASE_URL_V2 + "sharestat";
    }

    public static String getCheckUsernameRegistrableUrl(String username) {
        return String.format("http://api.scoreservice.example/register/check/name?%1$s", buildSimpleQueryString("name", username));
    }

    public static String getCheckEmailRegistrableUrl(String email) {
        return String.format("http://api.scoreservice.example/register/check/mail?%1$s", buildSimpleQueryString("mail", email));
    }

    public static String getRegisterUrl() {
        return String.format("http://api.scoreservice.example/register?%1$s", buildBasicQueryString());
    }

    public static String getLoginUrl() {
        return String.format("http://api.scoreservice.example/login?%1$s", buildBasicQueryString());
    }

    public static String getUploadUrl(String imageId, String extension) {
        Map<String, String> params = new HashMap<>();
        params.put("filename", imageId);
        params.put("ext", extension);
        return String.format("http://api.scoreservice.example/upload/image?%1$s", buildQueryString(params));
    }

    public static String buildSimpleQueryString(@NonNull String param, @NonNull String value) {
        Map<String, String> params = new HashMap<>();
        params.put(param, value);
        return buildQueryString(params);
    }

    /**
     * Writes the shared entries into the caller's map and overwrites any keys of the same name, so
     * the map passed in is changed and must be mutable.
     */
    public static String buildQueryString(@NonNull Map<String, String> params) {
        params.put("hd", Api.hd);
        params.put("platform", Api.platform);
        params.put("appver", Api.appver);
        params.put("channel", Api.channel);
        // The ticket is added as parameter p only while AccountManager reports a login.
        if (AccountManager.hasLogin()) {
            params.put("p", AccountManager.ticket);
        }
        return makeUrlEncoded(params);
    }

    public static String buildBasicQueryString() {
        Map<String, String> params = new HashMap<>();
        return buildQueryString(params);
    }

    /**
     * Joins the entries as name=value pairs separated by ampersands. Values are URL-encoded as
     * UTF-8 and null values become empty, but names are written as they are. Order follows the
     * HashMap and is unspecified, so {"limit":"20","name":"a b"} may give "name=a+b&limit=20".
     */
    public static String makeUrlEncoded(Map<String, String> params) {
        Set<Map.Entry<String, String>> entries = params.entrySet();
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : entries) {
            String name = entry.getKey();
            String value = entry.getValue();
            try {
                result.append(name).append("=").append(URLEncoder.encode((value == null ? "" : value), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                //ignore this , since utf-8 support in native always
            }
        }
        // The trailing ampersand is cut off, and an empty map yields null rather than an empty
        // string.
        return result.length() > 0 ? result.substring(0, result.length() - 1) : null;
    }
}
