/*
 * Manages the plug-in's lifecycle and shared settings. On start it publishes the shared instance,
 * creates the console and registers a workspace resource listener; on stop it shuts the console
 * down and clears the instance. The configuration-scope preference store is created on first
 * request and saves itself after every property change, because the activator registers itself as
 * that store's listener. The static helpers build server-side folder paths from the stored server
 * path, and they yield an empty prefix while the plug-in is not started.
 */
package com.dramebex.mvctools;

import com.dramebex.mvctools.project.sync.WorkspaceResourceChangeListener;
import com.dramebex.mvctools.utils.IdeLog;
import com.dramebex.mvctools.utils.MvcCommonUtil;
import com.dramebex.mvctools.utils.MvcConsole;
import com.dramebex.mvctools.utils.PreferenceKey;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

public class MvcActivator extends AbstractUIPlugin implements IPropertyChangeListener {

	public static final String PLUGIN_ID="com.dramebex.mvctools";
	
	private static final String EXMOBI_SERVER_STRING = "com.welmerex.mbuilder.standard.exmobi.server";
	
	// The shared instance
	private static MvcActivator plugin;
	
	private ScopedPreferenceStore configurationPreferenceStore;

	private MvcConsole console;
	
	private static String baseServer;
	
	private WorkspaceResourceChangeListener workspaceResourceChangeListener;
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The instance is published before the resource listener is registered, so getDefault and
		// getBaseServer already work when the first workspace event reaches that listener.
		plugin = this;
		//初始化日志系统
		this.console = new MvcConsole();
		//初始化同步资源监听器
		this.workspaceResourceChangeListener=new WorkspaceResourceChangeListener();
		//添加同步资源监听器
		ResourcesPlugin.getWorkspace().addResourceChangeListener(workspaceResourceChangeListener);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The console stays null if start failed before creating it, so the check avoids a
		// NullPointerException during shutdown.
		if (console != null) {
			this.console.shutdown();
		}
		// Cleared before the base stop runs, so from here on getBaseServer returns "" and
		// getDefault returns null.
		plugin = null;
		super.stop(context);
	}

	public MvcConsole getConsole() {
		return this.console;
	}
	
	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static MvcActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/**
	 * Returns the plug-in configuration preferences
	 * @return the plug-in configuration preferences
	 */
	public IPreferenceStore getConfigurationPreferenceStore() {
		// The store is built only while the field is null, so this activator is added as its
		// listener once and not again on later calls.
		if (this.configurationPreferenceStore == null) {
			this.configurationPreferenceStore = new ScopedPreferenceStore(ConfigurationScope.INSTANCE, this.getBundle().getSymbolicName());
			configurationPreferenceStore.addPropertyChangeListener(this);
		}
		return this.configurationPreferenceStore;
	}
	
	/**
	 * Called for each change in the configuration store, and it saves at once. An IOException is
	 * logged and not rethrown. The field is set here because getConfigurationPreferenceStore
	 * registers this listener only after assigning it.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		try {
			this.configurationPreferenceStore.save();
		} catch (IOException e) {
			IdeLog.error(this, e);
		}
	}
	
	public File getConfigurationDir() {
		return MvcCommonUtil.getConfigurationDir(this,PLUGIN_ID);
	}
	
	
	/**
	 * The server folder from the same preference that MvcCommonUtil.getTomcatDir() reads; "" while
	 * the plug-in is not started.
	 */
	public static String getBaseServer(){		
	  // With the preference set to "/srv", this returns "/srv". Before start or after stop it
	  // returns "", so derived paths become relative ones that begin with the separator.
	  return plugin == null ? "" : MvcCommonUtil.getPreferenceStore().getString(PreferenceKey.INNER_SERVER_PATH_KEY);
	}
	
	/**
	 * 获取加密库文件夹根路径
	 * @return
	 */
	public static String getEncrypLibDir(){
		// For a base of "/srv" on a Unix-style system this gives "/srv/encrypLibDir";
		// getNoEncrypLibDir follows the same pattern.
		return getBaseServer() + File.separator + "encrypLibDir";
	}
	
	public static String getNoEncrypLibDir(){
		return getBaseServer() + File.separator + "noEncrypLibDir";
	}
	
}
