package helpers;

import java.io.File;

/**
 * One document in the main screen's list.
 */
public class FileItem
{
    public final File file;

    public FileItem(File file)
    {
        // Fixed at construction, so a moved document needs a new item.
        this.file = file;
    }
}
