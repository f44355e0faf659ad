/*
 * Maps plain Java objects to SQLite rows by reflection. Each class gets its own table, named by
 * its full class name with dots turned into underscores, and the table is created on the first
 * save from the class's non-static fields. Writes store every field as text. Reads rebuild objects
 * through the no-arg constructor and parse each column back to the field's type. The key column is
 * the field that getFieldId resolves, or an added autoincrement _id when there is none, and
 * saving, queryById, delete and initList all depend on that choice.
 */
package com.library.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MyOpenHelper extends SQLiteOpenHelper {
    public MyOpenHelper(Context context, String name) {
        // The version stays at 1 and both lifecycle hooks are empty, so no tables exist up front;
        // createTableIfNotExists builds each one on demand.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void save(Object obj) {
        Class<?> clazz = obj.getClass();
        createTableIfNotExists(clazz);
        SQLiteDatabase db = getWritableDatabase();
        // Defaults to replace, so a row whose key already exists is overwritten rather than
        // rejected.
        save(obj, clazz, db, true);

    }

    public void save(Object obj, Boolean replace) {
        Class<?> clazz = obj.getClass();
        createTableIfNotExists(clazz);
        SQLiteDatabase db = getWritableDatabase();
        save(obj, clazz, db, replace);
    }

    /**
     * Only fields declared on the class itself are written; inherited fields are not, because
     * getDeclaredFields leaves them out.
     */
    private void save(Object obj, Class<?> clazz, SQLiteDatabase db, Boolean replace) throws NullPointerException {
        ContentValues values = new ContentValues();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    // Each value is stored as its string form. An Integer 5 becomes "5", while a
                    // null Integer becomes the text "null"; Integer.parseInt then throws when
                    // reading it back, so initList drops that row.
                    values.put(field.getName(), field.get(obj) + "");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (replace) {
                // replace runs INSERT OR REPLACE, so a key clash overwrites the old row, whereas
                // insert adds nothing on a clash.
                db.replace(clazz.getName().replaceAll("\\.", "_"), null, values);
            } else {
                db.insert(clazz.getName().replaceAll("\\.", "_"), null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input returns before the database opens. Each element goes through the public save,
     * which prepares its own class table, so a collection of mixed classes also works. All rows
     * share one transaction, because getWritableDatabase hands back the same open database.
     */
    public void saveAll(Collection datas) throws NullPointerException {
        if (datas.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        createTableIfNotExists(datas.iterator().next().getClass());
        db.beginTransaction();
        Iterator it = datas.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            save(obj, true);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void saveAll(Collection datas, boolean isReplace) {
        if (datas.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        createTableIfNotExists(datas.iterator().next().getClass());
        db.beginTransaction();
        Iterator it = datas.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            save(obj, isReplace);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns null rather than an empty list when the class has never been saved and so has no
     * table. Any other exception is printed and also yields null.
     */
    public <T> List<T> queryAll(Class<T> clazz) {
        try {
            if (!isTableExists(clazz)) return null;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(clazz.getName().replaceAll("\\.", "_"), null,
                    null, null, null, null, null);
            List<T> list = initList(clazz, cursor);
            cursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Unlike the one-argument form, exceptions reach the caller; the finally block closes the
     * cursor either way. orderBy is a raw ORDER BY clause, such as "name DESC".
     */
    public <T> List<T> queryAll(Class<T> clazz, String orderBy) throws NullPointerException {
        if (!isTableExists(clazz)) return null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(clazz.getName().replaceAll("\\.", "_"), null,
                null, null, null, null, orderBy);
        try {
            return initList(clazz, cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * limit is turned into text for the LIMIT clause, so 10 becomes "10".
     */
    public <T> List<T> queryAll(Class<T> clazz, String orderBy, int limit) throws NullPointerException {
        if (!isTableExists(clazz)) return null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(clazz.getName().replaceAll("\\.", "_"), null,
                null, null, null, null, orderBy, limit + "");
        try {
            return initList(clazz, cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Matches id, converted to text, against the key column, or against _id when the class has no
     * key field, and returns the first row or null. No table check runs first, so for a class that
     * was never saved, query throws instead of returning null.
     */
    public <T> T queryById(Class<T> clazz, Object id) throws NullPointerException {
        SQLiteDatabase db = getReadableDatabase();
        Field fieldId = getFieldId(clazz);
        String key = fieldId == null ? "_id" : fieldId.getName();
        Cursor cursor = db.query(clazz.getName().replaceAll("\\.", "_"), null,
                key + " = ?", new String[]{id + ""}, null, null, null);
        List<T> list;
        try {
            list = initList(clazz, cursor);
        } finally {
            cursor.close();
        }
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    /**
     * key goes into the selection as a column name, while value is bound to the placeholder. Any
     * failure, including a missing table, is printed and gives null.
     */
    public <T> List<T> queryByKey(Class<T> clazz, String key, String value) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(clazz.getName().replaceAll("\\.", "_"), null,
                    key + " = ?", new String[]{value + ""}, null, null, null);
            try {
                return initList(clazz, cursor);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //sql   "a = a  and  b = b   and c = c"        new String[]{"a","b","c"}
    public <T> List<T> queryBySql(Class<T> clazz, String sql, String[] args) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            // sql follows WHERE exactly as given, and each ? in it binds the next entry of args.
            Cursor cursor = db.rawQuery("SELECT * FROM " + clazz.getName().replaceAll("\\.", "_") + " where " + sql, args);
            try {
                return initList(clazz, cursor);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Deletes every row but keeps the table, so later saves need no new CREATE.
     */
    public void clear(Class clazz) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(clazz.getName().replaceAll("\\.", "_"), null, null);
    }

    public void delete(Object obj) {
        SQLiteDatabase db = getWritableDatabase();
        delete(obj, db);
    }

    /**
     * Deletes by the current value of the key field. A class without a key field deletes nothing,
     * so rows keyed only by the added _id cannot be removed this way.
     */
    private void delete(Object obj, SQLiteDatabase db) {
        Field field = getFieldId(obj.getClass());
        if (field != null) {
            field.setAccessible(true);
            try {
                db.delete(obj.getClass().getName().replaceAll("\\.", "_"),
                        field.getName() + " = ?", new String[]{field.get(obj).toString()});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All deletes run in one transaction; when one throws, none of them is kept.
     */
    public void deleteAll(Collection datas) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            Iterator it = datas.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                delete(obj, db);
            }
            // This is reached only after every delete has returned. endTransaction in finally then
            // commits, or rolls back when an exception skipped this line.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds one object per row and sets each field whose name matches a column. The catch sits
     * inside the row loop, so a failure such as a column with no matching field or a value that
     * won't parse drops only that row.
     */
    private <T> List<T> initList(Class<T> clazz, Cursor cursor) throws NullPointerException {
        List<T> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                T itemClass = clazz.newInstance();
                boolean isOne = true;
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Without a key field, the first column is the added _id, which has no
                    // matching field. Reading it would throw, so the loop skips it.
                    if (isOne && getFieldId(clazz) == null) {   //去除手动添加的主键
                        isOne = false;
                        continue;
                    }
                    Field field = clazz.getDeclaredField(cursor.getColumnName(i));
                    Class<?> itype = field.getType();
                    field.setAccessible(true);
                    // Every column is read as text and converted according to the field's type.
                    // Any other type, such as a List or a Date, is left at its default.
                    String str = cursor.getString(i);
                    if (itype.equals(Byte.class) || itype.equals(byte.class)) {
                        field.set(itemClass, Byte.parseByte(str));
                    } else if (itype.equals(Short.class) || itype.equals(short.class)) {
                        field.set(itemClass, Short.parseShort(str));
                    } else if (itype.equals(Integer.class) || itype.equals(int.class)) {
                        field.set(itemClass, Integer.parseInt(str));
                    } else if (itype.equals(Long.class) || itype.equals(long.class)) {
                        field.set(itemClass, Long.parseLong(str));
                    } else if (itype.equals(Float.class) || itype.equals(float.class)) {
                        field.set(itemClass, Float.parseFloat(str));
                    } else if (itype.equals(Double.class) || itype.equals(double.class)) {
                        field.set(itemClass, Double.parseDouble(str));
                    } else if (itype.equals(Character.class) || itype.equals(char.class)) {
                        // A char takes only the first character, and an empty string throws, which
                        // drops the row.
                        field.set(itemClass, str.charAt(0));
                    } else if (itype.equals(Boolean.class) || itype.equals(boolean.class)) {
                        field.set(itemClass, Boolean.parseBoolean(str));
                    } else if (itype.equals(String.class)) {
                        field.set(itemClass, str);
                    }

                }
                list.add(itemClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private boolean isTableExists(Class clazz) {
        String sql = "type = 'table' and name = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("sqlite_master", null, sql,
                new String[]{clazz.getName().replaceAll("\\.", "_")}, null, null, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Builds the CREATE statement with no column types. For class a.B with key id and a field
     * title, it produces "CREATE TABLE IF NOT EXISTS a_B (id  PRIMARY KEY, title)". With no key
     * field, the column list starts with "_id Integer PRIMARY KEY AUTOINCREMENT," instead.
     */
    private void createTableIfNotExists(Class clazz) throws NullPointerException {
        if (!isTableExists(clazz)) {
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(clazz.getName().replaceAll("\\.", "_")).append(" (");
            Field field = getFieldId(clazz);
            if (field == null) {
                sb.append("_id Integer PRIMARY KEY AUTOINCREMENT,");
            } else {
                sb.append(field.getName()).append("  PRIMARY KEY, ");
            }
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                int fm = f.getModifiers();
                // The key field was already added first, so it is skipped here.
                if (!f.equals(field))
                    if (!Modifier.isStatic(fm)) {     //去除静态变量
                        sb.append(f.getName()).append(",");
                    }
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            db.execSQL(sb.toString());
        }
    }

    /**
     * Resolves the key field: the public field marked with ID, else the field named id. Returns
     * null when the class has neither.
     */
    private Field getFieldId(Class clazz) throws NullPointerException {
        // When the class has no id field, getDeclaredField throws NoSuchFieldException. The catch
        // prints it and field stays null, which callers treat as no key field.
        Field field = IdFieldFinder.getId(clazz);
        try {
            if (field == null) field = clazz.getDeclaredField("id");
            if (field == null) {
                clazz.getDeclaredField("_id");
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return field;
    }
}
