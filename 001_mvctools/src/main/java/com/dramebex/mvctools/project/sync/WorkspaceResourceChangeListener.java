package com.dramebex.mvctools.project.sync;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;

/**
 * 资源同步监听器
 */
public class WorkspaceResourceChangeListener implements IResourceChangeListener{

	/**
	 * 资源同步监听器处理事件
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		switch (event.getType()) {
		// Closing a project falls through to the same handling as deleting it; for both events
		// getResource is the project. Other event types are ignored.
		case IResourceChangeEvent.PRE_CLOSE:
		case IResourceChangeEvent.PRE_DELETE:
			preDeleteEventHandle(event.getResource());
		}
	}

	/**
	 * 资源删除监听器处理事件
	 * @param resource
	 */
	private void preDeleteEventHandle(IResource resource) {
	
	}
}
