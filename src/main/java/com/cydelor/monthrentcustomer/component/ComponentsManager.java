/*
 * Keeps one process-wide list of activities so they can be finished together. getComponentManager
 * lazily creates the single instance under a lock, and pushComponent registers activities.
 * popAllComponent finishes them newest first, then empties the list.
 */
package com.cydelor.monthrentcustomer.component;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理: 每个Activity在onCreate时登记到这里, 退出系统时一起关闭
 */
public class ComponentsManager {
	private static ComponentsManager componentsManager = null;
	private List<Activity> components = new ArrayList<Activity>();

	private ComponentsManager() {
	}

	public static synchronized ComponentsManager getComponentManager() {
		if (componentsManager == null) {
			componentsManager = new ComponentsManager();
		}
		return componentsManager;
	}

	/**
	 * 登记界面
	 */
	public void pushComponent(Activity activity) {
		// contains uses equals, so registering the same activity twice keeps a single entry, and
		// null is ignored.
		if (activity != null && !components.contains(activity)) {
			components.add(activity);
		}
	}

	/**
	 * 关闭所有登记过的界面
	 */
	public void popAllComponent() {
		for (int i = components.size() - 1; i >= 0; i--) {
			Activity activity = components.get(i);
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		components.clear();
	}
}
