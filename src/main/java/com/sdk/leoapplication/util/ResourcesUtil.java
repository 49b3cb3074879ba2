/*
 * Resolves resource ids by name at run time in the package of the given Context, so callers reach
 * layouts, views, drawables and other resources without compile-time R references. The typed
 * getters all go through getResourcesId, which logs and returns 0 when a name is missing. The two
 * styleable methods instead read fields of the package's R$styleable class by reflection.
 */
package com.sdk.leoapplication.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 该类用于获取资源文件id
 */

public final class ResourcesUtil {

    public static int getLayoutId(Context context, String id) {
        return getResourcesId(context, "layout", id);
    }

    public static int getViewId(Context context, String id) {
        return getResourcesId(context, "id", id);
    }

    public static int getDrawableId(Context context, String id) {
        return getResourcesId(context, "drawable", id);
    }

    public static int getMipmapId(Context context, String id) {
        return getResourcesId(context, "mipmap", id);
    }

    public static int getDimenId(Context context, String id) {
        return getResourcesId(context, "dimen", id);
    }

    public static int getColorId(Context context, String id) {
        return getResourcesId(context, "color", id);
    }

    public static int getStringId(Context context, String id) {
        return getResourcesId(context, "string", id);
    }

    public static int getAnimId(Context context, String id) {
        return getResourcesId(context, "anim", id);
    }
    public static int getAttrId(Context context, String id) {
        return getResourcesId(context, "attr", id);
    }
    public static int getStyleId(Context context, String id) {
        return getResourcesId(context, "style", id);
    }

    /**
     * Returns an empty array when the class or field cannot be read or the field is not an int
     * array, so callers get no attributes instead of an exception.
     */
    public static int[] getStyleableId(Context context, String id) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clazz.getField(id);
            return (int[]) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("ResourcesUtil" + "资源文件读取不到！尝试通过R：" + context.getPackageName() + ".R$styleable");
        }
        return new int[]{};
    }

    /**
     * Reads an int field, such as the index of one attribute inside a styleable array. -1 marks
     * failure, because 0 is a valid index.
     */
    public static int getStyleableFieldId(Context context, String id) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clazz.getField(id);
            return (int) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d("ResourcesUtil" + "资源文件读取不到！：" + context.getPackageName() + ".R$styleable");
        }
        return -1;
    }

    /**
     * 0 is what getIdentifier returns for an unknown name; it is logged and then passed back to
     * the caller unchanged.
     */
    private static int getResourcesId(Context context, String type, String id) {
        int resources = context.getResources().getIdentifier(id, type, context.getPackageName());
        if (0 == resources) {
            LogUtil.d("ResourcesUtil" + "资源文件读取不到！：" + id);
        }
        return resources;
    }

}
