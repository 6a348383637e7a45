/*
 * Loads images from the plug-in bundle once and caches them by path in the plug-in's
 * ImageRegistry.
 */
package com.dramebex.mvctools.utils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 插件资源管理
 */
public class ResManager {

	/**
	 * 插件包中的图片，缓存在插件的图片注册表中
	 */
	public static Image getPluginImage(AbstractUIPlugin plugin, String path) {
		ImageRegistry registry = plugin.getImageRegistry();
		Image image = registry.get(path);
		// On a miss the descriptor is registered and the registry creates the image. A path that
		// is missing from the bundle returns null and caches nothing.
		if (image == null) {
			ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(plugin.getBundle().getSymbolicName(), path);
			if (descriptor == null) {
				return null;
			}
			registry.put(path, descriptor);
			image = registry.get(path);
		}
		return image;
	}
}
