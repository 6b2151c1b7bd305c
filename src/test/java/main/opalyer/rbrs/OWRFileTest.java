/*
 * Exercises OWRFile's binary format and file helpers, using only JUnit's temporary folder. Values
 * appended to a byte list are written out and read back in the same order. The tests also edit a
 * file in place, split paths, format sizes, and delete and rename inside a folder.
 */
package main.opalyer.rbrs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OWRFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenIntsStringsAndDataReadBack() throws Exception {
        List<Byte> buffer = new ArrayList<>();
        // Ints are little-endian: 513 is 0x0201, so its first byte is 1, as the later check on
        // buffer.get(0) shows.
        OWRFile.writeInt(513, buffer);
        OWRFile.writeInt(-2, buffer);
        OWRFile.writeString("花朵 flower", buffer);
        // A null string is written so that it reads back as "".
        OWRFile.writeString(null, buffer);
        // A boolean takes four bytes and reads back as the int 1.
        OWRFile.writeBool(true, buffer);
        OWRFile.writeData(new byte[]{9, 8}, buffer);
        assertEquals(Byte.valueOf((byte) 1), buffer.get(0));
        String path = new File(tmp.getRoot(), "a.bin").getPath();
        OWRFile.writeFile(path, buffer);

        OWRFile read = new OWRFile(path);
        assertEquals(513, read.read_int32());
        assertEquals(-2, read.read_int32());
        assertEquals("花朵 flower", read.read_string());
        assertEquals("", read.read_string());
        assertEquals(1, read.read_int32());
        assertArrayEquals(new byte[]{9, 8}, read.readData());
        int end = read.m_rpos;
        // Reading past the end gives zeros and leaves m_rpos where it was.
        assertArrayEquals(new byte[]{0, 0}, read.read(2));
        assertEquals(end, read.m_rpos);
        // A length prefix of four 0xFF bytes reads back as a single NUL character.
        assertEquals("\0", new OWRFile(new byte[]{-1, -1, -1, -1}).read_string());
    }

    @Test
    public void lengthAppendReplaceAndChangeEditTheFile() throws Exception {
        String path = new File(tmp.getRoot(), "b.bin").getPath();
        // On a file that does not exist yet, WriteLen fails.
        assertFalse(OWRFile.WriteLen(path, 7));
        assertTrue(OWRFile.writeFile(path, new byte[]{1, 2, 3, 4}));
        // 258 is 0x0102, so WriteLen appends the little-endian bytes 2, 1, 0, 0 after {1, 2, 3,
        // 4}.
        assertTrue(OWRFile.WriteLen(path, 258));
        // Overwrites two bytes at offset 1, turning {1,2,3,4,2,1,0,0} into {1,7,7,4,2,1,0,0}.
        assertTrue(OWRFile.ReplaceRes(path, 1, new byte[]{7, 7}));
        assertArrayEquals(new byte[]{1, 7, 7, 4, 2, 1, 0, 0}, new OWRFile(path, true).GetDataAll());
        try (FileInputStream in = new FileInputStream(path)) {
            assertArrayEquals(new byte[]{7, 7}, OWRFile.ReadRes(in, 1, 2));
            // A second read from the same stream returns the same bytes, so ReadRes reads from the
            // given offset and not from where the stream was left.
            assertArrayEquals(new byte[]{7, 7}, OWRFile.ReadRes(in, 1, 2));
        }
        // A null array writes zeros over the two bytes at offset 0.
        OWRFile.ChangeFile(path, 0, 2, null);
        assertArrayEquals(new byte[]{0, 0, 7, 4, 2, 1, 0, 0}, Files.readAllBytes(new File(path).toPath()));
        // writeFile replaces the whole content instead of overwriting only its start.
        assertTrue(OWRFile.writeFile(path, new byte[]{5}));
        assertArrayEquals(new byte[]{5}, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void namesAndSizesFromPaths() {
        // The file name keeps its leading slash; the folder path has no trailing one.
        assertEquals("/c.obb", OWRFile.GetFileName("/a/b/c.obb"));
        assertEquals(".obb", OWRFile.GetFileEnd("/a/b/c.obb"));
        assertEquals("/a/b", OWRFile.GetFilePath("/a/b/c.obb"));
        assertEquals("", OWRFile.GetFileName(null));
        // 1024 itself stays in bytes; 1536 becomes 1.50KB, and 2 MB plus one byte rounds to
        // 2.00MB.
        assertEquals("1024B", OWRFile.FileSize(1024));
        assertEquals("1.50KB", OWRFile.FileSize(1536));
        assertEquals("2.00MB", OWRFile.FileSize(2L * 1024 * 1024 + 1));
    }

    @Test
    public void deleteKeepAndRename() throws Exception {
        File dir = tmp.newFolder("d");
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/x.txt").toPath(), new byte[]{1});
        Files.write(new File(dir, "keep_me").toPath(), new byte[]{1});
        Files.write(new File(dir, "drop").toPath(), new byte[]{1});

        // The entry named keep_me must survive and drop must be deleted.
        OWRFile.deleteDirKeepSelf(dir, "keep");
        assertTrue(new File(dir, "keep_me").exists());
        assertFalse(new File(dir, "drop").exists());

        assertTrue(OWRFile.reNameFile(dir.getPath(), "keep_me", "kept"));
        assertTrue(new File(dir, "kept").exists());
        // Renaming to the same name, or renaming an entry that does not exist, returns false.
        assertFalse(OWRFile.reNameFile(dir.getPath(), "kept", "kept"));
        assertFalse(OWRFile.reNameFile(dir.getPath(), "missing", "other"));

        assertTrue(OWRFile.deleteDir(dir));
        assertFalse(dir.exists());
    }
}
