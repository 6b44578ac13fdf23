/*
 * Serializable container pairing a list of small display items with total, size, start and sort
 * values.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoList implements Serializable {

    public ArrayList<DisplayItemSmall> items;// 视频列表
    public int totalNum;// 总数
    public int size;
    public int start;
    public String sort;

}
