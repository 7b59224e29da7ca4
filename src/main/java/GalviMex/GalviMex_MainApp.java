/*
 * Installs a downloaded update by unzipping it into the program folder and then deleting the
 * downloaded files. main runs fixed steps in order: it builds the download folder from the APPDATA
 * variable, derives the install folder from where its own class was loaded, reads the ZIP name
 * from update.txt in the download folder, checks each path, extracts the ZIP and removes both
 * files. A progress dialog is advanced once per step, and messages go to the console. Each failure
 * pauses three seconds and exits with a code for its step. A missing folder, file or key ends the
 * run with code 0.
 */
package GalviMex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

/**
 * With this application downloaded TutAll updates are installed.
 * It unzips an eventually existing downloaded update ZIP into the TutAll installation path.
 * Progress and errors are written to the console.
 */
public class GalviMex_MainApp
{
    /**
     * Exit codes are 0 for success or nothing to update, 1 for the download folder, 2 for the
     * installation folder, 3 for the property file, 4 for the ZIP file or its extraction, and 9
     * for any exception no step handled.
     */
    public static void main(String[] args)
    {
    try
    {
        System.out.println("GalviMex Info 1: Start of program.");
                      
        /////////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Create a progress bar dialog to show the users that something important is done. */
        GalviMex_ProgressBarDialog frProgressStatusBar = new GalviMex_ProgressBarDialog(null, false, false, 5, 10);        
        frProgressStatusBar.setTitle("TutAll Updater");
        frProgressStatusBar.setText("");
        frProgressStatusBar.setValue(0);
        // The dialog is shown before any check so it is visible during every step. It is hidden
        // and disposed only on the success path; on the other paths System.exit ends the process
        // with it still open.
        frProgressStatusBar.setVisible(true);        

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Figure out the update download folder */
        frProgressStatusBar.nextFixProgress("Determining download folder");
        String sDownloadDirPath = null;
        try
        {
            // With APPDATA set to X, this gives X\TutAll\Download on Windows, where File.separator
            // is a backslash.
            sDownloadDirPath = System.getenv(GalviMex_Consts.SYSENV_PATH_APPDATA)+File.separator+GalviMex_Consts.DIRNAME_TUTALL+File.separator+GalviMex_Consts.DIRNAME_DOWNLOAD;
        }
        catch(Exception ex)
        {
            System.out.println("GalviMex ERROR 1: Can not access system application path to determine update download folder.");            
            System.err.println(ex.toString());
            ex.printStackTrace();
            
            // Each exit below is preceded by a three second pause, and an interruption of the
            // sleep is ignored.
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(1);
        }
        System.out.println("GalviMex Info 1: Update download directory is '"+sDownloadDirPath+"'");
        
        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Check the update download folder for accessibility */
        try
        {       
            File fDownloadDir = new File(sDownloadDirPath);
            // A missing download folder means there is nothing to install, so this is a normal end
            // with code 0 rather than an error.
            if (!fDownloadDir.exists()) 
            {
                System.out.println("GalviMex Info 1: Update download directory '"+sDownloadDirPath+"' not found. Nothing to update !");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(0);
            }
            // Beyond existing, the folder must be a directory that is readable, writable and
            // executable; any failed check exits with code 1.
            if (!fDownloadDir.isDirectory()) 
            {
                System.out.println("GalviMex ERROR 1: Update download directory '"+sDownloadDirPath+"' is not a folder.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(1);
            }
            if (!fDownloadDir.canRead()) 
            {
                System.out.println("GalviMex ERROR 1: Update download directory '"+sDownloadDirPath+"' can not be read.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(1);
            }
            if (!fDownloadDir.canWrite()) 
            {
                System.out.println("GalviMex ERROR 1: Update download directory '"+sDownloadDirPath+"' can not be written.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(1);
            }
            if (!fDownloadDir.canExecute()) 
            {
                System.out.println("GalviMex ERROR 1: Update download directory '"+sDownloadDirPath+"' can not be executed.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(1);
            }
        }
        catch(Exception ex)
        {
            System.out.println("GalviMex ERROR 1: Exception while checking sufficent accasability of download directory.");            
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(1);
        }
        System.out.println("GalviMex Info 1: Update download directory is sufficently accessable.");

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Retrieve the path of the main programm file */
        frProgressStatusBar.nextFixProgress("Determining installation folder");
        File fMainPgmFile = null;
        try
        {                 
            // Gives the code location of this class: the JAR file when run from a JAR, or the
            // class output folder when run from a build tree.
            fMainPgmFile = TutAllAlmanach_FileOperations.findInstallationDirectory(GalviMex_MainApp.class);
        }
        catch(Exception ex)
        {
            System.out.println("GalviMex ERROR 2: Can not retrieve program file path.");
            System.err.println(ex.toString());
            ex.printStackTrace();
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(2);
        }
        // Guards the getName and getParent calls below against a null File.
        if (null == fMainPgmFile) 
        {
            System.out.println("GalviMex ERROR 2: Retrieved program file path is invalid.");
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(2);
        }

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Get the name of the main program */
        String sMainPgmName = fMainPgmFile.getName();
        // For a JAR run this is the JAR file name; for a build tree it is the last folder name,
        // such as classes.
        System.out.println("GalviMex Info 2: Program name is '"+sMainPgmName+"'");
        if (null == sMainPgmName || sMainPgmName.isEmpty()) 
        {
            System.out.println("GalviMex ERROR 2: Found program name is invalid.");
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(2);
        }
            
        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* From the program file, get the main program folder. */
        String sMainPgmPath = fMainPgmFile.getParent();
        // getParent returns null when the path has no parent part. The parent is the folder the
        // update is unzipped into.
        if (null == sMainPgmPath || sMainPgmPath.isEmpty()) 
        {
            System.out.println("GalviMex ERROR 2: Found program path is invalid.");
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(2);
        }
        /* For debugging set the path as follows */
        if (!sMainPgmName.equals("classes") && !sMainPgmName.equals("build") && !sMainPgmName.equals("dist"))
            System.out.println("GalviMex Info 2: Runtime! Main program path is '"+sMainPgmPath+"'");
        else
        {
            // When the class was loaded from a folder named classes, build or dist, the run is
            // treated as a development run, so the target becomes this fixed installation path
            // instead of that folder's parent.
            sMainPgmPath = "C:\\Program Files (x86)\\TutAll";
            System.out.println("GalviMex Info 2: Debuging ! Setting main program path to '"+sMainPgmPath+"'");
        }        

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Figure out the name of the update properties file. */
        frProgressStatusBar.nextFixProgress("Accessing update property file");
        String sUpdatePropFilePathName = sDownloadDirPath+File.separator+GalviMex_Consts.FILENAME_UPDATEPROP;
        System.out.println("GalviMex Info 3: Update properties file name is '"+sUpdatePropFilePathName+"'");

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Check the update properties file for accessibility */        
        try
        {       
            File fUpdatePropFile = new File(sUpdatePropFilePathName);
            // A missing property file also ends normally with code 0, while the other failed
            // checks exit with code 3.
            if (!fUpdatePropFile.exists()) 
            {
                System.out.println("GalviMex Info 3: Update property file '"+sUpdatePropFilePathName+"' not found. Nothing to update !");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(0);
            }
            if (!fUpdatePropFile.isFile()) 
            {
                System.out.println("GalviMex ERROR 3: Update property file '"+sUpdatePropFilePathName+"' is not a file.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(3);
            }
            if (!fUpdatePropFile.canRead()) 
            {
                System.out.println("GalviMex ERROR 3: Update property file '"+sUpdatePropFilePathName+"' can not be read.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(3);
            }
            // Write access is required as well, because this file is deleted after a successful
            // extraction.
            if (!fUpdatePropFile.canWrite()) 
            {
                System.out.println("GalviMex ERROR 3: Update property file '"+sUpdatePropFilePathName+"' can not be written.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(3);
            }
        }
        catch(Exception ex)
        {
            System.out.println("GalviMex ERROR 3: Exception while checking sufficent accasability of update property file.");            
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(3);
        }
        System.out.println("GalviMex Info 3: Update property file is sufficently accasable.");

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Read the name of the update ZIP file from the update properties file. */
        Properties propsUpdate = new Properties();
        // Declared outside the try so the finally block can close it.
        InputStream inStream = null;
        try
        {
            inStream = new FileInputStream(sUpdatePropFilePathName);
            try
            {
                // Any error while parsing the stream is handled by the inner catch and exits with
                // code 3.
                propsUpdate.load(inStream);
            }
            catch(Exception ex)
            {
                System.out.println("GalviMex ERROR 3: Reading update property file'" + sUpdatePropFilePathName + "'.");
                System.err.println(ex.toString());
                ex.printStackTrace();
                try {Thread.sleep(3000);} catch(Exception ex1) {};
                System.exit(3);
            }
        }
        catch (FileNotFoundException ex)
        {
            System.out.println("GalviMex Info 3: Update property file '" + sUpdatePropFilePathName + "' not found (or is a dir, or cannot be opened for reading). Nothing to update !");
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(0);
        }
        catch (SecurityException ex)
        {
            System.out.println("GalviMex ERROR 3: No read access to the update property file '" + sUpdatePropFilePathName + "'.");
            System.err.println(ex.toString());
            ex.printStackTrace();
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(3);
        }
        finally
        {
            // Every catch above calls System.exit, which never returns, so this close normally
            // runs only after a successful load.
            if (inStream != null)
            {
                // close can throw IOException, which is not caught here; it reaches the outer
                // handler and exits with code 9.
                inStream.close();
            }//if//
        }//finally//
        // Only the Almanach key is read. The empty default makes a missing key and an empty value
        // both end the run with code 0.
        String sUpdateZipFileName = propsUpdate.getProperty(GalviMex_Consts.KEYNAME_UPDATEALMANACH, "");
        if (sUpdateZipFileName.isEmpty())
        {
            System.out.println("GalviMex Info 3: Key or value of update ZIP file name not found in update property file. Nothing to do.");            
            try {Thread.sleep(3000);} catch(Exception ex) {};
            System.exit(0);
        }
        System.out.println("GalviMex Info 3: Read update ZIP file name is '"+sUpdateZipFileName+"'");

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Unzip the update file in the main program folder. */
        frProgressStatusBar.nextFixProgress("Extracting update ZIP file");
        String sUpdateZipFilePathName = sDownloadDirPath+File.separator+sUpdateZipFileName;
        
        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Check the update ZIP file for accessibility */    
        try
        {       
            File fUpdateZipFile = new File(sUpdateZipFilePathName);
            // A missing ZIP ends the run with code 0; the other failed checks exit with code 4.
            if (!fUpdateZipFile.exists()) 
            {
                System.out.println("GalviMex Info 4: Update ZIP file '"+sUpdateZipFilePathName+"' not found. Nothing to update !");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(0);
            }
            if (!fUpdateZipFile.isFile()) 
            {
                System.out.println("GalviMex ERROR 4: Update ZIP file '"+sUpdateZipFilePathName+"' is not a file.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(4);
            }
            if (!fUpdateZipFile.canRead()) 
            {
                System.out.println("GalviMex ERROR 4: Update ZIP file '"+sUpdateZipFilePathName+"' can not be read.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(4);
            }
            // Write access is checked because the ZIP is deleted after extraction.
            if (!fUpdateZipFile.canWrite()) 
            {
                System.out.println("GalviMex ERROR 4: Update ZIP file '"+sUpdateZipFilePathName+"' can not be written.");            
                try {Thread.sleep(3000);} catch(Exception ex) {};
                System.exit(4);
            }
        }
        catch(Exception ex)
        {
            System.out.println("GalviMex ERROR 4: Exception while checking sufficent accasability of update ZIP file.");            
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(4);
        }
        System.out.println("GalviMex Info 3: Update ZIP file path name is '"+sUpdateZipFilePathName+"'");

        /////////////////////////////////////////////////////////////////////////////////////////////////////
        /* Unzip the update ZIP file in the main program folder. */
        try
        {
            System.out.println("GalviMex Info 4: Accessing update ZIP file.");
            // Extracts into the program folder, or into the fixed path on a development run. Any
            // exception exits with code 4 before the cleanup below, so both downloaded files stay
            // in place.
            GalviMex_UnZip.extractZIP(sUpdateZipFilePathName, sMainPgmPath, false, frProgressStatusBar);
        }
        catch(Exception ex)
        {
            System.out.println("GalviMex ERROR 4: Can not extract ZIP without fatal errors.");
            System.err.println(ex.toString());
            ex.printStackTrace();
            try {Thread.sleep(3000);} catch(Exception ex1) {};
            System.exit(4);
        };
        System.out.println("GalviMex Info 5: Extracted ZIP successfully.");
        
        // Cleanup runs only after a successful extraction. An exception during either delete only
        // prints a warning, and the run still ends with code 0.
        frProgressStatusBar.nextFixProgress("Cleaning up property & update ZIP file");
        try
        {            
            new File(sUpdatePropFilePathName).delete();
            System.out.println("GalviMex Info 5: Deleted update property file.");
        }
        catch(Exception ex)
        {
            System.out.println("GalviMex Warning 5: Error while deleting update property file.");
        }
        // A separate try means the ZIP is still deleted even if deleting the property file threw.
        try
        {            
            new File(sUpdateZipFilePathName).delete();
            System.out.println("GalviMex Info 5: Deleted update ZIP file.");
        }
        catch(Exception ex)
        {
            System.out.println("GalviMex Warning 5: Error while deleting update ZIP file.");
        }
        
        /////////////////////////////////////////////////////////////////////////////////////////////////////

        frProgressStatusBar.setTitle("TutAll Updater");
        // Resets the dialog, waits 200 ms, then hides and disposes it before the final exit.
        frProgressStatusBar.setText("");
        frProgressStatusBar.setValue(0);
        try {Thread.sleep(200);} catch(Exception ex) {};
        frProgressStatusBar.setVisible(false);
        frProgressStatusBar.dispose();
    }
    catch(Exception ex)
    {
        // Catches anything no step handled, including the IOException from closing the property
        // stream, and exits with code 9.
        System.out.println("GalviMex ERROR: Caught unhandled exception at highest level.");
        System.err.println(ex.toString());
        ex.printStackTrace();

        try {Thread.sleep(3000);} catch(Exception ex1) {};
        System.exit(9);
    }

    // Reached only when the outer try completes without exiting.
    System.out.println("GalviMex Info 6: Normal end of program.");
    try {Thread.sleep(1000);} catch(Exception ex1) {};
    // The explicit exit ends the process with code 0 even if Swing threads are still running.
    try {System.exit(0);} catch(Exception ex1) {};
    
    }//main//
}//GalviMex_MainApp//
