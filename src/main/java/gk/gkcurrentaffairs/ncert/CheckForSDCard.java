package gk.gkcurrentaffairs.ncert;

import android.os.Environment;

/**
 * Whether the shared external storage, where the NCERT books are saved, is mounted.
 */
public class CheckForSDCard {

    public boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
