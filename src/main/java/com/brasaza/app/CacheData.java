/*
 * Holds app-wide cache state in static fields for the life of the process: history lists, the
 * current city, route endpoints, the user's location, and flags showing whether history queries
 * are running or done. clearHistory resets all of the history-related state at once.
 */
package com.brasaza.app;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.brasaza.app.model.LocationReport;

import java.util.ArrayList;

public class CacheData {

	public static ArrayList<LocationReport> histories = new ArrayList<LocationReport>();
	public static ArrayList<LocationReport> historiesByTime = new ArrayList<LocationReport>();
	public static String city = "";
	
	public static String origin;
	public static String destination;
	public static LatLng myLocation;
	
	public static PlanNode startNode;
	public static PlanNode stopNode;
	
	/**
	 * 是否已经从服务器的查询到一次全部历史数据
	 */
	public static boolean hasWholeHistoryQueried = false;
	/**
	 * 是否已经完成对于某一天历史数据的查询
	 */
	public static boolean isDayHistroyQueried = false;
	
	/**
	 * These pair with the Queried flags above: they mark a query that is in progress, while the
	 * others mark one that has finished.
	 */
	public static boolean isWholeHistoryQuerying = false;
	public static boolean isDayHistroyQuerying = false;

	public static ArrayList<Pair<Long,Boolean>> groups = new ArrayList<Pair<Long,Boolean>>();
	public static ArrayList<ArrayList<Pair<Integer,LocationReport>>> children = new ArrayList<ArrayList<Pair<Integer,LocationReport>>>();
	public static ArrayList<ArrayList<LocationReport>> tracks = new ArrayList<ArrayList<LocationReport>>();
	
	private SQLiteDatabase db;
	
	/**
	 * SQLiteDatabase.create(null) opens a database held only in memory, so its contents are lost
	 * on close. stopMemoryCache needs this call to have run first, because db is assigned only
	 * here.
	 */
	public void startMemoryCache() {
		this.db = SQLiteDatabase.create(null);
		
	}

	public void stopMemoryCache(){
		this.db.close();
	}

	/**
	 * Both flag pairs are reset along with the lists, so the next history request starts from an
	 * empty, not-yet-queried state.
	 */
	public static void clearHistory() {
		hasWholeHistoryQueried = false;
		histories.clear();
		isDayHistroyQueried = false;
		historiesByTime.clear();
		isWholeHistoryQuerying = false;
		isDayHistroyQuerying = false;
		groups.clear();
		children.clear();
		tracks.clear();
	}
	
	public void loadHistoies() {
		
	}
	
}
