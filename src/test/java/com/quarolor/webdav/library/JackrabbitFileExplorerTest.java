package com.quarolor.webdav.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarolor.webdav.library.exception.DirectoryAlreadyExistsException;
import com.quarolor.webdav.library.exception.FileAlreadyExistsException;
import com.quarolor.webdav.library.exception.IllegalDirectoryPathException;
import com.quarolor.webdav.library.exception.NoSuchFileException;
import com.quarolor.webdav.library.exception.PathNotFoundException;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitPath;

import device.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The file explorer against the device stand-in's WebDAV disk on loopback, rooted at /USB-disk-1/
 * with the empty credentials the app uses.
 */
public class JackrabbitFileExplorerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File disk;
    private FileExplorer explorer;

    @Before
    public void setUp() throws Exception {
        disk = tmp.newFolder("disk");
        new File(disk, "docs").mkdir();
        Files.write(new File(disk, "a b.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(disk, ".hidden").toPath(), new byte[3]);
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        DeviceStandIn.start(disk, "AA:BB:CC:DD:EE:FF", port);
        explorer = FileBrowserFactory.createJackrabbitFileExplorer(
                new JackrabbitPath("127.0.0.1:" + port, "/USB-disk-1/", "", ""), null);
    }

    @After
    public void tearDown() {
        DeviceStandIn.stop();
    }

    private Map<String, FileInfo> list(String... options) throws Exception {
        Map<String, FileInfo> byName = new TreeMap<>();
        for (FileInfo f : explorer.ls(options)) {
            byName.put(f.getName(), f);
        }
        return byName;
    }

    @Test
    public void lsListsTheCurrentDirectoryWithKindsSizesAndPaths() throws Exception {
        Map<String, FileInfo> files = list();
        assertArrayEquals(new String[]{".hidden", "a b.txt", "docs"}, files.keySet().toArray());
        FileInfo docs = files.get("docs");
        assertTrue(docs.isDir());
        assertEquals("/USB-disk-1/docs/", docs.getPath());
        FileInfo text = files.get("a b.txt");
        assertTrue(text.isFile());
        assertEquals(5, text.size());
        assertEquals("/USB-disk-1/a%20b.txt", text.getUri());
        assertEquals("/USB-disk-1/", text.getParent());
        assertEquals(new File(disk, "a b.txt").lastModified() / 1000, text.lastModified().getTimeInMillis() / 1000);

        // "-a" adds "." and ".." in front; unknown options are refused.
        assertEquals(new DotFile(), explorer.ls("-a").get(0));
        assertEquals(new DotDotFile(), explorer.ls("-a").get(1));
        assertEquals(5, explorer.ls("-a").size());
        try {
            explorer.ls("-z");
            fail();
        } catch (InvalidParameterException expected) {
        }
    }

    @Test
    public void cdFollowsRelativeAndAbsolutePathsAndRefusesMissingOrFiles() throws Exception {
        assertTrue(explorer.isRoot());
        explorer.cd("docs");
        assertEquals("/USB-disk-1/docs/", explorer.getmCurrentDir().getRemotePath());
        assertFalse(explorer.isRoot());
        assertTrue(explorer.ls().isEmpty());
        explorer.cd("..");
        assertEquals("/USB-disk-1/", explorer.getCurrentDir());
        explorer.cd("/USB-disk-1/docs/");
        assertEquals("/docs/", explorer.pwd(false));

        try {
            explorer.cd("/USB-disk-1/missing/");
            fail();
        } catch (PathNotFoundException expected) {
        }
        try {
            explorer.cd("/USB-disk-1/a b.txt");
            fail();
        } catch (IllegalDirectoryPathException expected) {
        }
        // A failed cd leaves the current directory as it was.
        assertEquals("/USB-disk-1/docs/", explorer.getCurrentDir());
    }

    @Test
    public void mkdirAndTouchCreateOnlyWhatIsNotThere() throws Exception {
        assertTrue(explorer.mkdir("new/deeper"));
        assertTrue(new File(disk, "new/deeper").isDirectory());
        assertTrue(explorer.isFileExists("/USB-disk-1/new/deeper/"));
        assertFalse(explorer.isFileExists("/USB-disk-1/new/other"));
        try {
            explorer.mkdir("docs");
            fail();
        } catch (DirectoryAlreadyExistsException expected) {
        }

        assertTrue(explorer.touch("new/empty.txt"));
        assertEquals(0, new File(disk, "new/empty.txt").length());
        try {
            explorer.touch("/USB-disk-1/a b.txt");
            fail();
        } catch (FileAlreadyExistsException expected) {
        }
    }

    @Test
    public void cpMvRenameAndRmChangeTheDisk() throws Exception {
        FileInfo text = list().get("a b.txt");
        assertTrue(explorer.cp(text.getPath(), "/USB-disk-1/docs/"));
        assertEquals("hello", new String(Files.readAllBytes(new File(disk, "docs/a b.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(disk, "a b.txt").isFile());
        // A taken name is refused, unless the target asks for a free name.
        try {
            explorer.cp(text.getPath(), "/USB-disk-1/docs/");
            fail();
        } catch (DirectoryAlreadyExistsException expected) {
        }
        assertTrue(explorer.cp(text.getPath(), "/USB-disk-1/docs/(RENAME)/"));
        assertTrue(new File(disk, "docs/a b(1).txt").isFile());

        // A directory moves with what it holds.
        explorer.mkdir("box");
        assertTrue(explorer.mv("/USB-disk-1/docs/", "/USB-disk-1/box"));
        assertTrue(new File(disk, "box/docs/a b(1).txt").isFile());
        assertFalse(new File(disk, "docs").exists());
        try {
            explorer.mv("/USB-disk-1/docs/", "/USB-disk-1/box/");
            fail();
        } catch (NoSuchFileException expected) {
        }
        try {
            explorer.cp("/USB-disk-1/a b.txt", "/USB-disk-1/nowhere/");
            fail();
        } catch (PathNotFoundException expected) {
        }

        assertTrue(explorer.renameFileOrDir("/USB-disk-1/a b.txt", "/USB-disk-1/c.txt"));
        assertTrue(new File(disk, "c.txt").isFile());
        assertFalse(new File(disk, "a b.txt").exists());

        assertTrue(explorer.rm("c.txt"));
        assertTrue(explorer.rm("/USB-disk-1/box/"));
        assertFalse(new File(disk, "c.txt").exists());
        assertFalse(new File(disk, "box").exists());
        try {
            explorer.rm("c.txt");
            fail();
        } catch (NoSuchFileException expected) {
        }
    }
}
