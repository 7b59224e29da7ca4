/*
 * Tests of the static helpers in TutAllAlmanach_FileOperations: string helpers for paths and file
 * names, counting files by ending, creating a file's folders, renaming, and the Swing file and
 * directory choosers. The chooser calls block while their dialog is open, so each runs in
 * CompletableFuture.supplyAsync. Meanwhile the test thread polls the open windows for the
 * JFileChooser, approves a selection on the event dispatch thread, and then collects the result
 * with a timeout. These tests open real dialogs, so they need a display and cannot run headless.
 */
package GalviMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TutAllAlmanach_FileOperationsTest
{
    @TempDir
    Path pTmpDir;

    @Test
    void pathAndNameHelpers()
    {
        // Backslashes become forward slashes, the file name is cut off and the trailing slash is
        // kept; null yields an empty string instead of an exception.
        assertEquals("C:/Program Files (x86)/TutAll/", TutAllAlmanach_FileOperations.getPathFromFile("C:\\Program Files (x86)\\TutAll\\GalviMex.jar"));
        assertEquals("", TutAllAlmanach_FileOperations.getPathFromFile(null));
        assertEquals("update.zip", TutAllAlmanach_FileOperations.getFileFromPath("C:\\TutAll\\Download\\update.zip"));
        // A name with no separator is returned whole.
        assertEquals("update.zip", TutAllAlmanach_FileOperations.getFileFromPath("update.zip"));
        // Only the last ending is removed, so "TutAll.v2.zip" keeps "TutAll.v2"; a name without a
        // dot yields an empty string, not the name.
        assertEquals("TutAll.v2", TutAllAlmanach_FileOperations.getFileWithoutEnding("TutAll.v2.zip"));
        assertEquals("", TutAllAlmanach_FileOperations.getFileWithoutEnding("README"));
        // The text is inserted before the last dot; an empty text leaves the path unchanged, and a
        // null path gives null.
        assertEquals("Download/update_old.zip", TutAllAlmanach_FileOperations.addStrBefFileExtension("Download/update.zip", "_old"));
        assertEquals("update.zip", TutAllAlmanach_FileOperations.addStrBefFileExtension("update.zip", ""));
        assertNull(TutAllAlmanach_FileOperations.addStrBefFileExtension(null, "_old"));
    }

    @Test
    void countFilesInDirWithSpecEnding() throws Exception
    {
        Files.createFile(pTmpDir.resolve("a.zip"));
        Files.createFile(pTmpDir.resolve("b.zip"));
        Files.createFile(pTmpDir.resolve("update.txt"));
        // ".zip" matches 2 of the 3 files and an empty ending matches all 3; a file path or null
        // in place of a folder gives -1.
        assertEquals(2, TutAllAlmanach_FileOperations.countFilesInDirWithSpecEnding(pTmpDir.toString(), ".zip"));
        assertEquals(3, TutAllAlmanach_FileOperations.countFilesInDirWithSpecEnding(pTmpDir.toString(), ""));
        assertEquals(-1, TutAllAlmanach_FileOperations.countFilesInDirWithSpecEnding(pTmpDir.resolve("a.zip").toString(), ".zip"));
        assertEquals(-1, TutAllAlmanach_FileOperations.countFilesInDirWithSpecEnding(null, ".zip"));
    }

    @Test
    void checkDirectoryExistenceCreatesTheFilesFolder()
    {
        Path pFile = pTmpDir.resolve("TutAll").resolve("Download").resolve("update.txt");
        // The argument is a file path; only its parent folders are created, while the file itself
        // is not.
        assertTrue(TutAllAlmanach_FileOperations.checkDirectoryExistence(pFile.toString()));
        assertTrue(Files.isDirectory(pFile.getParent()));
        assertFalse(Files.exists(pFile));
    }

    @Test
    void renameFile() throws Exception
    {
        Path pOld = Files.writeString(pTmpDir.resolve("update.zip"), "zip");
        Path pNew = pTmpDir.resolve("update_old.zip");
        assertTrue(TutAllAlmanach_FileOperations.renameFile(pOld.toString(), pNew.toString()));
        assertFalse(Files.exists(pOld));
        assertEquals("zip", Files.readString(pNew));
        // A null source name yields false rather than an exception.
        assertFalse(TutAllAlmanach_FileOperations.renameFile(null, pNew.toString()));
    }

    /* Finds the JFileChooser inside a container */
    private static JFileChooser findFileChooser(Container oContainer)
    {
        for (Component oComponent : oContainer.getComponents())
        {
            // The type is checked before recursing, because JFileChooser is itself a Container and
            // must be returned as it is.
            if (oComponent instanceof JFileChooser)
            {
                return (JFileChooser) oComponent;
            }
            // The chooser sits nested inside the dialog's panes, so the search goes depth-first
            // through every child container.
            if (oComponent instanceof Container)
            {
                JFileChooser oChooser = findFileChooser((Container) oComponent);
                if (oChooser != null)
                {
                    return oChooser;
                }
            }
        }//for//
        return null;
    }

    /* Waits for the open file chooser dialog, notes its filters and approves fSelection in it, as a user would */
    private static List<String> approveInOpenFileChooser(File fSelection) throws Exception
    {
        JFileChooser oChooser = null;
        // The dialog opens on another thread at an unknown moment, so the loop polls up to 100
        // times every 100 ms, about 10 seconds, before the assertion fails.
        for (int i = 0; i < 100 && oChooser == null; i++)
        {
            Thread.sleep(100);
            for (Window wWindow : Window.getWindows())
            {
                // Window.getWindows can still list windows of earlier tests; isShowing keeps only
                // the dialog that is open now.
                if (wWindow.isShowing() && oChooser == null)
                {
                    oChooser = findFileChooser(wWindow);
                }
            }//for//
        }//for//
        assertNotNull(oChooser, "no file chooser opened");
        List<String> lFilters = new ArrayList<>();
        final JFileChooser oOpenChooser = oChooser;
        // The chooser is read and driven on the event dispatch thread; invokeAndWait makes sure
        // lFilters is filled before it is returned.
        SwingUtilities.invokeAndWait(() ->
        {
            for (FileFilter oFilter : oOpenChooser.getChoosableFileFilters())
            {
                lFilters.add(oFilter.getDescription());
            }
            // The active filter is put first so the caller can check the default; it also appears
            // again later in the list.
            lFilters.add(0, oOpenChooser.getFileFilter().getDescription());
            oOpenChooser.setSelectedFile(fSelection);
            // Approving closes the dialog and lets the blocked chooser call on the pool thread
            // return the selection.
            oOpenChooser.approveSelection();
        });
        return lFilters;
    }

    @Test
    void fileAndDirectoryChoosersReturnTheApprovedSelection() throws Exception
    {
        File fZip = Files.createFile(pTmpDir.resolve("update.zip")).toFile();
        // The endings and descriptions are paired by index, so "zip" goes with "Update ZIP".
        CompletableFuture<String> cfFile = CompletableFuture.supplyAsync(() ->
            TutAllAlmanach_FileOperations.selectFileFromFileChooser(pTmpDir.toString(), new String[] {"zip", "txt"}, new String[] {"Update ZIP", "Update Properties"}, null));
        List<String> lFilters = approveInOpenFileChooser(fZip);
        assertEquals(fZip.getPath(), cfFile.get(10, TimeUnit.SECONDS));
        // The first description is the filter active when the dialog opened, so the first ending
        // is expected to be the default.
        assertEquals("Update ZIP", lFilters.get(0));
        assertTrue(lFilters.contains("Update Properties"), lFilters.toString());

        File fDir = Files.createDirectory(pTmpDir.resolve("TutAll")).toFile();
        CompletableFuture<String> cfDir = CompletableFuture.supplyAsync(() ->
            TutAllAlmanach_FileOperations.selectDirectoryFromFileChooser(pTmpDir.toString(), null));
        approveInOpenFileChooser(fDir);
        // The directory chooser returns the approved folder's path in the same way as the file
        // chooser.
        assertEquals(fDir.getPath(), cfDir.get(10, TimeUnit.SECONDS));
    }
}
