package com.brasaza.app.ui.common;

import java.util.List;

//@formatter:off
public interface Listable<ITEM> {
	/**
	 * Each add or replace method refreshes the list itself, so callers need no separate refresh.
	 */
	void	clear();


	/**
	 * 向列表尾部加一项，刷新列表
	 *
	 * @param item 要加入的项
	 */
	void	addItem(ITEM item);

	/**
	 * 向列表加多项，刷新列表
	 *
	 * @param items 要追加的项列表
	 */
	void	addItems(List<ITEM> items);

	/**
	 * 向列表头部加一项，刷新列表
	 *
	 * @param item 要添加的新项
	 */
	void	addFirstItem(ITEM item);

	/**
	 * 向列表头部加多项，刷新列表
	 *
	 * @param items 要添加的项列表
	 */
	void	addFirstItems(List<ITEM> items);

	/**
	 * 替换列表项，刷新列表
	 *
	 * @param items 新的项列表
	 */
	void	replaceItems(List<ITEM> items);
}
//@formatter:on
