package com.mk.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mk.sdk.utils.biz.MKBizUtils;

/**
 * 资源工具类
 */
public class MKResourceHelper {
    /**
     * Same lookup with type layout.
     */
    public static int getResourcesByIdentifier4Layout(Activity activity, String layoutName) {
        return getResourcesByIdentifier(activity, ResourceType.LAYOUT, layoutName);
    }

    public static int getResourcesByIdentifier4View(Activity activity, String viewName) {
        return getResourcesByIdentifier(activity, ResourceType.ID, viewName);
    }

    /**
     * Values are the type names that getIdentifier expects.
     */
    public static class ResourceType {
        public static String LAYOUT = "layout";
        public static String ID = "id";
        public static String DRAWABLE = "drawable";
        public static String STYLE = "style";
        public static String ANIM = "anim";
    }

    /**
     * 按名称动态获取资源ID，获取失败返回-1
     *
     * @param context
     * @param type
     * @param resName
     * @return
     */
    public static int getResourcesByIdentifier(Context context, String type, String resName) {
        // -1 comes back for an empty name or type, a null context or an exception. A missing
        // resource instead yields 0 from getIdentifier, so callers should check for both.
        int resId = -1;
        if (TextUtils.isEmpty(resName) || TextUtils.isEmpty(type)) {
            return resId;
        }

        if (context == null) {
            MKBizUtils.mkPrivateLogE("context, create resource error because of context is null");
            return resId;
        }

        try {
            // Lookup is limited to the context's own package.
            String packName = context.getPackageName();
            Resources resource = context.getResources();
            if (resource != null) {
                resId = resource.getIdentifier(resName, type, packName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resId;
    }
}
