/*
 * Listens for workspace events. When a project is about to be closed or deleted and it is an MVC
 * project, its deployment folder on the server is removed. All other event types are ignored.
 */
package com.dramebex.mvctools.project.sync;

import com.dramebex.mvctools.utils.MvcCommonUtil;

import org.eclipse.core.resources.IProject;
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
		// PRE_CLOSE falls through to PRE_DELETE, so both share one handler. For these events
		// getResource returns the project.
		switch (event.getType()) {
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
		// 移除已关闭或删除的MVC项目在服务器上的部署
		if (resource instanceof IProject && MvcCommonUtil.isMvcProject((IProject) resource)) {
			// The MvcSyncProject instance only supplies the server path. When the project is built
			// again, the builder finds the folder missing and copies everything in a full sync.
			new MvcSyncProject((IProject) resource).syncRemoveMvcServerAllFiles();
		}
	}
}
