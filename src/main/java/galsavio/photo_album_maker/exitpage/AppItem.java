/*
 * Plain holder with public mutable fields and no behaviour; version is an int, so it is 0 when
 * never set.
 */
package galsavio.photo_album_maker.exitpage;

/**
 * One promoted app of the exit-page cache: its store link, name, icon (a cached local file and
 * the remote address), package and version.
 */
public class AppItem {

    public String appLink;
    public String appName;
    public String localUrl;
    public String appIcon;
    public String packageName;
    public int version;
}
