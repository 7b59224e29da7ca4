/*
 * Tests of GalviMex_UnZip.extractZIP, using the progress dialog as its callback, as the program
 * does. Three overloads are used: with a destination and a flag, with a destination only, and with
 * neither. Each test builds its ZIP in memory with zip() and writes it into the JUnit temporary
 * folder. The tests cover subfolders, entries whose path leaves the destination, the default
 * destination beside the ZIP, ZIPs nested in a ZIP, and the failures that must come out as
 * IOException.
 */
package GalviMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ZIP extraction with the program's own callback, the progress dialog, as main joins them
 */
class GalviMex_UnZipTest
{
  @TempDir
  Path pTmpDir;

  /**
   * JUnit creates a new test instance for each test, so every test gets its own dialog with 5
   * fixed and 10 guessed steps.
   */
  private final GalviMex_ProgressBarDialog dlgProgress = new GalviMex_ProgressBarDialog(null, false, false, 5, 10);

  @AfterEach
  void disposeDialog()
  {
    dlgProgress.dispose();
  }

  /* The bytes of a ZIP holding the given entries */
  private static byte[] zip(Map<String, byte[]> mEntries) throws Exception
  {
    ByteArrayOutputStream baosZip = new ByteArrayOutputStream();
    // Closing the ZipOutputStream writes the central directory; the bytes are taken only after the
    // try block, because before it they would not form a complete archive.
    try (ZipOutputStream zosZip = new ZipOutputStream(baosZip))
    {
      // Map.of has no fixed iteration order, so entries such as "sub/" and "sub/b.txt" can land in
      // the archive in either order, and extraction must cope with that.
      for (Map.Entry<String, byte[]> meEntry : mEntries.entrySet())
      {
        zosZip.putNextEntry(new ZipEntry(meEntry.getKey()));
        zosZip.write(meEntry.getValue());
      }
    }
    return baosZip.toByteArray();
  }

  @Test
  void extractsFilesAndSubfoldersIntoTheGivenFolder() throws Exception
  {
    Path pZip = Files.write(pTmpDir.resolve("update.zip"), zip(Map.of("a.txt", "A".getBytes(), "sub/", new byte[0], "sub/b.txt", "B".getBytes())));
    GalviMex_UnZip.extractZIP(pZip.toString(), pTmpDir.resolve("out").toString(), false, dlgProgress);

    assertEquals("A", Files.readString(pTmpDir.resolve("out/a.txt")));
    assertEquals("B", Files.readString(pTmpDir.resolve("out/sub/b.txt")));
    // 3 = one progress increment per entry, the directory entry "sub/" included.
    assertEquals(3, ((JProgressBar) GalviMex_ProgressBarDialogTest.findComponent(dlgProgress.getContentPane(), "jProgressBar")).getValue());
  }

  @Test
  void skipsEntriesLeadingOutsideTheDestination() throws Exception
  {
    // "../evil.txt" resolves to the temporary folder itself, outside "out"; the test expects that
    // entry to be skipped while good.txt is still extracted.
    Path pZip = Files.write(pTmpDir.resolve("update.zip"), zip(Map.of("../evil.txt", "evil".getBytes(), "good.txt", "good".getBytes())));
    GalviMex_UnZip.extractZIP(pZip.toString(), pTmpDir.resolve("out").toString(), dlgProgress);

    assertEquals("good", Files.readString(pTmpDir.resolve("out/good.txt")));
    assertFalse(Files.exists(pTmpDir.resolve("evil.txt")));
    assertFalse(Files.exists(pTmpDir.resolve("out/evil.txt")));
  }

  @Test
  void extractsBesideTheZipIntoAFolderNamedAfterIt() throws Exception
  {
    Path pZip = Files.write(pTmpDir.resolve("TutAll_Update.zip"), zip(Map.of("a.txt", "A".getBytes())));
    // Without a destination, the entries go into a folder beside the ZIP, named after the ZIP
    // without its ".zip" ending.
    GalviMex_UnZip.extractZIP(pZip.toString(), dlgProgress);

    assertEquals("A", Files.readString(pTmpDir.resolve("TutAll_Update/a.txt")));
  }

  @Test
  void extractsTheZipsInsideTheZip() throws Exception
  {
    byte[] abInnerZip = zip(Map.of("i.txt", "inner".getBytes()));
    Path pZip = Files.write(pTmpDir.resolve("outer.zip"), zip(Map.of("t.txt", "top".getBytes(), "inner.zip", abInnerZip)));
    // With the flag set to true, a ZIP entry is extracted into a folder carrying the entry's own
    // name, here out/inner.zip.
    GalviMex_UnZip.extractZIP(pZip.toString(), pTmpDir.resolve("out").toString(), true, dlgProgress);

    assertEquals("top", Files.readString(pTmpDir.resolve("out/t.txt")));
    assertEquals("inner", Files.readString(pTmpDir.resolve("out/inner.zip/i.txt")));
  }

  @Test
  void reportsZipsAndEntriesThatCanNotBeExtracted() throws Exception
  {
    String sOutDir = pTmpDir.resolve("out").toString();
    Path pNoZip = Files.writeString(pTmpDir.resolve("corrupt.zip"), "this is not a ZIP file");
    // A file that is not a ZIP at all must fail with an IOException rather than extract nothing
    // silently.
    assertThrows(IOException.class, () -> GalviMex_UnZip.extractZIP(pNoZip.toString(), sOutDir, dlgProgress));

    /* The deflated data of the only entry starts with the reserved block type */
    byte[] abZip = zip(Map.of("a.txt", "A".getBytes()));
    // The local header is 30 bytes, and bytes 26 and 28 are the low bytes of the little-endian
    // name and extra-field lengths, so the index lands on the first byte of compressed data. The
    // high bytes are zero here, and the lengths stay below 128 as signed bytes. 0x07 sets the
    // final-block bit and block type 3, which the inflater rejects with a ZipException, a subclass
    // of IOException.
    abZip[30 + abZip[26] + abZip[28]] = 0x07;
    Path pBadEntry = Files.write(pTmpDir.resolve("badentry.zip"), abZip);
    assertThrows(IOException.class, () -> GalviMex_UnZip.extractZIP(pBadEntry.toString(), sOutDir, dlgProgress));

    /* A folder that is not empty stands where the entry's file belongs */
    Files.createDirectories(pTmpDir.resolve("out/b.txt/keep"));
    Files.writeString(pTmpDir.resolve("out/b.txt/keep/x"), "x");
    Path pBlocked = Files.write(pTmpDir.resolve("blocked.zip"), zip(Map.of("b.txt", "B".getBytes())));
    assertThrows(IOException.class, () -> GalviMex_UnZip.extractZIP(pBlocked.toString(), sOutDir, dlgProgress));
  }
}
