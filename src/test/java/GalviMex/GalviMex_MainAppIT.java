/*
 * Integration tests that run the packaged jar as a separate JVM from a temporary installation
 * folder and then check what it did to the files. Before each test, the jar is copied from target,
 * and the Download folder is created under a temporary AppData folder. Each test writes
 * update.txt, and a ZIP if needed, into that Download folder and then calls runUpdater. runUpdater
 * points APPDATA at the temporary AppData and stores the jar's combined output in sOutput, which
 * serves as the failure message. The jar must already be built in target, relative to the working
 * directory.
 */
package GalviMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the packaged jar from an installation folder, as TutAll's users do, with APPDATA pointing at a temporary folder.
 */
class GalviMex_MainAppIT
{
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the tests never see
     * each other's files.
     */
    @TempDir
    Path pTmpDir;

    private Path pInstallDir;
    private Path pDownloadDir;
    private Path pUpdateProp;
    private String sOutput;

    @BeforeEach
    void createFolders() throws Exception
    {
        pInstallDir = Files.createDirectories(pTmpDir.resolve("TutAll Installation"));
        pDownloadDir = Files.createDirectories(pTmpDir.resolve("AppData").resolve("TutAll").resolve("Download"));
        pUpdateProp = pDownloadDir.resolve("update.txt");
        // Files.copy throws NoSuchFileException when the jar has not been packaged yet.
        Files.copy(Paths.get("target", "GalviMex.jar"), pInstallDir.resolve("GalviMex.jar"));
    }

    private int runUpdater() throws Exception
    {
        // The java binary under java.home is the same JVM that runs the tests, so it does not
        // depend on the PATH.
        ProcessBuilder pbUpdater = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                                                      "-jar", pInstallDir.resolve("GalviMex.jar").toString());
        pbUpdater.environment().put("APPDATA", pTmpDir.resolve("AppData").toString());
        // Merging stderr into stdout lets one read drain both streams; an unread stderr pipe could
        // fill up and block the child.
        pbUpdater.redirectErrorStream(true);
        Process pUpdater = pbUpdater.start();
        // Reading to the end before waitFor keeps a full output pipe from stalling the child;
        // readAllBytes returns once the child closes its output.
        sOutput = new String(pUpdater.getInputStream().readAllBytes());
        assertTrue(pUpdater.waitFor(60, TimeUnit.SECONDS), sOutput);
        return pUpdater.exitValue();
    }

    @Test
    void extractsUpdateIntoInstallationFolderAndCleansUp() throws Exception
    {
        Path pZip = pDownloadDir.resolve("TutAll_Update.zip");
        try (ZipOutputStream zosZip = new ZipOutputStream(Files.newOutputStream(pZip)))
        {
            zosZip.putNextEntry(new ZipEntry("Almanach.txt"));
            zosZip.write("Almanach 2.0".getBytes());
            zosZip.putNextEntry(new ZipEntry("lib/tutall.dat"));
            zosZip.write("data 2.0".getBytes());
        }
        // The test expects the jar to find the ZIP, relative to the Download folder, through this
        // key.
        Files.writeString(pUpdateProp, "Almanach.Update.FileName=TutAll_Update.zip\n");

        assertEquals(0, runUpdater(), sOutput);
        assertEquals("Almanach 2.0", Files.readString(pInstallDir.resolve("Almanach.txt")));
        assertEquals("data 2.0", Files.readString(pInstallDir.resolve("lib").resolve("tutall.dat")));
        // After a successful update, both the properties file and the ZIP are removed.
        assertFalse(Files.exists(pUpdateProp));
        assertFalse(Files.exists(pZip));
    }

    @Test
    void updatePropertiesWithoutZipKeyIsNothingToDo() throws Exception
    {
        // Only an Updater key and no Almanach key, so the jar is expected to report nothing to do
        // and leave the properties file in place.
        Files.writeString(pUpdateProp, "Updater.Update.FileName=GalviMex_Update.zip\n");

        assertEquals(0, runUpdater(), sOutput);
        assertTrue(sOutput.contains("Nothing to do"), sOutput);
        assertTrue(Files.exists(pUpdateProp));
        try (var stInstalled = Files.list(pInstallDir))
        {
            // Only the copied jar is left, so nothing was extracted; try-with-resources closes the
            // directory stream from Files.list.
            assertEquals(1, stInstalled.count());
        }
    }
}
