/*
 * Manages files under a per-category "PosData" folder on external storage. StorageFolder turns
 * each category into an absolute directory path through toString. The listing helpers create that
 * directory on first use, and other helpers create, delete or write single files, printing IO
 * errors rather than throwing them.
 */
package utility;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class FileUtils
{
    /**
     * Returns true whenever createNewFile throws no IOException, including when the file already
     * existed and nothing was created.
     */
    public static boolean createFile(File file)
    {
        try
        {
            file.createNewFile();
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteFile(String path)
    {
        File filemsg = new File(path);
        filemsg.delete();
    }

    /**
     * Creates the folder if it is missing, then returns File.listFiles, which can still be null if
     * the path cannot be listed.
     */
    public static File[] listFiles(StorageFolder storageFolder)
    {
        File file = new File(storageFolder.toString());

        if (!file.exists())
        {
            file.mkdirs();
        }

        return file.listFiles();
    }

    /**
     * Maps each entry's name to its absolute path. A null listing gives an empty map, because the
     * loop then starts at -1 and does not run.
     */
    public static HashMap<String, String> listFilesByName(StorageFolder storageFolder)
    {
        File file = new File(storageFolder.toString());

        if (!file.exists())
        {
            file.mkdirs();
        }

        File[] fList = file.listFiles();
        HashMap<String, String> files = new HashMap<>();
        for (int i = fList == null ? -1 : fList.length - 1; i >= 0; i--)
        {
            files.put(fList[i].getName(), fList[i].getAbsolutePath());
        }

        return files;
    }

    /**
     * Writes the bitmap as PNG. PNG is lossless, so the quality value of 90 has no effect. The
     * stream is closed in finally, even when compression throws.
     */
    public static void saveBitmap(Bitmap image, String path)
    {
        FileOutputStream fileOutput = null;
        try
        {
            fileOutput = new FileOutputStream(path);
            image.compress(Bitmap.CompressFormat.PNG, 90, fileOutput);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fileOutput != null)
            {
                try
                {
                    fileOutput.close();
                }
                catch (Throwable ignored)
                {
                }
            }
        }
    }

    /**
     * Storage categories with a stable integer code. The constant's name is also the final
     * directory name.
     */
    public enum StorageFolder
    {
        MenuGroups(0),
        Products(1),
        Logs(2),
        Backups(3),
        Apks(4),
        Customer(5),
        CustomerStaff(6),
        Accounts(7);

        private int code;

        StorageFolder(int code)
        {
            this.code = code;
        }

        /**
         * Null or any code outside 0..7 falls back to MenuGroups.
         */
        public static StorageFolder fromCode(Integer value)
        {
            if (value == null)
            {
                return MenuGroups;
            }

            switch (value)
            {
                case 0:
                    return MenuGroups;
                case 1:
                    return Products;
                case 2:
                    return Logs;
                case 3:
                    return Backups;
                case 4:
                    return Apks;
                case 5:
                    return Customer;
                case 6:
                    return CustomerStaff;
                case 7:
                    return Accounts;
            }
            return MenuGroups;
        }

        public int getCode()
        {
            return code;
        }

        /**
         * Resolves to "<base>/PosData/<Name>", for example ".../PosData/Products". From API level
         * 30 on, the base is the public Documents directory; below that it is the external storage
         * root.
         */
        @Override
        public String toString()
        {
            if (Build.VERSION.SDK_INT >= 30)
            {
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/PosData/" + super.toString();
            }

            return Environment.getExternalStorageDirectory().toString() + "/PosData/" + super.toString();
        }
    }
}
