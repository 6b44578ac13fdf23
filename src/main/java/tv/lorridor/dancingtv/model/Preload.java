/*
 * Holds a list of image strings for preloading; the field is package-private, so only classes in
 * this package can reach it.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预加载图片列表
 */
public class Preload implements Serializable {
	private static final long serialVersionUID = 1;
	ArrayList<String> images;

}
