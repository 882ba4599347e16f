/*
 * Static helpers used across screens. They cover toasts, input checks, status bar height, the
 * logged-in user's number, card masking and time formatting. They also build the common request
 * headers and the sorted parameter string used for signing, and handle file existence and runtime
 * permission requests. The user-related helpers read the shared Config.userInfo list.
 */
package com.calrevia.msd.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.calrevia.msd.config.Config;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 常用工具方法
 */
public class DataUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 只含字母、数字、汉字和空格时返回 true（空格由调用方另行判断）
     */
    public static boolean isNoSpecialChar(String str) {
        // The star lets an empty string pass. A null argument throws NullPointerException.
        return str.matches("[a-zA-Z0-9\\u4e00-\\u9fa5 ]*");
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobiles) {
        // The whole string must match, so "12345678901" passes, while spaces, a "+" prefix or a
        // twelfth digit fail. A null argument throws.
        return mobiles.matches("1\\d{10}");
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the resource does not exist, so result stays 0 in that
        // case.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 当前登录的商户号，未登录时为 ""
     */
    public static String getUserNo(Context context) {
        // The logged-in user is taken to be the first entry of the shared Config.userInfo list.
        if (Config.userInfo.size() == 0) {
            return "";
        }
        return Config.userInfo.get(0).getUserNo();
    }

    // 身份证号脱敏：保留前4位和后4位
    public static String formatIDCard(String idCard) {
        return mask(idCard);
    }

    // 银行卡号脱敏：保留前4位和后4位
    public static String formatBankCard(String cardNo) {
        return mask(cardNo);
    }

    private static String mask(String str) {
        // Strings of 8 characters or fewer, and null, come back unchanged. For "1234567890" the
        // loop runs for i = 4 and 5, giving "1234**7890".
        if (str == null || str.length() <= 8) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, 4));
        for (int i = 4; i < str.length() - 4; i++) {
            sb.append("*");
        }
        sb.append(str.substring(str.length() - 4));
        return sb.toString();
    }

    /**
     * 当前时间，按 pattern 格式化
     */
    public static String formatDateTime(String pattern) {
        // A new formatter is built on each call, using the default locale and time zone, so no
        // SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss，无法解析时原样返回
     */
    public static String formatDateAndTime3(String time) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss");
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over. Such input, null or an unparseable string lands in the catch and is
            // returned as given.
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(in.parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * 公共请求头（与 HttpUtils 设置的相同），参与签名
     */
    public static Map<String, String> HttpHeaderPostComm(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("channel", "04");
        headers.put("charset", "UTF-8");
        // Local time to the second. The header set changes every second, which matters when it is
        // signed.
        headers.put("timestamp", formatDateTime("yyyy-MM-dd HH:mm:ss"));
        headers.put("version", "1.0");
        // With no logged-in user, the literal "token" is sent.
        headers.put("token", Config.userInfo.size() == 0 ? "token" : Config.userInfo.get(0).getToken());
        return headers;
    }

    /**
     * 按 key 排序拼成 k1=v1&k2=v2，值做 URL 编码
     */
    public static String mapToUrlParams(Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys naturally, so equal maps always give the same string. {b=2, a="x y"}
        // gives "a=x+y&b=2". A null value makes URLEncoder.encode throw, and MapReplaceNullUtil
        // can clear nulls beforehand.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public static boolean fileIsExists(String path) {
        try {
            // Any exception, including one from a null path, is reported as false.
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 已授权返回 true；否则申请权限并返回 false
     */
    public static boolean checkPermission(Activity activity, String permission, String name, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A toast is shown on each missing check. The grant outcome arrives later in the
        // activity's permission-result callback with this requestCode.
        showToast(activity, "请允许" + name + "权限");
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
