/*
 * Page of display items with a sort key, page number, page size and total count.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频项目列表
 */
public class ItemList implements Serializable {
	private static final long serialVersionUID = 1;
	public String sort;
	public int pageNo;
	public int pageSize;
	public int totalNum;

	public List<DisplayItem> items;

	@Override
	public ItemList clone() {
		ItemList entity = new ItemList();
		entity.sort = this.sort;
		entity.pageNo = this.pageNo;
		entity.pageSize = this.pageSize;
		entity.totalNum = this.totalNum;
		// The copy shares the same items list object, so adding or removing items through either
		// instance shows in both.
		entity.items = this.items;
		return entity;
	}
}
