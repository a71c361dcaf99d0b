package pl.com.fenvovex.pcs533.models;

/**
 * A saved file: the folder it lies in (its group in the list), its name and its full path.
 */
public class FileModel {

    private final String dir;
    private final String fileName;
    private String path;

    public FileModel(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
