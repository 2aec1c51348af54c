/*
 * Runs a raw SQL query and turns each row into an object of a given class by calling its public
 * one-argument setters, so the result rows need not match a mapped table. getFiledTypeMap first
 * derives a snake_case column name from each setter name, and stores a type code and the setter
 * under it. getEntity then reads each non-null column with the cursor getter for that code and
 * invokes the setter. Failures are logged and never thrown: a row that fails is dropped, and a
 * failing query gives the rows mapped so far, which may be none.
 */
package com.up366.mobile.common.logic.db;

import android.database.Cursor;

import com.up366.common.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.ex.DbException;

public class DbUtilsExt {

    public static <T> List<T> findBySql(DbManager db, Class<T> clazz, String sql) {
        List<T> result = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = db.execQuery(sql);
            if (cursor != null) {
                /** 0: column name to type code, 1: column name to setter */
                Map[] filedMap = getFiledTypeMap(clazz);
                try {
                    while (cursor.moveToNext()) {
                        T entity = getEntity(cursor, clazz, filedMap);
                        if (entity != null) {
                            result.add(entity);
                        }
                    }// while
                } catch (Throwable e) {
                    // Wrapping the error in DbException sends cursor errors to the outer catch, so
                    // they are logged and the rows already added are still returned; the finally
                    // block closes the cursor either way.
                    throw new DbException(e);
                } finally {
                    IOUtil.closeQuietly(cursor);
                }
            }// if
        } catch (org.xutils.ex.DbException e1) {
            Logger.error(e1.getMessage(), e1);
        }
        return result;
    }

    /**
     * The object is created with its public no-argument constructor, so a class lacking one yields
     * null for every row.
     */
    private static <T> T getEntity(Cursor cursor, Class<T> clazz, Map[] filedMap) {
        T entity = null;
        try {
            int columnCount = cursor.getColumnCount();
            entity = clazz.newInstance();
            for (int i = 0; i < columnCount; i++) {
                // A NULL column leaves the field at whatever value the constructor set.
                if (cursor.isNull(i)) {
                    continue;
                }
                String columnName = cursor.getColumnName(i);
                Object value = null;
                // Columns with no matching setter, or whose setter takes a non-basic type, get
                // code 0 and are logged and skipped.
                Integer filedType = (Integer) filedMap[0].get(columnName);
                if (filedType == null) {
                    filedType = 0;
                }
                switch (filedType) {
                    case 1: { // string
                        value = cursor.getString(i);
                        break;
                    }
                    case 2: { // short
                        value = cursor.getShort(i);
                        break;
                    }
                    case 3: { // int
                        value = cursor.getInt(i);
                        break;
                    }
                    case 4: { // long
                        value = cursor.getLong(i);
                        break;
                    }
                    case 5: { // double
                        value = cursor.getDouble(i);
                        break;
                    }
                    case 6: { // float
                        value = cursor.getFloat(i);
                        break;
                    }
                    case 7: { // boolean
                        // Booleans are stored as integers and only 1 maps to true, so 0 and 2 both
                        // become false.
                        value = cursor.getInt(i) == 1;
                        break;
                    }
                    case 0: { // unknown
                        Logger.error("unknown type at columnName : " + columnName +
                                " table : " + clazz.getSimpleName());
                        continue;
                    }
                }// sw
                Method md = (Method) filedMap[1].get(columnName);
                // A setter always exists here once the code is non-zero, because both maps are
                // filled together under the same key.
                md.invoke(entity, value);

            }// for
        } catch (Throwable e) {
            // Any reflection or read error discards the whole row, even if earlier columns were
            // already set.
            Logger.error(e.getMessage(), e);
            entity = null;
        }
        return entity;
    }

    /**
     * Index 0 maps each column to its type code and index 1 maps it to its setter, both keyed by
     * the converted name. If two one-argument setters give the same key, the one met last in
     * getMethods order wins, and that order is unspecified.
     */
    private static Map[] getFiledTypeMap(Class<?> clazz) {
        Map[] result = new Map[2];
        /** column name to type code */
        Map<String, Integer> mapDbName = new HashMap<>();
        /** column name to setter method */
        Map<String, Method> mapMethod = new HashMap<>();
        /** all public methods of the class **/
        Method[] mds = clazz.getMethods();
        for (Method md : mds) {
            Class<?>[] params = md.getParameterTypes();
            // Only methods with exactly one parameter count; for example, setCourseId(int) gives
            // the key course_id with code 3.
            if (params.length == 1) {
                String name = md.getName();
                if (name.startsWith("set")) {
                    String key = name.substring(3);
                    key = formatDbName(key);
                    Integer sysType = formatType(params[0]);
                    mapDbName.put(key, sysType);
                    mapMethod.put(key, md);
                }
            }
        }// for
        result
                [0] = mapDbName;
        result
                [1] = mapMethod;
        return result;
    }

    /**
     * Boxed classes match by identity and primitives match by their simple name, so Integer and
     * int both give 3.
     */
    private static Integer formatType(Class<?> type) {
        if (type == String.class || "string".equals(type.getSimpleName())) // string
        {
            return 1;
        } else if (type == Short.class || "short".equals(type.getSimpleName())) // short
        {
            return 2;
        } else if (type == Integer.class
                || "int".equals(type.getSimpleName())) // int
        {
            return 3;
        } else if (type == Long.class || "long".equals(type.getSimpleName())) // long
        {
            return 4;
        } else if (type == Double.class || "double".equals(type.getSimpleName())) // double
        {
            return 5;
        } else if (type == Float.class || "float".equals(type.getSimpleName())) // float
        {
            return 6;
        } else if (type == Boolean.class
                || "boolean".equals(type.getSimpleName())) // boolean
        {
            return 7;
        } else
            // unknown
        {
            Logger.warn("non basic type ... " + type.getName());
            return 0;
        }
    }

    private static String formatDbName(String name) {
        StringBuilder s1 = new StringBuilder();
        char[] cArr = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            char c = cArr[i];
            if (c >= 65 && c <= 90) // A - Z
            {
                if (i == 0) {
                    s1.append((char) (c + 32));
                } else {
                    s1.append("_" + ((char) (c + 32)));
                }
            } else {
                s1.append(c);
            }
        }// for
        return s1.toString();
    }

}
