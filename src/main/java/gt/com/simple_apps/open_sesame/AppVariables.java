package gt.com.simple_apps.open_sesame;

import java.io.File;

public class AppVariables {
    private static AppVariables instance;

    private final HashMapHandler hashMapHandler = new HashMapHandler();
    private File filesDir;
    private File backupDir;
    private String signedInUsername;
    private String currentFragment;
    private String currentSite;
    private String generatedPassword = "";
    private String sourceGeneratePassword;

    /**
     * Shared instance of the app variables
     * @return The one AppVariables instance
     */
    public static AppVariables getInstance() {
        if (instance == null) {
            instance = new AppVariables();
        }
        return instance;
    }

    /**
     * AdMob app id
     * @return App id (AdMob's sample id)
     */
    public String getAppID() {
        return "ca-app-pub-3940256099942544~3347511713";
    }

    /**
     * AdMob rewarded video ad unit id
     * @return Ad unit id (AdMob's test id)
     */
    public String getRewardedVideoAd() {
        return "ca-app-pub-3940256099942544/5224354917";
    }

    /**
     * Name of the datafile in the files directory
     * @return Datafile name
     */
    public String getFileName() {
        return "data.opensesame";
    }

    /**
     * Name of the copy of the chosen restoration file in the files directory
     * @return Restoration file name
     */
    public String getRestorationFileName() {
        return "restoration.opensesame";
    }

    public HashMapHandler getHashMapHandler() {
        return hashMapHandler;
    }

    public File getFilesDir() {
        return filesDir;
    }

    public void setFilesDir(File filesDir) {
        this.filesDir = filesDir;
    }

    public File getBackupDir() {
        return backupDir;
    }

    public void setBackupDir(File backupDir) {
        this.backupDir = backupDir;
    }

    public String getSignedInUsername() {
        return signedInUsername;
    }

    public void setSignedInUsername(String signedInUsername) {
        this.signedInUsername = signedInUsername;
    }

    public String getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(String currentFragment) {
        this.currentFragment = currentFragment;
    }

    public String getCurrentSite() {
        return currentSite;
    }

    public void setCurrentSite(String currentSite) {
        this.currentSite = currentSite;
    }

    public String getGeneratedPassword() {
        return generatedPassword;
    }

    public void setGeneratedPassword(String generatedPassword) {
        this.generatedPassword = generatedPassword;
    }

    public String getSourceGeneratePassword() {
        return sourceGeneratePassword;
    }

    public void setSourceGeneratePassword(String sourceGeneratePassword) {
        this.sourceGeneratePassword = sourceGeneratePassword;
    }
}
