/*
 * Holds the fixed names the updater joins into paths: the environment variable for the base
 * folder, the TutAll and Download subfolders, the update property file and its keys.
 */
package GalviMex;

public class GalviMex_Consts
{
    public static final String SYSENV_PATH_APPDATA              = "APPDATA";
        
    public static final String DIRNAME_TUTALL                   = "TutAll";
    public static final String DIRNAME_DOWNLOAD                 = "Download";

    public static final String FILENAME_UPDATEPROP              = "update.txt";
    
    public static final String KEYNAME_UPDATEALMANACH           = "Almanach.Update.FileName";
    public static final String KEYNAME_UPDATEUPDATER            = "Updater.Update.FileName";

    public static final String FILETITLE_UPDATEPROP             = "Update Properties";
    
}//GalviMex_Consts//
