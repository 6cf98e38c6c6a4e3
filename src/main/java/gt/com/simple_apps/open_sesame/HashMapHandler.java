package gt.com.simple_apps.open_sesame;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Reads and writes the single serialized datafile: a map with "users" (username to hashed password
 * and salt) and "sites" (username to site name to encrypted username and password, each with its
 * nonce). Every method reads the whole file, and any change writes the whole map back.
 */
public class HashMapHandler {

    /**
     * Method responsible for determining the existence
     * of the data file
     * @param filesDir Directory of the file
     * @return true if exists, false if it does not exist
     */
    public boolean exists(File filesDir) {
        // Every method builds the datafile path the same way, from filesDir and the file name held
        // in AppVariables.
        File file = new File(filesDir, AppVariables.getInstance().getFileName());
        return file.exists();
    }

    /**
     * Method responsible for creating HashMap if it does not exist yet
     * @param filesDir Directory of the file
     * @throws IOException Unable to create new file
     */
    public void createHashMap(File filesDir) throws IOException {
        // Prepare new map
        HashMap<String, HashMap> map = new HashMap<>();
        // Sub map for users accounts
        HashMap<String, HashMap> users = new HashMap<>();
        // Sub map for sites
        HashMap<String, HashMap> sites = new HashMap<>();

        // Add users and sites sub maps to map
        map.put("users", users);
        // Both keys must be present. The other methods call get("users") and get("sites") with no
        // null check.
        map.put("sites", sites);

        // Write map to datafile via object streams
        saveHashMap(filesDir, map);
    }

    /**
     * Method responsible for registering a user
     * @param filesDir Directory of the file
     * @param username Username being registered
     * @param password Password of username
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     * @throws InvalidKeySpecException Invalid key
     * @throws NoSuchAlgorithmException Invalid algorithm
     */
    public void registerUser(File filesDir, String username, String password)
            throws IOException, ClassNotFoundException, InvalidKeySpecException, NoSuchAlgorithmException {
        // Submap for user info
        HashMap<String, byte[]> userInfo = new HashMap<>();

        // Prepare cryptography handler for hashing
        Cryptography cryptography = new Cryptography();
        // Put hashed password into user info submap
        userInfo.put("password", cryptography.hash(password));
        // Put salt in user info submap
        userInfo.put("salt", cryptography.getSalt());

        // Retrieve map from datafile
        HashMap<String, HashMap> map = getHashMap(filesDir);

        // Retrieve users submap from map
        HashMap<String, HashMap<String, byte[]>> users = map.get("users");
        // Put username and user info pair in users submap
        users.put(username, userInfo);
        // Set users to map using same key
        map.put("users", users);

        // Retrieve sites submap from map
        HashMap<String, HashMap> sites = map.get("sites");
        // Put username and an empty sites submap pair in sites submap - user has no sites yet
        sites.put(username, new HashMap<String, HashMap>());
        // Set sites to map using same key - user will own an empty set of sites
        map.put("sites", sites);

        // Overwrite saved data with current HashMap containing new user credentials
        saveHashMap(filesDir, map);
    }

    /**
     * If username exists in data, compare password against stored use credential
     * @param filesDir Directory of the files
     * @param username User username passed for checking
     * @param password Password passed for checking
     * @return true if password is correct, false if username and/or password is incorrect
     */
    public boolean authenticate(File filesDir, String username, String password) {
        // Any exception counts as a failed sign-in, including an unknown username (its null entry
        // is dereferenced) or an unreadable datafile.
        try {
            // Compare given password and user password
            return Arrays.equals(
                    // Get user password from map
                    (byte[]) ((HashMap)getHashMap(filesDir).get("users").get(username)).get("password"),
                    // Hash password against salt to compare
                    new Cryptography().hashWithSalt(
                            password, (byte[]) ((HashMap)getHashMap(filesDir).get("users").get(username)).get("salt")
                    )
            );
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Fetch list of sites belonging to username
     * @param filesDir Directory of the file
     * @param username Username requesting list of sites
     * @return List of sites belonging to username
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     */
    public HashMap<String, HashMap<String, HashMap<String, byte[]>>> getSitesUsername(File filesDir, String username)
            throws IOException, ClassNotFoundException {
        // Returns null for a username that has no "sites" entry.
        return (HashMap<String, HashMap<String, HashMap<String, byte[]>>>)getHashMap(filesDir).get("sites").get(username);
    }

    /**
     * Fetch site info given username and site
     * @param filesDir Directory of the file
     * @param username Username requesting info
     * @param site Site whose info is being requested
     * @return Encrypted site username and password with their nonces
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     */
    public HashMap<String, HashMap<String, byte[]>> getSiteInfoUsernameSite(File filesDir, String username, String site)
            throws IOException, ClassNotFoundException {
        // Already encrypted
        return (HashMap<String, HashMap<String, byte[]>>)((HashMap)getHashMap(filesDir).get("sites").get(username)).get(site);
    }

    /**
     * Add site for username
     * @param filesDir Directory of the file
     * @param username Username that is adding the site
     * @param site Site being added
     * @param siteUsername Username being saved for site
     * @param sitePassword Password being saved for site
     * @param overwrite flag indicating whether an existing site should be overwritten if the site already exists
     * @return true if site was saved, false if site already exists and was not overwritten
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     * @throws NoSuchPaddingException Invalid padding
     * @throws InvalidKeyException Invalid key
     * @throws NoSuchAlgorithmException Invalid algorithm
     * @throws IllegalBlockSizeException Block of wrong size used
     * @throws BadPaddingException Invalid padding
     * @throws InvalidAlgorithmParameterException Invalid parameters used
     * @throws InvalidKeySpecException Invalid key
     */
    public boolean addSiteUsername(File filesDir, String username, String site, String siteUsername, String sitePassword, boolean overwrite)
            throws IOException, ClassNotFoundException, NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException,
            IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, InvalidKeySpecException {
        // Retrieve map from datafile
        HashMap<String, HashMap> map = getHashMap(filesDir);

        // Retrieve user hashed password from map for encryption
        byte[] userPassword = (byte[])((HashMap)map.get("users").get(username)).get("password");

        // Submap for site info to be saved
        HashMap<String, HashMap<String, byte[]>> siteInfo = new HashMap<>();

        // Prepare cryptography handler for site username
        Cryptography cryptography = new Cryptography();
        // Put encrypted site username in site info submap
        HashMap<String, byte[]> siteUsernameNonce = new HashMap<>();
        // The key is the user's stored password hash, not the typed password, and decrypt() reads
        // the same stored value. Any change to that hash changes the key.
        siteUsernameNonce.put("username", cryptography.encrypt(userPassword, siteUsername));
        // Read from the same instance right after encrypt, so the pair stored together is what
        // decrypt later needs.
        siteUsernameNonce.put("nonce", cryptography.getNonce());
        siteInfo.put("username", siteUsernameNonce);

        // Prepare cryptography handler for site password
        cryptography = new Cryptography();
        // Put encrypted site password in site info submap
        HashMap<String, byte[]> sitePasswordNonce = new HashMap<>();
        // The password is stored with the nonce from its own Cryptography instance, not the one
        // used for the site username.
        sitePasswordNonce.put("password", cryptography.encrypt(userPassword, sitePassword));
        sitePasswordNonce.put("nonce", cryptography.getNonce());
        siteInfo.put("password", sitePasswordNonce);

        // Retrieve user sites submap from map
        HashMap<String, HashMap<String, HashMap<String, byte[]>>> userSites = (HashMap)map.get("sites").get(username);

        // Check if site already exists
        if (userSites.containsKey(site)) {
            // If overwrite flag is true, overwrite existing site
            if (overwrite) {
                // Put site name and site info pair into user sites submap
                userSites.put(site, siteInfo);
                // Set user sites to map using same key
                HashMap<String, HashMap> sites = map.get("sites");
                sites.put(username, userSites);
                map.put("sites", sites);

                // Overwrite saved data with current HashMap containing new user site credentials
                saveHashMap(filesDir, map);

                // True is returned only after the datafile has been written.
                return true;
            }
            else {
                // Nothing is written when the site exists and overwrite is false. Callers use this
                // to ask the user before replacing.
                return false;
            }
        }
        else {
            // Put site name and site info pair into user sites submap
            userSites.put(site, siteInfo);
            // Set user sites to map using same key
            HashMap<String, HashMap> sites = map.get("sites");
            sites.put(username, userSites);
            map.put("sites", sites);

            // Overwrite saved data with current HashMap containing new user site credentials
            saveHashMap(filesDir, map);

            return true;
        }
    }

    /**
     * Decrypt username or password for one site
     * @param filesDir Directory of the file
     * @param username Username that is requesting its site credentials
     * @param nonce Nonce for encrypted site username/password
     * @param encrypted Encrypted site username/password
     * @return Decrypted site username/password
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     * @throws NoSuchPaddingException Invalid padding
     * @throws InvalidKeyException Invalid key
     * @throws NoSuchAlgorithmException Invalid algorithm
     * @throws IllegalBlockSizeException Block of wrong size used
     * @throws BadPaddingException Invalid padding
     * @throws InvalidAlgorithmParameterException Invalid parameters used
     * @throws InvalidKeySpecException Invalid key
     */
    public String decrypt(File filesDir, String username, byte[] nonce, byte[] encrypted) throws
            IOException, ClassNotFoundException, NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, InvalidKeySpecException {
        // Retrieve user hashed password from datafile for decryption
        byte[] userPassword = (byte[])((HashMap)getHashMap(filesDir).get("users").get(username)).get("password");

        // Prepare cryptography handler for decryption
        Cryptography cryptography = new Cryptography();

        // Decrypt and return
        return new String(cryptography.decrypt(userPassword, nonce, encrypted));
    }

    /**
     * Remove site from username sites
     * @param filesDir Directory of the file
     * @param username Username whose site is being removed
     * @param site Site being removed
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     */
    public void removeSiteUsername(File filesDir, String username, String site) throws IOException, ClassNotFoundException {
        // Retrieve HashMap
        HashMap<String, HashMap> map = getHashMap(filesDir);

        // Get sites of username from map
        HashMap<String, HashMap<String, byte[]>> sites = (HashMap)map.get("sites").get(username);

        // Remove site from sites
        sites.remove(site);

        // Set sites back to map using same key
        HashMap<String, HashMap> dataSites = map.get("sites");
        // Removing a site that is not there leaves the map as it was, but the datafile is still
        // rewritten.
        dataSites.put(username, sites);
        map.put("sites", dataSites);

        // Overwrite saved data with current HashMap
        saveHashMap(filesDir, map);
    }

    /**
     * Delete datafile
     * @param filesDir Datafile directory
     */
    public void deleteHashMap(File filesDir) {
        // Deleting a missing file only makes delete() return false, which is not checked. Main
        // creates a new empty datafile on its next start when none exists.
        File file = new File(filesDir, AppVariables.getInstance().getFileName());
        file.delete();
    }

    /**
     * Copy selected restoration file into the files directory and check its validity
     * @param filesDir Directory of the file
     * @param inputStream InputStream of the restoration file
     * @return true if restoration file is valid, false if restoration file is not valid
     * @throws IOException Unable to read/write file
     */
    public boolean validateRestorationFile(File filesDir, InputStream inputStream) throws IOException {
        // Delete previous restoration file if it exists
        File restorationFile = new File(filesDir, AppVariables.getInstance().getRestorationFileName());
        restorationFile.delete();
        // Create new restoration file
        OutputStream outputStream = new FileOutputStream(new File(filesDir, AppVariables.getInstance().getRestorationFileName()));
        // Write contents to restoration file
        byte[] buffer = new byte[1024];
        int bytesRead;
        // read(buffer) blocks until it has at least one byte or returns -1 at the end, so stopping
        // on any value that is not positive ends the copy only at end of stream.
        while (true) {
            bytesRead = inputStream.read(buffer);
            if (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            else {
                break;
            }
        }
        outputStream.close();
        // The caller's stream is closed here too, so it cannot be read again afterwards.
        inputStream.close();

        // Verify validity
        try {
            // Try to retrieve map
            HashMap<String, HashMap> restorationHashMap = (HashMap)new HashMapInputStream(new FileInputStream(new File(filesDir, AppVariables.getInstance().getRestorationFileName()))).readObject();
            // Look up users and sites entries
            restorationHashMap.get("users");
            // A file counts as valid when it reads back through HashMapInputStream as a HashMap.
            // Anything thrown while doing so, including a type other than HashMap or byte[], makes
            // it invalid.
            restorationHashMap.get("sites");
            // Valid restoration file
            return true;
        }
        // Expecting any object to be thrown here
        catch (Exception e) {
            // Restoration file is invalid
            return false;
        }
    }

    /**
     * Restore backup file
     * @param filesDir Datafile directory
     * @throws IOException Unable to read/write file
     */
    public void restoreHashMap(File filesDir) throws IOException {
        // Initialise streams necessary for copying
        InputStream inputStream = new FileInputStream(new File(filesDir, AppVariables.getInstance().getRestorationFileName()));
        // Copies straight over the datafile, not through saveHashMap's temporary file, and does no
        // check of its own. validateRestorationFile is what checks the restoration file.
        OutputStream outputStream = new FileOutputStream(new File(filesDir, AppVariables.getInstance().getFileName()));

        // Copy restoration file to datafile
        int bytesRead;
        byte[] buffer = new byte[1024];
        while (true) {
            bytesRead = inputStream.read(buffer);
            if (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            else {
                break;
            }
        }

        // Close streams
        outputStream.close();
        inputStream.close();
    }

    /**
     * Verify if username exists
     * @param filesDir Datafile directory
     * @param username Username being checked for existence
     * @return true if exists, false if not
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     */
    public boolean usernameExists(File filesDir, String username) throws IOException, ClassNotFoundException {
        // Exact, case-sensitive match on the key that registerUser stored.
        return getHashMap(filesDir).get("users").containsKey(username);
    }

    /**
     * Update username password
     * @param filesDir Datafile directory
     * @param username Username having its password changed
     * @param password New password for username
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     * @throws InvalidKeySpecException Invalid key
     * @throws NoSuchAlgorithmException Invalid algorithm
     */
    public void updateUserPassword(File filesDir, String username, String password) throws IOException, ClassNotFoundException, InvalidKeySpecException, NoSuchAlgorithmException {
        // Submap for user info
        HashMap<String, byte[]> userInfo = new HashMap<>();

        // Prepare cryptography handler for hashing
        Cryptography cryptography = new Cryptography();
        // Put hashed password into user info submap
        userInfo.put("password", cryptography.hash(password));
        // Put salt in user info submap
        userInfo.put("salt", cryptography.getSalt());

        // Retrieve map from datafile
        HashMap<String, HashMap> map = getHashMap(filesDir);

        // Retrieve users submap from map
        HashMap<String, HashMap<String, byte[]>> users = map.get("users");
        // Put username and user info pair in users submap
        users.put(username, userInfo);
        // Set users to map using same key
        map.put("users", users);

        // Overwrite saved data with current HashMap containing new user credentials
        saveHashMap(filesDir, map);
    }

    /**
     * Create backup of datafile in backup directory
     * @param filesDir Datafile directory
     * @param backupDir Directory where backups will be saved
     * @throws IOException Unable to read/write file
     */
    public void backupHashMap(File filesDir, File backupDir) throws IOException {
        // Initialise streams necessary for copying
        InputStream inputStream = new FileInputStream(new File(filesDir, AppVariables.getInstance().getFileName()));
        // The name is accurate only to the second, so two backups made in the same second go to
        // the same file and the second replaces the first.
        String backupName = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date(System.currentTimeMillis())) + ".opensesame";
        // backupDir must already exist. FileOutputStream does not create missing directories and
        // throws FileNotFoundException instead.
        OutputStream outputStream = new FileOutputStream(new File(backupDir, backupName));

        // Copy datafile to backup file
        int bytesRead;
        byte[] buffer = new byte[1024];
        while (true) {
            bytesRead = inputStream.read(buffer);
            if (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            else {
                break;
            }
        }

        // Close streams
        outputStream.close();
        inputStream.close();
    }

    /**
     * Retrieve restoration files names from backup directory
     * @param backupsDir Directory where backups are saved
     * @return Names of the files in the backup directory
     */
    public List<String> getRestorationFiles(File backupsDir) {
        List<String> files = new ArrayList<>();
        File[] allFiles = backupsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only regular files are listed and subdirectories are skipped. There is no check
                // of the extension, so any file in the folder is offered.
                return file.isFile();
            }
        });
        // Directory missing or unreadable
        if (allFiles == null) {
            return files;
        }
        // Names come in the order listFiles gives, which is not guaranteed to be sorted.
        for (File file : allFiles) {
            files.add(file.getName());
        }
        return files;
    }

    /**
     * Fetch HashMap
     * @param filesDir Directory of the files from which HashMap is being fetched
     * @return HashMap
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     */
    private HashMap<String, HashMap> getHashMap(File filesDir) throws IOException, ClassNotFoundException {
        // Every call reads and parses the whole datafile again, so a method that calls this twice
        // parses it twice.
        return (HashMap<String, HashMap>)new HashMapInputStream(new FileInputStream(new File(filesDir, AppVariables.getInstance().getFileName()))).readObject();
    }

    /**
     * Save HashMap
     * @param filesDir Directory of the files where HashMap will be saved
     * @param map Map being saved
     * @throws IOException Unable to read/write file
     */
    private void saveHashMap(File filesDir, HashMap<String, HashMap> map) throws IOException {
        // Write to a temporary file first, so that a failed save leaves the datafile whole
        File temporaryFile = new File(filesDir, AppVariables.getInstance().getFileName() + ".tmp");
        // Uses the plain ObjectOutputStream, so whatever is put in the map is written. Reading it
        // back only accepts HashMap and byte[].
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(temporaryFile));
        oos.writeObject(map);
        // Closed before the rename so that every byte is flushed into the temporary file first.
        oos.close();
        // Replace the datafile in one step
        if (!temporaryFile.renameTo(new File(filesDir, AppVariables.getInstance().getFileName()))) {
            // When the rename fails, the datafile keeps its previous contents and the temporary
            // file is left behind.
            throw new IOException("Unable to replace datafile");
        }
    }

    /**
     * Object stream that only reads the types a datafile holds: maps and byte arrays
     */
    private static class HashMapInputStream extends ObjectInputStream {
        HashMapInputStream(InputStream inputStream) throws IOException {
            super(inputStream);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // HashMap's own serialized fields are primitives, and String keys are written without
            // a class descriptor. These two names therefore cover a datafile, and any other class
            // stops reading with an InvalidClassException.
            if (!desc.getName().equals(HashMap.class.getName()) && !desc.getName().equals(byte[].class.getName())) {
                throw new InvalidClassException(desc.getName(), "Unexpected type in datafile");
            }
            return super.resolveClass(desc);
        }
    }
}
