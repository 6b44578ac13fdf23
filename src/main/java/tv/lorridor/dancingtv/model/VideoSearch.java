/*
 * Serializable search result holding paging values, sort and counts as strings, the matched small
 * items, and per-category counts.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoSearch implements Serializable {

    private static final long serialVersionUID = 1L;
    public String size;// 每一批显示多少条记录
    public String sort; // 排序方式
    public String start; // 开始索引
    public String totalNum; // 总记录条数
    public ArrayList<DisplayItemSmall> items;// 视频搜索列表
    public String postCount;// 普通视频个数
    public String topicCount;// 主题视频个数
    public String expertCount;// 达人视频个数
    
    
    public VideoSearch clone() {
        VideoSearch videoSearch = new VideoSearch();
        
        videoSearch.size = this.size;
        videoSearch.sort = this.sort;
        videoSearch.start = this.start;
        videoSearch.totalNum = this.totalNum;
        // The copy shares this items list rather than copying it, so adding or removing items
        // through either object shows in both.
        videoSearch.items = this.items;

        videoSearch.postCount = this.postCount;
        videoSearch.topicCount = this.topicCount;
        videoSearch.expertCount = this.expertCount;
        
        return videoSearch;   
       
    }

}
