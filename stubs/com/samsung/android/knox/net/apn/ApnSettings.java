/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.net.apn;

public class ApnSettings {

    public long id = -1;
    public String name;
    public String type;
    public String protocol;
    public String roamingProtocol;
    public String apn;
    public String mcc;
    public String mnc;
}
