/*
 * Checked exception thrown by findInstallationDirectory when the code location of a class cannot
 * be turned into a path.
 */
package GalviMex;

    public class TutAllAlmanach_InstallationDirectoryNotFoundEx extends Exception
    {
        private static final long serialVersionUID = 1L;
        public TutAllAlmanach_InstallationDirectoryNotFoundEx() {};
        public TutAllAlmanach_InstallationDirectoryNotFoundEx(String s) { super(s); };
    }//TutAllAlmanach_InstallationDirectoryNotFoundEx//
