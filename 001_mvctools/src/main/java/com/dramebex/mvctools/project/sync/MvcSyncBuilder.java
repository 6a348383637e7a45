/*
 * Incremental builder that mirrors a project's WebContent and build folders into that project's
 * deployment folder on the server. Every build creates a new MvcSyncProject. A full build, or a
 * build with no delta, wipes that folder and copies everything again. An incremental build walks
 * the delta, copies changed files right away, queues additions and removals, and then runs
 * removals before additions. Progress is written to the server console log.
 */
package com.dramebex.mvctools.project.sync;

import com.dramebex.mvctools.utils.FileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 同步工程信息构造器
 *
 */
public class MvcSyncBuilder extends IncrementalProjectBuilder {

	private IProject project;
	
	private MvcSyncProject mvcSyncProject;
	
	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		// Both fields are rebuilt on every build, so the server folder path reflects the server
		// path preference as it stands now.
		this.project = getProject();
		this.mvcSyncProject = new MvcSyncProject(this.project);
		// getDelta returns null when the builder has no earlier state, and that case also falls
		// back to a full build.
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(this.project);
		if (delta == null) {
			fullBuild(monitor);
		} else {
			incrementalBuild(delta, monitor);
		}
		// Returning null asks the platform for no other projects' deltas on the next build.
		return null;
	}

	/**
	 * 全量同步mvc工程下所有资源
	 */
	protected void fullBuild(IProgressMonitor monitor) throws CoreException {
		MvcServerConsoleLog.log("全量同步【" + this.project.getName() + "】中……");
		MvcServerConsoleLog.log("同步项目【" + this.project.getName() + "】，同步中……");
		
		this.mvcSyncProject.syncAddMvcServerAllFiles();
		
		MvcServerConsoleLog.log("同步项目【" + this.project.getName() + "】，同步完成。");
	}

	/**
	 * 增量同步mvc工程下所有资源
	 */
	protected void incrementalBuild(IResourceDelta delta, IProgressMonitor monitor) throws CoreException {
		// A missing deployment folder (for example one deleted when the project was closed) cannot
		// be patched piece by piece, so everything is copied again.
		if(!FileTools.isFileExist(this.mvcSyncProject.getServerDir())) {
			fullBuild(null);
			return;
		}
		
		MvcServerConsoleLog.log("增量同步【" + this.project.getName() + "】中……");
		MvcServerConsoleLog.log("同步项目【" + this.project.getName() + "】，同步中……");
		
		final List<IResource> needAddResources = new ArrayList<IResource>();
		final List<IResource> needRemoveResources = new ArrayList<IResource>();

		delta.accept(new IResourceDeltaVisitor() {
			@Override
			public boolean visit(IResourceDelta delta) throws CoreException {
				IResource resource = delta.getResource();
				
				// Paths are matched with the platform's separator; only resources under the project's
				// build or WebContent folders, and not under src, are queued.
				if(!resource.getFullPath().toOSString().contains(project.getName() + File.separator + "src")) {
					if(resource.getFullPath().toOSString().contains(project.getName() + File.separator + "build") || resource.getFullPath().toOSString().contains(project.getName() + File.separator + "WebContent")) {
						switch (delta.getKind()) {
						case IResourceDelta.ADDED:
							needAddResources.add(resource);
							break;
						case IResourceDelta.REMOVED:
							needRemoveResources.add(resource);
							break;
						case IResourceDelta.CHANGED:
							// Only files are copied on CHANGED. A changed folder's own entry is
							// skipped because its changed children are visited separately.
							if(resource instanceof IFile) {
								change(resource);
							}
							break;
						}
					}
					// Returning true in both branches makes the visitor descend into every child.
					// Files inside an added folder therefore arrive as their own ADDED entries.
					return true;
				}
				return true;
			}
		});
		
		// Queued work starts only after the whole delta has been walked. For a move, the copy at
		// the old path is deleted before the new path is written.
		for (IResource resource : needRemoveResources) {
			remove(resource);
		}
		
		for (IResource resource : needAddResources) {
			// false only selects the "added" log message; the copy is the same as for a change.
			add(resource, false);
		}
		
		MvcServerConsoleLog.log("同步项目【" + this.project.getName() + "】，同步完成。");
	}

	/**
	 * 添加文件至服务器
	 * 
	 * @param resource
	 *            资源
	 */
	public void add(IResource resource, boolean needReloadWebBrowserView) {
		//同步文件到服务器目录
		this.mvcSyncProject.syncAddFileToServer(resource);
		
		if (needReloadWebBrowserView) {
			MvcServerConsoleLog.log("修改资源：" + resource.getName() + "，修改完成");
		} else {
			MvcServerConsoleLog.log("添加资源：" + resource.getName() + "，添加完成");
		}
	}

	/**
	 * 删除服务器目录资源
	 * 
	 * @param resource
	 */
	public void remove(IResource resource) {
		//删除服务器目录资源
		this.mvcSyncProject.syncRemoveFileFromServer(resource);
		MvcServerConsoleLog.log("删除资源：" + resource.getName() + "，删除完成");
	}

	/**
	 * 修改资源，重新同步至服务器
	 * 
	 * @param resource
	 */
	public void change(IResource resource) {
		// A change is handled as a fresh copy that overwrites the deployed file, and it is logged
		// with the "modified" wording.
		add(resource, true);
	}
}
