/*
 * Resolves resources of the app's own package by name at runtime. Most getters go through
 * Resources.getIdentifier with a fixed type string. The styleable lookups instead reflect over the
 * generated R class to read field values directly, including int arrays. Reflected values are
 * memoized in a shared static map keyed by bare field name.
 */
package com.torsato.device;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ResourceIdLookup {
    private final static String animType = "anim";
    private final static String attrType = "attr";
    private final static String colorType = "color";
    private final static String stringType = "string";
    private final static String drawableType = "drawable";
    private final static String mipmapType = "mipmap";
    private final static String dimenType = "dimen";
    private final static String idType = "id";
    private final static String layoutType = "layout";
    private final static String rawType = "raw";
    private final static String styleType = "style";
    private final static String integerType = "integer";

    private final static String styleableType = "styleable";


    /**
     * Holds every styleable field of the package's R once any reflected lookup misses the cache;
     * it is public and static, so it is shared by all callers.
     */
    public static HashMap<String, Object> cache = new HashMap<>();


    /**
     * 获取动画id
     */
    public static int getAnimId(Context context, String animName) {

        return getIdentifier(context, animName, animType);
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so every typed getter
     * yields 0 for a missing name.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 获取attr id
     */
    public static int getAttrId(Context context, String attrName) {

        return getIdentifier(context, attrName, attrType);
    }

    /**
     * 获取colorid
     */
    public static int getColorId(Context context, String colorName) {
        return getIdentifier(context, colorName, colorType);
    }

    /**
     * get string id
     */
    public static int getStringId(Context context, String stringName) {
        return getIdentifier(context, stringName, stringType);
    }

    /**
     * 获取picid
     */
    public static int getDrawableId(Context context, String picName) {
        return getIdentifier(context, picName, drawableType);
    }

    /**
     * 获取图片
     */
    public static int getMipmapId(Context context, String picName) {
        return getIdentifier(context, picName, mipmapType);
    }

    /**
     * 获取dimen类型资源
     */
    public static int getDimenId(Context context, String dimenName) {
        return getIdentifier(context, dimenName, dimenType);
    }

    /**
     * 获取view id
     */
    public static int getViewId(Context context, String viewName) {
        return getIdentifier(context, viewName, idType);
    }

    /**
     * 获取layout id
     */
    public static int getLayoutId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, layoutType);
    }

    public static int getRawId(Context context, String rawName) {
        return getIdentifier(context, rawName, rawType);
    }

    /**
     * 获取style 资源
     */
    public static int getStyleId(Context context, String styleName) {
        return getIdentifier(context, styleName, styleType);
    }

    /**
     * 获取integer资源
     */
    public static int getIntegerId(Context context, String integerName) {
        return getIdentifier(context, integerName, integerType);
    }


    // 通过反射从 R.styleable 中取 int 值，找不到时为 0
    public static int getIntField(Context context, String idName) {
        // A missing entry or a failed reflection gives 0.
        Object value = lookupRField(context, idName);
        return value == null ? 0 : (int) value;
    }

    public static int[] getStyleableArray(Context context, String arrayName) {
        // Returns null when the array is not found, so callers must check before indexing.
        return (int[]) lookupRField(context, arrayName);
    }

    /**
     * A cached non-null value returns at once. Otherwise the whole styleable class is scanned and
     * every field cached, so later lookups of other names skip reflection. A name that is absent
     * is never cached as non-null, so it triggers a rescan on each call.
     */
    private static Object lookupRField(Context context, String fieldName) {
        String pkgName = context.getPackageName();
        Object value = null;
        if (cache.containsKey(fieldName)) {
            value = cache.get(fieldName);
            if (value != null) {
                return value;
            }
        }
        String rClassFullName = pkgName + ".R";
        try {
            Class<?> rClazz = Class.forName(rClassFullName);
            // getClasses lists the public nested classes of R, such as layout, id and styleable;
            // only the one named styleable is read.
            for (Class<?> clazz : rClazz.getClasses()) {

                if (clazz.getSimpleName().equals(styleableType)) {
                    for (Field field : clazz.getFields()) {
                        String name = field.getName();
                        // These are static fields, so get(null) reads them without an instance.
                        cache.put(name, field.get(null));

                        if (name.equals(fieldName)) {
                            value = field.get(null);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed class lookup or field access is reported as not found.
            value = null;
        }

        return value;
    }
}
