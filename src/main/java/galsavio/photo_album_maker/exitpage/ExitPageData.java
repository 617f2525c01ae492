/*
 * Holds one static path, built once when the class loads from the external storage root; nothing
 * here reads or writes the file.
 */
package galsavio.photo_album_maker.exitpage;

import android.os.Environment;

/**
 * Where the promoted apps of the exit page are cached, as JSON
 * {"data":[{"app_link","app_name","local_url","app_icon","version"}]}.
 */
public class ExitPageData {

    public static final String cacheFilePath = Environment.getExternalStorageDirectory().toString()
            + "/Photo Album Maker/.cache/exit_apps.json";
}
