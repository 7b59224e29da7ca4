package GalviMex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A class to extract ZIP files
 */
public class GalviMex_UnZip
{
  /** 
   * Extracts ZIP-file to local subdirectory, does NOT extract ZIPs included in the source ZIP file
   * 
   * @param  sSrcZipFilename   The source ZIP file to extract
   */
  public static void extractZIP(String sSrcZipFilename, GalviMex_ProgressStatusCallback oCallback) throws java.io.IOException, java.util.zip.ZipException, SecurityException
  {
    extractZIP(sSrcZipFilename, "", false, oCallback);
  }
  
  /** 
   * Extracts ZIP-file to local subdirectory, optionally extracts also ZIPs included in the source ZIP file
   * 
   * @param  sSrcZipFilename   The source ZIP file to extract
   * @param  bExtractZipsInZip extractZIP(...) the ZIPs included in the source ZIP too
   */
  public static void extractZIP(String sSrcZipFilename, boolean bExtractZipsInZip, GalviMex_ProgressStatusCallback oCallback) throws java.io.IOException, java.util.zip.ZipException, SecurityException
  {
    extractZIP(sSrcZipFilename, "", bExtractZipsInZip, oCallback);
  }

  /** Extracts ZIP-file to the given destination directory, does NOT extract ZIPs included in the source ZIP file
   * 
   * @param  sSrcZipFilename  The source ZIP file to extract
   * @param  sDstDirPath      The destination directory to extract the source ZIP file to
   */
  public static void extractZIP(String sSrcZipFilename, String sDstDirPath, GalviMex_ProgressStatusCallback oCallback) throws java.io.IOException, java.util.zip.ZipException, SecurityException
  {
      extractZIP(sSrcZipFilename, sDstDirPath, false, oCallback);
  }
  
 /** 
  * Extracts ZIP file to the given directory (or to a local subdirectory), optionally extracts also ZIPs included in the source ZIP file
  * 
  * @param sSrcZipPathFilename path file name of the ZIP which shall be extracted
  * @param sDstDirPath		path of the directory to which the ZIP has to be extracted
  * @param bExtractZipsInZip extractZIP(...) the ZIPs included in the source ZIP too
  * @param oCallback receive status updates
  * @exception IOException, ZipException, SecurityException if anything goes wrong during the extraction
  */
  public static void extractZIP(String sSrcZipPathFilename, String sDstDirPath, boolean bExtractZipsInZip, GalviMex_ProgressStatusCallback oCallback) throws java.io.IOException, java.util.zip.ZipException, SecurityException
  {
    System.out.println("param source ZIP filename  '" + sSrcZipPathFilename + "'");
    System.out.println("param destination dir path '" + sDstDirPath + "'");
    System.out.println("param extract ZIPs in ZIP  '" + bExtractZipsInZip + "'");
    
    /* If no ZIP-local destination path is specified, then auto-generate the ZIP-local destination path */
    if ((null != sDstDirPath) && (!sDstDirPath.isEmpty()))
    {
      File fDstDir = new File(sDstDirPath);
      fDstDir.mkdirs();
    }
    else
    {
      /* Set ZIP-local destination directory to ZIP filename without extension (these are the 4 last chars of the ZIP filename) */
      String sAutoDstDirPath = sSrcZipPathFilename.substring(0, sSrcZipPathFilename.length() - 4);
      System.out.println("setting ZIP-local destination dir path to '" + sAutoDstDirPath + "'");
      (new File(sAutoDstDirPath)).mkdir();
      sDstDirPath = sAutoDstDirPath;
    }

    ZipFile zfSrcZipFile = null;
    try
    {
      /* open the source ZIP file */
      zfSrcZipFile=new ZipFile(sSrcZipPathFilename);
      
      oCallback.prepareVarProgress("Extracting update ZIP file");
      
      /* Buffered stream of the current ZIP entry */
      BufferedInputStream bfisZipFileCurrentEntry = null;

      /* Dimension of read/write buffers */
      final int BUFFER = 2048;

      /* Buffer for read/write operations */
      byte[] data = new byte[BUFFER];
      
      /* Canonical destination directory, entries must not be extracted outside of it */
      String sCanonicalDstDirPath = new File(sDstDirPath).getCanonicalPath() + File.separator;
      
      /* Create iterator which iterates the entries in the source ZIP file  */
      Enumeration<? extends ZipEntry> eSrcZipFileEntries = zfSrcZipFile.entries();
      
      /* Iterate over the entries in the ZIP file */
      while (eSrcZipFileEntries.hasMoreElements())
      {
        /* The ZIP entry object just at the iterator position*/
        ZipEntry zeCurrentEntry = eSrcZipFileEntries.nextElement();

        /* Filename of the current ZIP entry */
        String sFilenameCurrentEntry = zeCurrentEntry.getName();
        System.out.println("filename current entry in ZIP '" + sFilenameCurrentEntry + "'");
                
        oCallback.incrementVarProgress(sFilenameCurrentEntry);
        
        /* Destination file just for the current entry in the ZIP file, this automatically handles the ZIP local path of the current entry */
        File fDstFile = new File(sDstDirPath, sFilenameCurrentEntry);
        System.out.println("final destination file name for current entry in ZIP '" + fDstFile.getName() + "'");
        System.out.println("final destination file path for current entry in ZIP '" + fDstFile.getParent() + "'");        
        
        /* Skip entries which would end up outside of the destination directory */
        if (!(fDstFile.getCanonicalPath() + File.separator).startsWith(sCanonicalDstDirPath))
        {
          System.out.println("skipping entry outside of destination dir '" + sFilenameCurrentEntry + "'");
          continue;
        }
          
        /* Create directory to which the current ZIP entry has to be extracted too */
        File fDstFileDir = fDstFile.getParentFile();
        fDstFileDir.mkdirs();
                
        if (zeCurrentEntry.isDirectory())
        {
          /* Current entry is directory? --> then create directory on the filesystem for current ZIP entry */
          fDstFile.mkdir();
        }
        else if ((bExtractZipsInZip) && (sFilenameCurrentEntry.endsWith(".zip")))
        {
          /* The inner ZIP is read out of the source ZIP into a temporary file, which is removed after its extraction */
          File fTmpZipFile = File.createTempFile("GalviMex", ".zip");
          try (InputStream isInnerZip = zfSrcZipFile.getInputStream(zeCurrentEntry))
          {
            Files.copy(isInnerZip, fTmpZipFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
          }
          extractZIP(fTmpZipFile.getAbsolutePath(), fDstFile.getAbsolutePath(), oCallback);
          fTmpZipFile.delete();
        }
        else /* Current entry is file? */
        {
          try
          {
            /* Create buffered InputStream for current ZIP file entry */
            bfisZipFileCurrentEntry = new BufferedInputStream(zfSrcZipFile.getInputStream(zeCurrentEntry));

            /* Delete output file before to create a new one */
            if(fDstFile.exists())
            {
              fDstFile.delete();
            }
            
            /* Create buffered output stream for current dest zip file of current ZIP entry */
            FileOutputStream fosDstFileCurrentEntry=new java.io.FileOutputStream(fDstFile);
            BufferedOutputStream bfosDstFileCurrentEntry = null;

            try
            {
              bfosDstFileCurrentEntry = new BufferedOutputStream(fosDstFileCurrentEntry, BUFFER);
              
              int iReadBytes;
              
              /* Extract current entry to the correct path of the current ZIP file entry on the file system */
              while ((iReadBytes = bfisZipFileCurrentEntry.read(data, 0, BUFFER))!=-1)
              {
                bfosDstFileCurrentEntry.write(data, 0, iReadBytes);  
              }
              
              bfosDstFileCurrentEntry.flush(); 
            }
            catch (java.io.IOException ex)
            { 
                System.out.println("Fehler ");
                ex.printStackTrace();
                throw ex;
            }
            finally
            {
              /* Close curretn destination file */
              if(bfosDstFileCurrentEntry!=null)
              {
                bfosDstFileCurrentEntry.close();
              }
            }
          }
          catch (java.io.IOException ex)
          { 
            System.out.println("Fehler ");
            ex.printStackTrace();
            throw ex;
          }
          finally
          {
            /* Close temp stream */
            if(bfisZipFileCurrentEntry!=null)
            {
              bfisZipFileCurrentEntry.close();
            }
          }
        }
      }
      
      oCallback.finalizeVarProgress("Finished to extract ZIP file");
    }
    catch (java.io.IOException ex)
    { 
      System.out.println("Fehler ");
      ex.printStackTrace();
      throw ex;
    }
    finally
    {
	    /* Close the source ZIP file */
	    if(zfSrcZipFile!=null)
	    {
	      zfSrcZipFile.close();
	    }
    }
  }
}
