/*
 * Describes one tab: its id, title and icon, plus either a click listener or an adapter holding
 * its fragment stack. Each constructor fills one of the two and sets the other to null.
 * AFTabBarView uses the adapter when fragment saving is on, and the listener otherwise.
 */
package com.jalvonex.tools.superclass;

import com.jalvonex.tools.adapter.AFTabAdapter;

public class AFTabBarItem
{
	private static final boolean DEBUG = false;
	private static final String TAG = "AFTabBarItem";

	public int id;
	public String title;
	public int imageRessource;
	public OnClickTabBarItemListener onClickTabBarItemListener;
	public AFTabAdapter mAdapter;

	public AFTabBarItem(int id, String title, int imageRessource, OnClickTabBarItemListener onClickTabBarItemListener)
	{
		this.id = id;
		this.title = title;
		this.imageRessource = imageRessource;
		this.onClickTabBarItemListener = onClickTabBarItemListener;
		this.mAdapter = null;
	}

	public AFTabBarItem(int id, String title, int imageRessource, AFTabAdapter adapter)
	{
		this.id = id;
		this.title = title;
		this.imageRessource = imageRessource;
		this.onClickTabBarItemListener = null;
		this.mAdapter = adapter;
	}

	public interface OnClickTabBarItemListener
	{
		public void onClickTabBarItem(AFTabBarItem item);
	}
}
