package com.evrovio.mlwallpapersbackgrounds.func;

/**
 * One wallpaper of the server's list; index is its position in the server's response.
 */
public class Wallpaper {
    /**
     * Fields are set directly; any left unset stay null, and index stays zero.
     */
    public int index;
    public String name;
    public String siteName;
    public String siteUrl;
    public String url;
}
