package jalmevik.libcompose.Tool.Function;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens output files, creating missing parent directories and replacing any old file.
 */
public class FileFunction {

    public static FileOutputStream GetFileOutputStreamFromFile(String fileUrl) throws IOException {
        File file = new File(fileUrl);
        File parent = file.getParentFile();
        // A bare file name has no parent and is opened relative to the working directory.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create directory " + parent);
        }
        // An existing file is truncated to empty.
        return new FileOutputStream(file);
    }

    /**
     * Returns null when the file cannot be opened.
     */
    public static BufferedOutputStream GetBufferedOutputStreamFromFile(String fileUrl) {
        try {
            return new BufferedOutputStream(GetFileOutputStreamFromFile(fileUrl));
        } catch (IOException e) {
            // Callers must check for null; the cause only goes to the log.
            LogFunction.error("打开文件输出流异常", e);
            return null;
        }
    }
}
