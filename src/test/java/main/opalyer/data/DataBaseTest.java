/*
 * Checks that DataBase subclasses replace null String fields with "" through check() and init().
 * The replacement reaches objects inside lists and arrays. DResult comes out of Gson without null
 * strings: missing fields already, explicit JSON nulls after checkOut().
 */
package main.opalyer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.opalyer.network.data.DResult;

import org.junit.Test;

public class DataBaseTest {
    /**
     * Minimal subclasses give check() a String field, a non-String CharSequence field, a list and
     * an array to walk.
     */
    public static class Item extends DataBase {
        public String name;
    }

    public static class Box extends DataBase {
        public String title;
        public CharSequence label;
        public List<Item> items;
        public Item[] array;
    }

    @Test
    public void checkFillsNullStringsThroughListsAndArrays() {
        Box box = new Box();
        // A fresh object already holds "" in its String field, before check() is ever called.
        assertEquals("", box.title);
        box.title = null;
        Item inList = new Item();
        inList.name = null;
        Item inArray = new Item();
        inArray.name = null;
        // The null list element must be skipped without failing.
        box.items = new ArrayList<>(Arrays.asList(inList, null));
        box.array = new Item[]{inArray};

        box.check();
        assertEquals("", box.title);
        // Only fields declared as String are filled; a CharSequence field stays null.
        assertNull(box.label);
        assertEquals("", inList.name);
        assertEquals("", inArray.name);

        inList.name = null;
        // init() also fills nulls in nested items.
        box.init();
        assertEquals("", inList.name);
    }

    @Test
    public void gsonResultComesOutWithoutNullStrings() {
        // A field missing from the JSON keeps the "" set at construction.
        DResult missing = new Gson().fromJson("{\"status\":1}", DResult.class);
        assertEquals("", missing.msg);
        DResult nulled = new Gson().fromJson("{\"status\":2,\"msg\":null}", DResult.class);
        // An explicit JSON null does overwrite the default, so checkOut() is what turns msg back
        // into "".
        nulled.checkOut();
        assertEquals(2, nulled.status);
        assertEquals("", nulled.msg);
    }
}
