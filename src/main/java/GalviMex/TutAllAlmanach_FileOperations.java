/*
 * Static helpers for files and paths that share no state, so each method stands alone.
 * GalviMex_MainApp calls findInstallationDirectory, which turns the code source of a class into a
 * File. The other methods split path strings on the last slash or dot, count directory entries by
 * suffix, create missing parent folders and rename files. Two of them open Swing file choosers and
 * return the chosen path.
 */
package GalviMex;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class TutAllAlmanach_FileOperations {
    /**
     * Find the directory that an application is installed into.
     * If the class is in a JAR then the path to the JAR is
     * returned. If the class is in the file system then the
     * location of the class is returned.
     * 
     * @param Klasse is a class not loaded by a bootsrap class loader
     * @return the path of the application classes root directory
     */
    public static File findInstallationDirectory(Class Klasse) throws TutAllAlmanach_InstallationDirectoryNotFoundEx
    {
        File installationDirectory;
        // get the code source from the protection domain of the class
        CodeSource classCodeSource = Klasse.getProtectionDomain().getCodeSource();
        // getCodeSource returns null for classes without a code source, such as those loaded by
        // the bootstrap loader.
        if (classCodeSource == null) {
            throw new TutAllAlmanach_InstallationDirectoryNotFoundEx("Code Source is null");
        }//if //
        
        URL classLocation   = classCodeSource.getLocation();        
        // A file URL is turned into a File through its URI, which also decodes escapes such as
        // %20. The result is either the class folder or the JAR itself.
        if (classLocation.getProtocol().equals("file")) {
            try
            {
                installationDirectory = new File(classLocation.toURI());
                return installationDirectory;
            } catch (URISyntaxException e)
            {
                throw new TutAllAlmanach_InstallationDirectoryNotFoundEx("URISyntaxException: " + e);
            }//catch// 
        }//if//                
        else if (classLocation.getProtocol().equals("jar")) {
            String path = classLocation.getPath();
            // Cuts at the last "!/", which separates the archive from the entry inside it; for
            // example, file:/C:/app/x.jar!/ becomes file:/C:/app/x.jar.
            int separatorPos = path.lastIndexOf("!/");
            if (separatorPos != -1) {
                path = path.substring(0, separatorPos);
            }//if//            
            return new File(path);
        }//else if//
        else {
            throw new TutAllAlmanach_InstallationDirectoryNotFoundEx("Game class is neither a file nor inside a JAR archive.");
        }//else//
    }//findInstallationDirectory//

    /**
     * Returns -1 for a null argument or a path that is not a directory. An empty ending counts
     * every entry, subfolders included. Otherwise matching is case-sensitive, so a.txt, b.TXT and
     * c.doc with .txt give 1.
     */
    public static int countFilesInDirWithSpecEnding(String sDir, String sEnding) {
        if (sDir != null && sEnding != null)
        {
            File dir = new File(sDir);
            if (!dir.isDirectory()) {
                return -1;
            }
            String[] listFiles = dir.list();
            if (sEnding.equals("")) {
                return listFiles.length;
            }//if//
            int iCounter = 0;
            for (int i = 0; i < listFiles.length; i++)
            {
                if (listFiles[i].endsWith(sEnding)) {
                    iCounter++;
                }
            }//for//
            return iCounter;
        }
        return -1;
    }//countFilesInDirWithSpecEnding//

    /**
     * The filter count is the shorter of the two array lengths, and extra entries are ignored;
     * sFileTypeText must be non-null whenever sFileType is. The first pair becomes the active
     * filter and the others are added as choices. Returns the chosen path, or null when the dialog
     * is cancelled or closed.
     */
    public static String selectFileFromFileChooser(String sPath, String[] sFileType, String[] sFileTypeText, JFrame GUI) {
        JFileChooser chooser = new JFileChooser(sPath);
        if (sFileType != null)
        {
            int iNumbFilters = 0;
            if (sFileType.length < sFileTypeText.length) {
                iNumbFilters = sFileType.length;
            }
            else
            {
                iNumbFilters = sFileTypeText.length;
            }
            FileNameExtensionFilter filter = null;
            if (iNumbFilters > 0) {
                filter = new FileNameExtensionFilter(sFileTypeText[0], sFileType[0]);
                chooser.setFileFilter(filter);
            }//if//
            filter = null;
            // Starts at 1 because index 0 was already set as the active filter above.
            for (int i = 1; i < iNumbFilters; i++)
            {
                filter = new FileNameExtensionFilter(sFileTypeText[i], sFileType[i]);
                chooser.addChoosableFileFilter(filter);
            }
        }//if//        
        int iResult = chooser.showOpenDialog(GUI);
        if (iResult == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getPath();
        }//if//
        else
        {
            return null;
        }//else//
    }//selectFileFromFileChooser
    
    /**
     * Unlike selectFileFromFileChooser, a cancelled dialog yields an empty string rather than
     * null.
     */
    public static String selectDirectoryFromFileChooser(String sPath, JFrame GUI) {
        String sFileName = "";

        JFileChooser chooser = new JFileChooser(sPath);        
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int iResult = chooser.showOpenDialog(GUI);
        if (iResult == JFileChooser.APPROVE_OPTION) {
            sFileName = chooser.getSelectedFile().getPath();
        }//if//
        chooser = null;
        return sFileName;
    }//selectDirectoryFromFileChooser

    /**
     * Backslashes become slashes, and the text up to and including the last slash is returned, so
     * C:\a\b.txt gives C:/a/. A name without a slash, null or an empty name gives an empty string.
     */
    public static String getPathFromFile(String sFileName) {
        String sPath = "";
        if (sFileName != null && !sFileName.equals(""))
        {
            if (sFileName.contains("\\"))
            {
                sFileName = sFileName.replaceAll("\\\\", "/");
            }//if//
            int iIndexOfLastSlash = sFileName.lastIndexOf("/");
            if (sFileName.length() > iIndexOfLastSlash) {
                sPath = sFileName.substring(0, iIndexOfLastSlash + 1);
            }//if//
            else
            {
                sPath = sFileName;            
            }
        }//if//
        return sPath;
    }//getPathFromFile//
    
    /**
     * Uses the same normalization but returns the part after the last slash, so C:\a\b.txt gives
     * b.txt. Without a slash the whole name is returned, and a trailing slash gives an empty
     * string.
     */
    public static String getFileFromPath(String sFileName) {
        String sPath = "";
        if (sFileName != null && !sFileName.equals(""))
        {
            if (sFileName.contains("\\"))
            {
                sFileName = sFileName.replaceAll("\\\\", "/");
            }//if//
            int iIndexOfLastSlash = sFileName.lastIndexOf("/");            
            if (sFileName.length() > iIndexOfLastSlash) {
                sPath = sFileName.substring(iIndexOfLastSlash + 1, sFileName.length());
            }//if//
            else
            {
                sPath = sFileName;            
            }
        }//if//
        return sPath;
    }//getFileFromPath//
    
    /**
     * Cuts at the last dot, so a.b.txt gives a.b. A name without a dot gives an empty string, not
     * the name itself.
     */
    public static String getFileWithoutEnding(String sFileName) {
        String sPath = "";
        if (sFileName != null && !sFileName.equals(""))
        {
            int iIndexOfLastDot = sFileName.lastIndexOf(".");            
            if (iIndexOfLastDot >= 0 && sFileName.length() > iIndexOfLastDot) {
                sPath = sFileName.substring(0, iIndexOfLastDot);
            }//if//
            else
            {
                sPath = "";            
            }
        }//if//
        return sPath;
    }//getFileWithoutEnding//

    public static boolean isFileExistent(String sFileName) {
        File file = new File(sFileName);
        if (!file.exists()) {
            return false;
        }//if//
        return true;
    }//isFileExistent//
    
    /**
     * If the path does not exist, its folder part from getPathFromFile is created with all missing
     * parents, so C:\x\y\f.txt creates C:/x/y/. Returns the mkdirs result, or true when the path
     * or its folder already exists. The file itself is never created.
     */
    public static boolean checkDirectoryExistence(String sFileName) {
        File file = new File(sFileName);
        if (!file.exists()) {
            String  sPath = getPathFromFile(sFileName);
            file = new File(sPath);
            if (!file.exists()) {
                return file.mkdirs();
            }//if//            
        }//if//
        return true;
    }//checkDirectoryExistence//    

    /**
     * Inserts sToAdd before the extension using Commons IO, so report.pdf with _v2 gives
     * report_v2.pdf. A null sFile gives null, and a null or empty sToAdd returns sFile unchanged.
     */
    public static String addStrBefFileExtension(String sFile, String sToAdd) {
        if (sFile == null) {
            return null;
        }//if//
        if (sToAdd == null || sToAdd.equals("")) {
            return sFile;
        }
        String sRet = FilenameUtils.removeExtension(sFile);
        sRet = sRet + sToAdd;
        sRet = sRet + "." + FilenameUtils.getExtension(sFile);
        return sRet;
    }//addStrBefFileExtension//

    /**
     * Returns false for a null argument; otherwise it returns the result of File.renameTo, which
     * reports failure by returning false rather than throwing.
     */
    public static boolean renameFile(String sOldFile, String sNewFile) {
        if (sOldFile == null || sNewFile == null) {
            return false;
        }//if//
        File fileOld = new File(sOldFile);
        File fileNew = new File(sNewFile);
        return fileOld.renameTo(fileNew);
    }//renameFile//
    
    
}//class TutAllAlmanach_FileOperations//
