/*
 * Holds app-wide values as public static fields: a numeric app id, the display name, a service
 * URL, store and developer-page links and a privacy link.
 */
package selvedor.independencedaydpmaker;

public class Glob {
    public static int appID = 615;
    public static String app_name = "HD Video Player(2018)";
    public static String GSM_link = "http://sample-studio.example/api/service/storeGCM/sample_studio";
    public static String app_link = "https://play.google.com/store/apps/details?id=selvedor.independencedaydpmaker&hl=en";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String privacy_link = "http://sample-studio.example/\n";
}
