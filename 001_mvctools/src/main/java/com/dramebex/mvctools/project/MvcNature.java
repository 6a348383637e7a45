/*
 * Adds the MVC sync builder to a project's build spec while the nature is present, and removes it
 * when the nature goes. Eclipse supplies the project through setProject before it calls configure
 * or deconfigure. Both methods read the project description, edit its array of builder commands
 * and write the description back.
 */
package com.dramebex.mvctools.project;

import com.dramebex.mvctools.MvcActivator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * MVC项目性质：配置时把同步构造器（MvcSyncBuilder）加入项目的构建列表，移除时去掉
 */
public class MvcNature implements IProjectNature {

	/**
	 * Builder commands are matched by this exact string, so configure and deconfigure only ever
	 * find entries that carry this ID.
	 */
	public static final String BUILDER_ID = MvcActivator.PLUGIN_ID + ".mvcSyncBuilder";

	private IProject project;

	@Override
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		// Returning early when the builder is already listed stops repeated configure calls from
		// adding a second entry.
		for (ICommand command : commands) {
			if (BUILDER_ID.equals(command.getBuilderName())) {
				return;
			}
		}
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		ICommand command = description.newCommand();
		command.setBuilderName(BUILDER_ID);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		project.setDescription(description, null);
	}

	@Override
	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>();
		// Every command with the builder ID is dropped, duplicates included, and the rest keep
		// their order.
		for (ICommand command : description.getBuildSpec()) {
			if (!BUILDER_ID.equals(command.getBuilderName())) {
				commands.add(command);
			}
		}
		description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(description, null);
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
