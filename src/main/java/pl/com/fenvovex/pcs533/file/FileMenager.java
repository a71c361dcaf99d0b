/*
 * Stores device configurations as files under the app's external files folder, in a conf tree
 * grouped by device and a backup tree grouped by device alias. To write, the DeviceModel is turned
 * into a Base64 string with ObjectSerializerUtils and that string is stored as one serialized
 * object. Reads undo both steps through a stream that accepts only configuration classes. getFiles
 * flattens a folder tree into FileModel entries, and deleteFile removes a file or a folder of
 * files. Read and write failures are caught and logged, so readers return null and writers return
 * false.
 */
package pl.com.fenvovex.pcs533.file;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.PcsConfiguratorApp;
import pl.com.fenvovex.pcs533.models.FileModel;
import pl.com.fenvovex.pcs533.utils.AppSettings;
import pl.com.fenvovex.pcs533.utils.PreferencesUtils;
import pl.openrnd.utils.StringUtils;

/**
 * Operation for local files
 */
public class FileMenager {

    private final static String FILE_EXTENSION = ".pcs";
    /**
     * The root is resolved from the app instance once, when the class is loaded, so the
     * application object must exist before FileMenager is first used.
     */
    public final static String PATH_TO_SD = PcsConfiguratorApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/pcsconfigurator";
    public final static String PATH_TO_CONF = PATH_TO_SD + "/conf";
    public final static String PATH_TO_BACKUP = PATH_TO_SD + "/backup";

    //region main actions

    public static List<FileModel> getFiles(String path) {

        List<FileModel> files = new ArrayList<>();

        Log.d("Files", "Path: " + path);
        File f = new File(path);
        // listFiles returns null when the path does not exist or is not a folder. In that case
        // mkdirs creates the folders and an empty list is returned.
        File file[] = f.listFiles();
        if (file != null) {
            Log.d("Files", "Size: " + file.length);
            for (int i = 0; i < file.length; i++) {
                if (!file[i].isDirectory()) {
                    // Each entry is labeled with its immediate parent folder, which under conf is
                    // the device name and under backup is the alias.
                    FileModel model = new FileModel(file[i].getParentFile().getName(), file[i].getName());
                    model.setPath(file[i].getAbsolutePath());
                    files.add(model);
                    Log.d("Files", "parent name: " + file[i].getParentFile().getName() + " FileName:" + file[i].getName());
                } else {
                    // Subfolders are walked recursively, so the result is one flat, unsorted list
                    // of the files at every depth.
                    files.addAll(getFiles(file[i].getAbsolutePath()));
                }

            }
        } else {
            f.mkdirs();
        }

        return files;
    }

    public static boolean deleteFile(String path) {

        File file = new File(path);
        // Direct children are deleted first because File.delete removes a folder only when it is
        // empty. The result returned is that of deleting the path itself.
        if (file.isDirectory()) {
            File[] directoryFiles = file.listFiles();
            for (File files : directoryFiles) {
                files.delete();
            }
        }
        Log.d("Files", "remove file: " + file.getAbsolutePath());
        return file.delete();
    }

    /**
     * Works the same as the path overload but takes the path from the model. noUseParam is never
     * read.
     */
    public static boolean deleteFile(String noUseParam, FileModel model) {

        File file = new File(model.getPath());
        if (file.isDirectory()) {
            File[] directoryFiles = file.listFiles();
            for (File files : directoryFiles) {
                files.delete();
            }
        }
        Log.d("Files", "remove file: " + file.getAbsolutePath());
        return file.delete();
    }


    //endregion

    //region get from file

    public static DeviceModel getConfFromFile(String path) {

        DeviceModel model = null;
        Log.d("FILE", "get model from :" + path);
        File file = new File(path);

        if (file.exists()) {
            try {
                Log.d("FILE", "start read");
                try (FileInputStream fis = new FileInputStream(file);
                     ObjectInputStream ois = ObjectSerializerUtils.modelInputStream(fis)) {
                    // The file holds one serialized String, which is the model's Base64 text. The
                    // filtered stream yields that String, and stringToObject turns it back into a
                    // DeviceModel.
                    model = ObjectSerializerUtils.stringToObject((String) ois.readObject(),
                            DeviceModel.class);
                }
                Log.d("FILE", "read completed");
            } catch (FileNotFoundException e) {
                Log.e("FILE", "not found file");
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                Log.e("FILE", "stream corrupted");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("FILE", "io");
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                Log.e("FILE", "class not found");
                e.printStackTrace();
            }

        } else {
            Log.d("FILE", "file not exist");
        }
        return model;
    }

    public static DeviceModel getConfFromFile(Uri uri, Context context) {

        DeviceModel model = null;
        Log.d("FILE", "get model from :" + uri);

        try {
            Log.d("FILE", "start read");

            // Reading goes through the content resolver, so both content URIs and file URIs work.
            // A source that cannot be opened raises FileNotFoundException and the method returns
            // null.
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                 ObjectInputStream ois = ObjectSerializerUtils.modelInputStream(inputStream)) {
                model = ObjectSerializerUtils.stringToObject((String) ois.readObject(), DeviceModel.class);
            }
            Log.d("FILE", "read completed");
        } catch (FileNotFoundException e) {
            Log.e("FILE", "not found file");
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            Log.e("FILE", "stream corrupted");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("FILE", "io");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.e("FILE", "class not found");
            e.printStackTrace();
        }

        return model;
    }

    //endregion

    //region write to file

    /**
     * Create path and write object to file.
     * Path use conf/device/serialNumber_Y.M.d-k.m.s
     *
     * @param model DeviceModel
     * @return true save correct
     */
    public static boolean createConfToFile(DeviceModel model) {

        // Example: device X with serial 123 gives conf/X/123_<formatted now>.pcs. Two saves whose
        // times format to the same text share one path, so the second overwrites the first.
        String path = PATH_TO_CONF + "/" + model.getDevice() + "/" +
                model.getSerialNumber() + "_" +
                DateFormat.format(AppSettings.DATE_TIME_FORMAT, new Date())
                + FILE_EXTENSION;

        return createConfToFile(model, path);
    }

    public static String getFilePathWithDate(DeviceModel model, String orginalPath){
        // Uses the same layout as the one-argument createConfToFile, with the caller's name in
        // place of the serial number.
        return PATH_TO_CONF + "/" + model.getDevice() + "/" + orginalPath + "_" +
                DateFormat.format(AppSettings.DATE_TIME_FORMAT, new Date()) + FILE_EXTENSION;
    }

    /**
     * Build the configuration file path for a device.
     * If file name is null or empty then the current time in milliseconds is used.
     *
     * @param device device string
     * @return configuration file path
     */
    public static String getFilePath(String device, String fileName) {

        // A null or empty name falls back to epoch milliseconds, so unnamed saves get time-ordered
        // names.
        String newFileName = StringUtils.isNullOrEmpty(fileName) ? String.valueOf(System.currentTimeMillis()) : fileName;

        return PATH_TO_CONF + "/" + device + "/" + newFileName + FILE_EXTENSION;
    }

    /**
     * Create missing directories and write object to file.
     *
     * @param model    DeviceModel
     * @param fileName full path of the target file
     * @return true save correct
     */
    public static boolean createConfToFile(DeviceModel model, String fileName) {

        try {
            File file = new File(fileName);
            // A new file needs its parent folders first, because createNewFile fails without them.
            // An existing file is reused and truncated by the stream below.
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.createNewFile()) {
                    throw new IOException("Unable to create file");
                }
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                 ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream)) {
                // The Base64 String is written, not the model itself, which matches the two-step
                // decoding in getConfFromFile.
                outputStream.writeObject(ObjectSerializerUtils.objectToString(model));
            }

            return true;
        } catch (Exception e) {
            Log.e("TEST", "error write file ", e);

            return false;
        }
    }

    /**
     * Create path and write object to file.
     * Path use /backup/alias/Y.M.d-k.m.s
     *
     * @param context Context
     * @param model   DeviceModel
     * @return true save file correct
     */
    public static boolean createBackupToFile(Context context, DeviceModel model) {

        // Runs first so that a folder still named by serial number is renamed to the alias and
        // this backup lands beside the earlier ones.
        checkDir(context, model.getSerialNumber());

        // Example: alias Kitchen gives backup/Kitchen/<formatted now>.pcs. The file name holds
        // only the time, so the folder is what identifies the device.
        String path = PATH_TO_BACKUP + "/" + PreferencesUtils.getDeviceAlias(context, model.getSerialNumber()) + "/" +
                DateFormat.format(AppSettings.DATE_TIME_FORMAT, new Date())
                + FILE_EXTENSION;

        try {

            File file = new File(path);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.createNewFile()) {
                    throw new IOException("Unable to create file");
                }
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                 ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream)) {
                outputStream.writeObject(ObjectSerializerUtils.objectToString(model));
            }

            return true;
        } catch (Exception e) {
            Log.e("FILE", "error write backup ", e);

            return false;
        }
    }

    /**
     * If a backup catalog named after the serial number exists, rename it to the device alias.
     *
     * @param context Context
     * @param serialNumber the device's serial number
     */
    public static void checkDir(Context context, String serialNumber) {

        File backupDir = new File(PATH_TO_BACKUP + "/" + serialNumber);
        // When no folder named by the serial number exists, the rename fails and nothing changes,
        // because the returned boolean is not checked.
        backupDir.renameTo(new File(PATH_TO_BACKUP + "/" + PreferencesUtils.getDeviceAlias(context, serialNumber)));
    }
    //endregion

}
