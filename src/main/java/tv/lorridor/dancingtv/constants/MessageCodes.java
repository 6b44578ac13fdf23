/*
 * Holds the integer ids for the screens' loaders. Each value is distinct, so loaders started under
 * one LoaderManager do not replace each other.
 */
package tv.lorridor.dancingtv.constants;

/**
 * The ids of the screens' loaders.
 */
public class MessageCodes {

    public static final int videoListLoaderId = 0x1001;
    public static final int videoPlayInfoLoaderId = 0x1104;
    public static final int messageCode0x0401 = 0x0401;
    public static final int topicLoaderId = 0x1101;
    public static final int expertLoaderId = 0x1201;
    public static final int teamLoaderId = 0x1301;
    public static final int homeLoaderId = 0x1501;
    public static final int searchLoaderId = 0x1601;
}
