/*
 * Normalises the fields of DataBase subclasses by reflection: any null field declared exactly as
 * String is replaced with "", and any DataBase objects held in List or DataBase[] fields are
 * walked recursively. The constructor runs init() automatically. check() repeats the same pass,
 * also prints the names of null list fields, and then calls displayAll(). displayAll() walks the
 * same nested structure and calls displayAll() on each nested object, so anything a subclass does
 * in its override runs once per object in the tree.
 */
package main.opalyer.data;

import java.lang.reflect.Field;
import java.util.List;

public abstract class DataBase {

    /**
     * Declared on DataBase itself, so the reflective passes never visit it: they read only the
     * runtime subclass's own declared fields.
     */
    private String TAG = "DataBase";

    public DataBase() {
        // This runs inside the superclass constructor, before any subclass field initializers. At
        // this point every subclass String is null and becomes "", while lists and arrays are
        // still null and are skipped. Subclass initializers or later field assignment then
        // overwrite these values.
        init();
    }

    // Replaces null String fields with "" and recurses into nested DataBase lists and arrays.
    void init() {
        try {
            Class<? extends DataBase> cls = this.getClass();
            // getDeclaredFields covers only the runtime class, so fields declared on an
            // intermediate DataBase subclass are not normalised.
            Field[] fields = cls.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];

                // Needed so that private fields can be read and written.
                f.setAccessible(true);

                // This is an exact type match. A field declared as CharSequence, or as ArrayList
                // rather than List, falls through to the later branches.
                if (f.getType() == String.class) {
                    try {
                        String ss = (String) f.get(this);
                        if (ss == null) {
                            f.set(this, "");
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else if (f.getType() == List.class) {
                    try {
                        List<Object> list = (List) f.get(this);
                        if (list != null) {
                            int len = list.size();

                            for (int j = 0; j < len; j++) {
                                // Non-DataBase elements are left untouched, so a null String
                                // inside a list stays null.
                                if (list.get(j) != null && list.get(j) instanceof DataBase) {
                                    ((DataBase) list.get(j)).init();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (f.get(this) instanceof DataBase[]) {
                    try {
                        DataBase[] list = (DataBase[]) f.get(this);
                        if (list != null) {
                            int len = list.length;
                            for (int j = 0; j < len; j++) {
                                if (list[j] != null && list[j] instanceof DataBase) {
                                    list[j].init();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    // Same normalisation as init(), also reporting null lists, then calls displayAll().
    public void check() {

        try {
            Class<? extends DataBase> cls = this.getClass();
            Field[] fields = cls.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];

                f.setAccessible(true);

                if (f.getType() == String.class) {

                    try {
                        String ss = (String) f.get(this);
                        if (ss == null) {
                            f.set(this, "");
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else if (f.getType() == List.class) {
                    try {
                        List<Object> list = (List<Object>) f.get(this);
                        if (list == null) {
                            // The name and text are joined with no space, for example "itemsis
                            // null".
                            System.out.println(f.getName() + "is null");
                        } else {
                            int len = list.size();

                            for (int j = 0; j < len; j++) {
                                if (list.get(j) != null && list.get(j) instanceof DataBase) {
                                    ((DataBase) list.get(j)).check();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (f.get(this) instanceof DataBase[]) {
                    try {
                        DataBase[] list = (DataBase[]) f.get(this);
                        if (list == null) {
                            System.out.println(f.getName() + "is null");
                        } else {
                            int len = list.length;
                            for (int j = 0; j < len; j++) {
                                if (list[j] != null && list[j] instanceof DataBase) {
                                    list[j].check();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }

            // Runs only after the whole field loop has finished. An exception escaping to the
            // outer catch skips it.
            displayAll();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The base implementation only traverses nested objects and produces no output itself. Because
     * check() already triggers displayAll() on nested objects, a parent's check() makes each
     * nested object's displayAll() run twice.
     */
    protected void displayAll() {
        try {
            Class<? extends DataBase> cls = this.getClass();
            Field[] fields = cls.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                f.setAccessible(true);

                if (f.get(this) instanceof DataBase[]) {
                    Object list[] = (Object[]) f.get(this);
                    if (list != null) {
                        int len = list.length;
                        for (int j = 0; j < len; j++) {
                            // For a non-null element this is equivalent to instanceof DataBase.
                            if ((list[j] != null) && DataBase.class.isAssignableFrom(list[j].getClass())) {
                                ((DataBase) list[j]).displayAll();
                            }
                        }
                    }
                } else if (f.getType() == List.class) {
                    try {
                        List<Object> list = (List<Object>) f.get(this);
                        if (list != null) {
                            int len = list.size();

                            for (int j = 0; j < len; j++) {
                                if (list.get(j) != null && list.get(j) instanceof DataBase) {
                                    ((DataBase) list.get(j)).displayAll();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
