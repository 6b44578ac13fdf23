package tv.lorridor.dancingtv.constants;

/**
 * Each constant's name carries its own hex value, so a changed value needs a matching name.
 */
public class MessageCodes {

    public static final int messageCode0x1001 = 0x1001;
    public static final int messageCode0x1104 = 0x1104;
    public static final int messageCode0x0401 = 0x0401;
    public static final int messageCode0x1101 = 0x1101;
    public static final int messageCode0x1201 = 0x1201;
    public static final int messageCode0x1301 = 0x1301;
    public static final int messageCode0x1501 = 0x1501;
    public static final int messageCode0x1601 = 0x1601;
}
