/*
 * Plain field holder for one push message, filled from its extras before a notification is built.
 */
package com.pelnodor.tensports.data;

public class AppNotifications {
    public int catID = -1;
    public int remoteID = 0;
    public String title = null;
    public String catName = "";

    public String type = "";
    public String group = "";
    public String hash = "";

}
