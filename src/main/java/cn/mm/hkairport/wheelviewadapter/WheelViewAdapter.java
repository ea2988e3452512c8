package cn.mm.hkairport.wheelviewadapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 接口:WheelViewAdapter <br/>
 * 用于返回项目视图的适配器接口轮
 */
public interface WheelViewAdapter {
	/**获取给定索引处的轮视图
	 * @param index 条目的要获取的索引
	 * @param cachedView 缓存的视图
	 * @param parent 这项视图的父级视图
	 * @return 轮视图
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**给出适配器包含的条目数*/
	public int getItemsCount();

	/**获取空条目的视图
	 * @param cachedView 缓存的视图
	 * @param parent 父级视图
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);
	/**注册一个用于观察的数据集*/
	public void registerDataSetObserver(DataSetObserver observer);

	/**取消注册以前注册的数据集观察*/
	public void unregisterDataSetObserver(DataSetObserver observer);
}
